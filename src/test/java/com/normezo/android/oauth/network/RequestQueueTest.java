/*
 * Checks that RequestQueue sends waiting requests by priority and, within one priority, in the
 * order they were enqueued, against a local HTTP server that records each path it receives. Two
 * requests to /hold block on the server until the test releases them, so the six requests that
 * follow can only wait in the queue. The test then frees one held exchange and compares the
 * recorded arrival order with the expected list.
 */
package com.normezo.android.oauth.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    /**
     * Builds a GET request whose priority is fixed by overriding getPriority, so the test can give
     * each request its own priority.
     */
    private static Request request(String url, Priority priority) {
        return new Request(HttpExecutor.METHOD_GET, url) {
            @Override
            public Priority getPriority() {
                return priority;
            }
        };
    }

    @Test
    public void dispatchersSendHigherPriorityFirstThenInOrderOfArrival() throws Exception {
        List<String> arrived = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch held = new CountDownLatch(2);
        CountDownLatch allArrived = new CountDownLatch(6);
        Semaphore release = new Semaphore(0);
        // Port 0 lets the system choose a free port, which is read back to build base. The cached
        // pool lets both held exchanges block without stopping other paths from being served.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        // keeps each dispatcher busy until the test lets one go
        server.createContext("/hold", exchange -> {
            held.countDown();
            release.acquireUninterruptibly();
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.createContext("/", exchange -> {
            // Stores the path without its leading slash, so "/normal2" is stored as "normal2" to
            // match the names in the expected list.
            arrived.add(exchange.getRequestURI().getPath().substring(1));
            allArrived.countDown();
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        RequestQueue queue = RequestQueue.newRequestQueue(null);
        try {
            queue.enqueue(request(base + "hold", Priority.NORMAL));
            queue.enqueue(request(base + "hold", Priority.NORMAL));
            // Waiting until both holds have arrived ensures the six requests below are enqueued
            // while nothing can take them. Their order then depends on the queue and not on
            // timing.
            assertTrue(held.await(10, TimeUnit.SECONDS));

            queue.enqueue(request(base + "low", Priority.LOW));
            queue.enqueue(request(base + "normal1", Priority.NORMAL));
            queue.enqueue(request(base + "immediate", Priority.IMMEDIATE));
            queue.enqueue(request(base + "normal2", Priority.NORMAL));
            queue.enqueue(request(base + "high", Priority.HIGH));
            queue.enqueue(request(base + "normal3", Priority.NORMAL));
            // one dispatcher goes on alone and so sends the rest in queue order
            release.release();
            assertTrue(allArrived.await(10, TimeUnit.SECONDS));
            // LOW was enqueued first but is expected last. IMMEDIATE and HIGH come first, and the
            // three NORMAL requests keep the order they were enqueued in.
            assertEquals(List.of("immediate", "high", "normal1", "normal2", "normal3", "low"), arrived);
        } finally {
            // A second permit frees the other held exchange, and the first one as well if the test
            // failed before releasing it. This keeps neither handler blocked on the semaphore
            // while the queue and the server stop.
            release.release();
            queue.stop();
            server.stop(0);
        }
    }
}
