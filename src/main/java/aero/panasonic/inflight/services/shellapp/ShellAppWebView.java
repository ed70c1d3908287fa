/*
 * Hosts the web portal and links it to native code in both directions. initialise configures the
 * WebView, then assembles a BridgeInterface from IfApiBridge, IfApiAvodBridge and a per-view
 * IfApiPortalBridge and exposes it to page JavaScript under the name BridgeInterface. The bridges
 * call back through IJsCallbacks; onCallback and the two onDispatchEvent methods turn those calls
 * into javascript: URLs that invoke InFlight functions in the page. Setters for views, scale and
 * orientation delegate to the bridges and do nothing after clearBridge, which a portal exit
 * notification triggers.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightIntentExtras;
import aero.panasonic.inflight.services.utils.Log;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The WebView class to hold the WebViewClient, ChromeClient and JavaScriptBridge classes
 */
class ShellAppWebView extends WebView implements IJsCallbacks, GestureDetector.OnDoubleTapListener {
    private static final String TAG = ShellAppWebView.class.getSimpleName();
    private ShellAppWebChromeClient mChromeClient;
    private ShellAppWebViewClient mWebViewClient;
    private BridgeInterface mBridgeInterface;
    private IfApiBridge mIfApiBridge;
    private IfApiPortalBridge mIfApiPortalBridge;
    private IfApiAvodBridge mIfApiAvodBridge;
    private GestureDetector gestureDetector;
    private String mPortalUrl = "";
    /**
     * Identifier that close hands to the parent; null until setUIdandParent is called.
     */
    private String mUId = null;
    private Activity mActivity;
    private ShellAppWebView mParent;
    private boolean isGoingBack = false;
    private boolean mWaitForACK;
    private boolean mShouldWebViewHandleBack;
    private boolean mShouldWebViewHandleForward;
    private static final String MSG_EXIT = "ifapi.portal.exit";
    private static final String MSG_VERSION = "ifapi.portal.version";
    /**
     * Native event name, passed through EventMapper before it reaches the portal, both at
     * construction and on each onAppWakeUp.
     */
    private static String SYSTEM_V1_APP_WAKEUP = "inflight.app.wakeup";

    /**
     * Constructor used when created from code
     *
     * @param context
     */
    public ShellAppWebView(Context context) {
        super(context);
        // The cast requires an Activity; any other context throws ClassCastException before the
        // view is initialised.
        mActivity = (Activity) context;
        initialise();
    }

