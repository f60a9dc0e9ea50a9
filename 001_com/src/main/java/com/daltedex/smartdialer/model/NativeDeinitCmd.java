package com.daltedex.smartdialer.model;

public class NativeDeinitCmd extends Cmd {
	@Override
	public String getId() {
		return "NativeDeinitCmd";
	}

	@Override
	public void execute() {
		TEngine.nativeDeinitAttr();
		TEngine.nativeDeinit();
	}
}
