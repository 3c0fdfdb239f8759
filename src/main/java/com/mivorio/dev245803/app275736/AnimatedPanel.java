/*
 * Builds a panel view from a subclass's layout, either by inflating it directly or by swapping it
 * into a ViewStub of an activity. Subclasses supply the layout id, the stub id, an availability
 * check and a setup hook. createView and show take the inflater path; show then adds the view to a
 * container and, for UP or DOWN, schedules a slide animation. inflateInStub takes the stub path,
 * where setup's result decides success. Neither path builds anything unless isAvailable is true.
 */
package com.mivorio.dev245803.app275736;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class AnimatedPanel {
  boolean active = false;
  PanelHost host;
  
  /**
   * Returns null when the panel is unavailable, no inflater is given or inflation yields nothing;
   * setup's result is ignored here, so a view is returned even if setup reports failure.
   */
  public View createView(LayoutInflater activityInflater) {
    int layoutId = layoutId();
    boolean isAvailable = isAvailable();
    View result = null;
    if (isAvailable && activityInflater != null) {
      result = activityInflater.inflate(layoutId, null);
      if (result != null) {
        setup(result);
      }
    }
    
    return result;
  }

  protected abstract boolean isAvailable();
  public boolean inflateInStub(Activity activity) {
    if (isAvailable() && activity != null) {
      ViewStub stub = (ViewStub) activity.findViewById(stubId());
      if (activity != null && stub != null) {
        if (ViewStubSupport.isSupported(activity)) {
          float scale = activity != null ? activity.getResources().getDisplayMetrics().density : 1;
          // Converts 50 dp to pixels with rounding, e.g. density 1.5 gives 75.5, cast to 75, and
          // density 2 gives 100.
          int minHeight = (int)((float)50 * scale + 0.5f);
          stub.setLayoutResource(layoutId());
          // NO_ID lets the inflated root keep the id from its own layout.
          stub.setInflatedId(View.NO_ID);
          View inflated = stub.inflate();
          boolean isSetUp = false;
          if (inflated != null) {
            if (minHeight > 0) {
              inflated.setMinimumHeight(minHeight);
            }
            
            isSetUp = setup(inflated);
          }
          
          if (isSetUp) {
            return true;
          }
        }
        
        // Reached when stubs are unsupported or setup returns false; the stub is set GONE and
        // false is returned.
        stub.setVisibility(View.GONE);
        return false;
      }
    }
    
    return false;
  }
  
  public boolean show(Activity activity, ViewGroup container, LayoutMode mode) {
    if (activity != null && container != null) {
      View panel = createView(activity.getLayoutInflater());
      if (panel != null) {

        // The panel is added before any animation is scheduled, so it shows at once and moves only
        // later.
        container.addView(panel);

        switch (mode) {
          case UP:
            // Slide up animation
            if (AnimationSupport.isEnabled(activity)) {
              Handler handler = new Handler();
              // Moves the panel up by one full height of its own over 500 ms with rising speed,
              // starting 20 seconds after it is shown; the listener is built around the panel to
              // act at the animation's end.
              TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1
              );
              animation.setDuration(500L);
              animation.setInterpolator(new AccelerateInterpolator(1));
              animation.setAnimationListener(new HideOnAnimationEnd(panel));
              handler.postDelayed(new AnimationStarter(panel, animation), 20000L);
              return true;
            }
            break;
          case DOWN:
            // Slide down animation
            if (AnimationSupport.isEnabled(activity)) {
              Handler handler = new Handler();
              // Same as UP except that the end offset is one height of its own downward.
              TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1
              );
              animation.setDuration(500L);
              animation.setInterpolator(new AccelerateInterpolator(1));
              animation.setAnimationListener(new HideOnAnimationEnd(panel));
              handler.postDelayed(new AnimationStarter(panel, animation), 20000L);
              return true;
            }
            break;
          default:
            break;
        }
        
        // Without animation support, or for any other mode, the panel stays in place and show
        // still reports success.
        return true;
      }
    }
    
    // False only when activity or container is null or createView returned null.
    return false;
  }

  protected abstract boolean setup(View view);
  protected abstract int layoutId();
  protected void onStart(Activity activity) {
    // Default implementation - do nothing
  }

  protected abstract int stubId();
  protected void onStop(Activity activity) {
    // Default implementation - do nothing
  }

  protected void onDestroy(Activity activity) {
    // Default implementation - do nothing
  }
}
