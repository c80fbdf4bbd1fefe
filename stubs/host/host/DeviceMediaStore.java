// Stand-in for the device's media store (a device is not rebuilt here). Robolectric's own media
// provider refuses the file path column that games targeting legacy storage fill in; this one keeps
// each inserted row in memory and answers with its new content URI, as the device does.
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class DeviceMediaStore extends ContentProvider {
	/** The rows inserted so far. */
	public final List<ContentValues> rows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		rows.add(new ContentValues(values));
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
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
