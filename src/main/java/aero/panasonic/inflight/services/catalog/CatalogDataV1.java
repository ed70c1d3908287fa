/*
 * Registers a catalog callback with IfeDataService under this object's hash code. The service name
 * and catalog type are only logged, and the callback logs each request id with its success or its
 * error code.
 */
package aero.panasonic.inflight.services.catalog;

import aero.panasonic.inflight.services.ifedataservice.aidl.ICatalogCallback;
import aero.panasonic.inflight.services.service.IfeDataServiceConnection;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Gives the shopping or hospitality catalogs of the in-flight server.
 */
public class CatalogDataV1 {
    private static final String TAG = CatalogDataV1.class.getSimpleName();

    /**
     * Only logged by the constructor; it selects nothing in this class.
     */
    public enum CatalogType {
        SHOPPING,
        HOSPITALITY
    }

    /**
     * Identifies this client at IfeDataService.
     */
    private final int mRefId = hashCode();

    /**
     * Bundles and messages are dropped; only request ids and error codes reach the log.
     */
    private final ICatalogCallback.Stub mCatalogCallback = new ICatalogCallback.Stub() {
        @Override
        public void onCatalogRequestSuccess(String requestId, Bundle response) throws RemoteException {
            Log.v(TAG, "onCatalogRequestSuccess() " + requestId);
        }

        @Override
        public void onCatalogRequestError(String requestId, int errorCode, String message) throws RemoteException {
            Log.e(TAG, "onCatalogRequestError() " + requestId + ": " + errorCode);
        }
    };

    public CatalogDataV1(Context context, String serviceName, CatalogType catalogType) {
        Log.v(TAG, "create CatalogDataV1 " + serviceName + " " + catalogType);
        // The constructor returns without waiting for the registration and keeps no reference to
        // the connection.
        new IfeDataServiceConnection(context).call(
                dataApi -> dataApi.registerCatalog(mCatalogCallback, mRefId));
    }
}
