/*
 * Checks the Website152983 activity under Robolectric, mostly through the shadow of its WebView.
 * The tests cover which bundled page loads at start, with or without a navigation extra, and that
 * the WebViewClient keeps links in the view and shows a spinner on the refresh item while a page
 * loads. They also check that geolocation prompts are refused, that the back key walks history
 * before finishing, the refresh and about menu items, that history and an open about dialog
 * survive recreation, and that downloads go to the system as a VIEW intent.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
public class Website152983Test {
  /**
   * Base URL of the bundled pages; each test appends a page path to it.
   */
  private static final String ASSETS = "file:///android_asset/Website152983";

  private static ShadowWebView web(Website152983 activity) {
    return shadowOf(activity.webView);
  }

  @Test
  public void opensContentUrlOrNavigationPage() {
    Website152983 plain = Robolectric.buildActivity(Website152983.class).setup().get();
    assertEquals(ASSETS + "/index.html", web(plain).getLastLoadedUrl());
    // The extra's value is a path that the activity appends to the asset base, giving ASSETS plus
    // /page2.html.
    Intent intent = new Intent().putExtra("com.mivorio.dev245803.app275736.NAVIGATION_PAGE", "/page2.html");
    Website152983 page = Robolectric.buildActivity(Website152983.class, intent).setup().get();
    assertEquals(ASSETS + "/page2.html", web(page).getLastLoadedUrl());
  }

  @Test
  public void linkStaysInViewWithSpinnerWhileLoading() {
    Website152983 activity = Robolectric.buildActivity(Website152983.class).setup().get();
    RoboMenu menu = new RoboMenu(activity);
    // The options menu has to exist before the page callbacks run, so that the refresh item can
    // take the spinner as its action view.
    activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
    WebView view = activity.webView;
    WebViewClient client = web(activity).getWebViewClient();
    // False means the WebView loads the link itself instead of handing it off.
    assertFalse(client.shouldOverrideUrlLoading(view, ASSETS + "/page2.html"));
    client.onPageStarted(view, ASSETS + "/page2.html", null);
    assertNotNull(menu.findItem(R.id.refresh).getActionView());
    // Finishing the page removes the spinner, so the refresh item's action view is null again.
    client.onPageFinished(view, ASSETS + "/page2.html");
    assertNull(menu.findItem(R.id.refresh).getActionView());
    // Starts true, so the assertion only passes if the prompt callback was actually handed false.
    boolean[] allowed = {true};
    web(activity).getWebChromeClient().onGeolocationPermissionsShowPrompt("http://127.0.0.1", (origin, allow, retain) -> allowed[0] = allow);
    assertFalse(allowed[0]); // geolocationEnabled is off
  }

  @Test
  public void backWalksHistoryThenLeaves() {
    Website152983 activity = Robolectric.buildActivity(Website152983.class).setup().get();
    // With two entries, the first back press can go back one page, and the second finds no history
    // and finishes the activity.
    web(activity).pushEntryToHistory(ASSETS + "/index.html");
    web(activity).pushEntryToHistory(ASSETS + "/page2.html");
    pressBack(activity);
    assertEquals(ASSETS + "/index.html", activity.webView.getOriginalUrl());
    assertFalse(activity.isFinishing());
    pressBack(activity);
    assertTrue(activity.isFinishing());
  }

  private static void pressBack(Website152983 activity) {
    // A full press sends key down, then key up, as a real back key would.
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  @Test
  public void refreshReloadsAndAboutOpensDialog() {
    Website152983 activity = Robolectric.buildActivity(Website152983.class).setup().get();
    assertTrue(shadowOf(activity).clickMenuItem(R.id.refresh));
    // The shadow counts reload calls, so exactly one proves that the refresh item reloaded the
    // page.
    assertEquals(1, web(activity).getReloadInvocations());
    assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @Test
  public void recreationKeepsHistoryAndOpenAboutDialog() {
    ActivityController<Website152983> controller = Robolectric.buildActivity(Website152983.class).setup();
    web(controller.get()).pushEntryToHistory(ASSETS + "/page2.html");
    // The real showDialog: the shadow keeps dialogs outside the activity, where no state saves them.
    reflector(ActivityDialogs.class, controller.get()).showDialog(0, null);
    // This reference is kept so the test can tell whether recreation built a new dialog.
    Dialog about = ShadowDialog.getLatestDialog();
    controller.recreate();
    // After recreation the restored history reloads page2, not the default index page.
    assertEquals(ASSETS + "/page2.html", web(controller.get()).getLastLoadedUrl());
    // A different dialog object shows that the recreated activity rebuilt and showed the about
    // dialog itself.
    assertNotSame(about, ShadowDialog.getLatestDialog());
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
  }

  @ForType(Activity.class)
  interface ActivityDialogs {
    @Direct
    boolean showDialog(int id, Bundle args);
  }

  @Test
  public void downloadHandsUrlToSystem() {
    Website152983 activity = Robolectric.buildActivity(Website152983.class).setup().get();
    String url = "http://127.0.0.1/file.pdf";
    // The user agent, empty content disposition and length of 10 are arbitrary; only the URL and
    // MIME type are checked.
    web(activity).getDownloadListener().onDownloadStart(url, "agent", "", "application/pdf", 10);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, started.getAction());
    assertEquals(url, started.getDataString());
  }
}
