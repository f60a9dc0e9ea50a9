/*
 * Wraps TEngine.nativeGetFormatted as a Cmd; execute passes the stored handle and format code, and
 * getResult returns null until execute has run.
 */
package com.daltedex.smartdialer.model;

public class NativeGetFormattedCmd extends Cmd {
	@Override
	public String getId() {
		return "NativeGetFormattedCmd";
	}

	private int mObj;
	
	private int mType;
	
	private String mResult;
	
	public String getResult() {
		return mResult;
	}
	
	public NativeGetFormattedCmd(int obj, int type) {
		mObj = obj;
		mType = type;
	}
	
	@Override
	public void execute() {
		mResult = TEngine.nativeGetFormatted(mObj, mType);
	}
}
