/*
 * Shows one dot per page of a PagedView, capped at a resource-defined maximum, and highlights the
 * current page's dot. With more pages than dots, mapToVisibleIndex folds the middle pages onto the
 * center dot, and setScreen maps a clicked dot back to a page before snapping the PagedView. A
 * selection change either resets every dot at once through updateSelection or runs a chain in
 * which animateIndicatorMove animates one dot and its IndicatorAnimationListener starts the next
 * step when that animation ends. setPagedView and setLauncher must be called before dots are built
 * or animated.
 */
package com.renralia.elauncher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renralia.elauncher.ELauncher;
import com.renralia.haolauncher.R;

/**
 * 桌面屏幕指示器
 */
public class ScreenIndicator extends LinearLayout implements View.OnClickListener {
    private final static String LOG_TAG = "Launcher.DXScreenIndicator";
    private static final int ANIM_DURATION = 100;

    private ELauncher launcher;
    private PagedView pagedView = null;
    private boolean workspaceMode = false;

    /**
     * Visible dot index shown as selected; -1 means none yet, which makes animateToScreen jump
     * instead of animating.
     */
    public int currentIndex = -1;
    /**
     * Dot last given the selected image by a running chain; cleared when the chain reaches its
     * target.
     */
    private ImageView activeView = null;
    private LayoutInflater inflater;
    private OnTouchListener touchListener;
    boolean animating = false;
    public int screenCount = 9;
    private boolean interceptTouch = false;
    /**
     * Replaced in both constructors by config_indicatorMaxScreecount.
     */
    private int maxIndicators = 9;
    private final static int HOME_TAG = 1001;
    private boolean showHomeIcon = false;
    

