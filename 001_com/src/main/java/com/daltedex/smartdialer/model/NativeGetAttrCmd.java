/*
 * Wraps TEngine.nativeGetAttr as a Cmd; execute passes the stored handle and attribute type, and
 * getResult returns null until execute has run.
 */
package com.daltedex.smartdialer.model;

public class NativeGetAttrCmd extends Cmd {
	@Override
	public String getId() {
		return "NativeGetAttrCmd";
	}

	private int mObj;
	
	private int mType;
	
	private String mResult;
	
	public String getResult() {
		return mResult;
	}
	
	public NativeGetAttrCmd(int obj, int type) {
		mObj = obj;
		mType = type;
	}
	
	@Override
	public void execute() {
		mResult = TEngine.nativeGetAttr(mObj, mType);
	}
}
