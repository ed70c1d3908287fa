package aero.panasonic.inflight.services.shellapp;

import android.webkit.WebChromeClient;

/**
 * WebChromeClient of the ShellAppWebView. The portal needs no more than the default behaviour;
 * popups are opened through IfApiBridge rather than by new windows.
 */
class ShellAppWebChromeClient extends WebChromeClient {
}
