/*
 * Copies every parameter into a "params" object as a string field and sends it UTF-8 encoded as
 * the body of a Parental Control call. The rest of the request lifecycle, from caching to error
 * routing, comes from VolleyStringRequest.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VolleyParentalControlStringRequest actually converts the map parameter value to a JSON structure
 * for Parental Control service
 *
 */
public class VolleyParentalControlStringRequest extends VolleyStringRequest {

    private static String TAG = VolleyParentalControlStringRequest.class.getSimpleName();


    VolleyParentalControlStringRequest(int method, String url,
                          Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Values are copied as strings with no type conversion. Example: {"pin":"1234"} gives
     * {"params":{"pin":"1234"}}. A JSONException is logged and leaves the payload "", which
     * becomes an empty body.
     */
    private String getPayload(Map<String, String> params) {
        String payload = "";
        try {

            JSONObject json = new JSONObject();
            JSONObject jsonArg = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonArg.put(entry.getKey(), entry.getValue());
            }
            json.put("params", jsonArg);
            payload = json.toString();
        } catch (JSONException ex) {
            Log.e(TAG, "Exception " + ex.toString());
        }
        return payload;
    }



    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        // Null or empty params return null, so the request carries no body.
        if (params != null && params.size() > 0) {
            try {
                Log.v(TAG, "Post Params " + getPayload(params).toString().getBytes("UTF-8"));
                return getPayload(params).toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Error " + e.getMessage());
            }
        }
        return null;
    }


}
