/*
 * An RSS list screen that supplies RSSActivityBase with its feed URL, row layouts, list view and
 * refresh hooks, and shows entries in a pull-to-refresh list. onCreate inflates the layout,
 * attaches the refresh and click listeners, styles dividers by layoutStyle, and only then calls
 * super.onCreate. Clicks turn list positions into entry indexes by adding firstItemOffset. The
 * list's scroll state is saved in onSaveInstanceState, read back in onRestoreInstanceState and
 * applied once in onResume.
 */
package com.mivorio.dev245803.app275736;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

public class Rss39948 extends RSSActivityBase implements

	AdapterView.OnItemClickListener,
	AdapterView.OnItemLongClickListener {
	
	@Override
	protected final RssContentMode getContentMode() {
		
		return contentMode;
	}
	
	@Override
	protected final void setAdapter(RssListAdapter adapter) {
		
		String TAG = "setAdapter";
		String msg = "";
		
		msg = TAG + ": " + adapter;
		
		// Does nothing if the layout lacks the pull-to-refresh list.
		if (pullRefreshList != null)
		{
			ListView actualListView = pullRefreshList.getRefreshableView();
			
			msg = TAG + ": ListView: " + actualListView;
	
			if (actualListView != null) {
		
				actualListView.setAdapter(adapter);
			}
		}
	}
	
	@Override
	protected final String getFeedUrl() {
		
		return getString(RSS_FEED_URL_ID);
	}
	
	@Override
	protected final boolean showsRssContent() {
		
		return showRssContent;
	}
	
	@Override
	protected final boolean showsMediaContent() {
		
		return showMediaContent;
	}
	
	
	@Override
	protected final int getEntryRowLayout() {
		
		// Picks a plain row only when both content flags are off; the card or classic variant then
		// depends on layoutStyle. With the defaults (RSS content on, media off, classic style)
		// this gives rss_media_entry_row.
		return !showRssContent && !showMediaContent ?
				layoutStyle == LAYOUT_STYLE_CARD ?
						R.layout.rss_entry_row_card :
							R.layout.rss_entry_row :
								layoutStyle == LAYOUT_STYLE_CARD ?
										R.layout.rss_media_entry_row_card :
											R.layout.rss_media_entry_row;
	}

	@Override
	protected final ListView getEntryListView() {
		
		return pullRefreshList != null ?
				pullRefreshList.getRefreshableView() : null;
	}

	@Override
	protected final void startRefresh() {
		
		if (pullRefreshList != null)
		{
			pullRefreshList.c();
		}
	}

	@Override
	protected final void finishRefresh() {
		
		if (pullRefreshList != null)
		{
			pullRefreshList.d();
		}
	}

	@Override
	protected final Class getContentActivityClass() {
		
		return RSSClassicContentActivity.class;
	}

	// Activity life cycle
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		String msg = "";
		
		setContentView(R.layout.rss_list_rss39948);
		
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		
		msg = "mPullRefreshListView: " + pullRefreshList;
		
		// Starts at 0, so it becomes -1 and list position 1 maps to entry 0.
		firstItemOffset--;
		
		if (pullRefreshList != null) {
			
			pullRefreshList.setOnRefreshListener(new RssRefreshListener(this));
			
			ListView actualListView = pullRefreshList.getRefreshableView();
			
			if (actualListView != null) {
				
				// Classic style gets a 2-pixel colored divider, and card style gets none.
				if (layoutStyle == LAYOUT_STYLE_CLASSIC_VIEW){
					
					actualListView.setDivider(
							new ColorDrawable(
									getResources().getColor(R.color.list_divider_color))
							);
					
					actualListView.setDividerHeight(2);
					
				} else if (layoutStyle == LAYOUT_STYLE_CARD) {
					
					actualListView.setDivider(null);
					
					actualListView.setDividerHeight(0);
					
				}
				
				actualListView.setOnItemLongClickListener(this);
				
				actualListView.setOnItemClickListener(this);
			}
		}
		
		// Called after the views are wired, so getEntryListView and setAdapter already find the
		// list if the base class calls them during onCreate.
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getSupportMenuInflater();
		
		inflater.inflate(R.menu.rss_list_options_menu, menu);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	// Implementation of AdapterView.OnItemClickListener
	
	
	@Override
	public void onItemClick(AdapterView l, View v, int position, long id) {
		
		// Example: position 3 opens entry 2.
		openEntry(firstItemOffset + position);

	}
	
	// Implementation of AdapterView.OnItemLongClickListener

	@Override
	public boolean onItemLongClick(AdapterView parent, View v,
			int position, long id) {
		
		showEntryOptions(firstItemOffset + position);
		
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
	
	// saving and restoring the list state
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// The state is only held here; it is applied in onResume, when the list exists.
		listState = savedInstanceState.getParcelable(LIST_STATE_TAG);
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	@Override
	protected void onResume() {
					
		if (listState != null) {
			
			if (pullRefreshList != null) {
				
				ListView actualListView = pullRefreshList.getRefreshableView();			
				
				actualListView.onRestoreInstanceState(listState);
			}
			
			// Cleared so the saved position is applied only once.
			listState = null;
		}
		
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		
		if (pullRefreshList != null) {
			
			ListView actualListView = pullRefreshList.getRefreshableView();
			
			// Takes a fresh snapshot of the list. If the list is absent, any earlier listState is
			// saved instead.
			listState = actualListView.onSaveInstanceState();
		}
		
		outState.putParcelable(LIST_STATE_TAG, listState);
	}
	
	private static final int LAYOUT_STYLE_CLASSIC_VIEW = 0;
	private static final int LAYOUT_STYLE_CARD = 1;

	private static final String LIST_STATE_TAG = "listState";
	
	/**
	 * Resource holding the feed address that getFeedUrl returns.
	 */
	private static final int RSS_FEED_URL_ID = R.string.Rss39948_rss_feed_url;
	
	private boolean showRssContent = true;
	private boolean showMediaContent = false;
	
	// RSS content mode of this feed
	
	RssContentMode contentMode = RssContentMode.SHOW_RSS_CONTENT;
	
	private PullToRefreshListView pullRefreshList;
	
	private Parcelable listState = null;
	
	/**
	 * Added to list positions before they are passed to openEntry and showEntryOptions.
	 */
	private int firstItemOffset = 0;
	
	private int layoutStyle = LAYOUT_STYLE_CLASSIC_VIEW;
}
