/*
 * Base string request for the service layer, extended by the JSON-payload requests. Post params,
 * cache key and priority live in fields that setters can change after construction. The body is
 * decoded as text, and each result goes first to the Volley listener and then, when setJob has
 * attached a Job, to a DataResponseController. After that the service type's RequestQueueManager
 * is told the job is finished. Errors map to a DataError by HTTP status first and by Volley error
 * type second.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import com.android.volley.Cache;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class VolleyStringRequest extends StringRequest {

    private static String TAG = VolleyStringRequest.class.getSimpleName();

    /**
     * Empty by default and returned by getParams, which subclass getBody methods and
     * StringRequest's own body encoding read; setPostParams may replace it.
     */
    private Map<String, String> mPostParams = new HashMap<>();
    private Response.Listener<String> mListener;
    private Job mJob;
    private String mCacheKey;
    public boolean deliverResponse_called;
    public boolean parseResponse_called;
    public boolean deliverError_called;
    public boolean cancel_called;
    /**
     * Captured from the superclass at construction, then changed only by setPriority; getPriority
     * returns it to Volley's queue.
     */
    private Request.Priority mPriority;


    VolleyStringRequest(int method, String url,
                        Response.Listener<String> listener,
                        Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // The default key is frozen here; setCacheKey overrides it for later cache lookups and
        // writes.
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
     * Always returns success and never a Volley error. If the header charset is unsupported, the
     * body is decoded as UTF-8 and no cache entry is attached, because the exception skips the
     * cache step. If UTF-8 also fails, parsed stays null and deliverPacResponse then skips the
     * job.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed = null;
        Cache.Entry cacheEntry = null;
        try {
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
            if (cacheEntry == null) {
                cacheEntry = new Cache.Entry();
                cacheEntry.data = response.data;
                final long cacheHitButRefreshed = 60 * 60 * 1000; // in 1 hour this cache entry expires
                long now = System.currentTimeMillis();
                final long softExpire = now + cacheHitButRefreshed;
                cacheEntry.softTtl = softExpire;
                cacheEntry.ttl = cacheEntry.softTtl;
                // Unlike the JSON requests, the synthesized entry also keeps the response headers;
                // it expires 3,600,000 ms after parsing, with ttl equal to softTtl.
                cacheEntry.responseHeaders = response.headers;
            }

        } catch (UnsupportedEncodingException e) {
            try {
                parsed = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                 e1.printStackTrace();
            }
        }
        return Response.success(parsed, cacheEntry);
    }

    @Override
    public Map<String, String> getParams() {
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
        // The Volley listener runs first, and the job path here runs with no debug switch.
        super.deliverError(error);
        deliverError_called = true;
        deliverPacError(error);

    }

    @Override
    public void cancel() {
        cancel_called = true;
        super.cancel();
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    public void setJob(Job job) {
        mJob = job;
    }

    @Override
    protected void deliverResponse(String response) {
        // The listener always gets the decoded body, even when the job later receives the parsed
        // key instead.
        mListener.onResponse(response);
        deliverPacResponse(response);
    }

    /**
     * Skipped when no job is attached or the response is null, which includes a body that could
     * not be decoded. Otherwise the controller runs inline and the job is finished.
     */
    private void deliverPacResponse(String response) {

        if (mJob == null || response == null)
            return;
        Log.v(TAG, "Posting String Response to DataResponseController");

        // On seatback, cached requests deliver the key parsed from the request URL instead of the body
        if(ServiceUtil.isOnSeatback && shouldCache())
        {
            response = IfeFileProvider
                    .parseKey(mJob.getRequestUrl()).toString();
        }
        Log.v(TAG, "response: "+response);
        new VolleyStringRequest.ResponseExecutor().execute(new DataResponseController(mJob, response));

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
        if(error.networkResponse != null)
            Log.v(TAG, "Error code:  "+ error.networkResponse.statusCode);
        DataError dataError;
        // Status codes are checked first: 400 maps to required field missing, 403 or 405 to access
        // forbidden, 401 to missing or invalid token, and 429 to service not found. Any other
        // status, such as 500, falls through to the type checks.
        if (error.networkResponse != null && error.networkResponse.statusCode == 400) {
            dataError = DataError.DATA_ERROR_REQUIRED_FIELD_MISSING;
        } else if (error.networkResponse != null && (error.networkResponse.statusCode == 403 ||
                error.networkResponse.statusCode == 405)){
            dataError = DataError.DATA_ERROR_ACCESS_FORBIDDEN;
        }else if(error.networkResponse != null && error.networkResponse.statusCode == 401){
            dataError = DataError.DATA_ERROR_MISSING_INVALID_TOKEN;
        }else if(error.networkResponse != null && error.networkResponse.statusCode == 429){
            dataError = DataError.DATA_ERROR_SERVICE_NOT_FOUND;
        }else {
            if (error instanceof TimeoutError) {
                dataError = DataError.DATA_ERROR_TIMEOUT;
            } else if (error instanceof NoConnectionError) {
                dataError = DataError.DATA_ERROR_NO_CONNECTION_ERROR;
            } else if (error instanceof NetworkError) {
                dataError = DataError.DATA_ERROR_NETWORK_ERROR;
            } else if (error instanceof ServerError) {
                dataError = DataError.DATA_ERROR_SERVER_ERROR;
            } else {
                dataError = DataError.DATA_ERROR_SERVICE_NOT_FOUND;
            }
        }
        new VolleyStringRequest.ResponseExecutor().execute(new DataResponseController(mJob, dataError));
        finish();
    }

    /**
     * Runs the controller synchronously on the delivering thread, so finish follows only after it
     * returns.
     */
    private static class ResponseExecutor implements Executor {
        @Override
        public void execute(Runnable r) {
            r.run();
        }
    }
}
