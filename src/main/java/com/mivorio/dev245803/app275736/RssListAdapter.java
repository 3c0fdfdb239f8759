/*
 * Fills each recycled row afresh from the cursor's current entry, loading the thumbnail through
 * the content resolver by entry id.
 */
package com.mivorio.dev245803.app275736;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Binds stored feed entries to rows: title, summary, date (when the entry had one) and, in rows
 * that have a thumbnail view, the stored thumbnail.
 */
public class RssListAdapter extends ResourceCursorAdapter {

	public RssListAdapter(Context context, int layout, Cursor cursor) {
		// Flags 0 set neither auto-requery nor a content observer, so the cursor is refreshed only
		// by swapping it.
		super(context, layout, cursor, 0);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.rss_entry_title))
				.setText(cursor.getString(cursor.getColumnIndexOrThrow("title")));
		((TextView) view.findViewById(R.id.rss_entry_summary))
				.setText(cursor.getString(cursor.getColumnIndexOrThrow("summary")));
		// has_date is a stored int flag, nonzero when the entry had a date.
		boolean hasDate = cursor.getInt(cursor.getColumnIndexOrThrow("has_date")) != 0;
		((TextView) view.findViewById(R.id.rss_entry_date))
				.setText(hasDate ? cursor.getString(cursor.getColumnIndexOrThrow("pubdate")) : "");
		ImageView thumbView = (ImageView) view.findViewById(R.id.rss_entry_thumb);
		if (thumbView != null) {
			// Cleared first because rows are recycled; without it a missing thumbnail would show
			// the previous row's image.
			thumbView.setImageBitmap(null);
			long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			try {
				// The thumbnail is read from the feed content URI with the entry _id appended,
				// e.g. id 42 gives CONTENT_URI/42.
				InputStream in = context.getContentResolver()
						.openInputStream(ContentUris.withAppendedId(FeedContract.CONTENT_URI, id));
				try {
					// decodeStream gives null for data it cannot decode, leaving the row without
					// an image.
					thumbView.setImageBitmap(BitmapFactory.decodeStream(in));
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// No stored thumbnail: the row shows none.
			}
		}
	}
}
