/*
 * Supplies the RSS 2.0 paths: item-level field paths, the fixed item path used by the shared media
 * rules, and an extra channel image rule. When enabled at construction, it also adds a media
 * content rule that sets media_link.
 */
package com.mivorio.dev245803.app275736;

import com.a.a.a.a;
import com.a.a.a.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Rss20Rules extends FeedRules {
	private boolean includeMediaContent = false;

	public Rss20Rules(boolean includeMediaContent) {
		this.includeMediaContent = includeMediaContent;
	}

	@Override
	public final Map getFieldPaths() {
		Map<String, String> paths = new HashMap<String, String>();
		paths.put("title", "/rss/channel/item/title");
		paths.put("link", "/rss/channel/item/link");
		paths.put("description", "/rss/channel/item/description");
		paths.put("pubdate", "/rss/channel/item/pubDate");
		paths.put("encoded",
				"/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");
		// The ITEM key maps to the item element itself rather than to a field.
		paths.put("ITEM", "/rss/channel/item");
		return paths;
	}

	@Override
	public final void addExtraRules(ArrayList<a> rules) {
		// The channel image url is read for every feed, whatever includeMediaContent is.
		FeedParserRegistry.addFieldRule(rules, "channel_image",
				"/rss/channel/image/url");
		String messageA = "RSS20Entries addExtraRules: " + includeMediaContent;
		// addMrssRules can register MediaThumbnailRule on this same path when its own flag is
		// true, so both rules may then see the element.
		if (includeMediaContent) {
			// for receiving url and type from media content if present
			rules.add(new MediaContentRule(this, c.ATTRIBUTE,
					"/rss/channel/item/[http://search.yahoo.com/mrss/]content",
					"url", "type"));
		}
	}

	@Override
	public final String getItemPath() {
		return "/rss/channel/item";
	}
}
