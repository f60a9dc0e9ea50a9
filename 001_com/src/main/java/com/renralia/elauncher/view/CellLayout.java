/*
 * Lays out launcher items on a fixed grid of cells. The ShortcutsContainer added in the
 * constructor fills the padded area, and items go into it with LayoutParams that give a cell
 * position and span. onMeasure works out the pixel width and height of one cell from the space,
 * gaps and cell padding, then passes those metrics to the container, which positions each item. A
 * boolean grid indexed [x][y] records which cells items cover; addViewToGrid, removeView and the
 * mark/clear methods keep it in step with the container's children. moveViewToCellWithOffset moves
 * an item and can animate its pixel position, and startWobble, staggerChildren and reorderChildren
 * run visual effects over the items.
 */
package com.renralia.elauncher.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.renralia.elauncher.ELauncherModel;
import com.renralia.elauncher.model.ItemInfo;
import com.renralia.elauncher.utils.SettingsPrefs;
import com.renralia.haolauncher.R;
import com.renralia.library.res.Styleable;

import java.util.HashMap;

/**
 * 单元布局<br/>
 * A  {@link ViewGroup} that positions child views in a grid-like layout,
 * with each cell arranged in a grid of fixed size cells.<p/>
 * The size of each cell and the padding between cells is set when the class is constructed.
 * <p/>
 * In addition to the cell padding, you can specify another padding around the edges of the grid.
 */
