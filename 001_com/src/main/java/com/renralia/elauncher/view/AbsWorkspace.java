package com.renralia.elauncher.view;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renralia.elauncher.ELauncher;
import com.renralia.elauncher.ELauncherApplication;
import com.renralia.elauncher.ELauncherModel;
import com.renralia.elauncher.IconCache;
import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.model.ItemInfo;
import com.renralia.elauncher.model.LabelInfo;
import com.renralia.elauncher.model.ShortcutInfo;
import com.renralia.elauncher.unread.UnreadBadgeManager;
import com.renralia.elauncher.utils.ToastUtil;
import com.renralia.haolauncher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象主屏滚动界面
 */
public abstract class AbsWorkspace extends ViewGroup {
    final static int ANIMATION_DURATION_MS = 230;
    /**
     * 正常模式
     */
    public final static int MODE_NORMAL = 1;
    /**
     * 编辑模式
     */
    public final static int MODE_EDIT = 2;
    final static int DEFAULT_SPAN = 2;
    final static int DEFAULT_GAP = 4;
    ELauncher launcher;
    LayoutInflater inflater;
    LinearLayout editLayout = null;
    /**
     * 启动项渲染缓存
     */
    IconCache iconCache;
    /**
     * 主界面数据
     */
    ELauncherModel model = null;
    int[] location = new int[2];
    int[] otherLocation = new int[2];
    /**
     * 当前视图模式
     */
    int mode = MODE_NORMAL;
    View dropTarget = null;
    private List<ItemInfo> pendingItems = null;
    static final int STATE_IDLE = 1;
    static final int STATE_ACTIVE = 2;
    private final CompositeInterpolator interpolator = new CompositeInterpolator();

    public AbsWorkspace(Context context) {
        this(context, null);
    }

    public AbsWorkspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be the ELauncher activity; any other context makes the cast throw
     * ClassCastException.
     */
    public AbsWorkspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取Launcher实例
        this.launcher = (ELauncher) context;
        // 获取Application
        ELauncherApplication app = ELauncherApplication.eLauncherApp;
        // 获取应用启动器缓存
        iconCache = app.getLauncherCallbacks();
        // 获取应用启动器数据
        model = app.getLauncherModel();
        // 初始化模版
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 设置快捷编辑事件处理器
     *
     * @param listener 事件监听器
     */
    public void initEditLayout(OnClickListener listener) {
        // Must run before getEditLayout or setEditButtonsEnabled, which use editLayout without a
        // null check. The bar is looked up in the launcher's view tree, not in this view.
        editLayout = (LinearLayout) launcher.findViewById(R.id.layout_item_edit);
        editLayout.findViewById(R.id.btn_up).setOnClickListener(listener);
        editLayout.findViewById(R.id.btn_cancel).setOnClickListener(listener);
        editLayout.findViewById(R.id.btn_delete).setOnClickListener(listener);
        editLayout.findViewById(R.id.btn_down).setOnClickListener(listener);
        editLayout.findViewById(R.id.btn_up).setOnKeyListener(new DirectKeyListener());
        editLayout.findViewById(R.id.btn_cancel)
                .setOnKeyListener(new DirectKeyListener());
        editLayout.findViewById(R.id.btn_delete)
                .setOnKeyListener(new DirectKeyListener());
        editLayout.findViewById(R.id.btn_down)
                .setOnKeyListener(new DirectKeyListener());
    }

    public ViewGroup getEditLayout() {
        return editLayout.getVisibility() == View.VISIBLE ? editLayout : null;
    }

    public void setEditButtonsEnabled(boolean enabled) {
        // btn_cancel is left out, so it stays usable while the others are disabled.
        editLayout.findViewById(R.id.btn_up).setEnabled(enabled);
        editLayout.findViewById(R.id.btn_delete).setEnabled(enabled);
        editLayout.findViewById(R.id.btn_down).setEnabled(enabled);
    }

    /**
     * 开启编辑模式
     */
    public abstract void startEditMode();

    /**
     * 停止编辑模式
     */
    public abstract void stopEditMode();

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Get the scale factor of the item.
     *
     * @param expand whether to use the expand scale or the standard scale.
     */
    private static float getScaleFactor(boolean expand) {
        return expand ? 1.07f : 1;
    }

