package com.mivorio.dev245803.app275736;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.a.a.a.a;
import com.a.a.a.c;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Completes a parsed entry and stores it as one row. A call at the start tag only resets the entry,
 * and an entry whose own valid flag is false is dropped.
 */
final class FeedItemSaver extends a {

	final FeedParserRegistry registry;

	FeedItemSaver(FeedParserRegistry registry, c type, String pattern,
			String... attributeNames) {
		super(type, pattern, attributeNames);
		this.registry = registry;
	}

	@Override
	public final void a(boolean isStartTag, Object o) {
		RssEntry entry = (RssEntry) o;
		if (isStartTag) {
			entry.reset();
			return;
		}
		if (!entry.valid) {
			return;
		}

		ContentValues cv = new ContentValues();
		// encoded fills description and content only where they are null or empty. Fields that
		// already have text are kept.
		if ((entry.description == null || entry.description.equals(""))
				&& entry.encoded != null && !entry.encoded.equals("")) {
			entry.description = entry.encoded;
		}
		if ((entry.content == null || entry.content.equals(""))
				&& entry.encoded != null && !entry.encoded.equals("")) {
			entry.content = entry.encoded;
		}
		// fix pubdate if not present but updated is
		if (entry.pubDate.equals(entry.defaultDate)) {
			if (entry.updated == null || entry.updated.equals("")) {
				// no date info
				entry.hasDate = false;
			} else {
				// if there is no pubdate but updated is use it as date
				entry.pubDate = entry.updated;
				entry.hasDate = true;
			}
		} else {
			// we have a pubdate
			entry.hasDate = true;
		}

		// With mediaEnabled set, the thumbnail falls back in order: media link, then an image found in
		// description, content or encoded, then the channel image.
		if (entry.mediaEnabled
				&& (entry.thumb == null || entry.thumb.equals(""))) {
			entry.thumb = entry.mediaLink;
		}

		// when no thumbnails found, search for image in contents
		if (entry.mediaEnabled
				&& (entry.thumb == null || entry.thumb.equals(""))
				&& !entry.findThumbnail(entry.description)
				&& !entry.findThumbnail(entry.content)
				&& !entry.findThumbnail(entry.encoded)) {
			entry.thumb = entry.channelImage;
		}

		// use the larger image size
		if (entry.isPinterestFeed && entry.thumb != null && entry.thumb.contains("/192x/")) {
			String mediaLink = entry.thumb.replace("/192x/", "/736x/");
			if (mediaLink != null && !mediaLink.equals("")) {
				entry.mediaLink = mediaLink;
				if (entry.title != null && !entry.title.equals("")) {
					entry.title = entry.title + "...";
				}
			}
		}

		cv.put("title", entry.title);
		cv.put("link", entry.link);
		cv.put("media_link", entry.mediaLink);
		cv.put("description", entry.description);
		cv.put("content", entry.content);
		cv.put("channel_id", entry.channelId);
		cv.put("pubdate", entry.pubDate);
		cv.put("updated", entry.updated);
		cv.put("thumb", entry.thumb);
		// The summary is the plain body text of description, or of content when description is
		// empty, cut to 300 characters.
		String text = entry.description;
		if (text == null || text.equals("")) {
			text = entry.content;
		}
		Document doc = Jsoup.parse(text);
		if (doc == null) {
			doc = Jsoup.parseBodyFragment(text);
		}
		if (doc != null) {
			text = doc.body().text();
		}
		if (text.length() > 300) {
			text = text.substring(0, 300);
		}
		cv.put("summary", text);
		cv.put("has_date", entry.hasDate);

		InputStream is = null;
		BufferedInputStream bis = null;
		Bitmap bitmap = null;
		BitmapFactory.Options opts = null;
		ContentResolver cr = entry.resolver;
		try {
			if (entry.mediaEnabled && entry.thumb != null
					&& !entry.thumb.equals("")) {
				URL url = new URL(entry.thumb);
				is = url.openStream();
				bis = new BufferedInputStream(is, 4096);
				opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// This first pass reads only the bounds and consumes the stream, so the URL is
				// fetched a second time below for the pixels.
				BitmapFactory.decodeStream(new SkipSafeInputStream(bis), null,
						opts);
				// A -1 bound means the header could not be read, so the image is decoded at full
				// size.
				if (opts.outWidth == -1 || opts.outHeight == -1) {
					// bounds unknown, decode without options
					opts = null;
				} else {
					// Scales by the side further from 100. Example: 800x600 gives |500| < |700|,
					// so width. 800/100 = 8 and floor(log2 8) = 3, so inSampleSize is 8, giving
					// 100x75.
					Boolean scaleByHeight = Math.abs(
							opts.outHeight - 100) >= Math.abs(opts.outWidth - 100);
					// sample large images down by a power of two
					if (opts.outHeight * opts.outWidth > 200 * 200) {
						opts.inSampleSize = (int) Math.pow(
								2,
								(int) Math
										.floor(Math
												.log(scaleByHeight ? opts.outHeight / 100
														: opts.outWidth / 100)
												/ Math.log(2)));
					}
					opts.inJustDecodeBounds = false;
				}
				bis.close();
				if (is != null) {
					is.close();
				}
				url = new URL(entry.thumb);
				is = url.openStream();
				bis = new BufferedInputStream(is, 4096);
				bitmap = BitmapFactory.decodeStream(new SkipSafeInputStream(bis),
						null, opts);
				// A failed decode blanks thumb, but the row is still inserted.
				if (bitmap == null) {
					cv.put("thumb", "");
				}
				bis.close();
				if (is != null) {
					is.close();
				}
			}
		} catch (Exception e) {
			// Any download or decode failure blanks thumb and the row is still inserted.
			cv.put("thumb", "");
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception closeFailure) {
			}
		}
		Uri uri = cr.insert(FeedContract.CONTENT_URI, cv);
		// The bitmap is written to the new row's URI as JPEG at quality 50. A failed write is
		// ignored and leaves the row in place.
		if (bitmap != null) {
			try {
				OutputStream os = cr.openOutputStream(uri, "w");
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
				os.flush();
				os.close();
			} catch (Exception e) {
			}
		}
	}
}
