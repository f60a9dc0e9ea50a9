package com.daltedex.smartdialer.model;

public class NativeShouldBlockSMSCmd extends Cmd {
	@Override
	public String getId() {
		return "NativeShouldBlockSMSCmd";
	}

	private String mNumber;
	private int mResult;

	/** TEngine.NORMAL, SPAM or FRAUD; NORMAL until execute has run. */
	public int getResult() {
		return mResult;
	}

	public NativeShouldBlockSMSCmd(String number) {
		mNumber = number;
	}

	@Override
	public void execute() {
		mResult = TEngine.nativeShouldBlockSMS(mNumber);
	}
}
