/*
 * Registers a flight-data callback with IfeDataService, then asks for the data once. The listener
 * passed to the constructor hears success or failure, with this object as argument. If
 * fetchFlightData returns null, the request is reported as an error at once from inside the
 * connection callback; otherwise the answer comes later through the registered stub.
 */
package aero.panasonic.inflight.services.flightdata;

import aero.panasonic.inflight.services.ifedataservice.aidl.IFlightDataCallback;
import aero.panasonic.inflight.services.service.IfeDataServiceConnection;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Gives the flight data of the in-flight server.
 */
public class FlightDataV1 {
    private static final String TAG = FlightDataV1.class.getSimpleName();

    public interface FlightDataReadyListener {
        void onFlightDataReady(FlightDataV1 flightData);

        void onFlightDataError(FlightDataV1 flightData);
    }

    /**
     * Identifies this client at IfeDataService.
     */
    private final int mRefId = hashCode();

    /**
     * Used without a null check, so a null listener makes every callback throw.
     */
    private final FlightDataReadyListener mFlightDataReadyListener;

    /**
     * Called on IfeDataService's response thread.
     */
    private final IFlightDataCallback.Stub mFlightDataCallback = new IFlightDataCallback.Stub() {
        @Override
        public void onFlightDataSuccess(Bundle flightData) throws RemoteException {
            Log.v(TAG, "onFlightDataSuccess()");
            // The bundle isn't stored; the listener only learns that data arrived.
            mFlightDataReadyListener.onFlightDataReady(FlightDataV1.this);
        }

        @Override
        public void onFlightDataError(int errorCode, String errorMessage) throws RemoteException {
            Log.e(TAG, "onFlightDataError() " + errorMessage);
            mFlightDataReadyListener.onFlightDataError(FlightDataV1.this);
        }
    };

    /**
     * The flight data are fetched once IfeDataService is connected; the listener hears the answer,
     * never from within this constructor.
     */
    public FlightDataV1(Context context, String serviceInstanceId, FlightDataReadyListener listener) {
        Log.v(TAG, "create FlightDataV1 " + serviceInstanceId);
        mFlightDataReadyListener = listener;
        new IfeDataServiceConnection(context).call(dataApi -> {
            // Registration comes first so that the answer, sent to the callback registered under
            // mRefId, has a receiver when the fetch completes.
            dataApi.registerFlightData(mFlightDataCallback, mRefId);
            if (dataApi.fetchFlightData(mRefId) == null) {
                Log.e(TAG, "the flight data request was not sent");
                // A lambda has no this of its own, so this is the FlightDataV1; the listener gets
                // the same object as from the stub.
                mFlightDataReadyListener.onFlightDataError(this);
            }
        });
    }
}
