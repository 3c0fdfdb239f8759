/*
 * Lists the activities that can take an intent, records which one the user picks, and keeps those
 * picks as XML in a private app file. getInstance gives out one shared host per file name, and the
 * file is read only once, when that host is built. setIntent fills the activity list and hands it
 * with the history to the sorter. chooseActivity then asks the observer, adds a history entry,
 * rewrites the whole file and hands both lists to the sorter again. setIntent must come before
 * chooseActivity, since the chosen intent is copied from the stored one.
 */
package com.mivorio.dev245803.app275736;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activities that can take an intent, ranked by a share history kept in a private XML file.
 * There is one instance per history file name.
 */
final class RankingHost {
    private static final String TAG = "RankingHost";

    /**
     * Hosts keyed by history file name; static, so a host and its loaded history outlive the
     * callers that asked for it.
     */
    private static final Map<String, RankingHost> instances = new HashMap<String, RankingHost>();

    private final Context context;
    private final String historyFileName;
    private final List<RankedApp> activities = new ArrayList<RankedApp>();
    private final List<HistoryEntry> history = new ArrayList<HistoryEntry>();
    /**
     * Both lists go to this sorter after each change to either, in setIntent and in
     * chooseActivity.
     */
    private final RuleListener sorter = new RankedPackageSorter(this, (byte) 0);
    private Intent intent;
    private ShareHistoryObserver observer;

    private RankingHost(Context context, String historyFileName) {
        this.context = context;
        this.historyFileName = historyFileName;
        readHistory();
    }

    static RankingHost getInstance(Context context, String historyFileName) {
        RankingHost host = instances.get(historyFileName);
        if (host == null) {
            // The application context is kept because the host stays in the static map beyond any
            // activity; a later call with another context gets the existing host unchanged.
            host = new RankingHost(context.getApplicationContext(), historyFileName);
            instances.put(historyFileName, host);
        }
        return host;
    }

    void setIntent(Intent intent) {
        this.intent = intent;
        // Cleared so that a new intent replaces the earlier matches instead of adding to them.
        activities.clear();
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 add no filter such as MATCH_DEFAULT_ONLY, so every activity the package manager
        // resolves for the intent is listed.
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(intent, 0)) {
            activities.add(new RankedApp(resolveInfo));
        }
        sorter.rank(activities, history);
    }

    /**
     * Sets the one observer; a later call replaces it.
     */
    void registerObserver(ShareHistoryObserver observer) {
        this.observer = observer;
    }

    int getActivityCount() {
        return activities.size();
    }

    ResolveInfo getActivity(int index) {
        // The index is a position in activities, in the order the last rank call left.
        return activities.get(index).resolveInfo;
    }

    /**
     * Records the choice of the activity at index and returns the intent that starts it, or null
     * when the observer handles the choice.
     */
    Intent chooseActivity(int index) {
        ActivityInfo activityInfo = getActivity(index).activityInfo;
        ComponentName chosen = new ComponentName(activityInfo.packageName, activityInfo.name);
        // A copy, so setting the component never changes the stored intent; the observer gets a
        // second copy, so its changes never reach the returned intent.
        Intent choice = new Intent(intent);
        choice.setComponent(chosen);
        // A true answer means the observer handled the choice: nothing is recorded, the file is
        // not written and the caller gets null.
        if (observer != null && observer.onChooseActivity(this, new Intent(choice))) {
            return null;
        }
        // Each pick adds its own entry of weight 1.0, so three picks of one app leave three
        // entries.
        history.add(new HistoryEntry(chosen, System.currentTimeMillis(), 1.0f));
        writeHistory();
        sorter.rank(activities, history);
        return choice;
    }

    private void readHistory() {
        try {
            // On the first run there is no file yet; the FileNotFoundException below leaves
            // history empty.
            InputStream in = context.openFileInput(historyFileName);
            try {
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(in, "UTF-8");
                int type;
                while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                    // Only "entry" start tags are read; the "history" root and any other tag are
                    // passed over.
                    if (type == XmlPullParser.START_TAG && "entry".equals(parser.getName())) {
                        HistoryEntry entry = new HistoryEntry(
                                parser.getAttributeValue(null, "activity"),
                                Long.parseLong(parser.getAttributeValue(null, "time")),
                                Float.parseFloat(parser.getAttributeValue(null, "weight")));
                        // The sorter needs an activity; an unparsable one is dropped.
                        if (entry.activity != null) {
                            history.add(entry);
                        }
                    }
                }
            } finally {
                // Closed in finally, so the stream is released even when parsing throws.
                in.close();
            }
        } catch (FileNotFoundException e) {
            // No share yet.
        } catch (IOException | XmlPullParserException e) {
            // A read error is only logged; entries read before it stay in history.
            Log.e(TAG, "Cannot read " + historyFileName, e);
        }
    }

    private void writeHistory() {
        try {
            // MODE_PRIVATE replaces the old content, so each write stores the full history again.
            OutputStream out = context.openFileOutput(historyFileName, Context.MODE_PRIVATE);
            try {
                XmlSerializer serializer = Xml.newSerializer();
                serializer.setOutput(out, "UTF-8");
                serializer.startDocument("UTF-8", true);
                serializer.startTag(null, "history");
                for (HistoryEntry entry : history) {
                    serializer.startTag(null, "entry");
                    // Written in ComponentName's flattened string form, the same attribute string
                    // the read path hands to HistoryEntry.
                    serializer.attribute(null, "activity", entry.activity.flattenToString());
                    serializer.attribute(null, "time", String.valueOf(entry.time));
                    serializer.attribute(null, "weight", String.valueOf(entry.weight));
                    serializer.endTag(null, "entry");
                }
                serializer.endTag(null, "history");
                serializer.endDocument();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A failed write is only logged; the new entry stays in memory and is written again
            // with the next choice.
            Log.e(TAG, "Cannot write " + historyFileName, e);
        }
    }
}
