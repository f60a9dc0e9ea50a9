/*
 * Holds the built-in SMS parsing parameters: four regular expressions, ten keyword lists and two
 * tables of string rows. The constructor clears three static maps and refills them under string
 * keys, and the getters hand back those same maps. Every instance therefore shares one set of
 * maps, and each new instance resets them.
 */
package com.daltedex.smartdialer.sms.datastruct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSDefaultParameters {
  // 余额相关正则
  private static final String money = "余额(已?为|共计|是|已?不足|已?低于|已?少于|已小于|已?≤)?((-|负)?\\d*\\.\\d{1,2}|-?\\d*)(元?)";
  /**
   * Like the balance pattern above, the amount is tried first as a decimal with one or two
   * fraction digits, then as digits with an optional minus sign. The amount is group 2 in the
   * balance pattern and group 3 here. For 余额为12.50元 the balance pattern yields 12.50; for 余额30 the
   * decimal branch fails and the integer branch yields 30.
   */
  private static final String cash = "(可用|欠费|话费)金额(为|不足)?((-|负)?\\d*\\.\\d{1,2}|-?\\d*)(元?)";
  /**
   * Group 3 captures the alphanumeric code after the keyword and an optional linking word; the
   * code pattern below has the same layout.
   */
  private static final String coupon = "(券号|券码|优惠券|优惠码|券)(是|为)?([a-zA-Z0-9]+)";
  private static final String code = "(密码|验证码|消费码)(是|为)?([a-zA-Z0-9]+)";

  private static final String[] chargeHintWords = {
      "及时交费", "及时缴费", "余额较低", "余额现已不足", "余额即将用完", "余额不足", "余额已经不足",
      "余额已不充足", "及时充值", "欠费", "余额已不足", "已被停机", "尽快充值", "逾期未交费",
      "余额已用完", "余额已不多", "及时续存话费", "金额不足", "可透支额度不足",
      "您的号码需要充值", "无话费余额"};

  private static final String[] balanceFilterWords = {
      "交易后余额", "活期余额", "元时", "M值", "积分", "编码办理业务"};

  private static final String[] shopWords = {
      "拉手", "大众点评", "糯米", "窝窝团", "美团", "去哪儿网", "苏宁易购",
      "东方航空", "顺丰速运", "快的打车", "百度团购"};

  private static final String[] groupHintWords = {
      "券号", "券码", "优惠券", "优惠码", "券"};

  private static final String[] codeHintWords = {
      "密码", "验证码", "消费码"};

  private static final String[] couponFilterWords = {
      "消费", "使用"};

  private static final String[] expressWords = {
      "顺丰", "申通", "圆通", "中通", "汇通",
      "韵达", "如风达", "EMS", "凡客配送", "全峰",
      "天天", "国通", "DHL", "汇强", "佳吉",
      "UPS快递", "快捷", "联邦", "联昊通", "龙邦",
      "全一快递", "全日通", "三态快递", "速尔", "天地华宇",
      "优速", "宅急送", "德邦", "邮政", "微特派",
      "门对门", "新邦", "万象"};

  private static final String[] expressHintWords = {
      "快递号", "快件", "运单", "单号", "号码", "特惠件", "邮件", "编号"};

  private static final String[] expressFitlerWords = {
      "电话号码", "保单号", "保险单号"};

  private static final String[] numberFilterWords = {
      "致电", "电话", "联系", "热线", "咨询", "QQ"};

  /**
   * Each array is copied into its own ArrayList, so the published lists can be changed. Such
   * changes persist for every instance, because the constructor puts these same static list
   * objects back into the map.
   */
  private static final List<String> chargeHints = new ArrayList<String>(
      Arrays.asList(chargeHintWords));
  private static final List<String> balanceFilters = new ArrayList<String>(
      Arrays.asList(balanceFilterWords));
  private static final List<String> shops = new ArrayList<String>(
      Arrays.asList(shopWords));
  private static final List<String> groupHints = new ArrayList<String>(
      Arrays.asList(groupHintWords));
  private static final List<String> codeHints = new ArrayList<String>(
      Arrays.asList(codeHintWords));
  private static final List<String> couponFilters = new ArrayList<String>(
      Arrays.asList(couponFilterWords));
  private static final List<String> express = new ArrayList<String>(
      Arrays.asList(expressWords));
  private static final List<String> expressHints = new ArrayList<String>(
      Arrays.asList(expressHintWords));
  private static final List<String> expressFilters = new ArrayList<String>(
      Arrays.asList(expressFitlerWords));
  private static final List<String> numberFilters = new ArrayList<String>(
      Arrays.asList(numberFilterWords));

  /**
   * Rows of two strings, published under the key aliasExpress rather than under this field's name.
   */
  private static final String[][] aliasArray = {{"EMS", "11183"}, {"顺丰", "顺风"},
      {"圆通", "园通"}, {"如风达", "如凤达"}
  };

  /**
   * One row per operator, with rows of different lengths; the first entry of each row is, in
   * order, the name of an SMSOperatorName constant.
   */
  private static final String[][] operatorsArray = {
      {"移动", "动感地带", "神州行", "全球通", "10086", "合家欢", "12590"},
      {"联通", "10010", "沃", "OCS", "沃卡", "新势力", "10198", "101901"},
      {"电信", "天翼", "189.cn", "10001", "10000号", "乐享3G", "189.CN"},};

  private static Map<String, String> defaultPattern = new HashMap<String, String>();
  private static Map<String, List<String>> defaultList = new HashMap<String, List<String>>();
  private static Map<String, List<List<String>>> defaultArray = new HashMap<String, List<List<String>>>();

  public SMSDefaultParameters() {
      // Clearing first leaves exactly the keys put below after every construction.
      this.defaultPattern.clear();
      this.defaultList.clear();
      this.defaultArray.clear();

      defaultPattern.put("money", this.money);
      defaultPattern.put("cash", this.cash);
      defaultPattern.put("coupon", this.coupon);
      defaultPattern.put("code", this.code);

      defaultList.put("chargeHints", this.chargeHints);
      defaultList.put("balanceFilters", this.balanceFilters);
      defaultList.put("shops", this.shops);
      defaultList.put("groupHints", this.groupHints);
      defaultList.put("codeHints", this.codeHints);
      defaultList.put("couponFilters", this.couponFilters);
      defaultList.put("express", this.express);
      defaultList.put("expressFilters", this.expressFilters);
      defaultList.put("numberFilters", this.numberFilters);
      defaultList.put("expressHints", this.expressHints);
      
      // Table rows are copied into fresh lists on each construction, so unlike the keyword lists,
      // edits to them are lost when a new instance is made.
      List<List<String>> operators = new ArrayList<List<String>>();
      for(String[] row : this.operatorsArray) {
          operators.add(new ArrayList<String>(Arrays.asList(row)));
      }
      List<List<String>> aliases = new ArrayList<List<String>>();
      for(String[] row : this.aliasArray) {
          aliases.add(new ArrayList<String>(Arrays.asList(row)));
      }

      defaultArray.put("operators", operators);
      defaultArray.put("aliasExpress", aliases);
  }

  /**
   * Returns the live static map, not a copy, so edits made through it reach every holder.
   */
  public Map<String, List<List<String>>> getDefaultArray() {
    return defaultArray;
  }

  public Map<String, List<String>> getDefaultList() {
    return defaultList;
  }

  public Map<String, String> getDefaultPattern() {
    return defaultPattern;
  }
};
