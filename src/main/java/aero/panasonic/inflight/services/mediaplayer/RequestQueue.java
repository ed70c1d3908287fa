/*
 * Wraps a LinkedList with no locking of its own, so every caller must hold this object's monitor,
 * as MediaManagerClient.sendRequest does, because LinkedList is not thread-safe.
 */
package aero.panasonic.inflight.services.mediaplayer;

import java.util.LinkedList;

/**
 * First-in first-out queue of media manager requests. QueueWorker uses it as its monitor, so
 * producers add under the same lock.
 */
class RequestQueue {

    private final LinkedList<Object> mRequests = new LinkedList<Object>();

    protected void addRequest(Object request) {
        mRequests.addLast(request);
    }

    protected boolean empty() {
        return mRequests.isEmpty();
    }

    /**
     * Removes and returns the oldest request, or null when there is none.
     */
    protected Object getNextRequest() {
        return mRequests.pollFirst();
    }
}
