/*
 * Sends analytics events. reportEvent builds a fresh tracker for each event, whose JSON holds a
 * client object describing the device and app plus a one-element events array. It sends that JSON
 * as a POST to analyticsUrl by handing the request to RequestManager. The static enabled flag
 * switches every report off at once.
 */
package com.normezo.android.oauth;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.normezo.android.oauth.log.Logger;
import com.normezo.android.oauth.network.Request;
import com.normezo.android.oauth.network.RequestManager;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrackingUtil {

    /**
     * Errors while filling the client object are ignored, so the payload may lack it; putOpt also
     * skips null values such as a missing version name.
     */
    public TrackingUtil(Context context) {
        try {
            JSONObject client = new JSONObject();
            client.putOpt("package_name",context.getPackageName());
            client.putOpt("device_name", Build.MODEL);
            client.putOpt("os_version", Build.VERSION.RELEASE);
            client.putOpt("app_version",Utils.getVersionName(context));
            String country = Locale.getDefault().getCountry();
            String language = Locale.getDefault().getLanguage();
            // Example: English in the US gives en_US.
            client.putOpt("locale",language+"_"+country);
            client.putOpt("language",Locale.getDefault().getLanguage());
            this.eventPayload.put("client",client);
        } catch (Exception e) {
        }

    }

    private JSONObject eventPayload = new JSONObject();

    public String toJson() {
        return this.eventPayload.toString();
    }

    public static boolean enabled = true;

    public static void reportEvent(Context context, String eventId) {
        if (enabled) {
            // A new tracker per call, so no state is shared between reports.
            TrackingUtil tracker = new TrackingUtil(context);
            tracker.addEvent(eventId);
            Logger.log(tracker.toJson());
            Request request = new Request("POST", analyticsUrl);
            request.setContentType("application/json");
            request.addHeader("Cache-Control", "no-cache");
            request.setBody(tracker.toJson());
            RequestManager.getInstance(context).addRequest(request);
        }
    }

    /**
     * Calling this again replaces the events array, so a tracker carries one event.
     */
    public void addEvent(String eventId) {
        try {
            JSONArray events = this.buildEvents(eventId);
            this.eventPayload.putOpt("events", events);
        } catch (Exception e) {
        }

    }

    public static String analyticsUrl = "https://api-analytics.example/api/analytics/collect";

    public JSONArray buildEvents(String key) {
        return this.buildEvent(key, null);
    }

    public JSONArray buildEvent(String event, String value) {
        JSONArray events = new JSONArray();
        JSONObject eventObject = new JSONObject();

        try {
            eventObject.putOpt("category", "ads.account.third");
            // Seconds since the epoch as a string; 12345678 ms becomes 12345.
            eventObject.putOpt("event_timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
            eventObject.putOpt("event_timezone", TimeZone.getDefault().getID());
            // An empty or null value is sent as 1.
            eventObject.putOpt("event_value", TextUtils.isEmpty(value) ? "1" : value);
            eventObject.putOpt("event_id", event);
            eventObject.putOpt("token", "YOUR_ANALYTICS_TOKEN");
        } catch (Exception e) {
        }

        events.put(eventObject);
        return events;
    }

}
