package com.normezo.android.oauth.crypto;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

/**
 * AES加密
 *
 */
public class AesUtil {

    /**
     *  AES
     */
    public static final String ALGORITHM = "AES";

    /**
     * BASE64解码
     * @param encoded       待解码数据
     * @return              已解码结果
     */
    public static byte[] decodeBase64(String encoded) {
        // Encoding here adds no line breaks, so a key from generateKey stays on one line.
        return Base64.decode(encoded, Base64.NO_WRAP);
    }

    /**
     * BASE64编码
     * @param unEncoded     待编码数据
     * @return              已编码结果
     */
    public static String encodeBase64(byte[] unEncoded) {
        return Base64.encodeToString(unEncoded, Base64.NO_WRAP);
    }

    /**
     * 构造秘钥
     * @param aesKey            用于生成秘钥的密钥
     * @return                  秘钥数据体
     */
    private static Key buildKey(byte[] aesKey) {
        // The key length is the raw array length. AES accepts 16, 24 or 32 bytes; any other length
        // fails in cipher.init with InvalidKeyException.
        return new SecretKeySpec(aesKey, ALGORITHM);
    }

    /**
     * 解密
     *
     * @param data      经过BASE64编码过的待解密数据
     * @param aesKey    解密用密钥
     * @return          解密后的结果
     * @throws InvalidKeyException                  模式：javax.crypto.Cipher
     * @throws NoSuchAlgorithmException             模式：javax.crypto.Cipher
     * @throws BadPaddingException                  模式：javax.crypto.Cipher
     * @throws IllegalBlockSizeException            模式：javax.crypto.Cipher
     * @throws NoSuchPaddingException               模式：javax.crypto.Cipher
     */
    @SneakyThrows
    public static byte[] decrypt(byte[] data, String aesKey) {
        // Unlike encrypt, this takes the key as the string's own bytes, not as Base64. Its data is
        // Base64 text, which is decoded before decryption, while encrypt returns raw bytes.
        Key key = buildKey(aesKey.getBytes());
        // 解密对象
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        // "AES" alone selects the provider's default mode and padding. encrypt uses the same name,
        // so the two sides match.
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Through SneakyThrows, checked cipher exceptions reach callers even though none are
        // declared.
        return cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
    }

    /**
     * 加密
     *
     * @param data          待加密数据
     * @param aesKey        加密用密钥
     * @return              已加密结果
     * @throws InvalidKeyException                  模式：javax.crypto.Cipher
     * @throws NoSuchAlgorithmException             模式：javax.crypto.Cipher
     * @throws BadPaddingException                  模式：javax.crypto.Cipher
     * @throws IllegalBlockSizeException            模式：javax.crypto.Cipher
     * @throws NoSuchPaddingException               模式：javax.crypto.Cipher
     */
    public static byte[] encrypt(byte[] data, String aesKey)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The key string must be Base64, for example the output of generateKey.
        Key key = buildKey(decodeBase64(aesKey));
        // 加密对象
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // 加密
        return cipher.doFinal(data);
    }

    /**
     * 随机生成加密秘钥
     *
     * @return                          加密密钥
     * @throws NoSuchAlgorithmException             模式：javax.crypto.KeyGenerator
     */
    public static String generateRandomKey() throws NoSuchAlgorithmException {
        // A null seed gives an unseeded SecureRandom.
        return generateKey(null);
    }

    /**
     * 生成密钥
     *
     * @param seed          密钥种子
     * @return              密钥内容
     * @throws NoSuchAlgorithmException             模式：javax.crypto.KeyGenerator
     */
    public static String generateKey(String seed) throws NoSuchAlgorithmException {
        SecureRandom secureRandom;

        // 初始化安全随机数
        if (seed != null) {
            // The seed must be Base64 text; it is decoded before it seeds the generator.
            secureRandom = new SecureRandom(AesUtil.decodeBase64(seed));
        } else {
            secureRandom = new SecureRandom();
        }

        // 密钥生成器
        KeyGenerator keyGenerator = KeyGenerator.getInstance(ALGORITHM);

        // 初始化密钥生成器
        keyGenerator.init(secureRandom);

        // 生成密钥
        SecretKey secretKey = keyGenerator.generateKey();

        // The key size is the KeyGenerator default because no size is set.
        return AesUtil.encodeBase64(secretKey.getEncoded());
    }

}
