/*
 * Six message categories, each carrying a string equal to its constant name.
 */
package com.daltedex.smartdialer.sms.datastruct;

public enum SMSType {
  NORMAL("NORMAL"), BALANCE("BALANCE"), EXPRESS("EXPRESS"), GROUP("GROUP"), TRAIN(
      "TRAIN"), AIRPLANE("AIRPLANE");

  private String type;

  private SMSType(String type) {
    this.type = type;
  }

  /**
   * Matches exactly and case-sensitively, returning null for unknown strings or once setSMSType
   * has changed the stored value.
   */
  public static SMSType getFromSMSType(String name) {
    SMSType nameType = null;
    for (SMSType tmp : SMSType.values()) {
      if (tmp.getSMSType().equals(name)) {
        nameType = tmp;
      }
    }
    return nameType;
  }

  public String getSMSType() {
    return type;
  }

  public void setSMSType(String type) {
    this.type = type;
  }
}
