/*
 * Hashes a UTF-8 string with MD5 and returns the 16-byte digest as 32 upper-case hex digits; null
 * or empty input returns an empty string without hashing.
 */
package com.zaltedex.smc.sdk.utils;

import android.annotation.SuppressLint;

import java.security.MessageDigest;

/**
 * MD5相关工具类
 */
public final class MD5Util {

    /**
     * 获取MD5算法16进制字符串（字母为大写格式）
     * 
     * @param str 数据
     * @return md5字符串
     */
    @SuppressLint("DefaultLocale")
    public static String encryptMD5(String str) {
        if (str == null || str.equals("")) {
            return "";
        }
        StringBuffer buf = null;

        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(str.getBytes("UTF-8"));
            // 获得密文
            byte[] md = mdInst.digest();
            // 把密文转换成十六进制的字符串形式
            buf = new StringBuffer(md.length * 2);
            for (int i = 0; i < md.length; i++) {
                // Long.toHexString drops leading zeros, so a byte below 0x10 gets a 0 prefix; for
                // example, byte 0x0A gives a, which becomes 0a, keeping two digits per byte.
                if (((int) md[i] & 0xff) < 0x10) {
                    buf.append("0");
                }
                buf.append(Long.toHexString((int) md[i] & 0xff));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return buf.toString().toUpperCase();
    }
}
