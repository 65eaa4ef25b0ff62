/*
 * Builds random strings of a given length from 62 ASCII letters and digits, drawing each
 * character's index on its own from one shared SecureRandom.
 */
package com.normezo.android.oauth.crypto;

import java.security.SecureRandom;

/**
 * 随机字符串
 *
 */
public class RandomStringUtil {

    private static final String CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 生成随机字符串
     *
     * @param length        长度
     * @return              由ASCII字母和数字组成的随机字符串
     */
    public static String generateRandomString(int length) {
        // A length of zero gives an empty string, and a negative length makes this constructor
        // throw.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARACTERS.charAt(RANDOM.nextInt(CHARACTERS.length())));
        }
        return sb.toString();
    }
}
