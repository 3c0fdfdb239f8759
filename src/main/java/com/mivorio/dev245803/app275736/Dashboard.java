package com.mivorio.dev245803.app275736;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

/**
 * The start screen: a DashboardAdapter row per screen; a tap on a row opens its screen.
 */
public class Dashboard extends SherlockListActivity {

    /** The screen of each row, in the order of activity_titles, activity_subtitles and activity_icons. */
    static final Class<?>[] SCREENS = {
        Website152983.class,
        Radio34146.class,
        Radio34147.class,
        Radio34149.class,
        Rss39948.class,
    };

    private DashboardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new DashboardAdapter(this);
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView list, View row, int position, long id) {
        startActivity(new Intent(this, SCREENS[position]));
    }

    @Override
    protected void onDestroy() {
        adapter.release();
        super.onDestroy();
    }
}
