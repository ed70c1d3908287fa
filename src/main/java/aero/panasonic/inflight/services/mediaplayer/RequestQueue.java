package aero.panasonic.inflight.services.mediaplayer;

/**
 * First-in first-out queue of media manager requests. QueueWorker uses it as its monitor, so
 * producers add under the same lock.
 */
class RequestQueue {

    protected boolean empty() {
        // TODO(P6)
        return true;
    }

    /**
     * Removes and returns the oldest request, or null when there is none.
     */
    protected Object getNextRequest() {
        // TODO(P6)
        return null;
    }
}
