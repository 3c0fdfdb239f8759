// Stand-in for the XML rule library com.a.a, which no registry serves; written from this app's
// callers. One rule: an element path, a kind of event, and the handler for it.
package com.a.a.a;

public interface b {

	c getType();

	/** The element path, e.g. /rss/channel/item or /[namespace]feed/[namespace]entry. */
	String getPath();

	/** Attribute names, each "local" (any namespace) or "[namespace]local". */
	String[] getAttributeNames();

	/** An ATTRIBUTE rule gets each listed attribute by its index, null where it is missing. */
	void a(int index, String value, Object user);

	/** A TEXT rule gets the text directly inside its element. */
	void a(String text, Object user);

	/** A TAG rule is called at the start and at the end of its element. */
	void a(boolean isStartTag, Object user);
}
