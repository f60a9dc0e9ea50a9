/*
 * Mutable value holder: each private field has a plain getter and setter with no checks, and
 * checked is a public flag that starts false.
 */
package com.renralia.elauncher.phone;

public class SimCardInfo {
	
	public boolean checked = false;
	
	private String label;
	
	private int slot;
	
	private String text;
	
	private String number;
	
	private int type;
	
	/**
	 * Starts at -1 rather than 0, so a state that was never set can be told apart from one set to
	 * 0.
	 */
	private int state = -1;
	
	private int sendCount;

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSendCount() {
		return sendCount;
	}

	public void setSendCount(int sendCount) {
		this.sendCount = sendCount;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
}
