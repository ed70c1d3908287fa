/*
 * Registers a callback with IfeDataService under this object's hash code as reference id. The
 * callback only logs the airport-info success or error the service sends back; the response bundle
 * is never read.
 */
package aero.panasonic.inflight.services.airportinfo;

import aero.panasonic.inflight.services.ifedataservice.aidl.IAirportInfoCallback;
import aero.panasonic.inflight.services.service.IfeDataServiceConnection;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Gives the airport information of the in-flight server.
 */
public class AirportInfoV1 {
    private static final String TAG = AirportInfoV1.class.getSimpleName();

    /**
     * Identifies this client at IfeDataService.
     */
    private final int mRefId = hashCode();

    /**
     * Held in a field so the same binder stub lives as long as this object. The service invokes it
     * on a binder thread.
     */
    private final IAirportInfoCallback.Stub mAirportInfoCallback = new IAirportInfoCallback.Stub() {
        @Override
        public void onAirportInfoSuccess(Bundle response) throws RemoteException {
            Log.v(TAG, "onAirportInfoSuccess()");
        }

        @Override
        public void onAirportInfoError(int errorCode, String errorMessage) throws RemoteException {
            Log.e(TAG, "onAirportInfoError() " + errorCode);
        }
    };

    public AirportInfoV1(Context context, String serviceInstanceId) {
        Log.v(TAG, "create AirportInfoV1 " + serviceInstanceId);
        // Registration runs against the service's data API through IfeDataServiceConnection.call.
        // The constructor keeps no reference to the connection.
        new IfeDataServiceConnection(context).call(
                dataApi -> dataApi.registerAirportInfo(mAirportInfoCallback, mRefId));
    }
}
