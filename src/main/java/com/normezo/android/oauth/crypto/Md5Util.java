package com.normezo.android.oauth.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 *
 */
public class Md5Util {

    /**
     * MD5
     *
     * @param data          待摘要数据
     * @return              摘要结果
     * @throws NoSuchAlgorithmException             模式：java.security.MessageDigest
     */
    public static byte[] md5(byte[] data) throws NoSuchAlgorithmException {
        // The result is always 16 raw bytes, not hex text. Each call makes a fresh digest
        // instance.
        byte[] digest;

        // 创建摘要处理类
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        // 执行摘要处理
        messageDigest.update(data);
        // 得到摘要
        digest = messageDigest.digest();

        return digest;
    }

}
