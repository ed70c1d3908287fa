/*
 * Contract for each DRM backend: report capability, create and destroy media locations, close.
 */
package aero.panasonic.inflight.services.mediaplayer;

abstract class DRMProvider {
    protected abstract String getCapability();

    protected abstract String createMediLocation(String mediaURL);

    protected abstract void destroyMediaLocation(String locationId);

    protected abstract void close();
}
