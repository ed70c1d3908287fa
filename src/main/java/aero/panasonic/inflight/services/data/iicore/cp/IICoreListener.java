package aero.panasonic.inflight.services.data.iicore.cp;

import android.net.Uri;

/**
 * Listener for the changes that {@link IICoreObserver} observes on the IICore content provider
 */
public interface IICoreListener {

    /**
     * The content behind the uri changed
     * @param uri the changed uri
     */
    void onChange(Uri uri);
}
