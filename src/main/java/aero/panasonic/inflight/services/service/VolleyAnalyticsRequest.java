/*
 * Sends analytics events as a JSON body instead of form params. getBody reads the request's params
 * and getPayload copies "type" and "timestamp" to the top level. It then renames param1 and param2
 * into a "data" object, with key names that depend on which analytics type matches. An empty or
 * null param map sends no body.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.analytics.AnalyticsV1;
import aero.panasonic.inflight.services.utils.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyAnalyticsRequest extends VolleyStringRequest {

    private static final String TAG = VolleyAnalyticsRequest.class.getSimpleName();

    VolleyAnalyticsRequest(int method, String url,
                           Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Example: type equal to SCREEN_CHANGE's string, param1 "A" and param2 "B" give
     * {"type":…,"timestamp":…,"data":{"requested_screen":"A","destination_screen":"B"}}. A type
     * that matches no branch still sends "data" as an empty object.
     */
    private String getPayload(Map<String, String> mPostParams) {
        // Starts as the empty string, so when "type" is absent no branch matches and the type
        // comparison below needs no null check.
        String type = "";
        String payloadString = "";
        JSONObject payload = new JSONObject();
        JSONObject data = new JSONObject();
        try {

            if (mPostParams.get("type") != null) {
                type = mPostParams.get("type");
                payload.put("type", type);
            }

            if (mPostParams.get("timestamp") != null) {
                payload.put("timestamp", mPostParams.get("timestamp"));
            }


            // Types are compared ignoring case, so the caller's "type" may differ in case from the
            // enum's string.
            if (AnalyticsV1.AnalyticsType.SCREEN_CHANGE.toString().equalsIgnoreCase(type)) {
                if (mPostParams.get("param1") != null) {
                    data.put("requested_screen", mPostParams.get("param1"));
                }
                if (mPostParams.get("param2") != null) {
                    data.put("destination_screen", mPostParams.get("param2"));
                }
            } else if (AnalyticsV1.AnalyticsType.LANGUAGE_CHANGE.toString().equalsIgnoreCase(type)) {
                if (mPostParams.get("param1") != null) {
                    data.put("current_language", mPostParams.get("param1"));
                }
                if (mPostParams.get("param2") != null) {
                    data.put("requested_language", mPostParams.get("param2"));
                }
            } else if (AnalyticsV1.AnalyticsType.APPLICATION_STATE.toString().equalsIgnoreCase(type)) {
                if (mPostParams.get("param1") != null) {
                    data.put("app_name", mPostParams.get("param1"));
                }
                if (mPostParams.get("param2") != null) {
                    data.put("state", mPostParams.get("param2"));
                }
            } else if (AnalyticsV1.AnalyticsType.GAME_STATE.toString().equalsIgnoreCase(type)) {
                if (mPostParams.get("param1") != null) {
                    data.put("game_name", mPostParams.get("param1"));
                }
                if (mPostParams.get("param2") != null) {
                    data.put("state", mPostParams.get("param2"));
                }
            }

            payload.put("data", data);
            payloadString = payload.toString();
        } catch (JSONException e) {
            Log.e(TAG, "JSONException : " + e.toString());
        }

        // If a JSONException is thrown, this returns the empty string, so getBody sends a
        // zero-length body rather than null.
        return payloadString;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        // getPayload runs twice here, once for the log line and once for the body, so the JSON is
        // built twice for every request.
        if (params != null && params.size() > 0) {
            try {
                Log.v(TAG, "Post params: " + getPayload(params));
                return getPayload(params).toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException uee) {
                Log.e(TAG, "Error " + uee.getMessage());
            }
        }
        return null;

    }
}
