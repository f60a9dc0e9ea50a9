/*
 * Base record for a launcher item's position and size, where -1 marks a value as unset. Subclasses
 * extend writeToValues with their own columns and call it to add the shared ones into
 * ContentValues. putIcon and toPngBytes turn a bitmap into PNG bytes for the icon column.
 */
package com.renralia.elauncher.model;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ItemInfo {
	public long itemId = -1;
    public long container = -1;
    public int screen = -1;
    static final int INVALID_ID = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int spanMinX = 1;
    public int spanMinY = 1;
    public int appStyle = -1;
    public int itemType;

    boolean isGesture = false;
    int[] dropPos = null;

    ItemInfo() {
    }

    /**
     * Copies identity, position, span, title, type and app fields. spanMinX, spanMinY, appStyle,
     * isGesture, dropPos and visible keep their defaults in the copy.
     */
    ItemInfo(ItemInfo info) {
    	itemId = info.itemId;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        title = info.title;
        screen = info.screen;
        itemType = info.itemType;
        container = info.container;
        appName = info.appName;
        appLabel = info.appLabel;
        appSort = info.appSort;
        uri = info.uri;
    }
	public CharSequence title;
    public int appSort = -1;
    public String appName = "";
    public String appLabel = "";
    public String uri;
    public boolean visible = true;
    
    /**
     * Writes the given coordinates, not this item's fields, and leaves cellX and cellY unchanged.
     */
    public void putCell(ContentValues values, int cellX, int cellY) {
        values.put("cellX", cellX);
        values.put("cellY", cellY);
    	
    }
    
    public void writeToValues(ContentValues values) {
        values.put("itemType", itemType);
        // Gesture items store only itemType; their container, screen, cell, span, sort and style
        // columns are left out.
        if (!isGesture) {
        	values.put("container", container);
            values.put("screen", screen);
            values.put("cellX", cellX);
            values.put("cellY", cellY);
            values.put("spanX", spanX);
            values.put("spanY", spanY);
            values.put("appsort", appSort);
            values.put("appstyle", appStyle);
        }
    }
    
    static byte[] toPngBytes(final Bitmap bitmap) {
        // The buffer starts at the raw four-bytes-per-pixel size, so 48×48 gives 9216 bytes.
        // Quality 100 has no effect, because PNG is lossless.
        int size = bitmap.getWidth() * bitmap.getHeight() * 4;
        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            return out.toByteArray();
        } catch (IOException e) {
            Log.w("Favorite", "Could not write icon");
            return null;
        }
    }

    static void putIcon(ContentValues values, Bitmap bitmap) {
        // A null bitmap leaves the icon column unset.
        if (bitmap != null) {
            byte[] data = toPngBytes(bitmap);
            values.put("icon", data);
        }
    }

    public void reset() {
    }

    @Override
    public String toString() {
        return "Item(id=" + this.itemId + " type=" + this.itemType +
                " container=" + this.container + " screen=" + screen +
                " cellX=" + cellX + " cellY=" + cellY +
                " spanX=" + spanX + " spanY=" + spanY + 
                " isGesture=" + isGesture + " dropPos=" + dropPos + ")";
    }
}
