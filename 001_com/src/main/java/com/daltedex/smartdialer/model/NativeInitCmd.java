package com.daltedex.smartdialer.model;

public class NativeInitCmd extends Cmd {
	@Override
	public String getId() {
		return "NativeInitCmd";
	}

	@Override
	public void execute() {
		// The engine's classes are registered before the engine itself starts.
		TEngine.nativeRegisterClass();
		TEngine.nativeInit();
	}
}
