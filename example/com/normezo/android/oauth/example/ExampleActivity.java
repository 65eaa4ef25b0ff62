/*
 * Starts a token request as soon as the activity is created and prints the outcome in a single
 * TextView. The OpenAuthorize built in onCreate is kept in a field because the answer comes back
 * through onActivityResult, which must pass it to that same object. The library then hands an
 * AuthResults to showResults. The EXTRA_SECRET flag of the launching Intent is passed on as is,
 * and defaults to false.
 */
package com.normezo.android.oauth.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.normezo.android.oauth.AuthResults;
import com.normezo.android.oauth.OpenAuthorize;

/**
 * A calling app's Activity: asks the target app for an access token as soon as it starts and shows
 * the token, or the error, that comes back.
 */
public class ExampleActivity extends Activity {
    public static final String APP_ID = "100000001";
    /**
     * true asks for the token encrypted.
     */
    public static final String EXTRA_SECRET = "secret";

    private OpenAuthorize openAuthorize;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // resultView is set up before the request starts because showResults writes to it.
        resultView = new TextView(this);
        setContentView(resultView);
        openAuthorize = new OpenAuthorize(this)
                .setAppId(APP_ID)
                .secretEnable(getIntent().getBooleanExtra(EXTRA_SECRET, false))
                .setAuthCallback(this::showResults);
        openAuthorize.startGetAccessToken(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on, whatever its request code, so the library can pick out its
        // own request.
        openAuthorize.onActivityResult(requestCode, resultCode, data);
    }

    private void showResults(AuthResults results) {
        if (results.hasError()) {
            // AuthorizeTest compares the screen against exactly these two formats, so a change
            // here must be made there too.
            resultView.setText("error " + results.getErrorCode() + ": " + results.getErrorMessage());
        } else {
            resultView.setText("token " + results.getAccessToken() + ", refresh " + results.getRefreshToken()
                    + ", type " + results.getTokenType() + ", expires in " + results.getExpiresIn()
                    + " s, region " + results.getRegion());
        }
    }
}
