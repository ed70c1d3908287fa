package aero.panasonic.inflight.services.mediaplayer;

/**
 * DRM provider for protected content ("bt" capability).
 */
class MarlinDRM extends DRMProvider {

    private static final String TAG = MarlinDRM.class.getSimpleName();

    @Override
    protected String getCapability() {
        // TODO(P6)
        return null;
    }

    @Override
    protected String createMediLocation(String mediaURL) {
        // TODO(P6)
        return null;
    }

    @Override
    protected void destroyMediaLocation(String locationId) {
        // TODO(P6)
    }

    @Override
    protected void close() {
        // TODO(P6)
    }

    protected static void shutDown() {
        // TODO(P6)
    }
}
