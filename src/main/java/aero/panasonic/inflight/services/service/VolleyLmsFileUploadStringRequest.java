/*
 * Builds a JSON body for an LMS file upload in which every parameter value is itself JSON array
 * text. getBody turns the map from VolleyStringRequest.getParams into one object mapping each key
 * to its parsed array, encodes it as UTF-8 and labels it application/json. Delivery and error
 * routing come from VolleyStringRequest.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VolleyLmsFileUploadStringRequest actually converts the map parameter values to a JSON structure
 * of JSON arrays for LMS file upload
 *
 */
public class VolleyLmsFileUploadStringRequest extends VolleyStringRequest {

    private static String TAG = VolleyLmsFileUploadStringRequest.class.getSimpleName();

    VolleyLmsFileUploadStringRequest(int method, String url,
                                    Response.Listener<String> listener,
                                    Response.ErrorListener errorListener)
    {
        super(method, url, listener, errorListener);
    }

    /**
     * There is no "params" wrapper here. Example: {"logs":"[\"a.txt\",\"b.txt\"]"} gives
     * {"logs":["a.txt","b.txt"]}. Any exception, such as a value that is not array text, is logged
     * and leaves "", which getBody sends as a zero-length body.
     */
    private String getPayload(Map<String, String> params)
    {
        String retVal = "";
        try {
            JSONObject jsonArg = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonArg.put(entry.getKey(), new JSONArray(entry.getValue()));
            }
            retVal = jsonArg.toString();
        }
        catch (Exception ex)
        {
            Log.e(TAG, "Exception " + ex.toString());
        }
        return retVal;
    }


    @Override
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        // Null or empty params produce a null body, so nothing is sent.
        if (params != null && params.size() > 0) {
            try {
                Log.v(TAG, "Post Params " + getPayload(params));
                return getPayload(params).toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Error " + e.getMessage());
            }
        }
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }
}
