package com.normezo.android.oauth.stubs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the target app, the outside program that issues the tokens. It handles the Intent
 * the library starts (action "<package>.normezo.intent.action.OAUTH"), checks client_id,
 * package_id and code_signature against the one client registered with it, and answers with
 * RESULT_FIRST_USER and the Bundle extra "normezo_bundle": a new token in the payload URL's query,
 * or, when encrypted_key is present, as encrypted_token_info, AES-encrypted with the password it
 * unwraps from encrypted_key with its RSA private key. A failed check answers error_code and
 * error_message.
 */
public class TargetAppActivity extends Activity {
    public static final int ERROR_CHECK_FAILED = 10003;
    public static final int EXPIRES_IN = 7200;

    private static final KeyPair KEYS = generateKeys();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static String clientId;
    private static String clientPackage;
    private static String clientKeyHash;
    private static String clientRegion;

    /**
     * The token issued last, as the JSON that the encrypted answer carries.
     */
    public static JSONObject issued;

    public static void register(String appId, String packageName, String keyHash, String region) {
        clientId = appId;
        clientPackage = packageName;
        clientKeyHash = keyHash;
        clientRegion = region;
    }

    public static String publicKeyPem() {
        return "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(KEYS.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri request = getIntent().getData();
        Bundle bundle = new Bundle();
        String mismatch = check(request);
        if (mismatch != null) {
            bundle.putInt("error_code", ERROR_CHECK_FAILED);
            bundle.putString("error_message", mismatch + " does not match the registered client");
        } else {
            try {
                bundle.putString("payload", issueToken(request));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        setResult(RESULT_FIRST_USER, new Intent().putExtra("normezo_bundle", bundle));
        finish();
    }

    private static String check(Uri request) {
        if (!Objects.equals(request.getQueryParameter("client_id"), clientId)) {
            return "client_id";
        }
        if (!Objects.equals(request.getQueryParameter("package_id"), clientPackage)) {
            return "package_id";
        }
        if (!Objects.equals(request.getQueryParameter("code_signature"), clientKeyHash)) {
            return "code_signature";
        }
        return null;
    }

    private static String issueToken(Uri request) throws Exception {
        issued = new JSONObject()
                .put("access_token", newToken())
                .put("expires_in", EXPIRES_IN)
                .put("refresh_token", newToken())
                .put("token_type", "mac")
                .put("region", clientRegion);
        StringBuilder payload = new StringBuilder(request.getQueryParameter("redirect_uri")).append('?');
        String encryptedKey = request.getQueryParameter("encrypted_key");
        if (encryptedKey != null) {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, KEYS.getPrivate());
            byte[] password = rsa.doFinal(Base64.getDecoder().decode(encryptedKey));
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(password, "AES"));
            byte[] token = aes.doFinal(issued.toString().getBytes(StandardCharsets.UTF_8));
            return payload.append("encrypted_token_info=").append(encode(Base64.getEncoder().encodeToString(token)))
                    .toString();
        }
        for (String name : new String[]{"access_token", "expires_in", "refresh_token", "token_type", "region"}) {
            payload.append(name).append('=').append(encode(issued.getString(name))).append('&');
        }
        return payload.substring(0, payload.length() - 1);
    }

    private static String newToken() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String encode(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    private static KeyPair generateKeys() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
