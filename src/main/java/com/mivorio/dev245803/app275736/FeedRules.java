/*
 * Serves as the base for feed formats that supply an item path and field paths. From the item path
 * it builds attribute rules for media thumbnails, enclosures, Atom links and YouTube group data,
 * and appends them to the caller's list. Subclasses override getItemPath and getFieldPaths and may
 * override addExtraRules. getGroupPath is derived from getItemPath, so every rule added here
 * follows the subclass's item path.
 */
package com.mivorio.dev245803.app275736;

import com.a.a.a.a;
import com.a.a.a.c;

import java.util.ArrayList;
import java.util.Map;

abstract class FeedRules {
	// Define a few basic rules for our RSS feed
	public abstract Map getFieldPaths();

	/**
	 * Empty by default; a subclass adds its format-specific rules here.
	 */
	public void addExtraRules(ArrayList<a> rules) {
	}

	/**
	 * Appends the rules in this order; several of them write thumb (the thumbnail, legacy, nested,
	 * enclosure, Atom link, image and group rules), and the media content rule writes it only
	 * while it is empty.
	 */
	public void addMrssRules(ArrayList<a> rules,
			boolean checkForGroupThumbnail, boolean includeMediaContent) {

		rules.add(new ThumbnailRule(this, c.ATTRIBUTE,
				getItemPath()
						+ "/[http://search.yahoo.com/mrss/]thumbnail",
				"url"));
		// Matches the same element as the rule above except that the media namespace lacks its
		// trailing slash.
		rules.add(new LegacyThumbnailRule(this, c.ATTRIBUTE,
				getItemPath() + "/[http://search.yahoo.com/mrss]thumbnail",
				"url"));
		rules.add(new NestedThumbnailRule(
				this,
				c.ATTRIBUTE,
				getItemPath()
						+ "/[http://search.yahoo.com/mrss/]content/[http://search.yahoo.com/mrss/]thumbnail",
				"url"));
		String messageC = "Enclosure rule: " + getItemPath() + "/enclosure ";
		rules.add(new EnclosureRule(this, c.ATTRIBUTE, getItemPath()
				+ "/enclosure", "type", "url", "length"));
		// The flag decides whether media content url and type also feed thumb and media_link.
		if (includeMediaContent) {
			// for receiving url and type from media content if present
			rules.add(new MediaThumbnailRule(
					this,
					c.ATTRIBUTE,
					getItemPath()
							+ "/[http://search.yahoo.com/mrss/]content",
					"url", "type"));
		}

		// for receiving url, type, and rel from Atom link if present
		rules.add(new AtomLinkHrefRule(this, c.ATTRIBUTE, getItemPath()
				+ "/[http://www.w3.org/2005/Atom]link", "type", "rel",
				"href"));

		FeedParserRegistry.addFieldRule(rules, "thumb", getItemPath()
				+ "/image/url");
		FeedParserRegistry.addFieldRule(rules, "thumb", getItemPath() + "/image");

		// Thumbnails inside the media group are read only when checkForGroupThumbnail is true.
		if (checkForGroupThumbnail) {
			rules.add(new GroupThumbnailRule(this, c.ATTRIBUTE,
					getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail",
					"url"));
		}
	}

	public abstract String getItemPath();

	/**
	 * Reads the group's thumbnail, the content url chosen by format, and the uploaded date and
	 * description into the updated and description fields.
	 */
	public void addYoutubeRules(ArrayList<a> rules) {
		rules.add(new YoutubeThumbnailRule(this, c.ATTRIBUTE,
				getGroupPath()
						+ "/[http://search.yahoo.com/mrss/]thumbnail", "url"));
		rules.add(new YoutubeContentRule(
				this,
				c.ATTRIBUTE,
				getGroupPath()
						+ "/[http://search.yahoo.com/mrss/]content",
				"url", "[http://gdata.youtube.com/schemas/2007]format"));
		FeedParserRegistry.addFieldRule(rules, "updated", getGroupPath()
				+ "/[http://gdata.youtube.com/schemas/2007]uploaded");
		FeedParserRegistry.addFieldRule(rules, "description", getGroupPath()
				+ "/[http://search.yahoo.com/mrss/]description");
	}

	/**
	 * Appends the media group element to the item path, so for Rss20Rules the result is
	 * /rss/channel/item followed by the group segment.
	 */
	public String getGroupPath() {
		return getItemPath()
				+ "/[http://search.yahoo.com/mrss/]group";
	}
}
