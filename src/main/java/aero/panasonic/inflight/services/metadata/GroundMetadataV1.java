/*
 * The same client as MetadataV1, except that ground mode is switched on when it registers with
 * IfeDataService.
 */
package aero.panasonic.inflight.services.metadata;

import android.content.Context;

/**
 * Gives the media metadata of the ground server.
 */
public class GroundMetadataV1 extends MetadataV1 {

    public GroundMetadataV1(Context context, String serviceInstanceId) {
        super(context, serviceInstanceId, true);
    }
}
