/*
 * Key names shared by the authorization flow. error_code, error_message and payload are read from
 * the result bundle. The token keys name both query parameters of the payload URL and fields of
 * the decrypted JSON, and code and message signal an error inside that URL.
 */
package com.normezo.android.oauth;

public interface ResultKeys {
    /**
     * 安全码字段key
     */
    public static final String codeSignatureKey = "code_signature";
    /**
     * Package ID:App唯一标识(包名)
     */
    public static final String packageIdKey = "package_id";

    /**
     *  授权后回调地址,用户授权后指定回调地址接受授权结果
     */
    public static final String redirectUriKey = "redirect_uri";

/******  授权bundle部分属性 *******/
    /**
     * 错误代码
     */
    public static final String errorCodeKey = "error_code";

    /**
     * 错误信息
     */
    public static final String errorMessageKey = "error_message";
    /**
     * access_token数据
     */
    public static final String payloadKey = "payload";

    public static final String accessTokenKey = "access_token";
    public static final String refreshTokenKey = "refresh_token";
    public static final String expiresInKey = "expires_in";
    public static final String tokenTypeKey = "token_type";
    public static final String regionKey = "region";
    public static final String encryptedTokenInfoKey = "encrypted_token_info";
    public static final String codeKey = "code";
    public static final String messageKey = "message";

}
