/*
 * Three constants whose names equal, in order, the first entry of each operator row in
 * SMSDefaultParameters; the lookup returns the last substring match or null.
 */
package com.daltedex.smartdialer.sms.datastruct;

public enum SMSOperatorName {
  MOBILE("移动"), UNICOM("联通"), TELECOM("电信");

  private String smsShopName;

  private SMSOperatorName(String smsShopName) {
    this.smsShopName = smsShopName;
  }

  public static SMSOperatorName getFromName(String name) {
    SMSOperatorName nameType = null;
    for (SMSOperatorName tmp : SMSOperatorName.values()) {
      if (tmp.getName().contains(name)) {
        nameType = tmp;
      }
    }
    return nameType;
  }

  public String getName() {
    return smsShopName;
  }

  public void setName(String smsShopName) {
    this.smsShopName = smsShopName;
  }
}
