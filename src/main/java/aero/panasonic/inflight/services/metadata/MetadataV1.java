/*
 * Registers one metadata callback with IfeDataService per instance, over a new connection that the
 * constructor binds. The registration runs once the bind completes. The callback's two methods
 * only log the request id, plus the message on error.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.service.IfeDataServiceConnection;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Gives the media metadata of the in-flight server.
 */
public class MetadataV1 {
    private static final String TAG = MetadataV1.class.getSimpleName();

    public enum MediaType {
        MOVIE,
        TV_EPISODE,
        ALBUM
    }

    /**
     * Identifies this client at IfeDataService.
     */
    private final int mRefId = hashCode();

    private final IMetadataCallback.Stub mMetadataCallback = new IMetadataCallback.Stub() {
        @Override
        public void onMetadataSuccess(String requestId, Bundle metadataResponse) throws RemoteException {
            Log.v(TAG, "onMetadataSuccess() " + requestId);
        }

        @Override
        public void onMetadataError(String requestId, int errorCode, String errorMessage) throws RemoteException {
            Log.e(TAG, "onMetadataError() " + requestId + ": " + errorMessage);
        }
    };

    public MetadataV1(Context context, String serviceInstanceId) {
        this(context, serviceInstanceId, false);
    }

    /**
     * In ground mode IfeDataService sends the requests of this client to the ground server.
     */
    protected MetadataV1(Context context, String serviceInstanceId, final boolean isGroundMode) {
        Log.v(TAG, "create " + getClass().getSimpleName() + " " + serviceInstanceId);
        // The registration may run after the constructor returns, once the bind completes; mRefId
        // and the callback are field initializers, so both are set before this line runs.
        new IfeDataServiceConnection(context).call(
                dataApi -> dataApi.registerMetadata(mMetadataCallback, mRefId, isGroundMode));
    }
}
