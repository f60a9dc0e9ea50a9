/*
 * Turns raw SMS text into classifier features. getRuleFeature tags a punctuation-stripped copy of
 * the text with rule labels from keyword lists and regexes. getWordFeature first rewrites URLs,
 * money amounts, dates and numbers into placeholder tokens via normSMS. It then cuts the text at
 * punctuation and at Chinese/non-Chinese boundaries via sentenceSplit, greedily splits each
 * Chinese run into the longest words found in wordMapper, and counts the words by their wordMapper
 * index. All methods are static and share no state.
 */
package com.daltedex.smartdialer.sms.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 本类整理所有跟短信特征相关的计算函数 */
public class SMSFeatureUtil {

	/**
	 * getRuleFeature 得到rule规则得到的特征
	 * 
	 * @param sms
	 *            短信内容
	 * @return 根据规则得到的短信特征list
	 */
	public static List<String> getRuleFeature(String sms) {
		// A tag is added once per matching keyword in the first three loops, so the list can hold
		// duplicates; text containing two operator keywords yields balance_operator twice.
		List<String> rules = new ArrayList<String>();

		// Colons, whitespace, the currency sign, brackets and quotes are removed so the regexes
		// below see contiguous text, e.g. "余额 ：12.5元" becomes "余额12.5元".
		String prefixSms = sms.replace(":", "").replaceAll("\\s", "");
		prefixSms = prefixSms.replace("￥", "").replace("：", "").replaceAll(":|：|\\[|\\]|\\{|\\}|【|】|\"|”|“", "");

		String[] about_balance = { "移动", "动感地带", "神州行", "全球通", "10086", "合家欢", "联通", "10010",
				"沃卡", "OCS", "电信", "天翼", "189.cn", "10001", "10000号", "乐享3G", "选沃", "189.CN",
				"10198", "101901" }; // about operator
		String[] group_kws = { "拉手", "大众点评", "糯米", "窝窝团", "美团", "去哪儿网", "苏宁易购", "东方航空",
				"顺丰速运", "快的打车" }; // about shop
		String[] express_kws = { "顺丰", "申通", "圆通", "中通", "汇通", "韵达", "如风达", "EMS", "凡客配送",
				"全峰", "天天", "国通", "DHL", "汇强", "佳吉", "UPS快递", "快捷", "联邦", "联昊通", "龙邦",
				"全一快递", "全日通", "三态快递", "速尔", "天地华宇", "优速", "宅急送", "德邦", "邮政", "微特派",
				"门对门", "新邦", "万象", "11183", "顺风", "园通", "如凤达" }; // about express agents

		for (String s : about_balance) {
			if (prefixSms.contains(s)) {
				rules.add("balance_operator");
			}
		}

		for (String s : group_kws) {
			if (prefixSms.contains(s)) {
				rules.add("group_shops");
			}
		}

		for (String s : express_kws) {
			if (prefixSms.contains(s)) {
				rules.add("express_agents");
			}
		}

		// balance money

		Pattern re = Pattern
				.compile("(余额|金额)(已?为|共计|是|已?不足|已?低于|已?少于|已小于|已?≤)?(-?\\d*\\.\\d{1,2}|-?\\d*)(元?)");
		// The balance regex is only tried when 余额 or 金额 appears, and is skipped entirely if any
		// exclusion keyword below is present.
		if (prefixSms.contains("余额") || prefixSms.contains("金额")) {
			String[] balance_kws = { "交易后余额", "活期余额", "元时", "缴费", "待启用", "宽带", "M值" , "积分", "交费"
			};
			boolean isBalance = true;
			for (String s : balance_kws) {
				if (prefixSms.contains(s)) {
					isBalance = false;
					break;
				}
			}
			if (isBalance) {
				Matcher m = re.matcher(prefixSms);
				while (m.find()) {
					// Group 3 can match an empty string because the digits are optional, so only a
					// non-empty amount counts. "余额为12.50元" gives "12.50"; "余额不足5元" gives "5" and
					// also group 2 "不足", adding both tags.
					if (m.group(3) != null && !m.group(3).isEmpty()) {
						rules.add("balance_money");
					}

					if (m.group(2) != null
							&& !m.group(2).isEmpty()
							&& (m.group(2).contains("不足") || m.group(2).contains("低于")
									|| m.group(2).contains("少于") || m.group(2).contains("小于"))) {
						rules.add("balance_needcharge");
					}
				}
				// Here zero is written as a character rather than a digit, so the amount group
				// stays empty; this case adds balance_money explicitly.
				if (prefixSms.contains("余额已小于零")) {
					rules.add("balance_money");
					rules.add("balance_needcharge");
				}
			}
		}

		re = Pattern.compile("欠费(-?\\d*\\.\\d{1,2}|-?\\d*)元");

		if (prefixSms.contains("欠费") && prefixSms.contains("元")) {
			prefixSms = prefixSms.replace(":", "").replaceAll("\\s", "");

			prefixSms = prefixSms.replace("￥", "").replace("：", "");
			Matcher m = re.matcher(prefixSms);
			// The amount must sit between 欠费 and 元, as in "欠费12元". For "欠费元" the group is empty,
			// so no tag is added.
			if (m.find() && m.group(1) != null && !m.group(1).isEmpty()) {
				rules.add("balance_money");
				rules.add("balance_needcharge");
			}
		}

		// Without the UNICODE_CHARACTER_CLASS flag, \w matches only ASCII letters, digits and
		// underscore. "券码是AB12" matches, but "券码已发送" does not.
		re = Pattern.compile("(券号|券码)(是|为)?(\\w+)");
		if (prefixSms.contains("券号") || prefixSms.contains("券码")) {

			Matcher m = re.matcher(prefixSms);
			if (m.find()) {
				rules.add("group_coupon");
			}
		}

		// For "运单号为SF123", the match at 运单 fails on 号, but the later match at 单号 takes 为 and
		// SF123, so express_number is added.
		re = Pattern.compile("(单号|快件|快递|运单)(为|是)?([a-zA-Z]*\\d+)");// 单号 or
																				// 快递单号
																				// or
																				// 快件
		if (!prefixSms.contains("订单号")) {
			if (prefixSms.contains("快递") || prefixSms.contains("快件") || prefixSms.contains("运单")
					|| prefixSms.contains("单号")) {
				Matcher m = re.matcher(prefixSms);
				if (m.find()) {
					rules.add("express_number");
				}
			}
		}

		// balance needcharge
		String[] kws = { "及时交费", "及时缴费", "余额不足", "及时充值", "已欠费", "余额已不足", "已被停机", "尽快充值" , "逾期未交费" };
		// The break means this list contributes at most one balance_needcharge, unlike the earlier
		// keyword loops.
		for (String s : kws) {
			if (prefixSms.contains(s)) {
				rules.add("balance_needcharge");
				break;
			}
		}

		// group used
		if (prefixSms.contains("已成功消费") || prefixSms.contains("于") && prefixSms.contains("消费")
				|| prefixSms.contains("已使用") || prefixSms.contains("被使用")) {
			rules.add("group_used");
		}

		// express send
		if ((prefixSms.contains("已") || prefixSms.contains("于") || prefixSms.contains("由"))
				&& (prefixSms.contains("签收") || prefixSms.contains("代收") || prefixSms.contains("收到"))) {
			rules.add("express_send");
		}

		// express deliver
		if (prefixSms.contains("预计") && (prefixSms.contains("派送") || prefixSms.contains("送达"))) {
			rules.add("express_deliver");
		}

		return rules;
	}

