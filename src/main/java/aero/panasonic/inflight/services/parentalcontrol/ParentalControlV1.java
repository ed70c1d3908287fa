/*
 * Asks IfeDataService for the list of available ratings and reports only whether it arrived. The
 * constructor binds, registers the callback and sends the request; the callback turns the
 * service's success or error into one of the listener's two methods. The returned Bundle is not
 * read here.
 */
package aero.panasonic.inflight.services.parentalcontrol;

import aero.panasonic.inflight.services.ifedataservice.aidl.IParentalControlCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.ParentalControlRequestParcelable;
import aero.panasonic.inflight.services.service.IfeDataServiceConnection;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Gives the parental control ratings of the in-flight server.
 */
public class ParentalControlV1 {
    private static final String TAG = ParentalControlV1.class.getSimpleName();

    public interface AvailableRatingListReadyListener {
        void onAvailableRatingListReady();

        void onAvailableRatingListError();
    }

    /**
     * Identifies this client at IfeDataService.
     */
    private final int mRefId = hashCode();

    /**
     * Must not be null, since every outcome calls it without a check.
     */
    private final AvailableRatingListReadyListener mAvailableRatingListReadyListener;

    /**
     * Called on IfeDataService's response thread.
     */
    private final IParentalControlCallback.Stub mParentalControlCallback = new IParentalControlCallback.Stub() {
        @Override
        public void onParentalControlDataSuccess(String requestId, Bundle resultData) throws RemoteException {
            Log.v(TAG, "onParentalControlDataSuccess() " + requestId);
            mAvailableRatingListReadyListener.onAvailableRatingListReady();
        }

        @Override
        public void onParentalControlDataError(String requestId, int errorCode, String message) throws RemoteException {
            Log.e(TAG, "onParentalControlDataError() " + requestId + ": " + errorCode);
            mAvailableRatingListReadyListener.onAvailableRatingListError();
        }
    };

    /**
     * The available rating list is fetched once IfeDataService is connected; the listener hears
     * the answer, never from within this constructor.
     */
    public ParentalControlV1(Context context, AvailableRatingListReadyListener listener) {
        Log.v(TAG, "create ParentalControlV1");
        mAvailableRatingListReadyListener = listener;
        new IfeDataServiceConnection(context).call(dataApi -> {
            // Registering first puts the callback in place before the request it answers is sent.
            dataApi.registerParentalControl(mParentalControlCallback, mRefId);
            // The same mRefId ties this request to the callback just registered.
            String requestId = dataApi.setParentalControlRating(
                    new ParentalControlRequestParcelable(RequestType.REQUEST_PARENTAL_CONTROL_GET_RATINGS), mRefId);
            // A null or empty request id is taken to mean the request was not sent, so the
            // listener hears an error directly instead of through the callback.
            if (requestId == null || requestId.isEmpty()) {
                Log.e(TAG, "the rating list request was not sent");
                mAvailableRatingListReadyListener.onAvailableRatingListError();
            }
        });
    }
}
