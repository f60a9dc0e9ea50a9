/*
 * Switches the household-remedy screen into search mode when the input is tapped. It hides the
 * title, makes the input focusable and focused, and forces the soft keyboard up. It also shows the
 * search button and hides the action button.
 */
package com.renralia.jiankang;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renralia.haolauncher.R;

class SearchInputClickListener implements View.OnClickListener
{

    private final HouseholdRemedyActivity activity;

    SearchInputClickListener(HouseholdRemedyActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.isSearching = true;
        activity.findViewById(R.id.title_name).setVisibility(View.GONE);
        // 输入框获取光标事件
        HouseholdRemedyActivity.searchInput.setFocusable(true);
        HouseholdRemedyActivity.searchInput.setFocusableInTouchMode(true);
        HouseholdRemedyActivity.searchInput.requestFocus();

        // 弹出软键盘
        InputMethodManager inputManager = (InputMethodManager) activity
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(HouseholdRemedyActivity.searchInput, InputMethodManager.SHOW_FORCED);
        // 将搜索按钮显示
        HouseholdRemedyActivity.searchButton.setVisibility(View.VISIBLE);
        // 隐藏操作按钮
        HouseholdRemedyActivity.actionButton.setVisibility(View.GONE);
    }

}
