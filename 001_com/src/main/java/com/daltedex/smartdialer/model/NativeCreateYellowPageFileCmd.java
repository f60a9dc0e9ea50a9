package com.daltedex.smartdialer.model;

public class NativeCreateYellowPageFileCmd extends Cmd {
	@Override
	public String getId() {
		return "NativeCreateYellowPageFileCmd";
	}

	private FileInfo[] mFiles;
	private int mOptions;
	private int mResult;

	public int getResult() {
		return mResult;
	}

	public NativeCreateYellowPageFileCmd(FileInfo[] files, int options) {
		mFiles = files;
		mOptions = options;
	}

	@Override
	public void execute() {
		mResult = TEngine.createYellowPageFile(mFiles, mOptions);
	}
}
