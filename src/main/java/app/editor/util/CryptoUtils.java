/*
 * Hashing and encoding helpers: MD5 of text or bytes as hex, DES encryption in ECB mode with PKCS5
 * padding, and Base64 without line breaks. md5Hex, desEncrypt and base64Encode catch their own
 * failures and log them under logTag, returning "" or null instead of throwing.
 */
package app.editor.util;

import android.util.Base64;

import app.log.Logger2;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class CryptoUtils {
    public static final String logTag = "p";

    public static String md5Hex(String text, boolean withUpper) {
        try {
            // Encodes as UTF-8, so the digest does not depend on the platform charset. A null text
            // makes getBytes throw, and the method returns "".
            text = md5Hex(text.getBytes("UTF-8"), withUpper);
        } catch (Throwable th) {
            text = "";
            Logger2.logDebug(logTag, th);
        }
        return text;
    }

    public static String md5(String text) {
        return md5Hex(text, false);
    }

    /**
     * Masks each byte to 0–255 and writes it as two lowercase hex digits, padding a single digit
     * with "0", so 0x0A becomes "0a"; a 16-byte MD5 digest becomes 32 characters.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder md5str = new StringBuilder();
        for (byte b : bytes) {
            int digital = b & 255;
            if (Integer.toHexString(digital).length() == 1) {
                md5str.append("0").append(Integer.toHexString(digital));
            } else {
                md5str.append(Integer.toHexString(digital));
            }
        }
        return md5str.toString();
    }

    public static String md5Hex(byte[] text, boolean withUpper) {
        String str = "";
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(text);
            str = bytesToHex(md5.digest());
        } catch (Throwable th) {
            Logger2.logDebug(logTag, th);
        }
        // Upper-casing happens after the catch, so a failed digest still returns "".
        return withUpper ? str.toUpperCase() : str;
    }

    public static byte[] desEncryptDefault(String text) {
        // Encodes text with the platform default charset, unlike md5Hex.
        return desEncrypt(text.getBytes(), "PLACEHOLDER_DES_KEY");
    }

    public static byte[] desEncrypt(byte[] text, String seed) {
        byte[] byte_desEncrypt = null;
        try {
            // DESKeySpec uses the first 8 bytes of the seed and throws when fewer are given; any
            // failure leaves the result null.
            DESKeySpec desKeySpec = new DESKeySpec(seed.getBytes());
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            // 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, key);
            byte_desEncrypt = cipher.doFinal(text);
        } catch (Throwable th) {
            Logger2.logDebugArgs(logTag, new Object[]{th.getMessage()});
        }
        return byte_desEncrypt;
    }

    public static String base64Encode(byte[] text) {
        String str = "";
        try {
            // Flag 2 is Base64.NO_WRAP, so the output contains no line breaks.
            str = Base64.encodeToString(text, 2);
        } catch (Throwable th) {
            Logger2.logDebug(logTag, th);
        }
        return str;
    }
}
