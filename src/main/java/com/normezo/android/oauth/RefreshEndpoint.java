/*
 * Relative token-refresh path, written without a leading slash.
 */
package com.normezo.android.oauth;

public class RefreshEndpoint {
    public static String refreshTokenPath = "oauth2/refresh_token";
}
