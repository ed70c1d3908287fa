/*
 * Turns IICore content-provider change notifications into SystemEventListener calls. An
 * IICoreObserver delivers each changed Uri to mIICoreListener, which sorts it with sUriMatcher. A
 * data/# Uri leads notifyIICoreDataChanged to reread the current value through IICoreDataSource
 * and forward it, and an event/# Uri goes to notifyIICoreEvent. An IICoreQueryFormatException from
 * either path is passed on as onError. The listener is supplied later through
 * setSystemEventListener; before that and after onDestroy, changes are logged and dropped.
 */
package aero.panasonic.inflight.services.data.iicore;

import aero.panasonic.inflight.services.data.iicore.cp.IICoreListener;
import aero.panasonic.inflight.services.data.iicore.cp.IICoreObserver;
import aero.panasonic.inflight.services.data.iicore.cp.IICoreQuery;
import aero.panasonic.inflight.services.data.listener.FlightDataListener;
import aero.panasonic.inflight.services.data.listener.IfeEventObserver;
import aero.panasonic.inflight.services.data.listener.MetadataListener;
import aero.panasonic.inflight.services.data.listener.SystemEventListener;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Handler;

/**
 * This class allows to be informed whether IICore data or events change
 */
public class IICoreEventObserver implements IfeEventObserver {

    private static final String TAG = IICoreEventObserver.class.getSimpleName();

    private SystemEventListener mSystemEventListener;

    private IICoreDataSource mIICoreDataSource;

    // IICORE UriMatcher
    private static final int IICORE_DATA_ID = 0xF02;
    private static final int IICORE_EVENT_ID = 0xF12;
    private static final int IICORE_DATA = 0xF01;
    private static final int IICORE_EVENT = 0xF11;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI("aero.panasonic.iicoreservice.iicoreProvider",
                "data/#", IICORE_DATA_ID);
        sUriMatcher.addURI("aero.panasonic.iicoreservice.iicoreProvider",
                "event/#", IICORE_EVENT_ID);
    }

    /**
     * Observer for observing iiCore notifications
     */
    private IICoreObserver mIICoreObserver;

    /**
     * Listener to pass change for the IICore
     */
    private IICoreListener mIICoreListener = new IICoreListener() {

        @Override
        public void onChange(final Uri uri) {
            Log.v(TAG, "onChange() " + uri.toString());
            try {
                // A Uri without a trailing number, such as a bare .../data, matches no pattern and
                // ends in the default branch.
                switch (sUriMatcher.match(uri)) {
                    case IICORE_DATA_ID:
                        notifyIICoreDataChanged(uri);
                        break;
                    case IICORE_EVENT_ID:
                        notifyIICoreEvent(uri);
                        break;
                    case IICORE_DATA:
                        //ignore
                        break;
                    case IICORE_EVENT:
                        //ignore
                        break;
                    default:
                        Log.w(TAG, "No match: " + uri);
                        break;
                }
            } catch (IICoreQuery.IICoreQueryFormatException ex) {
                Log.e(TAG, "parsing data error: " + ex.getLocalizedMessage());
                notifyError(ex.getLocalizedMessage());
            }
        }
    };

    public IICoreEventObserver(final Context context) {
        Log.v(TAG, "IICoreEventObserver()");
        // new Handler() binds to the Looper of the constructing thread, so that thread must have
        // one.
        mIICoreObserver = new IICoreObserver(new Handler(), context);
        mIICoreDataSource = new IICoreDataSource(context);
        // The listener is attached once the observer exists, and notifications are handled from
        // then on.
        mIICoreObserver.setListener(mIICoreListener);
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy()");
        // The null checks let a second onDestroy call pass without touching the released observer.
        if (mIICoreObserver != null) {
            mIICoreObserver.onDestroy();
            mIICoreObserver = null;
        }
        if (mSystemEventListener != null) {
            mSystemEventListener = null;
        }
    }

    /**
     * Passing null clears the listener, and later data changes are then dropped in
     * notifyIICoreDataChanged.
     */
    @Override
    public void setSystemEventListener(SystemEventListener systemEventListener) {
        Log.v(TAG, "setSystemEventListener() " + (systemEventListener != null));
        mSystemEventListener = systemEventListener;
    }

    /**
     * Only system events are supported. This setter and setMetadataListener throw
     * UnsupportedOperationException.
     */
    @Override
    public void setFlightDataListener(FlightDataListener flightDataListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setMetadataListener(MetadataListener metadataListener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Notify the system event listener that IICore data changed
     *
     * @param uri Uri of IICore
     * @throws IICoreQuery.IICoreQueryFormatException Format exception
     */
    private void notifyIICoreDataChanged(final Uri uri)
            throws IICoreQuery.IICoreQueryFormatException {
        Log.v(TAG, "notifyIICoreDataChanged() " + uri);
        if (mSystemEventListener == null) {
            Log.w(TAG, "system event listener is null. return");
            return;
        }

        // The field is read once after the null check, so the switch below calls the same listener
        // that was checked.
        SystemEventListener listener = mSystemEventListener;
        // The last path segment is the data index. For example, .../data/16 gives 16, which
        // rereads the PA state from the matching data URI rather than using anything in the
        // notification. Because IICoreDataSource falls back to 0 or false, an unreadable value is
        // still forwarded as that default.
        switch (Integer.parseInt(uri.getLastPathSegment())) {
            case 0: // decompression status
                listener.onDecompressionStatusChanged(mIICoreDataSource.getDecompressionStatus());
                break;
            case 16: // PA status
                listener.onPaStatusChanged(mIICoreDataSource.getPaState());
                break;
            // Other indices are not forwarded. For example, index 3 (weight on wheels) is readable
            // through IICoreDataSource but produces no event here.
            default:
                // Do nothing...
        }
    }

    /**
     * Notify the system event listener that an IICore event occurred
     *
     * @param uri Uri of IICore
     * @throws IICoreQuery.IICoreQueryFormatException Format exception
     */
    private void notifyIICoreEvent(final Uri uri)
            throws IICoreQuery.IICoreQueryFormatException {
        Log.v(TAG, "notifyIICoreEvent() " + uri);
        if (mSystemEventListener != null) {
            SystemEventListener listener = mSystemEventListener;
            switch (Integer.parseInt(uri.getLastPathSegment())) {
                default:
                    // Do nothing...
            }
        }
    }

    /**
     * This method is called when we try to read uri but doesn't succeed
     * Notify client that error occurred while reading IICore data
     * @param errorMessage Description of the error
     */
    private void notifyError(final String errorMessage) {
        // Called only from the onChange catch block, and a no-op while no listener is set.
        Log.v(TAG, "notifyError()");
        if (mSystemEventListener != null) {
            mSystemEventListener.onError(errorMessage);
        }
    }
}
