/*
 * Wraps TEngine.nativeGetCallerIdResult as a Cmd: execute looks up the number given to the
 * constructor, and getResult returns the YellowPageCallerIdResult, or null before execute.
 */
package com.daltedex.smartdialer.model;

import com.daltedex.smartdialer.yellowpage.callerid.YellowPageCallerIdResult;

public class NativeGetCallerIdResultCmd extends Cmd {
	@Override
	public String getId() {
		return "NativeGetCallerIdResultCmd";
	}

	private String mNumber;
	
	private YellowPageCallerIdResult mResult;
	
	public YellowPageCallerIdResult getResult() {
		return mResult;
	}
	
	public NativeGetCallerIdResultCmd(String number) {
		mNumber = number;
	}
	
	@Override
	public void execute() {
		mResult = TEngine.nativeGetCallerIdResult(mNumber);
	}
}
