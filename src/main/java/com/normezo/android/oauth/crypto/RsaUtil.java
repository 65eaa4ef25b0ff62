package com.normezo.android.oauth.crypto;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA 非对称加密（公钥、私钥)
 *
 */

public class RsaUtil {

    public static final String ALGORITHM_RSA = "RSA";
    /**
     * sign and verify share this name; a signature made under one digest name does not verify
     * under another.
     */
    public static final String SIGNATURE_ALGORITHM = "MD5withRSA";
    /**
     * 获取公钥的key
     */
    private static final String PUBLIC_KEY = "RSAPublicKey";
    /**
     * 获取私钥的key
     */
    private static final String PRIVATE_KEY = "RSAPrivateKey";
    /**
     * RSA加密转换方式（ECB模式、PKCS1填充）
     */
    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 对base64数据解码（现使用的Android API）
     * @param encoded       待解码数据
     * @return              解码结果
     */
    public static byte[] decodeBase64(String encoded) {
        // Key strings must be one-line Base64 of DER bytes with no PEM header or footer.
        return Base64.decode(encoded, Base64.NO_WRAP);
    }

    /**
     * 对数据进行BASE64编码
     * @param unEncoded     待编码数据
     * @return              已编码结果
     */
    public static String encodeBase64(byte[] unEncoded) {
        return Base64.encodeToString(unEncoded, Base64.NO_WRAP);
    }

    /**
     * 产生签名
     *
     * @param data              待签名数据
     * @param privateKey        私钥
     * @return                  签名结果
     * @throws InvalidKeyException              模式：java.security.Signature
     * @throws NoSuchAlgorithmException         模式：java.security.Signature
     * @throws SignatureException               模式：java.security.Signature-——>签名错误或签名字节无效的异常超类
     * @throws InvalidKeySpecException          模式：java.security.spec.PKCS8EncodedKeySpec——>当无法使用指定的密钥规范解析某个密钥
     */
    public static String sign(byte[] data, String privateKey)
            throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        // The private key must be PKCS#8 DER in Base64; a PKCS#1 key body fails here with
        // InvalidKeySpecException.
        byte[] keyBytes = RsaUtil.decodeBase64(privateKey);
        // 构造PKCS8EncodedKeySpec对象
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        // 实例化RSA密钥工厂
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        // 获取RSA私钥
        PrivateKey key = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        // 实例化签名对象
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        // 初始化用签名的私钥
        signature.initSign(key);
        // 签名计算摘要
        signature.update(data);

