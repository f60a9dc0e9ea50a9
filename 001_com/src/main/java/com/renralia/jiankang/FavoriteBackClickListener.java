/*
 * Finishes the FavoriteActivity it was given whenever the view it is attached to is clicked.
 */
package com.renralia.jiankang;

import android.view.View;

/**
 * 我的收藏页面返回键监听器。
 */
class FavoriteBackClickListener implements View.OnClickListener {
    FavoriteActivity activity;

    FavoriteBackClickListener (FavoriteActivity aty)
    {
        this.activity = aty;
    }

    @Override
    public void onClick(View v) {

        this.activity.finish();
    }

}
