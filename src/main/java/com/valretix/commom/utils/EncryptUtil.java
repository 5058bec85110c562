/*
 * Hashes strings to hex text; toHex is also used by FileUtil and hash by Utils.
 */
package com.valretix.commom.utils;

import java.security.MessageDigest;

public class EncryptUtil {

    /**
     * Upper-case hex SHA-1 of the string's bytes; "" if the digest is unavailable.
     */
    public static String encryptSHA1ToString(String data) {
        // getBytes uses the platform default charset, and null is hashed as zero bytes.
        return hash(data == null ? new byte[0] : data.getBytes(), "SHA-1");
    }

    static String hash(byte[] data, String algorithm) {
        try {
            return toHex(MessageDigest.getInstance(algorithm).digest(data));
        } catch (Exception e) {
            // An unknown algorithm name ends here as an empty string.
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Two upper-case digits per byte, so SHA-1's 20 bytes give 40 characters.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
