package aero.panasonic.inflight.services.service;

import com.android.volley.Response;

/**
 * The crew login POST.
 */
class VolleySessionStringRequest extends VolleyStringRequest {

    VolleySessionStringRequest(int method, String url, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // TODO(P3)
    }
}
