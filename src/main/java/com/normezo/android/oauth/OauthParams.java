/*
 * Parameter, header and region names for token requests and responses. regionCn and regionUs are
 * the only region values that PublicKeyUrlProvider.getServerUrl accepts; any other region makes it
 * throw.
 */
package com.normezo.android.oauth;

public class OauthParams {
    public static final String regionCn = "cn";
    public static final String regionUs = "us";

    public static final String authorizationHeader = "Authorization";
    public static final String clientIdParam = "client_id";
    public static final String clientSecretParam = "client_secret";
    public static final String regionParam = "region";
    public static final String grantTypeParam = "grant_type";
    public static final String refreshTokenParam = "refresh_token";

    public static final String accessTokenParam = "access_token";
    public static final String expiresInParam = "expires_in";
    public static final String tokenTypeParam = "token_type";
    public static final String codeParam = "code";
    public static final String messageParam = "message";
}
