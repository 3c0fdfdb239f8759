/*
 * Stores the media url at index 0. On an image type at index 1 it sets media_link to that url and
 * fills thumb only if thumb is still empty.
 */
package com.mivorio.dev245803.app275736;

import com.a.a.a.a;
import com.a.a.a.c;

final class MediaThumbnailRule extends a {

	final FeedRules owner;

	MediaThumbnailRule(FeedRules owner, c type, String pattern,
			String... attributeNames) {
		super(type, pattern, attributeNames);
		this.owner = owner;
	}

	private String url = "";
	private String type = "";

	@Override
	public final void a(int index, String value,
			Object entry) {
		RssEntry e = (RssEntry) entry;
		switch (index) {
		case 0: {
			this.url = value;
			break;
		}
		case 1: {
			this.type = value;
			if (this.type != null && this.type.indexOf("image") != -1) {
				String message = "Media Content link: THUMB " + this.url;
				// "".equals keeps any existing thumbnail, and a null thumb does not count as empty
				// here, so it is not filled.
				if ("".equals(e.thumb)) {
					e.setField("thumb", this.url);
				}
				e.setField("media_link", this.url);
			}
			break;
		}
		}
	}
}
