/*
 * Chooses the DRM provider for media playback and probes whether the device supports Marlin DRM.
 * getCapability returns a string from a MarlinDRM probe, or "none" on rooted devices.
 * getDRMProvider maps "bt" to MarlinDRM and any other non-null string to NonDRM. Seatback builds
 * always get NonDRM, and emulator builds are forced to "none".
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.utils.DeviceInfo;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

class DRMFactory {
    private static final boolean mBypassDRM = false;
    /**
     * Static flag shared by all instances: while a probe runs, further getCapability calls return
     * null instead of starting another.
     */
    private static Boolean mCapabilityInProgress = false;
    private static String TAG = DRMFactory.class.getSimpleName();

    protected static String DEVICE_NON_DRM_CAPABILITY = "none";
    protected static String DEVICE_DRM_CAPABILITY = "bt";

    private DRMProvider mProvider = null;

    protected static DRMProvider getDRMProvider(String capability) {

        Log.v(TAG, "Got capability "+capability);
        DRMProvider provider = null;

        if(ServiceUtil.isOnSeatback)
        {
            provider = new NonDRM();
        }
        else if(InFlight.IS_EMULATOR_VERSION || mBypassDRM) {
            capability = DEVICE_NON_DRM_CAPABILITY;
        }

        if(null == provider)
        {
            if(capability.equals(DEVICE_NON_DRM_CAPABILITY)) {
                Log.i(TAG, "Creating non drm provider.");
                provider = new NonDRM();
            }
            else if (capability.equals(DEVICE_DRM_CAPABILITY)) {
                Log.i(TAG, "Creating Marlin DRM provider.");
                provider = new MarlinDRM();
            }
            else {
                // An unrecognised capability still yields a provider, falling back to non-DRM
                // playback.
                Log.e(TAG, "Capability not recognized");
                provider = new NonDRM();
            }
        }
        return provider;
    }

    protected String getCapability() {

       String capability = null;

       if( mCapabilityInProgress ) {
           Log.v(TAG, "ALready processing capability request. Ignoring this one.");
       }
       else if (DeviceInfo.isDeviceRooted()) {
           Log.i(TAG, "DRM: Device is rooted.");
           mCapabilityInProgress = false;
           capability = DEVICE_NON_DRM_CAPABILITY;
       }
        else {

           mCapabilityInProgress = true;
           try {
               mProvider = new MarlinDRM();
               capability = mProvider.getCapability();
           } catch (VerifyError | Exception e) {
               Log.d(TAG, "Exception while initializing Marlin DRM");
           }
           mCapabilityInProgress = false;

           Log.v(TAG, "Returning capability: "+capability);
       }
        return capability;
    }


    protected static void shutDownDRMProvider() {
        // Delegates to MarlinDRM's static shutdown, so no provider instance is needed.
        MarlinDRM.shutDown();
    }

}
