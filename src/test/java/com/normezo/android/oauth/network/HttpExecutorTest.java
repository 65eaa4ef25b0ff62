/*
 * Runs HttpExecutor.performRequest against a JDK HttpServer on a free local port, with one context
 * per server behaviour. These are an echo of the request, a large ISO-8859-1 body of unknown
 * length, a redirect, a 204, a 404 with a body, and a bare 500. Each test builds Request objects
 * and checks the status, headers, raw bytes, decoded text or error type of the NetworkResponse.
 */
package com.normezo.android.oauth.network;

import static com.normezo.android.oauth.stubs.StubServer.reply;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HttpExecutorTest {
    private HttpServer server;
    private String base;
    /**
     * One executor serves every request in a test, so its buffer pool carries over from one call
     * to the next.
     */
    private final HttpExecutor executor = new HttpExecutor();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; base is read from the bound address after
        // start.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Answers with what it received: method, Content-Type values, X-Test values, body.
        server.createContext("/echo", exchange -> {
            String received = exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().get("Content-Type")
                    + "|" + exchange.getRequestHeaders().get("X-Test") + "|"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Reply", "yes");
            reply(exchange, 200, received, "text/plain; charset=UTF-8");
        });
        // A body far past the first pooled buffer, in a charset other than UTF-8, length unknown.
        server.createContext("/large", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=ISO-8859-1");
            // A length of 0 makes the server send the body chunked, so the client cannot size its
            // buffer in advance.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(largeText().getBytes(StandardCharsets.ISO_8859_1));
            exchange.close();
        });
        server.createContext("/moved", exchange -> {
            // base is set after start but before any request, so the handler sees the real
            // address.
            exchange.getResponseHeaders().add("Location", base + "/echo");
            reply(exchange, 302, "moved", "text/plain");
        });
        server.createContext("/nothing", exchange -> {
            // A length of -1 means no body at all.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.createContext("/missing", exchange -> reply(exchange, 404, "no such thing", "text/plain"));
        server.createContext("/bare", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static String largeText() {
        char[] chars = new char[20000];
        Arrays.fill(chars, 'x');
        // 20000 'x' characters plus "é", which is one byte in ISO-8859-1 and would decode wrongly
        // if read as UTF-8.
        return new String(chars) + "\u00e9";
    }

    @Test
    public void getSendsHeadersAndReadsStatusHeadersAndBody() {
        Request request = new Request(HttpExecutor.METHOD_GET, base + "/echo").addHeader("X-Test", "a");
        NetworkResponse response = executor.performRequest(request);
        assertTrue(response.isSuccess());
        assertEquals(200, response.statusCode);
        assertEquals("yes", response.headers.getValue("X-Reply", 0));
        // The status code is also listed as a header under the name ResponseCode.
        assertEquals("200", response.headers.getValue("ResponseCode", 0));
        // A GET with no params still carries the form Content-Type, and its body is empty.
        assertEquals("GET|[application/x-www-form-urlencoded]|[a]|", response.getText());
    }

    @Test
    public void largeBodyArrivesWholeAndDecodesInItsCharset() {
        NetworkResponse response = executor.performRequest(new Request(HttpExecutor.METHOD_GET, base + "/large"));
        // data holds the raw bytes; getText decodes them with the charset named in Content-Type.
        assertArrayEquals(largeText().getBytes(StandardCharsets.ISO_8859_1), response.data);
        assertEquals(largeText(), response.getText());
        // the buffers went back to the pool: a second read is whole too
        assertEquals(largeText(), executor.performRequest(new Request(HttpExecutor.METHOD_GET, base + "/large")).getText());
    }

    @Test
    public void postSendsFormParamsOrARawBodyWithOneContentType() {
        Request form = new Request(HttpExecutor.METHOD_POST, base + "/echo");
        // Repeated keys are sent in order with "+" for a space, and the param with an empty value
        // is left out.
        form.addParam("a", "x y");
        form.addParam("a", "2");
        form.addParam("b", "1");
        form.addParam("dropped", "");
        assertEquals("POST|[application/x-www-form-urlencoded]|null|a=x+y&a=2&b=1",
                executor.performRequest(form).getText());

        Request json = new Request(HttpExecutor.METHOD_POST, base + "/echo");
        json.setContentType("application/json");
        // Once a body is set the params are not sent, and the set content type is the only one.
        json.addParam("ignored", "because the body wins");
        json.setBody("{\"k\":\"\u00fc\"}");
        assertEquals("application/json", json.getBodyContentType());
        assertEquals("POST|[application/json]|null|{\"k\":\"\u00fc\"}", executor.performRequest(json).getText());
    }

    @Test
    public void redirectIsNotFollowedAndHeadOr204HaveNoBody() {
        NetworkResponse moved = executor.performRequest(new Request(HttpExecutor.METHOD_GET, base + "/moved"));
        assertEquals(302, moved.statusCode);
        // A lower-case name finds Location because HeaderMap ignores case; the redirect is not
        // followed, so there is no body.
        assertEquals(base + "/echo", moved.headers.getValue("location", 0));
        assertNull(moved.data);

        // A HEAD response counts as success and has no body.
        NetworkResponse head = executor.performRequest(new Request(HttpExecutor.METHOD_HEAD, base + "/echo"));
        assertTrue(head.isSuccess());
        assertEquals(200, head.statusCode);
        assertNull(head.data);

        NetworkResponse empty = executor.performRequest(new Request(HttpExecutor.METHOD_GET, base + "/nothing"));
        assertTrue(empty.isSuccess());
        assertEquals(204, empty.statusCode);
        assertNull(empty.getText());
    }

    @Test
    public void errorStatusBodyIsReadFromTheErrorStream() {
        NetworkResponse response = executor.performRequest(new Request(HttpExecutor.METHOD_GET, base + "/missing"));
        // isSuccess is true even for a 404, and the body comes from the error stream.
        assertTrue(response.isSuccess());
        assertEquals(404, response.statusCode);
        assertEquals("no such thing", response.getText());
    }

    @Test
    public void failuresAreMappedToTheirErrors() {
        // A URL with no scheme maps to MalformedUrlError; the .invalid domain is reserved and
        // never resolves, which gives UnknownHostError.
        assertTrue(executor.performRequest(new Request("GET", "no-scheme/path")).error instanceof MalformedUrlError);
        assertTrue(executor.performRequest(new Request("GET", "http://no-such-host.invalid/")).error
                instanceof UnknownHostError);
        // an error status with neither an input nor an error stream
        NetworkResponse bare = executor.performRequest(new Request("GET", base + "/bare"));
        assertEquals(500, bare.statusCode);
        // The 500 status is kept, but with no stream to read the error is EmptyBodyError.
        assertTrue(bare.error instanceof EmptyBodyError);
    }
}
