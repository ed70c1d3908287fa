package aero.panasonic.inflight.services.shellapp;

import android.webkit.WebChromeClient;

/**
 * WebChromeClient of the ShellAppWebView.
 */
class ShellAppWebChromeClient extends WebChromeClient {
    // TODO(P7)
}
