/*
 * Overrides only the body of a VolleyStringRequest. getParams is joined into a form string with no
 * "=" added between key and value; each value is URL-encoded and each key is left as given, all in
 * the request's params encoding.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The crew login POST. Its parameter keys already end in "=" ("_u1=", "_u2="), so the form body
 * is joined here from key and encoded value, and the keys are sent as they are.
 */
class VolleySessionStringRequest extends VolleyStringRequest {

    private static String TAG = VolleySessionStringRequest.class.getSimpleName();

    VolleySessionStringRequest(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * {"_u1=":"alice","_u2=":"<md5>"} becomes "_u1=alice&_u2=<md5>". A null or empty parameter
     * map sends no body.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        // An empty map returns null just as a null map does, so the POST is sent without a body.
        if (params != null && params.size() > 0) {
            try {
                StringBuilder body = new StringBuilder();
                // Pairs follow the map's iteration order, and "&" goes only between pairs, never
                // before the first.
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    // URLEncoder turns a space into "+" and "@" into "%40", so the value "a b@c"
                    // is sent as "a+b%40c".
                    body.append(entry.getKey()).append(URLEncoder.encode(entry.getValue(), getParamsEncoding()));
                }
                return body.toString().getBytes(getParamsEncoding());
            } catch (UnsupportedEncodingException e) {
                // With an unsupported encoding, the error is only logged and the method falls
                // through to send no body.
                Log.e(TAG, "Error " + e.getMessage());
            }
        }
        return null;
    }
}
