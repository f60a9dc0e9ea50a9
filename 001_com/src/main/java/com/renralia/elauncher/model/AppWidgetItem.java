/*
 * Desktop item for an app widget that stores its widget id and a title that is never null.
 */
package com.renralia.elauncher.model;

import android.content.ContentValues;

public class AppWidgetItem extends ItemInfo {
	public AppWidgetItem(int appWidgetId, String title) {
		super();

		if (title != null) {
			this.title = title;
		} else {
			this.title = "";
		}
		this.appWidgetId = appWidgetId;
		// item type of an app widget
		itemType = 6;
	}
	public int appWidgetId;
	
    @Override
    public void writeToValues(ContentValues values) {
        // The title is defaulted again because the public field can be set to null after
        // construction. Widget columns go in before the shared ones from ItemInfo.
        if (title == null) {
            title = "";
        }
        values.put("appWidgetId", appWidgetId);
        values.put("title", title.toString());
    	super.writeToValues(values);
    }
}
