package com.qihoo.livecloud.tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stand-in for the vendor live-cloud SDK's URL encoder (the SDK is not available): the text
 * percent-encoded as UTF-8, so it can stand as a value in a "k=v&k=v" list.
 */
public class UrlSafeEncode {

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
