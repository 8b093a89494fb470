package com.qihoo.livecloud.tools;

import app.editor.util.CryptoUtils;

/**
 * Stand-in for the vendor live-cloud SDK's MD5 helper (the SDK itself is not available).
 */
public class MD5 {

    /**
     * The MD5 of the string's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String encryptMD5(String text) {
        return CryptoUtils.md5(text);
    }
}
