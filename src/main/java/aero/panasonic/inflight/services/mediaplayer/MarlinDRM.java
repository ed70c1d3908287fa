package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

/**
 * Stand-in for the Marlin DRM provider ("bt" capability), whose native DRM engine can't exist
 * here. It reports no DRM capability ("none"), so DRMFactory hands out NonDRM, hands a location
 * back unchanged, and never throws.
 */
class MarlinDRM extends DRMProvider {

    private static final String TAG = MarlinDRM.class.getSimpleName();

    @Override
    protected String getCapability() {
        Log.v(TAG, "No DRM engine: capability " + DRMFactory.DEVICE_NON_DRM_CAPABILITY);
        return DRMFactory.DEVICE_NON_DRM_CAPABILITY;
    }

    @Override
    protected String createMediLocation(String mediaURL) {
        return mediaURL;
    }

    @Override
    protected void destroyMediaLocation(String locationId) {
    }

    @Override
    protected void close() {
    }

    protected static void shutDown() {
    }
}
