/*
 * Public entry point that a host app configures and uses to request an access token from a target
 * app. Setters fill instance state such as the app id, target package, encryption flag and
 * callback; most return this for chaining. startGetAccessToken keeps the activity weakly and runs
 * OpenAuthorizeTask with this instance. The host must forward onActivityResult here, and that call
 * runs AuthResultTask, which parses through getAuthResults, stores the result and calls
 * onResultCallback. The decryption password is static and shared by every instance.
 */
package com.normezo.android.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.normezo.android.oauth.network.HttpExecutor;

import java.lang.ref.WeakReference;

/**
 * 开放平台接口
 */
public class OpenAuthorize {
    /**
     * 获取AccessToken的Request Code
     */
    final static int REQUEST_ACCESS_TOKEN = 10000;

    final static String  MIDONG_PACKAGE_NAME="com.normezo.midong";
    final static String  MIFIT_PACKAGE_NAME ="com.xiaomi.hm.health";
    /**
     * Has the default package set above; getDownloadUrl appends this value to the store prefix.
     */
    private String mTargetApp = MIFIT_PACKAGE_NAME;

    /**
     * 是否需要加密
     */
    private boolean mSecret;

    /**
     * secret为true时，需要使用安全的随机码
     */
    private static String mRandomPassword;

    private Context mContext;

    private AuthResults mAuthResults;

    /**
     * Sets the RandomPassword when secret is true
     * @param randomPassword
     */
    static void setRandomPassword(String randomPassword) {
        // Static, so the last value set applies to every instance; getAuthResults reads it only
        // when mSecret is true.
        mRandomPassword = randomPassword;
    }

    /**
     * 返回获取加密数据的key
     * @return
     */
    static String getRandomPassword() {
        return mRandomPassword;
    }

    /**
     * returns whether secret is enabled or not
     * @return
     */
    boolean isSecret() {
        return mSecret;
    }

    private static final String TAG = "hmopen";

    /**
     * Constructor
     * @param context
     */
    public OpenAuthorize(Context context) {
        // Keeps the application context rather than the one passed in, so this object does not
        // keep an activity alive.
        mContext = context.getApplicationContext();
        // 获取网络访问对象
        mHttpExecutor = new HttpExecutor();
        Log.i(TAG, PublicKeyUrlProvider.sdkVersion);
    }

    private String mAppId;
    private WeakReference<Activity> activityWeakRef;

    /**
     * 设置开放平台AppId
     * @param appId
     * @return
     */
    public OpenAuthorize setAppId(String appId) {
        mAppId = appId;
        return this;
    }

    /**
     *
     * @return
     */
    Activity getActivity() {
        // Null before startGetAccessToken or after the activity has been collected; AuthResultTask
        // then stops without a callback.
        if (activityWeakRef == null) {
            return null;
        }
        return activityWeakRef.get();
    }

    /**
     * 开放平台AppId
     * @return
     */
    String getAppId() {
        return mAppId;
    }

    /**
     * 获取加密AccessToken是否加密
     * @param enable
     */
    public OpenAuthorize secretEnable(boolean enable) {
        mSecret = enable;
        return this;
    }

    /**
     * 设置目标授权app
     * @param targetApp 目标授权app
     * @return
     */
    public OpenAuthorize targetApp(String targetApp) {
        mTargetApp = targetApp;
        return this;
    }

    String getTargetApp() {
        return mTargetApp;
    }


    /**
     * 获取AccessToken，只认证之后的回调
     * @param activity
     * @param callback AccessToken回调
     */
    public void startGetAccessToken(Activity activity, Callback<AuthResults> callback) {
        // Replaces any callback set earlier through setAuthCallback.
        mCallback = callback;
        startGetAccessToken(activity);
    }

    /**
     * 获取AccessToken，授权之后返回Activity#onActivityResults回调
     *
     * @param activity
     */
    public void startGetAccessToken(Activity activity) {
        // A weak reference, so a pending task does not keep a finished activity in memory.
        activityWeakRef = new WeakReference<>(activity);
        new OpenAuthorizeTask().execute(this);
    }


    private String mRequestUri;

    public void setRequestUri(String requestUri ) {
        mRequestUri = requestUri;
    }

    String getRequestUri() {
        return mRequestUri;
    }

    private String mCustomUri;

    /**
     * 设置自定义Uri
     */
    public void setCustomUri(String customUri) {
        mCustomUri = customUri;
    }

    /**
     * 获取自定义Uri
     * @return
     */
    String getCustomUri() {
        return mCustomUri;
    }


    private HttpExecutor mHttpExecutor;

    /**
     * @return
     */
    public String getDownloadUrl() {
        // Reports the download_url event on every call. Example: target package p.q gives the
        // store prefix followed by p.q.
        TrackingUtil.reportEvent(mContext,AnalyticsEvents.downloadUrlKey);
        return AppStoreLinks.appStoreUrlPrefix + mTargetApp;
    }

    private Callback<AuthResults> mCallback;

    /**
     * 获取加密AccessToken错误回调
     *
     * @param error
     */
    void onErrorCallback(ErrorCode error) {
        // Does nothing when no callback is set; the result is a bare error with no bundle.
        if (mCallback != null) {
            mCallback.onResults(AuthResults.parasError(error));
        }
    }

    void setAuthResults(AuthResults authResults) {
        mAuthResults = authResults;
    }

    /**
     * 授权结果回调
     */
    void onResultCallback() {
        // Delivers whatever setAuthResults stored last; with no callback the result is only kept
        // in mAuthResults.
        if (mCallback != null) {
            mCallback.onResults(mAuthResults);
        }
    }

    /**
     * 设置授权回调
     * @param callback
     * @return
     **/
    public OpenAuthorize setAuthCallback(Callback<AuthResults> callback) {
        mCallback = callback;
        return this;
    }

    /**
     * 解析用户数据结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public AuthResults getAuthResults(int requestCode, int resultCode, Intent data) {
        AuthResults authResults = null;
        // Returns null unless the result is for request code 10000, came back with
        // RESULT_FIRST_USER and has data, so RESULT_OK or a cancel yields null.
        if (requestCode != REQUEST_ACCESS_TOKEN || resultCode != Activity.RESULT_FIRST_USER || data == null) {
            return authResults;
        }
        String secret = null;
        if (isSecret()) {
            secret = getRandomPassword();
        }
        // The result bundle comes from a fixed extra name; if it is missing, parseBundle returns
        // null.
        Bundle bundleExtra = data.getBundleExtra("normezo_bundle");
        authResults = AuthResults.parseBundle(bundleExtra, secret);
        return authResults;
    }

    /**
     * 用户数据结果回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode=" + requestCode + " ,resultCode=" + resultCode + " ,data=" + data);
        // Parsing runs off the main thread; the callback fires later on the main thread from
        // AuthResultTask.onPostExecute.
        new AuthResultTask(requestCode, resultCode, data).execute(this);
    }

}
