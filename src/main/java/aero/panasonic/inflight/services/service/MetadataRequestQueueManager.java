package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Request queue manager for the air and ground metadata requests. At most MAX_REQUEST_METADATA
 * requests are handed to Volley at a time; the others wait in a staged queue, from which a cancel
 * removes them before they reach the server.
 */
public class MetadataRequestQueueManager extends RequestQueueManager {
    private static final int MAX_REQUEST_METADATA = 5;
    private static final String TAG = MetadataRequestQueueManager.class.getSimpleName();
    private final Queue<Job> mStagedRequests = new LinkedList<Job>();

    public MetadataRequestQueueManager(Context appContext) {
        super(appContext);
    }

    @Override
    protected void addToRequestQueue(Job job) {
        synchronized (mStagedRequests) {
            int count = getRequestQueue().size();
            if (count >= MAX_REQUEST_METADATA) {
                Log.i(TAG, "Request " + job.getRequestId() + " is put on hold. Queue exceeded max limit with " + count);
                mStagedRequests.add(job);
            } else {
                dispatchRequest(job);
            }
        }
    }

    private void removeFromStagedQueue(String requestId) {
        synchronized (mStagedRequests) {
            for (Iterator<Job> it = mStagedRequests.iterator(); it.hasNext();) {
                if (it.next().getRequestId().equals(requestId)) {
                    it.remove();
                }
            }
        }
    }

    private void removeFromStagedQueue(int refId) {
        synchronized (mStagedRequests) {
            for (Iterator<Job> it = mStagedRequests.iterator(); it.hasNext();) {
                if (it.next().getRemoteRefId() == refId) {
                    it.remove();
                }
            }
        }
    }

    @Override
    protected void cancelRequest(String requestId) {
        super.cancelRequest(requestId);
        removeFromStagedQueue(requestId);
        dispatchStaged();
    }

    @Override
    protected void cancelAllRequest(int refId) {
        super.cancelAllRequest(refId);
        removeFromStagedQueue(refId);
        dispatchStaged();
    }

    @Override
    protected void finish(Job job) {
        super.finish(job);
        dispatchStaged();
    }

    /**
     * Places freed by finished or cancelled jobs go to the oldest staged jobs.
     */
    private void dispatchStaged() {
        synchronized (mStagedRequests) {
            while (getRequestQueue().size() < MAX_REQUEST_METADATA && !mStagedRequests.isEmpty()) {
                Job staged = mStagedRequests.poll();
                Log.v(TAG, "Processing staged request " + staged.getRequestId() + ", "
                        + mStagedRequests.size() + " left");
                dispatchRequest(staged);
            }
        }
    }

    @Override
    protected void deleteInstance() {
        super.deleteInstance();
        synchronized (mStagedRequests) {
            mStagedRequests.clear();
        }
    }
}
