/*
 * Keeps feed entries in one SQLite table in the app's private database and serves them through the
 * content resolver. Query cursors watch CONTENT_URI and insert notifies it, so open lists refresh
 * after a new entry. The table operations ignore the URI's path; openFile alone reads it, to pick
 * a thumbnail file.
 */
package com.mivorio.dev245803.app275736;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stores feed entries, one row per item of a channel (a later fetch of the same link and title
 * replaces the row). Queries default to the newest pubdate first. A row's thumbnail JPEG is the
 * file behind the row's URI.
 */
public class FeedContract extends ContentProvider {
	public static final String AUTHORITY = "com.mivorio.dev245803.app275736.feeds";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/entries");
	private static final String TABLE = "entries";
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = getContext().openOrCreateDatabase("feeds.db", Context.MODE_PRIVATE, null);
		// ON CONFLICT REPLACE deletes the old row before inserting the new one, so inserting
		// channel 3, link L, title T twice leaves one row carrying the second insert's _id.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " title TEXT, link TEXT, media_link TEXT, description TEXT, content TEXT,"
				+ " channel_id INTEGER, pubdate TEXT, updated TEXT, thumb TEXT, summary TEXT,"
				+ " has_date INTEGER, UNIQUE (channel_id, link, title) ON CONFLICT REPLACE)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Sorts pubdate as text, which gives newest first for the fixed-width "yyyy-MM-dd
		// HH:mm:ss" form that DateUtils stores.
		Cursor cursor = db.query(TABLE, projection, selection, selectionArgs, null, null,
				sortOrder != null ? sortOrder : "pubdate DESC");
		cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// db.insert returns -1 when the insert fails, and the returned URI then ends in -1.
		long id = db.insert(TABLE, null, values);
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		return ContentUris.withAppendedId(CONTENT_URI, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(TABLE, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getCacheDir(), "thumb" + ContentUris.parseId(uri) + ".jpg");
		// A mode containing "w" creates or truncates the file for writing. Any other mode opens it
		// read-only, which throws FileNotFoundException if the file is missing.
		return ParcelFileDescriptor.open(file, mode.contains("w") ? ParcelFileDescriptor.MODE_CREATE
				| ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_WRITE_ONLY
				: ParcelFileDescriptor.MODE_READ_ONLY);
	}
}
