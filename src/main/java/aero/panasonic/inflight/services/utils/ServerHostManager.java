/*
 * Singleton that picks the host name for the onboard air server. All three host names come from
 * system properties, with built-in fallbacks. getAirServerHostName returns the resolved name once
 * a background lookup has set it. Until then, it starts a lookup and returns the air fallback.
 * LongOperation resolves the portal host and probes it over HTTPS, storing the portal host on
 * success and the air host otherwise; onConnectionReset runs that lookup again.
 */
package aero.panasonic.inflight.services.utils;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class ServerHostManager {

    private static final String TAG = ServerHostManager.class.getSimpleName();

    /**
     * Read once when the class loads, so later changes to the property have no effect.
     */
    private static final String SERVICE_INFLIGHT_PANASONIC_AERO = System.getProperty("inflight.portal.host", "onboard-portal.example");
    private static final String AIR_SERVER_HOST_NAME = System.getProperty("inflight.air.host", "cabin-api.example");
    private static final String GRND_SERVER_HOST_NAME = System.getProperty("inflight.ground.host", "ground-dev.example");
    private static ServerHostManager instance;
    /**
     * An empty value means no lookup has finished yet.
     */
    private String mAirServerHostName = "";

    private ServerHostManager() {
    }

    public static synchronized ServerHostManager getInstance() {
        if (instance == null) {
            instance = new ServerHostManager();
        }
        return instance;
    }

    @NonNull
    public String getAirServerHostName() {
        String hostname;
        if (mAirServerHostName != null && !mAirServerHostName.equals("")) {
            hostname = mAirServerHostName;
        } else {
            hostname = lookupServerHostName();
            // The lookup only starts the background task; this call returns AIR_SERVER_HOST_NAME
            // even if the lookup later picks the portal host.
            hostname = AIR_SERVER_HOST_NAME;
        }
        return hostname;
    }

    public String getGrndServerHostName() {
        return GRND_SERVER_HOST_NAME;
    }

    public List<String> getHostCandidates() {
        // Ground host first, then air, then portal.
        return Arrays.asList(GRND_SERVER_HOST_NAME, AIR_SERVER_HOST_NAME, SERVICE_INFLIGHT_PANASONIC_AERO);
    }

    public void onConnectionReset() {
        lookupServerHostName();
    }

    private LongOperation longOperation;

    /**
     * A non-null longOperation means a lookup is running, so repeated calls do not start a second
     * one; the value returned may still be empty right after the start.
     */
    private String lookupServerHostName() {
        if (longOperation == null) {
            longOperation = new LongOperation();
            longOperation.execute("");
        }
        Log.w(TAG, "return " + mAirServerHostName);
        return mAirServerHostName;
    }

    private class LongOperation extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... params) {
            Log.w(TAG, "doInBackground()");
            try {
                // Throws UnknownHostException when the name does not resolve; checkHost catches
                // its own IOExceptions.
                InetAddress inetAddress = InetAddress.getByName(SERVICE_INFLIGHT_PANASONIC_AERO);

                if (inetAddress != null && checkHost(SERVICE_INFLIGHT_PANASONIC_AERO)) {
                    //Inetaddress server available
                    Log.w(TAG, "use " + SERVICE_INFLIGHT_PANASONIC_AERO + " as the host");
                    mAirServerHostName = SERVICE_INFLIGHT_PANASONIC_AERO;
                } else {
                    Log.w(TAG, "unable to find server: " + SERVICE_INFLIGHT_PANASONIC_AERO);
                    Log.w(TAG, "use " + AIR_SERVER_HOST_NAME + " to instead.");
                    mAirServerHostName = AIR_SERVER_HOST_NAME;
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
                Log.w(TAG, "unable to find server: " + SERVICE_INFLIGHT_PANASONIC_AERO);
                Log.w(TAG, "use " + AIR_SERVER_HOST_NAME + " to instead.");
                mAirServerHostName = AIR_SERVER_HOST_NAME;
            }
            return mAirServerHostName;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // Clearing the field lets the next lookupServerHostName call start a new task.
            longOperation = null;
        }

    }

    /**
     * Any HTTP response, such as a 404, counts as reachable; false comes only from an exception
     * while connecting or reading the status.
     */
    private boolean checkHost(String hostName) {
        Log.v(TAG, "checkHost() ");
        String https_url = "https://" + hostName + "/inflight";
        try {
            URL url = new URL(https_url);
            HttpsURLConnection con = (HttpsURLConnection) url.openConnection();
            Log.v(TAG, "statusCode = " + con.getResponseCode());
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
