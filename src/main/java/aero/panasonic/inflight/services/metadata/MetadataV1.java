package aero.panasonic.inflight.services.metadata;

import android.content.Context;

/**
 * Gives the media metadata of the in-flight server.
 */
public class MetadataV1 {

    public enum MediaType {
        MOVIE,
        TV_EPISODE,
        ALBUM
    }

    public MetadataV1(Context context, String serviceInstanceId) {
        // TODO(P5)
    }
}
