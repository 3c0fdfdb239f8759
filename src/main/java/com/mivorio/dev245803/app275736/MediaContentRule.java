/*
 * Holds the url from index 0 and, when the type at index 1 contains image, writes that stored url
 * to media_link.
 */
package com.mivorio.dev245803.app275736;

import com.a.a.a.a;
import com.a.a.a.c;

final class MediaContentRule extends a {

	final Rss20Rules owner;

	MediaContentRule(Rss20Rules owner, c type, String pattern,
			String... attributeNames) {
		super(type, pattern, attributeNames);
		this.owner = owner;
	}

	private String url = "";
	private String type = "";

	@Override
	public final void a(int index, String value, Object entry) {
		RssEntry e = (RssEntry) entry;
		switch (index) {
		case 0: {
			this.url = value;
			String mediaMessage = "Media Content link: MEDIA_LINK "
					+ this.url;
			break;
		}
		case 1: {
			this.type = value;
			String messageB = "Media Content link: MEDIA_LINK type "
					+ this.type;
			// Uses the url last stored at index 0, so url must arrive before type; url x followed
			// by type image/jpeg sets media_link to x.
			if (this.type != null && this.type.indexOf("image") != -1) {
				e.setField("media_link", this.url);
			}
			break;
		}
		}
	}
}
