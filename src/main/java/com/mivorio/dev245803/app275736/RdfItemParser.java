/*
 * Builds the XPath-like paths for RSS 1.0 items, where each segment names an element as
 * "/[namespace]local". The RDF and RSS prefixes are shared with RdfFeedParser.
 */
package com.mivorio.dev245803.app275736;

import java.util.HashMap;
import java.util.Map;

/**
 * Paths for RSS 1.0 (RDF) items, which stand beside the channel under rdf:RDF.
 */
final class RdfItemParser extends FeedRules {
	static final String RDF = "/[http://www.w3.org/1999/02/22-rdf-syntax-ns#]RDF";
	static final String RSS = "/[http://purl.org/rss/1.0/]";

	@Override
	public final Map getFieldPaths() {
		Map<String, String> paths = new HashMap<String, String>();
		// Each field path is the item path plus one child, e.g. title is RDF + RSS + "item" + RSS
		// + "title".
		paths.put("title", getItemPath() + RSS + "title");
		paths.put("link", getItemPath() + RSS + "link");
		paths.put("description", getItemPath() + RSS + "description");
		paths.put("pubdate", getItemPath() + "/[http://purl.org/dc/elements/1.1/]date");
		paths.put("encoded",
				getItemPath() + "/[http://purl.org/rss/1.0/modules/content/]encoded");
		// "ITEM" maps to the item element itself.
		paths.put("ITEM", getItemPath());
		return paths;
	}

	@Override
	public final String getItemPath() {
		return RDF + RSS + "item";
	}
}
