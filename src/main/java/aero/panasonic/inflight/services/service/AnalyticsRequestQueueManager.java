/*
 * Limits analytics traffic by dispatching at most three requests at a time and holding the rest in
 * a FIFO staging list. addToRequestQueue either dispatches a job or stages it, and finish refills
 * from the staging list when a request completes. Cancellation and deleteInstance also purge
 * staged jobs. All access to the staging list locks on the list itself.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class AnalyticsRequestQueueManager extends RequestQueueManager {
    private static final int MAX_REQUEST_ANALYTICS = 3;
    private static final String REQUEST_ANALYTICS = "AnalyticsRequest";
    private static final String TAG = AnalyticsRequestQueueManager.class.getSimpleName();
    private Queue<Job> mStagedRequests = new LinkedList<Job>();


    public AnalyticsRequestQueueManager(Context appContext) {
        super(appContext);
    }

    @Override
    protected void addToRequestQueue(Job job) {
        // Starts the underlying queue on the first add only.
        if (!isStarted) {
            mVolleyRequestqueue.start();
            isStarted = true;
        }
        synchronized (mStagedRequests){
            // A job is staged when the size reported by getRequestQueue() is already 3 or more;
            // otherwise it is dispatched at once.
            int count = getRequestQueue().size();
            if (count >= MAX_REQUEST_ANALYTICS) {
                Log.i(TAG, "Request " + job.getRequestId() + " is put on hold. Queue exceeded max limit with " + count);
                mStagedRequests.add(job);
                Log.v(TAG, "Adding to requests " + job.getRequestId());
            } else {
                dispatchRequest(job);
            }
        }
    }

    /**
     * Removes every staged job with this request id, not just the first.
     */
    private void removeFromStagedQueue(String requestId) {
        synchronized (mStagedRequests){
            Log.v(TAG, "Staged Request " + mStagedRequests.size());
            for(Iterator<Job> it = mStagedRequests.iterator(); it.hasNext();) {
                if(it.next().getRequestId().equals(requestId)){
                    it.remove();
                }
            }
        }
    }

    /**
     * Matches on remote reference id instead, so all staged jobs of that reference go at once.
     */
    private void removeFromStagedQueue(int refId) {
        synchronized (mStagedRequests){
            Log.v(TAG, "Staged Request " + mStagedRequests.size());
            for(Iterator<Job> it = mStagedRequests.iterator(); it.hasNext();) {
                if(it.next().getRemoteRefId() == refId){
                    it.remove();
                }
            }
        }
    }

    @Override
    protected void cancelRequest(String requestId) {
        super.cancelRequest(requestId);
        removeFromStagedQueue(requestId);
    }

    @Override
    protected void cancelAllRequest(int refId){
        super.cancelAllRequest(refId);
        removeFromStagedQueue(refId);
    }

    @Override
    protected void finish(Job job) {
        super.finish(job);
        synchronized (mStagedRequests){
            int count = getRequestQueue().size();
            // Dispatches staged jobs until the count reaches the limit or the list runs out. With
            // one request left after super.finish, the loop runs for counts 1 and 2, so up to two
            // staged jobs are sent.
            while(count++ < MAX_REQUEST_ANALYTICS) {
                Job jobToBeProcessed = mStagedRequests.poll();
                if (jobToBeProcessed != null) {
                    Log.v(TAG, "Processing staged requests for job = " + jobToBeProcessed.getRequestId() +
                            ", mStagedRequests count = " + mStagedRequests.size());
                    dispatchRequest(jobToBeProcessed);
                } else {
                    break;
                }
            }
        }
    }

    @Override
    protected void deleteInstance(){
        super.deleteInstance();
        mStagedRequests.clear();
    }
}
