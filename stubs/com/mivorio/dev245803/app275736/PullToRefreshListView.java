// Stand-in for the outside pull-to-refresh library's list view: a ListView with one header row that
// reads "Pull down to refresh" and, while refreshing, "Refreshing...". Dragging the list down from its
// top calls the RefreshListener. c() shows the refreshing state, d() ends it.
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends FrameLayout implements View.OnTouchListener {
	private final ListView listView;
	private final TextView header;
	private RefreshListener listener;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		header.setPadding(padding, padding, padding, padding);
		listView.addHeaderView(header, null, false);
		listView.setOnTouchListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		d();
	}

	public ListView getRefreshableView() {
		return listView;
	}

	public void setOnRefreshListener(RefreshListener listener) {
		this.listener = listener;
	}

	/** Shows the refreshing state. */
	public void c() {
		refreshing = true;
		header.setText("Refreshing...");
	}

	/** Ends the refreshing state. */
	public void d() {
		refreshing = false;
		header.setText("Pull down to refresh");
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A pull starts only with the header row in sight.
			downY = listView.getFirstVisiblePosition() == 0 ? event.getY() : -1;
		} else if (event.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
			float pulled = event.getY() - downY;
			downY = -1;
			if (!refreshing && listener != null
					&& pulled > 80 * getResources().getDisplayMetrics().density) {
				c();
				listener.onRefresh();
			}
		}
		return false;
	}
}
