/*
 * Gathers in one enum the three operator constants, every constant of SMSGroupName and every
 * constant of SMSExpressName, each with the same string. The one constant found in both of the
 * last two appears once, so a single lookup covers all three groups.
 */
package com.daltedex.smartdialer.sms.datastruct;

public enum SMSShopName {
  MOBILE("移动"), UNICOM("联通"), TELECOM("电信"), BAIDUTAUNGOU("百度团购"), LASHOU(
      "拉手网"), DIANPING("大众点评"), NUOMI("糯米网"), WOWOTUAN("窝窝团"), MEITUAN(
      "美团"), QUNAER("去哪儿网"), JUHUASUAN("聚划算"), KUERLE("库尔勒团购"), TUAN800(
      "团800"), SHUNFENG("顺丰"), SHENTONG("申通"), YUANTONG("圆通快递"), ZHONGTONG(
      "中通快递"), HUITONGKUAIDI("百世汇通"), YUNDA("韵达"), RUFENGDA("如风达快递"), EMS(
      "EMS快递"), QUANFENGKUAIDI("全峰快递"), TIANTIAN("天天快递"), GUOTONGKUAIDI(
      "国通"), DHL("DHL快递"), HUIQIANGKUAIDI("汇强快递"), JIAJIWULIU("佳吉快运"), UPS(
      "UPS快递"), KUAIJIESUDI("快捷快递"), LIANBANGKUAIDI("联邦快递"), LIANHAOWULIU(
      "联昊通快递"), LONGBANWULIU("龙邦快递"), QUANYIKUAIDI("全一快递"), QUANRITONGKUAIDI(
      "全日通快递"), SANTAISUDI("三态速递"), SUER("速尔快递"), TIANDIHUAYU("天地华宇"), YOUSHUWULIU(
      "优速快递"), ZHAIJISONG("宅急送"), DEBANGWULIU("德邦物流"), YOUZHENGGUONEI("邮政国内"), WEITEPAI(
      "微特派"), MENDUIMEN("门对门"), XINBANGWULIU("新邦物流"), WANXIANGWULIU("万象物流");

  private String smsShopName;

  private SMSShopName(String smsShopName) {
    this.smsShopName = smsShopName;
  }

  /**
   * The loop does not stop at the first hit, so a keyword found in several names returns the
   * constant declared last. Courier constants thus win over earlier ones; null means no name
   * contains the keyword.
   */
  public static SMSShopName getFromName(String name) {
    SMSShopName nameType = null;
    for (SMSShopName tmp : SMSShopName.values()) {
      if (tmp.getName().contains(name)) {
        nameType = tmp;
      }
    }
    return nameType;
  }

  public String getName() {
    return smsShopName;
  }

  /**
   * Alters the shared constant for all callers and later lookups.
   */
  public void setName(String smsShopName) {
    this.smsShopName = smsShopName;
  }
}
