package com.valretix.commom.security;

/**
 * Decoder of the encrypted channel-config form. Not provided: only the plain JSON form is read.
 */
public class Des {

    public static String decode(String key, String data) {
        throw new UnsupportedOperationException("encrypted channel config is not supported");
    }
}
