/*
 * Loads a favorites XML layout into the launcher database through a WorkspaceInserter. For each
 * start tag below the root, it fills one reused ContentValues with the container, screen, appsort
 * and cell position. It then adds type-specific fields and hands the values to addAppShortcut for
 * favorite, addWidget for hllwidget, or addContact for hllcontact; other names are only logged.
 * The return value counts the items whose insert result is zero or more. Any exception asks the
 * inserter to clear favorites and returns -2.
 */
package com.renralia.elauncher.config;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renralia.elauncher.utils.WorkspaceExporter;
import com.renralia.elauncher.utils.XmlUtils;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class WorkspaceParser {
    private XmlPullParser parser;
    
    public WorkspaceParser() {
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
        } catch (XmlPullParserException e) {
            parser = null;
            e.printStackTrace();
        }
    }
    
    
    /**
     * context must be non-null, since getPackageManager runs before the try and its exception is
     * not caught. A null parser, by contrast, fails inside the try and leads to the -2 path.
     */
    public int loadWorkspace(InputStream in, SQLiteDatabase db, Context context, WorkspaceInserter inserter) {
        long addResult = -1;
        
        // One launcher-category main Intent is built once and passed to every addAppShortcut call.
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        
        int added = 0;
        ContentValues values = new ContentValues();
        PackageManager pm = context.getPackageManager();
        
        try {
        	
            parser.setInput(in, "UTF-8");
            XmlUtils.beginDocument(parser, TAG_FAVORITES);
            // The root's depth marks the end of the loop: the first END_TAG at this depth closes
            // favorites.
            final int depth = parser.getDepth();
            
            int type;
            // Deeper end tags keep the loop running; it stops at the root's END_TAG or at end of
            // document.
            while (((type = parser.next()) != XmlPullParser.END_TAG || 
                    parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {

            	if(type != XmlPullParser.START_TAG) continue;
            	
                // Resetting per element means a tag that matches no branch is not counted using
                // the previous item's result.
                addResult = -1;
                String name = parser.getName();
                
                // desktop container unless the item names one
                long container = -100L;
                // The lookup uses the literal prefixed name, for example "launcher:container",
                // with no namespace. A non-numeric value makes Long.valueOf throw, which aborts
                // the load and clears favorites; container="5", for example, gives 5L.
                if (parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE, ATTR_CONTAINER) != null) {
                    container = Long.valueOf(parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE, ATTR_CONTAINER));
                }
                
                final String appsort = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE, ATTR_APPSORT); 
                final String cellx = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE, ATTR_CELL_X);
                final String celly = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE, ATTR_CELL_Y);
               
                // The values object is shared across elements, so clearing stops fields such as a
                // widget's spanX from carrying into the next item.
                values.clear();
                values.put("container", container);
                // The screen attribute fills both the screen and appsort columns. Cell positions
                // are stored as the raw attribute strings, and absent ones as null.
                values.put("screen", appsort);
                values.put("appsort", appsort);
                values.put("cellX", cellx);
                values.put("cellY", celly);
                
                if (TAG_FAVORITE.equals(name)) {
                    final String appstyle = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE, ATTR_APPSTYLE);
                    values.put("appstyle", appstyle);
                    
                    final String pkname = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE, ATTR_PACKAGE_NAME);
                    final String className = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE, ATTR_CLASS_NAME);
                    
                    addResult = inserter.addAppShortcut(db, values, pkname, className, pm, mainIntent);
                    Log.d("elauncher", "DefualtWorkspaceParser addAppShortcut " +
                        "  appsort :  " + appsort + "   type : " + name +
                                  "    className:" + className + "cellx :" + cellx + " cellY:" + celly);
                }
                else if(TAG_HLL_WIDGET.equals(name)){
                	final String spanX = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE, ATTR_SPAN_X);
                    final String spanY = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE, ATTR_SPAN_Y);
                    final String wid = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE, ATTR_WIDGET_ID);
                    
                    values.put("spanX", spanX);
                    values.put("spanY", spanY);
                    values.put("appWidgetId", wid);
                    // custom widget item
                    values.put("itemType", 6);
                    
                    addResult = inserter.addWidget(db, values, pm);
                    Log.d("elauncher", "DefualtWorkspaceParser addHllWidget " +
                            "  appsort :  " + appsort + "   type : " + name +
                                      "    wid: " + wid + "    spanX:" + spanX + "  spanY:" + spanY+"cellx :" + cellx + " cellY:" + celly);
                    
                }
                else if(TAG_HLL_CONTACT.equals(name)){
                	final String spanX = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE, ATTR_SPAN_X);
                    final String spanY = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE, ATTR_SPAN_Y);
                    // The contact id is read here but only appears in the log line; no id is put
                    // into values.
                    final String wid = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE, ATTR_CONTACT_ID);
                    
                    values.put("spanX", spanX);
                    values.put("spanY", spanY);
                    // custom contact item
                    values.put("itemType", 8);
                    
                    addResult = inserter.addContact(db, values, pm);
                    Log.d("elauncher", "DefualtWorkspaceParser addHllWidget " +
                            "  appsort :  " + appsort + "   type : " + name +
                                      "    wid: " + wid + "    spanX:" + spanX + "  spanY:" + spanY+"cellx :" + cellx + " cellY:" + celly);
                	
                	
                }
                else{
                	Log.d("elauncher", "DefualtWorkspaceParser " +
                            " configure file invalide item  name  :" + name );
                	
                }
                
                // Any result of zero or more counts as added, so an inserter that returns -1 for a
                // skipped item leaves the count unchanged.
                if (addResult >= 0) {
                    added++;
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	Log.d("elauncher", "DefualtWorkspaceParser error " , e);
            // This clears favorites after any exception, including one thrown by the inserter
            // itself, so items inserted earlier in this load are not kept by the parser's count.
            inserter.clearFavorites(db);
            added = -2;
        }
        
        return added;
    }
    
    private final static String TAG_FAVORITES = "favorites";
    private final static String TAG_FAVORITE = "favorite";

    private final static String ATTR_CONTAINER = "launcher:container";
    private final static String ATTR_APPSTYLE = "launcher:appstyle";
    private final static String ATTR_APPSORT = "launcher:screen";
    private final static String ATTR_CELL_X = "launcher:x";
    private final static String ATTR_CELL_Y = "launcher:y";
    private final static String ATTR_PACKAGE_NAME = "launcher:packageName";
    private final static String ATTR_CLASS_NAME = "launcher:className";
    
    private final static String ATTR_SPAN_X = "launcher:spanX";
    private final static String ATTR_SPAN_Y = "launcher:spanY";
    private final static String ATTR_WIDGET_ID = "launcher:hllwidgetid";
    private final static String ATTR_CONTACT_ID = "launcher:hllcontactid";
    
    private final static String TAG_HLL_WIDGET = "hllwidget";
    private final static String TAG_HLL_CONTACT = "hllcontact";
    
    
    /**
     * Integer.valueOf throws on null or non-numeric text, so "3" gives 3 while null or "x" give
     * def.
     */
    private int parseIntOrDefault(String val, int def) {
        int ret = def;
        try {
            ret = Integer.valueOf(val);
        } catch (Exception e) {
            
        }
        return ret;
    }
}
