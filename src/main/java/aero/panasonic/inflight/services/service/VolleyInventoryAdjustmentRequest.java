/*
 * Builds the JSON body for an inventory adjustment call from the string map that
 * VolleyStringRequest.getParams returns. getBody asks getPayload to sort each entry by key prefix
 * into a nested "params" object, parsing numeric fields to integers, and encodes the result as
 * UTF-8. Caching, delivery and routing errors to the attached job all come from
 * VolleyStringRequest.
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
 * VolleyInventoryAdjustmentRequest actually converts the map parameter value to a JSON structure
 * for Inventory Adjustment service
 *
 */
public class VolleyInventoryAdjustmentRequest extends VolleyStringRequest {

    private static String TAG = VolleyInventoryAdjustmentRequest.class.getSimpleName();

    private static final String CREW_CAT_INV_ADJST = "adjustment";
    private static final String CREW_CAT_INV_SKU = "sku";
    private static final String CREW_CAT_LANGUAGE = "lang";

    VolleyInventoryAdjustmentRequest(int method, String url,
                          Response.Listener<String> listener,
                          Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    /**
     * Keys are matched by prefix, so "sku1" and "sku" both fill the single "sku" field, and a
     * later entry in map order overwrites an earlier one. Keys matching no prefix are dropped.
     * Example: {"sku7":"A12","adjustment":"-3"} gives {"params":{"sku":"A12","adjustment":-3}}. A
     * non-numeric adjustment or lang value throws NumberFormatException, which this catch does not
     * handle.
     */
    private String getPayload(Map<String, String> params) {
        String payload = "";
        try {

            JSONObject json = new JSONObject();
            JSONObject jsonArg = new JSONObject();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey().startsWith(CREW_CAT_INV_SKU))
                    jsonArg.put(CREW_CAT_INV_SKU, entry.getValue());
                else if (entry.getKey().startsWith(CREW_CAT_INV_ADJST))
                    jsonArg.put(CREW_CAT_INV_ADJST, Integer.parseInt(entry.getValue()));
                else if (entry.getKey().startsWith(CREW_CAT_LANGUAGE))
                    jsonArg.put(CREW_CAT_LANGUAGE, Integer.parseInt(entry.getValue()));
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
        // With null or empty params the method returns null, so the request is sent without a
        // body. A JSONException inside getPayload yields "", which becomes a zero-length body.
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
