package com.normezo.android.oauth.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 安全摘要
 *
 */
public class DigestUtil {

    /**
     * 执行摘要
     *
     * @param source                待摘要的数据
     * @param algorithmName         摘要算法名称
     * @return                      摘要结果
     * @throws NoSuchAlgorithmException             模块：java.security.MessageDigest
     */
    public static byte[] digest(byte[] source, String algorithmName) throws NoSuchAlgorithmException {
        // algorithmName must be a MessageDigest name such as "SHA-256"; unknown names throw
        // NoSuchAlgorithmException. Each call makes a fresh instance, so nothing is shared between
        // calls.
        byte[] digest;

        // 创建摘要处理类
        MessageDigest messageDigest = MessageDigest.getInstance(algorithmName);
        // 执行摘要处理
        messageDigest.update(source);
        // 得到摘要
        digest = messageDigest.digest();

        return digest;
    }

}
