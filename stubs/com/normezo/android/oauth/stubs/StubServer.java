package com.normezo.android.oauth.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the key server and the analytics collector, on 127.0.0.1: GET /public_key.pem
 * serves the target app stand-in's public key, and the JSON bodies POSTed to /collect are kept.
 */
public class StubServer {
    private final HttpServer server;
    private final List<String> posted = new ArrayList<>();

    public StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/public_key.pem", exchange ->
                reply(exchange, 200, TargetAppActivity.publicKeyPem(), "application/x-pem-file"));
        server.createContext("/collect", exchange -> {
            boolean json = "POST".equals(exchange.getRequestMethod())
                    && "application/json".equals(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (json) {
                synchronized (posted) {
                    posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                    posted.notifyAll();
                }
            }
            reply(exchange, json ? 200 : 415, "", "text/plain");
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Waits up to ten seconds for at least count bodies, and returns those that came.
     */
    public List<String> awaitPosted(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        synchronized (posted) {
            while (posted.size() < count && System.currentTimeMillis() < end) {
                posted.wait(end - System.currentTimeMillis());
            }
            return new ArrayList<>(posted);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Sends the body with its length and Content-Type; an empty body is sent as none.
     */
    public static void reply(HttpExchange exchange, int status, String body, String contentType) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
