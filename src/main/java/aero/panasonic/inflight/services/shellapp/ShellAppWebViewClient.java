/*
 * Maps WebView page callbacks onto ShellApp loading broadcasts and forwards zoom changes to the
 * media view. One mLoadingError flag decides whether onPageFinished reports completion: it is
 * reset at each page start and set on a main-frame error. So a failed page yields STARTED, then
 * ERROR, and never COMPLETE.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the ShellAppWebView. The loading of each page of the portal is told to the
 * host app as PORTAL_LOADING_STARTED, then PORTAL_LOADING_COMPLETE or, when the main frame fails,
 * PORTAL_LOADING_ERROR; a page that failed is not reported complete when it finishes. A popup's
 * web view (one with a parent web view) loads on its own and tells nothing.
 */
class ShellAppWebViewClient extends WebViewClient {

    private static final String TAG = ShellAppWebViewClient.class.getSimpleName();

    private Context mContext;
    private boolean mLoadingError;

    public ShellAppWebViewClient(Context context) {
        mContext = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.v(TAG, "onPageStarted(): " + url);
        // Reset for each page, so an error on the previous page does not hide the completion of
        // this one.
        mLoadingError = false;
        sendLoadingEvent(view, ShellAppV1Events.PORTAL_LOADING_STARTED);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.v(TAG, "onPageFinished(): " + url + ", error: " + mLoadingError);
        if (!mLoadingError) {
            sendLoadingEvent(view, ShellAppV1Events.PORTAL_LOADING_COMPLETE);
        }
    }

    /**
     * Called for errors of the main frame only: on API 23 and later the default
     * onReceivedError(WebView, WebResourceRequest, WebResourceError) forwards only those here.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e(TAG, "onReceivedError(): " + errorCode + " " + description + " " + failingUrl);
        mLoadingError = true;
        sendLoadingEvent(view, ShellAppV1Events.PORTAL_LOADING_ERROR);
    }

    private void sendLoadingEvent(WebView view, ShellAppV1Events event) {
        // Only a web view without a parent, the portal itself, broadcasts; popup web views stay
        // silent.
        if (null == ((ShellAppWebView) view).getWebViewParent()) {
            // Sends null data, which ShellAppBroadcast turns into an empty bundle; after clear(),
            // the null context makes this send nothing.
            ShellAppBroadcast.sendShellAppEventUpdate(event.toString(), null, mContext);
        }
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        if (view instanceof ShellAppWebView) {
            ((ShellAppWebView) view).scaleMediaView(newScale);
        }
    }

    /**
     * Releases the context; no events are sent afterwards.
     */
    public void clear() {
        mContext = null;
    }
}
