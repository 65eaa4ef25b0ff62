/*
 * Holds a priority queue of Requests and two NetworkDispatcher threads that take from it. enqueue
 * stamps each request with an increasing sequence so that requests of equal priority run in
 * arrival order.
 */
package com.normezo.android.oauth.network;

import android.content.Context;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class RequestQueue {
    private static final int DEFAULT_DISPATCHER_COUNT = 2;
    /**
     * 请求队列
     */
    private final PriorityBlockingQueue<Request> requestQueue = new PriorityBlockingQueue<>();
    /**
     * Dispatcher线程
     */
    private NetworkDispatcher[] dispatchers;

    public RequestQueue() {
        this.dispatchers = new NetworkDispatcher[DEFAULT_DISPATCHER_COUNT];
    }

    public void start() {
        // Stopping first means a second start quits the old dispatchers before replacing them.
        stop();
        for (int i = 0; i < dispatchers.length; i++) {
            // Each dispatcher gets its own HttpExecutor, and with it its own buffer pool, but all
            // share one queue.
            NetworkDispatcher dispatcher = new NetworkDispatcher(requestQueue, new HttpExecutor());
            this.dispatchers[i] = dispatcher;
            dispatcher.start();
        }
    }

    private AtomicInteger sequenceGenerator = new AtomicInteger();

    public void stop() {
        for (int i = 0; i < dispatchers.length; i++) {
            if (dispatchers[i] != null) {
                dispatchers[i].quit();
            }
        }
    }

    public int getSequenceNumber() {
        // The counter starts at 0, so the first request enqueued gets sequence 1.
        return sequenceGenerator.incrementAndGet();
    }

    public Request enqueue(Request req) {
        // The sequence must be set before add, because the queue compares requests as they are
        // inserted.
        req.setSequence(getSequenceNumber());
        requestQueue.add(req);
        return req;
    }

    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue();
        queue.start();
        return queue;
    }
}
