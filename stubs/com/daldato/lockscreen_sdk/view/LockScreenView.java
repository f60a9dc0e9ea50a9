/*
 * Stand-in for the missing lock-screen SDK (com.daldato.lockscreen_sdk): the base of a lock view;
 * it keeps the mediator that unlocks.
 */
package com.daldato.lockscreen_sdk.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.daldato.lockscreen_sdk.LockScreenMediator;

public class LockScreenView extends FrameLayout {
    protected LockScreenMediator mMediator;

    public LockScreenView(Context context, LockScreenMediator controlListener) {
        super(context);
        mMediator = controlListener;
    }
}
