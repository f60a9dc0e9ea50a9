/*
 * Enumerates named constants, each holding a string, with a substring lookup.
 */
package com.daltedex.smartdialer.sms.datastruct;

public enum SMSGroupName {
  BAIDUTAUNGOU("百度团购"), LASHOU("拉手网"), DIANPING("大众点评"), NUOMI("糯米网"), WOWOTUAN(
      "窝窝团"), MEITUAN("美团"), QUNAER("去哪儿网"), JUHUASUAN("聚划算"), KUERLE(
      "库尔勒团购"), TUAN800("团800"), SHUNFENG("顺丰");

  private String smsShopName;

  private SMSGroupName(String smsShopName) {
    this.smsShopName = smsShopName;
  }

  /**
   * Returns the last constant in declaration order whose name contains the argument, or null.
   */
  public static SMSGroupName getFromName(String name) {
    SMSGroupName nameType = null;
    for (SMSGroupName tmp : SMSGroupName.values()) {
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
