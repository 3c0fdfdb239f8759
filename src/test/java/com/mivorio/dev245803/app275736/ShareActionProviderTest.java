/*
 * Exercises ShareActionProvider against two fake share targets, Mail then Chat, both registered
 * with the package manager for one text/plain ACTION_SEND intent. It checks the submenu, the
 * action view's default and overflow buttons, and the history listener. Each test reads started
 * activities from the shadow activity. Choices are written to a history file, and its ranking
 * decides which target comes first.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;
import com.actionbarsherlock.view.SubMenu;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActionProviderTest {
  private final Intent share =
      new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hi");
  private Activity activity;
  private ShareActionProvider provider;

  @Before
  public void setUp() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // Both targets resolve the same intent in this order, so with no history Mail ranks first.
    for (String name : new String[] {"Mail", "Chat"}) {
      ResolveInfo info = new ResolveInfo();
      info.nonLocalizedLabel = name;
      info.activityInfo = new ActivityInfo();
      info.activityInfo.packageName = "org.example." + name;
      info.activityInfo.name = "org.example." + name + ".Share";
      info.activityInfo.applicationInfo = new ApplicationInfo();
      shadowOf(activity.getPackageManager()).addResolveInfoForIntent(share, info);
    }
    provider = new ShareActionProvider(activity); // as ABS's menu inflater creates it
  }

  private Intent started() {
    return shadowOf(activity).getNextStartedActivity();
  }

  private SubMenu preparedSubMenu() {
    SubMenu subMenu = new MenuBuilder(activity).addSubMenu("Share");
    // Fills the submenu with one item per target, in ranked order.
    provider.onPrepareSubMenu(subMenu);
    return subMenu;
  }

  @Test
  public void chosenSubMenuEntryStartsAndRanksFirstNextTime() throws Exception {
    provider.setShareIntent(share);
    SubMenu subMenu = preparedSubMenu();
    assertEquals(2, subMenu.size());
    assertEquals("Mail", subMenu.getItem(0).getTitle().toString());
    ((MenuItemImpl) subMenu.getItem(1)).invoke();
    Intent intent = started();
    assertEquals("org.example.Chat.Share", intent.getComponent().getClassName());
    assertEquals("hi", intent.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals("Chat", preparedSubMenu().getItem(0).getTitle().toString());
    // With no name set, history goes to share_history.xml in the app's files directory, keyed by
    // package/class.
    String history =
        new String(Files.readAllBytes(activity.getFileStreamPath("share_history.xml").toPath()));
    assertTrue(history, history.contains("org.example.Chat/org.example.Chat.Share"));
  }

  @Test
  public void actionViewDefaultButtonStartsTopRankedAndOverflowListsTheRest() {
    provider.setShareHistoryFileName("view_history.xml");
    provider.setShareIntent(share);
    View view = provider.onCreateActionView();
    activity.setContentView(view);
    // The default button starts the top-ranked target, Mail. The expand button opens a popup
    // listing only the remaining one, Chat.
    view.findViewById(R.id.abs__default_activity_button).performClick();
    assertEquals("org.example.Mail.Share", started().getComponent().getClassName());
    view.findViewById(R.id.abs__expand_activities_button).performClick();
    ListView list =
        (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
    assertEquals(1, list.getAdapter().getCount());
    list.performItemClick(null, 0, 0);
    assertEquals("org.example.Chat.Share", started().getComponent().getClassName());
  }

  @Test
  public void listenerSetBeforeHistoryFileHearsEachChoiceOnce() {
    int[] calls = {0};
    // Counts each call and returns false.
    provider.historyListener = (source, intent) -> { calls[0]++; return false; };
    provider.setShareHistoryFileName("listened.xml");
    // Setting the same file twice must still give one listener call per choice.
    provider.setShareHistoryFileName("listened.xml");
    provider.setShareIntent(share);
    ((MenuItemImpl) preparedSubMenu().getItem(0)).invoke();
    assertEquals(1, calls[0]);
    assertEquals("org.example.Mail.Share", started().getComponent().getClassName());
  }
}
