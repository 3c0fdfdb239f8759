/*
 * Writes every value it receives to the entry's thumb field, whatever the index, with no check of
 * any thumb already set.
 */
package com.mivorio.dev245803.app275736;

import com.a.a.a.a;
import com.a.a.a.c;

final class GroupThumbnailRule extends a {

	final FeedRules owner;

	GroupThumbnailRule(FeedRules owner, c type, String pattern,
			String... attributeNames) {
		super(type, pattern, attributeNames);
		this.owner = owner;
	}

	@Override
	public final void a(int index, String value, Object entry) {
		((RssEntry) entry).setField("thumb", value);
	}
}
