/*
 * DRM provider for content without DRM. It reports the non-DRM capability, uses the media ID
 * itself as the media location, and has nothing to release on destroy or close.
 */
package aero.panasonic.inflight.services.mediaplayer;

/**
 * Helper class for non-DRM
 *
 */
class NonDRM extends DRMProvider {

    @Override
    protected String getCapability() {
        return DRMFactory.DEVICE_NON_DRM_CAPABILITY;
    }

    @Override
    protected String createMediLocation(final String mediaID) {
        return mediaID;
    }

    @Override
    protected void destroyMediaLocation(final String mediaLocation) {
    }

    @Override
    protected void close() {
    }

}
