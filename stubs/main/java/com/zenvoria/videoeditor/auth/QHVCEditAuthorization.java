package com.zenvoria.videoeditor.auth;

/**
 * Stand-in for the vendor video SDK's licence check (the SDK and its licence service are not
 * available). It stays in force and accepts nothing: the advanced effects and the transitions from
 * type 21 on that it gates are refused.
 */
public class QHVCEditAuthorization {

    public static boolean isValid() {
        return false;
    }
}
