/*
 * register installs the provider so onCreate fills the table; query then maps a URI through the
 * matcher to an index into the table names.
 */
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.robolectric.Robolectric;

/**
 * Stand-in for the device's media store (the "media" content provider), which Robolectric does
 * not have. It answers the MediaStore.Audio.Media, Albums and Artists queries of the external
 * volume from an in-memory SQLite table filled from stubs/data/media.tsv (one song a line, the
 * first line names the columns); albums and artists are views over the songs.
 */
public class MediaStoreProvider extends ContentProvider {
	static final String DATA = "stubs/data/media.tsv";
	private static final String[] TABLES = { "audio", "albums", "artists" };
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/media", 0);
		MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/albums", 1);
		MATCHER.addURI(MediaStore.AUTHORITY, "external/audio/artists", 2);
	}

	private SQLiteDatabase db;

	/** Installs the media store in the running Robolectric device. */
	public static MediaStoreProvider register() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT,"
				+ " _display_name TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER,"
				+ " duration INTEGER, _data TEXT)");
		db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, COUNT(*) AS numsongs,"
				+ " NULL AS album_art FROM audio GROUP BY album_id");
		db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, COUNT(DISTINCT album_id)"
				+ " AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(DATA), "UTF-8"));
			try {
				String[] columns = in.readLine().split("\t");
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					String[] cells = line.split("\t");
					ContentValues row = new ContentValues();
					for (int i = 0; i < columns.length; i++)
						row.put(columns[i], cells[i]);
					row.put("title_key", row.getAsString("title"));
					row.put("_display_name", new File(row.getAsString("_data")).getName());
					db.insertOrThrow("audio", null, row);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA, e);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int table = MATCHER.match(uri);
		if (table < 0)
			throw new IllegalArgumentException("Unknown URI " + uri);
		return db.query(TABLES[table], projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// Gives null for every URI, unlike Android's media store, which reports a MIME type for
		// audio URIs.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Writes are refused here, whereas Android's media store accepts them from permitted
		// callers.
		throw new UnsupportedOperationException("read-only media store");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only media store");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only media store");
	}
}
