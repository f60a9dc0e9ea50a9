/*
 * Derives rule-based feature labels from an SMS body using keyword lookups and regular expressions
 * over a normalized copy of the text. getRuleFeature returns the labels in the order its checks
 * run, and the same label can appear several times. initFeatureVector builds a zero-filled numeric
 * vector of a requested length.
 */
package com.daltedex.smartdialer.sms.classifier;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeatureSelection {

    public static List<String> getRuleFeature(String sms_body) {
        List<String> featurelist = new ArrayList<String>();
        String sms_body_formated = null;
        // Normalization strips ASCII and full-width colons, all whitespace, the yuan sign,
        // brackets and quotes. So "余额： 600元" becomes "余额600元", and the patterns below can assume
        // the label and the number are adjacent.
        sms_body_formated = sms_body.replace(":","");//需要先去除可能存在的冒号
        sms_body_formated = sms_body_formated.replaceAll("\\s","");
        sms_body_formated = sms_body_formated.replace("￥","");
        sms_body_formated = sms_body_formated.replace("：","");
        sms_body_formated = sms_body_formated.replaceAll(":|：|\\[|\\]|\\{|\\}|【|】|\"|”|“","");
        String[] balancewords_needcharge = {"及时交费", "及时缴费", "余额不足", "及时充值", "已欠费","余额已不足","已被停机","尽快充值","逾期未交费"};
        String[] balancewords_operator = {"交易后余额", "活期余额", "元时", "缴费", "待启用", "宽带",  "M值", "积分", "交费"};
        String[] op_names = {"移动", "动感地带", "神州行", "全球通", "10086", "合家欢", "联通", "10010", "沃卡", "OCS", "电信", "天翼", "189.cn", "10001", "10000号", "乐享3G", "选沃"};
        String[] shopNames_filtered = {"拉手", "大众点评", "糯米", "窝窝团", "美团", "去哪儿网", "苏宁易购", "东方航空", "顺丰速运", "快的打车"};
        String[] expres_proper_nouns = {"顺丰","申通","圆通","中通","汇通","韵达","如风达","EMS","凡客配送","全峰快递","天天快递","国通",
        "DHL快递","汇强快递","佳吉快运","UPS快递","快捷快递","联邦快递","联昊通快递","龙邦快递","全一快递","全日通快递","三态快递","速尔快递","天地华宇","优速快递","宅急送","德邦物流"};
        String matched;
        //信息中含有运营商关键词
        for (String keyword:op_names){
            if (sms_body_formated.contains(keyword)){
                featurelist.add("balance_operator");
            }
        }
        for (String keyword:shopNames_filtered){
            if (sms_body_formated.contains(keyword)){
                featurelist.add("group_shops");
            }
        }
        for (String keyword:expres_proper_nouns){
            if (sms_body_formated.contains(keyword)){
                featurelist.add("express_agents");
            }
        }
        // Example: "余额为600.00元" gives group 3 "600.00" and group 2 "为", which adds only
        // "balance_money". "余额不足10元" also adds "balance_needcharge". Group 3 may match an empty
        // string, which adds nothing.
        Pattern p_balance = Pattern.compile("(余额|金额)(已?为|共计|是|已?不足|已?低于|已?少于|已小于|已?≤)?(-?\\d*\\.\\d{1,2}|-?\\d*)(元?)");
//        Group 0：Complete Match
//        Group 1：余额/金额
//        Group 2：为/共计/是/低于
//        Group 3：600.00
//        Group 4：元
        boolean noFoundBalanceFlag = true;
        // The balance pattern runs only when no balancewords_operator keyword is present; a single
        // such keyword skips the whole block.
        if (sms_body_formated.contains("余额") || sms_body_formated.contains("金额")){
            for (String keyword : balancewords_operator) {
                if (sms_body_formated.contains(keyword)) {
                    noFoundBalanceFlag = false;break;
                }
            }
            if (noFoundBalanceFlag == true) {
                Matcher m = p_balance.matcher(sms_body_formated);
                // Every match is checked, so a body with two amounts can add "balance_money"
                // twice.
                while (m.find()) {
                    matched = m.group(3);
                    if (matched != null && matched.isEmpty() == false) {featurelist.add("balance_money");}
                    matched = m.group(2);
                    if (matched == null || matched.isEmpty() == true) {
                    } else if (matched.contains("不足") || matched.contains("低于") || matched.contains("少于") || matched.contains("小于")) {
                        featurelist.add("balance_needcharge");
                    }

                }
                if (sms_body_formated.contains("余额已小于零")) {
                    featurelist.add("balance_money");
                    featurelist.add("balance_needcharge");
                }
            }

        }
            //！关键字 欠费， 后直接无数字  但是 后面要有 元字 是欠费的一种表达方式
        if (sms_body_formated.contains("欠费") && sms_body_formated.contains("元")) {
            String first_sub_str_ = sms_body_formated.replace(":","");//需要先去除可能存在的冒号
            first_sub_str_ = first_sub_str_.replaceAll("\\s","");
            first_sub_str_ = first_sub_str_.replace("￥","");
            first_sub_str_ = first_sub_str_.replace("：","");
            // "欠费12.5元" adds both labels, while "欠费元" matches with an empty group 1 and adds none.
            Pattern q_balance = Pattern.compile("欠费(-?\\d*\\.\\d{1,2}|-?\\d*)元");
            Matcher m_first_sub = q_balance.matcher(first_sub_str_);
            if (m_first_sub.find()) {//匹配成功
                matched = m_first_sub.group(1);
                if (matched != null && matched.isEmpty() == false) {featurelist.add("balance_money");featurelist.add("balance_needcharge");}//说明是欠费xx元才行，假如是欠费其他形式就不加 balance_needcharge
            }
        }
        // Without UNICODE_CHARACTER_CLASS, \w covers only ASCII letters, digits and underscore. So
        // "券号是AB12" matches, but the label must be followed directly by such a code.
        Pattern p_coupon = Pattern.compile("(券号|券码)(是|为)?(\\w+)");
        if ((sms_body_formated.contains("券号") || sms_body_formated.contains("券码")) && p_coupon.matcher(sms_body_formated).find()){
            featurelist.add("group_coupon");
        }
        //这个单号，如果直接遇到 单号， 必须排除后面有订单号字段
        Pattern p_express = Pattern.compile("(单号|快件|快递|运单)(为|是)?([a-zA-Z]*\\d+)");
        // Any body containing "订单号" never gets "express_number". Otherwise a text such as
        // "单号为SF123" matches, where the number is optional letters followed by digits.
        if (!(sms_body_formated.contains("订单号")) && (sms_body_formated.contains("快递") || sms_body_formated.contains("快件")|| sms_body_formated.contains("运单")||sms_body_formated.contains("单号")) && p_express.matcher(sms_body_formated).find()){
            featurelist.add("express_number");
        }
        // The break adds "balance_needcharge" at most once from this list, though earlier checks
        // may already have added it.
        for (String keyword : balancewords_needcharge) {
            if (sms_body_formated.contains(keyword)) {
                featurelist.add("balance_needcharge");
                break;
            }
        }
        // && binds tighter than ||, so "于" and "消费" must both appear, while each of the other
        // phrases is enough on its own.
        if (sms_body_formated.contains("已成功消费") || sms_body_formated.contains("于") && sms_body_formated.contains("消费") || sms_body_formated.contains("已使用")|| sms_body_formated.contains("被使用")) {
            featurelist.add("group_used");
        }
        if (sms_body_formated.contains("寄往") || sms_body_formated.contains("寄出") || sms_body_formated.contains("发出的")) {
            featurelist.add("express_send");
        }
        // This check adds the same "express_send" label as the previous one, so if both fire the
        // label appears twice.
        if ((sms_body_formated.contains("已") || sms_body_formated.contains("于") || sms_body_formated.contains("由")) && (sms_body_formated.contains("签收") || sms_body_formated.contains("代收"))) {
            featurelist.add("express_send");
        }
        if (sms_body_formated.contains("预计") && (sms_body_formated.contains("派送") || sms_body_formated.contains("送达"))) {
            featurelist.add("express_deliver");
        }
        return featurelist;
    }

    /**
     * Returns a new list of length_ entries, each 0.0; a length of zero or less gives an empty
     * list.
     */
    public static List<Double> initFeatureVector(String key_str, int length_){

        Double default_num = 0.0;
        List<Double> ins_feature_list = new ArrayList<Double>();
        for (int i=0;i < length_; i++){
            ins_feature_list.add(default_num);
        }
        return ins_feature_list;
    }
}
