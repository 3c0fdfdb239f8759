package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the developer's site in the browser when the logo or banner is tapped.
 */
final class MivorioLinkListener implements View.OnClickListener {
  private final Context context;

  MivorioLinkListener(Context context) {
    this.context = context;
  }

  @Override
  public void onClick(View view) {
    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.developer_url))));
  }
}
