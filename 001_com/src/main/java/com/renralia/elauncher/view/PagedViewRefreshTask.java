/*
 * Runnable that calls refreshContent(false) on its PagedView when run, so the refresh can be
 * queued.
 */
package com.renralia.elauncher.view;

class PagedViewRefreshTask implements Runnable {
	final PagedView pagedView;
	PagedViewRefreshTask(PagedView outer) {
		pagedView = outer;
	}
	
	public void run() {
		pagedView.refreshContent(false);		
	}
}
