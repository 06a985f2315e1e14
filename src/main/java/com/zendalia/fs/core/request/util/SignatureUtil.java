package com.zendalia.fs.core.request.util;

import android.util.Base64;

import java.math.BigInteger;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SignatureUtil {
    /**
     * The request signature: the MD5 of the data in lowercase hex.
     */
    public static String sign(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * AES (ECB, PKCS5 padding) of the UTF-8 content under a 16-byte key, in URL-safe Base64.
     */
    public static String encrypt(String key, String content) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("utf-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(content.getBytes("utf-8")), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
