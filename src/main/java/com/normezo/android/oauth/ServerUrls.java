/*
 * Regional base URLs for production and staging, each ending in a slash;
 * PublicKeyUrlProvider.getServerUrl selects one.
 */
package com.normezo.android.oauth;

public class ServerUrls {
    public static String apiBaseCn = "https://api-auth.example/";
    public static String stagingBaseCn = "https://account-staging.example/";

    public static String apiBaseUs = "https://api-auth-us.example/";
    public static String stagingBaseUs = "https://account-staging-us.example/";
}
