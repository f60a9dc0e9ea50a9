package com.renralia.elauncher.salf_liuliang.store;

import com.renralia.elauncher.log.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 流量解析的核心工具类
 */
public final class TrafficParser {

	/**
	 * 重载，该方法返回int型流量
	 * 
	 * @param origin
	 *            流量相关的原始字符串
	 * @param anchor
	 *            锚点，获取流量的正则表达式
	 * @param precursor
	 *            前驱字符串，流量数字前面的字符
	 * @return 换算后的流量大小
	 */
	public static int parseTrafficInt(String origin, String anchor,
			String precursor) {

		// An empty string means the anchor did not match, and the result is then 0.
		String target = findFirstMatch(origin, anchor);
		Logger.log("part", target);

		int result;
		if (target.equals(""))
			result = 0;// 捕获到错误
		else {

			Matcher[] ms = buildUnitMatchers(target, precursor);
			String snum = normalizeToMb(ms, precursor);
			String sunit = detectUnit(target);

			if (!sunit.equals(""))
				snum = convertUnit(snum, sunit);

			// The cast truncates, so 3.9 becomes 3.
			result = (int) Float.parseFloat(snum);
		}
		return result;
	}

	/**
	 * 重载，该方法只返回float型流量
	 * 
	 * @param origin
	 *            流量相关的原始字符串
	 * @param anchor
	 *            锚点，获取流量的正则表达式
	 * @param precursor
	 *            前驱字符串，流量数字前面的字符
	 * @return 换算后的流量大小
	 */
	public static float parseTrafficFloat(String origin, String anchor,
			String precursor) {

		String target = findFirstMatch(origin, anchor);

		float result;
		if (target.equals(""))
			result = 0.0f;// 捕获到错误
		else {

			Matcher[] ms = buildUnitMatchers(target, precursor);
			String snum = normalizeToMb(ms, precursor);
			String sunit = detectUnit(target);

			if (!sunit.equals(""))
				snum = convertUnit(snum, sunit);

			result = Float.parseFloat(snum);
		}
		return result;
	}
	
	/**
	 * 重载，与parseTrafficFloat相同，返回float型流量
	 */
	public static float parseTrafficAmount(String origin, String anchor,
			String precursor) {

		String target = findFirstMatch(origin, anchor);

		float result;
		if (target.equals(""))
			result = 0.0f;// 捕获到错误
		else {

			Matcher[] ms = buildUnitMatchers(target, precursor);
			String snum = normalizeToMb(ms, precursor);
			String sunit = detectUnit(target);

			if (!sunit.equals(""))
				snum = convertUnit(snum, sunit);

			result = Float.parseFloat(snum);
		}
		return result;
	}
	
	/**
	 * 判断锚点正则表达式在原始文本中是否存在匹配
	 */
	public static boolean hasTrafficMatch(String origin, String anchor){
		return !findFirstMatch(origin, anchor).equals("");
	}

	/**
	 * 将流量信息字符串锚点，从原始字符串中提取出来
	 * 
	 * @param origin
	 *            流量相关的原始字符串
	 * @param anchor
	 *            锚点，获取流量的正则表达式
	 * @return 被锚点从原始字符串中提取出来的字符串，相比较所有流量相关的原始信息短很多
	 */
	private static String findFirstMatch(String origin, String anchor) {
		// Because the text is normalized first, anchor patterns must have no spaces or line breaks
		// and must use "Y" for commas and semicolons.
		String tmp = normalizeSeparators(origin);
		Pattern p = Pattern.compile(anchor);
		Matcher m = p.matcher(tmp);
		return m.find() ? m.group(0) : "";
	}

	/**
	 * 构造matcher组，依次对应K、M、G、Y
	 */
	private static Matcher[] buildUnitMatchers(String preytext,
			String precursor) {
		// precursor is a regex here and a split regex in extractNumber, so it must fit the text
		// before the digits in both places.
		String basicFormat = precursor + "[0-9]{1,}[\\.]{0,1}[0-9]{0,}";

		Pattern p;
		Matcher mK, mM, mG, mY;

		p = Pattern.compile(basicFormat + "K");
		mK = p.matcher(preytext);
		p = Pattern.compile(basicFormat + "M");
		mM = p.matcher(preytext);
		p = Pattern.compile(basicFormat + "G");
		mG = p.matcher(preytext);
		// "Y" catches a number followed by a comma or semicolon after normalization, that is, one
		// with no unit letter.
		p = Pattern.compile(basicFormat + "Y");
		mY = p.matcher(preytext);

		return new Matcher[] { mK, mM, mG, mY };
	}

