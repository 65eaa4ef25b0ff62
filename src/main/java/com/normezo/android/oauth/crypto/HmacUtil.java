package com.normezo.android.oauth.crypto;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC
 *
 */
public class HmacUtil {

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
        return Base64.encodeToString(unEncoded, Base64.DEFAULT);
    }

    // HMAC 生成随机密钥
    public static String generateHmacKey() throws NoSuchAlgorithmException {
        // No key size is set, so the provider default for HmacSHA256 applies.
        String algorithm = "HmacSHA256";
        // 得到密钥生成器
        KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm);
        SecretKey secretKey = keyGenerator.generateKey();

        // hmac takes its key as the string's own bytes, so passing this Base64 text uses its
        // characters as the key, not the decoded bytes.
        return HmacUtil.encodeBase64(secretKey.getEncoded());
    }

    /**
     * HMAC 消息摘要
     *
     * @param data              待处理数据
     * @param key               密钥
     * @param algorithm         散列算法
     * @return                  摘要结果
     * @throws InvalidKeyException              模式：javax.crypto.Mac
     * @throws NoSuchAlgorithmException         模式：javax.crypto.Mac
     */
    public static byte[] hmac(byte[] data, String key, String algorithm)
            throws InvalidKeyException, NoSuchAlgorithmException {
        // 生成HMAC密钥
        SecretKey secretKey = new SecretKeySpec(key.getBytes(), algorithm);
        // 实例化HMAC
        Mac mac = Mac.getInstance(secretKey.getAlgorithm());
        // One algorithm name, such as "HmacSHA256", names both the key and the Mac. An empty key
        // fails earlier in SecretKeySpec with IllegalArgumentException.
        mac.init(secretKey);

        // 执行消息摘要
        byte[] digest = mac.doFinal(data);
        return digest;
    }
}
