package com.renralia.elauncher.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * Nudges a child from its cell toward a target cell and back, to hint at a reorder.
 */
public class ReorderAnimator {
    /** Maps a cell span to the pixel centre of its area. */
    public interface PositionMapper {
        void mapCellToPixel(int cellX, int cellY, int hspan, int vspan, int[] pixel);
    }

    private static final float NUDGE_FRACTION = 0.12f;
    private static final int DURATION_MS = 350;

    private final PositionMapper mapper;
    private final ArrayList<AnimatorSet> running = new ArrayList<AnimatorSet>();

    public ReorderAnimator(Context context, PositionMapper mapper) {
        this.mapper = mapper;
    }

    public void animateReorder(View child, int fromX, int fromY, int toX, int toY, int spanX, int spanY) {
        int[] from = new int[2];
        int[] to = new int[2];
        mapper.mapCellToPixel(fromX, fromY, spanX, spanY, from);
        mapper.mapCellToPixel(toX, toY, spanX, spanY, to);
        float dx = (to[0] - from[0]) * NUDGE_FRACTION;
        float dy = (to[1] - from[1]) * NUDGE_FRACTION;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(child, "translationX", 0f, dx, 0f),
                ObjectAnimator.ofFloat(child, "translationY", 0f, dy, 0f));
        set.setDuration(DURATION_MS);
        running.add(set);
        set.start();
    }

    public void cancelAll() {
        for (AnimatorSet set : running) {
            set.cancel();
        }
        running.clear();
    }
}
