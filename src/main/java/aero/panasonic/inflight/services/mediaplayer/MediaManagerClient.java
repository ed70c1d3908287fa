package aero.panasonic.inflight.services.mediaplayer;

/**
 * Singleton that queues the media manager requests of every controller on one RequestQueue,
 * served by a QueueWorker, and hands each response back to the controller that asked.
 */
class MediaManagerClient {

    private static final String TAG = MediaManagerClient.class.getSimpleName();

    private static MediaManagerClient instance = null;

    protected static MediaManagerClient getInstance() {
        // TODO(P6)
        return instance;
    }

    /**
     * Called on the QueueWorker thread with the raw response of one request.
     */
    protected void sendResponse(String response, MediaManagerController controller, int reqType, int jobId) {
        // TODO(P6)
    }
}
