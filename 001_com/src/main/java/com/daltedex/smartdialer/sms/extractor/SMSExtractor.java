/*
 * Pulls structured fields out of an SMS body for one of five message kinds, which the caller picks
 * through extractSMS. Each extractor splits the body into clauses on Chinese and ASCII punctuation
 * or scans it with regular expressions, and mostly keeps the first plausible value for each field.
 * Each one sets the result's type only when enough fields were found, and otherwise returns its
 * data object with no type set. Keyword lists and some patterns are read through getVarList,
 * getVarArray and getVarStr, which look in SMSModel's maps first and then in its default
 * parameters.
 */
package com.daltedex.smartdialer.sms.extractor;

import com.daltedex.smartdialer.sms.datastruct.AirplaneSMSData;
import com.daltedex.smartdialer.sms.datastruct.BalanceSMSData;
import com.daltedex.smartdialer.sms.datastruct.ExpressSMSData;
import com.daltedex.smartdialer.sms.datastruct.GroupSMSData;
import com.daltedex.smartdialer.sms.datastruct.SMSAirlineName;
import com.daltedex.smartdialer.sms.datastruct.SMSData;
import com.daltedex.smartdialer.sms.datastruct.SMSExpressName;
import com.daltedex.smartdialer.sms.datastruct.SMSGroupName;
import com.daltedex.smartdialer.sms.datastruct.SMSModel;
import com.daltedex.smartdialer.sms.datastruct.SMSOperatorName;
import com.daltedex.smartdialer.sms.datastruct.SMSType;
import com.daltedex.smartdialer.sms.datastruct.TrainSMSData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSExtractor {

    /**
     * Builds one seven-field row per flight-code match: code, airline company name, date, boarding
     * time, takeoff time, arrival time and seat. The i-th date, seat and time are paired with the
     * i-th code purely by position in the body.
     */
    private static SMSData airplaneExtractor(String body) {
        AirplaneSMSData data = new AirplaneSMSData();

        Pattern datePattern = Pattern
                .compile("(?<![0-9a-zA-Z_])(\\d{4}-)?\\d{2}-\\d{2}(?![0-9a-zA-Z_])|(\\d{4}|\\d{2}年)?\\d{1,2}月\\d{1,2}(日|号)");
        Pattern timePattern = Pattern
                .compile("(?<![0-9a-zA-Z_])(\\d{2}(:|：)\\d{2})(?![0-9a-zA-Z_])|\\d{2}(时|点)\\d{2}分");
        Pattern yearPattern = Pattern.compile("(?<!([0-9a-zA-Z_]|回复))\\d{4}(?!([0-9a-zA-Z_-]|年))");
        Pattern airlinePattern = Pattern.compile(
                "(?<!([a-zA-Z_]|中转|中转航班))([A-Za-z]{2}|[A-Za-z][0-9]|[0-9][A-Za-z])( )?\\d{3,4}(?![0-9a-zA-Z_])");
        Pattern seatPattern = Pattern.compile("座位号(为|是)?(：|:)?(\\d{1,2}[A-K])");

        List<List<String>> airInfo = new ArrayList<>();
        List<String> airplaneNames = getMatch(body, airlinePattern, 0);
        List<String> dates = getMatch(body, datePattern, 0);
        // Group 3 is the seat code alone, so "座位号为：12A" yields "12A".
        List<String> seats = getMatch(body, seatPattern, 3);
        List<String> times = getMatch(body, timePattern, 0);
        // Without any clock time, falls back to bare four-digit numbers that are not preceded by
        // 回复 and not followed by 年, '-' or alphanumerics, such as "1430".
        if (times.isEmpty()) {
            times = getMatch(body, yearPattern, 0);
        }

        // two times per flight: only every second one is used
        boolean timeDate = false;
        if (times.size() == 2 * airplaneNames.size()) {
            timeDate = true;
        }

        for (int i = 0; i < airplaneNames.size(); ++i) {
            List<String> air = new ArrayList<>();
            String planeTime = "";
            String arrivalTime = "";
            String takeoffTime = "";
            String airName = airplaneNames.get(i);
            String date = "";
            String seat = "";

            if (i < dates.size()) {
                date = getFormatDate(dates.get(i));
            }
            if (i < seats.size()) {
                seat = seats.get(i);
            }

            if (i < times.size()) {
                String time = times.get(i);
                // With two flights and four times, flight 1 takes times[2] instead of times[1].
                if (timeDate && i * 2 < times.size()) {
                    time = times.get(i * 2);
                }
                String formatTime = time;
                // "14点30分" splits into "14" and "30分"; dropping the last character gives "14:30".
                if (time.contains("分")) {
                    String[] nums = time.split("时|点");
                    formatTime = nums[0] + ":" + nums[1].substring(0, nums[1].length() - 1);
                } else if (time.length() == 4 && !time.contains(":")) {
                    formatTime = time.substring(0, 2) + ":" + time.substring(2);
                }
                takeoffTime = formatTime;

                // Looks for the raw time text in each clause. If "登机时间" comes before it there, the
                // time counts as boarding time rather than takeoff. If the clause contains "回复",
                // both times are cleared. Every matching clause reassigns the values, so the last
                // one wins.
                for (String sencent : body.split("，|。|！|；|,|;|!")) {
                    int index = sencent.indexOf(time);
                    if (-1 != index && sencent.substring(0, index).contains("登机时间")) {
                        planeTime = formatTime;
                        takeoffTime = "";
                    } else if (-1 != index && sencent.contains("回复")) {
                        planeTime = "";
                        takeoffTime = "";
                    }
                }
            }

            //airline name
            if (airName.isEmpty() || SMSAirlineName.getFromName(airName.substring(0, 2)) == null) {
                continue;
            }

            air.add(airName);
            air.add(SMSAirlineName.getFromName(airName.substring(0, 2)).getCompanyName());
            air.add(date);
            air.add(planeTime);
            air.add(takeoffTime);
            air.add(arrivalTime);
            air.add(seat);
            airInfo.add(air);
        }

        if (!airInfo.isEmpty()) {
            data.setSmsType(SMSType.AIRPLANE);
            data.setAirInfo(airInfo);
        }
        return data;
    }

    /**
     * Note the direction: true when the string contains any list entry as a substring. A null
     * string, a null list or an empty list all give false.
     */
    private static boolean arrayContains(List<String> array, String string) {
        if (string == null || array == null) {
            return false;
        }
        for (String key : array) {
            if (string.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds an operator balance: a signed amount string, whether a top-up is needed, and which
     * operator the message mentions most. The work goes clause by clause. Each amount branch runs
     * only while moneyStr is empty, so the first clause that yields an amount fixes it.
     */
    private static SMSData balanceExtractor(String body) {
        BalanceSMSData data = new BalanceSMSData();
        String[] messages = body.split("，|。|！|；|,|;|!");
        String moneyStr = "";
        // Mention counters, indexed the same way as the operators list.
        int[] operatorCounts = {0, 0, 0};
        boolean needCharge = false;

        List<String> chargeHints = getVarList("chargeHints");
        List<String> balanceFilters = getVarList("balanceFilters");
        String[] balanceHints = {"余额", "金额"};
        String[] daodianHints = {"余额已小于零"};
        String[] xiaolingHints = {"不足", "低于", "少于", "小于", "≤"};
        List<String> balanceHintsArray = Arrays.asList(balanceHints);
        List<String> daodianHintsArray = Arrays.asList(daodianHints);
        List<String> xiaolingHintsArray = Arrays.asList(xiaolingHints);
        // Each inner list groups the aliases of one operator. Its first entry is the name reported
        // and passed to SMSOperatorName.
        List<List<String>> operators = getVarArray("operators");
        Pattern moneyPattern = Pattern.compile(getVarStr("money"));
        Pattern cashPattern = Pattern.compile(getVarStr("cash"));
        // Captures the figure in text like "欠费12.5元", with an optional minus sign and up to two
        // decimals.
        Pattern cash2Pattern = Pattern.compile("欠费(-?\\d*\\.\\d{1,2}|-?\\d*)元");
        List<String> owe = Arrays.asList(new String[] {"欠费", "元"});

        for (String message : messages) {
            // Drops ASCII and full-width colons, all whitespace and the yen sign, so "余额: ￥12.50
            // 元" is matched as "余额12.50元".
            String newMessage = message.replace(":", "");
            newMessage = newMessage.replaceAll("\\s", "");
            newMessage = newMessage.replace("￥", "");
            newMessage = newMessage.replace("：", "");

            if (moneyStr.isEmpty() && arrayContains(balanceHintsArray, newMessage)) {
                newMessage = newMessage.replace("（元）", "");
                if (newMessage.contains("余额") && !arrayContains(balanceFilters, newMessage)) {
                    Matcher balanceMatcher = moneyPattern.matcher(newMessage);
                    // The configured money pattern must expose the amount as group 2 and the
                    // wording before it as group 1.
                    while (balanceMatcher.find() && moneyStr.isEmpty()) {
                        String money = balanceMatcher.group(2);
                        if (money != null && !money.isEmpty()) {
                            // A leading 负 means negative: "负5.00" becomes "-5.00".
                            if (money.startsWith("负")) {
                                money = "-" + money.substring(1);
                            }
                        } else {
                            // A match with no amount leaves moneyStr empty, so the loop moves on
                            // to the next match.
                            money = moneyStr;
                        }
                        // A top-up is needed when the lead-in says the balance is below a
                        // threshold (不足, 低于 and so on) or when the amount is negative.
                        needCharge = arrayContains(xiaolingHintsArray, balanceMatcher.group(1));
                        if (money.startsWith("-")) {
                            needCharge = true;
                        }
                        moneyStr = money;
                    }
                }
                if (newMessage.contains("金额")) {
                    // The configured cash pattern must expose the keyword as group 1, the
                    // comparing word as group 2 and the amount as group 3.
                    Matcher cashMatcher = cashPattern.matcher(newMessage);
                    while (cashMatcher.find() && moneyStr.isEmpty()) {
                        String money = cashMatcher.group(3);
                        if (money != null && !money.isEmpty()) {
                            if (money.startsWith("负")) {
                                moneyStr = "-" + money.substring(1);
                            } else {
                                moneyStr = money;
                            }
                        }
                        String keyword = cashMatcher.group(1);
                        // The keyword 欠费 marks a debt: an amount of 30 after 欠费 becomes "-30".
                        if (!moneyStr.isEmpty() && keyword.equals("欠费")) {
                            moneyStr = "-" + moneyStr;
                        }
                        needCharge = arrayContains(xiaolingHintsArray, cashMatcher.group(2));
                        if (moneyStr.startsWith("-")) {
                            needCharge = true;
                        }
                    }
                }
            }
            // "余额已小于零" with no figure reports a zero balance that needs a top-up.
            if (moneyStr.isEmpty() && arrayContains(daodianHintsArray, newMessage)) {
                moneyStr = "0";
                needCharge = true;
            }
            // The cheap check passes when the clause contains 欠费 or 元. The regex then needs both
            // of them around a number, so "已欠费12.5元" gives "-12.5".
            if (moneyStr.isEmpty() && arrayContains(owe, newMessage)) {
                Matcher cash2Matcher = cash2Pattern.matcher(newMessage);
                if (cash2Matcher.find()) {
                    moneyStr = "-" + cash2Matcher.group(1);
                    needCharge = true;
                }
            }

            // Each alias found in a clause adds one, so two aliases of the same operator in one
            // clause count twice.
            for (int i = 0; i < operators.size(); ++i) {
                for (String operatorName : operators.get(i)) {
                    if (newMessage.contains(operatorName)) {
                        operatorCounts[i]++;
                    }
                }
            }
        }

        // The charge hints are tested against the whole body, not against single clauses.
        if (!needCharge && arrayContains(chargeHints, body)) {
            needCharge = true;
        }

        // the operator mentioned most often wins, the first one on ties
        String name = "";
        if (name.isEmpty()) {
            // Counts of {2, 3, 3} pick index 1, because only a strictly greater count replaces the
            // leader.
            int maxCount = 0;
            for (int i = 0; i < operators.size(); ++i) {
                if (operatorCounts[i] > maxCount) {
                    maxCount = operatorCounts[i];
                    name = operators.get(i).get(0);
                }
            }
        }

        // Nothing is reported without an operator. An empty or unparsable amount leaves amount
        // null, and the message still counts as a balance SMS if a top-up is needed.
        if (!name.isEmpty()) {
            Float amount = null;
            try {
                amount = Float.parseFloat(moneyStr);
            } catch (NumberFormatException e) {
            }

            if (amount != null || needCharge) {
                data.setSmsType(SMSType.BALANCE);
                data.setName(SMSOperatorName.getFromName(name));
                data.setAmount(amount);
                data.setNeedCharge(needCharge);
            }
        }

        return data;
    }

    /**
     * Finds a courier name and a tracking number. In clauses that have an express hint and no
     * filter word, a number is sought with strict rules. Once a courier is named in a clause and
     * no number has been found yet, that clause is searched again with looser rules.
     */
    private static SMSData expressExtractor(String body) {
        ExpressSMSData data = new ExpressSMSData();
        String[] messages = body.split("，|。|！|；|,|;|!");
        String name = "";
        String number = "";

        List<String> expressArray = getVarList("express");
        Pattern numberPattern = Pattern.compile("(?<!([0-9a-zA-Z_-]|\\+))[a-zA-Z0-9]+(?![-])");
        List<String> expressHints = getVarList("expressHints");
        List<String> expressFilters = getVarList("expressFilters");
        List<String> expressNumFilters = getVarList("numberFilters");
        List<List<String>> aliasExpress = getVarArray("aliasExpress");

        for (String message : messages) {
            // Removing colons, brackets and quotes turns "运单号：YT1234567" into "运单号YT1234567",
            // whose alphanumeric run the number pattern can take.
            message = message.replaceAll(":|：|\\[|\\]|【|】|\"|”|“", "");
            if (arrayContains(expressHints, message) && !arrayContains(expressFilters, message)) {
                message = message.replace("+", "");
                message = message.replace(" ", "");
                Matcher numMatcher = numberPattern.matcher(message);
                while (numMatcher.find() && number.isEmpty()) {
                    String num = numMatcher.group();
                    // The hint path needs more than six characters, more than six digits once
                    // letters are removed, and no likeness to a mobile number. "YT1234567" has
                    // seven digits and passes.
                    if (num.length() > 6 && num.replaceAll("[a-zA-Z]+", "").length() > 6
                            && !isMobileNumber(num)) {
                        number = num;
                    }
                }
            }

            String express = "";
            // The first configured courier name found in the clause wins. Failing that, an alias
            // group with any entry in the clause maps to that group's first entry.
            for (String expressName : expressArray) {
                if (message.contains(expressName)) {
                    express = expressName;
                    break;
                }
            }

            for (int i = 0; i < aliasExpress.size(); ++i) {
                if (!express.isEmpty()) {
                    break;
                }
                for (String target : aliasExpress.get(i)) {
                    if (message.contains(target)) {
                        express = aliasExpress.get(i).get(0);
                        break;
                    }
                }
            }

            // The first clause that names a courier fixes the name for the whole message.
            name = name.isEmpty() && !express.isEmpty() ? express : name;
            //1. Not after a word in expressNumFilters
            //2. Not a Phone Number
            if (number.isEmpty() && !express.isEmpty()) {
                // Strips landline forms like 0755-12345678, "+86" followed by 11 digits, and 400
                // followed by six digits, so they are not taken as tracking numbers.
                message = message.replaceAll("\\d{3,4}-\\d{7,8}|\\+86\\d{11}|400\\d{6}", "");
                message = message.replace("+", "");
                message = message.replace(" ", "");
                Matcher numMatcher = numberPattern.matcher(message);
                while (numMatcher.find() && number.isEmpty()) {
                    String num = numMatcher.group();
                    boolean numberTarget1;
                    // The fallback path needs a run longer than seven characters, no number-filter
                    // word before its first occurrence in the clause, no mobile likeness, and
                    // digits making up more than half its length. In "SF1234567890", 10 of 12
                    // characters are digits, so it is accepted.
                    if (num.length() > 7) {
                        numberTarget1 = !arrayContains(expressNumFilters,
                                message.substring(0, message.indexOf(num))) && !isMobileNumber(num);

                        if (numberTarget1 && num.replaceAll("[A-Za-z]+", "").length() > num.length() / 2) {
                            numberTarget1 = true;
                        } else {
                            numberTarget1 = false;
                        }
                        if (numberTarget1) {
                            number = num;
                        }
                    }
                }
            }
        }

        if (!name.isEmpty() && !number.isEmpty()) {
            data.setSmsType(SMSType.EXPRESS);
            data.setName(SMSExpressName.getFromName(name));
            data.setNumber(number);
        }
        return data;
    }

    /**
     * Dispatches on smsType. Any other type yields a bare SMSData with no fields set, and smsType
     * must be non-null because equals is called on it.
     */
    public static SMSData extractSMS(String body, SMSType smsType) {
        SMSData data = new SMSData();
        if (smsType.equals(SMSType.BALANCE)) {
            data = balanceExtractor(body);
        } else if (smsType.equals(SMSType.GROUP)) {
            data = groupExtractor(body);
        } else if (smsType.equals(SMSType.EXPRESS)) {
            data = expressExtractor(body);
        } else if (smsType.equals(SMSType.TRAIN)) {
            data = trainExtractor(body);
        } else if (smsType.equals(SMSType.AIRPLANE)) {
            data = airplaneExtractor(body);
        }
        return data;
    }

    /**
     * Normalises a matched date to yyyy-MM-dd, and returns "" whenever parsing fails.
     */
    private static String getFormatDate(String origDate) {
        String date = origDate;
        if (date.contains("月")) {
            date = "";
            // Chinese forms are rebuilt with zero padding: "3月5日" becomes "03-05".
            String[] dateItems = origDate.split("年|月|日|号");
            for (String item : dateItems) {
                if (!item.isEmpty()) {
                    if (item.length() == 1) {
                        item = "0" + item;
                    }
                    date += item + "-";
                }
            }
            date = date.substring(0, date.length() - 1);
        }
        String[] dateItems = date.split("-");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        String formatDate = "";
        try {
            month += 1;
            if (dateItems.length == 2) {
                int itemMonth = Integer.parseInt(dateItems[0]);
                // A month-day with no year takes the current year, or the next year if its month
                // has already passed. In month 11, "02-14" goes to the next year.
                if (itemMonth < month) {
                    year += 1;
                }
                date = String.valueOf(year) + "-" + date;
            } else {
                // A two-digit year, as left by "NN年", gets "20" prefixed.
                if (dateItems[0].length() == 2) {
                    date = "20" + date;
                }
            }
            // Parsing and then formatting pads single-digit fields.
            Date tempDate = dateFormat.parse(date);
            formatDate = dateFormat.format(tempDate);
        } catch (Exception e) {
        }
        return formatDate;
    }

    /**
     * Collects the requested group of every match, in order. Matches where that group is absent or
     * empty are skipped, and group 0 is the whole match.
     */
    private static List<String> getMatch(String msg, Pattern pattern, int groupIndex) {
        List<String> items = new ArrayList<>();
        Matcher matcher = pattern.matcher(msg);
        while (matcher.find()) {
            String group = matcher.group(groupIndex);
            if (group == null || group.isEmpty()) {
                continue;
            }
            items.add(group);
        }
        return items;
    }

    /**
     * Looks in SMSModel's array map first, then in the default arrays. An unknown key gives an
     * empty list.
     */
    private static List<List<String>> getVarArray(String key) {
        List<List<String>> array = new ArrayList<>();

        if (SMSModel.getArrayMap().containsKey(key)) {
            array = SMSModel.getArrayMap().get(key);
        } else if (SMSModel.getDefaultParameter().getDefaultArray().containsKey(key)) {
            array = SMSModel.getDefaultParameter().getDefaultArray().get(key);
        }

        return array;
    }

    /**
     * Same lookup order for flat keyword lists; an unknown key gives an empty list.
     */
    private static List<String> getVarList(String key) {
        List<String> list = new ArrayList<>();

        if (SMSModel.getListMap().containsKey(key)) {
            list = SMSModel.getListMap().get(key);
        } else if (SMSModel.getDefaultParameter().getDefaultList().containsKey(key)) {
            list = SMSModel.getDefaultParameter().getDefaultList().get(key);
        }

        return list;
    }

    /**
     * Same lookup order for regex sources; an unknown key gives "".
     */
    private static String getVarStr(String key) {
        String str = "";

        if (SMSModel.getPatternMap().containsKey(key)) {
            str = SMSModel.getPatternMap().get(key);
        } else if (SMSModel.getDefaultParameter().getDefaultPattern().containsKey(key)) {
            str = SMSModel.getDefaultParameter().getDefaultPattern().get(key);
        }

        return str;
    }

    /**
     * Finds a group-buy shop and its coupon codes. Clauses with a group hint are searched with the
     * coupon pattern, and clauses with a code hint with the code pattern. Coupons win over codes
     * when both are found, and a message that looks used or void reports nothing.
     */
    private static SMSData groupExtractor(String body) {
        GroupSMSData data = new GroupSMSData();
        String[] messages = body.split("，|。|！|；|,|;|!");
        String name = "";
        List<String> coupons = new ArrayList<>();
        List<String> couponsCode = new ArrayList<>();
        boolean avalible = true;

        List<String> shops = getVarList("shops");
        List<String> groupHints = getVarList("groupHints");
        List<String> codeHints = getVarList("codeHints");
        List<String> couponFilters = getVarList("couponFilters");

        String couponPatternStr = getVarStr("coupon");
        Pattern couponPattern = Pattern.compile(couponPatternStr);

        String codePatternStr = getVarStr("code");
        Pattern codePattern = Pattern.compile(codePatternStr);

        for (int i = 0; i < messages.length; i++) {
            String message = messages[i];
            message = message.replaceAll(":|：|\\[|\\]|\\{|\\}|【|】|\"|”|“", "");
            if (arrayContains(groupHints, message)) {
                Matcher numMatcher = couponPattern.matcher(message);
                while (numMatcher.find()) {
                    String num = numMatcher.group(3);
                    // Only when the number splits the clause into exactly two parts is the text
                    // after it checked for filter words. A hit marks the whole message unavailable
                    // for good.
                    String[] strings = message.split(num);
                    if (strings.length == 2) {
                        avalible = avalible && !arrayContains(couponFilters, strings[1]);
                    }
                    // Once the message is unavailable, no more coupons are added, and numbers of
                    // three characters or fewer are always ignored.
                    if (!avalible || num.length() <= 3) {
                        continue;
                    }
                    coupons.add(num);
                    // Following clauses made only of letters and digits are taken as further
                    // codes. With "码1234,5678,9012", all three are kept.
                    for (int j = i + 1; j < messages.length; ++j) {
                        String msg = messages[j].replaceAll("[a-zA-Z0-9]+", "");
                        if (msg.isEmpty()) {
                            coupons.add(messages[j]);
                        } else {
                            break;
                        }
                    }
                }
            } else if (arrayContains(codeHints, message)) {
                Matcher numMatcher = codePattern.matcher(message);
                if (numMatcher.find()) {
                    String num = numMatcher.group(3);
                    if (num != null && num.length() > 3) {
                        couponsCode.add(num);
                    }
                }
            }

            // A clause that contains 已 together with any filter word, such as a used notice, makes
            // the message unavailable.
            if (message.contains("已") && arrayContains(couponFilters, message)) {
                avalible = false;
            }

            // Within a clause the first shop in list order wins, and a later clause naming a shop
            // replaces an earlier one.
            for (String shop : shops) {
                if (message.contains(shop)) {
                    name = shop;
                    break;
                }
            }
        }
        name = name.isEmpty() ? "" : name;
        // Coupons from group-hint clauses take priority over codes from code-hint clauses.
        couponsCode = coupons.isEmpty() ? couponsCode : coupons;

        if (!name.isEmpty() && !couponsCode.isEmpty() && avalible) {
            data.setSmsType(SMSType.GROUP);
            data.setName(SMSGroupName.getFromName(name));
            data.setCoupons(couponsCode);
        }
        return data;
    }

    /**
     * True only for 11-digit, all-digit strings starting with 13, 15 or 18; other prefixes are not
     * treated as mobile numbers.
     */
    private static boolean isMobileNumber(String number) {
        if (number == null) {
            return false;
        }
        String oldNumber = number;
        number = number.replaceAll("\\d+", "");
        return number.isEmpty() && oldNumber.length() == 11 && (oldNumber.startsWith("13") || oldNumber.startsWith("15") || oldNumber.startsWith("18"));
    }

    /**
     * Builds one row per seat: train number, date with time, and car plus seat. It works sentence
     * by sentence, splitting on '。'. A 退票成功 in any sentence discards every row.
     */
    private static SMSData trainExtractor(String body) {
        TrainSMSData data = new TrainSMSData();
        String[] rubberToDelete = {"【铁路客服】", "(1/2)", "(2/2)"};
        String cleanBody = body;
        for (String key : rubberToDelete) {
            cleanBody = cleanBody.replace(key, "");
        }
        Pattern datePattern = Pattern
                .compile("(?<![0-9a-zA-Z_])(\\d{4}-)?\\d{2}-\\d{2}(?![0-9a-zA-Z_])|(\\d{4}|\\d{2}年)?\\d{1,2}月\\d{1,2}(日|号)");
        Pattern timePattern = Pattern
                .compile("(?<![0-9a-zA-Z_])(\\d{2}:\\d{2})(?![0-9a-zA-Z_])|\\d{2}(时|点)\\d{2}分");
        Pattern yearPattern = Pattern.compile("(?<!([0-9a-zA-Z_]|回复))\\d{4}(?!([0-9a-zA-Z_-]|年))");
        // Group 0 is stored, so the number keeps its trailing 次, as in "G123次".
        Pattern trainNumberPattern = Pattern
                .compile("(?<![0-9a-zA-Z_])([GDCZTKYL]\\d{1,4}|\\d{4})(?![0-9a-zA-Z_])次");
        // The stored car keeps its 车, so car and seat join as "05车12A".
        Pattern carsPattern = Pattern.compile("(?<![0-9a-zA-Z_])\\d{2}(?![0-9a-zA-Z_])车");
        Pattern seatPattern = Pattern
                .compile("(?<![0-9a-zA-Z_])(\\d{2}[A-Fa-f]|\\d{2}号(上铺|中铺|下铺)|\\d{2,3}号)|无座");

        List<List<String>> trainInfo = new ArrayList<>();
        boolean avalible = true;

        for (String sencent : cleanBody.split("。")) {
            if (sencent.contains("退票成功")) {
                avalible = false;
            }
            String time;
            String date;

            String number;
            List<String> cars = new ArrayList<>();
            List<String> seats = new ArrayList<>();

            List<String> dates = getMatch(sencent, datePattern, 0);
            List<String> times = getMatch(sencent, timePattern, 0);
            List<String> trainNumbers = getMatch(sencent, trainNumberPattern, 0);
            cars = getMatch(sencent, carsPattern, 0);
            seats = getMatch(sencent, seatPattern, 0);

            time = "";
            date = "";
            number = "";

            if (times.isEmpty()) {
                // This fallback scans the whole body, not only the current sentence.
                times = getMatch(body, yearPattern, 0);
            }
            if (!dates.isEmpty()) {
                date = dates.get(0);
                date = getFormatDate(date);
            }
            if (!times.isEmpty()) {
                //可能有多个时间，只取第一个
                time = times.get(0);
                if (time.contains("分")) {
                    String[] nums = time.split("时|点");
                    time = nums[0] + ":" + nums[1].substring(0, nums[1].length() - 1);
                } else if (time.length() == 4 && !time.contains(":")) {
                    time = time.substring(0, 2) + ":" + time.substring(2);
                }
            }
            if (!trainNumbers.isEmpty()) {
                number = trainNumbers.get(0);
            }

            // A sentence needs both a train number and a date. Its seats are never attached to
            // another sentence's train.
            if (number.isEmpty() || date.isEmpty()) {
                continue;
            }

            // Gives "yyyy-MM-dd HH:mm", or the date followed by a space when no time was found.
            date = date + " " + time;
            boolean [] mathFlags = {false, false};
            // When seats and cars pair one to one, each seat gets its own car. Otherwise every
            // seat takes the first car, or none: cars [05车] with seats [12A, 12B] give 05车12A and
            // 05车12B.
            if (seats.size() == cars.size()) {
                mathFlags[1] = true;
            }
            for (int i = 0; i < seats.size(); ++i) {
                List<String> train = new ArrayList<>();
                String seat = seats.get(i);
                String car = "";
                if (!cars.isEmpty()){
                    car = cars.get(0);
                }
                if (mathFlags[1]) {
                    car = cars.get(i);
                }

                train.add(number);
                train.add(date);
                train.add(car + seat);

                trainInfo.add(train);
            }
        }

        if (!trainInfo.isEmpty() && avalible) {
            data.setSmsType(SMSType.TRAIN);
            data.setTrainInfo(trainInfo);
        }
        return data;
    }
}
