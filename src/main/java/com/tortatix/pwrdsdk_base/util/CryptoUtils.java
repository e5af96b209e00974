/*
 * Encrypts a string to Base64 text with AES in CBC mode, and decrypts it back. encrypt draws a
 * fresh 16-byte IV on each call and puts it in front of the cipher text; decrypt splits the
 * decoded bytes at offset 16 into IV and body. keyOf turns any key string into a 32-byte AES key
 * by hashing it with SHA-256. Null input gives null both ways, and any failure is logged and also
 * gives null.
 */
package com.tortatix.pwrdsdk_base.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC for the SDK's own stored data (tokens, domains): Base64 of a random IV followed by the
 * cipher text. The key is the SHA-256 of a key string. Decryption failures give null.
 */
public class CryptoUtils {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String LOCAL_KEY = "com.tortatix.pwrdsdk_base.local";

    public static String encrypt(String plain) {
        if (plain == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            // A new random IV on each call means the same plain text encrypts to different output
            // every time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(LOCAL_KEY), new IvParameterSpec(iv));
            // PKCS5 padding rounds the body up to whole 16-byte blocks: 5 bytes of UTF-8 give 16
            // bytes, and 16 bytes give 32.
            byte[] body = cipher.doFinal(plain.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error("--CryptoUtils--encrypt error: " + e.getMessage());
            return null;
        }
    }

    public static String decrypt(String cipherText) {
        return decrypt(cipherText, LOCAL_KEY);
    }

    /**
     * The key parameter lets this read text encrypted under another key string; encrypt has no
     * such overload and always uses LOCAL_KEY.
     */
    public static String decrypt(String cipherText, String key) {
        if (cipherText == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(cipherText, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Input shorter than 16 bytes makes IvParameterSpec or doFinal throw, which lands in
            // the catch and returns null.
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
        } catch (Exception e) {
            Logger.error("--CryptoUtils--decrypt error: " + e.getMessage());
            return null;
        }
    }

    private static SecretKeySpec keyOf(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(digest, "AES");
    }
}