    /**
     * Construtor called when used as a layout element
     *
     * @param context
     * @param attrs
     */
    @SuppressWarnings("boxing")
    public ShellAppWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        initialise();
    }

    /**
     * Constructor with a default style
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ShellAppWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mActivity = (Activity) context;
        initialise();
    }

    /**
     * Deprecated Constructor with private browsing option
     *
     * @param context
     * @param attrs
     * @param defStyle
     * @param privateBrowsing
     */
    @SuppressWarnings("boxing")
    @Deprecated
    public ShellAppWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        // Unlike the other constructors, this one accepts a non-Activity context and leaves
        // mActivity null; the user-agent step in initialise then fails inside its try and only
        // prints the error.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        initialise();
    }

    /**
     * Initialise the class by creating the class members, installing the web implementations and setting up defaults
     */

    @SuppressLint("SetJavaScriptEnabled")
    private void initialise() {
        // Enable JavaScript in the WebView

        getSettings().setJavaScriptEnabled(true);

        getSettings();

        // For an SDK version such as "v1.10.2rc", the text after the first dot is "10.2rc" and
        // removing letters leaves "10.2"; with no dot, indexOf returns -1, so the whole string is
        // kept. Any failure leaves the default agent string unchanged.
        try {
            // Append our custom Agent String: the SDK version after its first dot with letters removed, and the app version
            getSettings().setUserAgentString(getSettings().getUserAgentString()
                                             + " InFlight/"
                                             + InFlight.getSDKVersion().substring(InFlight.getSDKVersion().indexOf(".",
                                                                                                                   0) + 1).replaceAll("[a-zA-Z]*", "").trim()
                                             + " ShellApp/"
                                             + mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Create chrome client

        mChromeClient = new ShellAppWebChromeClient();

        // Create web view client

        mWebViewClient = new ShellAppWebViewClient(getContext());

        setWebChromeClient(mChromeClient);
        // Both clients are instances owned by this view; clearBridge later drops these references.
        setWebViewClient(mWebViewClient);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setDomStorageEnabled(true);
        // Every new view starts with no history and an emptied cache, disk files included, because
        // the flag is true.
        clearHistory();
        clearCache(true);


        // Only turn on remote inspector for emulator builds

        if (InFlight.IS_EMULATOR_VERSION) {
            // The debugging switch is static, so it affects every WebView in the process, not just
            // this one.
            setWebContentDebugging(true);
        } else {
            setWebContentDebugging(false);
        }

        // Reset the scale

        setInitialScale(0);

        // If an initial portal url has been specified load it

        if (null != mPortalUrl && mPortalUrl.length() > 0) {
            loadUrl(mPortalUrl);
        }
        // Added for support in Webview for supporting downloads
        setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The view never saves downloads itself; the URL goes to whatever app handles
                // ACTION_VIEW, and if none does, startActivity throws ActivityNotFoundException.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivity(intent);
            }
        });

        //create the JavascriptInterface object
        mBridgeInterface = new BridgeInterface(this);

        //create the IfApi V1 bridge object
        mIfApiBridge = IfApiBridge.getInstance(mActivity);

        //add the IfApiBridge bridge implementor
        mBridgeInterface.addBridgeImplementor(mIfApiBridge);

        // add IfApi Portal ppints
        mIfApiPortalBridge = new IfApiPortalBridge(this, this.getContext());
        mBridgeInterface.addBridgeImplementor(mIfApiPortalBridge);

        // IfApiBridge and IfApiAvodBridge are obtained through getInstance rather than constructed
        // here, while the portal bridge is new for each view.
        mIfApiAvodBridge = IfApiAvodBridge.getInstance(this, mActivity);
        //add the IfApiAvodBridge bridge implementor
        mBridgeInterface.addBridgeImplementor(mIfApiAvodBridge);

        // add IfApi Portal ends
        //Add the BridgeInterface JavaScript interface which wraps the BridgeInterface object
        addJavascriptInterface(mBridgeInterface, "BridgeInterface");

        //Dispatch an app wakeup event to the Portal

        onDispatchEvent(SYSTEM_V1_APP_WAKEUP, new JSONObject());

    }

    /**
     * Calls the setWebContentsDebuggingEnabled method on the WebView to toggle debugging options of the WebView
     * <p/>
     * Must be called statically to support older versions of Android.
     * <p/>
     * This method was introduced in api level 19 (4.4 KitKat) and annotated as such
     *
     * @param enable true to enable debug mode or false to disable
     */
    @SuppressLint("NewApi")
    private void setWebContentDebugging(final boolean enable) {
        // On older platforms the call is skipped and debugging keeps its default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(enable);
        }
    }

    /**
     * Clears browsing state and resets the AVOD and IfApi bridges but keeps them attached, unlike
     * clearBridge, which releases them.
     */
    public void reset() {
        clearHistory();
        clearCache(true);
        if (null != mIfApiAvodBridge) {
            mIfApiAvodBridge.reset();
        }
        if (null != mIfApiBridge) {
            mIfApiBridge.reset();
        }
    }



    /**
     * Method called from mIfApiBridge implementor when a client call completes
     * <p/>
     * Provides a callback to java webpages that have registered for a specific client api call
     * <p/>
     * Calls InFlight.SDK.V1.AppBridge.callback with the uId and the payload string.
     *
     * @param uId     that was given to client when client call was made
     * @param payload json encoded argument object returned from client call
     */
    @Override
    public void onCallback(final String uId, final String payload) {

        // Both values are JSON-quoted so quotes inside them cannot break the script, and a null
        // becomes the text "null". For uId 7 and payload {"a":1} the page runs
        // InFlight.SDK.V1.AppBridge.callback("7", "{\"a\":1}"), so the payload arrives as a string
        // the page must parse.
        Log.i(TAG, "onCallback received : " + uId + " : " + payload);

        // Directly execute java script call back
        loadUrl("javascript:InFlight.SDK.V1.AppBridge.callback(" + JSONObject.quote(String.valueOf(uId)) + ", "
                + JSONObject.quote(String.valueOf(payload)) + ");");
    }

    /**
     * Method called from mIfApiBridge implementor when a client event needs to be dispatched also include playerId
     * <p>
     * Provides real time responses to callbacks that have been registered for a given event.
     *
     * @param playerId  id of the player the event belongs to
     * @param eventName native event name
     * @param data      json event data
     */
    @SuppressWarnings("boxing")
    @Override
    public void onDispatchEvent(final String playerId, final String eventName, final JSONObject data) {
        // Null data is sent as {}. The event object is built by concatenation with dataString
        // inserted raw and is then quoted as a whole, so the page receives a string: player p1,
        // mapped name play and empty data give window.InFlight.AVOD.dispatchEvent("p1",
        // "{\"type\":\"play\",\"data\":{}}").
        Log.i(TAG, "onDispatchEvent received : " + playerId + " : " + eventName + " : " + data);
        String dataString = "{}";

        if (data != null) {
            // if required future event data can be added here
            dataString = data.toString();
        } else {
            Log.w(TAG, "warning extra data was null on dispatch event");
        }

        // Map the native event name to the event name used by the portal
        String jsEventName = EventMapper.getMappedJSEvent(eventName);

        Log.v(TAG, "Event getting dispatched after mapping is :" + jsEventName);

        //Dispatch event to Portal
        String eventJson = "{\"type\":" + JSONObject.quote(String.valueOf(jsEventName))
                + ",\"data\":" + dataString + "}";
        String loadingUrl = "javascript:window.InFlight.AVOD.dispatchEvent(" + JSONObject.quote(String.valueOf(playerId))
                + ", " + JSONObject.quote(eventJson) + ");";
        Log.i(TAG, "loadingUrl:" + loadingUrl);
        loadUrl(loadingUrl);
    }

    /**
     * Method called from mIfApiBridge implementor when a client event needs to be dispatched
     * <p/>
     * Provides real time responses to callbacks that have been registered for a given event.
     *
     * @param eventName native event name
     * @param data      json event data
     */
    @SuppressWarnings("boxing")
    @Override
    public void onDispatchEvent(final String eventName, final JSONObject data) {

        // Uses the same encoding as the player variant, but calls window.InFlight.dispatchEvent
        // with the quoted event name as its first argument in place of a player id.
        Log.i(TAG, "onDispatchEvent received : " + eventName + " : " + data);
        String dataString = "{}";

        if (data != null) {
            // if required future event data can be added here
            dataString = data.toString();
        } else {
            Log.w(TAG, "warning extra data was null on dispatch event");
        }

        // Map the native event name to the event name used by the portal
        String jsEventName = EventMapper.getMappedJSEvent(eventName);

        Log.v(TAG, "Event getting dispatched after mapping is :" + jsEventName);

        //Dispatch event to Portal
        String quotedEventName = JSONObject.quote(String.valueOf(jsEventName));
        String eventJson = "{\"type\":" + quotedEventName + ",\"data\":" + dataString + "}";
        String loadingUrl = "javascript:window.InFlight.dispatchEvent(" + quotedEventName
                + ", " + JSONObject.quote(eventJson) + ");";
        Log.i(TAG, "loadingUrl:" + loadingUrl);
        loadUrl(loadingUrl);
    }

    public void setMediaViewGroup(ViewGroup mediaViewGroup) {
        // The bridge is null after clearBridge, so these delegating methods quietly do nothing
        // once the portal has exited.
        if (null != mIfApiAvodBridge) {
            mIfApiAvodBridge.setMediaViewGroup(mediaViewGroup);
        }
    }

    public void setPopupViewGroup(ViewGroup popupViewGroup) {
        if (null != mIfApiBridge) {
            mIfApiBridge.setPopupViewGroup(popupViewGroup);
        }

    }

    public void scaleMediaView(float newScale) {
        Log.w(TAG, "Webview Scale changed. New scale facetor is :" + newScale);
        if (null != mIfApiAvodBridge) {
            mIfApiAvodBridge.scaleMediaView(newScale);
        }

    }

    /**
     * Marks this view as a child of parent; close later reports to that parent under aUId.
     */
    public void setUIdandParent(final String aUId, final ShellAppWebView parent) {
        mUId = aUId;
        mParent = parent;
    }

    public String getViewUId() {
        return mUId;
    }

    public ShellAppWebView getWebViewParent() {
        return mParent;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        // Returning false leaves each tap unconsumed, so normal WebView touch handling continues.
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    public void checkOrientation() {
        if (null != mIfApiAvodBridge) {
            mIfApiAvodBridge.orientationChange();
        }
    }

    public void close() {
        // Posting moves the work onto the view's UI thread, where the parent's loadUrl has to run;
        // the parent's page receives its callback for mUId with an empty payload, and with no
        // parent nothing is sent.
        post(new Runnable() {

            @Override
            public void run() {
                if (mParent != null) {
                    mParent.onCallback(mUId, "");
                }
            }
        });
    }

    /**
     * Load a new url within the WebView
     *
     * @param url
     * @see android.webkit.WebView#loadUrl(java.lang.String)
     */
    @Override
    public void loadHyperlinkUrl(String url) {

        Log.v(TAG, "Webview loadHyperlinkUrl() called: " + url);

        //Calling loadUrl to laod the hyperlinked url opened from the Portal

        if (null != url) {
            // A null URL is ignored rather than passed to loadUrl.
            loadUrl(url);
        }
    }

    /**
     * IJSCallbacks methods
     */
    @Override
    public void onAppWakeUp() {
        onDispatchEvent(SYSTEM_V1_APP_WAKEUP, new JSONObject());

    }

    public void onDestroyView() {

    }

    protected void setWaitForPortalACK(boolean waitForACK) {
        // Only stored here; getWaitForPortalACK reads it back and logs the value.
        mWaitForACK = waitForACK;
    }

    protected boolean getWaitForPortalACK() {
        Log.i(TAG, "Portal ACK.." + mWaitForACK);
        return mWaitForACK;
    }

    public void setVideoFullScreenMode(VideoFullScreenOrientationMode orientationMode) {
        if (null != mIfApiAvodBridge) {
            mIfApiAvodBridge.setVideoFullScreenMode(orientationMode);
        }
    }

    protected void clearBridge() {
        // Destroys the bridges and clears the clients, then drops every reference so that later
        // delegating calls see null and skip; an exception part-way through is logged and leaves
        // the remaining references set.
        try {
            if (null != mIfApiAvodBridge) {
                mIfApiAvodBridge.destroy();
            }
            if(null != mIfApiBridge){
                mIfApiBridge.destroy();
            }
            if (null != mWebViewClient) {
                mWebViewClient.clear();
            }
            if (null != mIfApiPortalBridge) {
                mIfApiPortalBridge.clear();
            }

            mChromeClient = null;
            mWebViewClient = null;
            mBridgeInterface = null;
            mIfApiAvodBridge = null;
            mIfApiBridge = null;
            mIfApiPortalBridge = null;
        } catch (Exception e) {
            Log.e(TAG, "Error while clearing bridge. " + e.getMessage());
        }
    }

    protected boolean webviewGoBack() {
        // Returns true only when there was history to go back to, so the caller can fall back to
        // its own back handling otherwise.
        boolean consumed = false;
        if (canGoBack()) {
            goBack();
            consumed = true;
        }
        return consumed;
    }

    protected boolean webviewGoForward() {
        // Returns true only when a forward step existed and was taken.
        boolean consumed = false;
        if (canGoForward()) {
            goForward();
            consumed = true;
        }
        return consumed;
    }

    public void sendPortalNotification(String message, String value) {

        // Messages are matched case-insensitively against the two InFlightIntentExtras keys; any
        // other message is ignored, and a null message throws NullPointerException.
        if (message.equalsIgnoreCase(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_MESSAGE_VERSION.getKeyName())) {
            Log.i("PORTAL", "PORTAL_VERSION: value: " + value);
            // The version value goes to Log unchanged, with no parsing or checking.
            Log.setPortalVersion(value);

        } else if (message.equalsIgnoreCase(InFlightIntentExtras.EVENT_DATA_SHELLAPP_PORTAL_NOTIFICATION_MESSAGE_EXIT.getKeyName())) {
            Log.i("PORTAL", "PORTAL_EXIT: value: " + value);
            //Reset Cache and history on portal exit

            Handler handler = new Handler(Looper.getMainLooper() );
            // Cache and history are cleared on the main looper because WebView methods must run on
            // the UI thread, while clearBridge below runs at once on the calling thread, so the
            // bridges are released before this runnable runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    clearCache(true);    // Clear cache
                    clearHistory(); // Clear History
                }
            });

            //Release the bridges on portal exit
            clearBridge();
        }

    }

    protected void setWebViewShouldHandleBack(boolean shouldWebViewHandleBack) {
        // Only stored here; the getters below return these flags to callers deciding whether back
        // or forward navigation goes to the WebView.
        mShouldWebViewHandleBack = shouldWebViewHandleBack;
    }

    protected void setWebViewShouldHandleForward(boolean shouldWebViewHandleForward) {
        mShouldWebViewHandleForward = shouldWebViewHandleForward;
    }

    protected boolean getWebViewShouldHandleBack() {

        return mShouldWebViewHandleBack;
    }

    protected boolean getWebViewShouldHandleForward() {

        return mShouldWebViewHandleForward;
    }

}
