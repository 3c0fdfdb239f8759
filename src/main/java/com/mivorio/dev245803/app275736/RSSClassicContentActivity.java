/*
 * Opens a cursor over one channel's entries and hands it to a pager adapter, which builds one
 * EntryFragment per entry and passes it that entry's link, HTML and content mode as arguments. The
 * pager then turns to the requested index. Each fragment renders the HTML against the link, or
 * loads the link itself, depending on the mode and on whether any HTML exists. The activity owns
 * the cursor from onCreate until onDestroy closes it.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Shows the entries of a channel one page each, starting at the entry given by EXTRA_INDEX (an
 * index into the same order as the feed list); swiping turns to the other entries.
 */
public class RSSClassicContentActivity extends SherlockFragmentActivity {

	static final String EXTRA_INDEX = "INDEX";
	static final String EXTRA_CHANNEL_ID = "CHANNEL_ID";
	static final String EXTRA_CONTENT_MODE = "CONTENT_MODE";

	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_content_activity);
		// A missing channel id extra reads as 0 and is passed to queryEntries as is.
		cursor = RSSActivityBase.queryEntries(this, getIntent().getLongExtra(EXTRA_CHANNEL_ID, 0));
		WebViewPager pager = (WebViewPager) findViewById(R.id.rss_content_pager);
		pager.setAdapter(new EntryPagerAdapter(this, getSupportFragmentManager(), cursor,
				(RssContentMode) getIntent().getSerializableExtra(EXTRA_CONTENT_MODE)));
		// A missing index extra reads as 0, so the pager opens on the first entry.
		pager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0));
	}

	@Override
	protected void onDestroy() {
		// The cursor opened in onCreate is closed here, before the superclass tears down, so no
		// page reads it after the activity is gone.
		cursor.close();
		super.onDestroy();
	}

	static final class EntryPagerAdapter extends CursorPagerAdapter {
		private final RssContentMode mode;

		EntryPagerAdapter(Context context, FragmentManager fm, Cursor cursor, RssContentMode mode) {
			super(context, fm, cursor);
			this.mode = mode;
		}

		@Override
		public Fragment createFragment(Context context, Cursor cursor) {
			// getColumnIndexOrThrow throws if the query result lacks a content, link or
			// description column.
			String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
			Bundle args = new Bundle();
			args.putString("LINK", cursor.getString(cursor.getColumnIndexOrThrow("link")));
			// Content that is null or empty falls back to the description. For example, content ""
			// and description "<p>x</p>" send "<p>x</p>".
			args.putString("HTML", content != null && content.length() > 0 ? content
					: cursor.getString(cursor.getColumnIndexOrThrow("description")));
			// The mode is null when the intent had no CONTENT_MODE extra, and the fragment then
			// always loads the link.
			args.putSerializable(EXTRA_CONTENT_MODE, mode);
			Fragment fragment = new EntryFragment();
			fragment.setArguments(args);
			return fragment;
		}
	}

	/** One entry: its HTML in a web view, or its link when it has no HTML. */
	public static final class EntryFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			ExtendedWebView webView = (ExtendedWebView) inflater.inflate(R.layout.rss_content_page,
					container, false);
			Bundle args = getArguments();
			String link = args.getString("LINK");
			String html = args.getString("HTML");
			if (args.getSerializable(EXTRA_CONTENT_MODE) == RssContentMode.SHOW_RSS_CONTENT
					&& html != null && html.length() > 0) {
				// The link is the base URL, so relative addresses inside the entry HTML resolve
				// against the entry's own page.
				webView.loadDataWithBaseURL(link, html, "text/html", "UTF-8", null);
			} else {
				webView.loadUrl(link);
			}
			return webView;
		}
	}
}
