/*
 * Sorts views in row-major grid order, using the cells in their CellLayout.LayoutParams.
 */
package com.renralia.elauncher.view;

import android.view.View;

import java.util.Comparator;

/*package*/ final class ViewPositionComparator implements Comparator {
	
	final int stride;
	ViewPositionComparator(int stride) {
		this.stride = stride;
	}
	
	public int compare(Object o1, Object o2) {
		return compareByPosition((View)o1, (View)o2);
	}

    public int compareByPosition(View a, View b) {
        CellLayout.LayoutParams alp = (CellLayout.LayoutParams) a.getLayoutParams();
        CellLayout.LayoutParams blp = (CellLayout.LayoutParams) b.getLayoutParams();

        // Example with stride 4: cell (1,2) gives 9 and cell (3,1) gives 7, so the result is 2 and
        // the first view sorts after the second. A stride below the column count lets cells in
        // different rows tie.
        return alp.cellY * stride + alp.cellX - (blp.cellY * stride + blp.cellX);
    }
}
