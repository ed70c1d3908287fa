/*
 * Keeps Volley's response cache in two places: the full entries in a DiskBasedCache under the app
 * cache directory, and each entry's body as a plain file that openFile serves read-only to any
 * ContentResolver. onCreate must run before any Cache method, because it creates both stores and
 * publishes the instance that getInstance returns. put and remove find a body file through
 * bodyFile. bodyFile drops the method prefix of the cache key and names the file the same way
 * parseKey names the URI. A reader who has only the request URL can therefore build the URI and
 * read the body with getResponseString.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.FileUtil;
import aero.panasonic.inflight.services.utils.Log;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * On a seatback, the shared disk cache of the Volley requests, whose responses clients read back
 * by their key. The cache entries are kept by a DiskBasedCache; the body of each one is also
 * written as a plain file that the provider serves under content://AUTHORITY/&lt;key&gt;, the key
 * that parseKey gives for the request URL.
 */
public class IfeFileProvider extends ContentProvider implements Cache {

    private static final String TAG = IfeFileProvider.class.getSimpleName();

    /**
     * Must match the authority of the provider entry in the manifest.
     */
    public static final String AUTHORITY = "aero.panasonic.inflight.services.fileprovider";

    private static final String CACHE_DIR = "IfeFileProvider";

    /**
     * The provider the system created in this process, or null where it was not created.
     */
    private static IfeFileProvider sInstance;

    /**
     * Holds the complete Volley entries. The files under mBodies are a second copy of each entry's
     * data, kept in step by put, remove and clear but not by invalidate.
     */
    private DiskBasedCache mEntries;
    private File mBodies;

    @Override
    public boolean onCreate() {
        // Both stores sit under one cache subdirectory. put creates the bodies directory before it
        // writes.
        File dir = new File(getContext().getCacheDir(), CACHE_DIR);
        mEntries = new DiskBasedCache(new File(dir, "entries"));
        mBodies = new File(dir, "bodies");
        // Assigned last, so getInstance returns null until both stores exist.
        sInstance = this;
        return true;
    }

    static Cache getInstance() {
        return sInstance;
    }

    /**
     * The content URI under which the body of the response to the URL is served. Its last
     * segment is made of the hash codes of the two halves of the URL, as DiskBasedCache names its
     * files.
     */
    static Uri parseKey(String url) {
        // Splits at the middle, with the extra character of an odd length going to the second
        // half. For "abcd", half is 2, "ab".hashCode() is 3105 and "cd".hashCode() is 3169, so the
        // segment is "31053169". A negative hash keeps its minus sign in the name.
        int half = url.length() / 2;
        String name = String.valueOf(url.substring(0, half).hashCode())
                + String.valueOf(url.substring(half).hashCode());
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY).appendPath(name).build();
    }

    /**
     * Reads the body a key refers to. Any other response (off a seatback, the body itself) is
     * returned unchanged, as is a key whose body can't be read.
     */
    public static String getResponseString(ContentResolver contentResolver, String response) {
        // Only a string that starts with this provider's content URI prefix is treated as a key.
        // Null and every other string pass straight through, so callers can hand over whatever the
        // request returned.
        if (response == null || !response.startsWith(ContentResolver.SCHEME_CONTENT + "://" + AUTHORITY + "/")) {
            return response;
        }
        // A missing body makes openFile throw FileNotFoundException, which is an IOException, so
        // the key itself is returned.
        try (InputStream in = contentResolver.openInputStream(Uri.parse(response))) {
            byte[] body = FileUtil.inputStreamToByteArray(in);
            // When FileUtil gives null, the code falls through and the key is returned unchanged.
            if (body != null) {
                return new String(body, StandardCharsets.UTF_8);
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "response " + response + " not readable: " + e.getMessage());
        }
        return response;
    }

    /**
     * Volley's cache key is the request method, ":" and the URL; the body is named after the URL.
     */
    private File bodyFile(String key) {
        return new File(mBodies, parseKey(key.replaceFirst("^-?\\d+:", "")).getLastPathSegment());
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the last path segment of the URI is used. The mode the caller asks for is ignored
        // and the file is always opened read-only.
        File file = new File(mBodies, uri.getLastPathSegment());
        if (!file.isFile()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public synchronized Entry get(String key) {
        return mEntries.get(key);
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        // The entry is stored first. If the body write then fails, the entry stays and the failure
        // is only logged.
        mEntries.put(key, entry);
        // Called on every put, so the directory is recreated even if it was removed after an
        // earlier write.
        mBodies.mkdirs();
        try (FileOutputStream out = new FileOutputStream(bodyFile(key))) {
            // FileOutputStream truncates an existing file, so a new response replaces the old body
            // completely.
            out.write(entry.data);
        } catch (IOException e) {
            Log.e(TAG, "body of " + key + " not written: " + e.getMessage());
        }
    }

    @Override
    public synchronized void initialize() {
        mEntries.initialize();
    }

    @Override
    public synchronized void invalidate(String key, boolean fullExpire) {
        // Only the entry is marked; the body file stays readable through its URI.
        mEntries.invalidate(key, fullExpire);
    }

    @Override
    public synchronized void remove(String key) {
        mEntries.remove(key);
        // The body is deleted under the same URL-derived name that put used. A failed delete is
        // ignored.
        bodyFile(key).delete();
    }

    @Override
    public synchronized void clear() {
        mEntries.clear();
        // listFiles returns null while the bodies directory does not exist, for example before the
        // first put.
        File[] bodies = mBodies.listFiles();
        if (bodies != null) {
            for (File body : bodies) {
                body.delete();
            }
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The provider serves data only through openFile; the table operations do nothing and
        // return null or 0.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
