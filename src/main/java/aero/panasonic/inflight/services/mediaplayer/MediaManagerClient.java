/*
 * Turns a controller's request into a numbered job on the shared queue and makes sure a worker
 * thread is running to serve it. The worker later calls sendResponse, which passes the answer
 * straight back to the controller that asked. Job ids come from one counter shared by all
 * controllers, so they never repeat across sessions in one process.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import java.util.LinkedHashMap;

/**
 * Singleton that queues the media manager requests of every controller on one RequestQueue,
 * served by a QueueWorker, and hands each response back to the controller that asked.
 */
class MediaManagerClient {

    private static final String TAG = MediaManagerClient.class.getSimpleName();

    /**
     * Created lazily by getInstance, whose class-level lock keeps two callers from making two
     * instances.
     */
    private static MediaManagerClient instance = null;

    private final RequestQueue mQueue = new RequestQueue();
    private QueueWorker mWorker = null;
    /**
     * Incremented under mQueue's lock, so the first job is 1 and 0 never names a job, which lets
     * the controller use 0 as "no current play job".
     */
    private int mLastJobId = 0;

    protected static synchronized MediaManagerClient getInstance() {
        if (instance == null) {
            instance = new MediaManagerClient();
        }
        return instance;
    }

    /**
     * Queues one request and returns its job id. The worker ends as soon as it finds the queue
     * empty, clearing mIsThreadAlive under the queue's monitor, so a new worker is started here
     * under the same monitor whenever the last one has given up.
     */
    protected int sendRequest(MediaManagerController controller, int reqType, String url) {
        synchronized (mQueue) {
            int jobId = ++mLastJobId;
            // Each queued entry is a one-entry map from the asking controller to its request, so
            // the worker knows whom to answer.
            LinkedHashMap<MediaManagerController, MediaManagerRequestData> request =
                    new LinkedHashMap<MediaManagerController, MediaManagerRequestData>();
            request.put(controller, new MediaManagerRequestData(jobId, reqType, url));
            mQueue.addRequest(request);
            // The flag is set before start(), so a request that arrives before the new thread runs
            // does not start a second worker.
            if (mWorker == null || !mWorker.mIsThreadAlive) {
                Log.v(TAG, "Starting a queue worker");
                mWorker = new QueueWorker(mQueue);
                mWorker.mIsThreadAlive = true;
                mWorker.start();
            }
            return jobId;
        }
    }

    /**
     * Called on the QueueWorker thread with the raw response of one request.
     */
    protected void sendResponse(String response, MediaManagerController controller, int reqType, int jobId) {
        // No thread switch happens here; the controller itself moves the report to the main
        // thread.
        controller.onResponse(response, reqType, jobId);
    }
}
