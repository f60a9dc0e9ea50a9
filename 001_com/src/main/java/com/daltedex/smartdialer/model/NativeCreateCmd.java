/*
 * Wraps TEngine.nativeCreate as a Cmd: the constructor stores the raw number and roaming flag,
 * execute makes the call, and getResult returns the int it produced.
 */
package com.daltedex.smartdialer.model;

public class NativeCreateCmd extends Cmd {
	@Override
	public String getId() {
		return "NativeCreateCmd";
	}

	private String mRaw;
	
	private boolean mIsRoaming;
	
	private int mResult;
	
	public int getResult() {
		return mResult;
	}
	
	public NativeCreateCmd(String raw, boolean isRoaming) {
		mRaw = raw;
		mIsRoaming = isRoaming;
	}
	
	@Override
	public void execute() {
		mResult = TEngine.nativeCreate(mRaw, mIsRoaming);
	}
}
