package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.service.CertificateKeyManager;
import aero.panasonic.inflight.services.utils.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

class HTTPConnection {

    private static final String TAG = HTTPConnection.class.getSimpleName();

    /**
     * Returns the joined response lines on HTTP 200. It returns null on a malformed URL, a null
     * connection, any other status, or after all attempts throw; non-200 responses and malformed
     * URLs are not retried.
     */
    protected static String sendMediaManagerRequest(String requestURL, String RequestMessage) {
        RetryConnection retry = new RetryConnection();
        String ResponseMessage = null;

        while(retry.shouldRetry())
        {
            if (!requestURL.startsWith("http://"))
            {
                Log.d(TAG,"Non-Emulator Version");
                HttpsURLConnection httpConn = null;
                URL url;

                try {
                    url = new URL(requestURL);
                } catch (MalformedURLException e) {
                    Log.exception(e);
                    return null;
                }

                Log.v(TAG, "sendMediaManagerRequest");

                try {
                    httpConn = (HttpsURLConnection) url.openConnection();

                    if(httpConn == null)
                    {
                        return null;
                    }
                    httpConn.setSSLSocketFactory(CertificateKeyManager.getSocketFactory());

                    // Waits up to 5 s to connect and 30 s per read before throwing, and a throw
                    // counts as a failed attempt.
                    httpConn.setReadTimeout(30000);
                    httpConn.setUseCaches(false);
                    httpConn.setConnectTimeout(5000);

                    // An empty message sends no body, so output is never enabled for that request.
                    if (!RequestMessage.contentEquals(""))
                    {
                        httpConn.setDoOutput(true);
                        // Fixed-length streaming needs the UTF-8 byte count, not the character
                        // count: "é=1" is 3 characters but 4 bytes.
                        httpConn.setFixedLengthStreamingMode(RequestMessage.getBytes("UTF-8").length);
                        httpConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");  

                        OutputStreamWriter HTTPConnReqWriter = new OutputStreamWriter(httpConn.getOutputStream(),"UTF-8"); 
                        HTTPConnReqWriter.write(RequestMessage);
                        HTTPConnReqWriter.flush();
                        // The body must be fully written and closed before the response code is
                        // read.
                        HTTPConnReqWriter.close();
                    }                
                    Log.d(TAG,"Request URL ... "+ requestURL+RequestMessage);
                    httpConn.connect();

                    int httpStatus = httpConn.getResponseCode();
                    if(httpStatus == HttpURLConnection.HTTP_OK)
                    {
                        Log.d(TAG,"Response Code ... " + httpStatus);
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                        String inputLine;
                        StringBuffer httpResponse = new StringBuffer();

                        // readLine drops line terminators and none are re-added, so a body "a\nb"
                        // comes back as "ab".
                        while ((inputLine = in.readLine()) != null) {
                            httpResponse.append(inputLine);
                        }
                        in.close();

                        if (httpConn != null) {
                            httpConn.disconnect();
                            httpConn = null;
                        }
                        Log.d(TAG,"URL Content... " + httpResponse.toString());
                        ResponseMessage = httpResponse.toString();
                    }
                    else
                    {
                        Log.v(TAG,"ResponseCode "+httpStatus);
                        if (httpConn != null) {
                            httpConn.disconnect();
                            httpConn = null;
                        }
                    }
                    // Reached after any completed exchange, so a non-200 status returns null here
                    // without another attempt.
                    return ResponseMessage;
                } 
                catch (Exception e) 
                {
                    Log.exception(e);
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                }
            }
            else
            {
                HttpURLConnection httpConn = null;
                Log.v(TAG,"Emulator Version");
                URL url;
                try {
                    url = new URL(requestURL);
                } catch (MalformedURLException e) {
                    Log.exception(e);
                    return null;
                }

                Log.v(TAG, "sendMediaManagerRequest");

                try {
                    httpConn = (HttpURLConnection) url.openConnection();

                    if(httpConn == null)
                    {
                        return null;
                    }

                    // This branch sets only the 30 s read timeout and no connect timeout.
                    httpConn.setReadTimeout(30000);
                    httpConn.setUseCaches(false);
                    // The "AT" header is added only when HttpAuthConnection accepts this URL, an
                    // instance exists and its token is non-null and non-empty.
                    if (HttpAuthConnection.checkUrl(httpConn.getURL()) && (HttpAuthConnection.getInstance() != null)) {
                        HttpAuthConnection.AuthToken authToken = HttpAuthConnection.getInstance().getAuthToken();

                        if(authToken != null && ! "".equals(authToken.getToken())) {
                            httpConn.addRequestProperty("AT", authToken.getToken());
                        }

                    }

                    if (!RequestMessage.contentEquals(""))
                    {
                        httpConn.setDoOutput(true);
                        httpConn.setFixedLengthStreamingMode(RequestMessage.getBytes("UTF-8").length);
                        httpConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");  

                        OutputStreamWriter HTTPConnReqWriter = new OutputStreamWriter(httpConn.getOutputStream(),"UTF-8"); 
                        HTTPConnReqWriter.write(RequestMessage);
                        HTTPConnReqWriter.flush();
                        HTTPConnReqWriter.close();
                    }

                    Log.d(TAG,"Request URL ... "+ requestURL+RequestMessage);

                    int httpStatus = httpConn.getResponseCode();
                    if(httpStatus == HttpURLConnection.HTTP_OK)
                    {
                        Log.d(TAG,"Response Code ... " + httpStatus);
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
                        String inputLine;
                        StringBuffer httpResponse = new StringBuffer();

                        while ((inputLine = in.readLine()) != null) {
                            httpResponse.append(inputLine);
                        }
                        in.close();

                        if (httpConn != null) {
                            httpConn.disconnect();
                            httpConn = null;
                        }
                        Log.d(TAG,"URL Content... " + httpResponse.toString());
                        ResponseMessage = httpResponse.toString();
                    }
                    else
                    {
                        Log.d(TAG,"ResponseCode "+httpStatus);
                        if (httpConn != null) {
                            httpConn.disconnect();
                        }
                    }
                    return ResponseMessage;
                } 
                catch (Exception e) 
                {
                    Log.exception(e);
                    if (httpConn != null) {
                        httpConn.disconnect();
                    }
                }

            }

            // only reached after an exception; retries are limited by RetryConnection
            try {
                Log.v(TAG, "Retrying ");
                // With the default 3 tries, failures 1 and 2 each wait 2000 ms. Failure 3 drops
                // the count to 0 and throws; that throw is only logged and the loop ends, so there
                // are at most 3 attempts and about 4 s of waiting.
                retry.errorOccured();

            } catch (Exception e) {
                Log.exception(e);
            }
        }
        // Only reached once tries are used up, when ResponseMessage is still null.
        return ResponseMessage;
    }


