/*
 * When a child is added to the watched view group, marks the PagedView's children as changed,
 * schedules a redraw and recomputes its page counts; removals trigger nothing.
 */
package com.renralia.elauncher.view;

import android.view.View;
import android.view.ViewGroup;

class PagedViewHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

	final PagedView pagedView;
	PagedViewHierarchyListener(PagedView outer) {
		pagedView = outer;
	}
	
	@Override
	public void onChildViewAdded(View parent, View child) {
		pagedView.childrenChanged = true;
		pagedView.invalidate();
		pagedView.refreshPageCounts();
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}
}
