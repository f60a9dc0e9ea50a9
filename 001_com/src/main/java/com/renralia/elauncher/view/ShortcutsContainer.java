package com.renralia.elauncher.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The grid area of a CellLayout: places each child at the pixels of its cell.
 */
public class ShortcutsContainer extends ViewGroup {
    private int cellWidth;
    private int cellHeight;
    private int widthGap;
    private int heightGap;
    private int paddingLeftCell;
    private int paddingTopCell;
    private int paddingRightCell;
    private int paddingBottomCell;

    public ShortcutsContainer(Context context) {
        super(context);
    }

    public void setGridMetrics(int cellWidth, int cellHeight, int widthGap, int heightGap,
            int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.widthGap = widthGap;
        this.heightGap = heightGap;
        this.paddingLeftCell = paddingLeft;
        this.paddingTopCell = paddingTop;
        this.paddingRightCell = paddingRight;
        this.paddingBottomCell = paddingBottom;
    }

    /** Computes the child's size and pixel position from its cell. */
    public void layoutChild(CellLayout.LayoutParams lp) {
        lp.setupLayout(cellWidth, cellHeight, widthGap, heightGap, paddingLeftCell, paddingTopCell,
                paddingRightCell, paddingBottomCell);
    }

    public View getChildAtCell(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            if (x >= lp.cellX && x < lp.cellX + lp.cellHSpan && y >= lp.cellY && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            layoutChild(lp);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(lp.width, 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(lp.height, 0), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            child.layout(lp.getPixelX(), lp.getPixelY(), lp.getPixelX() + lp.width, lp.getPixelY() + lp.height);
        }
    }

    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        super.setChildrenDrawingCacheEnabled(enabled);
    }

    @Override
    protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        super.setChildrenDrawnWithCacheEnabled(enabled);
    }
}
