package aero.panasonic.inflight.services.security;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class InFlightCipher {
    private static final String ALGORITHM = "AES";

    public static byte[] encrypt(byte[] raw) {
        byte[] encryptedVal = null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(KeyManager.getKey(), ALGORITHM);
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            encryptedVal = cipher.doFinal(raw);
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
            Cipher cipher = Cipher.getInstance(ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            decryptedVal = cipher.doFinal(raw);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException
                | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return decryptedVal;
    }
}
