/*
 * Builds the version string expected on a model's first line: the type's toString, an underscore
 * and a fixed number, e.g. SIMPLE_RULE_LR with "0.3". A null or any other type yields
 * INVALID_MODEL's string.
 */
package com.daltedex.smartdialer.sms.util;

import com.daltedex.smartdialer.sms.datastruct.SMSModelType;

/**
 * getSMSmodelVersion 获得model 的version
 * */
public class SMSModelVersionUtil {

	private static String getLRVersion() {
		return String.format("%s_%s", SMSModelType.SIMPLE_RULE_LR.toString(),"0.3");
	}
	
	private static String getNBVersion() {
		return String.format("%s_%s", SMSModelType.WORD_VECTOR_NB.toString(),"0.2");
	}

	public static String getSMSmodelVersion(SMSModelType modeltype) {
		if (modeltype == null) {
			return SMSModelType.INVALID_MODEL.toString();
		}
		if (modeltype.equals(SMSModelType.SIMPLE_RULE_LR)) {
			return getLRVersion();
		}else if (modeltype.equals(SMSModelType.WORD_VECTOR_NB)) {
			return getNBVersion();
		}
		return SMSModelType.INVALID_MODEL.toString();
	}
}
