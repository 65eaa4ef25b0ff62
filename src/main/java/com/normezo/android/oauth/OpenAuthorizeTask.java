/*
 * Runs an authorization hand-off in two phases: doInBackground builds a request URI off the main
 * thread, then onPostExecute uses it on the UI thread to start the target app. The OpenAuthorize
 * passed to execute carries the activity, app id, options and error callback, and comes back with
 * its request URI filled in. Any early exit in the build phase leaves that URI empty, which
 * launchTargetApp reports as EC_10002. In secret mode a 32-character random string is
 * RSA-encrypted with a downloaded public key and also stored statically on OpenAuthorize.
 */
package com.normezo.android.oauth;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.normezo.android.oauth.crypto.RandomStringUtil;
import com.normezo.android.oauth.crypto.RsaUtil;
import com.normezo.android.oauth.entity.SingInfo;
import com.normezo.android.oauth.log.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 发起授权请求任务
 */
public class OpenAuthorizeTask extends AsyncTask<OpenAuthorize, Void, OpenAuthorize> {

    @Override
    protected void onPostExecute(OpenAuthorize openAuthorize) {
        // Receives whatever buildRequestUri returned, including null when the activity is gone.
        launchTargetApp(openAuthorize);
    }

    @Override
    protected OpenAuthorize doInBackground(OpenAuthorize... params) {
        return buildRequestUri(params);
    }

    /**
     * 构建跳转请求参数
     */
    protected OpenAuthorize buildRequestUri(OpenAuthorize... params) {
        OpenAuthorize openAuth;
        if (params == null || params.length <= 0) {
            throw new IllegalArgumentException("params error");
        }
        // Only params[0] is read; any further arguments are ignored.
        openAuth = params[0];
        Activity activity = openAuth.getActivity();
        if (activity == null) {
            // Returning null makes launchTargetApp stop without calling any error callback.
            return null;
        }
        // 跟踪事件开始
        TrackingUtil.reportEvent(activity, AnalyticsEvents.authStartEvent);
        // 跳转的url
        String requestUri;
        String custom = openAuth.getCustomUri();
        // A custom URI short-circuits the rest: no signature lookup, no network call and no
        // encryption.
        if (!TextUtils.isEmpty(custom)) {
            // 如果传入scheme那么忽略采取此url跳转
            openAuth.setRequestUri(custom);
            return openAuth;
        }
        // 包名
        String packageName = activity.getPackageName();
        // 获取签名信息
        SingInfo singInfo = Utils.getSingInfo(activity, packageName);
        if (singInfo == null || TextUtils.isEmpty(singInfo.keyHash)) {
            // Returning without setting a URI leads launchTargetApp to report EC_10002.
            return openAuth;
        }
        String codeSignature = singInfo.keyHash;
        try {
            if (openAuth.isSecret()) {// 加秘，生成密文
                String randomPassword = RandomStringUtil.generateRandomString(32);
                // 获取rsa加密公钥
                String url = PublicKeyUrlProvider.getPublicKeyUrl();
                URL openConnectionUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) openConnectionUrl.openConnection();
                // getResponseCode performs the blocking network request, which is why this work
                // runs in doInBackground.
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    // no opk content
                    Logger.error("Pem file download failed");
                    connection.disconnect();
                    return openAuth;
                }
                InputStream io = connection.getInputStream();
                // The whole response body is read here; the PEM header and footer are stripped
                // afterwards so only the key body reaches RsaUtil.
                byte[] bytes = Utils.inputStreamToByte(io);
                io.close();
                // 将RSA公钥去掉公钥头尾转为字符串
                String publicKeyPEM = new String(bytes).replace("-----BEGIN PUBLIC KEY-----\n", "")
                        .replace("-----END PUBLIC KEY-----", "");
                // 用公钥加密随机串
                String encrypted_key = RsaUtil.encodeBase64(RsaUtil
                        .encryptWithPublicKey(randomPassword.getBytes(), publicKeyPEM));
                // 保存随机秘
                OpenAuthorize.setRandomPassword(randomPassword);
                Logger.debug("opkUrl:" + url + "\n" + "publicKeyPEM:" + publicKeyPEM + "\n" + "encrypted_key:" + encrypted_key);
                // The code signature and encrypted key are URL-encoded because Base64 text can
                // contain '+', '/' and '='; the app id and package name are inserted as they are.
                requestUri = String
                        .format("oauth://vendor.example/openapi/access_token?client_id=%s&code_signature=%s&encrypted_key=%s&package_id=%s&from=sdk&redirect_uri=https://authorization-sdk-redirect-uri.example",
                                openAuth.getAppId(), URLEncoder.encode(codeSignature, "UTF-8"),
                                URLEncoder.encode(encrypted_key, "UTF-8"), packageName);
            } else {// 不加秘
                requestUri = String
                        .format("oauth://vendor.example/openapi/access_token?client_id=%s&code_signature=%s&package_id=%s&from=sdk&redirect_uri=https://authorization-sdk-redirect-uri.example",
                                openAuth.getAppId(), URLEncoder.encode(codeSignature, "UTF-8"), packageName);
            }
            Logger.debug("requestUri:" + requestUri);
        } catch (Exception e) {
            // Any failure in this block (bad URL, network, key parsing, encryption, encoding)
            // leaves the request URI unset, so the launch step reports EC_10002.
            e.printStackTrace();
            return openAuth;
        }
        openAuth.setRequestUri(requestUri);
        return openAuth;
    }

    /**
     * 跳转指定的app获取token
     */
    protected void launchTargetApp(OpenAuthorize openAuth) {
        // The order of checks decides which error the caller sees: missing URI gives EC_10002,
        // then missing app id EC_10009, then target app not installed EC_10014, and a throw while
        // launching EC_10010.
        if (openAuth == null) {
            return;
        }
        Activity activity = openAuth.getActivity();
        if (activity == null) {
            return;
        }
        String requestUri = openAuth.getRequestUri();
        if (TextUtils.isEmpty(requestUri)) {
            openAuth.onErrorCallback(ErrorCode.EC_10002);
            return;
        }
        if (TextUtils.isEmpty(openAuth.getAppId())) {
            openAuth.onErrorCallback(ErrorCode.EC_10009);
            return;
        }
        try {
            String appPkg = openAuth.getTargetApp();
            if (TextUtils.isEmpty(appPkg)) {
                // Without an explicit target app, the default package constant from OpenAuthorize
                // is used.
                appPkg = OpenAuthorize.MIFIT_PACKAGE_NAME;
            }
            if (!Utils.checkAppInstalled(activity, appPkg)) {
                openAuth.onErrorCallback(ErrorCode.EC_10014);
                return;
            }
            // The start-success event is reported only when gotoScheme returns without throwing.
            Utils.gotoScheme(activity, appPkg, OpenAuthorize.REQUEST_ACCESS_TOKEN, requestUri);
            Logger.debug("launch success");
            // 跟踪事件跳转成功
            TrackingUtil.reportEvent(activity, AnalyticsEvents.startSuccessEvent);
        } catch (Exception e) {
            // 跳转失败
            openAuth.onErrorCallback(ErrorCode.EC_10010);
            Logger.debug("launch error");
        }
    }
}
