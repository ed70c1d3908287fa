/*
 * Immutable value object that carries one portal call from the bridge interface to a bridge
 * implementor: the method name, positional JSON arguments, callback id and originating web view,
 * all fixed at construction.
 */
package aero.panasonic.inflight.services.shellapp;

import org.json.JSONArray;

/**
 * A call of the portal through the BridgeInterface: the function name, its arguments as a JSON
 * array, the callback id the page gave, and the web view the call came from (the bridges are
 * shared by every web view, so the caller travels with the call).
 */
class MethodCall {

    private final String mMethod;
    private final JSONArray mArgs;
    private final String mUId;
    private final ShellAppWebView mWebView;

    MethodCall(String method, JSONArray args, String uId, ShellAppWebView webView) {
        mMethod = method;
        mArgs = args;
        mUId = uId;
        mWebView = webView;
    }

    String getMethod() {
        return mMethod;
    }

    /**
     * The arguments in the order the function takes them; never null.
     */
    JSONArray getArgs() {
        return mArgs;
    }

    /**
     * The argument at index as text: a missing argument or JSON null gives null; an object or
     * array gives its JSON text.
     */
    String getString(int index) {
        // The isNull check is needed because optString turns JSON null into the text "null"; it is
        // also true past the end, so index 5 of a two-element array gives null.
        return mArgs.isNull(index) ? null : mArgs.optString(index);
    }

    /**
     * The id an asynchronous reply is returned under, through IJsCallbacks.onCallback.
     */
    String getUId() {
        return mUId;
    }

    ShellAppWebView getWebView() {
        return mWebView;
    }
}