	/**
	 * 将流量按不同单位，转为相同单位MB，返回新数据
	 */
	private static String normalizeToMb(Matcher[] ms, String precursor) {
		String result;

		if (ms.length != 4)/* 必须是K、M、G、Y这四种单位 */
			result = "0";
		else {
			// Units are tried in the order K, M, G, Y and the first hit wins. In MB, 512K gives
			// 0.5, 3.5M gives 3.5, 2G gives 2048.0, and a unitless number is divided by 1024.
			String s = extractNumber(ms[0], precursor, "K");
			float number;
			// A matched value of exactly "0" looks the same as no match, so it falls through to
			// the next unit.
			if (s.equals("0")) {
				s = extractNumber(ms[1], precursor, "M");

				if (s.equals("0")) {
					s = extractNumber(ms[2], precursor, "G");
					if (s.equals("0"))
						number = Float.parseFloat(extractNumber(ms[3],
								precursor, "Y")) / 1024;
					else
						number = Float.parseFloat(s) * 1024;
				} else
					number = Float.parseFloat(s);
			} else
				number = Float.parseFloat(s) / 1024;

			result = String.valueOf(number);

		}
		return result;
	}

	/**
	 * 利用正则表达式，根据指定的流量表示方式，从一串包涵”精确兆级流量等信息“的文字中提取相应的数字
	 * 
	 * @param m
	 *            匹配器
	 * @param precursor
	 *            描述流量数字的正则字符串
	 * @return 若匹配成功，则返回数字字符串，如3;若匹配错误，则返回字符串0
	 */
	private static String extractNumber(Matcher m, String precursor,
			String anchor) {
		String result;

		if (m.find())
			result = m.group(0).split(precursor)[1].split(anchor)[0];
		else
			result = "0";

		return result;
	}

	/**
	 * 将原始短信中的换行、分号、逗号、空格等字符统一替换，以便正则表达式处理
	 * 
	 * @param origin
	 *            流量相关的原始字符串
	 * @return 将常见字符串替换过的字符串
	 */
	private static String normalizeSeparators(String origin) {
		String result;
		// A line break followed by a space must be replaced before lone \r, \n and spaces are
		// removed, or it would vanish. For example, "共 30M，已用" becomes "共30MY已用".
		String tmp = origin.replace("\r\n ", "X");
		
		tmp = tmp.replace("；", "Y");
		tmp = tmp.replace("，", "Y");
		tmp = tmp.replace(";", "Y");
		tmp = tmp.replace(",", "Y");

		tmp = tmp.replace("\n", "");
		tmp = tmp.replace("\r", "");
		result = tmp.replace(" ", "");
		return result;
	}

	/**
	 * 将形式为3M的一串字符串中，3M安装指定的单位换算后，将纯数字字符串返回，
	 * 
	 * @param snum
	 *            形如3M的含有流量数字的字符串
	 * @param sunit
	 *            需要换算的单位，大写字母
	 * @return 只有纯数字的转换后字符串
	 */
	private static String convertUnit(String snum, String sunit) {
		// A unit label scales the MB value again: M by 1024 and G by 1024×1024. K, other labels or
		// none leave snum unchanged. For example, 2.0 with G gives 2097152.0.
		String result;
		if (!sunit.equals(""))
			if (sunit.equals("M"))
				result = String.valueOf(Float.parseFloat(snum) * 1024);
			else if (sunit.equals("G"))
				result = String.valueOf(Float.parseFloat(snum) * 1024 * 1024);
			else if (sunit.equals("K"))
				result = snum;
			else
				result = snum;
		else
			result = snum;
		return result;
	}

	/**
	 * 自动检测原始字符串中流量数据所用的单位
	 * 
	 * @param preytext
	 *            流量相关的原始字符串
	 * @return “K”、"M"、"G"或空字符串，全部是大写字母
	 */
	private static String detectUnit(String preytext) {
		String result;

		// Only parenthesized labels count. "(MB)" is checked before "(M)", and both give "M".
		Pattern pMB = Pattern.compile("\\(MB\\)");// 正则表达式里的几个特殊字符，不可直接用在字符串里，必须加“\\”
		Pattern pM = Pattern.compile("\\(M\\)");// 正则表达式里的几个特殊字符，不可直接用在字符串里，必须加“\\”
		Pattern pG = Pattern.compile("\\(GB\\)");// 正则表达式里的几个特殊字符，不可直接用在字符串里，必须加“\\”
		Pattern pK = Pattern.compile("\\(KB\\)");// 正则表达式里的几个特殊字符，不可直接用在字符串里，必须加“\\”

		Matcher mMB = pMB.matcher(preytext);
		Matcher mM = pM.matcher(preytext);
		Matcher mG = pG.matcher(preytext);
		Matcher mK = pK.matcher(preytext);

		if (mMB.find())
			result = "M";
		else if (mM.find())
			result = "M";
		else if (mG.find())
			result = "G";
		else if (mK.find())
			result = "K";
		else
			result = "";// 实际上这是错误的

		return result;
	}

}
