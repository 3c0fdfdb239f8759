/*
 * Drives the Rss39948 feed screen end to end. A local HTTP server builds an RSS 2.0 feed of items
 * entries on every request. runStartedFetch takes the RssService intent the screen queued, points
 * it at that server and runs onHandleIntent on the test thread. It can then idle the main looper
 * so the results reach the list. Row 0 of the list is a header showing refresh state, so entry n
 * sits at position n + 1.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The feed screen as a user works it, with the feed served on 127.0.0.1 and RssService run. */
@RunWith(RobolectricTestRunner.class)
public class Rss39948Test {
  private final Application app = RuntimeEnvironment.getApplication();
  private HttpServer server;
  private String feedUrl;
  /**
   * Volatile because the server's handler thread reads it while a test changes it between fetches.
   */
  private volatile int items = 3;

  @Before
  public void startServer() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      StringBuilder feed = new StringBuilder("<rss version=\"2.0\" xmlns:content="
          + "\"http://purl.org/rss/1.0/modules/content/\"><channel><title>C</title>");
      for (int i = 0; i < items; i++) {
        feed.append(String.format("<item><title>T%1$d</title><link>http://x/%1$d</link>"
            + "<description><![CDATA[Text %1$d]]></description><content:encoded>&lt;p&gt;Body %1$d"
            + "&lt;/p&gt;</content:encoded><pubDate>Mon, 0%2$d Jan 2024 10:00:00 GMT</pubDate>"
            + "</item>", i, 9 - i % 9));
      }
      // The length is taken from the encoded bytes, so it matches what is written.
      byte[] body = feed.append("</channel></rss>").toString().getBytes("UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    // The handler answers any path; this file name only labels the URL.
    feedUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/rss39948.xml";
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  /** Runs the fetch the screen asked for, against the test server. */
  private void runStartedFetch(boolean deliverAll) {
    // Whatever URL the screen asked for, the fetch reads from this server, because the extra is
    // replaced before handling.
    Intent intent = shadowOf(app).getNextStartedService();
    assertEquals(RssService.class.getName(), intent.getComponent().getClassName());
    intent.putExtra("URL", feedUrl);
    Robolectric.buildService(RssService.class, intent).create().get().onHandleIntent(intent);
    // With false, results stay queued on the main looper, so a test can check the states in
    // between.
    if (deliverAll) {
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private static ListView list(Rss39948 activity) {
    return activity.getEntryListView();
  }

  private static String header(ListView list) {
    // Position 0 is the header, a plain TextView.
    return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
  }

  private static String title(ListView list, int position) {
    return ((TextView) list.getAdapter().getView(position, null, list)
        .findViewById(R.id.rss_entry_title)).getText().toString();
  }

  @Test
  public void openingWithNoEntriesFetchesAndListsThemWhileShowingRefresh() {
    Rss39948 activity = Robolectric.buildActivity(Rss39948.class).setup().get();
    ListView list = list(activity);
    // Before any fetch only the header row exists.
    assertEquals(1, list.getCount());
    runStartedFetch(false);
    // Runs a single queued main-thread task, enough for the header to switch to the refreshing
    // text before the rest is delivered.
    ShadowLooper.runMainLooperOneTask();
    assertEquals("Refreshing...", header(list));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("Pull down to refresh", header(list));
    // Header plus three entries.
    assertEquals(4, list.getCount());
    TextView row1 = (TextView) list.getAdapter().getView(1, null, list)
        .findViewById(R.id.rss_entry_summary);
    // Row 1 is the newest entry, T0, dated the 9th.
    assertEquals("T0 Text 0", title(list, 1) + " " + row1.getText());
  }

  @Test
  public void pullAndMenuRefreshFetchAgainWithoutDuplicates() {
    Rss39948 activity = Robolectric.buildActivity(Rss39948.class).setup().get();
    runStartedFetch(true);
    ListView list = list(activity);
    long now = SystemClock.uptimeMillis();
    // A drag from y = 10 down to y = 400, a 390-pixel pull, which the screen takes as
    // pull-to-refresh.
    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 400, 0));
    assertEquals("Refreshing...", header(list));
    // The second fetch returns the same three entries plus T3. A count of 5, the header plus four,
    // shows that nothing was stored twice; the menu refresh of the same feed keeps it at 5.
    items = 4;
    runStartedFetch(true);
    assertEquals(5, list.getCount());
    shadowOf(activity).clickMenuItem(R.id.rss_menu_refresh);
    runStartedFetch(true);
    assertEquals(5, list.getCount());
  }

  @Test
  public void tappingAnEntryOpensItsContentAndSwipesToTheOthers() {
    Rss39948 activity = Robolectric.buildActivity(Rss39948.class).setup().get();
    runStartedFetch(true);
    ListView list = list(activity);
    // Position 2 is T1, the second entry, so the content pager must open at page 1.
    list.performItemClick(null, 2, list.getItemIdAtPosition(2));
    Intent opened = shadowOf(activity).getNextStartedActivity();
    RSSClassicContentActivity content =
        Robolectric.buildActivity(RSSClassicContentActivity.class, opened).setup().get();
    WebViewPager pager = (WebViewPager) content.findViewById(R.id.rss_content_pager);
    assertEquals(1, pager.getCurrentItem());
    assertEquals("<p>Body 1</p>", page(content, pager));
    pager.setCurrentItem(2);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals("<p>Body 2</p>", page(content, pager));
  }

  private static String page(RSSClassicContentActivity content, WebViewPager pager) {
    // FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<item id>. The item id
    // defaults to the position, so this finds the fragment of the page now shown.
    ExtendedWebView web = (ExtendedWebView) content.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.rss_content_pager + ":"
            + pager.getCurrentItem()).getView().findViewById(R.id.rss_content_web_view);
    // The HTML last given to loadDataWithBaseURL, which is the entry's decoded body.
    return shadowOf(web).getLastLoadDataWithBaseURL().data;
  }

  @Test
  public void longPressingAnEntryOffersBrowserAndShare() {
    Rss39948 activity = Robolectric.buildActivity(Rss39948.class).setup().get();
    runStartedFetch(true);
    ListView list = list(activity);
    list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Two choices: item 0 starts a VIEW intent on the link, item 1 a chooser with the share intent
    // in EXTRA_INTENT.
    assertEquals(2, dialog.getListView().getCount());
    shadowOf(dialog).clickOnItem(0);
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW + " http://x/2", view.getAction() + " " + view.getData());
    list.getOnItemLongClickListener().onItemLongClick(list, null, 3, 0);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    Intent share = shadowOf(activity).getNextStartedActivity()
        .getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("http://x/2", share.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void listPositionSurvivesRecreation() {
    // Thirty entries make the list long enough to scroll to row 20.
    items = 30;
    ActivityController<Rss39948> controller = Robolectric.buildActivity(Rss39948.class).setup();
    runStartedFetch(true);
    list(controller.get()).setSelection(20);
    // Idling lets the selection be laid out before the state is saved, and the second idle does
    // the same for the restored instance.
    shadowOf(Looper.getMainLooper()).idle();
    controller.recreate();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(20, list(controller.get()).getFirstVisiblePosition());
  }
}
