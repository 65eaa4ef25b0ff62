/*
 * Checks Utils, PermissionUtils and PublicKeyUrlProvider against Robolectric's package-manager and
 * permission shadows. It covers installed-app and version checks, signing-certificate hashing and
 * parsing, reading the version name and stream bytes, permission denial, and region-based server
 * URLs. Tests install the packages they need before calling.
 */
package com.normezo.android.oauth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.normezo.android.oauth.entity.SingInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void productionServers() {
        PublicKeyUrlProvider.useStaging = false;
    }

    @Test
    public void installedAppsAreFoundAndBrowserVersionIsChecked() {
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.example.browser";
        browser.versionCode = 42;
        shadowOf(app.getPackageManager()).installPackage(browser);

        assertTrue(Utils.checkAppInstalled(app, "com.example.browser"));
        assertFalse(Utils.checkAppInstalled(app, "com.example.missing"));
        // An empty package name counts as not installed.
        assertFalse(Utils.checkAppInstalled(app, ""));

        assertTrue(Utils.checkBrowser(app, "com.example.browser", 42));
        // The installed version 42 meets a required 42 but not 43, and a missing package fails at
        // any version.
        assertFalse(Utils.checkBrowser(app, "com.example.browser", 43));
        assertFalse(Utils.checkBrowser(app, "com.example.missing", 1));
    }

    @Test
    public void signingCertificateIsHashedAndParsed() throws Exception {
        // Reuses AuthorizeTest's certificate, so the parsed keyHash must equal callerKeyHash.
        AuthorizeTest.install(app.getPackageName(), AuthorizeTest.callerCertificate());
        SingInfo info = Utils.getSingInfo(app, app.getPackageName());
        assertEquals(AuthorizeTest.callerKeyHash(), info.keyHash);
        assertEquals("CN=Example Caller, O=Example", info.subjectDN);
        assertEquals("SHA256withRSA", info.signName);

        // Bytes that are not a certificate give null, and so does a package that is not installed.
        assertNull(Utils.parseSignature(new byte[]{1, 2, 3}));
        assertNull(Utils.getSingInfo(app, "com.example.missing"));
    }

    @Test
    public void versionNameAndStreamBytesAreRead() throws Exception {
        PackageInfo self = new PackageInfo();
        self.packageName = app.getPackageName();
        self.versionName = "1.2.3";
        shadowOf(app.getPackageManager()).installPackage(self);
        assertEquals("1.2.3", Utils.getVersionName(app));

        byte[] bytes = {5, -1, 0, 127};
        // Negative, zero and maximum byte values must all come back unchanged.
        assertArrayEquals(bytes, Utils.inputStreamToByte(new ByteArrayInputStream(bytes)));
    }

    @Test
    public void anyPermissionDeniedIsTrueWhenOneIsMissing() {
        shadowOf(app).grantPermissions("android.permission.INTERNET");
        // Only INTERNET is granted, so a list that also holds CAMERA counts as denied.
        assertFalse(PermissionUtils.anyPermissionDenied(app, "android.permission.INTERNET"));
        assertTrue(PermissionUtils.anyPermissionDenied(app, "android.permission.INTERNET", "android.permission.CAMERA"));
        // An empty permission list counts as nothing denied.
        assertFalse(PermissionUtils.anyPermissionDenied(app));
        // A null permission name must throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> PermissionUtils.anyPermissionDenied(app, "android.permission.INTERNET", null));
    }

    @Test
    public void serverUrlFollowsRegionAndStaging() {
        assertEquals(ServerUrls.apiBaseCn, PublicKeyUrlProvider.getServerUrl("cn"));
        assertEquals(ServerUrls.apiBaseUs, PublicKeyUrlProvider.getServerUrl("us"));
        assertEquals(PublicKeyUrlProvider.publicKeyUrl, PublicKeyUrlProvider.getPublicKeyUrl());
        // Region names are case-sensitive: "CN" must throw even though "cn" works.
        assertThrows(UnsupportedOperationException.class, () -> PublicKeyUrlProvider.getServerUrl("CN"));

        PublicKeyUrlProvider.useStaging = true;
        assertEquals(ServerUrls.stagingBaseCn, PublicKeyUrlProvider.getServerUrl("cn"));
        assertEquals(ServerUrls.stagingBaseUs, PublicKeyUrlProvider.getServerUrl("us"));
        assertEquals(PublicKeyUrlProvider.stagingPublicKeyUrl, PublicKeyUrlProvider.getPublicKeyUrl());
        // With staging on, a null region must throw too.
        assertThrows(UnsupportedOperationException.class, () -> PublicKeyUrlProvider.getServerUrl(null));
    }
}