	/**
	 * getWordFeature 用于计算sms的文本特征
	 * 
	 * @param sms
	 *            短信内容
	 * @param wordMapper
	 *            单词计数映射
	 * @return 短信的文本特征(单词计数映射)
	 */
	public static Map<Integer, Double> getWordFeature(String sms, Map<String, Integer> wordMapper) {

		// Keys are wordMapper indices and values are occurrence counts. Every word missing from
		// wordMapper shares index 0, so their counts pool together.
		Map<Integer, Double> word_mp = new HashMap<Integer, Double>();

		sms = normSMS(sms);

		for (String word : sentenceSegment(sms, wordMapper)) {
			Integer index = 0;
			if (wordMapper.containsKey(word)) {
				index = wordMapper.get(word);
			}
			Double count = 0d;
			if (word_mp.containsKey(index)) {
				count = word_mp.get(index);
			}
			word_mp.put(index, count + 1);
		}
		return word_mp;
	}

	/**
	 * initFeatureVector 根据输入维度初始化特征向量
	 * 
	 * @param sms
	 *            短信内容
	 * @param base_length
	 *            维度
	 * @return 初始化后的特征向量
	 */
	public static List<Double> initFeatureVector(String sms, int base_length) {

		// Returns base_length zeros; zero or a negative length gives an empty list.
		List<Double> msg = new ArrayList<Double>();
		for (int i = 0; i < base_length; i++) {
			msg.add(0d);
		}
		return msg;
	}

