/*
 * A ViewPager that lets an ExtendedWebView child keep horizontal drags while it still has room to
 * scroll, so only then does a swipe change the page.
 */
package com.mivorio.dev245803.app275736;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WebViewPager extends ViewPager
{
  public WebViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  // Web views decide themselves whether they can still scroll horizontally
  @Override
  protected final boolean canScroll(View view, boolean checkView, int dx, int x, int y)
  {
    // checkView is not consulted for web views; every ExtendedWebView is asked directly.
    return (view instanceof ExtendedWebView)
        ? ((ExtendedWebView)view).hasHorizontalScrollRoom(-dx)
        : super.canScroll(view, checkView, dx, x, y);
  }
}
