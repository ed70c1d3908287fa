package aero.panasonic.inflight.services.data.iicore.cp;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;
import java.util.Arrays;

/**
 * Wrapper class for packet queries to IICore content provider
 */
public class IICoreQuery {
    private static final String TAG = IICoreQuery.class.getSimpleName();

    /**
     * Exception to be thrown if context is invalid
     */
    public static class ContextInvalidException extends IICoreQueryFormatException {
        /**
         * Constructor
         */
        public ContextInvalidException() {
            super(ContextInvalidException.class.getCanonicalName());
        }
    }

    /**
     * Exception to be thrown if data is invalid
     */
    public static class DataInvalidException extends IICoreQueryFormatException {
        /**
         * Constructor
         */
        public DataInvalidException() {
            super(DataInvalidException.class.getCanonicalName());
        }
    }

    /**
     * Exception to be thrown if the requested value could not be parsed into an integer
     */
    public static class NumberFormatException extends IICoreQueryFormatException {

        /**
         * Constructor
         * @param s Error message
         */
        public NumberFormatException(String s) {
            super(s);
        }
    }

    /**
     * Generic exception which can be thrown if IICore query fails
     */
    public static class IICoreQueryFormatException extends Exception {
        /**
         * Constructor
         * @param s Error message
         */
        public IICoreQueryFormatException(String s) {
            super(s);
        }
    }

    /**
     * Held weakly; once it is collected every query throws ContextInvalidException.
     */
    private WeakReference<Context> mContext;

    /**
     * Constructor
     * @param c Context. Should (according to Android API) not reference an activity because of memory leaks.
     */
    public IICoreQuery(Context c) {
        Log.v(TAG, "IICoreQuery()");
        mContext = new WeakReference<>(c);
    }

    /**
     * Method used to parse query url.
     *
     * @param additionalUri Base URI
     * @param id Id to be appended
     * @return Query
     */
    public static Uri formatUri(String additionalUri, int id) {
        return Uri.parse(additionalUri + "/" + id);
    }

    /**
     * Queries integer packets.
     * Note: The requested data has to be in an integer array format, internal brackets will be stripped and the values are split at the commas.
     * @param uri Query URI
     * @return Integers
     * @throws IICoreQueryFormatException Exception
     */
    public int[] queryIntegers(Uri uri) throws IICoreQueryFormatException {
        Log.v(TAG, "queryIntegers() " + uri.toString());
        String[] s = queryStringArray(uri);
        Log.v(TAG, Arrays.asList(s).toString());
        try {
            // Example: value "[1, 2,3]" splits into "1", " 2", "3" and yields {1, 2, 3}. Value
            // "[]" splits into one empty string, which fails to parse.
            int[] r = new int[s.length];
            for (int i = 0; i < s.length; i++) {
                r[i] = Integer.parseInt(s[i].trim()); //Must be trimmed because of whitespaces left behind
            }
            return r;
        } catch (java.lang.NumberFormatException nfe) {
            // Rethrown as the nested type so callers only catch IICoreQueryFormatException. That
            // nested class shadows java.lang.NumberFormatException here, which is why the catch
            // clause names the full type.
            throw new NumberFormatException(nfe.getLocalizedMessage());
        }
    }

    /**
     * Queries integer packet.
     * @param uri Query URI
     * @return Integer
     * @throws IICoreQueryFormatException Exception
     */
    public int queryInteger(Uri uri) throws IICoreQueryFormatException {
        Log.v(TAG, "queryInteger() " + uri.toString());
        String s = queryString(uri);
        Log.v(TAG, s);
        try {
            // Unlike the array forms, this value is not trimmed, so surrounding whitespace makes
            // parsing fail.
            return Integer.parseInt(s);
        } catch (java.lang.NumberFormatException nfe) {
            throw new NumberFormatException(nfe.getLocalizedMessage());
        }
    }

    /**
     * Queries boolean packets.
     * Note: Handles the packets like boolean array. Boolean semantic: value != 0
     * @param uri Query URI
     * @return Booleans
     * @throws IICoreQueryFormatException Exception
     */
    public boolean[] queryBooleans(Uri uri) throws IICoreQueryFormatException {
        Log.v(TAG, "queryBooleans() " + uri.toString());
        String[] s = queryStringArray(uri);
        try {
            boolean[] r = new boolean[s.length];
            for (int i = 0; i < s.length; i++) {
                // Any non-zero value, negatives included, is true: "[0, 2, -1]" gives {false,
                // true, true}.
                r[i] = (Integer.parseInt(s[i].trim()) != 0); //Must be trimmed because of whitespaces left behind
            }
            return r;
        } catch (java.lang.NumberFormatException nfe) {
            throw new NumberFormatException(nfe.getLocalizedMessage());
        }
    }

    /**
     * Queries boolean packet.
     * Note: Handles the packet like boolean. Boolean semantic: value != 0
     * @param uri Query URI
     * @return Boolean
     * @throws IICoreQueryFormatException Exception
     */
    public boolean queryBoolean(Uri uri) throws IICoreQueryFormatException {
        Log.v(TAG, "queryBoolean() " + uri.toString());
        String s = queryString(uri);
        Log.v(TAG, s);
        try {
            // Any non-zero value, negatives included, is true.
            return Integer.parseInt(s) != 0;
        } catch (java.lang.NumberFormatException nfe) {
            throw new NumberFormatException(nfe.getLocalizedMessage());
        }
    }

    /**
     * Queries IICore database and returns the requested values split already at commas (internal brackets stripped).
     * @param uri Query URI
     * @return String array
     * @throws DataInvalidException Exception
     * @throws ContextInvalidException Exception
     */
    private String[] queryStringArray(Uri uri) throws ContextInvalidException, DataInvalidException {
        Log.v(TAG, "queryStringArray() " + uri);
        if (null == mContext.get()) {
            throw new ContextInvalidException();
        }
        // Rows are sorted by "id", and only the first row is read.
        Cursor c = mContext.get().getContentResolver().query(uri, null, null, null, "id");

        if (null == c) {
            throw new DataInvalidException();
        }
        try {
            if (!c.moveToFirst()) {
                throw new DataInvalidException();
            }
            // Both query forms depend on the provider exposing a "value" column.
            String s = c.getString(c.getColumnIndex("value"));
            Log.v(TAG, "queryStringArray() " + s);
            // Every bracket is removed, not only the outer pair, so "[[1,2],[3]]" flattens to "1",
            // "2", "3". The brackets are escaped because replaceAll takes a regex.
            return s.replaceAll("\\[", "").replaceAll("\\]", "").split(",");
        } finally {
            c.close();
        }
    }

    /**
     * Queries IICore database and returns the requested value.
     * @param uri Query URI
     * @return String
     * @throws DataInvalidException Exception
     * @throws ContextInvalidException Exception
     */
    private String queryString(Uri uri) throws ContextInvalidException, DataInvalidException {
        Log.v(TAG, "queryString() " + uri);
        if (null == mContext.get()) {
            throw new ContextInvalidException();
        }
        Cursor c = mContext.get().getContentResolver().query(uri, null, null, null, "id");
        if (null == c) {
            throw new DataInvalidException();
        }
        try {
            if (!c.moveToFirst()) {
                throw new DataInvalidException();
            }
            String s = c.getString(c.getColumnIndex("value"));
            Log.v(TAG, "queryString() " + s);
            return s;
        } finally {
            c.close();
        }
    }
}
