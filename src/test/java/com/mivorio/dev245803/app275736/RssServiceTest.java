/*
 * Checks what RssService stores and broadcasts for the feeds it downloads. A local server answers
 * .jpg paths with a generated JPEG and any other path with the text registered in feeds. Paths
 * ending in .gz are gzipped and marked with Content-Encoding. fetch builds the intent the screen
 * would send, runs onHandleIntent on the test thread, idles the main looper and returns the
 * broadcasts so far. rows reads a channel's stored rows back through FeedContract's provider, so
 * each test compares one string.
 */
package com.mivorio.dev245803.app275736;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feeds fetched by RssService from a local server and read back through FeedContract. */
@RunWith(RobolectricTestRunner.class)
public class RssServiceTest {
  /**
   * %1$s is the server base, used for the channel image, and %2$s the items. The media prefix
   * binds the namespace with a trailing slash and the m prefix binds it without one.
   */
  private static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\""
      + " xmlns:content=\"http://purl.org/rss/1.0/modules/content/\""
      + " xmlns:media=\"http://search.yahoo.com/mrss/\" xmlns:m=\"http://search.yahoo.com/mrss\">"
      + "<channel><title>C</title><image><url>%1$s/chan.jpg</url></image>%2$s</channel></rss>";
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * Request path to feed body. A path with no entry makes the handler throw instead of answering.
   */
  private final Map<String, String> feeds = new HashMap<>();
  private HttpServer server;
  private String base;