    /**
     * Per-call retry counter: each sendMediaManagerRequest call creates a new instance, so no
     * retry state is shared between requests.
     */
    private static class RetryConnection {

        public static final int DEFAULT_RETRIES = 3;
        public static final long DEFAULT_WAIT_TIME_IN_MILLI = 2000;
        private int numberOfRetries = DEFAULT_RETRIES;
        private int numberOfTriesLeft = DEFAULT_RETRIES;
        private long timeToWait = DEFAULT_WAIT_TIME_IN_MILLI;

        public RetryConnection(int noOfRetries, long nTimeToWait) {
            this.numberOfRetries = noOfRetries;
            this.numberOfTriesLeft = noOfRetries;
            this.timeToWait = nTimeToWait;
        }

        public RetryConnection() {
            this(DEFAULT_RETRIES, DEFAULT_WAIT_TIME_IN_MILLI);
        }

        public boolean shouldRetry() {
            return numberOfTriesLeft > 0;
        }

        /**
         * Decrements first and throws once no tries remain, so the last failure neither sleeps nor
         * allows another loop pass.
         */
        public void errorOccured() throws Exception {
            numberOfTriesLeft--;
            if (!shouldRetry()) {
                throw new Exception("Retry Failed: Total " + numberOfRetries
                        + " attempts made at interval "
                        + getTimeToWait() + "ms");
            }
            waitUntilNextTry();
        }

        private long getTimeToWait() {
            return timeToWait;
        }

        /**
         * An interrupt ends the wait early and is swallowed, so the next attempt starts sooner;
         * Thread.sleep clears the interrupt status when it throws.
         */
        private void waitUntilNextTry() {
            try {
                Thread.sleep(getTimeToWait());
            } catch (InterruptedException ignored) {
            }
        }
    }

}
