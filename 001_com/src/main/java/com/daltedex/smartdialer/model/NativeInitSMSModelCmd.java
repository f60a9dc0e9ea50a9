/*
 * Cmd whose execute passes the stored FileInfo to TEngine.nativeInitSMSModel; it keeps no result.
 */
package com.daltedex.smartdialer.model;

public class NativeInitSMSModelCmd extends Cmd {
	@Override
	public String getId() {
		return "NativeInitSMSModelCmd";
	}

	private FileInfo mFile;
	
	public NativeInitSMSModelCmd(FileInfo file) {
		mFile = file;
	}
	
	@Override
	public void execute() {
		TEngine.nativeInitSMSModel(mFile);
	}
}
