/*
 * Every connection this stack opens gets the header from HttpAuthConnection.addAuthHeader before
 * Volley sends the request; the URL rewriter and the socket factory go to HurlStack unchanged.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.appauth.HttpAuthConnection;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLSocketFactory;

/**
 * The HTTP stack of every Volley request queue. Connections to the in-flight server carry the
 * airline's app-auth token as the "AT" header.
 */
class HttpConnection extends HurlStack {

    HttpConnection(UrlRewriter urlRewriter, SSLSocketFactory sslSocketFactory) {
        super(urlRewriter, sslSocketFactory);
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        HttpAuthConnection.addAuthHeader(connection);
        return connection;
    }
}
