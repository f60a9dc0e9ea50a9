package com.daltedex.smartdialer.zixing.view;

import com.c.a.p;
import com.c.a.q;

public final class ViewfinderResultPointCallback implements q {

	private final ViewfinderView viewfinderView;

	public ViewfinderResultPointCallback(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}
	
	@Override
	public void foundPossibleResultPoint(p point) {
		viewfinderView.addPossibleResultPoint(point);
	}

}
