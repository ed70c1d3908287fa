/*
 * Builds the trust used for connections to the in-flight server. getTrustManagerFactory loads
 * every certificate in the PEM file named by a system property into a new in-memory key store, and
 * getSocketFactory wraps that trust in one shared TLS socket factory. Any failure to read the file
 * falls back to the platform's default trust rather than stopping connection setup. Only trust is
 * configured, and no client key is given.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Gives the trust managers for the connections to the in-flight server.
 */
public class CertificateKeyManager {

    private static final String TAG = CertificateKeyManager.class.getSimpleName();

    /**
     * Setting (system property) naming the PEM file of the in-flight server's certificate or CA.
     * Without it the platform's default trust applies.
     */
    public static final String SERVER_CERTIFICATE = "inflight.server.cert";

    /**
     * Built once per process, so later changes to the system property don't affect it.
     */
    private static SSLSocketFactory sSocketFactory = null;

    /**
     * The socket factory of the connections to the in-flight server that are made outside Volley,
     * with the trust of getTrustManagerFactory; made once.
     */
    public static synchronized SSLSocketFactory getSocketFactory() throws GeneralSecurityException {
        if (sSocketFactory == null) {
            SSLContext context = SSLContext.getInstance("TLS");
            // A null key manager array means no client certificate is presented, and a null
            // SecureRandom lets the provider pick its default.
            context.init(null, new CertificateKeyManager().getTrustManagerFactory().getTrustManagers(), null);
            sSocketFactory = context.getSocketFactory();
        }
        return sSocketFactory;
    }

    /**
     * Trusts the certificates of the file named by SERVER_CERTIFICATE, or the platform's
     * default authorities when the setting is absent or the file can't be read. Never null.
     */
    public TrustManagerFactory getTrustManagerFactory() {
        TrustManagerFactory tmf;
        try {
            tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        } catch (NoSuchAlgorithmException e) {
            // Only a missing default algorithm throws; every later failure is logged and absorbed.
            throw new IllegalStateException(e);
        }
        KeyStore keyStore = null;
        String path = System.getProperty(SERVER_CERTIFICATE);
        if (path != null && !path.isEmpty()) {
            try (InputStream in = new FileInputStream(path)) {
                keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null, null) creates an empty store, which must happen before entries can be
                // set.
                keyStore.load(null, null);
                int index = 0;
                // generateCertificates reads every certificate in the stream, so a chain file
                // yields entries inflight-server-0, inflight-server-1 and so on.
                for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                    keyStore.setCertificateEntry("inflight-server-" + index++, certificate);
                }
                Log.v(TAG, "trusting " + index + " certificate(s) of " + path);
            } catch (Exception e) {
                Log.e(TAG, "certificate " + path + " not loaded: " + e.getMessage());
                // Dropping a partly filled store means one bad certificate in the file leaves none
                // of it trusted, and the defaults apply.
                keyStore = null;
            }
        }
        try {
            // A null key store makes init use the platform's default trust store.
            tmf.init(keyStore);
        } catch (Exception e) {
            Log.e(TAG, "trust managers not set up: " + e.getMessage());
            try {
                tmf.init((KeyStore) null);
            } catch (Exception ignored) {
                // The default trust store failed as well; the factory stays as it is.
            }
        }
        return tmf;
    }
}
