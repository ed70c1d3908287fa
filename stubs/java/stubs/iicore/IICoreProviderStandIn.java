/*
 * Stand-in for the seatback's IICore content provider, a device service that only a seatback unit
 * has (authority aero.panasonic.iicoreservice.iicoreProvider). It keeps the data items the SDK reads
 * under content://<authority>/data/<id>: 0 decompression ("[0]" or "[1]") and 16 PA state
 * ("[state]"). A query answers one row with the columns id and value;
 * update() takes a new "value" and notifies the observers of that Uri, as the seat's data change.
 * Tests make the host a seatback with
 * Robolectric.buildContentProvider(IICoreProviderStandIn.class).create(IICoreProviderStandIn.AUTHORITY).
 */
package stubs.iicore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IICoreProviderStandIn extends ContentProvider {
    public static final String AUTHORITY = "aero.panasonic.iicoreservice.iicoreProvider";

    private final Map<String, String> values = new ConcurrentHashMap<String, String>();

    public static Uri data(int id) {
        return Uri.parse("content://" + AUTHORITY + "/data/" + id);
    }

    @Override
    public boolean onCreate() {
        values.put("/data/0", "[0]");
        values.put("/data/16", "[0]");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"id", "value"});
        String value = values.get(uri.getPath());
        if (value != null) {
            cursor.addRow(new Object[] {uri.getLastPathSegment(), value});
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        values.put(uri.getPath(), contentValues.getAsString("value"));
        getContext().getContentResolver().notifyChange(uri, null);
        return 1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
