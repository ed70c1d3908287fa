package aero.panasonic.inflight.services.shellapp;

import android.content.Context;
import android.os.Handler;

/**
 * The bridge for the notifications of the portal (version, exit, loading...).
 */
class IfApiPortalBridge extends BaseBridgeImplementor {

    public IfApiPortalBridge(ShellAppWebView webView, Context context) {
        // TODO(P7)
    }

    @Override
    protected String call(MethodCall methodCall, Handler handler) {
        return null; // TODO(P7)
    }

    public void clear() {
        // TODO(P7)
    }
}
