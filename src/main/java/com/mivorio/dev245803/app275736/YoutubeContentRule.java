/*
 * Stores the content url at index 0 and, when the format at index 1 equals "5", writes that url to
 * media_link.
 */
package com.mivorio.dev245803.app275736;

import com.a.a.a.a;
import com.a.a.a.c;

final class YoutubeContentRule extends a {

	final FeedRules owner;

	YoutubeContentRule(FeedRules owner, c type, String pattern,
			String... attributeNames) {
		super(type, pattern, attributeNames);
		this.owner = owner;
	}

	private String url = "";
	private String format = "";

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
			this.format = value;
			// A null format, or any value other than 5, leaves media_link unchanged; url x
			// followed by format 1 sets nothing.
			if (this.format != null) {
				if (this.format.equals("5")) {
					e.setField("media_link", this.url);
				}
			}
			break;
		}
		}
	}
}
