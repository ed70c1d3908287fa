/*
 * Supplies the raw AES key bytes that InFlightCipher uses in both directions. getKey hands out the
 * static array itself, so any write to the returned array changes the key for every later caller.
 */
package aero.panasonic.inflight.services.security;

import javax.crypto.SecretKey;

public class KeyManager {
    private static final String TAG = KeyManager.class.getSimpleName();
    private static SecretKey SECRET_KEY;
    // Placeholder 128-bit AES key
    private static byte[] KEY = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    private static final String KEY_GENERATOR_ALGORITHM = "AES";
    private static final String SECURE_RANDOM_ALGORITHM = "SHA1PRNG";
    private static final int KEY_SIZE = 128;

    public static byte[] getKey() {
        return KEY;
    }
}
