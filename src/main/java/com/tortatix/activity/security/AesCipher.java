package com.tortatix.activity.security;

import android.util.Base64;

import com.brimemex.tool.console.log.PLog;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts request params with the key the page gives (16, 24 or 32 bytes): AES/ECB/PKCS5Padding,
 * Base64 without line breaks.
 */
public class AesCipher {

    private AesCipher() {
    }

    /**
     * Replaces each value with its encrypted form. With a key AES refuses, the values stay plain.
     */
    public static void encryptParams(Map<String, String> params, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key's UTF-8 bytes are the AES key, so 16 ASCII characters give AES-128. Any
            // other byte length, or a null key, makes init throw, and then no value changes.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // String.valueOf encrypts a null value as the text "null".
                byte[] plain = String.valueOf(entry.getValue()).getBytes(StandardCharsets.UTF_8);
                entry.setValue(Base64.encodeToString(cipher.doFinal(plain), Base64.NO_WRAP));
            }
        } catch (Exception e) {
            // If a failure comes in the loop, the entries before it stay encrypted and the rest
            // stay plain.
            PLog.e("encryptParams: " + e);
        }
    }
}
