/*
 * Shows or hides a view according to PickState's current mode, either for a bare view or for a
 * holder's view.
 */
package com.renralia.elauncher.gallery.util;

import android.view.View;

import com.renralia.elauncher.gallery.ui.holder.ViewHolder;
import com.syvaria.gallery.core.PickState;

public class ViewUtils {
	public static void setVisibilityByMode(View view) {
		if (null == view) {
			return;
		}
		
		// Only mode 1 shows the view; every other mode hides it with GONE. A null view or holder
		// is ignored.
		switch (PickState.getMode()) {
			case 1 :
				view.setVisibility(View.VISIBLE);
				break;
			default :
				view.setVisibility(View.GONE);
				break;
		}
	}
	
	public static void applyVisibility(ViewHolder viewHolder) {
		if (null == viewHolder) {
			return;
		}
		setVisibilityByMode(viewHolder.view);
	}
}
