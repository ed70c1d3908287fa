/*
 * Sends this service's data requests through one Volley queue and keeps a synchronized set of the
 * jobs that are still outstanding. The constructor builds the queue with a TLS socket factory, a
 * disk or seatback cache and a single network thread, then starts it. dispatchRequest records the
 * job and turns it into the request subclass that matches its type, each one tagged with the job's
 * request id. cancelRequest and cancelAllRequest cancel by that tag and drop the job. finish drops
 * it once the request class has delivered a result or an error, and deleteInstance clears the set
 * and stops the queue.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.ServiceUtil;
import aero.panasonic.inflight.services.utils.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Request queue responsible for scheduling the requests.
 */
public class RequestQueueManager {

    private static final String TAG = RequestQueueManager.class.getSimpleName();

    private Context mContext;
    /**
     * The one Volley queue that every job of this manager goes through; the constructor builds and
     * starts it, and deleteInstance stops it.
     */
    protected RequestQueue mVolleyRequestqueue;

    protected boolean isStarted = false;


    /**
     * Backing set for the tracked jobs; it is only reached through mSynCurrentRequests, so every
     * access locks on that wrapper.
     */
    private final Set<Job> mCurrentRequests = new HashSet<Job>();
    /**
     * Jobs that were dispatched and are not yet finished or cancelled. Single calls lock
     * internally, but iteration must be wrapped in synchronized(mSynCurrentRequests), as
     * removeFromRequestQueue(int), getJobFromRequestQueue and printMetadataRequestQueue do.
     */
    private final Set<Job> mSynCurrentRequests = Collections.synchronizedSet(mCurrentRequests);

    // Default on-disk cache directory.
    private static final String DEFAULT_CACHE_DIR = "PacMetadataCache";

    private HttpConnection mHTTPConnection;
    private BasicNetwork mBasicNetwork;
    private VolleyResponseAdapter mDelivery;
    /**
     * Given to RequestQueue as its network thread-pool size, so one network dispatcher runs and
     * network requests go out one at a time.
     */
    private static final int Concurrency = 1;
    /**
     * Static, so the construction of all instances is serialized on one lock, cache setup
     * included.
     */
    private static volatile Object objLock = new Object();
    private Cache mDiskCache;

    /**
     * Constructs the PacMedia Request Queue.
     */

    public RequestQueueManager(Context appContext) {
        Log.v(TAG, "RequestQueueManager constructor called");

        synchronized (objLock) {
            mContext = appContext;


            CertificateKeyManager certKeyManager =
                    new CertificateKeyManager();

            TrustManagerFactory tmf = certKeyManager.getTrustManagerFactory();
            SSLContext context = null;
            try {
                context = SSLContext.getInstance("TLS");
                // Null key managers means no client certificate is offered, the trust managers
                // come from CertificateKeyManager, and a null SecureRandom selects the default
                // source.
                context.init(null, tmf.getTrustManagers(), null);

            } catch (NoSuchAlgorithmException e) {
            } catch (KeyManagementException e) {
            }

            // Every connection this queue opens goes through the TLS socket factory of the context
            // built above.
            mHTTPConnection = new HttpConnection(null, context.getSocketFactory());
            mBasicNetwork = new BasicNetwork(mHTTPConnection);

            mDelivery = new VolleyResponseAdapter();

            // Setup the disk cache for the current request queue.
            File cacheDir = new File(appContext.getCacheDir(), DEFAULT_CACHE_DIR);
            // On a seatback device the cache is the IfeFileProvider instance instead of a private
            // disk cache under the app cache directory.
            if(ServiceUtil.isOnSeatback(appContext)){
                mDiskCache = IfeFileProvider.getInstance();
            }else{
                // DiskBasedCache takes an int byte limit, so the long size is capped at
                // Integer.MAX_VALUE, about 2 GiB, before it is narrowed.
                mDiskCache = new DiskBasedCache(cacheDir, (int)Math.min(computeCacheSize(), Integer.MAX_VALUE));
            }

            // Builds the queue from the chosen cache, the TLS network, one network thread and
            // VolleyResponseAdapter as response delivery.
            mVolleyRequestqueue = new RequestQueue(mDiskCache, mBasicNetwork,
                    Concurrency, mDelivery);

            // Set the "Volley" TAG to enable or disable the the volley logs.
            VolleyLog.setTag("Volley");

            // VolleyLog.DEBUG is static, so this turns on verbose Volley logging for the whole
            // process.
            VolleyLog.DEBUG = true;

            // Starts the cache and network dispatcher threads; requests added before this point
            // would sit in the queue unprocessed.
            mVolleyRequestqueue.start();
        }
    }

