/*
 * Lazily created process-wide holder of one started RequestQueue; addRequest hands requests to
 * that queue's dispatchers.
 */
package com.normezo.android.oauth.network;

import android.content.Context;

public class RequestManager {
    private static volatile RequestManager instance;

    private RequestQueue requestQueue;

    private final Context context;

    private RequestManager(Context ctx) {
        this.context = ctx;
        // Building the manager starts the queue, so dispatcher threads run from the first
        // getInstance call.
        this.requestQueue = getRequestQueue();
    }

    private synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = RequestQueue.newRequestQueue(context);
        }
        return requestQueue;
    }

    /**
     * Double-checked locking on a volatile field. Only the first caller's context is kept, as its
     * application context; later arguments are ignored.
     */
    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null)
                    instance = new RequestManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    public void addRequest(Request req) {
        getRequestQueue().enqueue(req);
    }


}
