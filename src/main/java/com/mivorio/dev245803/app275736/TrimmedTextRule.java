/*
 * Strips leading whitespace from the element text and stores it in the field named at
 * construction; trailing whitespace is kept.
 */
package com.mivorio.dev245803.app275736;

import com.a.a.a.a;
import com.a.a.a.c;

final class TrimmedTextRule extends a {
	final String field;

	TrimmedTextRule(c type, String pattern, String[] attributeNames,
			String field) {
		super(type, pattern, attributeNames);
		this.field = field;
	}

	@Override
	public final void a(String text, Object entry) {
		// Example: "  Hello " becomes "Hello ".
		text = text.replaceAll("^\\s+", "");
		((RssEntry) entry).setField(field, text);
	}
}
