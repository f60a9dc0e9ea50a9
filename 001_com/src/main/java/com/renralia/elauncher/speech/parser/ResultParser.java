package com.renralia.elauncher.speech.parser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the recognised text out of the recogniser's nlp XML result, the text of its rawtext
 * element(s).
 */
public class ResultParser {

	/**
	 * Returns null when the XML cannot be read.
	 */
	public static String parse(String xml) {
		StringBuilder text = new StringBuilder();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			boolean inRawText = false;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					inRawText = "rawtext".equals(parser.getName());
				} else if (event == XmlPullParser.END_TAG) {
					inRawText = false;
				} else if (event == XmlPullParser.TEXT && inRawText) {
					text.append(parser.getText());
				}
			}
		} catch (Exception e) {
			return null;
		}
		return text.toString();
	}
}
