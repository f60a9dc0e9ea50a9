package com.renralia.elauncher.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pages laid side by side, one page wide each, switched by a swipe or by the screen indicator.
 */
public abstract class PagedView extends AbsWorkspace {
    /** Set when a page was added since the content was last refreshed. */
    public boolean childrenChanged;
    int currentPage;
    ScreenIndicator screenIndicator;
    private boolean scrollEnabled = true;
    private final int touchSlop;
    private float downX;
    private boolean dragging;

    public PagedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setOnHierarchyChangeListener(new PagedViewHierarchyListener(this));
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return getChildCount();
    }

    public void snapToPage(int page) {
        currentPage = Math.max(0, Math.min(page, getPageCount() - 1));
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), currentPage * getWidth());
        animator.setDuration(ANIMATION_DURATION_MS);
        animator.addListener(new PagedViewAnimatorListener(this, new PagedViewRefreshTask(this)));
        animator.start();
        if (screenIndicator != null) {
            screenIndicator.selectScreen(currentPage, true);
        }
    }

    /** Rebuilds the indicator dots for the current number of pages. */
    public void refreshPageCounts() {
        if (screenIndicator != null) {
            screenIndicator.rebuildIndicators();
            screenIndicator.updateSelection(currentPage, true);
        }
    }

    public void refreshContent(boolean animate) {
        childrenChanged = false;
        refreshPageCounts();
        if (animate) {
            snapToPage(currentPage);
        } else {
            scrollTo(currentPage * getWidth(), 0);
        }
        requestLayout();
    }

    @Override
    public void refreshContent() {
        refreshContent(false);
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(i * width, 0, (i + 1) * width, b - t);
        }
        if (changed) {
            scrollTo(currentPage * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = scrollEnabled && Math.abs(ev.getX() - downX) > touchSlop;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dx = ev.getX() - downX;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrollEnabled) {
                    scrollTo((int) (currentPage * getWidth() - dx), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (scrollEnabled && dx < -getWidth() / 4) {
                    snapToPage(currentPage + 1);
                } else if (scrollEnabled && dx > getWidth() / 4) {
                    snapToPage(currentPage - 1);
                } else {
                    snapToPage(currentPage);
                }
                return true;
            default:
                return true;
        }
    }
}
