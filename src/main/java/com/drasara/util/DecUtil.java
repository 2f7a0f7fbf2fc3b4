/*
 * Encodes a phone number's UTF-8 bytes as Base64; NO_WRAP keeps it on one line.
 */
package com.drasara.util;

import android.util.Base64;

/**
 * 请求头 drasara 中的手机号编码：UTF-8 字节的 Base64
 */
public class DecUtil {

    public static String encode(String phone) throws Exception {
        return Base64.encodeToString(phone.getBytes("UTF-8"), Base64.NO_WRAP);
    }
}
