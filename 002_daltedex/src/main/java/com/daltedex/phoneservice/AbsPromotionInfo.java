/*
 * A promotion tip with a preferred color and short and long text.
 */
package com.daltedex.phoneservice;

public abstract class AbsPromotionInfo implements ITracking {
	public abstract int preferredColor();

	public abstract String getShortTip();

	public abstract String getLongTip();
}
