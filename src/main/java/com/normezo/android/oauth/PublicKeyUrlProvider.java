/*
 * Picks the public-key URL and the server base URLs, switching all of them between production and
 * staging with the static useStaging flag. sdkVersion is logged by the OpenAuthorize constructor.
 */
package com.normezo.android.oauth;

import android.text.TextUtils;

public class PublicKeyUrlProvider {

    public static final String sdkVersion = "0.0.5";

    // Selects the staging servers instead of the production servers
    public static boolean useStaging = false;

    public static String publicKeyUrl = "https://user-cn.example/certificates/rsa_public_key.pem";
    public static String stagingPublicKeyUrl = "https://keys-staging.example/public_key_staging.pem";

    /**
     * The flag is read on every call, so changing it takes effect at the next lookup.
     */
    public static String getPublicKeyUrl() {
        if (useStaging) {
            return stagingPublicKeyUrl;
        } else {
            return publicKeyUrl;
        }
    }

    /**
     * Only cn and us are accepted; any other region, null included, throws
     * UnsupportedOperationException. Example: us with useStaging false returns
     * ServerUrls.apiBaseUs.
     */
    public static String getServerUrl(String region) {
        if (useStaging) {
            if (TextUtils.equals(region, OauthParams.regionCn)) {
                return ServerUrls.stagingBaseCn;
            } else if (TextUtils.equals(region, OauthParams.regionUs)) {
                return ServerUrls.stagingBaseUs;
            } else {
                throw new UnsupportedOperationException("region is not cn or us");
            }
        } else {
            if (TextUtils.equals(region, OauthParams.regionCn)) {
                return ServerUrls.apiBaseCn;
            } else if (TextUtils.equals(region, OauthParams.regionUs)) {
                return ServerUrls.apiBaseUs;
            } else {
                throw new UnsupportedOperationException("region is not cn or us");
            }
        }
    }
}
