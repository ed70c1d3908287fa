/*
 * Routes jobs and cancellations to the RequestQueueManager registered for a service type, fetched
 * from the shared RequestQueueManagerList instance. Each method looks the manager up again on
 * every call and does nothing when none is registered for that type.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceType;

import android.content.Context;

class RequestAdapter {

    private static String TAG = RequestAdapter.class.getSimpleName();

    /**
     * The context is neither stored nor used; construction only writes a log line.
     */
    public RequestAdapter(final Context context){
        Log.v(TAG, "RequestAdapter constructor called");
    }

    /**
     * A null job is ignored; otherwise the job's own service type selects the queue it is added
     * to.
     */
    protected void processRequest(final Job job) {
        if (job != null) {
            RequestQueueManager queueManager = (RequestQueueManager) RequestQueueManagerList.getInstance()
                    .getComponent(job.getServiceType());
            if (queueManager != null) {
                queueManager.addToRequestQueue(job);
            }
        }
    }

    protected void cancelRequest(ServiceType serviceType, String requestId) {
        RequestQueueManager queueManager = (RequestQueueManager) RequestQueueManagerList.getInstance()
                                                                                        .getComponent(serviceType);
        if (queueManager != null) {
            queueManager.cancelRequest(requestId);
        }
    }

    /**
     * Cancellation by reference number reaches only the queue manager of the given service type,
     * not the other services.
     */
    protected void cancelAllRequestByRefId(final int refId, final ServiceType serviceType) {
        RequestQueueManager queueManager = (RequestQueueManager) RequestQueueManagerList.getInstance()
                .getComponent(serviceType);
        if (queueManager != null) {
            queueManager.cancelAllRequest(refId);
        }
    }
}
