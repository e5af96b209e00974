package com.tortatix.pwrdsdk_base.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Request signature: the lower-case hex MD5 of the string the caller built.
 */
public class SignUtil {

    public static String sign(String source) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(source.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, and %032x pads them back to 32 hex digits.
            // Signum 1 keeps the value non-negative.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // A null source also ends up here, as a wrapped NullPointerException.
            throw new IllegalStateException(e);
        }
    }
}
