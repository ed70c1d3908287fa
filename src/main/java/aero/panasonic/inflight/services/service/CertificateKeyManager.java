package aero.panasonic.inflight.services.service;

import javax.net.ssl.TrustManagerFactory;

/**
 * Gives the trust managers for the connections to the in-flight server.
 */
class CertificateKeyManager {

    TrustManagerFactory getTrustManagerFactory() {
        // TODO(P3)
        return null;
    }
}
