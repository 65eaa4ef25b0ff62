package com.normezo.android.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normezo.android.oauth.example.ExampleActivity;
import com.normezo.android.oauth.stubs.StubServer;
import com.normezo.android.oauth.stubs.TargetAppActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class AuthorizeTest {
    static final String TARGET = OpenAuthorize.MIFIT_PACKAGE_NAME;

    private StubServer server;
    private Application app;

    /**
     * The installed signature and the registered key hash both come from this one resource, so
     * they match unless a test changes one of them.
     */
    static byte[] callerCertificate() throws Exception {
        return AuthorizeTest.class.getResourceAsStream("/caller-cert.der").readAllBytes();
    }

    static String callerKeyHash() throws Exception {
        // Standard Base64 of the SHA-1 digest of the certificate bytes; UtilsTest expects
        // Utils.getSingInfo to produce this same string.
        return java.util.Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(callerCertificate()));
    }

    /** Installs a package, with a signing certificate when one is given. */
    static void install(String packageName, byte[] certificate) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // With a null certificate the package is installed without signatures; the unsigned-caller
        // case relies on this.
        if (certificate != null) {
            info.signatures = new Signature[]{new Signature(certificate)};
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask work on the calling thread, so its results are posted by the time the
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = new StubServer();
        // The library's URLs are pointed at the stub server before any activity starts, so no
        // request leaves the test.
        PublicKeyUrlProvider.publicKeyUrl = server.url("/public_key.pem");
        TrackingUtil.analyticsUrl = server.url("/collect");
        app = RuntimeEnvironment.getApplication();
        // Registers the app id, caller package, key hash and region "us"; the token tests depend
        // on this hash matching the installed certificate.
        TargetAppActivity.register(ExampleActivity.APP_ID, app.getPackageName(), callerKeyHash(), "us");
        install(app.getPackageName(), callerCertificate());
        // The target is installed without a certificate; its presence alone lets the request
        // start.
        install(TARGET, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ExampleActivity startExample(boolean secret) {
        Intent intent = new Intent(app, ExampleActivity.class).putExtra(ExampleActivity.EXTRA_SECRET, secret);
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
        // Idles the main looper so work posted during start-up, including an error callback, has
        // finished before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Hands the Intent the library started to the target app stand-in, and its answer back. */
    private void answerWithTargetApp(Activity caller) {
        IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // The action is the target package plus a fixed suffix, and the request code is the
        // library's own, which lets the library tell its answer apart.
        assertEquals(TARGET + ".normezo.intent.action.OAUTH", started.intent.getAction());
        assertEquals(OpenAuthorize.REQUEST_ACCESS_TOKEN, started.requestCode);
        Activity target = Robolectric.buildActivity(TargetAppActivity.class, new Intent(started.intent)).setup().get();
        deliver(caller, started.intent, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
    }

    private static void deliver(Activity caller, Intent started, int resultCode, Intent data) {
        // Robolectric routes the result into the caller's onActivityResult, and idling then runs
        // anything the library posted.
        shadowOf(caller).receiveResult(started, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the started request with a payload URL the test makes. */
    private static void answerWithPayload(Activity caller, String payload) {
        Bundle bundle = new Bundle();
        bundle.putString("payload", payload);
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Mimics the target app's reply shape: RESULT_FIRST_USER with a bundle under
        // "normezo_bundle" holding the payload URL.
        deliver(caller, started, Activity.RESULT_FIRST_USER, new Intent().putExtra("normezo_bundle", bundle));
    }

    private static String shown(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The example's only view is its TextView, the first child of the content frame.
        return ((TextView) content.getChildAt(0)).getText().toString();
    }

    private static String expectedToken() throws Exception {
        JSONObject token = TargetAppActivity.issued;
        return "token " + token.getString("access_token") + ", refresh " + token.getString("refresh_token")
                + ", type " + token.getString("token_type") + ", expires in " + token.getInt("expires_in")
                + " s, region " + token.getString("region");
    }

    private TreeSet<String> events(int count) throws Exception {
        TreeSet<String> events = new TreeSet<>();
        // Waits for count POST bodies. Each must name the caller's package, and only the first
        // event id of each is kept. The TreeSet makes the check independent of arrival order.
        for (String body : server.awaitPosted(count)) {
            JSONObject json = new JSONObject(body);
            assertEquals(app.getPackageName(), json.getJSONObject("client").getString("package_name"));
            events.add(json.getJSONArray("events").getJSONObject(0).getString("event_id"));
        }
        return events;
    }

    @Test
    public void plainTokenReachesTheCallerAndEachStepIsReported() throws Exception {
        ExampleActivity activity = startExample(false);
        answerWithTargetApp(activity);
        assertEquals(expectedToken(), shown(activity));
        // One analytics event is expected for the start, the successful launch and the successful
        // result.
        assertEquals(new TreeSet<>(List.of("auth_start", "start_success", "auth_success")), events(3));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Neither the access token nor the refresh token may appear in any log line.
            assertFalse(item.msg, item.msg.contains(TargetAppActivity.issued.getString("access_token")));
            assertFalse(item.msg, item.msg.contains(TargetAppActivity.issued.getString("refresh_token")));
        }
    }

    @Test
    public void encryptedTokenIsDecryptedWithThePasswordSentUnderTheServersKey() throws Exception {
        ExampleActivity activity = startExample(true);
        // peek leaves the Intent queued, so answerWithTargetApp can still take it.
        Uri request = shadowOf(activity).peekNextStartedActivityForResult().intent.getData();
        assertNotNull(request.getQueryParameter("encrypted_key"));
        answerWithTargetApp(activity);
        assertEquals(expectedToken(), shown(activity));
    }

    @Test
    public void refusedAndUnreadableResultsReachTheCallbackAsErrors() throws Exception {
        TargetAppActivity.register(ExampleActivity.APP_ID, app.getPackageName(), "another key hash", "us");
        ExampleActivity refused = startExample(false);
        answerWithTargetApp(refused);
        assertEquals("error " + TargetAppActivity.ERROR_CHECK_FAILED
                + ": code_signature does not match the registered client", shown(refused));
        assertTrue(events(3).contains("auth_failed"));

        ExampleActivity undecryptable = startExample(true);
        // The encrypted_token_info value here is not something the library can decrypt, and the
        // test expects that to surface as 10002.
        answerWithPayload(undecryptable, "https://redirect.example/?encrypted_token_info=bm90IGFlcw%3D%3D");
        assertEquals("error 10002: " + ErrorCode.EC_10002.errorMessage, shown(undecryptable));

        ExampleActivity serverError = startExample(false);
        // The code and message query parameters reach the callback as given, with "+" read as a
        // space.
        answerWithPayload(serverError, "https://redirect.example/?code=10004&message=not+logged+in");
        assertEquals("error 10004: not logged in", shown(serverError));
    }

    @Test
    public void requestsThatCannotStartReachTheCallbackAsErrors() {
        // With the target app removed, the example must show 10014; the target is reinstalled for
        // the cases that follow.
        shadowOf(app.getPackageManager()).removePackage(TARGET);
        assertEquals("error 10014: " + ErrorCode.EC_10014.errorMessage, shown(startExample(false)));
        install(TARGET, null);

        ExampleActivity activity = startExample(false);
        List<AuthResults> results = new ArrayList<>();
        // This second OpenAuthorize is built without setAppId, and the test expects it to fail
        // with 10009 through the callback.
        new OpenAuthorize(activity).setAuthCallback(results::add).startGetAccessToken(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10009, results.get(0).getErrorCode());

        // Reinstalling the caller without a signature must give 10002.
        install(app.getPackageName(), null);
        ExampleActivity unsigned = startExample(false);
        assertEquals("error 10002: " + ErrorCode.EC_10002.errorMessage, shown(unsigned));
    }

    @Test
    public void customUriIsLaunchedAsGiven() {
        ExampleActivity activity = startExample(false);
        // Takes the request the example started itself, so the next one read is the custom one.
        shadowOf(activity).getNextStartedActivityForResult();
        OpenAuthorize authorize = new OpenAuthorize(activity).setAppId("any");
        authorize.setCustomUri("custom://authorize?client=any");
        authorize.startGetAccessToken(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The started Intent must carry the custom URI exactly as it was set.
        assertEquals("custom://authorize?client=any",
                shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
    }

    @Test
    public void downloadUrlPointsAtTheTargetAppInTheStoreAndIsReported() throws Exception {
        // An Application is enough here, with no activity; the call also posts one download_url
        // event.
        assertEquals(AppStoreLinks.appStoreUrlPrefix + TARGET, new OpenAuthorize(app).getDownloadUrl());
        assertEquals(new TreeSet<>(List.of("download_url")), events(1));
    }
}
