/*
 * Parses XML strings in two ways. getDocument builds a DOM tree with one lazily created
 * DocumentBuilder shared by all calls, and parserUSIM pulls selected text values into a caller's
 * map. Both print errors instead of throwing them.
 */
package com.ralrimex.bigant.utilites;

import android.text.TextUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BTXMLHelper {

	private static final DocumentBuilderFactory docBF = DocumentBuilderFactory.newInstance();
	private static DocumentBuilder docB = null;

	public static Document getDocument(String xml){

		// init must run first because docB starts null and is created only on first use.
		init();

		Document doc = null;

		try {
			InputSource is = new InputSource();

			is.setCharacterStream(new StringReader(xml));
			doc = docB.parse(is);


		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// A parse or read error leaves doc null, so callers have to check for null.
		return doc;
	}


	private static void init(){
		if (docB == null)
			try {
				docB = docBF.newDocumentBuilder();
				// 不加载外部实体
				docB.setEntityResolver(new EntityResolver() {
					// Any external DTD or entity resolves to an empty input, so parsing goes on
					// without its content.
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
	}

	public static void parserUSIM(String data,HashMap usim){
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			  parser.setInput(new StringReader(data));

			int eventType = parser.getEventType();
			String nodeName = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					// The first attribute of an Item tag, whatever its name, picks the field for
					// the text that follows. For example, <Item name="MOBILE">123</Item> stores
					// "123" under key 8.
					if (parser.getName().equalsIgnoreCase("Item") && parser.getAttributeCount() > 0) {
						nodeName = parser.getAttributeValue(0);
					}
					break;
				case XmlPullParser.TEXT:
					String content = parser.getText();
					// Text outside an Item is ignored, and a repeated field name overwrites the
					// earlier value in usim.
					if (!TextUtils.isEmpty(nodeName)) {
						if (nodeName.equalsIgnoreCase("JOBTITLE")) {
							usim.put(1, content);

						} else if (nodeName.equalsIgnoreCase("DEPTINFO")) {
							usim.put(2, content);
						} else if (nodeName.equalsIgnoreCase("OPHONE")) {
							usim.put(4, content);
						} else if (nodeName.equalsIgnoreCase("MOBILE")) {
							usim.put(8, content);
						} else if (nodeName.equalsIgnoreCase("PIC")) {
							usim.put(22, content);
						} else if (nodeName.equalsIgnoreCase("EMAIL")) {
							usim.put(50, content);
						}
				
					}
					break;
				case XmlPullParser.END_TAG:
					// Clearing on every end tag keeps text after </Item> from being stored under
					// the last field.
					nodeName = "";
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				}
				try {
					eventType = parser.next();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
		
			// A parse error ends the loop, but values put before it stay in usim.
			e.printStackTrace();
		}
		return ;
	}

}
