/*
 * Registers a seat callback with IfeDataService under this instance's reference id once the bind
 * completes. No seat request is sent here, and the callback's two methods only log the request id
 * and, on error, the code.
 */
package aero.panasonic.inflight.services.seatpairing;

import aero.panasonic.inflight.services.ifedataservice.aidl.ISeatCallback;
import aero.panasonic.inflight.services.service.IfeDataServiceConnection;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Pairs the device with a seat through the in-flight server.
 */
public class SeatPairingV1 {
    private static final String TAG = SeatPairingV1.class.getSimpleName();

    /**
     * Identifies this client at IfeDataService.
     */
    private final int mRefId = hashCode();

    private final ISeatCallback.Stub mSeatCallback = new ISeatCallback.Stub() {
        @Override
        public void onSeatDataSuccess(String requestId, Bundle resultData) throws RemoteException {
            Log.v(TAG, "onSeatDataSuccess() " + requestId);
        }

        @Override
        public void onSeatDataError(String requestId, int errorCode, String message) throws RemoteException {
            Log.e(TAG, "onSeatDataError() " + requestId + ": " + errorCode);
        }
    };

    public SeatPairingV1(Context context, String serviceInstanceId) {
        Log.v(TAG, "create SeatPairingV1 " + serviceInstanceId);
        // The reference id comes before the callback here, the reverse of the order in
        // registerMetadata and registerParentalControl.
        new IfeDataServiceConnection(context).call(
                dataApi -> dataApi.registerSeatPairing(mRefId, mSeatCallback));
    }
}
