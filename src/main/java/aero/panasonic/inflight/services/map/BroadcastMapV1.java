package aero.panasonic.inflight.services.map;

import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightMapImageCallback;
import aero.panasonic.inflight.services.service.IfeDataServiceConnection;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Gives the flight map images of the in-flight server.
 */
public class BroadcastMapV1 {
    private static final String TAG = BroadcastMapV1.class.getSimpleName();

    /**
     * Identifies this client at IfeDataService.
     */
    private final int mRefId = hashCode();

    private final IFlightMapImageCallback.Stub mFlightMapImageCallback = new IFlightMapImageCallback.Stub() {
        @Override
        public void onFlightMapImageResolutionAvailable(Bundle flightMapImageConfig) throws RemoteException {
            Log.v(TAG, "onFlightMapImageResolutionAvailable()");
        }

        @Override
        public void onFlightMapImageDownloadComplete(Bundle cacheFilePath) throws RemoteException {
            Log.v(TAG, "onFlightMapImageDownloadComplete()");
        }

        @Override
        public void onFlightMapImageError(int errorCode, String errorMessage) throws RemoteException {
            Log.e(TAG, "onFlightMapImageError() " + errorMessage);
        }
    };

    public BroadcastMapV1(Context context, String serviceInstanceId) {
        Log.v(TAG, "create BroadcastMapV1 " + serviceInstanceId);
        new IfeDataServiceConnection(context).call(
                dataApi -> dataApi.registerFlightMapImage(mFlightMapImageCallback, mRefId));
    }
}
