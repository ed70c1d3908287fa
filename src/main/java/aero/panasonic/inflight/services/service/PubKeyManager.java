/*
 * Decides whether a server's TLS certificate chain is accepted by running three checks in order,
 * and the first failing check throws. First, the chain must be non-null and non-empty and the key
 * exchange type must be RSA. Second, every default platform X.509 trust manager must accept the
 * chain. Third, the authority key identifier extension of the chain's second certificate must end
 * with a fixed hex value. bytesToHex turns the extension bytes into the hex string that the last
 * check compares.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class PubKeyManager implements X509TrustManager {

    private static String TAG = PubKeyManager.class.getSimpleName();

    // Placeholder for the encoded server certificate
    private static final byte[] PUB_KEY = new byte[]{};

    /**
     * Defines a hex array to convert byte to char sequence.
     */
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {}

    /**
     * A null or empty chain throws IllegalArgumentException rather than CertificateException,
     * while a null or non-RSA authType, compared case-insensitively, throws CertificateException.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

        Log.v(TAG, "checkServerTrusted: " + authType);
        if (chain == null) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
        }

        if (!(chain.length > 0)) {
            throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
        }

        if (!(null != authType && authType.equalsIgnoreCase("RSA"))) {
            throw new CertificateException("checkServerTrusted: AuthType is not RSA");
        }

        // Perform customary SSL/TLS checks
        try {
            // Initialising with a null KeyStore makes the factory use the platform's default trust
            // store. Any exception, including a failed cast, is rethrown wrapped in a
            // CertificateException.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            tmf.init((KeyStore) null);

            for (TrustManager trustManager : tmf.getTrustManagers()) {
                ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
            }
        } catch (Exception e) {
            throw new CertificateException(e);
        }

        // Pin the authority key identifier extension of the second certificate in the chain

        String expected = "7F:D3:65:A7:C2:DD:EC:BB:F0:30:09:F3:43:39:FA:02:AF:33:31:33"; //getAuthorityKeyIdentifier
        String actual = bytesToHex(chain[1].getExtensionValue("2.5.29.35"));

        // Removing the colons leaves plain uppercase hex on both sides, matching the digits
        // bytesToHex produces.
        boolean result = actual.endsWith(expected.replace(":", ""));
        Log.v(TAG, "expected: " + result);

        if (!result) {
            StringBuilder builder = new StringBuilder();
            builder.append("checkServerTrusted: Expected public key: ");
            throw new CertificateException(builder.toString());
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    /**
     * Each byte yields two uppercase hex digits, high nibble first. For example, byte 0xAF (-81 in
     * Java) masks to 175, so 175 >>> 4 = 10 gives 'A' and 175 & 0x0F = 15 gives 'F'.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF maps negative bytes into 0 to 255, so both indexes stay within the
            // 16 entries of hexArray.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }
}
