/*
 * Accumulates the fields of one feed entry as a parser reports them through setField, keyed by
 * field name. Links are resolved against a base built from feed-level and entry-level xml:base
 * values. Description and content text is appended across calls, and dates are parsed with
 * DateUtils. reset clears the entry-level fields for the next entry but keeps the channel
 * settings, feedBase and channelImage. findThumbnail fills thumb from the first img tag in HTML
 * when none was set.
 */
package com.mivorio.dev245803.app275736;

import android.content.ContentResolver;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class RssEntry {
	long channelId;
	boolean mediaEnabled;
	ContentResolver resolver;
	String defaultDate;
	boolean valid, hasDate;
	boolean isPinterestFeed = false;
	String title, link, mediaLink, description, content;
	String pubDate, updated, encoded, thumb;
	String channelImage;
	private String baseUrl;
	private String feedBase;
	
	RssEntry(ContentResolver resolver, long channelId, boolean mediaEnabled, boolean isPinterestFeed) {
		this.mediaEnabled = mediaEnabled;
		this.resolver = resolver;
		this.channelId = channelId;
		this.isPinterestFeed = isPinterestFeed;
		defaultDate = "";
		// reset copies this into pubDate, so entries without a date get the current date.
		defaultDate = DateUtils.currentDate();
		reset();
		this.feedBase = "";
		this.channelImage = "";
		return;
	}
	
	public final void reset() {
		this.title = "";
		this.link = "";
		this.mediaLink = "";
		this.thumb = "";
		this.description = "";
		this.content = "";
		this.pubDate = this.defaultDate;
		this.updated = "";
		this.encoded = "";
		this.baseUrl = "";
		this.valid = true;
		// Since pubDate always holds at least the default date, hasDate records whether a pubdate
		// or updated field actually arrived.
		this.hasDate = false;
		return;
	}
	
	public final void setField(String field, String value) {
		if (field == "title") {
			this.title = value;
		} else if (field == "link") {
			if (value != null && value.startsWith("/"))
				value = value.substring(1);
			if (value != null)
				if ((this.baseUrl.equals("")) || (value.indexOf("http://") != -1) || (value.indexOf("https://") != -1))
					this.link = value;
				else
					this.link = (baseUrl + "/" + value);
			// NUL characters are stripped and surrounding whitespace is trimmed.
			this.link = this.link.replaceAll("\000", "");
			this.link = this.link.trim();
		} else if (field == "media_link") {
			if (value != null && value.startsWith("/"))
				value = value.substring(1);
			if (value != null)
				if ((this.baseUrl.equals("")) || (value.indexOf("http://") != -1) || (value.indexOf("https://") != -1))
					this.mediaLink = value;
				else
					this.mediaLink = (baseUrl + "/" + value);
			this.mediaLink = this.mediaLink.replaceAll("\000", "");
			String str = "RSSFeed.Entries.MEDIA_LINK: " + this.mediaLink;
		} else if (field == "description") {
			// Repeated description chunks are joined with one space, so "Hello" then "world" gives
			// "Hello world"; content below works the same way.
			if (!this.description.equals(""))
				this.description = (description + " ");
			this.description = (description + value);
		} else if (field == "content") {
			if (!this.content.equals(""))
				this.content = (content + " ");
			this.content = (content + value);
		} else if (field == "pubdate") {
			this.hasDate = true;
			this.pubDate = DateUtils.parseDate(value);
		} else if (field == "updated") {
			this.hasDate = true;
			this.updated = DateUtils.parseDate(value);
		} else if (field == "thumb") {
			this.thumb = value;
		} else if (field == "encoded") {
			this.encoded = value;
		} else if (field == "xmlbase") {
			// The entry-level base loses one leading and one trailing slash. On first use it is
			// prefixed with feedBase; otherwise it is appended to the existing baseUrl, so nested
			// bases chain as a/b/c.
			if (value.startsWith("/"))
				value = value.substring(1);
			if (value.endsWith("/"))
				value = value.substring(0, value.length() - 1);
			if (this.baseUrl.equals("")) {
				if (!this.feedBase.equals(""))
					this.baseUrl = (feedBase + "/" + value);
				else
					this.baseUrl = value;
			} else
				this.baseUrl = (baseUrl + "/" + value);
		} else if (field == "feed_xmlbase") {
			// A last path segment containing a dot is treated as a file and dropped, then one
			// trailing slash is removed, so site/feed/rss.xml becomes site/feed.
			int index = value.lastIndexOf("/");
			if (index != -1 && value.indexOf(".", index) != -1)
				value = value.substring(0, index);
			if (!value.endsWith("/"))
				this.feedBase = value;
			else
				this.feedBase = value.substring(0, value.length() - 1);
		} else if (field == "channel_image") {
			this.channelImage = value;
		}
		return;
	}
	
	/**
	 * Searches only when no thumbnail is set. It returns true just when this call found an img
	 * with a non-empty src, and false when a thumbnail already existed.
	 */
	final boolean findThumbnail(String source) {
		boolean found = false;
		if (this.thumb == null || this.thumb.equals("")) {
			Document doc = Jsoup.parse(source);
			if (doc == null)
				doc = Jsoup.parseBodyFragment(source);
			if (doc != null) {
				Element img = doc.select("img").first();
				if (img != null)
					this.thumb = img.attr("src");
			}
			if (this.thumb == null || this.thumb.equals(""))
				found = false;
			else
				found = true;
		}
		return found;
	}
}
