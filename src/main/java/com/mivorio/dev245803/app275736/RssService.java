/*
 * Fetches a feed URL given in the start intent on the IntentService worker thread and passes the
 * response into an RssEntry sink for the intent's channel. It broadcasts FEED_STARTING before the
 * request and FEED_PROCESSED after it. onHandleIntent reads the extras and picks one of two
 * request paths by the FLICKR_ACTIVITY extra. Each path downloads with an HTTP GET, unwraps gzip
 * when the response declares it, builds a rule list through FeedParserRegistry, and hands the
 * stream and sink to a new a_2 held in the static sCurrentParser. Failures become toasts through
 * postError, which posts to the Handler made in onCreate.
 */
package com.mivorio.dev245803.app275736;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.a.a.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class RssService extends IntentService {

	public RssService() {
		super("RssService");
	}

	/**
	 * Static so that onDestroy can reach the value; it is set just before each a(...) call and
	 * cleared in the finally of onHandleIntent.
	 */
	private static a_2 sCurrentParser = null;
	/**
	 * Shared by all instances; it is raised before the try and lowered in its finally, so an
	 * exception cannot leave it raised.
	 */
	private static int sActiveRequests = 0;
	private long channelId = -1;
	private String url = "";
	/**
	 * Weak reference: postError skips the toast when get() returns null.
	 */
	private WeakReference handlerRef = null;
	/**
	 * Rebuilt for every intent from the channel id and the media flags.
	 */
	private RssEntry feedSink = null;
	private FeedParserRegistry parserRegistry = new FeedParserRegistry();
	
	// Post an error message to the main thread for display
	private void postError(String message) {
		if (handlerRef != null) {
			Handler handler = (Handler)handlerRef.get();
			if (handler != null) {
				// ToastMessageTask runs on the looper of the Handler made in onCreate, not on this
				// worker thread.
				handler.post(new ToastMessageTask(RssService.this, message));
			}
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Created here because Service.onCreate runs on the main thread, so the Handler binds to
		// the main looper.
		handlerRef = new WeakReference(new Handler());
	}

	@Override
	public void onDestroy() {
		if (sCurrentParser != null) {
			// Only non-null when onHandleIntent's finally has not yet cleared the field.
			sCurrentParser.a();
			sCurrentParser = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		// This method is invoked on the worker thread with a request to process.
		// Only one Intent is processed at a time, but the processing happens on a 
		// worker thread that runs independently from other application logic.
		// So, if this code takes a long time, it will hold up other requests to
		// the same IntentService, but it will not hold up anything else.
		Bundle extras = intent.getExtras();
		// Cleared so no URL from an earlier intent stays in the field; with no extras, nothing is
		// fetched or broadcast.
		url = "";
		if (extras != null) {
			// getLong returns 0 when CHANNEL_ID is absent, so a missing id becomes channel 0, not
			// the initial -1.
			channelId = extras.getLong("CHANNEL_ID");
			url = extras.getString("URL");
			boolean mediaSupport = extras.getBoolean("MEDIA_SUPPORT");
			boolean flickrActivity = extras.getBoolean("FLICKR_ACTIVITY", false);
			boolean youTubeFeed = extras.getBoolean("YOU_TUBE_FEED", false);
			// YOU_TUBE_FEED clears mediaSupport, but the second path still gives the sink true
			// through mediaSupport || youTubeFeed.
			if (youTubeFeed) {
				mediaSupport = false;
			}
			
			// Sent for every request, while FEED_PROCESSED below is sent only when the counter
			// falls back to 0.
			Intent i = new Intent();
			i.setAction("com.mivorio.dev245803.app275736.intent.action.FEED_STARTING");
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.putExtra("URL", url);
			i.putExtra("STARTING", true);
			sendBroadcast(i);

			sActiveRequests++;
			try {
			
			a_2 prevParser = sCurrentParser;
			// FLICKR_ACTIVITY path: the sink gets media on and the host flag off, only Rss20Rules
			// is registered, and the format is not sniffed.
			if (flickrActivity) {
				ContentResolver resolver = getContentResolver();
				feedSink = new RssEntry(resolver, channelId, true, false);
				// A JVM-wide system property, so it stays set for later requests in this process.
				System.setProperty("httpclient.useragent", "com.mivorio.dev245803.app275736");
				HttpClient httpclient = new DefaultHttpClient();
				HttpParams params = httpclient.getParams();
				InputStream stream = null;
				PushbackInputStream pushbackStream = null;
				try { 
					HttpGet request = new HttpGet(url);
					HttpResponse response;
					// Ten-second socket read timeout, in milliseconds.
					params.setParameter("http.socket.timeout", new Integer(10000));
					// Redirects are not followed; a redirect response is read as it stands.
					HttpClientParams.setRedirecting(params, false);
					response = httpclient.execute(request);
					stream = response.getEntity().getContent();
					Header header = response.getFirstHeader("Content-Encoding");
				    // Only a gzip Content-Encoding is unwrapped; any other encoding is passed on
				    // as received.
				    if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
				      stream = new GZIPInputStream(stream);
				    }
					try {
						// This path never unreads, so the 1024-byte pushback space stays unused
						// here.
						pushbackStream = new PushbackInputStream(stream, 1024);
						com.a.a.a.b[] parsers = a_2.a;
						FeedParserRegistry registry = parserRegistry;
						ArrayList<com.a.a.a.b> parserList = new ArrayList<com.a.a.a.b>();
						registry.addParser(parserList, new Rss20Rules(true), true, false, false);
						parsers = parserList.toArray(new com.a.a.a.b[parserList.size()]);
						// Stored in the static field before the call, so onDestroy can reach it
						// while a(...) runs.
						sCurrentParser = new a_2(parsers);
						sCurrentParser.a(pushbackStream, feedSink);
					} catch (com.a.a.d pe) {
						postError("Error parsing XML");
					} catch (Exception e) {
						postError("Error parsing XML");
					} finally {
						if (pushbackStream != null) 
							pushbackStream.close();
						// An IOException from either close reaches the outer IOException catch and
						// becomes a toast.
						stream.close();
					}
				} catch (java.net.UnknownHostException e) { 
					// Must stay ahead of the IOException catch, its superclass, or this catch
					// would be unreachable and fail to compile.
					postError("Unable to resolve host, your data connection appears to be unavailable.");
				} catch (IOException e) {
					postError(e.getMessage());
				} catch (IllegalArgumentException e) {
					postError(e.getMessage());
				} catch (IllegalStateException e) {
					postError("Invalid URL unable to process data.");
				} finally {
					// Runs in finally, so each request's own client is shut down whatever
					// happened.
					httpclient.getConnectionManager().shutdown();
				}
			} else {
				ContentResolver resolver = getContentResolver();
				// True only for a non-null, non-empty URL containing the host string tested below;
				// it is the sink's fourth argument.
				boolean isPinterestFeed = false;
				if (url != null) {
					if (!url.equals("")) {
						if (url.contains("www.pinterest.com")) {
							isPinterestFeed = true;
						}
					}
				}
				feedSink = new RssEntry(resolver, channelId, mediaSupport || youTubeFeed, isPinterestFeed);
				System.setProperty("httpclient.useragent", "Mozilla/5.0 (com.mivorio.dev245803.app275736)");
				HttpClient httpclient = new DefaultHttpClient();
				HttpParams params = httpclient.getParams();
				InputStream stream = null;
				PushbackInputStream pushbackStream = null;
				try {
					HttpGet request = new HttpGet(url);
					HttpResponse response;
					params.setParameter("http.socket.timeout", new Integer(10000));
					// The agent is set both as a system property and as the client's
					// http.useragent parameter.
					params.setParameter("http.useragent", "Mozilla/5.0 (com.mivorio.dev245803.app275736)");
					HttpClientParams.setRedirecting(params, false);
					response = httpclient.execute(request);
					stream = response.getEntity().getContent();
					Header header = response.getFirstHeader("Content-Encoding");
				    if (header != null && header.getValue().equalsIgnoreCase("gzip")) {
				      stream = new GZIPInputStream(stream);
				    }
					try {
						SkipSafeInputStream wrapper = new SkipSafeInputStream(stream);
						pushbackStream = new PushbackInputStream(wrapper, 1024);
						
						// Peek at the start of the document to detect the feed format
						byte[] kb = new byte[1024];
						int nRead;
				        // One read may return fewer than 1024 bytes, or -1 at end of stream, so
				        // the tag search sees only what this read delivered.
				        nRead = pushbackStream.read(kb);
				        
				        // Decodes the whole buffer with the platform charset, including zero bytes
				        // past nRead; these cannot form a tag and so do not change the contains
				        // checks.
				        String firstBit = new String(kb);
				        String log = "Fist bit is: " + firstBit;
				        
				        // Plain substring tests; more than one can be true, e.g. a prefix holding
				        // both <rdf:RDF and <rss registers both rule sets.
				        boolean bRDF = firstBit.contains("<rdf:RDF");
				        boolean bRAtom = firstBit.contains("<feed");
				        boolean bRSS = firstBit.contains("<rss");
				        String foundLog = "bRDF: " + bRDF;
				        log = "bRAtom: " + bRAtom;
				        log = "bRSS: " + bRSS;
				        
				        log = "Amount read is: " + nRead;
				        // Pushes the peeked bytes back so the parser starts at byte 0; a full
				        // 1024-byte peek exactly fills the pushback buffer, and -1 or 0 skips the
				        // unread.
				        if (nRead > 0)
				        	pushbackStream.unread(kb, 0, nRead);
				        
					    // With no marker in the first read, the RSS and Atom rules are registered
					    // and RDF is left out.
					    if (!bRDF && !bRAtom && !bRSS) {
					    	bRSS = true;
					    	bRAtom = true;
					    }
					    
						com.a.a.a.b[] parsers = a_2.a;
						FeedParserRegistry registry = parserRegistry;
						ArrayList<com.a.a.a.b> parserList = new ArrayList<com.a.a.a.b>();
						// Rules are added in RDF, RSS, Atom order, and the array handed to a_2
						// keeps that order.
						if (bRDF) {
							registry.addParser(parserList, new RdfFeedParser(), mediaSupport, youTubeFeed, true);
							registry.addParser(parserList, new RdfItemParser(), mediaSupport, youTubeFeed, true);
						}
						if (bRSS) {
							registry.addParser(parserList, new Rss20Rules(mediaSupport), mediaSupport, youTubeFeed, true);
						}
						if (bRAtom) {
							registry.addParser(parserList, new AtomFeedParser(), mediaSupport, youTubeFeed, true);
						}
						parsers = parserList.toArray(new com.a.a.a.b[parserList.size()]);
						a_2 oldParser = sCurrentParser;
						sCurrentParser = new a_2(parsers);
						sCurrentParser.a(pushbackStream, feedSink);
					} catch (com.a.a.d pe) {
						postError("Error parsing XML");
						// Any other exception while detecting the format or parsing produces the
						// same toast.
						pe.getMessage();
					} catch (Exception e) {
						postError("Error parsing XML");
					} finally {
						if (pushbackStream != null)
							pushbackStream.close();
						stream.close();
					}

				} catch (java.net.UnknownHostException e) {
					postError("Unable to resolve host, your data connection appears to be unavailable.");
				} catch (IOException e) {
					postError(e.getMessage());
				} catch (IllegalArgumentException e) {
					postError(e.getMessage());
				} catch (IllegalStateException e) {
					postError("Invalid URL unable to process data.");
				} finally {
					httpclient.getConnectionManager().shutdown();
				}
			}
			} finally {
			// Runs even when an exception escapes both paths, which keeps the counter balanced.
			sActiveRequests--;
			// Only announce completion once no other requests are pending.
			if (sActiveRequests == 0) {
				// A fresh Intent in the same variable; its URL extra is this request's url field.
				i = new Intent();
				i.setAction("com.mivorio.dev245803.app275736.intent.action.FEED_PROCESSED");
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.putExtra("URL", url);
				i.putExtra("STARTING", false);
				sendBroadcast(i);
			}
			// Cleared after every request, so onDestroy only finds a value while a request is in
			// progress.
			if (sCurrentParser != null) {
				sCurrentParser = null;
			}
			}
		}
	}

}
