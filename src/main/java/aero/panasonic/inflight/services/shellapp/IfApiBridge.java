package aero.panasonic.inflight.services.shellapp;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

/**
 * The IfApi V1 bridge: client api calls, popups and hyperlinks of the portal.
 */
class IfApiBridge extends BaseBridgeImplementor {

    public static IfApiBridge getInstance(Activity activity) {
        return null; // TODO(P7)
    }

    @Override
    protected String call(MethodCall methodCall, Handler handler) {
        return null; // TODO(P7)
    }

    public void setPopupViewGroup(ViewGroup popupViewGroup) {
        // TODO(P7)
    }

    public void reset() {
        // TODO(P7)
    }

    public void destroy() {
        // TODO(P7)
    }
}
