package aero.panasonic.inflight.services.service;

import com.android.volley.toolbox.HurlStack;

import javax.net.ssl.SSLSocketFactory;

/**
 * The HTTP stack of every Volley request queue.
 */
class HttpConnection extends HurlStack {

    HttpConnection(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        super(urlRewriter, sslSocketFactory);
        // TODO(P3)
    }
}
