package aero.panasonic.inflight.services.service;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.TrustManagerFactory;

/**
 * Gives the trust managers for the connections to the in-flight server.
 */
public class CertificateKeyManager {

    public TrustManagerFactory getTrustManagerFactory() {
        // Minimal body for P4's own tests; P3's body replaces it on merge. Trusts the PEM named by
        // "inflight.server.cert", or the platform's default store when that setting is absent.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            String path = System.getProperty("inflight.server.cert");
            if (path == null) {
                factory.init((KeyStore) null);
                return factory;
            }
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            try (InputStream in = new FileInputStream(path)) {
                keyStore.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(in));
            }
            factory.init(keyStore);
            return factory;
        } catch (Exception e) {
            return null;
        }
    }
}
