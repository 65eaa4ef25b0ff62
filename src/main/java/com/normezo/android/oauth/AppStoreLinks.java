/*
 * Holds the store URL prefix that OpenAuthorize.getDownloadUrl completes with a package name.
 */
package com.normezo.android.oauth;

public class AppStoreLinks {
    public static final String appStoreUrlPrefix = "http://a.app.qq.com/o/simple.jsp?pkgname=";  // 应用商店下载的固定网址
}
