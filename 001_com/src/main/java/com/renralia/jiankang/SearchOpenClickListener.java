/*
 * Enters search mode on the laboratory assistant screen. It hides the title, focuses the input and
 * forces the soft keyboard up. It then shows the search button and fills the list with the common
 * entries from buildCommonList. LaboratoryAssistantHandler case 4 rebuilds the same list when a
 * search finds nothing.
 */
package com.renralia.jiankang;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.renralia.haolauncher.R;

class SearchOpenClickListener implements View.OnClickListener
{

    private final LaboratoryAssistantActivity activity;

    SearchOpenClickListener(LaboratoryAssistantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        LaboratoryAssistantActivity.isSearching = true;
        // 将标题隐藏
        activity.findViewById(R.id.title_name).setVisibility(View.GONE);
        // 输入框获取光标事件
        LaboratoryAssistantActivity.searchInput.setFocusable(true);
        LaboratoryAssistantActivity.searchInput.setFocusableInTouchMode(true);
        LaboratoryAssistantActivity.searchInput.requestFocus();

        // 弹出软键盘
        InputMethodManager inputManager = (InputMethodManager) activity
            .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(LaboratoryAssistantActivity.searchInput, InputMethodManager.SHOW_FORCED);
        // Records whether the input method manager reports itself active right after the show
        // request.
        LaboratoryAssistantActivity.inputMethodActive = inputManager.isActive();
        // 将搜索按钮显示
        LaboratoryAssistantActivity.searchButton.setVisibility(View.VISIBLE);

        // 生成基础列表 并 显示
        LaboratoryAssistantActivity.listItems = activity.buildCommonList();
        LaboratoryAssistantActivity.commonAdapter = new LaboratoryAssistantCommonSubListAdapter(activity,
                LaboratoryAssistantActivity.listItems);
        LaboratoryAssistantActivity.listView.setAdapter(LaboratoryAssistantActivity.commonAdapter);
    }

}
