package com.renralia.elauncher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renralia.elauncher.model.AppInfo;
import com.renralia.elauncher.model.ItemInfo;
import com.renralia.elauncher.model.LabelInfo;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The horizontal desktop: one CellLayout page per screen; hotseat items go to the hotseat.
 */
public class Workspace extends PagedView implements View.OnClickListener {

    public Workspace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScreenIndicator(ScreenIndicator indicator) {
        screenIndicator = indicator;
    }

    public void moveToScreen(int screen) {
        snapToPage(screen);
    }

    /** The listener handles the edit buttons. */
    public void setItemClickListener(View.OnClickListener listener) {
        initEditLayout(listener);
    }

    @Override
    public void onClick(View v) {
        handleEditButton(v);
    }

    public void clearScreens() {
        removeAllViews();
        currentPage = 0;
        scrollTo(0, 0);
        refreshPageCounts();
    }

    /** Places the view in the hotseat (container -101) or on the screen's page, adding pages as needed. */
    public void addItem(View child, long container, int screen, int x, int y, int spanX, int spanY,
            boolean insert) {
        CellLayout layout;
        if (container == -101L) {
            layout = launcher.getHotseat().getCellLayout();
        } else {
            if (screen < 0) {
                return;
            }
            while (getChildCount() <= screen) {
                addView(new CellLayout(getContext()));
            }
            layout = (CellLayout) getChildAt(screen);
        }
        int childId = child.getTag() instanceof ItemInfo ? (int) ((ItemInfo) child.getTag()).itemId : View.NO_ID;
        layout.addViewToGrid(child, insert ? 0 : -1, childId, new CellLayout.LayoutParams(x, y, spanX, spanY),
                true, false);
    }

    public void applyCellMode(int mode) {
        setMode(mode);
        refreshContent(false);
    }

    public void updateCachedApps(ArrayList<AppInfo> apps) {
        for (int i = 0; i < getChildCount(); i++) {
            updateCachedTiles(((CellLayout) getChildAt(i)).getShortcutsContainer(), apps);
        }
    }

    public void bindUnreadCounts(ArrayList<LabelInfo> labels, boolean replace) {
        for (int i = 0; i < getChildCount(); i++) {
            bindTileBadges(((CellLayout) getChildAt(i)).getShortcutsContainer(), labels);
        }
    }

    public void refreshFolderItems(ItemInfo info) {
        for (int i = 0; i < getChildCount(); i++) {
            refreshTile(((CellLayout) getChildAt(i)).getShortcutsContainer(), info);
        }
    }

    public void clearCurrentScreenFocus() {
        View page = getChildAt(currentPage);
        if (page != null) {
            page.clearFocus();
        }
    }

    /** A direction key focuses the top-left tile of the current page when nothing has the focus. */
    @Override
    public void handleDirectionKey(boolean fromKey) {
        View page = getChildAt(currentPage);
        if (fromKey && !hasFocus() && page != null) {
            ShortcutsContainer tiles = ((CellLayout) page).getShortcutsContainer();
            ArrayList<View> views = new ArrayList<View>();
            for (int i = 0; i < tiles.getChildCount(); i++) {
                views.add(tiles.getChildAt(i));
            }
            Collections.sort(views, new ViewPositionComparator(((CellLayout) page).getCountX()));
            if (!views.isEmpty() && views.get(0).requestFocus()) {
                return;
            }
        }
        super.handleDirectionKey(fromKey);
    }

    @Override
    public void startEditMode() {
        editLayout.setVisibility(View.VISIBLE);
        setEditButtonsEnabled(false);
        View page = getChildAt(currentPage);
        if (page != null) {
            ((CellLayout) page).staggerChildren();
        }
    }

    @Override
    public void stopEditMode() {
        editLayout.setVisibility(View.GONE);
        clearDragState();
        deletePendingItems();
    }

    @Override
    public void onItemDeleted(View item) {
        ViewGroup container = (ViewGroup) item.getParent();
        ((CellLayout) container.getParent()).removeView(item);
    }

    @Override
    public void clearDragState() {
        if (dropTarget != null) {
            animateScale(dropTarget, false);
            dropTarget = null;
        }
    }
}
