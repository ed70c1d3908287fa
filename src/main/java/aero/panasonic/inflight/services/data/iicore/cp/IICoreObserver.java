package aero.panasonic.inflight.services.data.iicore.cp;

import aero.panasonic.inflight.services.utils.Log;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Observer of changes to IICore data and events.
 * Listener can be registered via setListener(...)
 */
public class IICoreObserver extends ContentObserver {

    /**
     * Tag used for all log output of this class.
     */
    private static final String TAG = IICoreObserver.class.getSimpleName();

    WeakReference<IICoreListener> mListener;

    WeakReference<Context> mContext;

    /**
     * Data ids whose URIs are observed; setListener replays only these ids, never the event ids.
     */
    private static final Set<Integer> IICORE_DATA_ORIGINAL = new HashSet<>();

    private static final Set<Integer> IICORE_EVENT_ORIGINAL = new HashSet<>();

    static {
        IICORE_DATA_ORIGINAL.add(0);
        IICORE_DATA_ORIGINAL.add(16);
        IICORE_EVENT_ORIGINAL.add(1040);
    }

    /**
     * Constructor
     * @param h Handler
     * @param context Context. Should (according to Android API) not reference an activity because of memory leaks.
     */
    public IICoreObserver(Handler h, Context context) {
        // ContentObserver dispatches onChange on this handler's thread.
        super(h);
        Log.v(TAG, "IICoreObserver()");
        mContext = new WeakReference<>(context);
        // With a null context nothing is registered, and onDestroy does nothing.
        if (null != context) {

            ContentResolver cr = context.getContentResolver();

            for (Integer iicoreData : IICORE_DATA_ORIGINAL) {
                // notifyForDescendants is false, so only changes to this exact URI are delivered,
                // not to child paths.
                cr.registerContentObserver(Uri.parse("content://aero.panasonic.iicoreservice.iicoreProvider/data/"
                        + iicoreData), false, this);
            }

            for (Integer iicoreEvent : IICORE_EVENT_ORIGINAL) {
                cr.registerContentObserver(Uri.parse("content://aero.panasonic.iicoreservice.iicoreProvider/event/"
                        + iicoreEvent), false, this);
            }

        }
    }

    /**
     * Destroy observer
     */
    public void onDestroy() {
        // The context is held weakly; if it is already collected, no unregister takes place.
        if (null != mContext.get()) {
            // One call removes this observer from every URI registered in the constructor.
            mContext.get().getContentResolver().unregisterContentObserver(this);
        }
    }

    @Override
    public boolean deliverSelfNotifications() {
        // Also deliver changes that this observer's own process reports.
        return true;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The one-argument form passes a null URI to the listener.
        this.onChange(selfChange, null);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        Log.v(TAG, "onChange() " + uri);
        // The listener is held weakly, so the caller must keep a strong reference; once it is
        // collected, changes are dropped.
        if (null != mListener && null != mListener.get()) {
            mListener.get().onChange(uri);
        }
    }

    /**
     * Overrides the current listener and triggers a onChange for every observed data in order to make sure that the listener is up-to-date.
     * @param listener Current listener
     */
    public void setListener(IICoreListener listener) {
        // Replaces any previous listener; passing null stops delivery.
        mListener = new WeakReference<>(listener);
        if (null != mListener.get()) {

            // Replays data/0 and data/16 with selfChange true, so a new listener reads the current
            // values at once.
            for (Integer iicoreData : IICORE_DATA_ORIGINAL) {
                onChange(true, IICoreQuery.formatUri("content://aero.panasonic.iicoreservice.iicoreProvider/data",
                        iicoreData));
            }
        }
    }
}
