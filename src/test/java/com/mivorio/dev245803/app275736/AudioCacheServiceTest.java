/*
 * Tests AudioCacheService and FileDownloader against a local HttpServer. The server serves a
 * 30000-byte audio body, an HTML page, and a slow audio stream. Services the app starts are run by
 * hand: runNextService builds the started class and calls its onHandleIntent through reflection,
 * then idles the main looper. Assertions read the recorded broadcasts by action, the per-URL cache
 * state, and the files on disk.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
  /**
   * setUp fills this with 7, so a downloaded file of zeros with the same length would not match
   * it.
   */
  private static final byte[] AUDIO = new byte[30000];
  private HttpServer server;
  private String base;
  private Application app;
  private AudioCacheService service;

  @Before
  public void setUp() throws IOException {
    Arrays.fill(AUDIO, (byte) 7);
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    // Port 0 lets the system pick a free port; base is then built from the port actually bound.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/a.mp3", ex -> reply(ex, "audio/mpeg", AUDIO));
    server.createContext("/page", ex -> reply(ex, "text/html; charset=utf-8", "<p>".getBytes()));
    // A length of 0 makes HttpServer send a chunked body. Here that is 100 chunks of 100 bytes, 50
    // ms apart, about five seconds in all. That is long enough for the cancel test to catch the
    // download while it is DOWNLOADING.
    server.createContext("/slow", ex -> {
      ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
      ex.sendResponseHeaders(200, 0);
      try (OutputStream out = ex.getResponseBody()) {
        for (int i = 0; i < 100; i++) {
          out.write(AUDIO, 0, 100);
          out.flush();
          Thread.sleep(50);
        }
      } catch (IOException | InterruptedException e) {
        // the client went away
      }
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    app = RuntimeEnvironment.getApplication();
    service = Robolectric.buildService(AudioCacheService.class).create().get();
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    // A fixed length equal to the body size gives the client a complete response with a known
    // total, which the progress broadcast reports.
    ex.sendResponseHeaders(200, body.length);
    ex.getResponseBody().write(body);
    ex.close();
  }

  // Android would run the IntentService the app started: do that here
  private void runNextService() throws Exception {
    // getNextStartedService removes the intent it returns, so each call handles the next queued
    // service start. When nothing was started, it returns null.
    Intent intent = shadowOf(app).getNextStartedService();
    Class<?> type = Class.forName(intent.getComponent().getClassName());
    Service started = Robolectric.buildService(type.asSubclass(Service.class), intent).create().get();
    // getDeclaredMethod looks only at the started class itself, so that class must declare
    // onHandleIntent and not merely inherit it.
    Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
    handle.setAccessible(true);
    handle.invoke(started, intent);
    // Runs work the handler posted to the main thread, so its effects are visible before the test
    // asserts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Broadcasts come back in the order they were sent, so index 0 is the earliest one with that
   * action.
   */
  private List<Intent> broadcasts(String action) {
    List<Intent> found = new ArrayList<>();
    for (Intent intent : shadowOf(app).getBroadcastIntents()) {
      if (action.equals(intent.getAction())) found.add(intent);
    }
    return found;
  }

  /**
   * Polls every 20 ms for up to 10 seconds, failing with "timed out". Each turn idles the main
   * looper so that callbacks posted from worker threads can run and change the condition.
   */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /**
   * Sends ACTION_DOWNLOAD with autoplay set, runs the service this starts, and returns the first
   * BROADCAST_DOWNLOADED intent. get(0) throws if no such broadcast was sent.
   */
  private Intent download(String url) throws Exception {
    Intent intent = new Intent(AudioCacheService.ACTION_DOWNLOAD);
    intent.putExtra(AudioCacheService.EXTRA_FROM_URI, url);
    intent.putExtra(AudioCacheService.EXTRA_AUTOPLAY, true);
    service.onStartCommand(intent, 0, 1);
    runNextService();
    return broadcasts(AudioCacheService.BROADCAST_DOWNLOADED).get(0);
  }

  @Test
  public void downloadFetchesIntoCacheDirectory() throws Exception {
    String url = base + "/a.mp3";
    Intent done = download(url);
    String path = service.getItemPath(url);
    // The file lands under the cache directory with the server's exact bytes. The state becomes
    // DOWNLOADED, and the broadcast carries the same path and the autoplay flag.
    assertTrue(path.startsWith(service.getCacheDirectory()));
    assertArrayEquals(AUDIO, Files.readAllBytes(new File(path).toPath()));
    assertTrue(service.hasCachedFile(url));
    assertEquals(CacheState.DOWNLOADED, service.getItemStatus(url));
    assertEquals(path, done.getStringExtra(AudioCacheService.EXTRA_TO_PATH));
    assertTrue(done.getBooleanExtra(AudioCacheService.EXTRA_AUTOPLAY, false));
    Intent progress = broadcasts(FileDownloader.ACTION_PROGRESS).get(0);
    // The progress total is the 30000 bytes announced by the fixed Content-Length.
    assertEquals(AUDIO.length, progress.getLongExtra(FileDownloader.INTENT_EXTRA_TOTAL_BYTES, 0));
  }

  @Test
  public void downloaderNamesAFileInADirectoryAfterItsUrl() throws Exception {
    // The downloader is given a directory, not a file, and names the file after the URL's last
    // path segment, a.mp3.
    File dir = app.getDir("downloads", 0);
    app.startService(new Intent(app, FileDownloader.class)
        .putExtra(FileDownloader.INTENT_EXTRA_FROM_URI, base + "/a.mp3")
        .putExtra(FileDownloader.INTENT_EXTRA_TO_PATH, dir.getPath()));
    runNextService();
    File file = new File(dir, "a.mp3");
    assertArrayEquals(AUDIO, Files.readAllBytes(file.toPath()));
    assertEquals(file.getPath(), broadcasts(FileDownloader.ACTION_DOWNLOADED).get(0)
        .getStringExtra(FileDownloader.INTENT_EXTRA_TO_PATH));
  }

  @Test
  public void boundDownloadOfCachedFileAnswersAlreadyInCache() throws Exception {
    String url = base + "/a.mp3";
    download(url);
    // Binding with ACTION_START returns a ServiceBinder. A download of a URL that is already
    // cached returns true and starts no service; it only broadcasts ALREADY_IN_CACHE with the
    // stored path.
    ServiceBinder binder = (ServiceBinder) service.onBind(new Intent(AudioCacheService.ACTION_START));
    AudioCacheService bound = (AudioCacheService) binder.getService();
    assertTrue(bound.download(url, false, false));
    assertNull(shadowOf(app).getNextStartedService());
    Intent already = broadcasts(AudioCacheService.BROADCAST_ALREADY_IN_CACHE).get(0);
    assertEquals(service.getItemPath(url), already.getStringExtra(AudioCacheService.EXTRA_TO_PATH));
  }

  @Test
  public void refusedDownloadsEndAsErrorWithUrlAndMessage() throws Exception {
    // /page is refused for its text/html type. /missing matches no context, so HttpServer answers
    // 404. Both end in ERROR with no file left behind.
    for (String path : new String[] {"/page", "/missing"}) {
      String url = base + path;
      service.download(url, false, false);
      runNextService();
      assertEquals(CacheState.ERROR, service.getItemStatus(url));
      assertFalse(new File(service.getItemPath(url)).exists());
    }
    List<Intent> errors = broadcasts(AudioCacheService.BROADCAST_ERROR);
    // Errors arrive in loop order, so /page is the first one and the 404 for /missing is the
    // second.
    assertEquals(base + "/page", errors.get(0).getStringExtra(AudioCacheService.EXTRA_FILE));
    assertEquals("Unacceptable content-type.",
        errors.get(0).getStringExtra(AudioCacheService.EXTRA_ERROR_MESSAGE));
    assertTrue(errors.get(1).getStringExtra(AudioCacheService.EXTRA_ERROR_MESSAGE).contains("404"));
  }

  @Test
  public void cancelDownloadReachesFileDownloader() throws Exception {
    String url = base + "/slow";
    service.download(url, false, false);
    Intent start = shadowOf(app).getNextStartedService();
    ServiceController<FileDownloader> downloader =
        Robolectric.buildService(FileDownloader.class, start).create();
    // onStartCommand queues the intent to the service's worker thread, so the slow download really
    // runs in the background while the test goes on.
    downloader.get().onStartCommand(start, 0, 1); // downloads on the service's worker thread
    waitFor(() -> service.getItemStatus(url) == CacheState.DOWNLOADING);
    service.cancelDownload(url);
    // cancelDownload reaches the downloader as a new service start. The test delivers that intent
    // to the same running instance, as Android would.
    Intent cancel = shadowOf(app).getNextStartedService();
    assertEquals(FileDownloader.class.getName(), cancel.getComponent().getClassName());
    downloader.get().onStartCommand(cancel, 0, 2);
    waitFor(() -> broadcasts(FileDownloader.ACTION_CANCELLED).size() == 2);
    Thread.sleep(300); // the worker's time to take a next intent before Android destroys it
    downloader.destroy(); // as Android does after stopSelf()
    shadowOf(Looper.getMainLooper()).idle();
    // A cancelled download ends as CANCELLED rather than ERROR, and its partial file is removed.
    assertEquals(CacheState.CANCELLED, service.getItemStatus(url));
    assertTrue(broadcasts(AudioCacheService.BROADCAST_ERROR).isEmpty());
    assertFalse(new File(service.getItemPath(url)).exists());
  }

  @Test
  public void deleteRemovesFileAndResetsItem() throws Exception {
    String url = base + "/a.mp3";
    download(url);
    File file = new File(service.getItemPath(url));
    Intent delete = new Intent(AudioCacheService.ACTION_DELETE);
    delete.putExtra(AudioCacheService.EXTRA_FROM_URI, url);
    // The delete is not run with runNextService; the test only waits for its DELETED broadcast.
    service.onStartCommand(delete, 0, 2);
    waitFor(() -> !broadcasts(AudioCacheService.BROADCAST_DELETED).isEmpty());
    assertFalse(file.exists());
    assertFalse(service.hasCachedFile(url));
    assertEquals(CacheState.READY, service.getItemStatus(url));
    // With the file and record already gone, a second delete has nothing to do and returns false.
    assertFalse(service.deleteCachedFile(url));

    // a record whose file is gone is reset at once
    service.setItemFlag(url, true);
    service.setItemStatus(url, CacheState.DOWNLOADED);
    // This delete returns true and resets the record, yet the DELETED count stays at 1, so no
    // broadcast is sent for it.
    assertTrue(service.deleteCachedFile(url));
    assertFalse(service.hasCachedFile(url));
    assertEquals(CacheState.READY, service.getItemStatus(url));
    assertEquals(1, broadcasts(AudioCacheService.BROADCAST_DELETED).size());
  }

  @Test
  public void savesLoadsAndSwitchesCacheFiles() throws Exception {
    String url = base + "/a.mp3";
    // The load runs as a started service. Only runNextService makes it happen here.
    service.onStartCommand(new Intent(AudioCacheService.ACTION_LOAD_CACHE), 0, 1);
    runNextService(); // first run: no file, an empty map
    // The default cache file name is the package name followed by "_cache.dat".
    assertEquals("com.mivorio.dev245803.app275736_cache.dat", service.cacheFileName);
    service.setItemPath(url, "/cached/a.mp3");
    service.setItemFlag(url, true);
    service.onStartCommand(new Intent(AudioCacheService.ACTION_SAVE_CACHE), 0, 2);
    runNextService();
    assertEquals(1, broadcasts(AudioCacheService.BROADCAST_SAVED).size());

    service.selectCacheFile("Radio34146_cache.dat");
    runNextService(); // saves the current file
    runNextService(); // then loads the selected one
    assertEquals("Radio34146_cache.dat", service.cacheFileName);
    // The newly selected file starts without the item that was saved to the previous one.
    assertFalse(service.containsItem(url));

    service.onStartCommand(new Intent(AudioCacheService.ACTION_LOAD_CACHE), 0, 3);
    runNextService();
    assertTrue(service.hasCachedFile(url));
    assertEquals("/cached/a.mp3", service.getItemPath(url));
    // Three loads in all: the first one, the one queued by selectCacheFile, and this one.
    assertEquals(3, broadcasts(AudioCacheService.BROADCAST_LOADED).size());
  }

  @Test
  public void mapReportsRealChangesAndAllocatesFreePaths() {
    // The map is used on its own, without a service. Setting the same state twice reports one
    // change, so only real transitions reach the listener.
    AudioCacheMap map = new AudioCacheMap();
    List<CacheState> changes = new ArrayList<>();
    map.setListener((url, state) -> changes.add(state));
    map.setItemStatus(base + "/a.mp3", CacheState.QUEUED);
    map.setItemStatus(base + "/a.mp3", CacheState.QUEUED);
    assertEquals(Arrays.asList(CacheState.QUEUED), changes);
    map.setItemPath(base + "/a.mp3", map.allocatePath(base + "/a.mp3"));
    // Two URLs that end in the same file name, a.mp3, must still get different paths once the
    // first path is taken.
    assertNotEquals(map.getItemPath(base + "/a.mp3"), map.allocatePath(base + "/other/a.mp3"));
  }
}
