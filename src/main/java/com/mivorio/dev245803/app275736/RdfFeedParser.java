package com.mivorio.dev245803.app275736;

import java.util.HashMap;
import java.util.Map;

/**
 * Paths for the channel of an RSS 1.0 (RDF) feed: its image, the last thumbnail fallback of the
 * items that RdfItemParser reads.
 */
final class RdfFeedParser extends FeedRules {

	@Override
	public final Map getFieldPaths() {
		Map<String, String> paths = new HashMap<String, String>();
		paths.put("channel_image",
				RdfItemParser.RDF + RdfItemParser.RSS + "image" + RdfItemParser.RSS + "url");
		return paths;
	}

	@Override
	public final String getItemPath() {
		return RdfItemParser.RDF + RdfItemParser.RSS + "channel";
	}
}
