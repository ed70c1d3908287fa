/*
 * Holds one airline key for the process and attaches it to outgoing HTTP connections.
 * setAirlineKey stores it and getAuthToken wraps it. addAuthHeader adds it as a header only when
 * the connection's authority matches the air or ground host from ServerHostManager. The key is
 * empty until set, and an empty key means no header is sent.
 */
package aero.panasonic.inflight.services.appauth;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServerHostManager;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Process-wide singleton holding the airline's application key, which authenticates the requests
 * to the on-board and the ground server as the "AT" header.
 */
public class HttpAuthConnection {
    private static final String TAG = HttpAuthConnection.class.getSimpleName();

    /**
     * Created lazily under the class lock in getInstance; the private constructor makes this the
     * only instance.
     */
    private static HttpAuthConnection instance;
    /**
     * Never null: setAirlineKey turns a null argument into the empty string, which addAuthHeader
     * treats as no key.
     */
    private String mAirlineKey = "";

    private HttpAuthConnection() {
    }

    public static synchronized HttpAuthConnection getInstance() {
        if (instance == null) {
            instance = new HttpAuthConnection();
        }
        return instance;
    }

    public void setAirlineKey(Context context, String airlineKey) {
        Log.v(TAG, "setAirlineKey()");
        mAirlineKey = airlineKey == null ? "" : airlineKey;
    }

    /**
     * The key goes to the air and the ground server alike, so the mode of a request changes nothing
     * here.
     */
    public void setGroundMode(boolean groundMode) {
    }

    /**
     * Builds a new token holding the key as it is now; a later setAirlineKey leaves tokens already
     * handed out unchanged.
     */
    public AuthToken getAuthToken() {
        return new AuthToken(mAirlineKey);
    }

    /**
     * @return true when the URL goes to either in-flight server host, the air or the ground one
     */
    public static boolean checkUrl(URL url) {
        ServerHostManager hosts = ServerHostManager.getInstance();
        // getAuthority includes any explicit port, so "host:8080" matches only if the name from
        // ServerHostManager carries the same port. Case is ignored, and a null URL gives false.
        return url != null && (hosts.getAirServerHostName().equalsIgnoreCase(url.getAuthority())
                || hosts.getGrndServerHostName().equalsIgnoreCase(url.getAuthority()));
    }

    /**
     * Adds the token as the "AT" header to a connection to an in-flight server host; only a
     * non-empty token is sent.
     */
    public static void addAuthHeader(HttpURLConnection connection) {
        // Connections to any other host never get the header.
        if (checkUrl(connection.getURL())) {
            AuthToken authToken = getInstance().getAuthToken();
            if (!"".equals(authToken.getToken())) {
                connection.addRequestProperty("AT", authToken.getToken());
            }
        }
    }

    public static class AuthToken {
        private final String mToken;

        AuthToken(String token) {
            mToken = token;
        }

        public String getToken() {
            return mToken;
        }
    }
}
