/*
 * Puts each received value into the entry's thumb field regardless of index, without checking
 * whether a thumb already exists.
 */
package com.mivorio.dev245803.app275736;

import com.a.a.a.a;
import com.a.a.a.c;

final class LegacyThumbnailRule extends a {

	final FeedRules owner;

	LegacyThumbnailRule(FeedRules owner, c type, String pattern,
			String... attributeNames) {
		super(type, pattern, attributeNames);
		this.owner = owner;
	}

	@Override
	public final void a(int index, String value, Object entry) {
		((RssEntry) entry).setField("thumb", value);
	}
}
