/*
 * Pulls one text value out of an XML reply into shared static state. parseXml finds the procType
 * element and, when its value is 3, 4 or 5, keeps the text of each later value element;
 * getResultContent then hands that text out once. Calls must come in that order, and parses
 * running at the same time share the same field.
 */
package com.syremex.xiuman.util;

import android.util.Xml;

import java.io.StringReader;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class DisposeResultData {
	
	private static String xmlResult;
	private static List<String> data = null;
	private static DisposeResultData resultData = new DisposeResultData();
	
	private  DisposeResultData(){
	}
	
	public static DisposeResultData getInstance(){
		return resultData;
	}
	
	public static void parseXml(String xml) throws Exception {
		int type = 0;
		XmlPullParser xmlPullParser = Xml.newPullParser();
		xmlPullParser.setInput(new StringReader(xml));
		int event = xmlPullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.END_DOCUMENT:
				break;
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("procType".equals(xmlPullParser.getName()))
					type = Integer.parseInt(xmlPullParser.nextText());
				// A value element seen before procType, or under any other type, is skipped; when
				// there are several value elements, the last one wins.
				if (type == 3) {
					if ("value".equals(xmlPullParser.getName())) {
						xmlResult = xmlPullParser.nextText();
					}
				} else if (type == 4) {
					
					if ("value".equals(xmlPullParser.getName())) {
						xmlResult = xmlPullParser.nextText();
					}
					
					
				} else if (type == 5) {

					if ("value".equals(xmlPullParser.getName())) {
						xmlResult = xmlPullParser.nextText();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			event = xmlPullParser.next();
		}
	}
	
	public static String getResultContent(){
		// Reading clears the result, so a second call returns null until the next parse.
		String content = xmlResult;
		xmlResult = null;
		return content;
	}

}
