/*
 * Adds nothing to RequestQueueManager beyond a separate type, built from the application context.
 */
package aero.panasonic.inflight.services.service;

import android.content.Context;

/**
 * Request queue manager for the air and ground metadata requests.
 */
public class MetadataRequestQueueManager extends RequestQueueManager {

    public MetadataRequestQueueManager(Context appContext) {
        super(appContext);
    }
}
