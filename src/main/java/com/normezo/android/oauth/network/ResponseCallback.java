package com.normezo.android.oauth.network;

/**
 * Receives a response of the type the implementer supplies.
 */
public interface ResponseCallback<T> {
    void onResponse(T response);
}