    public ScreenIndicator(Context context) {
        super(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        maxIndicators = context
                .getResources()
                .getInteger(R.integer.config_indicatorMaxScreecount);
    }

    public ScreenIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        maxIndicators = context
                .getResources()
                .getInteger(R.integer.config_indicatorMaxScreecount);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            if (touchListener.onTouch(this, event))
                return false;
        }
        return super.dispatchTouchEvent(event);
    }
    

    /**
     * 屏蔽touch事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouch || super.onInterceptTouchEvent(ev);
    }


    /**
     * Kept locally rather than passed to super, so the listener is consulted only in
     * dispatchTouchEvent.
     */
    @Override
    public void setOnTouchListener(OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setLauncher(ELauncher launcher) {
        this.launcher = launcher;
    }

    public void setPagedView(PagedView pg) {
        this.pagedView = pg;
        // Home-icon handling in updateHomeIcon and the image setters applies only in workspace
        // mode.
        if(pagedView instanceof Workspace) workspaceMode = true;
    }

    /**
     * screen is a page number; both paths map it to a dot.
     */
    public void selectScreen(int screen, boolean animate) {
        if (animate) animateToScreen(screen);
        else updateSelection(screen, true);
    }

    /**
     * 通过数据模型screen，经过mapToVisibleIndex方法，转化为TextView 坐标位置 index
     */
    public void animateToScreen(int screen) {
        int index = mapToVisibleIndex(screen);
        int maxIndex = getChildCount() - 1;
        // invalid
        if (index < 0 || index > maxIndex) return;
        int minIndex = 0;

        // With no valid current dot there is nothing to animate from, so the selection is set
        // directly.
        if (currentIndex < minIndex || currentIndex > maxIndex) {
            updateSelection(index, true);
            return;
        }
        if (currentIndex != index) {
            animating = true;
            // For a move from dot 2 to dot 5 this starts animateIndicatorMove(2, 2, 5); the field
            // takes the target at once, before the animation ends.
            animateIndicatorMove(currentIndex, currentIndex, index);
            currentIndex = index;
        }
    }
    
    /**
     * With mapIndices false, screen is already a dot index, as when the animation listener passes
     * its target.
     */
    public void updateSelection(int screen, boolean mapIndices) {
        int index = mapIndices ? mapToVisibleIndex(screen) : screen;
        int maxIndex = getChildCount() - 1;
        if (index < 0 || index > maxIndex) return;

        for (int i = 0, isize = getChildCount(); i < isize; i++) {
            ImageView box = (ImageView) getChildAt(i);
            box.clearAnimation();
            // 通过index确定位置，取消其他position的活动状态，next status
            if (i != index) {
                setUnselectedImage(box);
            } else {
                // current index, i==index
                setSelectedImage(box, i);
            }
        }
        currentIndex = index;
        invalidate();
    }

    // 根据activeView前后index的位置
    private void animateIndicatorMove(final int activeIndex, final int currentIndex, final int selectedIndex) {
        if (activeIndex < selectedIndex && currentIndex > selectedIndex) {
            animating = false;
            return;
        }
        if (activeIndex > selectedIndex && currentIndex < selectedIndex) {
            animating = false;
            return;
        }
        // n --&gt; n+1 / n --&gt; n-1
        if (Math.abs(activeIndex - selectedIndex) == 1) {
            animateIndicatorStep(activeIndex, selectedIndex);
        }
        // a --&gt; b 非常间间隔的屏幕index
        else if (currentIndex == selectedIndex) {
            // 动画结束
            // load the 'to' indicator
            final ImageView active = (ImageView) getChildAt(selectedIndex);
            activeView = active;
            setSelectedImage(active, selectedIndex);
            // prepare the 'to' animation and split the animation by number of
            // indicators in between
            Animation toAnim = AnimationUtils.loadAnimation(launcher.getBaseContext(), R.anim.screen_indicator_to);
            // This branch only runs for moves longer than one dot, so the duration is
            // ANIM_DURATION * 3 divided by the distance, e.g. 300 / 3 = 100 ms for dot 2 to dot 5.
            toAnim.setDuration(Math.abs(activeIndex - selectedIndex) == 1 ? ANIM_DURATION / Math.abs(activeIndex - selectedIndex) : ANIM_DURATION * 3 / Math.abs(activeIndex - selectedIndex));
            toAnim.setAnimationListener(new IndicatorAnimationListener(active, activeIndex, currentIndex, selectedIndex));
            toAnim.setInterpolator(new AccelerateInterpolator());
            active.startAnimation(toAnim);
        } else {
            ImageView active = (ImageView) getChildAt(currentIndex);
            // On the first step of a chain, a dot left selected by an earlier chain is reset.
            if (currentIndex == activeIndex && activeView != null && activeView != active) setUnselectedImage(activeView);
            // animate the 'from' indicator
            if (null != active) {
                activeView = active;

                // save the current width/height of the view for scaling
                // calculation
                int width = active.getWidth(), height = active.getHeight();

                setSelectedImage(active, currentIndex);

                Animation fromAnim;
                // Shrinks the dot to three quarters about its center; the step lasts ANIM_DURATION
                // divided by the distance in integer division, e.g. 100 / 3 = 33 ms.
                fromAnim = new ScaleAnimation(1, 0.75f, 1, 0.75f, width / 2, height / 2);
                Animation.AnimationListener listener = new IndicatorAnimationListener(active, activeIndex, currentIndex, selectedIndex);

                // split the animation by number of indicators in between
                AnimationSet mSet = new AnimationSet(true);
                mSet.addAnimation(fromAnim);
                mSet.setAnimationListener(listener);
                mSet.setDuration(ANIM_DURATION / Math.abs(activeIndex - selectedIndex));
                active.startAnimation(mSet);
            }

        }
    }

    /**
     * Moves the highlight one dot: the old dot plays screen_indicator_from with a
     * FromAnimationListener, while the new dot is selected and plays screen_indicator_to. Both
     * animations load with launcher as the Context, so setLauncher must have been called.
     */
    private void animateIndicatorStep(final int activeIndex, final int selectedIndex) {
        ImageView active = (ImageView) getChildAt(activeIndex);

        activeView = active;

        final ImageView toActive = active;

            Animation fromAnim = AnimationUtils.loadAnimation(launcher, R.anim.screen_indicator_from);
            fromAnim.setDuration(ANIM_DURATION);
            fromAnim.setInterpolator(new AccelerateInterpolator());

            fromAnim.setAnimationListener(new FromAnimationListener(this, toActive));
            toActive.startAnimation(fromAnim);
        active = (ImageView) getChildAt(selectedIndex);
        activeView = active;
        setSelectedImage(active,selectedIndex);

        Animation toAnim = AnimationUtils.loadAnimation(launcher, R.anim.screen_indicator_to);
        toAnim.setDuration(ANIM_DURATION);
        toAnim.setInterpolator(new AccelerateInterpolator());
        // Passing the target as both current and target makes the end handler call
        // updateSelection, which resets all dots.
        toAnim.setAnimationListener(new IndicatorAnimationListener(active, activeIndex, selectedIndex, selectedIndex));
        active.startAnimation(toAnim);
    }

    /**
     * Holds one step of a chain; its end handler either starts the next step or finishes the move.
     */
    private final class IndicatorAnimationListener implements Animation.AnimationListener {
        ImageView view;
        int startIndex;
        int currentIndex;
        int targetIndex;

        private IndicatorAnimationListener(ImageView v, int start, int current, int target) {
            this.view = v;
            startIndex = start;
            currentIndex = current;
            targetIndex = target;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // not selectedIndex?
            if (currentIndex != targetIndex) {
                // 继续n --&gt; n+1 / n --&gt; n-1
                animateIndicatorMove(startIndex, startIndex < targetIndex ? currentIndex + 1 : currentIndex - 1, targetIndex);
                int width = view.getWidth(), height = view.getHeight();
                setUnselectedImage(view);


                // 放大动画
                Animation restoreAnim = new ScaleAnimation(1.5f, 1, 1.5f, 1, width / 2, height / 2);
                AnimationSet mSet = new AnimationSet(true);
                mSet.addAnimation(restoreAnim);
                mSet.setDuration(Math.abs(startIndex - targetIndex) == 1 ? ANIM_DURATION / Math.abs(startIndex - targetIndex) : ANIM_DURATION * 3 / Math.abs(startIndex - targetIndex));
                view.startAnimation(mSet);
            } else {
                // The target is already a dot index, so it is not mapped again.
                updateSelection(targetIndex, false);
                activeView = null;
            }
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // no-op
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // no-op
        }
    }

    /**
     * Rebuilds all dots from the PagedView's page count and current page; e.g. 12 pages with a
     * maximum of 9 give 9 dots.
     */
    public void rebuildIndicators() {
        removeAllViews();
        int screen = getCurrentIndex();
        int count = getVisibleCount();
        currentIndex = screen;
        for (int i = 0; i < count; i++)
            addIndicatorView(false);
        updateHomeIcon();
        // The current dot is highlighted only if it is one of the new dots.
        if (screen < count) setSelectedImage((ImageView) getChildAt(screen), screen);
    }

    /**
     * Moves the home marker to dot 0: a dot elsewhere tagged HOME_TAG loses the tag and gets the
     * plain image, then dot 0 is tagged and gets the large home image if the current visible index
     * is 0, else the small one.
     */
    public void updateHomeIcon() {
        if(!workspaceMode || !showHomeIcon) return;
        for (int i = 0, isize = getChildCount(); i < isize; i++) {
            ImageView iv = (ImageView)getChildAt(i);
            if(iv.getTag() != null && ((Integer)iv.getTag()).intValue()==HOME_TAG){
                if(i != 0){
                    iv.setTag(null);
                    if(0 != 0) iv.setImageDrawable(null);
                    else iv.setImageResource(R.drawable.screen_indicator_other);
                }
                break;
            }
        }

        // With no dots, getChildAt(0) returns null and the resulting exception is ignored here.
        try {
            final ImageView view = (ImageView)getChildAt(0);
            view.setTag(Integer.valueOf(HOME_TAG));
            if(0 == getCurrentIndex())
                view.setImageResource(R.drawable.indicator_homepage);
            else
                view.setImageResource(R.drawable.indicator_homepage_small);
        } catch (Exception err) {
            // ignore
        }
    }

    /**
     * A dot tagged HOME_TAG shows the home images while home icons are on; every other dot gets
     * the plain selected or unselected image.
     */
    private void setSelectedImage(ImageView box, int i) {
        if(workspaceMode && showHomeIcon && box.getTag() != null && 
                        ((Integer)box.getTag()).intValue() == HOME_TAG){
            box.setImageResource(R.drawable.indicator_homepage);
        } else {
            if(0 != 0) box.setImageDrawable(null);
            else box.setImageResource(R.drawable.screen_indicator_selected);
        }
    }

    private void setUnselectedImage(ImageView box) {
        if(workspaceMode && showHomeIcon && box.getTag() != null && 
                        ((Integer)box.getTag()).intValue() == HOME_TAG){
        	box.setImageResource(R.drawable.indicator_homepage_small);
        } else {
            if(0 != 0) box.setImageDrawable(null);
            else box.setImageResource(R.drawable.screen_indicator_other);
        }
    }

    // 初始计算
    private int getCurrentIndex() {
        // With no PagedView the current page counts as 0.
        int currentScreen = pagedView != null ? pagedView.getCurrentPage() : 0;
        return mapToVisibleIndex(currentScreen);
    }

    // 计算当前指针的所在位置
    private int mapToVisibleIndex(int screen) {
        // The middle pages share the center dot: 12 pages and 9 dots give center 4 and overage 3,
        // so pages 0 to 3 keep their index, 4 to 7 all map to 4, and 8 to 11 map to 5 to 8.
        if(pagedView != null && pagedView.getPageCount() > maxIndicators){
            int center = maxIndicators/2;
            int overage = pagedView.getPageCount() - maxIndicators;
            if(screen >= center && screen <= (center+overage)){
                screen = center;
            } else if(screen > (center+overage)){
                screen = screen - overage;
            }
        }
        return screen;
    }

    private int getVisibleCount() {
        int screenCount = pagedView != null ? pagedView.getPageCount() : 0;
        return Math.min(screenCount, maxIndicators);
    }

    public void setScreen(int select) {
        int maxIndex = getChildCount() - 1;
        // Clamped to an existing dot; with no dots it becomes 0.
        int mSelect = Math.max(0, Math.min(select, maxIndex));
        if(pagedView == null) return;
        // Inverse of mapToVisibleIndex: with 12 pages and 9 dots, dot 6 goes to page 6 + 3 = 9,
        // which animateToScreen maps back to dot 6.
        if(pagedView.getPageCount() > maxIndicators){
            int mCenterIndex = (maxIndicators/2);
            if(mSelect < mCenterIndex){
                if(currentIndex != mSelect){
                    pagedView.snapToPage(mSelect);
                    animateToScreen(mSelect);
                }
            } else if(mSelect > mCenterIndex) {
                if(currentIndex != mSelect){
                    mSelect = (mSelect + (pagedView.getPageCount() - maxIndicators));
                    pagedView.snapToPage(mSelect);
                    animateToScreen(mSelect);
                }
            } else if(mSelect == mCenterIndex){
                if(currentIndex < mCenterIndex){
                    pagedView.snapToPage(mCenterIndex);
                    animateToScreen(mCenterIndex);
                } else if(currentIndex > mCenterIndex){
                    int mCenterIndices = (pagedView.getPageCount() - maxIndicators);
                    pagedView.snapToPage(mCenterIndex + mCenterIndices);
                    animateToScreen(mCenterIndices + mCenterIndex);
                }
            }
        } else {
            if(currentIndex != mSelect){
                pagedView.snapToPage(mSelect);
                animateToScreen(mSelect);
            }
        }
    }

    public void addScreen() {
        addIndicatorView(true);
    }
    
    /**
     * Each dot is tagged with its position when added, so tags are Integers as the HOME_TAG casts
     * expect.
     */
    public void addIndicatorView(boolean animate){
        final int n = getChildCount();
        final ImageView view = (ImageView) inflater.inflate(R.layout.screen_indicator_item, this, false);
        addView(view);
        view.setTag(Integer.valueOf(n));
        view.setOnClickListener(this);
        if(0 != 0) view.setImageDrawable(null);
        else view.setImageResource(R.drawable.screen_indicator_other);
        
        if(animate) animateToScreen(getCurrentIndex());
    }

    public void removeScreen(int index) {
        for (int i = 0, isize = getChildCount(); i < isize; i++) {
            final ImageView box = (ImageView) getChildAt(i);
            box.clearAnimation();
        }
        // The last dot is removed whatever index is given, leaving tags 0 to n-2; index is then
        // mapped as a page number for the new selection.
        removeViewAt(getChildCount()-1);
        updateSelection(index, true);
    }

    /**
     * 点击指示器后切换到对应屏幕
     */
    @Override
    public void onClick(View v) {
        // The clicked dot's position in the row is the dot index setScreen expects.
        setScreen(indexOfChild(v));
    }
}
