/*
 * Reads a factory_config XML stream into an ActionFactory. After locating the root element, it
 * walks every start tag below it. Each activity element registers its code, packageName and
 * className, and each broadcast element registers its code, action and uri. Other elements are
 * skipped. Any exception discards the partly built factory and returns null, so callers must check
 * for null. That includes a missing root or a parser that could not be created, which fails at
 * setInput.
 */
package com.renralia.elauncher.config;

import android.content.Context;

import com.renralia.elauncher.utils.WorkspaceExporter;
import com.renralia.elauncher.utils.XmlUtils;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FactoryConfigParser {
	
	private XmlPullParser parser;
    
    public FactoryConfigParser() {
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
        } catch (XmlPullParserException e) {
            parser = null;
            e.printStackTrace();
        }
    }
	
	public ActionFactory parseFactoryConfig (InputStream in,Context context) {

		ActionFactory facotry = null;
		try {
			parser.setInput(in, "UTF-8");
			XmlUtils.beginDocument(parser, TAG_FACTORY_CONFIG);
			// The root's depth marks where to stop: its closing tag is the first END_TAG seen at
			// this depth.
			final int depth = parser.getDepth();

			int type;
			facotry = new ActionFactory(context);
			// The loop keeps going through deeper end tags and stops at the root's end tag or at
			// end of document. For example, with the root at depth 1, a closing activity tag at
			// depth 2 does not end it.
			while (((type = parser.next()) != XmlPullParser.END_TAG || parser
					.getDepth() > depth) && type != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG)
					continue;
				final String name = parser.getName();

				if (TAG_ACTIVITY.equals(name)) {
					final String packageName = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE,
							ATTR_PACKAGE_NAME);
					final String className = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE,
							ATTR_CLASS_NAME);
					final String code = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE,
							ATTR_CODE);
					// An absent attribute arrives here as null and is passed on as it is.
					facotry.addActivity(code, packageName, className);
				} else if (TAG_BROADCAST.equals(name)) {
					final String action = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE,
							ATTR_ACTION);
					final String uri = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE,
							ATTR_URI);
					final String code = parser.getAttributeValue(WorkspaceExporter.NULL_NAMESPACE,
							ATTR_CODE);

					facotry.addBroadcast(code, action, uri);
				}
			}
		} catch (Exception e) {
			// On failure the result is null rather than a partial factory, so entries added before
			// the exception are dropped.
			facotry = null;
			e.printStackTrace();

		}
		return facotry;
	}
	
	
	private final static String TAG_FACTORY_CONFIG = "factory_config";
	private final static String TAG_BROADCAST = "broadcast";
	private final static String TAG_ACTIVITY = "activity";
	
	private final static String ATTR_CODE = "code";
	
	private final static String ATTR_PACKAGE_NAME = "packageName";
	private final static String ATTR_CLASS_NAME = "className";
	private final static String ATTR_URI = "uri";
	private final static String ATTR_ACTION = "action";
	
	

}
