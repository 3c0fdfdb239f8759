/*
 * Reads an enclosure's type and then its url by index. When the stored type contains image, it
 * writes the url as the entry's thumbnail.
 */
package com.mivorio.dev245803.app275736;

import com.a.a.a.a;
import com.a.a.a.c;

final class EnclosureRule extends a {

	final FeedRules owner;

	EnclosureRule(FeedRules owner, c type, String pattern,
			String... attributeNames) {
		super(type, pattern, attributeNames);
		this.owner = owner;
	}

	private String type = "";
	private String url = "";

	@Override
	public final void a(int index, String value,
			Object entry) {
		RssEntry e = (RssEntry) entry;
		String message = "handleParsedAttribute: " + index;
		switch (index) {
		case 0: {
			this.type = value;
			String type = "link type: " + this.type;
			break;
		}
		case 1: {
			this.url = value;
			String url = "image enclosure url: " + this.url;
			String type1 = "image enclosure type: " + this.type;
			// The type here is the one stored by the earlier index-0 call; type image/png with url
			// x sets thumb to x, while audio/mpeg sets nothing.
			if (this.type != null && this.type.indexOf("image") != -1) {
				e.setField("thumb", this.url);
			}
			break;
		}
		// Any other index leaves the entry unchanged.
		default: {
			String url2 = "link value: " + value;
		}
		}
	}
}
