/*
 * Handles the same href logic as the item-level Atom link rule, but rel is stored at index 0 and
 * type at index 1. On the href at index 2 it sets link first, then media_link and thumb.
 */
package com.mivorio.dev245803.app275736;

import com.a.a.a.a;
import com.a.a.a.c;

final class AtomLinkRule extends a {

	final AtomFeedParser owner;

	AtomLinkRule(AtomFeedParser owner, c type, String pattern,
			String... attributeNames) {
		super(type, pattern, attributeNames);
		this.owner = owner;
	}

	private String rel = "";
	private String type = "";
	private String href = "";

	@Override
	public final void a(int index, String value, Object entry) {
		RssEntry e = (RssEntry) entry;
		switch (index) {
		case 0: {
			this.rel = value;
			break;
		}
		case 1: {
			this.type = value;
			break;
		}
		case 2: {
			this.href = value;
			// Both tests accept null, so a null type with rel alternate, for example, still sets
			// the link.
			if ((((this.type == null) || this.type.equals("text/html")) && ((this.rel == null)
					|| this.rel.equals("self") || this.rel.equals("alternate")))) {
				e.setField("link", value);
			}
			// No href passes both blocks, because a type containing image is never null or
			// text/html and enclosure is not self or alternate.
			if (this.type != null && this.type.indexOf("image") != -1
					&& this.rel != null && this.rel.equals("enclosure")) {
				String mediaMessage = "Media: " + value;
				e.setField("media_link", value);
				e.setField("thumb", value);
			}
			break;
		}
		}
	}
}
