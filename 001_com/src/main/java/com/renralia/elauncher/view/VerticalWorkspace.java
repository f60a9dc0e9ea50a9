package com.renralia.elauncher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.renralia.elauncher.ELauncherModel;
import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.model.ItemInfo;
import com.renralia.elauncher.model.LabelInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The vertical desktop: all items in one scrolling grid, in the order of their positions.
 */
public class VerticalWorkspace extends AbsWorkspace implements View.OnClickListener {
    private final HashMap<ItemInfo, Integer> positions = new HashMap<ItemInfo, Integer>();
    private boolean scrollEnabled = true;
    private float lastY;
    private int contentHeight;
    private final int touchSlop;

    public VerticalWorkspace(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The listener handles the edit buttons. */
    public void setItemClickListener(View.OnClickListener listener) {
        initEditLayout(listener);
    }

    @Override
    public void onClick(View v) {
        handleEditButton(v);
    }

    public void removeAllItems() {
        removeAllViews();
        positions.clear();
        scrollTo(0, 0);
    }

    /** The slot the item's view takes when it is added. */
    public void setItemPosition(ItemInfo item, int position) {
        positions.put(item, position);
    }

    private int positionOf(View view) {
        Integer position = positions.get(view.getTag());
        return position != null ? position : Integer.MAX_VALUE;
    }

    /** Hotseat items (container -101) go to the hotseat; the others join the grid by position. */
    public void addItem(View child, long container, int screen, int x, int y, int spanX, int spanY,
            boolean insert) {
        if (container == -101L) {
            CellLayout hotseat = launcher.getHotseat().getCellLayout();
            hotseat.addViewToGrid(child, -1, View.NO_ID, new CellLayout.LayoutParams(x, y, spanX, spanY), true, false);
            return;
        }
        int index = 0;
        while (index < getChildCount() && positionOf(getChildAt(index)) <= positionOf(child)) {
            index++;
        }
        addView(child, index);
    }

    public void updateCachedApps(ArrayList<AppInfo> apps) {
        updateCachedTiles(this, apps);
    }

    public void bindUnreadCounts(ArrayList<LabelInfo> labels, boolean replace) {
        bindTileBadges(this, labels);
    }

    public void updateShortcutsFor(ItemInfo info) {
        refreshTile(this, info);
    }

    private int cellSize(int width) {
        return width / Math.max(ELauncherModel.getCellCountX(), 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo info = (ItemInfo) child.getTag();
            child.measure(MeasureSpec.makeMeasureSpec(cell * info.spanX, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell * info.spanY, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
    }

    /** Rows of cellCountX cells; a wide item starts a new row when it does not fit. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        int columns = Math.max(ELauncherModel.getCellCountX(), 1);
        int column = 0;
        int top = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo info = (ItemInfo) child.getTag();
            if (column + info.spanX > columns && column > 0) {
                column = 0;
                top += rowHeight;
                rowHeight = 0;
            }
            child.layout(column * cell, top, column * cell + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            column += info.spanX;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        contentHeight = top + rowHeight;
    }

    /** A drag up or down past the touch slop takes the touch from the tiles. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        }
        return ev.getAction() == MotionEvent.ACTION_MOVE && scrollEnabled && Math.abs(ev.getY() - lastY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE && scrollEnabled) {
            scrollBy(0, (int) (lastY - ev.getY()));
            scrollTo(0, Math.max(0, Math.min(getScrollY(), contentHeight - getHeight())));
        }
        lastY = ev.getY();
        return true;
    }

    @Override
    public void refreshContent() {
        requestLayout();
    }

    @Override
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public void startEditMode() {
        editLayout.setVisibility(View.VISIBLE);
        setEditButtonsEnabled(false);
    }

    @Override
    public void stopEditMode() {
        editLayout.setVisibility(View.GONE);
        clearDragState();
        deletePendingItems();
    }

    @Override
    public void onItemDeleted(View item) {
        positions.remove(item.getTag());
        removeView(item);
    }

    @Override
    public void clearDragState() {
        if (dropTarget != null) {
            animateScale(dropTarget, false);
            dropTarget = null;
        }
    }
}
