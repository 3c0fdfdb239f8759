/*
 * Copies the first attribute value, when it is not null, into the entry's xmlbase field and
 * ignores every other index.
 */
package com.mivorio.dev245803.app275736;

import com.a.a.a.a;
import com.a.a.a.c;

final class XmlBaseRule extends a {

	final AtomFeedParser owner;

	XmlBaseRule(AtomFeedParser owner, c type, String pattern,
			String... attributeNames) {
		super(type, pattern, attributeNames);
		this.owner = owner;
	}

	@Override
	public final void a(int index, String value, Object entry) {
		switch (index) {
		case 0:
			// A null value leaves any earlier xmlbase as it was.
			if (value != null) {
				((RssEntry) entry).setField("xmlbase", value);
			}
			break;
		default:
			break;
		}
	}
}
