package com.renralia.elauncher.salf_liuliang.store;

import android.content.Context;

import com.renralia.elauncher.log.Logger;
import com.renralia.elauncher.salf_liuliang.model.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OperatorTrafficParser
{
	/**
	 * 获取运营商服务号码
	 */
	public static final String getServiceNumber(Context c)
	{
		// These names must equal the ones SimUtils.getSimOperatorName returns. An unknown or unset
		// operator gives "".
		String operator = PrefsUtils.getString(c, Constants.OPERATOR_NAME);
		if (operator.equals("中国移动"))
			return "10086";
		else if (operator.equals("中国电信"))
			return "10001";
		else if (operator.equals("中国联通"))
			return "10010";
		else
			return "";
	}
	
	/**
	 * 解析移动剩余信息
	 */
	public static final String parseMobileRemainingText(Context c,	String raw)
	{
		Logger.log("10086:" + raw);

		String result = "";
		// These patterns run on the raw SMS text without separator normalization, so spaces or
		// line breaks inside the phrase prevent a match.
		String patternCloset = "国内通用流量共[0-9]{0,}[A-Z]{1,2}.{0,}现已使用完毕";
		String patternSurplus = "国内通用流量共[0-9]{0,}[A-Z]{1,2}.{0,}已使用[0-9]{0,}.{0,}[0-9]{0,}[A-Z]{1,2}.{1,2}还剩余[0-9]{1,}.{0,1}[0-9]{0,}[A-Z]{1,2}";

		Pattern p = Pattern.compile(patternCloset);
		Matcher m = p.matcher(raw);

		// The capped pattern wins over the surplus one. If neither matches, "liuliang_over" is
		// left unchanged and "" is returned.
		if (m.find())
		{
			// 用户流量封顶
			PrefsUtils.setBoolean(c, "liuliang_over", true);
			result = m.group(0);
		}
		else
		{
			// 用户流量剩余
			p = Pattern.compile(patternSurplus);
			m = p.matcher(raw);
			// With several surplus matches, the last one is returned.
			while (m.find())
			{
				PrefsUtils.setBoolean(c, "liuliang_over", false);
				result = m.group(0);
			}
		}
		return result;
	}

	/**
	 * 解析移动总流量
	 */
	public static final int parseMobileTotal(String raw)
	{
		int result = 0;

		String patternT1 = "流量共[0-9]{1,}GB";
		String patternT2 = "流量共[0-9]{0,}M";

		Pattern p1 = Pattern.compile(patternT1);
		Pattern p2 = Pattern.compile(patternT2);

		Matcher m1 = p1.matcher(raw);
		Matcher m2 = p2.matcher(raw);

		// GB is tried before M, and substring(2) plus the split keep the digits after "共":
		// "流量共2GB" gives 2048. A total with a decimal point matches neither pattern and gives 0.
		if (m1.find())
			result = Integer.parseInt(m1.group(0).substring(2).split("共")[1].split("GB")[0]) * 1024;
		else if (m2.find())
			result = Integer.parseInt(m2.group(0).substring(2).split("共")[1].split("M")[0]);
		return result;
	}
	
	/**
	 * 解析移动已用流量
	 */
	public static final float parseMobileUsed(String raw)
	{
		float result = 0;
		String patternR1 = "已使用[0-9]{1,}.{0,1}[0-9]{0,}KB";
		String patternR2 = "已使用[0-9]{1,}.{0,1}[0-9]{0,}M";
		String pattern3 = "已使用[0-9]{1,}.{0,1}[0-9]{0,}GB";

		Pattern tpr1 = Pattern.compile(patternR1);
		Pattern tpr2 = Pattern.compile(patternR2);
		Pattern tpr3 = Pattern.compile(pattern3);

		Matcher m1 = tpr1.matcher(raw);
		Matcher m2 = tpr2.matcher(raw);
		Matcher m3 = tpr3.matcher(raw);

		// Results are in MB: "已使用512KB" gives 0.5 and "已使用1.5GB" gives 1536.0. The dot in the
		// patterns matches any single character.
		if (m1.find())
			result = Float.parseFloat(m1.group().split("用")[1].split("KB")[0]) / 1024;
		else if (m2.find())
			result = Float.parseFloat(m2.group().split("用")[1].split("M")[0]);
		else if (m3.find())
			result = Float.parseFloat(m3.group().split("用")[1].split("GB")[0]) * 1024;
		return result;
	}
	
	/**
	 * 解析电信剩余流量
	 */
	public static final String parseTelecomRemainingText(String raw)
	{
		String result = "";
		Logger.log("10001:" + raw);

		String patternSurplus = "免[0-9]{1,}[A-Z]{1,2}共[0-9]{1,}[A-Z]{1,2}.{1,2}已用[0-9]{1,}.{0,1}[0-9]{0,}[A-Z]{1,2}";

		Pattern p = Pattern.compile(patternSurplus);
		Matcher m = p.matcher(raw);

		if (m.find())
			result = m.group(0);
		return result;
	}
	
	/**
	 * 解析电信总流量
	 */
	public static final int parseTelecomTotal(String raw)
	{
		int result = 0;

		String patternTR = "免[0-9]{1,}[A-Z]{1,2}共[0-9]{1,}M";
		String patternTRE = "免[0-9]{1,}[A-Z]{1,2}共[0-9]{1,}GB";
		String patternTM = "免[0-9]{1,}[A-Z]{1,2}共[0-9]{1,}KB";

		Pattern tpr = Pattern.compile(patternTR);
		Pattern tpre = Pattern.compile(patternTRE);
		Pattern tpm = Pattern.compile(patternTM);

		Matcher m1 = tpr.matcher(raw);
		Matcher m2 = tpre.matcher(raw);
		Matcher m3 = tpm.matcher(raw);

		// The M pattern also matches "…MB". KB uses integer division, so "免10M共1500KB" gives 1.
		if (m1.find())
			result = Integer.parseInt(m1.group(0).substring(2).split("共")[1].split("M")[0]);
		else if (m2.find())
			result = Integer.parseInt(m2.group(0).substring(2).split("共")[1].split("GB")[0]) * 1024;
		else if (m3.find())
			result = Integer.parseInt(m3.group(0).substring(2).split("共")[1].split("KB")[0]) / 1024;
		return result;
	}
	
	/**
	 * 解析电信已用流量
	 */
	public static final float parseTelecomUsed(String raw)
	{
		float result = 0;

		String patternR1 = "已用[0-9]{0,}.{0,1}[0-9]{0,}KB";
		String patternR2 = "已用[0-9]{0,}.{0,}[0-9]{0,}M";
		String pattern3 = "已用[0-9]{0,}.{0,}[0-9]{0,}GB";

		Pattern tpr1 = Pattern.compile(patternR1);
		Pattern tpr2 = Pattern.compile(patternR2);
		Pattern tpr3 = Pattern.compile(pattern3);

		Matcher m1 = tpr1.matcher(raw);
		Matcher m2 = tpr2.matcher(raw);
		Matcher m3 = tpr3.matcher(raw);

		if (m1.find())
			result = Float.parseFloat(m1.group().split("用")[1].split("KB")[0]) / 1024;
		else if (m2.find())
			result = Float.parseFloat(m2.group().split("用")[1].split("M")[0]);
		else if (m3.find())
			result = Float.parseFloat(m3.group().split("用")[1].split("GB")[0]) * 1024;

		return result;
	}
	
	/**
	 * 解析联通剩余流量
	 */
	public static final String parseUnicomRemainingText(String raw)
	{
		Logger.log("10010:" + raw);

		String result = "";
		String patternSurplus = "上网流量\\([0-9]{1,}.{0,1}[0-9]{0,}[A-Z]{1,2}\\)";
		String patternDiscount = "优惠已用[0-9]{1,}.{0,1}[0-9]{0,}[A-Z]{1,2}";

		Pattern p1 = Pattern.compile(patternSurplus);
		Pattern p2 = Pattern.compile(patternDiscount);

		Matcher m1 = p1.matcher(raw);
		Matcher m2 = p2.matcher(raw);

		// The discount part is appended only after a surplus match. Without one the result is ""
		// even if a discount part exists.
		if (m1.find())
		{
			Logger.log("find1", "");
			result = m1.group(0);
			if (m2.find())
			{
				Logger.log("find2", result);
				result += m2.group(0);
			}
		}
		return result;
	}
	
	
	/**
	 * 解析联通总流量
	 */
	public static final int parseUnicomTotal(String raw)
	{
		int result = 0;

		String patternM = "上网流量\\([0-9]{1,}.{0,1}[0-9]{0,}MB\\)";
		String patternGB = "上网流量\\([0-9]{1,}.{0,1}[0-9]{0,}GB\\)";

		Pattern p1 = Pattern.compile(patternM);
		Pattern p2 = Pattern.compile(patternGB);

		Matcher m1 = p1.matcher(raw);
		Matcher m2 = p2.matcher(raw);

		// substring(2) leaves "流量(…", and splitting on "量(" keeps the number. A GB value is
		// multiplied before the cast, so "上网流量(1.5GB)" gives 1536.
		if (m1.find())
			result = (int) Float.parseFloat(m1.group(0).substring(2).split("量\\(")[1].split("MB")[0]);
		else if (m2.find())
			result = (int) (Float.parseFloat(m2.group(0).substring(2).split("量\\(")[1].split("GB")[0]) * 1024);
		return result;
	}
	
	
	/**
	 * 解析联通已用流量
	 */
	public static final float parseUnicomUsed(String raw)
	{
		float result = 0;

		String patternR1 = "已用[0-9]{0,}.{0,1}[0-9]{0,}KB";
		String patternR2 = "已用[0-9]{0,}.{0,}[0-9]{0,}MB";
		String pattern3 = "已用[0-9]{0,}.{0,}[0-9]{0,}GB";

		Pattern tpr1 = Pattern.compile(patternR1);
		Pattern tpr2 = Pattern.compile(patternR2);
		Pattern tpr3 = Pattern.compile(pattern3);

		Matcher m1 = tpr1.matcher(raw);
		Matcher m2 = tpr2.matcher(raw);
		Matcher m3 = tpr3.matcher(raw);

		// Uses the same conversions as the telecom parser, but the M case needs "MB".
		if (m1.find())
			result = Float.parseFloat(m1.group().split("用")[1].split("KB")[0]) / 1024;
		else if (m2.find())
			result = Float.parseFloat(m2.group().split("用")[1].split("MB")[0]);
		else if (m3.find())
			result = Float.parseFloat(m3.group().split("用")[1].split("GB")[0]) * 1024;
		return result;
	}
}
