package com.mivorio.dev245803.app275736;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The README's start command, not a test (surefire's default includes leave it out):
 * mvn -q test -Dtest=Launch -Dscreen=Rss39948 starts that screen, no -Dscreen the launcher (Dashboard).
 * Robolectric is the host: this does a device's part, prints the screen's title and the texts it
 * shows, and saves a PNG of its window under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

  @Test
  public void start() throws Exception {
    String screen = System.getProperty("screen", "");
    if (screen.isEmpty()) {
      screen = "Dashboard";
    }
    // A device binds the app's own services, and its media player plays any source.
    System.setProperty("robolectric.bindRealServices", "true");
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    Class<? extends Activity> type = Class.forName(Launch.class.getPackage().getName() + "." + screen).asSubclass(Activity.class);
    Activity activity = Robolectric.buildActivity(type).setup().get();
    for (int i = 0; i < 20; i++) {
      runStartedServices();
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    View window = activity.getWindow().getDecorView();
    System.out.println("== " + activity.getTitle());
    printTexts(window);
    try {
      Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
      window.draw(new Canvas(bitmap));
      File file = new File("target/screens/" + screen + ".png");
      file.getParentFile().mkdirs();
      try (FileOutputStream out = new FileOutputStream(file)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("== saved " + file);
    } catch (Throwable e) {
      System.out.println("== no PNG here (native graphics): " + e);
    }
  }

  /** A device runs the services a screen starts: each started IntentService does its work here. */
  private static void runStartedServices() throws Exception {
    Method work = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
    work.setAccessible(true);
    for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
      Class<?> type = Class.forName(intent.getComponent().getClassName());
      if (IntentService.class.isAssignableFrom(type)) {
        work.invoke(Robolectric.buildService(type.asSubclass(IntentService.class), intent).create().get(), intent);
        shadowOf(Looper.getMainLooper()).idle();
      }
    }
  }

  private static void printTexts(View view) {
    if (!view.isShown()) {
      return;
    }
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      System.out.println(((TextView) view).getText());
    } else if (view instanceof WebView) {
      System.out.println("[web page " + ((WebView) view).getUrl() + "]");
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        printTexts(((ViewGroup) view).getChildAt(i));
      }
    }
  }
}
