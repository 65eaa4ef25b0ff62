package com.normezo.android.oauth.crypto;

import android.util.Base64;

/**
 * 编码工具类 1.将byte[]转为base64 2.将base64转为byte[]
 *
 */
public class Base64Util {

    /**
     * BASE64解码
     * @param encoded       待解码数据
     * @return              已解码结果
     */
    public static byte[] decodeBase64(String encoded) {
        return Base64.decode(encoded, Base64.DEFAULT);
    }

    /**
     * BASE64编码
     * @param unEncoded     待编码数据
     * @return              已编码结果
     */
    public static String encodeBase64(byte[] unEncoded) {
        // DEFAULT wraps long output and ends it with a newline, unlike the NO_WRAP output of
        // AesUtil and RsaUtil.
        return Base64.encodeToString(unEncoded, Base64.DEFAULT);
    }
}