	/**
	 * isChinese 判断字符串是否为中文
	 * 
	 * @param str
	 *            输入的字符串
	 * @return 判断结果
	 */
	private static boolean isChinese(String str) {
		// True only when every char lies in one of the listed CJK blocks. Digits, Latin letters
		// and punctuation give false, and an empty string gives true.
		boolean ischi = true;
		for (int i = 0; i < str.length(); i++) {
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(str.charAt(i));
			if (ub != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS && // 4E00–9FBF:CJK
																				// Unified
																				// Ideographs
					ub != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A && // 	3400–4DBF:	CJK		Unified	Ideographs	Extension	A
					ub != Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B	&& // 	20000–2A6DF:	CJK		Unified	Ideographs	Extension	B
					ub != Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS	&& ///	F900–FAFF:	CJK	Compatibility	Ideographs
					ub != Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT	) {//2F800–2FA1F:	CJK	Compatibility	Ideographs	Supplement
					
				ischi = false;
				return ischi;
			}
		}
		return ischi;
	}

	/**
	 * normSMS 短信语义归一
	 * 
	 * @param sms
	 *            短信内容
	 * @return 归一化的短信
	 */
	public static String normSMS(String sms) {

		String MSG = "";
		if (sms == null || sms.isEmpty()) {
			return MSG;
		}
		// Patterns run in order: URL, money, date, then any digits. Running \d+ last keeps the
		// digits inside amounts and dates from being replaced first. The tokens are padded with
		// spaces so sentenceSplit cuts them out as separate words.
		String[] kws = { ".cn", ".com", ".net", ".org", ".COM", ".CN" };
		String[] replace_kws = { " PIXURL ", " PIXMONEY ", " PIXDATE ", " PIXNUM " };
		// Digits are optional in the money pattern, so a bare 元 is also replaced. "充值50元" becomes
		// "充值 PIXMONEY ", and "3月5日" becomes " PIXDATE ".
		String[] regex = { "(http://)?[A-Za-z0-9]+(\\.\\w+)+(/(\\w|\\?|=|%)*)*(\\.\\w+)?",
				"(-?\\d*\\.\\d{1,2}|-?\\d*)元|￥(-?\\d*\\.\\d{1,2}|-?\\d*)(元)?",
				"((20)?\\d{2}年)?((\\d{1,2}|本)月)(\\d{1,2}日)?|(20\\d{2})(-|/|\\.)?\\d{1,2}(-|/|\\.)?\\d{1,2}",
				"\\d+" };
		// Only the first 560 chars are matched and returned.
		int sms_length_threshold = 560;
		if (sms.length() > sms_length_threshold)
			sms = sms.substring(0, sms_length_threshold);
		for (int i = 0; i < regex.length; i++) {

			Pattern urn = Pattern.compile(regex[i]);
			Matcher m = urn.matcher(sms);
			List<String> urlList = new ArrayList<String>();

			while (m.find()) {
				String url = m.group();
				if (url == null || url.isEmpty()) {
					continue;
				}
				// URL candidates are kept only if they contain one of the suffixes in kws.
				// "abc.com/x" is replaced, while "3.5" also matches the URL pattern but is left
				// for the later passes.
				if (i == 0) {// url

					for (String s : kws) {
						if (url.contains(s) && !urlList.contains(url)) {
							urlList.add(url);
						}
					}
				} else {
					if (!urlList.contains(url)) {
						urlList.add(url);
					}
				}

			}

			// Longest matches are replaced first so that a shorter one cannot break a longer one
			// containing it. With "12" and "123", replacing "12" first would leave " PIXNUM 3".
			// Ties are ordered lexicographically.
			Collections.sort(urlList, new Comparator<String>() {

				@Override
				public int compare(String o1, String o2) {
					if (o1 == null || o2 == null || o1.length() < o2.length()) {
						return 1;
					} else if (o1.length() > o2.length()) {
						return -1;
					} else {
						return o1.compareTo(o2);
					}
				}

			});

			for (String url : urlList) {
				// String.replace substitutes every occurrence, which is why the matches were
				// deduplicated above.
				sms = sms.replace(url, replace_kws[i]);
			}
		}
		return sms;
	}