public class CellLayout extends ViewGroup implements ReorderAnimator.PositionMapper {
    /**
     * Holds every item view; the add, remove, lookup and cache methods here all forward to it.
     */
    ShortcutsContainer shortcutsContainer;
    /**
     * Indexed [column][row] and sized countX by countY; true means some item's span covers that
     * cell.
     */
    boolean[][] occupiedCells;
    /**
     * Same shape as occupiedCells and reallocated with it; callers can pass it to markCells or
     * clearCells to build a scratch layout.
     */
    boolean[][] tempOccupiedCells;
    /**
     * Running move animations keyed by item LayoutParams, so a new move of the same item can
     * cancel the old one first.
     */
    HashMap<LayoutParams, ObjectAnimator> animators = new HashMap<>();
    View animatedView;
    private ReorderAnimator reorderHelper = null;
    /**
     * Pixel width of one cell, computed in onMeasure; it stays 0 until the first measure pass.
     */
    private int cellWidth;
    private int widthGap;
    private int heightGap;
    private int paddingLeftCell;
    private int paddingTopCell;
    private int paddingRightCell;
    private int paddingBottomCell;
    private int countX;
    private int countY;
    /**
     * Despite the name, this holds the pixel height of one cell, set in onMeasure and used by
     * mapCellToPixel.
     */
    public int cellCountY;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Clearing the will-not-draw flag makes the framework draw this ViewGroup, which it would
        // otherwise skip.
        setWillNotDraw(false);
        setAlwaysDrawnWithCacheEnabled(false);
        TypedArray layout = context.obtainStyledAttributes(attrs,
                Styleable.CELL_LAYOUT, defStyle, 0);
        // Gaps and cell padding come from the styled attributes by index, with 0 as the default.
        widthGap = layout
                .getDimensionPixelSize(6, 0);
        heightGap = layout.getDimensionPixelSize(7, 0);
        paddingLeftCell = layout.getDimensionPixelSize(
                2, 0);
        paddingTopCell = layout.getDimensionPixelSize(3,
                0);
        paddingRightCell = layout.getDimensionPixelSize(
                4, 0);
        paddingBottomCell = layout.getDimensionPixelSize(
                5, 0);
        // With theme type 1, every gap and every cell padding takes the same dimension resource;
        // otherwise the attribute values are used.
        if (SettingsPrefs.getThemeType(context) == 1) {
            paddingLeftCell = getResources().getDimensionPixelSize(R.dimen.stereo_theme_launcher_padding_tbgap);
            paddingRightCell = getResources().getDimensionPixelSize(R.dimen.stereo_theme_launcher_padding_tbgap);
            widthGap = getResources().getDimensionPixelSize(R.dimen.stereo_theme_launcher_padding_tbgap);
            heightGap = getResources().getDimensionPixelSize(R.dimen.stereo_theme_launcher_padding_tbgap);
            paddingTopCell = getResources().getDimensionPixelSize(R.dimen.stereo_theme_launcher_padding_tbgap);
            paddingBottomCell = getResources().getDimensionPixelSize(R.dimen.stereo_theme_launcher_padding_tbgap);
        } else {
            widthGap = layout.getDimensionPixelSize(6, 0);
            heightGap = layout.getDimensionPixelSize(7, 0);
            paddingLeftCell = layout.getDimensionPixelSize(2, 0);
            paddingTopCell = layout.getDimensionPixelSize(3, 0);
            paddingRightCell = layout.getDimensionPixelSize(4, 0);
            paddingBottomCell = layout.getDimensionPixelSize(5, 0);
        }
        // The TypedArray is recycled only after the last read from it.
        layout.recycle();
        // The grid size comes from the model, and both occupancy grids are sized to match.
        countX = ELauncherModel.getCellCountX();
        countY = ELauncherModel.getCellCountY();
        occupiedCells = new boolean[countX][countY];
        tempOccupiedCells = new boolean[countX][countY];
        reorderHelper = new ReorderAnimator(getContext(), this);
        // The container is added first, so it sits at index 0, where getShortcutsContainer looks
        // for it.
        shortcutsContainer = new ShortcutsContainer(getContext());
        addView(shortcutsContainer);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // Cell size comes from dividing the given space, so an unbounded dimension cannot be
        // handled.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED
                || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException(
                    "CellLayout cannot have UNSPECIFIED dimensions");
        }

        // There is one gap more than there are cells along each axis: a gap before each cell plus
        // a trailing one.
        int heightGapSum = countY + 1;
        int widthGapSum = countX + 1;
        // Cell metrics are computed only while either is non-positive, so later passes reuse them.
        // Example: width 1080, no padding, widthGap 10, countX 4 gives (1080 - 5*10) / 4 = 257
        // with integer division.
        if (cellWidth <= 0 || cellCountY <= 0) {
            int cellWidthSpace = widthSpecSize - getPaddingLeft()
                    - getPaddingRight() - paddingLeftCell
                    - paddingRightCell - widthGapSum * widthGap;
            int cellHeightSpace = heightSpecSize - getPaddingTop()
                    - getPaddingBottom() - paddingTopCell
                    - paddingBottomCell - heightGapSum * heightGap;
            cellWidth = cellWidthSpace / countX;
            cellCountY = cellHeightSpace / countY;
            shortcutsContainer.setGridMetrics(cellWidth, cellCountY, widthGap,
                    heightGap, paddingLeftCell, paddingTopCell, paddingRightCell,
                    paddingBottomCell);
        }

        // For AT_MOST, the size shrinks to fit the grid exactly; with the example above the width
        // is 4*257 + 5*10 = 1078.
        if (widthSpecMode == MeasureSpec.AT_MOST) {
            widthSpecSize = paddingLeftCell + paddingRightCell + getPaddingLeft()
                    + getPaddingRight() + countX * cellWidth + (countX + 1)
                    * widthGap;
            heightSpecSize = getPaddingTop() + getPaddingBottom()
                    + countY * cellCountY + (countY + 1) * heightGap
                    + paddingTopCell + paddingBottomCell;
            setMeasuredDimension(widthSpecSize, heightSpecSize);
        }

        // Every child is measured EXACTLY to the inner size, so the container spans the whole
        // padded area.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(widthSpecSize
                            - getPaddingLeft() - getPaddingRight(),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightSpecSize
                            - getPaddingTop() - getPaddingBottom(),
                            MeasureSpec.EXACTLY));
        }

        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child gets the full padded bounds; the container places the items inside itself.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childLeft = getPaddingLeft();
            int childTop = getPaddingTop();
            int childRight = r - l - getPaddingRight();
            int childBottom = b - t - getPaddingBottom();
            child.layout(childLeft, childTop, childRight, childBottom);
        }
    }

    /**
     * Both grids are reallocated, which drops all marks. cellWidth and cellCountY are not reset,
     * so onMeasure keeps the earlier cell size.
     */
    public void setGridSize(int x, int y) {
        countX = x;
        countY = y;
        occupiedCells = new boolean[countX][countY];
        tempOccupiedCells = new boolean[countX][countY];
        requestLayout();
    }

    /**
     * 添加内容<br/>
     * Add a child view to the shortcutsContainer at the specified row and column
     * positions, specified by the cellX and cellY members
     * of layoutParams.
     */
    public boolean addViewToGrid(View child, int index, int childId,
                                 LayoutParams layoutParams, boolean markCells, boolean relayout) {
        boolean added = false;
        // Only the origin cell is range-checked; an origin outside the grid returns false and
        // nothing is added.
        if (layoutParams.cellX < 0 || layoutParams.cellX > countX - 1
                || layoutParams.cellY < 0 || layoutParams.cellY > countY - 1) {
            return added;
        }
        // A negative span stretches across the whole axis; for example, cellHSpan -1 with countX 4
        // becomes 4.
        if (layoutParams.cellHSpan < 0) {
            layoutParams.cellHSpan = countX;
        }
        if (layoutParams.cellVSpan < 0) {
            layoutParams.cellVSpan = countY;
        }
        child.setId(childId);
        // dirty is held true only around the layoutChild call; setupLayout recomputes size and
        // position only while dirty is set.
        if (relayout) {
            layoutParams.dirty = relayout;
            shortcutsContainer.layoutChild(layoutParams);
            layoutParams.dirty = false;
        }
        shortcutsContainer.addView(child, index, layoutParams);
        // Marking must follow addView, because markCells ignores views whose parent is not the
        // container.
        if (markCells)
            markOccupied(child);
        added = true;
        return added;
    }

    public void markOccupied(View child) {
        markCells(child, occupiedCells);
    }

    /**
     * 标记占用<br/>
     * Marks the cells covered by child as occupied.
     *
     * @see CellLayout#markOccupied(View)
     */
    public void markCells(View child, boolean[][] occupied) {
        // Null views and views not inside the container are ignored, so cells are never marked for
        // a view that is absent.
        if (child == null || child.getParent() != shortcutsContainer) {
            return;
        }
        final LayoutParams childPosition = (LayoutParams) child
                .getLayoutParams();
        setCellsOccupied(childPosition.cellX, childPosition.cellY, childPosition.cellHSpan,
                childPosition.cellVSpan, occupied, true);
    }

    public void clearOccupied(View child) {
        clearCells(child, occupiedCells);
    }

    /**
     * 清除占用<br/>
     * Marks the cells covered by child as vacant.
     *
     * @see CellLayout#clearOccupied(View)
     */
    public void clearCells(View child, boolean[][] occupied) {
        // Same guard as markCells, which is why removeView clears cells before it detaches the
        // view.
        if (child == null || child.getParent() != shortcutsContainer) {
            return;
        }
        final LayoutParams childPosition = (LayoutParams) child
                .getLayoutParams();
        setCellsOccupied(childPosition.cellX, childPosition.cellY, childPosition.cellHSpan,
                childPosition.cellVSpan, occupied, false);
    }

    /**
     * 设置占用<br/>
     * Marks the specified cells as occupied or vacant
     * depending on value.
     */
    private void setCellsOccupied(int x, int y, int w, int h, boolean[][] occupied, boolean value) {
        // A negative origin changes nothing. Both loops stop at the grid edge, so an overflowing
        // span is cut short; for example, x=3, w=2, countX=4 sets column 3 only.
        if (x >= 0 && y >= 0) {
            for (int i = x; i < x + w && i < countX; i++) {
                for (int j = y; j < y + h && j < countY; j++) {
                    occupied[i][j] = value;
                }
            }
        }
    }

    int getCountX() {
        return countX;
    }

    int getCountY() {
        return countY;
    }

    /**
     * The drawing cache flags go to the container, because the item views are its children and not
     * this layout's.
     */
    @Override
    protected void setChildrenDrawingCacheEnabled(boolean enabled) {
        shortcutsContainer.setChildrenDrawingCacheEnabled(enabled);
    }

    @Override
    protected void setChildrenDrawnWithCacheEnabled(boolean enabled) {
        shortcutsContainer.setChildrenDrawnWithCacheEnabled(enabled);
    }

    @Override
    public void removeAllViewsInLayout() {
        // Only the container's items are removed, and occupancy is cleared first; the container
        // itself stays attached.
        if (shortcutsContainer.getChildCount() > 0) {
            clearOccupiedCells();
            shortcutsContainer.removeAllViewsInLayout();
        }
    }

    private void clearOccupiedCells() {
        for (int x = 0; x < countX; x++) {
            for (int y = 0; y < countY; y++) {
                occupiedCells[x][y] = false;
            }
        }
    }

    /**
     * 获取默认的ShortcutsContainer
     */
    public ShortcutsContainer getShortcutsContainer() {
        // This casts child 0, which depends on the container having been added first in the
        // constructor.
        return getChildCount() > 0 ? (ShortcutsContainer) getChildAt(0)
                : null;
    }

    public int getItemCount() {
        return shortcutsContainer.getChildCount();
    }

    /**
     * Adds up each item's area in cells; for example, a 2x2 item and a 1x1 item give 5.
     */
    public int getTotalCellSpan() {
        int spanCount = 0;
        for (int i = 0; i < shortcutsContainer.getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) shortcutsContainer
                    .getChildAt(i).getLayoutParams();
            spanCount += (lp.cellHSpan * lp.cellVSpan);
        }
        return spanCount;
    }

    /**
     * 移动到指定位置
     *
     * @param child   the child view
     * @param indexX  new cell x
     * @param indexY  new cell y
     * @param animate animate?
     * @return true false
     */
    public boolean moveViewToCell(final View child, final int indexX,
                                  final int indexY, int duration, int startDelay, boolean animate) {
        return moveViewToCellWithOffset(child, indexX, indexY, duration, startDelay, animate, false);
    }

    /**
     * 移动到指定位置（偏移）
     *
     * @param child      the child view
     * @param indexX     new cell x
     * @param indexY     new cell y
     * @param animate    animate?
     * @param withOffset offset
     * @return true false
     */
    public boolean moveViewToCellWithOffset(final View child, final int indexX,
                                            final int indexY, int duration, int startDelay, boolean animate, boolean withOffset) {
        boolean hasMove = false;
        ShortcutsContainer pShortcutsContainer = getShortcutsContainer();
        // Views that are not in the container are left alone and the method returns false.
        if (pShortcutsContainer.indexOfChild(child) != -1) {
            final LayoutParams lp = (LayoutParams) child
                    .getLayoutParams();
            final ItemInfo info = (ItemInfo) child.getTag();
            // Cancelling first keeps two animators from writing pixelX and pixelY on the same
            // params at once.
            if (animators.containsKey(lp)) {
                ObjectAnimator oa = animators.get(lp);
                oa.cancel();
                animators.remove(lp);
            }
            // The old pixel position is saved before layoutChild overwrites it with the target
            // cell's position.
            final int fromX = lp.pixelX;
            final int fromY = lp.pixelY;
            // With withOffset, the animation starts one full layout width to the right of the old
            // position.
            int offsetLeft = withOffset ? getWidth() : 0;
            int offsetTop = 0;
            lp.dirty = true;
            info.cellX = indexX;
            lp.cellX = indexX;
            info.cellY = indexY;
            lp.cellY = indexY;
            // Gives a linear sort index of screen * cells per screen + row * countX + column; for
            // example, countX 4, countY 5, screen 1 and cell (2,3) give 20 + 12 + 2 = 34.
            info.appSort = info.screen * countX * countY + countX
                    * indexY + indexX;
            pShortcutsContainer.layoutChild(lp);
            lp.dirty = false;
            lp.wasMoved = true;

            // pixelX and pixelY already hold the target; they are reset to the start, and the
            // animator drives them back to the target through setPixelX and setPixelY, found by
            // the property names.
            if (animate) {
                int newX = lp.pixelX;
                int newY = lp.pixelY;
                lp.pixelX = fromX + offsetLeft;
                lp.pixelY = fromY + offsetTop;

                ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(lp,
                        PropertyValuesHolder.ofInt("pixelX", fromX + offsetLeft, newX),
                        PropertyValuesHolder.ofInt("pixelY", fromY + offsetTop, newY));
                oa.setDuration(duration);

                animators.put(lp, oa);

                // 动画刷新器
                oa.addUpdateListener(new PositionUpdateListener(this, child));
                // 动画侦听器
                oa.addListener(new MoveEndListener(this, lp));
                // 延迟开始
                oa.setStartDelay(startDelay);
                // 开启动画
                oa.start();
            }

            // A layout is requested even without animation, so the newly computed pixel position
            // is applied.
            child.requestLayout();
            hasMove = true;
        }
        return hasMove;
    }

    @Override
    public void removeView(final View view) {
        // Occupancy must be cleared while the view is still in the container, or clearCells would
        // ignore it.
        clearOccupied(view);
        shortcutsContainer.removeView(view);
    }

    /**
     * 置顶视图容器<br/>
     * Moves the child to the top of the layout.
     */
    @Override
    public void bringChildToFront(final View child) {
        shortcutsContainer.bringChildToFront(child);
    }

    /**
     * Return the view at a specified cell.
     */
    public View getChildAtCell(int indexX, int indexY) {
        return shortcutsContainer.getChildAtCell(indexX, indexY);
    }

    public View getChildAtIndex(int position) {
        return shortcutsContainer.getChildAt(position);
    }

    @Override
    public void mapCellToPixel(int cellX, int cellY, int hspan, int vspan, int[] pixel) {
        // Returns the pixel centre of the spanned area. Example: no padding, cellWidth 257,
        // widthGap 10, cellX 1 and hspan 2 give 1*267 + (514 + 10)/2 = 529.
        int left = getPaddingLeft() + paddingLeftCell;
        int top = getPaddingTop() + paddingTopCell;
        left += cellX * (cellWidth + widthGap) + (cellWidth * hspan + (hspan - 1) * widthGap) / 2;
        top += cellY * (cellCountY + heightGap) + (cellCountY * vspan + (vspan - 1) * heightGap) / 2;
        pixel[0] = left;
        pixel[1] = top;
    }

    /**
     * Six ScaleAnimations about the view's centre, each 200 ms long, start 100 ms apart and
     * alternate shrinking and growing with a smaller amplitude each time. The whole set is delayed
     * by startDelay.
     */
    public void startWobble(long startDelay, View child) {
        animatedView = child;
        float[] scales = {1.0f, 0.95f, 1.0f, 0.97f, 1.0f, 0.99f, 1.0f};
        AnimationSet a = new AnimationSet(true);
        ScaleAnimation s1 = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        s1.setDuration(200);
        s1.setStartOffset(0);
        ScaleAnimation s11 = new ScaleAnimation(1.0f, 1.05f, 1.0f, 1.05f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        s11.setDuration(200);
        s11.setStartOffset(100);
        ScaleAnimation s2 = new ScaleAnimation(1.0f, 0.97f, 1.0f, 0.97f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        s2.setDuration(200);
        s2.setStartOffset(200);
        ScaleAnimation s22 = new ScaleAnimation(1.0f, 1.03f, 1.0f, 1.03f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        s22.setDuration(200);
        s22.setStartOffset(300);
        ScaleAnimation s3 = new ScaleAnimation(1.0f, 0.99f, 1.0f, 0.99f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        s3.setDuration(200);
        s3.setStartOffset(400);
        ScaleAnimation s33 = new ScaleAnimation(1.0f, 1.01f, 1.0f, 1.01f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        s33.setDuration(200);
        s33.setStartOffset(500);
        a.addAnimation(s1);
        a.addAnimation(s11);
        a.addAnimation(s2);
        a.addAnimation(s22);
        a.addAnimation(s3);
        a.addAnimation(s33);
        a.setAnimationListener(new WobbleEndListener(this));
        a.setStartOffset(startDelay);
        animatedView.startAnimation(a);
    }

    public void staggerChildren() {
        for (int i = 0; i < getItemCount(); i++) {
            View child = shortcutsContainer.getChildAt(i);
            // Each item starts 40 ms after the one before it; for example, the fifth item (i = 4)
            // waits 160 ms.
            int startDelay = 40 * i;
            if (child != null) {
                startWobble(startDelay, child);
            }
        }
    }

    public void reorderChildren() {
        for (int i = 0; i < getItemCount(); i++) {
            View child = shortcutsContainer.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // The start and end cells are the same, so each item is animated in place.
            reorderHelper.animateReorder(child, lp.cellX, lp.cellY,
                    lp.cellX, lp.cellY, lp.cellHSpan,
                    lp.cellVSpan);
        }
    }

    public void stopReorder() {
        reorderHelper.cancelAll();
    }

    /**
     * Holds an item's cell position and span, plus the pixel size and position that setupLayout
     * derives from them.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {

        public int cellX;
        public int cellY;
        public int cellHSpan;
        public int cellVSpan;
        /**
         * Starts as true, so the first setupLayout call always computes the pixel geometry.
         */
        public boolean dirty = true;
        public boolean animating = true;
        public boolean wasMoved;
        boolean locked;
        /**
         * When set, setupLayout places the item at pendingX and pendingY instead of cellX and
         * cellY.
         */
        public boolean useDragPosition;
        public int pendingX;
        public int pendingY;
        /**
         * Pixel offsets inside the container, written by setupLayout and by the move animator
         * through the setters.
         */
        int pixelX;
        int pixelY;

        /**
         * MATCH_PARENT is only a starting value; setupLayout replaces the width and height while
         * dirty is set.
         */
        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        /**
         * Params inflated from XML default to a 1x1 span at cell (0,0).
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            cellHSpan = 1;
            cellVSpan = 1;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
            cellHSpan = 1;
            cellVSpan = 1;
        }

        /**
         * Only the margins, sizes, cell position and span are copied; dirty and the drag fields
         * keep their defaults.
         */
        public LayoutParams(LayoutParams source) {
            super(source);
            this.cellX = source.cellX;
            this.cellY = source.cellY;
            this.cellHSpan = source.cellHSpan;
            this.cellVSpan = source.cellVSpan;
        }

        /**
         * 布局配置
         *
         * @param cellWidth      单元格宽
         * @param cellHeight     单元格高
         * @param widthGap       水平间隙
         * @param heightGap      垂直间隙
         * @param widthOffset    水平偏移
         * @param heightOffset   垂直偏移
         * @param rightMargins   未使用
         * @param bottomMargins  未使用
         */
        public void setupLayout(int cellWidth, int cellHeight, int widthGap,
                                int heightGap, int widthOffset, int heightOffset,
                                int rightMargins, int bottomMargins) {
            // Example: hspan 2, cellWidth 257, widthGap 10, no margins gives width 2*257 + 10 =
            // 524; cellX 1 with widthOffset 0 gives pixelX 267 + 0 + 0 + 10 = 277, which includes
            // the leading gap.
            if (dirty) {
                int cellWidths = cellHSpan;
                int cellHeights = cellVSpan;
                int myCellX = useDragPosition ? pendingX : cellX;
                int myCellY = useDragPosition ? pendingY : cellY;
                width = cellWidths * cellWidth + (cellWidths - 1) * widthGap - leftMargin
                        - rightMargin;
                height = cellHeights * cellHeight + (cellHeights - 1)
                        * heightGap - topMargin - bottomMargin;
                pixelX = (cellWidth + widthGap) * myCellX + leftMargin + widthOffset
                        + widthGap;
                pixelY = heightOffset + heightGap + (topMargin + (cellHeight + heightGap)
                        * myCellY);
            }
        }

        @Override
        public String toString() {
            return "(" + cellX + ", " + cellY + ")";
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getWidth() {
            return width;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        /**
         * These setters are what ObjectAnimator calls for the "pixelX" and "pixelY" properties
         * during a move.
         */
        public void setPixelX(int pixelX) {
            this.pixelX = pixelX;
        }

        public int getPixelX() {
            return pixelX;
        }

        public void setPixelY(int pixelY) {
            this.pixelY = pixelY;
        }

        public int getPixelY() {
            return pixelY;
        }
    }
}
