package aero.panasonic.inflight.services.shellapp;

import android.content.Context;
import android.os.Bundle;

/**
 * Sends ShellApp events to the host app.
 */
class ShellAppBroadcast {

    /**
     * Broadcasts the event locally with the action ACTION_SHELLAPP_EVENT.
     */
    static void sendShellAppEventUpdate(String eventName, Bundle data, Context context) {
        // TODO(P7)
    }
}
