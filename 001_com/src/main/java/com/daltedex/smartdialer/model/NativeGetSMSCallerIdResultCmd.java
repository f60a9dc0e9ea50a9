/*
 * Wraps TEngine.nativeGetSMSCallerIdResult as a Cmd; execute looks up the stored number, and
 * getResult returns null until execute has run.
 */
package com.daltedex.smartdialer.model;

public class NativeGetSMSCallerIdResultCmd extends Cmd {
	@Override
	public String getId() {
		return "NativeGetSMSCallerIdResultCmd";
	}

	private String mNumber;
	
	private String mResult;
	
	public String getResult() {
		return mResult;
	}
	
	public NativeGetSMSCallerIdResultCmd(String number) {
		mNumber = number;
	}
	
	@Override
	public void execute() {
		mResult = TEngine.nativeGetSMSCallerIdResult(mNumber);
	}
}
