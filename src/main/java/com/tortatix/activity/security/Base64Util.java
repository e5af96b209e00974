package com.tortatix.activity.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Util {

    private Base64Util() {
    }

    /**
     * Base64 to UTF-8 text; throws IllegalArgumentException on bad input.
     */
    public static String decodeBase64(String text) {
        // DEFAULT accepts line breaks in the input. Bytes that aren't valid UTF-8 become
        // replacement characters.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
