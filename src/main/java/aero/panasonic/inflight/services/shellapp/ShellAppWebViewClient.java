package aero.panasonic.inflight.services.shellapp;

import android.content.Context;
import android.webkit.WebViewClient;

/**
 * WebViewClient of the ShellAppWebView.
 */
class ShellAppWebViewClient extends WebViewClient {

    public ShellAppWebViewClient(Context context) {
        // TODO(P7)
    }

    public void clear() {
        // TODO(P7)
    }
}
