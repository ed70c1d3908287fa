/*
 * Turns the portal's single bridged function into local ShellApp broadcasts for the host app. call
 * reads the message and value from the MethodCall, refuses calls without a message, and posts
 * sendNotification to the given handler. So every broadcast and web view call runs on that
 * handler's thread, after call has already returned null. sendNotification picks one of three
 * event shapes by the message. clear() drops the web view and context, so later notifications find
 * null references.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

/**
 * The bridge for the notifications of the portal (version, exit, loading...).
 * <p>
 * sendPortalNotification(message, value) becomes an ACTION_SHELLAPP_EVENT for the host app:
 * <ul>
 * <li>"ifapi.portal.version": PORTAL_VERSION with the value under VERSION, and the version is
 * logged;</li>
 * <li>"ifapi.portal.exit": PORTAL_EXIT, then the web view clears its cache, history and bridges;</li>
 * <li>any other message (PORTAL_LOADING_STARTED, PORTAL_LOADING_COMPLETE, PORTAL_LOADING_ERROR,
 * PORTAL_NOTIFICATION, "app.open_browser"...): the message is the event name and the value goes
 * under "value".</li>
 * </ul>
 * The work runs on the handler's (main) thread, since the exit tears down views and players.
 */
class IfApiPortalBridge extends BaseBridgeImplementor {

    private static final String TAG = IfApiPortalBridge.class.getSimpleName();
    private static final String EVENT_DATA_VALUE = "value";

    private ShellAppWebView mWebView;
    private Context mContext;

    public IfApiPortalBridge(ShellAppWebView webView, Context context) {
        mWebView = webView;
        mContext = context;
        // The only function name this bridge lists; its arguments are read by position, message
        // first and value second.
        mMethods = new String[]{"sendPortalNotification"};
    }

    @Override
    protected String call(MethodCall methodCall, Handler handler) {
        final String message = methodCall.getString(0);
        final String value = methodCall.getString(1);
        Log.i(TAG, "Portal notification: " + message + ", value: " + value);
        // A null message would make the equalsIgnoreCase checks in sendNotification throw, so it
        // is refused here; a null value is passed on as it is.
        if (message == null) {
            Log.e(TAG, "Portal notification without a message");
            return null;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendNotification(message, value);
            }
        });
        return null;
    }

    private void sendNotification(String message, String value) {
        // The local copies keep the same context and web view for the whole method, even if
        // clear() nulls the fields part way through, as the exit handling does.
        Context context = mContext;
        ShellAppWebView webView = mWebView;
        Bundle data = new Bundle();
        // Version and exit are matched ignoring case, while any other message is broadcast with
        // its exact text as the event name; for example, message "PORTAL_LOADING_COMPLETE" with a
        // null value sends that event with a bundle holding null under "value".
        if (message.equalsIgnoreCase(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_MESSAGE_VERSION.getKeyName())) {
            data.putString(InFlightIntentExtras.VERSION.getKeyName(), value);
            ShellAppBroadcast.sendShellAppEventUpdate(ShellAppV1Events.PORTAL_VERSION.toString(), data, context);
            if (null != webView) {
                webView.sendPortalNotification(message, value);
            }
        } else if (message.equalsIgnoreCase(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_MESSAGE_EXIT.getKeyName())) {
            // Broadcast first: the web view's exit handling clears this bridge.
            ShellAppBroadcast.sendShellAppEventUpdate(ShellAppV1Events.PORTAL_EXIT.toString(), data, context);
            if (null != webView) {
                webView.sendPortalNotification(message, value);
            }
        } else {
            data.putString(EVENT_DATA_VALUE, value);
            ShellAppBroadcast.sendShellAppEventUpdate(message, data, context);
        }
    }

    public void clear() {
        mWebView = null;
        mContext = null;
    }
}
