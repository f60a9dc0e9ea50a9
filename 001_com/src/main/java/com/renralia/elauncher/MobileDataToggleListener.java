/*
 * On the positive button, switches mobile data to the opposite of its current state, choosing the
 * setter by API level. Other buttons leave mobile data as it is.
 */
package com.renralia.elauncher;

import android.content.DialogInterface;
import android.os.Build;

class MobileDataToggleListener implements DialogInterface.OnClickListener {

	final MobileInternetSettings settings;

	MobileDataToggleListener(MobileInternetSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// Lollipop and later use setDataEnabled. Older versions use setMobileData.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
					settings.setDataEnabled(!settings.isMobileDataEnabled());
			}else{
				settings.setMobileData(!settings.isMobileDataEnabled());
			}
		}
	}

}
