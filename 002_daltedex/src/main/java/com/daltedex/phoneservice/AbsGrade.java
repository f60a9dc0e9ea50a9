/*
 * A rating of a named grade type, with its float score and JSON parameters.
 */
package com.daltedex.phoneservice;

import org.json.JSONObject;

public abstract class AbsGrade implements ITracking {
	public static final String GRADE_TYPE_DIANPING = "dianping";

	public abstract String getType();

	public abstract float getRating();

	public abstract JSONObject getParams();
}
