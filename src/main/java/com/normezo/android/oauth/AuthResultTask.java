/*
 * Turns the result of the authorization activity into an AuthResults off the main thread, then
 * hands it to the caller's callback. OpenAuthorize.onActivityResult builds the task from the three
 * activity-result values and executes it with itself as the only parameter. doInBackground parses
 * the result, stores it on that OpenAuthorize and reports a success or failure event.
 * onPostExecute then asks the same instance to invoke its callback. A null return from the
 * background step means nothing is delivered.
 */
package com.normezo.android.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.normezo.android.oauth.log.Logger;

public class AuthResultTask extends AsyncTask<OpenAuthorize, Void, OpenAuthorize> {

    private int requestCode;
    private int resultCode;
    private Intent resultData;

    public AuthResultTask(int requestCode, int resultCode, Intent resultData) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.resultData = resultData;
    }

    /**
     * Returns null, so no callback runs, when the activity has been released or the result does
     * not belong to this request.
     */
    protected OpenAuthorize authorizeInBackground(OpenAuthorize... authorizes) {
        if (authorizes == null || authorizes.length <= 0) {
            throw new IllegalArgumentException("params error");
        }

        // Get the authorize instance first
        OpenAuthorize authorize = authorizes[0];
        Activity activity = authorize.getActivity();
        if (activity == null) {
            Logger.log("results---activity is null");
            return null;
        }
        AuthResults authResults = authorize.getAuthResults(requestCode, resultCode, resultData);
        if (authResults == null) {
            Logger.log("results---auth result is null");
            return null;
        }
        authorize.setAuthResults(authResults);
        if (authResults.hasError()) {
            TrackingUtil.reportEvent(activity, AnalyticsEvents.authFailedEvent);
        } else {
            TrackingUtil.reportEvent(activity, AnalyticsEvents.authSuccessEvent);
        }

        return authorize;
    }

    /**
     * 将授权结果回调给调用方
     */
    protected void deliverResult(OpenAuthorize authorize) {
        if (authorize == null) {
            Logger.log("results---authorize is null");
            return;
        }
        authorize.onResultCallback();
    }

    @Override
    protected void onPostExecute(OpenAuthorize openAuthorize) {
        deliverResult(openAuthorize);
    }

    @Override
    protected OpenAuthorize doInBackground(OpenAuthorize[] params) {
        return authorizeInBackground(params);
    }
}
