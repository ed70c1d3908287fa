package aero.panasonic.inflight.services.appauth;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServerHostManager;

import android.content.Context;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Process-wide singleton holding the airline's application key, which authenticates the requests
 * to the on-board (or, in ground mode, the ground) server as the "AT" header.
 */
public class HttpAuthConnection {
    private static final String TAG = HttpAuthConnection.class.getSimpleName();

    private static HttpAuthConnection instance;
    private String mAirlineKey = "";
    private boolean mGroundMode = false;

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

    public void setGroundMode(boolean groundMode) {
        mGroundMode = groundMode;
    }

    public AuthToken getAuthToken() {
        return new AuthToken(mAirlineKey);
    }

    /**
     * @return true when the URL goes to the server of the current mode, the only one the key is for
     */
    public static boolean checkUrl(URL url) {
        ServerHostManager hosts = ServerHostManager.getInstance();
        String host = getInstance().mGroundMode ? hosts.getGrndServerHostName() : hosts.getAirServerHostName();
        return url != null && host.equalsIgnoreCase(url.getAuthority());
    }

    /**
     * Adds the token as the "AT" header to a connection to the server of the current mode; only a
     * non-empty token is sent.
     */
    public static void addAuthHeader(HttpURLConnection connection) {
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