    protected void animateScale(View view, boolean expand) {
        if (view != null) {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 1).setDuration(300);
            if (expand) {
                animator.setInterpolator(interpolator);
            }
            // Starts from the view's current scale, so reversing mid-animation continues without a
            // jump. Only the expand uses the composite curve; the shrink keeps ValueAnimator's
            // default.
            float start = view.getScaleX();
            float startX = start;
            float startY = view.getScaleY();
            float end = getScaleFactor(expand);
            float endX = end;
            float endY = getScaleFactor(expand);
            animator.addUpdateListener(new ScaleTransition(this, view, startX, endX, startY, endY));
            animator.start();
        }
    }

    /**
     * Is the current view mode EDIT
     *
     * @return true if the current view mode EDIT
     */
    public boolean isEditMode() {
        return mode == MODE_EDIT;
    }

    /**
     * Set the current view's mode
     *
     * @param mode new mode
     */
    public void setMode(int mode) {
        // Only a real change acts, so repeating a mode never re-runs start or stop. mode is set
        // first, so isEditMode already reports the new mode inside the callbacks. Any value other
        // than MODE_EDIT stops edit mode.
        if (mode != this.mode) {
            this.mode = mode;
            if (this.mode == MODE_EDIT) {
                startEditMode();
            } else {
                stopEditMode();
            }
        }
    }

    public abstract void setScrollEnabled(final boolean bool);


    /**
     * Add a pending item, deleted later by deletePendingItems().
     *
     * @param item pending item
     */
    public void addPendingItem(ItemInfo item) {
        if (pendingItems == null) {
            pendingItems = new ArrayList<>();
        }
        pendingItems.add(item);
    }

    /**
     * Delete the pending items.
     */
    public void deletePendingItems() {
        // Each queued item is deleted once per add, duplicates included. Clearing afterwards keeps
        // a second call from deleting them again.
        if (pendingItems != null) {
            for (ItemInfo item : pendingItems) {
                ELauncherModel.deleteItem(launcher, item, false);
            }
            pendingItems.clear();
        }
    }

    public abstract void onItemDeleted(View item);

    boolean isBelow(int[] first, int[] second) {
        // Row-major order on {x, y}: a later row, or the same row further right. {0, 2} is below
        // {3, 1}; equal positions are not below each other.
        return ((first[1]) > second[1]) || (first[1] == second[1] && first[0] > second[0]);
    }

    public abstract void refreshContent();

    public abstract void clearDragState();

    /**
     * 是否文件夹
     */
    public boolean isFolderItem(View view) {
        // The view's tag must be an ItemInfo; a null or other tag throws.
        return ((ItemInfo) view.getTag()).itemType == 6;
    }

    /**
     * 是否是插件
     */
    public boolean isWidgetItem(View view) {
        return ((ItemInfo) view.getTag()).itemType == 7;
    }

    public boolean blockSystemAppDelete(View mDragView) {

        ItemInfo behindInfo = (ItemInfo) mDragView.getTag();
        // Only shortcuts with an intent are checked; a null tag, another item type or a null
        // intent returns false. When true, the toast has already been shown.
        if (behindInfo != null && behindInfo instanceof ShortcutInfo) {
            if (((ShortcutInfo) behindInfo).intent == null) {
                return false;
            }
            if (model.isShowableApp(((ShortcutInfo) behindInfo).intent
                    .getComponent())) {
                ToastUtil.makeText(getContext(),
                        getContext().getString(R.string.delete_fail_systemapp),
                        Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /**
     * Selects the clicked item in edit mode; the edit buttons then act on it.
     */
    public void handleEditModeClick(View v) {
        if (dropTarget != null) {
            animateScale(dropTarget, false);
        }
        dropTarget = v.getTag() instanceof ItemInfo ? v : null;
        if (dropTarget != null) {
            animateScale(dropTarget, true);
        }
        setEditButtonsEnabled(dropTarget != null);
    }

    /**
     * A direction key gives the workspace the focus when it has none.
     */
    public void handleDirectionKey(boolean fromKey) {
        if (fromKey && !hasFocus()) {
            requestFocus();
        }
    }

    /**
     * Edit buttons: up and down swap the selected item with its neighbour, delete removes it when
     * deletions are saved, cancel leaves edit mode.
     */
    void handleEditButton(View v) {
        int id = v.getId();
        if (id == R.id.btn_cancel) {
            setMode(MODE_NORMAL);
        } else if (dropTarget != null) {
            ItemInfo info = (ItemInfo) dropTarget.getTag();
            if (id == R.id.btn_delete) {
                if (!blockSystemAppDelete(dropTarget)) {
                    addPendingItem(info);
                    onItemDeleted(dropTarget);
                    dropTarget = null;
                    setEditButtonsEnabled(false);
                }
            } else if (id == R.id.btn_up || id == R.id.btn_down) {
                moveItem(info, id == R.id.btn_up ? -1 : 1);
            }
        }
    }

    private void moveItem(ItemInfo info, int step) {
        ItemInfo other = null;
        for (ItemInfo item : model.getItemsSorted()) {
            if (item.container != -101L && item.appSort == info.appSort + step) {
                other = item;
            }
        }
        if (other == null) {
            return;
        }
        other.appSort = info.appSort;
        info.appSort += step;
        ELauncherModel.computePosition(other, other.appSort);
        ELauncherModel.computePosition(info, info.appSort);
        ELauncherModel.saveItemPosition(launcher, other, false);
        ELauncherModel.saveItemPosition(launcher, info, false);
        launcher.finishBindingItems();
        ArrayList<ItemInfo> items = model.getItemsSorted();
        launcher.bindItems(items, 0, items.size());
        dropTarget = null;
        View moved = findViewWithTag(info);
        if (moved != null) {
            handleEditModeClick(moved);
        }
    }

    /** Gives the tiles of the group the new icons of the listed apps. */
    void updateCachedTiles(ViewGroup tiles, ArrayList<AppInfo> apps) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View child = tiles.getChildAt(i);
            if (child instanceof Shortcut && child.getTag() instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) child.getTag();
                for (AppInfo app : apps) {
                    if (info.matches(app)) {
                        info.setIcon(app.icon);
                        info.setDisplayIcon(null);
                        ((Shortcut) child).bind(this, info, iconCache);
                    }
                }
            }
        }
    }

    /** Shows each tile's unread count. */
    void bindTileBadges(ViewGroup tiles, ArrayList<LabelInfo> labels) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View child = tiles.getChildAt(i);
            if (child instanceof Shortcut && child.getTag() instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) child.getTag();
                if (info.intent != null) {
                    ((Shortcut) child).setUnreadCount(UnreadBadgeManager.getUnreadCount(labels, info.intent.getComponent()));
                }
            }
        }
    }

    /** Binds the tile of the item again, after its title or icon changed. */
    void refreshTile(ViewGroup tiles, ItemInfo info) {
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View child = tiles.getChildAt(i);
            if (child instanceof Shortcut && child.getTag() == info) {
                ((Shortcut) child).bind(this, (ShortcutInfo) info, iconCache);
            }
        }
    }

    /**
     * 快速衰减插值器
     */
    static class DecayInterpolator implements TimeInterpolator {
        private float decay;

        public DecayInterpolator(float decay) {
            this.decay = decay;
        }

        @Override
        public float getInterpolation(float t) {
            // Normalised so f(0) = 0 and f(1) = 1; decay should be positive. With decay 0.35 and t
            // = 0.5: (1 - 0.35/0.85) / (1 - 0.35/1.35) ≈ 0.588 / 0.741 ≈ 0.79, so most of the
            // change happens early.
            return (1 - (decay / (decay + t))) / (1 - (decay / (decay + 1)));
        }
    }

    /**
     * 翻转衰减插值器
     */
    static class InvertedDecayInterpolator implements TimeInterpolator {
        private DecayInterpolator decay;

        public InvertedDecayInterpolator(float decay) {
            this.decay = new DecayInterpolator(decay);
        }

        @Override
        public float getInterpolation(float t) {
            // Mirror of the decay curve, with a slow start and a fast finish. With decay 0.35, t =
            // 0.5 gives 1 - 0.79 ≈ 0.21.
            return 1 - decay.getInterpolation(1 - t);
        }
    }

    /**
     * 复合插值器<br/>
     * Composite (accelerating and decelerating) simple interpolator.
     */
    static class CompositeInterpolator implements TimeInterpolator {
        private final DecelerateInterpolator decelerate;
        private final InvertedDecayInterpolator inverted;

        public CompositeInterpolator() {
            inverted = new InvertedDecayInterpolator(0.35f);
            decelerate = new DecelerateInterpolator(3);
        }

        @Override
        public float getInterpolation(float t) {
            // The inverted decay feeds DecelerateInterpolator(3), which is 1 - (1 - x)^6. At t =
            // 0.5: x ≈ 0.21, so the result is ≈ 1 - 0.79^6 ≈ 0.75. Both ends stay at 0 and 1.
            return decelerate.getInterpolation(inverted.getInterpolation(t));
        }
    }
}
