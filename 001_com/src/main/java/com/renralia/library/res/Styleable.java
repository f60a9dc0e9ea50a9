package com.renralia.library.res;

import com.renralia.haolauncher.R;

/** Attribute sets of the launcher's own views, in the index order their readers use. */
public final class Styleable {

    private Styleable() {
    }

    /**
     * CellLayout: 0 cell width, 1 cell height, 2-5 cell padding left/top/right/bottom, 6 width
     * gap, 7 height gap.
     */
    public static final int[] CELL_LAYOUT = R.styleable.CellLayout;
}