    /**
     * Computes the cache size as an eighth of the cache directory's total space.
     *
     * @return cache size.
     */
    private long computeCacheSize() {
        // File.getTotalSpace gives the size of the partition that holds the cache directory, or 0
        // if the path names no partition, which makes the cache size 0. Example: a 32 GiB
        // partition gives 4 GiB, which the constructor then caps at Integer.MAX_VALUE.
        long internalMemory = mContext.getCacheDir().getTotalSpace();
        long cacheSize = (internalMemory / 8);
        Log.v(TAG, "cacheDir size " + internalMemory);
        return cacheSize;
    }

    /**
     * Clear the requestQueue to make sure no outstanding requests are present.
     */
    protected void deleteInstance() {
        // Clears the tracking set and stops the dispatchers without calling cancelAll, so requests
        // already inside Volley are not cancelled by this step, and no shown method restarts the
        // queue.
        mSynCurrentRequests.clear();
        mVolleyRequestqueue.stop();
    }

    /**
     * Returns the current request queue.
     *
     * @return Set of current outstanding requests.
     */
    protected Set<Job> getRequestQueue() {
        // Returns the live synchronized set, not a copy, so callers that iterate over it must hold
        // its lock.
        return mSynCurrentRequests;
    }

    /**
     * Add a new request to queue and dispatch it.
     *
     * @param job request to be added to the request queue.
     */
    protected void addToRequestQueue(Job job) {
        dispatchRequest(job);
    }

    /**
     * Remove a request from queue.
     *
     * @param job to be removed from the request queue.
     */
    protected void removeFromRequestQueue(Job job) {
        // Only stops tracking the job. The matching Volley request keeps running unless cancelAll
        // is called for its tag, which cancelRequest does before calling this.
        mSynCurrentRequests.remove(job);
    }

    /**
     * Remove all the request from queue for the corresponding refId.
     *
     * @param refId remoteRefId.
     */
    protected void removeFromRequestQueue(int refId) {

        // Holding the wrapper's lock keeps other threads from changing the set during the walk,
        // and it.remove() is the only removal that avoids ConcurrentModificationException inside
        // the loop. Every matching job is cancelled by its request id tag and dropped, so two jobs
        // with the same ref id are both removed.
        synchronized (mSynCurrentRequests) {
            Iterator<Job> it = mSynCurrentRequests.iterator();
            while(it.hasNext()){
                Job job =  it.next();
                if(job.getRemoteRefId() == refId) {
                    Log.v(TAG, "Removing Job Id : " + job.getRequestId());
                    mVolleyRequestqueue.cancelAll(job.getRequestId());
                    it.remove();
                }
            }
        }

    }

    /**
     * Linear search by request id using equals; returns null when no tracked job matches, for
     * example after the job has finished.
     */
    private Job getJobFromRequestQueue(String jobId) {
        synchronized (mSynCurrentRequests) {
            for (Job job : mSynCurrentRequests) {
                if (job.getRequestId().equals(jobId)) {
                    return job;
                }
            }
        }
        return null;
    }
    /**
     * Cancel the request if it is pending.
     *
     * @param requestId to be cancelled.
     */
    protected void cancelRequest(String requestId) {
        Job job = getJobFromRequestQueue(requestId);
        // An id that is not tracked, because it already finished or was never dispatched, is
        // ignored and nothing is cancelled.
        if (job != null) {
            mVolleyRequestqueue.cancelAll(requestId);
            removeFromRequestQueue(job);
        }
    }

