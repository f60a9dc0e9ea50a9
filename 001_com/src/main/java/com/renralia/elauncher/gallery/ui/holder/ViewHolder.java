package com.renralia.elauncher.gallery.ui.holder;

import android.view.View;

/**
 * Holds a row's view for ViewUtils.
 */
public class ViewHolder {
    public View view;
}
