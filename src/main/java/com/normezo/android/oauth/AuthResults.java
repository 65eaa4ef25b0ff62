/*
 * Holds the outcome of an authorization: token data or an error, never both, plus the bundle it
 * came from when there is one. parseBundle builds it from the bundle the authorizing app returns.
 * It checks an explicit error code first, then an error code inside the payload URL, then reads
 * token fields from that URL or, when a secret is given, from decrypted JSON. Getters return null
 * or 0 for whichever half is absent, and hasError tells the two cases apart.
 */
package com.normezo.android.oauth;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.normezo.android.oauth.log.Logger;
import com.normezo.android.oauth.crypto.AesUtil;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 授权结果实体类
 */
public class AuthResults {

    /**
     * Builds an error result from an ErrorCode's current code and message, with no bundle
     * attached.
     */
    public static AuthResults parasError(ErrorCode error) {
        return new AuthResults(new ErrorDetail(error.errorCode, error.errorMessage));
    }

    private final TokenResult successResult;
    private final ErrorDetail errorResult;
    /**
     * 授权结果bundle
     */
    private final Bundle bundle;

    private AuthResults(ErrorDetail errorResult) {
        this.bundle = null;
        this.successResult = null;
        this.errorResult = errorResult;
    }

    private AuthResults(Bundle bundle, ErrorDetail errorResult) {
        this.bundle = bundle;
        this.successResult = null;
        this.errorResult = errorResult;
    }

    private AuthResults(Bundle bundle, TokenResult successResult) {
        this.bundle = bundle;
        this.successResult = successResult;
        this.errorResult = null;
    }

    /**
     * 获取access_token原始数据
     *
     * @return
     */
    public String getSuccessPayload() {
        // The payload URL as a string, or the decrypted JSON text when the token arrived
        // encrypted.
        return successResult != null ? successResult.payload : null;
    }

    /**
     * 获取access_token
     *
     * @return
     */
    public String getAccessToken() {
        return successResult != null ? successResult.accessToken : null;
    }

    /**
     * 获取过期时间
     *
     * @return
     */
    public int getExpiresIn() {
        return successResult != null ? successResult.expiresIn : 0;
    }

    /**
     * Null for error results and whenever no region was supplied.
     */
    public String getRegion() {
        return successResult != null ? successResult.region : null;
    }

    /**
     * 获取刷新token
     *
     * @return
     */
    public String getRefreshToken() {
        return successResult != null ? successResult.refreshToken : null;
    }

    /**
     * 获取token类型
     *
     * @return
     */
    public String getTokenType() {
        return successResult != null ? successResult.tokenType : null;
    }

    /**
     * 获取错误代码
     *
     * @return
     */
    public int getErrorCode() {
        return errorResult != null ? errorResult.errorCode : 0;
    }

    /**
     * 获取错误信息
     *
     * @return
     */
    public String getErrorMessage() {
        return errorResult != null ? errorResult.errorMessage : null;
    }

    /**
     * True exactly when this result was built from an error; success results hold null here.
     */
    public boolean hasError() {
        return errorResult != null;
    }

    /**
     * 解析授权结果bundle
     *
     * @param bundle 授权bundle
     * @param secret 解密用的随机密码，未启用加密时为null
     * @return
     */
    public static AuthResults parseBundle(Bundle bundle, String secret) {
        if (bundle == null) {
            return null;
        }
        //错误信息
        if (bundle.containsKey(ResultKeys.errorCodeKey)) {
            int errorCode = bundle.getInt(ResultKeys.errorCodeKey);
            String errorMessage = bundle.getString(ResultKeys.errorMessageKey);
            return new AuthResults(bundle, ErrorDetail.create(errorCode, errorMessage));
        }
        String urlString = bundle.getString(ResultKeys.payloadKey);
        Uri url = Uri.parse(urlString);
        // Logs the payload URL with its query removed, so token values carried in the query are
        // not written to the log.
        Logger.log("payload url:" + url.buildUpon().clearQuery().build());

        String code = url.getQueryParameter(ResultKeys.codeKey);
        String message = url.getQueryParameter(ResultKeys.messageKey);
        // A non-empty code query parameter marks a failed authorization; it must be numeric or
        // Integer.parseInt throws.
        if (!TextUtils.isEmpty(code)) {
            return new AuthResults(bundle, ErrorDetail.create(Integer.parseInt(code), message));
        }
        //未加密access_token数据
        String payload = url.toString();
        String accessToken = url.getQueryParameter(ResultKeys.accessTokenKey);
        String expiresIn = url.getQueryParameter(ResultKeys.expiresInKey);
        String refreshToken = url.getQueryParameter(ResultKeys.refreshTokenKey);
        String tokenType = url.getQueryParameter(ResultKeys.tokenTypeKey);
        String region = url.getQueryParameter(ResultKeys.regionKey);
        String encrypted = url.getQueryParameter(ResultKeys.encryptedTokenInfoKey);
        Logger.log("encrypted:" + encrypted);
        //已加密access_token数据
        if (!TextUtils.isEmpty(encrypted) && !TextUtils.isEmpty(secret)) {
            // Runs only when the URL carries encrypted_token_info and the secret is non-empty; the
            // decrypted JSON then replaces every query value and the payload. Any failure,
            // including a missing access_token, expires_in, refresh_token or token_type field,
            // returns an EC_10002 error without the bundle.
            try {
                byte[] encryptedData = encrypted.getBytes();
                byte[] rawData = AesUtil.decrypt(encryptedData, secret);
                payload = new String(rawData, StandardCharsets.UTF_8);
                JSONObject jsonObject = new JSONObject(payload);
                accessToken = jsonObject.getString(ResultKeys.accessTokenKey);
                // expires_in is read as a JSON int and turned back into a string so that both
                // paths share the parseInt below.
                expiresIn = String.valueOf(jsonObject.getInt(ResultKeys.expiresInKey));
                refreshToken = jsonObject.getString(ResultKeys.refreshTokenKey);
                tokenType = jsonObject.getString(ResultKeys.tokenTypeKey);
                // region is optional in the JSON and stays null when absent, unlike the four
                // fields above.
                region = jsonObject.optString(ResultKeys.regionKey, null);
            } catch (Exception e) {
                e.printStackTrace();
                return parasError(ErrorCode.EC_10002);
            }
        }

        // A missing expires_in makes Integer.parseInt throw. A token without a region keeps null.
        return new AuthResults(bundle, new TokenResult(accessToken, Integer.parseInt(expiresIn), refreshToken, tokenType, region, payload));
    }

    @Override
    public String toString() {
        return "AuthResults{"
                + "successResult=" + successResult
                + ", errorResult=" + errorResult
                + ", bundle=" + bundle
                + '}';
    }
}
