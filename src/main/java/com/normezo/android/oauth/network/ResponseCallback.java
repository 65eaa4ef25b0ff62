package com.normezo.android.oauth.network;

/**
 * The type parameter is named NetworkResponse, so inside this interface that name means whatever
 * type the implementer supplies, not the NetworkResponse class.
 */
public interface ResponseCallback<NetworkResponse> {
    void onResponse(NetworkResponse response);
}
