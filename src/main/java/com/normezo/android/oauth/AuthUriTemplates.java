/*
 * String.format templates for the access-token request URI. The encrypted one takes four %s values
 * (client_id, code_signature, encrypted_key, package_id) and the plain one three. suffixParams
 * repeats their shared tail.
 */
package com.normezo.android.oauth;

public class AuthUriTemplates {
    public static final String encryptedAccessTokenUriTemplate =
            "oauth://auth.example/openapi/access_token?client_id=%s&code_signature=%s&encrypted_key=%s&" +
                    "package_id=%s&from=sdk&redirect_uri=https://authorization-sdk-redirect-uri.example";

    public static final String accessTokenUriTemplate =
            "oauth://auth.example/openapi/access_token?client_id=%s&code_signature=%s&" +
                    "package_id=%s&from=sdk&redirect_uri=https://authorization-sdk-redirect-uri.example";

    public static final String suffixParams = "from=sdk&redirect_uri=https://authorization-sdk-redirect-uri.example";
}
