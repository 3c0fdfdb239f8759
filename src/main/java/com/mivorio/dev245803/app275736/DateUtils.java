package com.mivorio.dev245803.app275736;

import java.text.ParseException;
import java.util.Date;

/**
 * Feed dates in one form, "yyyy-MM-dd HH:mm:ss" in UTC, so stored entries sort by date as text.
 */
final class DateUtils {
	private static final String STORED = "yyyy-MM-dd HH:mm:ss";
	// RFC 822 (RSS), RFC 3339 (Atom, Dublin Core) once its offset is in RFC 822 form, a date alone
	private static final String[] PATTERNS = { "EEE, d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss Z",
			"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mmZ", "yyyy-MM-dd" };

	static String currentDate() {
		return DateFormats.format(STORED, false).format(new Date());
	}

	/** A date in none of the known forms is returned as it is. */
	static String parseDate(String date) {
		String text = date.trim().replaceFirst("\\.\\d+", "").replaceFirst("Z$", "+0000")
				.replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
		for (String pattern : PATTERNS) {
			try {
				return DateFormats.format(STORED, false)
						.format(DateFormats.format(pattern, false).parse(text));
			} catch (ParseException e) {
			}
		}
		return date;
	}
}
