/*
 * Encrypts and decrypts byte arrays with AES under the key returned by KeyManager.getKey. encrypt
 * writes the IV followed by the ciphertext, and decrypt reads that same layout back, so only bytes
 * laid out that way can be decrypted. Both methods print the stack trace of a caught failure and
 * return null instead of throwing.
 */
package aero.panasonic.inflight.services.security;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class InFlightCipher {
    private static final String ALGORITHM = "AES";
    // CBC with a random IV for each message, which goes in front of the encrypted bytes.
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Equals the AES block size in bytes; both the IV prefix written by encrypt and the offset
     * decrypt reads from depend on it.
     */
    private static final int IV_LENGTH = 16;

    public static byte[] encrypt(byte[] raw) {
        byte[] encryptedVal = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(KeyManager.getKey(), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] encrypted = cipher.doFinal(raw);
            // Output length is the IV plus the ciphertext: a 20-byte input pads to 32 bytes of
            // ciphertext, so the result is 48 bytes.
            encryptedVal = new byte[IV_LENGTH + encrypted.length];
            System.arraycopy(cipher.getIV(), 0, encryptedVal, 0, IV_LENGTH);
            System.arraycopy(encrypted, 0, encryptedVal, IV_LENGTH, encrypted.length);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return encryptedVal;
    }

    public static byte[] decrypt(byte[] raw) {
        byte[] decryptedVal = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(KeyManager.getKey(), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes become the IV. An input shorter than that makes IvParameterSpec
            // throw IllegalArgumentException, which is caught and yields null.
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(raw, 0, IV_LENGTH));
            // A wrong key or altered bytes usually surface here as BadPaddingException, which also
            // yields null.
            decryptedVal = cipher.doFinal(raw, IV_LENGTH, raw.length - IV_LENGTH);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | InvalidAlgorithmParameterException | IllegalArgumentException
                | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return decryptedVal;
    }
}
