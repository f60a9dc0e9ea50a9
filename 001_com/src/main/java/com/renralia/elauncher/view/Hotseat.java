package com.renralia.elauncher.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.renralia.config.FavoritesStyleable;
import com.renralia.elauncher.ELauncher;
import com.renralia.elauncher.ELauncherModel;
import com.renralia.elauncher.model.LabelInfo;
import com.renralia.elauncher.model.ShortcutInfo;
import com.renralia.elauncher.salf_liuliang.store.PrefsUtils;
import com.renralia.elauncher.unread.UnreadBadgeManager;
import com.renralia.haolauncher.R;

import java.util.ArrayList;

/**
 * 底部Dock栏
 *
 */
public class Hotseat extends FrameLayout {

    @SuppressWarnings("unused")
    private static final String TAG = "Hotseat";

    private static int focusIndex = -1;
    
    private ELauncher launcher;

    private CellLayout cellLayout;

    private int cellsX;

    private int cellsY;

    private boolean reversed;

    private Context context;
    public Hotseat(Context context) {
        this(context, null);
        this.context = context;
    }

    public Hotseat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public Hotseat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        
        TypedArray a = context.obtainStyledAttributes(
                attrs, FavoritesStyleable.styleable.HotseatAttrs, defStyle, 0);

        cellsX = a.getInt(0, -1);
        cellsY = a.getInt(1, -1);
        a.recycle();

        reversed = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // 始终不做横屏镜像
        reversed=false;
    }

    public void setLauncher(ELauncher launcher) {
        this.launcher = launcher;
        setOnKeyListener(new DirectKeyListener());
    }

    public CellLayout getCellLayout() {
        return cellLayout;
    }

    int toVisualIndex(int screen, int index) {
        return reversed ? (cellLayout.getCountY() - index - 1) : screen;
    }

    int toLayoutIndex(int screen) {
        return reversed ? 0 : screen;
    }

    int mirrorIndex(int cellNum) {
        return reversed ? (cellLayout.getCountY() - (cellNum + 1)) : 0;
    }

    public static boolean isFocusIndex(int index) {
        return index == focusIndex;
    }

    public static void setFocusIndex(int index) {
    	focusIndex = index;
    }

    /**
     * 更新小红点信息
     */
    public void updateBadges(ArrayList<LabelInfo> unreadLabelInfoQueue, boolean isShowNotification) {
        Intent intent;
        View c;
        ShortcutInfo info;
        int unreadCount;
        ComponentName componentName;
        int childCount = getCellLayout().getShortcutsContainer().getChildCount();
        
        for (int i = 0; i < childCount; ++i) {
        	
            c = getCellLayout().getShortcutsContainer().getChildAt(i);
            Object tag = c.getTag();
            if (tag instanceof ShortcutInfo) {
                 info = (ShortcutInfo) tag;
                intent = info.intent;
                if (intent == null) {
                    return;
                }
                componentName = intent.getComponent();
                if("com.renralia.elauncher.sms.SMSMainActivity".equals(componentName.getClassName())){
                     unreadCount = UnreadBadgeManager.getUnreadCount(unreadLabelInfoQueue, componentName);
                   int spamUnreadCount= PrefsUtils.getInt(this.context, "un_REad_smsRubish");
                   ((Shortcut) c).setUnreadCount(unreadCount-spamUnreadCount);
                }else{
                     unreadCount = UnreadBadgeManager.getUnreadCount(unreadLabelInfoQueue, componentName);
                     ((Shortcut) c).setUnreadCount(unreadCount);
                }
                
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (cellsX < 0) cellsX = ELauncherModel.getCellCountX();
        if (cellsY < 0) cellsY = ELauncherModel.getCellCountY();

        cellLayout = (CellLayout) findViewById(R.id.layout);
        cellLayout.setGridSize(2, 1);

        clearCells();
    }

    public void clearCells() {
        cellLayout.removeAllViewsInLayout();
    }

    public void reset() {
    }
    
    View targetView;

    /**
     * 执行动画
     * @param delay 时间间隔
     * @param target 目标对象
     */
    public void playBounceAnimation(long delay, View target){
    	this.targetView  = target;
    	
    	float[] ds = new float[]{1.0f, 0.95f, 1.0f, 0.97f, 1.0f, 0.99f, 1.0f};
		AnimationSet as = new AnimationSet(true);
    	ScaleAnimation s0 = new ScaleAnimation(1f, 0.95f, 1f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    s0.setDuration(200);
	    s0.setStartOffset(0);

	    ScaleAnimation s1 = new ScaleAnimation(1f, 1.05f, 1f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    s1.setDuration(200);
	    s1.setStartOffset(100);

	    ScaleAnimation s2 = new ScaleAnimation(1f, 0.97f, 1f, 0.97f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    s2.setDuration(200);
	    s2.setStartOffset(200);

	    ScaleAnimation s3 = new ScaleAnimation(1f, 1.03f, 1f, 1.03f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    s3.setDuration(200);
	    s3.setStartOffset(300);

	    ScaleAnimation s4 = new ScaleAnimation(1f, 0.99f, 1f, 0.99f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    s4.setDuration(200);
	    s4.setStartOffset(400);

	    ScaleAnimation s5 = new ScaleAnimation(1f, 1.01f, 1f, 1.01f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    s5.setDuration(200);
	    s5.setStartOffset(500);
	    
	    as.addAnimation(s0);
	    as.addAnimation(s1);
	    as.addAnimation(s2);
	    as.addAnimation(s3);
	    as.addAnimation(s4);
	    as.addAnimation(s5);

	    as.setAnimationListener(new HotseatAnimationListener(this));
    	as.setStartOffset(delay);
    	this.targetView.startAnimation(as);
    }

    /**
     * 为底部dock栏图标添加动画效果
     */
    public void animateChildren() {
    	ViewGroup vg = getCellLayout().getShortcutsContainer();
		int childCount = vg.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = vg.getChildAt(i);

			int delay = (i+6) * 40;
			if(child != null){
				playBounceAnimation(delay, child);
			}
		}
	}
}
