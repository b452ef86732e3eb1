/*
 * Reads a city XML stream with a pull parser into a flat list. The most recent CountryRegion and
 * State text is copied onto each City entry that follows them.
 */
package com.evveza.yuepai.plan.util;

import com.evveza.yuepai.plan.bean.CSimpleCity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CityXmlParser {

	public static List<CSimpleCity> getListFromXml(InputStream is) {
		XmlPullParserFactory factory;
		// Stays null only if setup fails before the first START_DOCUMENT event is handled. After a
		// later parse or IO error, the cities read so far are returned.
		List<CSimpleCity> list = null;
		CSimpleCity city = null;
		String sheng = null;
		String guo = null;
		try {
			factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "utf-8");

			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {

				String name = parser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					list = new ArrayList<CSimpleCity>();
					break;

				case XmlPullParser.START_TAG:
					if ("RECORD".equals(name)) {
						// RECORD 只是外层节点，不需处理
					} else if ("CountryRegion".equals(name)) {
						// nextText leaves the parser on the END_TAG, so parser.next() below moves
						// past it.
						guo = parser.nextText();
					} else if ("State".equals(name)) {
						sheng = parser.nextText();
					} else if ("City".equals(name)) {
						// For CountryRegion A, State B, then Cities C and D, two entries result,
						// both carrying B and A. A City that comes before any State gets a null
						// state.
						city = new CSimpleCity();
						city.setSheng(sheng);
						city.setGuo(guo);
						city.setShi(parser.nextText());
						list.add(city);
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;

	}
}
