package com.renralia.elauncher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renralia.elauncher.IconCache;
import com.renralia.elauncher.model.ShortcutInfo;
import com.renralia.elauncher.utils.IconBackgroundPicker;
import com.renralia.elauncher.utils.ThemedIconBackgroundPicker;
import com.renralia.haolauncher.R;

/**
 * A desktop tile (layout application): icon, label and unread badge on a background picked by
 * the tile's style.
 */
public class Shortcut extends FrameLayout {
    private IconView iconView;
    private TextView titleView;
    private TextView badgeView;

    public Shortcut(Context context) {
        super(context);
    }

    public Shortcut(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Shortcut(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (IconView) findViewById(R.id.shortcut_icon);
        titleView = (TextView) findViewById(R.id.shortcut_title);
        badgeView = (TextView) findViewById(R.id.shortcut_badge);
        setOnKeyListener(new ShortcutKeyListener());
    }

    /** Shows the item; the label shown is kept as the item's label. */
    public void bind(AbsWorkspace workspace, ShortcutInfo info, IconCache iconCache) {
        setTag(info);
        info.label = info.title != null ? info.title : "";
        titleView.setText(info.label);
        info.getIcon(iconCache);
        Bitmap icon = info.getDisplayIcon();
        if (icon == null) {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.hll_ico_def_face);
        }
        iconView.setImageDrawable(new IconDrawable(getResources(), icon));
        Drawable background = IconBackgroundPicker.getIconBackground(getContext(), info.appStyle).normalIcon;
        if (background == null) {
            background = ThemedIconBackgroundPicker.getIconBackground(getContext(), info.appStyle).normalIcon;
        }
        setBackgroundDrawable(background);
        setFocusable(true);
    }

    public void setUnreadCount(int count) {
        if (count > 0) {
            badgeView.setText(String.valueOf(count));
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }
}
