package aero.panasonic.inflight.services.data.callbackmanager;

import aero.panasonic.inflight.services.data.listener.MetadataListener;

/**
 * This class uses {@link aero.panasonic.inflight.services.data.listener.MetadataListener} to
 * inform all clients (application/IFEServices) whether Ife metadata changed
 */
public class MetadataCallbackManager {

    /**
     * Held in a final field, so getMetadataListener always returns the same listener instance to
     * every caller.
     */
    private final MetadataListener mMetadataListener = new MetadataListener() {
        @Override
        public void onCategoryReceived(final String category) {
        }
    };

    public MetadataListener getMetadataListener() {
        return mMetadataListener;
    }
}
