/*
 * Registers an analytics callback with IfeDataService under this object's hash code. The callback
 * only logs the outcome the service reports, so no result of an analytics request reaches the
 * caller.
 */
package aero.panasonic.inflight.services.analytics;

import aero.panasonic.inflight.services.ifedataservice.aidl.IAnalyticsCallback;
import aero.panasonic.inflight.services.service.IfeDataServiceConnection;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Logs analytics entries on the in-flight server.
 */
public class AnalyticsV1 {
    private static final String TAG = AnalyticsV1.class.getSimpleName();

    /**
     * The names are compared, ignoring case, with the "type" of an analytics request.
     */
    public enum AnalyticsType {
        SCREEN_CHANGE,
        LANGUAGE_CHANGE,
        APPLICATION_STATE,
        GAME_STATE
    }

    /**
     * Identifies this client at IfeDataService.
     */
    private final int mRefId = hashCode();

    /**
     * Both methods only log; success bundles and error messages are dropped.
     */
    private final IAnalyticsCallback.Stub mAnalyticsCallback = new IAnalyticsCallback.Stub() {
        @Override
        public void onAnalyticsSuccess(Bundle response) throws RemoteException {
            Log.v(TAG, "onAnalyticsSuccess()");
        }

        @Override
        public void onAnalyticsError(int errorCode, String message) throws RemoteException {
            Log.e(TAG, "onAnalyticsError() " + errorCode);
        }
    };

    public AnalyticsV1(Context context) {
        Log.v(TAG, "create AnalyticsV1");
        // The constructor returns without waiting for the registration and keeps no reference to
        // the connection.
        new IfeDataServiceConnection(context).call(
                dataApi -> dataApi.registerAnalytics(mAnalyticsCallback, mRefId));
    }
}