	/**
	 * sentenceSegment 用于进行短信分词
	 * 
	 * @param sms
	 *            短信内容
	 * @param wordMapper
	 *            单词计数映射
	 * @return 分词结果
	 */
	public static List<String> sentenceSegment(String sms, Map<String, Integer> wordMapper) {

		List<String> newWords = new ArrayList<String>();

		if (sms == null || sms.isEmpty()) {
			return newWords;
		}
		List<String> sub_words = sentenceSplit(sms);

		for (String word : sub_words) {

			// With a null wordMapper, or a piece that is not all Chinese, the piece is kept whole.
			if (wordMapper != null && isChinese(word)) {
				for (int i = 0; i < word.length(); i++) {
					// Forward maximum matching tries the longest substring from i first and
					// shrinks it until it is a dictionary word or a single char; setting i to j-1
					// resumes just after it. With "余额" and "不足" in wordMapper, "余额不足" yields both
					// words.
					for (int j = word.length(); j > i; j--) {
						String smallword = word.substring(i, j);
						if (smallword.length() == 1 || wordMapper.containsKey(smallword)) {
							newWords.add(smallword);
							i = j - 1;
							break;
						}
					}

				}
			} else {
				newWords.add(word);
			}
		}

		return newWords;
	}

	/**
	 * sentenceSplit 用于分割短信，以英文和中文为分类标准，进行分词
	 * 
	 * @param sentence
	 *            短信内容
	 * @return 分词结果
	 */
	private static List<String> sentenceSplit(String sentence) {
		List<String> ans = new ArrayList<String>();

		if (sentence == null || sentence.isEmpty()) {
			return ans;
		}
		// Pieces are split on spaces and on ASCII and full-width punctuation; empty pieces from
		// consecutive separators are dropped.
		for (String word : sentence.split("[ ，。！；：,;!:]")) {
			if (word.isEmpty()) {
				continue;
			}
			// A one-char piece is added here because the loop below starts at index 1 and would
			// add nothing.
			if (word.length() == 1) {
				ans.add(word);
				continue;
			}
			boolean last_ischi = isChinese(word.substring(0, 1));
			int start_s = 0;
			for (int i = 1; i < word.length(); i++) {
				boolean ischi = isChinese(word.substring(i, i + 1));

				// A cut is made wherever Chinese status changes. "您的VIP卡" cuts at index 2 and
				// index 5, giving "您的" and "VIP", and the final branch adds "卡".
				if (ischi != last_ischi) {
					ans.add(word.substring(start_s, i));
					start_s = i;
					last_ischi = ischi;
				}
				if (i == word.length() - 1) {
					ans.add(word.substring(start_s));
				}
			}
		}
		return ans;
	}

	/**
	 * smsPreprocess 短信预处理
	 * 
	 * @param sms
	 *            短信内容
	 * @return 预处理后的短信内容
	 */
	public static String smsPreprocess(String sms){
		if(sms == null||sms.isEmpty())
			return "";
		// Line breaks and tabs are removed outright, joining neighbouring text, while the
		// ideographic space becomes an ASCII space.
		return sms.replace("\n", "").replace("\r", "").replace("\t", "").replace("\u3000", " ");
	}
}
