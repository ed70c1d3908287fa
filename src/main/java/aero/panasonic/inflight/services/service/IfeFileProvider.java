package aero.panasonic.inflight.services.service;

import com.android.volley.Cache;

import android.content.ContentResolver;

/**
 * On a seatback, the shared disk cache of the Volley requests, whose responses clients read back
 * by their key.
 */
public class IfeFileProvider {

    static Cache getInstance() {
        // TODO(P3)
        return null;
    }

    static String parseKey(String url) {
        // TODO(P3)
        return url;
    }

    public static String getResponseString(ContentResolver contentResolver, String response) {
        // TODO(P3)
        return response;
    }
}
