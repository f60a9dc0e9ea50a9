package com.daltedex.smartdialer.model;

public class NativeCloseYellowPageFileCmd extends Cmd {
	@Override
	public String getId() {
		return "NativeCloseYellowPageFileCmd";
	}

	private int mId;

	public NativeCloseYellowPageFileCmd(int id) {
		mId = id;
	}

	@Override
	public void execute() {
		TEngine.closeYellowPageFile(mId);
	}
}
