package com.mivorio.dev245803.app275736;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * What every screen does alike: its theme, its action bar and the items of default_options_menu.
 */
final class ActivityHelper {
  /**
   * The theme the manifest gives the screen (the application's when the screen has none); -1 when
   * the screen can't be looked up.
   */
  static int getThemeId(Activity activity) {
    try {
      return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
    } catch (PackageManager.NameNotFoundException ex) {
      return -1;
    }
  }

  static void configureActionBar(ActionBar actionBar, boolean homeEnabled) {
    actionBar.setHomeButtonEnabled(homeEnabled);
    actionBar.setDisplayHomeAsUpEnabled(homeEnabled);
  }

  /**
   * Gives the bar the background of the theme's action bar style. A null bar or an unresolved
   * theme leaves it as it is.
   */
  static void setActionBarTheme(ActionBar actionBar, int themeId) {
    if (actionBar == null || themeId <= 0) {
      return;
    }
    Context context = actionBar.getThemedContext();
    TypedArray theme = context.obtainStyledAttributes(themeId, new int[] {android.R.attr.actionBarStyle});
    int barStyle = theme.getResourceId(0, 0);
    theme.recycle();
    if (barStyle != 0) {
      TypedArray style = context.obtainStyledAttributes(barStyle, new int[] {android.R.attr.background});
      Drawable background = style.getDrawable(0);
      style.recycle();
      if (background != null) {
        actionBar.setBackgroundDrawable(background);
      }
    }
  }

  static void applyActionBarTheme(ActionBar actionBar, int themeId) {
    setActionBarTheme(actionBar, themeId);
  }

  /**
   * The screen's title as the manifest labels it (the application's label when the screen has
   * none); the theme does not change it.
   */
  static String getTitle(Context context, int themeId) {
    CharSequence title = context instanceof Activity ? ((Activity) context).getTitle() : null;
    return title != null ? title.toString() : context.getString(R.string.app_name);
  }

  /**
   * About opens dialog 0, the screen's About dialog. False for items that are not default_options_menu's.
   */
  static boolean handleOptionsItem(Activity activity, MenuItem item) {
    if (item.getItemId() == R.id.about) {
      activity.showDialog(0);
      return true;
    }
    return false;
  }
}
