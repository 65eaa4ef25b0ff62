/*
 * Event identifiers that callers pass to TrackingUtil.reportEvent, which sends each one as the
 * event_id of a tracking event.
 */
package com.normezo.android.oauth;

public class AnalyticsEvents {
    public static final String startSuccessEvent = "start_success";
    public static final String downloadUrlKey = "download_url";
    public static final String authStartEvent = "auth_start";
    public static final String authSuccessEvent = "auth_success";
    public static final String authFailedEvent = "auth_failed";

}