  @Before
  public void startServer() throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      String path = exchange.getRequestURI().getPath();
      // getPath leaves out the query, so a URL like /pin.xml?... is served from /pin.xml.
      byte[] body = path.endsWith(".jpg") ? jpeg() : feeds.get(path).getBytes("UTF-8");
      if (path.endsWith(".gz")) {
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
          out.write(body);
        }
        body = zipped.toByteArray();
        exchange.getResponseHeaders().add("Content-Encoding", "gzip");
      }
      // Only images get their real type; feed bodies are sent as generic binary data.
      exchange.getResponseHeaders().add("Content-Type", path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  private static byte[] jpeg() throws java.io.IOException {
    // A blank 300x200 image that ImageIO encodes as JPEG, so thumbnail downloads get a real,
    // decodable picture.
    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 200,
        java.awt.image.BufferedImage.TYPE_INT_RGB);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    javax.imageio.ImageIO.write(image, "jpg", out);
    return out.toByteArray();
  }

  /** Runs one request as the screen starts it; returns the broadcasts sent so far. */
  private List<Intent> fetch(String url, long channel, boolean media) {
    Intent intent = new Intent(app, RssService.class).putExtra("CHANNEL_ID", channel)
        .putExtra("MEDIA_SUPPORT", media);
    // A null url leaves the URL extra out entirely, which the failure test relies on.
    if (url != null) {
      intent.putExtra("URL", url);
    }
    RssService service = Robolectric.buildService(RssService.class, intent).create().get();
    try {
      service.onHandleIntent(intent);
    } finally {
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The list grows across calls within a test, so callers look at its last element for the
    // latest result.
    return shadowOf(app).getBroadcastIntents();
  }

  private String rss(String items) {
    // Items are formatted first, so a %1$s inside them becomes the server base before they go into
    // the template.
    return String.format(RSS, base, String.format(items, base));
  }

  /** The given columns of a channel's rows, in the provider's default order. */
  private String rows(long channel, String... columns) {
    // A null sort order uses the provider's default; the first test shows newest first.
    Cursor cursor = app.getContentResolver().query(FeedContract.CONTENT_URI, null, "channel_id=?",
        new String[] {String.valueOf(channel)}, null);
    StringBuilder rows = new StringBuilder();
    while (cursor.moveToNext()) {
      for (String column : columns) {
        // A null column value prints as the word null, and an empty string as nothing between two
        // spaces.
        rows.append(cursor.getString(cursor.getColumnIndexOrThrow(column))).append(' ');
      }
      rows.append('|');
    }
    return rows.toString();
  }

  @Test
  public void rss20FeedIsStoredPerChannelWithThumbnails() throws Exception {
    feeds.put("/rss.xml", rss("<item><title>Old</title><link>http://x/old"
        + "</link><description>&lt;b&gt;Old&lt;/b&gt; text</description>"
        + "<pubDate>Mon, 01 Jan 2024 10:00:00 GMT</pubDate><media:thumbnail url=\"%1$s/t.jpg\"/>"
        + "</item><item><title>New</title><link>http://x/new</link><content:encoded>"
        + "&lt;p&gt;Body&lt;/p&gt;</content:encoded>"
        + "<pubDate>Tue, 02 Jan 2024 10:00:00 +0100</pubDate></item>"));
    List<Intent> sent = fetch(base + "/rss.xml", 5, true);

    assertEquals("com.mivorio.dev245803.app275736.intent.action.FEED_STARTING",
        sent.get(0).getAction());
    Intent done = sent.get(sent.size() - 1);
    assertEquals("com.mivorio.dev245803.app275736.intent.action.FEED_PROCESSED", done.getAction());
    assertEquals(base + "/rss.xml", done.getStringExtra("URL"));
    // New's +0100 time is stored as 09:00 UTC. summary is the description with its markup removed.
    // New has no thumbnail of its own and gets the channel image, while Old keeps its
    // media:thumbnail.
    assertEquals("New http://x/new <p>Body</p> Body 2024-01-02 09:00:00 1 " + base + "/chan.jpg |"
        + "Old http://x/old <b>Old</b> text Old text 2024-01-01 10:00:00 1 " + base + "/t.jpg |",
        rows(5, "title", "link", "description", "summary", "pubdate", "has_date", "thumb"));
    // Splitting on '|' gives one string per row, so index 1 is the second row, Old. trim drops its
    // trailing space.
    long id = Long.parseLong(rows(5, "_id").split("\\|")[1].trim());
    // The provider serves the row's stored thumbnail, which must yield at least one byte.
    assertTrue(app.getContentResolver().openInputStream(
        ContentUris.withAppendedId(FeedContract.CONTENT_URI, id)).read() >= 0);
    // Rows are kept per channel, so channel 6 has none and the result is empty.
    assertEquals("", rows(6, "title"));
  }

  @Test
  public void gzippedAtomFeedDatesEntriesByUpdated() {
    feeds.put("/atom.gz", "<feed xmlns=\"http://www.w3.org/2005/Atom\"><entry><title>A</title>"
        + "<link rel=\"alternate\" type=\"text/html\" href=\"http://x/a\"/><link rel=\"replies\""
        + " type=\"application/atom+xml\" href=\"http://x/r\"/><summary>S</summary>"
        + "<updated>2024-03-04T05:06:07.5Z</updated></entry></feed>");
    fetch(base + "/atom.gz", 7, false);
    // The alternate link wins over the replies link, and the fractional second .5 is dropped.
    assertEquals("A http://x/a S 2024-03-04 05:06:07 1 |",
        rows(7, "title", "link", "description", "pubdate", "has_date"));
  }

  @Test
  public void rdfFeedIsStored() {
    feeds.put("/rdf.xml", "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\""
        + " xmlns=\"http://purl.org/rss/1.0/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
        + "<channel><title>C</title></channel><item><title>R</title><link>http://x/r</link>"
        + "<description>D</description><dc:date>2024-05-06T07:08:09+02:00</dc:date></item>"
        + "</rdf:RDF>");
    fetch(base + "/rdf.xml", 8, false);
    // dc:date 07:08:09+02:00 becomes 05:08:09 UTC.
    assertEquals("R http://x/r D 2024-05-06 05:08:09 |",
        rows(8, "title", "link", "description", "pubdate"));
  }

  @Test
  public void failedRequestsToastAndStillAnnounceTheEnd() {
    feeds.put("/bad.xml", "<rss><channel><item><title>x</item></channel></rss>");
    // Each pair is a URL and the expected toast. The cases are no URL at all, a host under
    // .invalid that cannot resolve, a URL without scheme, and a feed whose title element is never
    // closed. A null toast is not checked.
    String[][] cases = {
        {null, null},
        {"http://feeds.invalid/rss.xml",
            "Unable to resolve host, your data connection appears to be unavailable."},
        {"127.0.0.1/rss.xml", "Invalid URL unable to process data."},
        {base + "/bad.xml", "Error parsing XML"}};
    for (String[] request : cases) {
      List<Intent> sent;
      try {
        sent = fetch(request[0], 9, false);
      } catch (NullPointerException noUrl) {
        sent = shadowOf(app).getBroadcastIntents();
      }
      assertEquals("com.mivorio.dev245803.app275736.intent.action.FEED_PROCESSED",
          sent.get(sent.size() - 1).getAction());
      if (request[1] != null) {
        assertEquals(request[1], ShadowToast.getTextOfLatestToast());
      }
    }
  }

  @Test
  public void mediaThumbnailsAreFoundInGroupsLegacyNamespaceAndContent() {
    feeds.put("/media.xml", rss("<item><title>G</title><media:group>"
        + "<media:thumbnail url=\"%1$s/g.jpg\"/></media:group></item><item><title>L</title>"
        + "<m:thumbnail url=\"%1$s/l.jpg\"/></item><item><title>M</title><media:content"
        + " url=\"%1$s/m.jpg\" type=\"image/jpeg\"/></item>"));
    fetch(base + "/media.xml", 10, true);
    // G's thumbnail comes from inside media:group and L's from the namespace without trailing
    // slash; both have an empty media_link. M's media:content fills both thumb and media_link.
    assertEquals(String.format("G %1$s/g.jpg  |L %1$s/l.jpg  |M %1$s/m.jpg %1$s/m.jpg |", base),
        rows(10, "title", "thumb", "media_link"));
  }

  @Test
  public void xmlBaseResolvesRelativeAtomLinksOnly() {
    feeds.put("/base.xml", "<feed xmlns=\"http://www.w3.org/2005/Atom\" xml:base=\"http://x/b/f.xml"
        + "\"><entry xml:base=\"posts/\"><title>1</title><link href=\"one.html\"/></entry>"
        + "<entry xml:base=\"posts/\"><title>2</title><link href=\"https://y/two\"/></entry></feed>");
    fetch(base + "/base.xml", 11, false);
    assertEquals("1 http://x/b/posts/one.html |2 https://y/two |", rows(11, "title", "link"));
  }

  @Test
  public void pinterestEntriesTakeTheLargeImageFromTheDescription() {
    feeds.put("/pin.xml", rss("<item><title>P</title><description>&lt;img"
        + " src=\"%1$s/192x/p.jpg\"&gt;</description></item>"));
    // The query names the host the service looks for. The expected title gains ..., thumb keeps
    // the 192x image, and media_link has 192x replaced by 736x.
    fetch(base + "/pin.xml?www.pinterest.com", 12, true);
    assertEquals(String.format("P... %1$s/192x/p.jpg %1$s/736x/p.jpg |", base),
        rows(12, "title", "thumb", "media_link"));
  }
}
