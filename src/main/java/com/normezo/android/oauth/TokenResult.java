package com.normezo.android.oauth;

/**
 * Bean of result that contains access_token info.
 */
class TokenResult {
    /**
     * Access token
     */
    final String accessToken;
    /**
     * Expire time of access token.
     */
    final int  expiresIn;
    /**
     * Token used to request a refreshed access token.
     */
    final String refreshToken;
    /**
     * Type of access token.
     */
    final String tokenType;

    final String payload;

    final String region;


    /**
     * The parameter order differs from the five-argument constructor, where payload comes first.
     */
    public TokenResult(String accessToken, int expiresInTime, String refreshToken, String tokenType,String region,String payload) {
        this.accessToken = accessToken;
        this.expiresIn = expiresInTime;
        this.refreshToken = refreshToken;
        this.tokenType = tokenType;
        this.region = region;
        this.payload = payload;
    }

    public TokenResult(String payload,String accessToken, int expiresInTime, String refreshToken, String tokenType) {
        // Region is always null here.
        this(accessToken, expiresInTime, refreshToken, tokenType,null,payload);
    }

    @Override
    public String toString() {
        // Payload is left out of this string.
        return "accessToken=" + this.accessToken + ",expiresIn=" + this.expiresIn + ",refreshToken=" + this.refreshToken + ",tokenType=" + this.tokenType+" ,region="+region;
    }

    /**
     * 创建TokenResult
     *
     * @param payload
     * @param accessToken
     * @param expiresInTime
     * @param refreshToken
     * @param tokenType
     * @return
     */
    static TokenResult create(String payload ,String accessToken, int expiresInTime, String refreshToken, String tokenType) {
        // Goes through the payload-first constructor, so region is null.
        return new TokenResult(payload,accessToken, expiresInTime, refreshToken, tokenType);
    }


}
