/*
 * Static helpers for the authorization flow: they launch the target app's OAuth activity, check
 * whether a package is installed or new enough, and read an app's signing certificate. They also
 * read this app's version name and drain a stream into bytes. The lookup helpers return false or
 * null when a package or certificate cannot be read.
 */
package com.normezo.android.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.normezo.android.oauth.log.Logger;
import com.normezo.android.oauth.entity.SingInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class Utils {
    public static void gotoScheme(Activity activity, String targetApp,int requestCode, String url) {
        Logger.log("targetApp " +targetApp+ " url:"+url);
        Uri uri = Uri.parse(url);
        // The action is the target package name plus a fixed OAuth action suffix, and the URL
        // travels as the intent data.
        Intent intent = new Intent(targetApp+".normezo.intent.action.OAUTH", uri);
        // With CLEAR_TOP and SINGLE_TOP, an instance already in the task is brought forward and
        // receives the intent instead of a new one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The result comes back to this activity's onActivityResult with this request code.
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * True only when the package is installed and its versionCode is at least version; a null or
     * empty name gives false. Example: version 5 against an installed versionCode of 4 gives
     * false.
     */
    public static boolean checkBrowser(Context context,String packageName,int version){
        if(packageName!=null&&!"".equals(packageName)){
            PackageManager pm = context.getPackageManager();
            PackageInfo pkinfo;
            try {
                pkinfo = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
            if (pkinfo.versionCode < version) {
                return false;
            }
            return true;
        }else{
            return false;
        }
    }


    public static SingInfo getSingInfo(Context context,String packageName){
        try
        {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is used.
            Signature signature = signatures[0];
            // SHA names SHA-1 here; its 20-byte digest becomes the Base64 keyHash.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            // Base64.DEFAULT appends a line break, which is why the hash is trimmed below.
            String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            // If the certificate cannot be parsed this is null, the next line throws, and the
            // catch below returns null.
            SingInfo singInfo =parseSignature(signature.toByteArray());
            singInfo.keyHash = keyHash.trim();
            return singInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 解析签名信息
     * @param signature  签名生成的byte数组
     * @return 对应签名信息
     */
    public static SingInfo parseSignature(byte[] signature) {

        try {
            CertificateFactory certFactory = CertificateFactory
                    .getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory
                    .generateCertificate(new ByteArrayInputStream(signature));
            // pubKey is the key object's toString text, and signNumber is the serial number in
            // decimal.
            String pubKey = cert.getPublicKey().toString();
            String signNumber = cert.getSerialNumber().toString();
            SingInfo singInfo = new SingInfo();
            singInfo.signName = cert.getSigAlgName();
            singInfo.pubKey = pubKey;
            singInfo.signNumber = signNumber;
            singInfo.subjectDN = cert.getSubjectDN().toString();
            return singInfo;
        } catch (CertificateException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return 应用版本名
     */
    public static String getVersionName(Context context) {
        // Stays null when the package lookup fails or no versionName is set.
        String versionName = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * 检测应用是否安装
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        ApplicationInfo applicationInfo;
        try {
            // Flags 0: a package that was removed but kept its data is not found.
            applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        if (applicationInfo == null) {
            return false;
        }
        return true;
    }



    /**
     * 将输入流转换成 byte 数组。
     *
     * @param inputStream 输入流。
     * @return 返回 byte 数组。
     * @throws IOException
     */
    public static byte[] inputStreamToByte(InputStream inputStream) throws IOException {
        // Reads one byte at a time until end of stream; the caller keeps ownership of inputStream,
        // which is not closed here.
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        int ch;
        while ((ch = inputStream.read()) != -1) {
            bytestream.write(ch);
        }
        byte[] bytes = bytestream.toByteArray();
        bytestream.close();
        return bytes;
    }


}
