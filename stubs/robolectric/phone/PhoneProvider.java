/*
 * Stand-in for the phone's contacts and call-log providers under Robolectric, which has neither.
 * Registered under the authorities com.android.contacts and call_log, it keeps what a run inserts
 * (contacts: display_name, the number in data1 and a photo blob in data15; calls: number, type, date,
 * duration) in an in-memory SQLite database and answers what the app asks: phone_lookup/<number>,
 * data/phones, contacts/<id>/photo and calls.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;

import org.robolectric.Robolectric;

public class PhoneProvider extends ContentProvider {

	private SQLiteDatabase db;

	public static void install() {
		Robolectric.setupContentProvider(PhoneProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(PhoneProvider.class, "call_log");
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT, data15 BLOB)");
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, date INTEGER, duration INTEGER)");
		return true;
	}

	private static String table(Uri uri) {
		return "calls".equals(uri.getPathSegments().get(0)) ? "calls" : "contacts";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		String first = uri.getPathSegments().get(0);
		if ("phone_lookup".equals(first)) {
			String number = uri.getLastPathSegment();
			MatrixCursor result = new MatrixCursor(projection);
			Cursor all = db.query("contacts", projection, null, null, null, null, null);
			Cursor numbers = db.query("contacts", new String[] { "data1" }, null, null, null, null, null);
			while (all.moveToNext() && numbers.moveToNext()) {
				if (PhoneNumberUtils.compare(numbers.getString(0), number)) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < row.length; i++) {
						row[i] = all.getString(i);
					}
					result.addRow(row);
				}
			}
			all.close();
			numbers.close();
			return result;
		}
		if ("contacts".equals(first)) {
			return db.query("contacts", projection, "_id = ?",
					new String[] { uri.getPathSegments().get(1) }, null, null, null);
		}
		return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
