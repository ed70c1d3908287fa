package aero.panasonic.inflight.services.shellapp;

/**
 * A call of the portal through the BridgeInterface.
 */
class MethodCall {
    // TODO(P7)
}
