/*
 * Turns slices of a byte array into uppercase hex text, two digits per byte, or into a big-endian
 * unsigned integer.
 */
package com.drasara.fatbird.utils;

/**
 * 字节数组转换
 */
public class ByteDataConvertUtil {

    /**
     * 从 start 起 len 个字节转十六进制字符串，每字节两位大写，如 {0x11,0x02} -> "1102"
     */
    public static String to16String(byte[] data, int start, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < start + len; i++) {
            // Masking with 0xff turns a negative byte such as 0xF0 into 240, so it prints as F0
            // and not as a sign-extended value.
            sb.append(String.format("%02X", data[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * 从 start 起 len 个字节按大端转无符号整数
     */
    public static int BinToInt(byte[] data, int start, int len) {
        int value = 0;
        for (int i = start; i < start + len; i++) {
            // Each byte shifts the total left eight bits, so {0x01,0x02} gives 0x0102 = 258; past
            // four bytes the earliest ones shift out of the int.
            value = (value << 8) | (data[i] & 0xff);
        }
        return value;
    }

    public static String bytesToHexString(byte[] data) {
        return to16String(data, 0, data.length);
    }
}
