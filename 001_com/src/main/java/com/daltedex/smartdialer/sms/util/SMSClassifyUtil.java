/*
 * Maps the index of the highest-scoring class to an SMSType, returning NORMAL for any index
 * outside the six listed types, including negatives.
 */
package com.daltedex.smartdialer.sms.util;

import com.daltedex.smartdialer.sms.datastruct.SMSType;

public class SMSClassifyUtil {

	/**
	 * 将短信分类的到的数字映射为短信类别
	 * 
	 * @param No
	 *            短信分类得到的概率最大的index值
	 * @return
	 */
	public static SMSType num2type(int No) {
		SMSType[] typeArray = { SMSType.NORMAL, SMSType.BALANCE, SMSType.GROUP, SMSType.EXPRESS,
				SMSType.TRAIN, SMSType.AIRPLANE };
		if (No >= typeArray.length || No < 0) {
			return typeArray[0];
		}
		return typeArray[No];
	}
}
