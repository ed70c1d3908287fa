/*
 * Single static helper through which the shell app reports events: every caller in the package
 * funnels its event name and bundle into one ACTION_SHELLAPP_EVENT local broadcast, which
 * ShellAppV1 listens to as well as the host app.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.InFlightIntentActions;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Sends ShellApp events to the host app.
 */
class ShellAppBroadcast {

    private static final String TAG = ShellAppBroadcast.class.getSimpleName();

    /**
     * Broadcasts the event locally with the action ACTION_SHELLAPP_EVENT. The intent carries the
     * event name under EVENT_NAME and the data under EVENT_DATA; a null data becomes an empty
     * bundle, so receivers always find one. Nothing is sent without a context.
     */
    static void sendShellAppEventUpdate(String eventName, Bundle data, Context context) {
        Log.v(TAG, "sendShellAppEventUpdate() event = " + eventName + ", data = " + data);
        if (null != context) {
            Intent intent = new Intent(InFlightIntentActions.ACTION_SHELLAPP_EVENT.getIntentAction());
            intent.putExtra(InFlightIntentExtras.EVENT_NAME.getKeyName(), eventName);
            intent.putExtra(InFlightIntentExtras.EVENT_DATA.getKeyName(), (null != data) ? data : new Bundle());
            // LocalBroadcastManager keeps the intent inside this process and delivers it to
            // receivers registered for the action, such as the one ShellAppV1 registers in
            // onCreate.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