        // 运行签名
        byte[] signedData = signature.sign();
        // A signature is as long as the modulus: a 2048-bit key gives 256 bytes, which is 344
        // Base64 characters.
        return RsaUtil.encodeBase64(signedData);
    }

    /**
     * 验证签名
     *
     * @param data                      待验证数据
     * @param publicKey                 公钥
     * @param sign                      基准签名数据
     * @return                          true:验证成功
     *                                  false：验证失败
     * @throws NoSuchAlgorithmException             模式：java.security.Signature
     * @throws InvalidKeyException                  模式：java.security.Signature
     * @throws SignatureException                   模式：java.security.Signature
     * @throws InvalidKeySpecException              模式：java.security.spec.X509EncodedKeySpec-——>当无法使用指定的密钥规范解析某个密钥
     */
    public static boolean verify(byte[] data, String publicKey, String sign)
            throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException {
        // 解码公钥
        byte[] keyBytes = RsaUtil.decodeBase64(publicKey);
        // 构造X509EncodedKeySpec对象
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        // 实例化RSA密钥工厂
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        // 获取RSA公钥
        PublicKey key = keyFactory.generatePublic(x509KeySpec);
        // 实例化签名对象
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        // 初始化签名的公钥
        signature.initVerify(key);
        // 签名计算摘要
        signature.update(data);
        // 验证签名是否正常
        return signature.verify(RsaUtil.decodeBase64(sign));
    }

    /**
     * 解密<br>
     * 用私钥解密
     *
     * @param data              用公钥加密的数据
     * @param privateKey        私钥
     * @return                  解密结果
     * @throws InvalidKeyException                  模式：javax.crypto.Cipher
     * @throws NoSuchAlgorithmException             模式：java.security.KeyFactory
     * @throws InvalidKeySpecException              模式：java.security.spec.PKCS8EncodedKeySpec
     * @throws BadPaddingException                  模式：javax.crypto.Cipher
     * @throws IllegalBlockSizeException            模式：javax.crypto.Cipher
     * @throws NoSuchPaddingException               模式：javax.crypto.Cipher
     */
    public static byte[] decryptWithPrivateKey(byte[] data, String privateKey)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // 解码私钥
        byte[] keyBytes = RsaUtil.decodeBase64(privateKey);
        // 获取私钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        // 实例化密钥工厂
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        // 获取私钥对象
        PrivateKey k = keyFactory.generatePrivate(pkcs8KeySpec);
        // 执行解密操作
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The input must be one whole ciphertext block of modulus length, 256 bytes for a 2048-bit
        // key. Other lengths or a wrong key fail in doFinal.
        cipher.init(Cipher.DECRYPT_MODE, k);

        // 解密
        return cipher.doFinal(data);
    }

    /**
     * 解密<br>
     * 用公钥解密
     *
     * @param data             用私钥加密的数据
     * @param publicKey        公钥
     * @return                  解密结果
     * @throws InvalidKeyException                  模式：javax.crypto.Cipher
     * @throws NoSuchAlgorithmException             模式：java.security.KeyFactory
     * @throws InvalidKeySpecException              模式：java.security.spec.X509EncodedKeySpec
     * @throws BadPaddingException                  模式：javax.crypto.Cipher
     * @throws IllegalBlockSizeException            模式：javax.crypto.Cipher
     * @throws NoSuchPaddingException               模式：javax.crypto.Cipher
     */
    public static byte[] decryptWithPublicKey(byte[] data, String publicKey)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // 解码公钥
        byte[] keyBytes = RsaUtil.decodeBase64(publicKey);
        // 获取公钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        // 获取公钥工厂
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        // 获取公钥对象
        PublicKey k = keyFactory.generatePublic(x509KeySpec);
        // 执行变换操作
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // This recovers data made by encryptWithPrivateKey with the matching private key.
        cipher.init(Cipher.DECRYPT_MODE, k);
        // 解密
        return cipher.doFinal(data);
    }

    /**
     * 加密<br>
     * 用公钥加密
     *
     * @param data               待加密数据
     * @param publicKey          公钥
     * @return                   加密结果
     * @throws InvalidKeyException                   模式：javax.crypto.Cipher
     * @throws NoSuchAlgorithmException              模式：java.security.KeyFactory
     * @throws InvalidKeySpecException               模式：java.security.spec.X509EncodedKeySpec
     * @throws BadPaddingException                   模式：javax.crypto.Cipher
     * @throws IllegalBlockSizeException             模式：javax.crypto.Cipher
     * @throws NoSuchPaddingException                模式：javax.crypto.Cipher
     */
    public static byte[] encryptWithPublicKey(byte[] data, String publicKey)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // 解码公钥
        byte[] keyBytes = RsaUtil.decodeBase64(publicKey);

        // 取公钥
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        // 获取公钥对象
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        // Throws InvalidKeySpecException when the decoded bytes are not an X.509 public key.
        PublicKey k = keyFactory.generatePublic(x509KeySpec);
        // 执行加密操作
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // PKCS#1 padding limits input to the modulus length minus 11 bytes, 245 for 2048 bits, so
        // the 32-character random string fits. The output is always the modulus length.
        cipher.init(Cipher.ENCRYPT_MODE, k);

        // 加密
        return cipher.doFinal(data);
    }

    /**
     * 加密<br>
     * 用私钥加密
     *
     * @param data                  待加密数据
     * @param privateKey            私钥
     * @return                      已加密的结果
     * @throws InvalidKeyException                       模式：javax.crypto.Cipher
     * @throws NoSuchAlgorithmException                  模式：java.security.KeyFactory
     * @throws InvalidKeySpecException                   模式：java.security.spec.PKCS8EncodedKeySpec
     * @throws BadPaddingException                       模式：javax.crypto.Cipher
     * @throws IllegalBlockSizeException                 模式：javax.crypto.Cipher
     * @throws NoSuchPaddingException                    模式：javax.crypto.Cipher
     */
    public static byte[] encryptWithPrivateKey(byte[] data, String privateKey)
            throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        // 解码私钥
        byte[] keyBytes = RsaUtil.decodeBase64(privateKey);

        // 取私钥
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        // 生成私钥
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
        PrivateKey k = keyFactory.generatePrivate( pkcs8KeySpec);

        // 执行加密操作
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Same 245-byte input limit for a 2048-bit key as public key encryption.
        cipher.init(Cipher.ENCRYPT_MODE, k);
        return cipher.doFinal(data);
    }

    /**
     * 取得私钥
     *
     * @param keyMap            密钥对
     * @return                  私钥字符串
     */
    public static String encodePrivateKey(Map<String, Object> keyMap) {
        // 获取私钥
        Key key = (Key) keyMap.get(PRIVATE_KEY);

        // The map must come from generateKeyPair; a map without this entry throws
        // NullPointerException. The result is PKCS#8 Base64, the form sign and
        // decryptWithPrivateKey read.
        return RsaUtil.encodeBase64(key.getEncoded());
    }

    /**
     * 取得公钥
     *
     * @param keyMap            密钥对
     * @return                  公钥字符串
     */
    public static String encodePublicKey(Map<String, Object> keyMap) {
        // 获取公钥
        Key key = (Key) keyMap.get(PUBLIC_KEY);
        // The result is X.509 Base64, the form verify, parsePublicKey and encryptWithPublicKey
        // read.
        return RsaUtil.encodeBase64(key.getEncoded());
    }

    /**
     * 初始化密钥
     *
     * @return                              密钥对
     * @throws NoSuchAlgorithmException      模式：java.security.KeyPairGenerator
     */
    public static Map<String, Object> generateKeyPair() throws NoSuchAlgorithmException {
        // 密钥对生成器
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(RsaUtil.ALGORITHM_RSA);
        // 密钥位数
        keyPairGenerator.initialize(2048);
        // 密钥对
        KeyPair keyPair = keyPairGenerator.generateKeyPair();

        // 公钥
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        // 私钥
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        // 返回密钥对
        Map<String, Object> keyMap = new HashMap<String, Object>(2);

        // The keys are 2048-bit and stored under private names, so only encodePublicKey and
        // encodePrivateKey read them back.
        keyMap.put(PUBLIC_KEY, publicKey);
        keyMap.put(PRIVATE_KEY, privateKey);

        // 返回密钥对
        return keyMap;
    }

    /**
     * Parses the same input format as encryptWithPublicKey, so a key can be parsed once and
     * reused.
     */
    public static PublicKey parsePublicKey(String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] keyBytes = RsaUtil.decodeBase64(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFact = KeyFactory.getInstance(ALGORITHM_RSA);
        return keyFact.generatePublic(keySpec);
    }
}
