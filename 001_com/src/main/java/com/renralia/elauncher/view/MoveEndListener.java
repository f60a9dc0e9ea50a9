package com.renralia.elauncher.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Forgets a child's move animator once the move ends or is cancelled.
 */
class MoveEndListener extends AnimatorListenerAdapter {
    final CellLayout cellLayout;
    final CellLayout.LayoutParams lp;

    MoveEndListener(CellLayout cellLayout, CellLayout.LayoutParams lp) {
        this.cellLayout = cellLayout;
        this.lp = lp;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (cellLayout.animators.get(lp) == animation) {
            cellLayout.animators.remove(lp);
        }
        lp.wasMoved = false;
    }
}
