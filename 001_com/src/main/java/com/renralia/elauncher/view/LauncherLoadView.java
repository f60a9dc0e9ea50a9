/*
 * Loading screen layout whose child icon spins: initLoading looks up the icon by id and starts the
 * rotation animation.
 */
package com.renralia.elauncher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renralia.haolauncher.R;

/**
 * 启动界面
 *
 */
public class LauncherLoadView extends RelativeLayout
{

    private ImageView loadingIcon = null;

    
    public LauncherLoadView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    
    public LauncherLoadView(Context context)
    {
        this(context, null);
    }

    
    public LauncherLoadView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public void initLoading()
    {
        // Must run after the children are inflated; until it does, loadingIcon is null and
        // startRotation cannot be used.
        loadingIcon = (ImageView) findViewById(R.id.img_loading_ico);

        startRotation();
    }

    /**
     * 开始旋转
     */
    public void startRotation()
    {
        // A fresh animation is loaded on each call, so calling again restarts the spin.
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_loading_rotate);
        loadingIcon.startAnimation(anim);
    }
}
