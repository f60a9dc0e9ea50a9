/*
 * Holds one missed-call row: caller name, number, number of missed calls and the row's ImageView.
 * It has plain getters and setters with no checks, so each field stays null or zero until set.
 */
package com.renralia.elauncher.phone;

import android.widget.ImageView;

/**
 * 未接来电列表中元素、行（电话记录）所拥有的属性
 *
 */
public class MissCallItem {
	private String name; //呼叫人名字
	private String number; //电话号码
	private int count; //未接来电数
	private ImageView avatar; //列表图标

	public void setName(String name) {
		this.name = name;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setAvatar(ImageView avatar) {
		this.avatar = avatar;
	}
	
	public String getName() {
		return name;
	}
	public String getNumber() {
		return number;
	}
	public int getCount() {
		return count;
	}
	public ImageView getAvatar() {
		return avatar;
	}
}