    /**
     * Cancel all requests which are pending.
     *
     * @param refId remote ref Id.
     */
    protected void cancelAllRequest(int refId) {
        removeFromRequestQueue(refId);
    }

    /**
     * Finish is called after response, error is posted. Remove the job from the
     * request queue.
     *
     * @param job to be finished.
     */
    protected void finish(Job job) {

        if (job == null)
            return;
        Log.d(TAG, "Job " + job.getRequestId() + " finished " +
                mSynCurrentRequests.size());
        // Request classes call this after delivering a response or an error; VolleyImageRequest
        // reaches it through RequestQueueManagerList. Removing a job that is not in the set
        // changes nothing.
        mSynCurrentRequests.remove(job);
        Log.d(TAG, "Count = " + mSynCurrentRequests.size());
    }


    /**
     * Adds the job to the current requests and dispatches the matching
     * volley request for its request type.
     *
     * @param job Object
     */

    protected void dispatchRequest(Job job) {

        int method;

        if (job != null) {

            // The job is tracked before its Volley request is queued, so cancelRequest can find it
            // as soon as the request exists. A null job is neither tracked nor dispatched.
            mSynCurrentRequests.add(job);

            Log.v(TAG, "Dispatch job " + job.getRequestId());

            // The method is computed for every job, but the image branch does not use it because
            // image requests are built without one.
            method = getMethodName(job.getRequestType());
            RequestType type = job.getRequestType();

            // Branches are tried in order and the first match wins, so an image type always
            // becomes a VolleyImageRequest even if a later predicate would also accept it. Types
            // that match none of the branches, seat service types included, fall through to a
            // plain VolleyStringRequest.
            if (job.getRequestType().equals(RequestType.REQUEST_MEDIA_META_IMAGE)
                    || job.getRequestType().equals(RequestType.REQUEST_FLIGHT_MAP_IMAGE) ||
                    type == RequestType.REQUEST_SHOPPING_CATEGORY_IMAGE || type == RequestType.REQUEST_HOSPITALITY_CATEGORY_IMAGE ||
                    type == RequestType.REQUEST_EXTV_METADATA_POSTER_IMAGE ||
                    type == RequestType.REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE) {
                mVolleyRequestqueue.add(makeImageRequest(job));
            } else if (Utils.isParentalControlSetRequest(type)) {
                mVolleyRequestqueue.add(makeParentalControlStringRequest(method, job));
            } else if (Utils.isSessionRequest(type)) {
                mVolleyRequestqueue.add(makeSessionStringRequest(method, job));
            } else if (Utils.isCatalogAdjustmentRequest(type)) {
                mVolleyRequestqueue.add(makeInventoryAdjustmentRequest(method, job));
            } else if (Utils.isComponentUploadRequest(type)) {
                mVolleyRequestqueue.add(makeLmsFileUploadStringtRequest(method, job));
            } else if (Utils.isAnalyticsRequest(type)) {
                mVolleyRequestqueue.add(makeAnalyticsRequest(method, job));
            } else {
                mVolleyRequestqueue.add(makeStringRequest(method, job));
            }

        }
    }

    /**
     * Example: an analytics type gives POST and reaches makeAnalyticsRequest, which then attaches
     * its post params. A type that none of the listed predicates accepts, such as a plain metadata
     * fetch, gives GET.
     */
    private int getMethodName(RequestType type) {
        /**
         * All the cases where POST is required go here.
         */
        if (Utils.isSeatService(type) || Utils.isParentalControlSetRequest(type)
                || Utils.isCatalogAdjustmentRequest(type) || Utils.isSessionRequest(type) ||
                Utils.isComponentUploadRequest(type) || Utils.isAnalyticsRequest(type))
            return Request.Method.POST;
        else
            return Request.Method.GET;
    }

