package com.mivorio.dev245803.app275736;

import com.a.a.a.a;
import com.a.a.a.b;
import com.a.a.a.c;

import java.util.ArrayList;
import java.util.Map;

/**
 * Turns a feed format's paths into parser rules: the "ITEM" path gets a FeedItemSaver, every other
 * field path a text rule that sets that field of the RssEntry.
 */
final class FeedParserRegistry {

	static void addFieldRule(ArrayList<a> rules, String field, String path) {
		rules.add(new TrimmedTextRule(c.TEXT, path, new String[0], field));
	}

	/**
	 * groupMedia also adds the media:group thumbnail and the media:content thumbnail rules.
	 */
	void addParser(ArrayList<b> parsers, FeedRules feed, boolean mediaSupport,
			boolean youTubeFeed, boolean groupMedia) {
		ArrayList<a> rules = new ArrayList<a>();
		Map<String, String> paths = feed.getFieldPaths();
		for (Map.Entry<String, String> path : paths.entrySet()) {
			if (path.getKey().equals("ITEM")) {
				rules.add(new FeedItemSaver(this, c.TAG, path.getValue()));
			} else {
				addFieldRule(rules, path.getKey(), path.getValue());
			}
		}
		feed.addExtraRules(rules);
		if (mediaSupport) {
			feed.addMrssRules(rules, groupMedia, groupMedia);
		}
		if (youTubeFeed) {
			feed.addYoutubeRules(rules);
		}
		parsers.addAll(rules);
	}
}
