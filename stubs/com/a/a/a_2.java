// Stand-in for the XML rule library com.a.a (see com.a.a.a.b): the parser. It reads a document
// with Android's namespace-aware XmlPullParser and hands each event to the rules at its path.
package com.a.a;

import android.util.Xml;

import com.a.a.a.b;
import com.a.a.a.c;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class a_2 {
	public static b[] a = new b[0];

	private final b[] rules;
	private volatile boolean stopped = false;

	public a_2(b... rules) {
		this.rules = rules;
	}

	/** Stops a running parse before its next event. */
	public void a() {
		stopped = true;
	}

	/**
	 * Parses the whole document; user is handed to every rule. Rules on one path run in the given
	 * order, TAG rules before ATTRIBUTE rules. Blank text is not handed on; CDATA text is
	 * handed on like any other.
	 */
	public void a(InputStream in, Object user) {
		ArrayList<String> paths = new ArrayList<String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT && !stopped;
					event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String namespace = parser.getNamespace();
					String path = (paths.isEmpty() ? "" : paths.get(paths.size() - 1)) + "/"
							+ (namespace.length() == 0 ? "" : "[" + namespace + "]") + parser.getName();
					paths.add(path);
					for (b rule : rulesAt(c.TAG, path)) {
						rule.a(true, user);
					}
					for (b rule : rulesAt(c.ATTRIBUTE, path)) {
						String[] names = rule.getAttributeNames();
						for (int i = 0; i < names.length; i++) {
							rule.a(i, attribute(parser, names[i]), user);
						}
					}
				} else if (event == XmlPullParser.TEXT && parser.getText().trim().length() > 0) {
					for (b rule : rulesAt(c.TEXT, paths.get(paths.size() - 1))) {
						rule.a(parser.getText(), user);
					}
				} else if (event == XmlPullParser.END_TAG) {
					for (b rule : rulesAt(c.TAG, paths.remove(paths.size() - 1))) {
						rule.a(false, user);
					}
				}
			}
		} catch (XmlPullParserException e) {
			throw new d(e);
		} catch (IOException e) {
			throw new d(e);
		}
	}

	private ArrayList<b> rulesAt(c type, String path) {
		ArrayList<b> found = new ArrayList<b>();
		for (b rule : rules) {
			if (rule.getType() == type && rule.getPath().equals(path)) {
				found.add(rule);
			}
		}
		return found;
	}

	private static String attribute(XmlPullParser parser, String name) {
		if (!name.startsWith("[")) {
			return parser.getAttributeValue(null, name);
		}
		int end = name.indexOf(']');
		return parser.getAttributeValue(name.substring(1, end), name.substring(end + 1));
	}
}
