package aero.panasonic.inflight.services.shellapp;

import android.app.Activity;
import android.os.Handler;
import android.view.ViewGroup;

/**
 * The AVOD bridge: passes the media player calls of the portal to an Avod.
 */
class IfApiAvodBridge extends BaseBridgeImplementor {

    public static IfApiAvodBridge getInstance(ShellAppWebView webView, Activity activity) {
        return null; // TODO(P7)
    }

    @Override
    protected String call(MethodCall methodCall, Handler handler) {
        return null; // TODO(P7)
    }

    public void setMediaViewGroup(ViewGroup mediaViewGroup) {
        // TODO(P7)
    }

    public void scaleMediaView(float newScale) {
        // TODO(P7)
    }

    public void orientationChange() {
        // TODO(P7)
    }

    public void setVideoFullScreenMode(VideoFullScreenOrientationMode videoFullScreenMode) {
        // TODO(P7)
    }

    public void reset() {
        // TODO(P7)
    }

    public void destroy() {
        // TODO(P7)
    }
}
