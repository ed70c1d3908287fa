package aero.panasonic.inflight.services.shellapp;

/**
 * The JavaScript interface "BridgeInterface" of the ShellAppWebView; it passes each call of the
 * portal to the bridge implementor that supports it.
 */
class BridgeInterface {

    public BridgeInterface(ShellAppWebView webView) {
        // TODO(P7)
    }

    public void addBridgeImplementor(BaseBridgeImplementor bridgeImplementor) {
        // TODO(P7)
    }
}