    /**
     * Print the complete metadata queue.
     */
    private void printMetadataRequestQueue() {
        Log.d(TAG, "-------PRINTQUEUE-----------");
        synchronized (mSynCurrentRequests) {
            for (Job job : mSynCurrentRequests) {
                Log.v(TAG, "Job Id : " + job.getRequestId());
            }

        }
    }

    /**
     * The success listener is empty and the error listener only logs; the job is attached with
     * setJob after the shared properties are set.
     */
    private VolleyJsonRequest makeJSONRequest(Job job) {
        VolleyJsonRequest volleyJsonRequest = new VolleyJsonRequest(job.getRequestUrl(),
                new JSONObject(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error Response code: " + error.getMessage());
            }
        });

        setVolleyRequestProperties(job, volleyJsonRequest);
        volleyJsonRequest.setJob(job);
        return volleyJsonRequest;
    }

    /**
     * Every builder calls this before its own overrides, so a later setRetryPolicy replaces the
     * default set here. The tag is the job's request id, which cancelRequest and
     * removeFromRequestQueue(int) pass to cancelAll. Volley matches tags by reference (==), not
     * with equals.
     */
    private void setVolleyRequestProperties(Job job, Request<?> request) {
        request.setTag(job.getRequestId());
        request.setRetryPolicy(new DefaultRetryPolicy());

        /**
         * Cache is enabled only for metadata, system and airport info services
         * and disabled for all the others.
         */
        if(Utils.isMetadataService(job.getRequestType()) ||
                Utils.isSystemService(job.getRequestType()) || Utils.isAirportInfoService(job.getRequestType())){
            // Cached responses can be served by Volley's cache dispatcher under the request's
            // cache key; every other type always goes to the network.
            request.setShouldCache(true);
        }else{
            request.setShouldCache(false);
        }
    }

    private VolleyJsonArrayRequest makeJSONArrayRequest(Job job) {

        VolleyJsonArrayRequest volleyJsonArrayRequest = new VolleyJsonArrayRequest(job.getRequestUrl(),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error Response code: " + error.getMessage());
            }
        });

        Log.v(TAG, "Request Url " + job.getRequestUrl());
        setVolleyRequestProperties(job, volleyJsonArrayRequest);
        volleyJsonArrayRequest.setJob(job);
        return volleyJsonArrayRequest;
    }

    private VolleyStringRequest makeStringRequest(int method, Job job) {
        VolleyStringRequest volleyStringRequest = new VolleyStringRequest(method, job.getRequestUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error Response code: " + error.getMessage());
            }
        });

        Log.v(TAG, "Request Url " + job.getRequestUrl() + " request params :" + job.getRequestParams());
        setVolleyRequestProperties(job, volleyStringRequest);

        // A POST with params gets a 15 s timeout and one retry. With a backoff multiplier of 1.0
        // the retry waits 15000 + 15000 × 1.0 = 30000 ms. A GET, or a POST with null params, keeps
        // the default policy and sets no post params.
        if (method == Request.Method.POST) {
            if (job.getRequestParams() != null) {
                volleyStringRequest.setPostParams(job.getRequestParams());
                volleyStringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                        1,
                        1.0f));
            }
        }

        volleyStringRequest.setJob(job);
        return volleyStringRequest;
    }

    private VolleyParentalControlStringRequest makeParentalControlStringRequest(int method, Job job) {
        VolleyParentalControlStringRequest volleyStringRequest = new VolleyParentalControlStringRequest(method, job.getRequestUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v(TAG, "Error Response code: " + error.getMessage());
            }
        });

        Log.v(TAG, "Request Url " + job.getRequestUrl());
        setVolleyRequestProperties(job, volleyStringRequest);

        // Same POST rule as makeStringRequest: params and the 15 s, one-retry policy are applied
        // only when params are present.
        if (method == Request.Method.POST) {
            if (job.getRequestParams() != null) {
                volleyStringRequest.setPostParams(job.getRequestParams());
                volleyStringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                        1,
                        1.0f));
            }
        }

        volleyStringRequest.setJob(job);
        return volleyStringRequest;
    }

    private VolleySessionStringRequest makeSessionStringRequest(int method, Job job) {
        VolleySessionStringRequest volleyStringRequest = new VolleySessionStringRequest(method, job.getRequestUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error Response code: " + error.getMessage());
            }
        });

        Log.v(TAG, "Request Url " + job.getRequestUrl());
        setVolleyRequestProperties(job, volleyStringRequest);

        if (method == Request.Method.POST) {
            if (job.getRequestParams() != null) {
                volleyStringRequest.setPostParams(job.getRequestParams());
                volleyStringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                        1,
                        1.0f));
            }
        }

        volleyStringRequest.setJob(job);
        return volleyStringRequest;
    }

    private VolleyInventoryAdjustmentRequest makeInventoryAdjustmentRequest(int method, Job job) {
        VolleyInventoryAdjustmentRequest volleyStringRequest = new VolleyInventoryAdjustmentRequest(method, job.getRequestUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error Response code: " + error.getMessage());
            }
        });

        Log.v(TAG, "Request Url " + job.getRequestUrl());
        setVolleyRequestProperties(job, volleyStringRequest);

        if (method == Request.Method.POST) {
            if (job.getRequestParams() != null) {
                volleyStringRequest.setPostParams(job.getRequestParams());
                volleyStringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                        1,
                        1.0f));
            }
        }

        volleyStringRequest.setJob(job);
        return volleyStringRequest;
    }

    private VolleyLmsFileUploadStringRequest makeLmsFileUploadStringtRequest(int method, Job job) {

        VolleyLmsFileUploadStringRequest volleyStringRequest = new VolleyLmsFileUploadStringRequest(method, job.getRequestUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error Response code: " + error.getMessage());
            }
        });

        Log.v(TAG, "Request Url " + job.getRequestUrl());
        setVolleyRequestProperties(job, volleyStringRequest);

        if (method == Request.Method.POST) {
            if (job.getRequestParams() != null) {
                volleyStringRequest.setPostParams(job.getRequestParams());
                volleyStringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                        1,
                        1.0f));
            }
        }

        volleyStringRequest.setJob(job);
        return volleyStringRequest;

    }

    private VolleyAnalyticsRequest makeAnalyticsRequest(int method, Job job) {
        VolleyAnalyticsRequest volleyStringRequest = new VolleyAnalyticsRequest(method, job.getRequestUrl(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Unlike the other builders, whose success listeners are empty, this one
                        // logs the raw response body.
                        Log.v(TAG, "response: " + response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w(TAG, "Error response code: " + error.getMessage());
            }
        });

        Log.v(TAG, "Request Url " + job.getRequestUrl());
        setVolleyRequestProperties(job, volleyStringRequest);

        if (method == Request.Method.POST) {
            if (job.getRequestParams() != null) {
                volleyStringRequest.setPostParams(job.getRequestParams());
                volleyStringRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                        1,
                        1.0f));
            }
        }

        volleyStringRequest.setJob(job);
        return volleyStringRequest;
    }

    private VolleyImageRequest makeImageRequest(Job job) {
        Log.v(TAG, "makeImageRequest()");
        Log.v(TAG, job.toString());

        // Image requests are built without a method argument and keep the default retry policy.
        // Whether they are cached depends on setVolleyRequestProperties, so an image type outside
        // the metadata, system and airport info groups is not cached.
        VolleyImageRequest volleyImageRequest = new VolleyImageRequest(job.getRequestUrl(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error \tResponse code: " + error.getMessage());
            }
        });

        Log.v(TAG, "Request Url " + job.getRequestUrl());
        setVolleyRequestProperties(job, volleyImageRequest);
        volleyImageRequest.setJob(job);
        return volleyImageRequest;
    }


}
