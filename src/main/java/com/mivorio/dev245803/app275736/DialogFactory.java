/*
 * Builds an About dialog from a themed layout. It fills the version line and a clickable developer
 * link, wires the logo and banner to one link listener, and hides the separator and the analytics
 * notice. The view is then wrapped in an AlertDialog with an OK button.
 */
package com.mivorio.dev245803.app275736;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class DialogFactory {
  static AlertDialog createDialog(Context context) {
    String title = String.format("About %s", context.getString(R.string.app_name));
    // The view and the builder both use the themed context, so the AboutDialog style applies to
    // the layout as well as to the dialog frame.
    ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
    
    View dialogView = View.inflate(themedContext, R.layout.about_dialog, null);
    
    TextView appVersion = (TextView) dialogView.findViewById(R.id.app_version);
    if (appVersion != null) {
      // The version name is formatted into the resource string, and the result is then parsed as
      // HTML.
      String versionText = context.getString(R.string.about_dialog_app_version, getVersionName(context));
      appVersion.setText(Html.fromHtml(versionText));
    }
    
    TextView appDeveloper = (TextView) dialogView.findViewById(R.id.app_developer);
    if (appDeveloper != null) {
      // LinkMovementMethod makes the links in the HTML text respond to taps.
      appDeveloper.setMovementMethod(LinkMovementMethod.getInstance());
      appDeveloper.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by_as_link)));
      appDeveloper.setVisibility(View.VISIBLE);
    }
    
    // One listener instance serves both the logo and the banner.
    final MivorioLinkListener mivorioClicker = new MivorioLinkListener(context);
    View separator = dialogView.findViewById(R.id.about_separator);
    if (separator != null) {
      separator.setVisibility(View.GONE);
    }
    
    TextView mivorioBlurb = (TextView) dialogView.findViewById(R.id.about_mivorio);
    if (mivorioBlurb != null) {
      mivorioBlurb.setMovementMethod(LinkMovementMethod.getInstance());
      mivorioBlurb.setText(Html.fromHtml(context.getString(R.string.about_dialog_mivorio_blurb)));
    }
    
    View mivorioLogo = dialogView.findViewById(R.id.mivorio_logo);
    if (mivorioLogo != null) {
      mivorioLogo.setOnClickListener(mivorioClicker);
    }
    
    View mivorioBanner = dialogView.findViewById(R.id.mivorio_banner);
    if (mivorioBanner != null) {
      mivorioBanner.setOnClickListener(mivorioClicker);
    }
    
    View analyticsNotice = dialogView.findViewById(R.id.analytics_notice);
    if (analyticsNotice != null) {
      analyticsNotice.setVisibility(View.GONE);
    }
    
    // The OK button has no listener, so tapping it only dismisses the dialog.
    return new AlertDialog.Builder(themedContext)
            .setTitle(title)
            .setView(dialogView)
            .setPositiveButton(android.R.string.ok, null)
            .setIcon(R.drawable.ic_launcher_icon)
            .create();
  }
  
  private static String getVersionName(Context context) {
    // Returns the empty string when the package cannot be found.
    String versionName = "";
    try {
      versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
    } catch (PackageManager.NameNotFoundException ex) {
      // Ignore
    }
    
    return versionName;
  }
}
