/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as hex text.
 */
package com.drasara.frame.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5：密码和接口缓存的键
 */
public class MD5andKL {

    /**
     * 32 位小写十六进制 MD5
     */
    public static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking keeps bytes above 0x7F positive, so the 16 digest bytes give exactly 32
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
