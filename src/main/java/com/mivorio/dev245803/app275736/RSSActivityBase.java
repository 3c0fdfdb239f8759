package com.mivorio.dev245803.app275736;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * A feed screen: lists the stored entries of its feed, starts RssService to fetch the feed (when
 * nothing is stored yet, or on refresh), and follows its FEED_STARTING/FEED_PROCESSED broadcasts.
 * Subclasses set the content view before calling onCreate() here.
 */
public abstract class RSSActivityBase extends SherlockFragmentActivity {

	static final String FEED_STARTING = "com.mivorio.dev245803.app275736.intent.action.FEED_STARTING";
	static final String FEED_PROCESSED = "com.mivorio.dev245803.app275736.intent.action.FEED_PROCESSED";

	protected abstract RssContentMode getContentMode();
	protected abstract void setAdapter(RssListAdapter adapter);
	protected abstract String getFeedUrl();
	protected abstract boolean showsRssContent();
	protected abstract boolean showsMediaContent();
	protected abstract int getEntryRowLayout();
	protected abstract ListView getEntryListView();
	protected abstract void startRefresh();
	protected abstract void finishRefresh();
	protected abstract Class getContentActivityClass();

	private RssListAdapter adapter;
	private long channelId;

	private final BroadcastReceiver feedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (FEED_STARTING.equals(intent.getAction())) {
				startRefresh();
			} else {
				adapter.changeCursor(queryEntries(RSSActivityBase.this, channelId));
				finishRefresh();
			}
		}
	};

	/** The stored entries of a channel, newest first. */
	static Cursor queryEntries(Context context, long channelId) {
		return context.getContentResolver().query(FeedContract.CONTENT_URI, null, "channel_id=?",
				new String[] { String.valueOf(channelId) }, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One channel per feed URL, so each feed screen lists only its own entries.
		channelId = getFeedUrl().hashCode();
		adapter = new RssListAdapter(this, getEntryRowLayout(), queryEntries(this, channelId));
		setAdapter(adapter);
		IntentFilter filter = new IntentFilter(FEED_STARTING);
		filter.addAction(FEED_PROCESSED);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(feedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(feedReceiver, filter);
		}
		refresh(false);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(feedReceiver);
		adapter.changeCursor(null);
		super.onDestroy();
	}

	/** Fetches the feed; unless forced, only when no entry of it is stored. */
	void refresh(boolean force) {
		if (force || adapter.getCount() == 0) {
			startService(new Intent(this, RssService.class)
					.putExtra("URL", getFeedUrl())
					.putExtra("CHANNEL_ID", channelId)
					.putExtra("MEDIA_SUPPORT", showsRssContent() || showsMediaContent()));
		}
	}

	/** Opens the content screen at the given entry. */
	void openEntry(int index) {
		if (index < 0) {
			return;
		}
		startActivity(new Intent(this, getContentActivityClass())
				.putExtra(RSSClassicContentActivity.EXTRA_INDEX, index)
				.putExtra(RSSClassicContentActivity.EXTRA_CHANNEL_ID, channelId)
				.putExtra(RSSClassicContentActivity.EXTRA_CONTENT_MODE, getContentMode()));
	}

	/** Offers to open the entry's link in a browser or to share it. */
	void showEntryOptions(int index) {
		Cursor cursor = adapter.getCursor();
		if (index < 0 || !cursor.moveToPosition(index)) {
			return;
		}
		final String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
		final String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
		new AlertDialog.Builder(this)
				.setTitle(title)
				.setItems(R.array.rss_entry_options, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
						} else {
							Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
									.putExtra(Intent.EXTRA_SUBJECT, title)
									.putExtra(Intent.EXTRA_TEXT, link);
							startActivity(Intent.createChooser(share, getString(R.string.rss_share)));
						}
					}
				})
				.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.rss_menu_refresh) {
			refresh(true);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
