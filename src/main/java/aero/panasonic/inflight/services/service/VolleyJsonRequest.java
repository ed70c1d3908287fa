/*
 * Runs a GET that sends an optional JSON body and parses the reply as a JSON object. Post params,
 * cache key and priority are held in fields that setters can change after construction, and Volley
 * reads them back through the overridden getters. Each result is delivered first to the Volley
 * listener. Then, when setJob has attached a Job, it goes to a DataResponseController as text or
 * as a DataError, after which the service type's RequestQueueManager is told the job is finished.
 * Public flags record whether deliverError or cancel has run.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class VolleyJsonRequest extends JsonRequest<JSONObject> {

    private static String TAG = VolleyJsonRequest.class.getSimpleName();
    private static final boolean PACDEBUG = true;

    /**
     * Returned by getPostParams; it starts as an empty map, and setPostParams may replace it, even
     * with null.
     */
    private Map<String, String> mPostParams = new HashMap<>();
    private Response.Listener<JSONObject> mListener;
    private Job mJob;
    private String mCacheKey;
    public boolean deliverResponse_called;
    public boolean parseResponse_called;
    /**
     * Set true the first time deliverError or cancel runs and never reset, so a caller can check
     * afterwards which path the request took.
     */
    public boolean deliverError_called;
    public boolean cancel_called;
    /**
     * Captured from the superclass at construction and returned by getPriority, so setPriority
     * changes the value Volley's queue orders requests by.
     */
    private Request.Priority mPriority;


    VolleyJsonRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The method is always GET. A non-null jsonRequest is sent as its string form, and null
        // sends no body.
        super(Request.Method.GET, url, jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
        // The superclass key is fixed here, at construction; setCacheKey replaces it, which lets
        // requests share or separate cache entries independently of the URL.
        mCacheKey = super.getCacheKey();
        mPriority = super.getPriority();
        mListener = listener;
        deliverResponse_called = false;
        parseResponse_called = false;
        deliverError_called = false;
        cancel_called = false;
    }

    public void setPostParams(Map<String, String> postParams) {
        mPostParams = postParams;
    }

    /**
     * Decodes with the header charset and parses a JSONObject; an unknown charset or invalid JSON
     * becomes a ParseError delivered through deliverError.
     */
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;

        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            if (cacheEntry == null) {
                cacheEntry = new Cache.Entry();
                cacheEntry.data = response.data;
                final long cacheHitButRefreshed = 60 * 60 * 1000; // in 1 hour this cache entry expires
                long now = System.currentTimeMillis();
                final long softExpire = now + cacheHitButRefreshed;
                cacheEntry.softTtl = softExpire;
                // Without server cache headers the entry expires 3,600,000 ms after parsing, and
                // ttl equals softTtl, so there is no stale-but-usable window.
                cacheEntry.ttl = cacheEntry.softTtl;
            }
            result = Response.success(new JSONObject(jsonString), cacheEntry);
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    public Map<String, String> getPostParams() {
        return mPostParams;
    }

    @Override
    public String getCacheKey() {
        return mCacheKey;
    }

    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    @Override
    public void deliverError(VolleyError error) {
        // The Volley error listener runs before the job path, and the flag is set even if the job
        // path is skipped.
        super.deliverError(error);
        deliverError_called = true;
        if (PACDEBUG)
            deliverPacError(error);
    }

    @Override
    public void cancel() {
        // The flag is recorded before the superclass marks the request cancelled.
        cancel_called = true;
        super.cancel();
    }

    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    public void setJob(Job job) {
        mJob = job;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
        if (PACDEBUG)
            deliverPacResponse(response);
    }

    /**
     * Skipped when no job is attached or the response is null. Otherwise the object is serialized
     * to a string, handed to the controller inline, and the job is finished.
     */
    private void deliverPacResponse(JSONObject response) {

        if (mJob == null || response == null)
            return;
        Log.v(TAG, "Posting JSON Response to DataResponseController");

        long startTime = System.currentTimeMillis();
        long endTime = System.currentTimeMillis();
        long duration = (endTime - startTime);
        Log.v(TAG, "TEST Conversion from JSON to String " + duration);
        new ResponseExecutor().execute(new DataResponseController(mJob, response.toString()));

        finish();
    }

    /**
     * Only reached after mJob was checked non-null; a service type with no registered manager is
     * skipped.
     */
    private void finish() {
        RequestQueueManager queueManager = (RequestQueueManager) RequestQueueManagerList.getInstance()
                .getComponent(mJob.getServiceType());
        if (queueManager != null) {
            queueManager.finish(mJob);
        }
    }

    private void deliverPacError(VolleyError error) {

        if (error == null || mJob == null)
            return;
        Log.v(TAG, "Posting Error Response to DataResponseController: ");
        DataError dataError;
        // HTTP 400 wins over the error type. Example: a NoConnectionError has no network response
        // and maps to server error, while a ParseError maps to service not found.
        if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
            dataError = DataError.DATA_ERROR_REQUIRED_FIELD_MISSING;
        } else if ((error instanceof TimeoutError) || (error instanceof NetworkError)
                || (error instanceof ServerError) || (error instanceof NoConnectionError)) {
            dataError = DataError.DATA_ERROR_SERVER_ERROR;
        } else {
            dataError = DataError.DATA_ERROR_SERVICE_NOT_FOUND;
        }
        new VolleyJsonRequest.ResponseExecutor().execute(new DataResponseController(mJob, dataError));
        finish();
    }

    /**
     * Runs the controller synchronously, so finish follows only after it returns.
     */
    private static class ResponseExecutor implements Executor {
        @Override
        public void execute(Runnable r) {
            r.run();
        }
    }


}
