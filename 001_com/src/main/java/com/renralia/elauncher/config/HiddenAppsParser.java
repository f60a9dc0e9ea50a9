/*
 * Rebuilds the shared hidden-app set in ConfigLoader from an apps XML stream. It clears the set
 * first, then for every hideapp element below the root adds a key joining the pn and cn attributes
 * with a hyphen. It returns 0 when parsing finishes and -2 when anything throws.
 */
package com.renralia.elauncher.config;

import android.content.ContentValues;

import com.renralia.elauncher.utils.XmlUtils;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HiddenAppsParser {
    private XmlPullParser parser;
    
    public HiddenAppsParser() {
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
        } catch (XmlPullParserException e) {
            parser = null;
            e.printStackTrace();
        }
    }
    
    public int loadHiddenApps(InputStream in) {
        int added = 0;
        
        ContentValues values = new ContentValues();
        
        try {
        	// The clear runs before parsing, so the set reflects only this stream. If an exception
        	// occurs partway, the keys added before it remain.
        	ConfigLoader.getHiddenApps().clear();
            parser.setInput(in, "UTF-8");
            XmlUtils.beginDocument(parser, TAG_APPS);
            final int depth = parser.getDepth();
            
            int type;
            while (((type = parser.next()) != XmlPullParser.END_TAG || 
                    parser.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {

            	if(type != XmlPullParser.START_TAG) continue;
            	
                String name = parser.getName();
                
                values.clear();
                
                if (TAG_HIDEAPP.equals(name)) {
                     String cn= parser.getAttributeValue(null, ATTR_CLASS_NAME);
                     String pn= parser.getAttributeValue(null, ATTR_PACKAGE_NAME);
                     // Example: pn="com.example" and cn="com.example.Main" give
                     // "com.example-com.example.Main". A missing attribute becomes the text "null"
                     // in the key.
                     ConfigLoader.getHiddenApps().add(pn +"-"+cn);
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
            added = -2;
        }
        
        return added;
    }
    
    private final static String TAG_APPS = "apps";
    
    
    private final static String TAG_HIDEAPP = "hideapp";
    private final static String ATTR_PACKAGE_NAME = "pn";

    private final static String ATTR_CLASS_NAME = "cn";
    
    
    /**
     * Integer.valueOf throws on null or non-numeric text, so "12" gives 12 while "abc" or null
     * give def.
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
