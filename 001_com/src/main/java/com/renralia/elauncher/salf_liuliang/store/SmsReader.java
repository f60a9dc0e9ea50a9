package com.renralia.elauncher.salf_liuliang.store;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.renralia.elauncher.log.Logger;

/**
 * 接收短信工具
 */
public class SmsReader
{
	private static final String smsInboxUri = "content://sms/inbox";// 本地存储中，存储收件箱数据的数据库Uri路径
	private static String[] smsColumns = { "address", "body" };// 字段（地址、正文）

	/**
	 * 读取来自指定号码的，最新的一条短信，并返回正文
	 * 
	 * @param phone
	 *            发送短信的号码
	 */
	public static String readLatestSmsBody(Context c, String phone)
	{
		String result = "";
		try
		{
			ContentResolver cr = c.getContentResolver();
			Uri smsUri = Uri.parse(smsInboxUri);
			String[] whereArgs = { phone };
			// The address must equal phone exactly. Sorting by "date desc" puts the newest message
			// first.
			Cursor cursor = cr.query(smsUri, smsColumns, "address=?", whereArgs,
					"date desc");// 查询“地址为phone”的短信
			if (cursor.moveToFirst())// 按日期倒序，第1条即为最新的一条短信
			{
				result = cursor.getString(cursor.getColumnIndex("body"));
				Logger.log("body", result);
			}
		}
		catch (Exception e)
		{
			// Any failure, including a null cursor, yields "".
			result = "";
		}

		return result;
	}

}
