/*
 * Gives the Atom rules for the generic feed reader: each field path is the entry path plus an
 * Atom-qualified element name. Three extra rules cover link attributes and xml:base on both the
 * entry and the feed element.
 */
package com.mivorio.dev245803.app275736;

import com.a.a.a.a;
import com.a.a.a.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Paths for Atom entries. Atom is a default namespace, so every step names it.
 */
final class AtomFeedParser extends FeedRules {
	/**
	 * Each path step carries the namespace in brackets before the local name, so unqualified names
	 * would not match Atom elements.
	 */
	private static final String ATOM = "/[http://www.w3.org/2005/Atom]";
	private static final String XML_BASE = "[http://www.w3.org/XML/1998/namespace]base";

	@Override
	public final Map getFieldPaths() {
		Map<String, String> paths = new HashMap<String, String>();
		paths.put("title", getItemPath() + ATOM + "title");
		paths.put("description", getItemPath() + ATOM + "summary");
		paths.put("content", getItemPath() + ATOM + "content");
		paths.put("pubdate", getItemPath() + ATOM + "published");
		paths.put("updated", getItemPath() + ATOM + "updated");
		// "ITEM" maps to the entry element itself rather than to a child.
		paths.put("ITEM", getItemPath());
		return paths;
	}

	@Override
	public final void addExtraRules(ArrayList<a> rules) {
		rules.add(new AtomLinkRule(this, c.ATTRIBUTE, getItemPath() + ATOM + "link",
				"rel", "type", "href"));
		rules.add(new XmlBaseRule(this, c.ATTRIBUTE, getItemPath(), XML_BASE));
		// Unlike the entry rule, this one is anchored on the feed element, so a base set for the
		// whole feed is also read.
		rules.add(new FeedXmlBaseRule(this, c.ATTRIBUTE, ATOM + "feed", XML_BASE));
	}

	@Override
	public final String getItemPath() {
		return ATOM + "feed" + ATOM + "entry";
	}
}
