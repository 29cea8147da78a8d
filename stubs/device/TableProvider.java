/*
 * Stand-in for a content provider of another program on the device, which the host here
 * (Robolectric) doesn't hold: one table in an in-memory SQLite database. Insert stores a row;
 * query applies the projection, selection, selection arguments and sort order that it is given.
 * It holds no rows of its own: a run or a test registers it with Robolectric and inserts them.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public abstract class TableProvider extends ContentProvider {
	private final String columns;
	private SQLiteDatabase db;

	protected TableProvider(String columns) {
		this.columns = columns;
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table rows (_id integer primary key autoincrement, " + columns + ")");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("rows", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("rows", null, values));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
