/*
 * Watches the search box of CityAddActivity and, after any edit, hides the no-result text and
 * shows the city list again. It writes the activity's package-visible view fields directly, so
 * bindViews must have run first.
 */
package com.renralia.weather;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {

	final CityAddActivity activity;
	
	SearchTextWatcher(CityAddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 重新输入时隐藏"无结果"提示，恢复列表显示
		if (activity.noResultView.getVisibility() == View.VISIBLE) {
			activity.noResultView.setVisibility(View.GONE);
			activity.cityList.setVisibility(View.VISIBLE);
		}
	}
}
