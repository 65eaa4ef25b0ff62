package com.normezo.android.oauth.network;

import com.normezo.android.oauth.log.Logger;

import java.util.concurrent.BlockingQueue;

/**
 * A thread that takes requests from the queue in its order and performs them with its executor,
 * until quit() is called.
 */
public class NetworkDispatcher extends Thread {
    private final BlockingQueue<Request> queue;
    private final HttpExecutor executor;
    /**
     * volatile so that run() sees the flag set by quit() from another thread.
     */
    private volatile boolean quit = false;

    public NetworkDispatcher(BlockingQueue<Request> queue, HttpExecutor executor) {
        this.queue = queue;
        this.executor = executor;
    }

    /**
     * A request already taken is still performed.
     */
    public void quit() {
        quit = true;
        // Wakes a waiting take() so the loop can see quit and end.
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            Request request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                // Back to the loop check. If quit is not set, the thread waits again.
                continue;
            }
            // Runs on this thread, so one slow request holds up the rest of the queue.
            NetworkResponse response = executor.performRequest(request);
            if (!response.isSuccess()) {
                Logger.error("Request failed: " + request.getUrl() + " " + response.error);
            }
        }
    }
}
