package com.daltedex.smartdialer.model;

public class NativeSetScopeCmd extends Cmd {
	@Override
	public String getId() {
		return "NativeSetScopeCmd";
	}

	private int[] mIds;

	public NativeSetScopeCmd(int[] ids) {
		mIds = ids;
	}

	@Override
	public void execute() {
		TEngine.setScope(mIds);
	}
}
