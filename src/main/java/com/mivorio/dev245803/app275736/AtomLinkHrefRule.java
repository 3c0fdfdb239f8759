/*
 * Collects a link's type, rel and href, which arrive one at a time by index. On the href it writes
 * media_link and thumb for image enclosures, and link for self or alternate HTML links. The type
 * and rel stay in fields between calls, so the href step reads whatever was last stored.
 */
package com.mivorio.dev245803.app275736;

import com.a.a.a.a;
import com.a.a.a.c;

final class AtomLinkHrefRule extends a {

	final FeedRules owner;

	AtomLinkHrefRule(FeedRules owner, c type, String pattern,
			String... attributeNames) {
		super(type, pattern, attributeNames);
		this.owner = owner;
	}

	private String type = "";
	private String rel = "";
	private String href = "";

	@Override
	public final void a(int index, String value, Object entry) {
		RssEntry e = (RssEntry) entry;
		switch (index) {
		case 0: {
			this.type = value;
			break;
		}
		case 1: {
			this.rel = value;
			break;
		}
		case 2: {
			this.href = value;
			String message2 = " Thumbnail link href: " + this.href;
			// Example: type image/jpeg with rel enclosure sets both media_link and thumb to the
			// href.
			if (this.type != null && this.type.indexOf("image") != -1
					&& this.rel != null && this.rel.equals("enclosure")) {
				String mediaMessage = "Media: " + this.href;
				e.setField("media_link", this.href);
				e.setField("thumb", this.href);
			}
			// Any non-null type other than text/html stops here, so an image enclosure never
			// becomes the link; a null type falls through.
			if (this.type != null && !this.type.equals("text/html")) {
				break;
			}
			String message3 = "href time" + " rel: " + this.rel + " Value is: "
					+ value;
			// A null rel, self or alternate reaches the link assignment, while rel related, for
			// example, breaks out.
			if (rel != null && !rel.equals("self") && !rel.equals("alternate")) {
				break;
			}
			e.setField("link", value);
			break;
		}
		}
	}
}
