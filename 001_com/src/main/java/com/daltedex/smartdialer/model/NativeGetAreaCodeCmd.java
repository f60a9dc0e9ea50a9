/*
 * Wraps TEngine.nativeGetAreaCode as a Cmd; execute queries the stored handle, and getResult
 * returns null until execute has run.
 */
package com.daltedex.smartdialer.model;

public class NativeGetAreaCodeCmd extends Cmd {
	@Override
	public String getId() {
		return "NativeGetAreaCodeCmd";
	}

	private int mObj;
	
	private String mResult;
	
	public String getResult() {
		return mResult;
	}
	
	public NativeGetAreaCodeCmd(int obj) {
		mObj = obj;
	}
	
	@Override
	public void execute() {
		mResult = TEngine.nativeGetAreaCode(mObj);
	}
}
