/*
 * Encrypts and decrypts with AES using one static key and two ciphers that are set up once when
 * the class loads. encryptBase64 and decryptBase64 wrap the byte methods with Base64 text built
 * with the same flags, so their outputs round-trip. No method throws on a cipher failure: each one
 * logs the failure and hands back its input unchanged.
 */
package app.crypto;

import android.text.TextUtils;
import android.util.Base64;

import app.log.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private final static String TAG = CryptoUtil.class.getName();
    // placeholder key
    private static byte[] key = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Every call shares these two ciphers. If the static block fails they stay null, and every
     * doFinal call then lands in a catch and returns its input.
     */
    private static Cipher encryptCipher;
    private static Cipher decryptCipher;

    static {
        try {
            SecretKeySpec secret = new SecretKeySpec(key, "AES");
            encryptCipher = Cipher.getInstance("AES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, secret);
            decryptCipher = Cipher.getInstance("AES");
            decryptCipher.init(Cipher.DECRYPT_MODE, secret);
        } catch (NoSuchAlgorithmException e) {
            Logger.e(TAG, e.getMessage());
        } catch (NoSuchPaddingException e) {
            Logger.e(TAG, e.getMessage());
        } catch (InvalidKeyException e) {
            Logger.e(TAG, e.getMessage());
        }
    }

    public static byte[] decrypt(byte[] input) {
        byte[] output;
        try {
            // A failed decryption, such as input that is not a whole number of blocks, returns the
            // input bytes as they are, so the result alone does not show whether decryption
            // happened.
            output = decryptCipher.doFinal(input);
        } catch (Exception e) {
            Logger.e(TAG, "decrypt:" + e.getMessage());
            output = input;
        }
        return output;
    }

    public static String decryptBase64(String str) {
        // Null and empty text both give "" without touching the cipher.
        if (TextUtils.isEmpty(str)) {
            return "";
        }

        // The decrypted bytes become text through the platform default charset, the same one that
        // encrypt and encryptBase64 use for getBytes.
        return new String(decrypt(Base64.decode(str, 2)));
    }

    public static byte[] encrypt(String str) {
        // str must not be null, because getBytes runs outside any try and a NullPointerException
        // would reach the caller.
        return encryptBytes(str.getBytes());
    }

    private static byte[] encryptBytes(byte[] input) {
        byte[] output;
        try {
            output = encryptCipher.doFinal(input);
        } catch (IllegalBlockSizeException e) {
            Logger.e(TAG, e.getMessage());
            output = input;
        } catch (BadPaddingException e) {
            Logger.e(TAG, e.getMessage());
            output = input;
        } catch (Exception e) {
            e.printStackTrace();
            output = input;
        }

        return output;
    }

    public static String encryptBase64(final String str) {
        return Base64.encodeToString(encryptBytes(str.getBytes()), 2);
    }
}
