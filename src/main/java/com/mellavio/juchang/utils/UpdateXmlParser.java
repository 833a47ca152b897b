/*
 * Turns the update XML into a map with keys version, name, url and force using the platform pull
 * parser. The input is read as UTF-8, and each of the four tags is taken wherever it appears in
 * the document.
 */
package com.mellavio.juchang.utils;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateXmlParser {


    /**
     * Parses the update description into its version, name, url and force entries.
     */
    public final static Map<String,String> parseUpdateInfo(InputStream is) {
        Map<String, String> hashMap = new HashMap<String, String>();
        // Defaults are empty strings, so a tag absent from the document yields "" under its key.
        String updateInfoVersion = "";
        String updateInfoName = "";
        String updateUrl="";
        String force = "";
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                    // nextText returns the element's text and moves to its end tag; a repeated tag
                    // overwrites the earlier value. Example: <version>12-beta</version> stores
                    // "12-beta".
                    if ("version".equals(parser.getName())) {

                        updateInfoVersion = parser.nextText();
                    }else if ("name".equals(parser.getName())) {

                        updateInfoName = parser.nextText();
                    }else if ("url".equals(parser.getName())) {

                        updateUrl =parser.nextText();
                    }else if ("force".equals(parser.getName())) {
                        force = parser.nextText();
                    }
                        break;
                }
                eventType = parser.next();

            }
            // Keys are added only after the whole document parses; on a parse or read error the
            // returned map is empty, not null.
            hashMap.put("version", updateInfoVersion);
            hashMap.put("name", updateInfoName);
            hashMap.put("url", updateUrl);
            hashMap.put("force",force);
        } catch (XmlPullParserException e) {
            Log.i("XMLParseUtill", "new instance failed");
        } catch (IOException e) {

            Log.i("XMLParseUtill", "get next failed");
        }

        return hashMap;
    }

}
