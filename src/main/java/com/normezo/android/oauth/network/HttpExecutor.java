/*
 * Runs one Request synchronously over HttpURLConnection and reports everything, failures included,
 * in a NetworkResponse rather than throwing. performRequest sets up the connection from the
 * request's method, timeouts and headers, then writes any body. It reads the status and headers,
 * and reads the body only for non-redirect responses whose method and status allow one. Body reads
 * borrow buffers from a ByteArrayPool owned by this executor, so all calls on one executor share
 * it.
 */
package com.normezo.android.oauth.network;

import android.os.Build;
import android.text.TextUtils;

import com.normezo.android.oauth.log.Logger;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

public class HttpExecutor {
    public final static String METHOD_GET = "GET";
    public final static String METHOD_POST = "POST";
    public final static String METHOD_PUT = "PUT";
    public final static String METHOD_DELETE = "DELETE";
    public final static String METHOD_HEAD = "HEAD";
    /**
     * 缓存大小（4K）
     */
    private static int DEFAULT_BUFFER_SIZE = 4096;
    /**
     * 公共Buffer
     */
    protected ByteArrayPool byteArrayPool;

    public HttpExecutor() {
        super();
        // Created once per executor and reused by every performRequest call: readInputStream
        // borrows its read buffer and the output stream's backing arrays from it and hands them
        // back when done.
        byteArrayPool = new ByteArrayPool(DEFAULT_BUFFER_SIZE);
    }

    /**
     * Never throws; any failure ends up in response.error. Fields set before a failure are kept,
     * so a response can carry a statusCode and headers together with an error.
     */
    public NetworkResponse performRequest(Request request) {
        NetworkResponse response = new NetworkResponse();
        Exception exception = null;
        String urlRaw = request.getUrl();
        HttpURLConnection http = null;
        try {
            URL url = new URL(urlRaw);
            Logger.debug("reqeust url:" + url);
            http = (HttpURLConnection) url.openConnection();
            http.setConnectTimeout(request.getConnectTimeoutMs());
            http.setReadTimeout(request.getReadTimeoutMs());
            //禁止Redirect转向
            http.setInstanceFollowRedirects(false);
            http.setRequestMethod(request.getMethod());
            http.setDoInput(true);
            boolean methodAllowBody = methodAllowsBody(request.getMethod());
            // Output must be enabled or disabled before connect(); writing a body later needs
            // doOutput to be true.
            http.setDoOutput(methodAllowBody);
            //Headers
            Headers headers = request.getHeaders();
            List<String> connVals = headers.getValues("Connection");
            // Adds a default only when the caller gave no Connection header. It is added to the
            // request's own header set, so the value stays on the Request after this call.
            if (connVals == null || connVals.size() == 0)
                headers.add("Connection", Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? "keep-alive" : "close");
            for (Map.Entry<String, String> entry : headers.getMap().entrySet()) {
                String name = entry.getKey();
                String val = entry.getValue();
                Logger.debug(name + ": " + val);
                http.setRequestProperty(name, val);
            }
            // All request properties are applied above because HttpURLConnection rejects
            // setRequestProperty once connected.
            http.connect();
            // A null payload sends no body even for POST or PUT; Request.getBody returns null only
            // if encoding fails.
            if (methodAllowBody) {
                byte[] payload = request.getBody();
                if (payload != null) {
                    DataOutputStream out = new DataOutputStream(http.getOutputStream());
                    out.write(payload);
                    out.close();
                }
            }
            // getResponseCode flushes the request and blocks until the status line arrives, within
            // the read timeout.
            int responseCode = http.getResponseCode();
            response.statusCode = responseCode;
            //Headers处理
            response.headers = parseResponseHeaders(new URI(request.getUrl()), responseCode, http.getHeaderFields());

            // Covers 301, 302, 303 and 307. Redirects are not followed, so for these the caller
            // gets only the status and headers, such as Location, with no body.
            boolean hasRedirect = responseCode == HttpURLConnection.HTTP_MOVED_PERM ||
                    responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_SEE_OTHER ||
                    responseCode == 307;
            if (!hasRedirect && hasResponseBody(request.getMethod(), responseCode)) {
                InputStream ins = null;
                // This is -1 when the server sends no Content-Length; it only sizes the initial
                // output buffer.
                int len = http.getContentLength();
                //IOException 获取ins时抛出
                try {
                    ins = http.getInputStream();
                } catch (IOException e) {
                    // getInputStream throws for error statuses such as 404 or 500, and the body
                    // then comes from the error stream. If that is null, readInputStream raises
                    // EmptyBodyError.
                    ins = http.getErrorStream();
                }
                response.data = readInputStream(ins, len);
            }
        } catch (MalformedURLException ex) {
            exception = new MalformedUrlError("The url is malformed: " + urlRaw + ".");
        } catch (UnknownHostException ex) {
            exception = new UnknownHostError("Hostname can not be resolved: " + urlRaw + ".");
        } catch (SocketTimeoutException ex) {
            exception = new TimeoutError("Request time out: " + urlRaw + ".");
        } catch (EmptyBodyError ex) {
            exception = ex;
        } catch (Exception ex) {
            exception = ex;
        } finally {
            // disconnect runs on success and on failure, so the connection is released before the
            // response is returned.
            if (http != null) {
                http.disconnect();
            }
            if (exception != null) {
                Logger.error(exception.getMessage());
                response.error = exception;
            }
        }
        return response;
    }


    /**
     * Copies the whole stream into a pooled buffer presized to contentLength.
     * PooledByteArrayOutputStream raises anything below 256, so -1 becomes 256. toByteArray takes
     * a copy before finally closes the stream and returns both buffers to the pool.
     */
    private byte[] readInputStream(InputStream inputStream, int contentLength)
            throws EmptyBodyError, IOException {
        PooledByteArrayOutputStream out = new PooledByteArrayOutputStream(byteArrayPool,
                contentLength);
        byte[] buf = null;
        try {
            if (inputStream == null) throw new EmptyBodyError();
            buf = byteArrayPool.getBuf(1024);
            int count;
            while ((count = inputStream.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
            return out.toByteArray();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.warn("Error occured when calling consumingContent");
                }
            }
            byteArrayPool.returnBuf(buf);
            out.close();
        }
    }

    public static boolean hasResponseBody(String requestMethod, int responseCode) {
        return !TextUtils.equals(METHOD_HEAD, requestMethod) && statusAllowsBody(responseCode);
    }

    /**
     * Body is allowed outside 1xx, 204, 205 and 3xx. Worked values: 200 and 404 give true; 150,
     * 204 and 304 give false.
     */
    public static boolean statusAllowsBody(int statusCode) {
        return  (100 > statusCode || statusCode >= HttpURLConnection.HTTP_OK) &&
                statusCode != HttpURLConnection.HTTP_NO_CONTENT &&
                statusCode != HttpURLConnection.HTTP_RESET &&
                (HttpURLConnection.HTTP_MULT_CHOICE > statusCode || statusCode >= HttpURLConnection.HTTP_BAD_REQUEST);
    }

    /**
     * Copies every header field and adds a synthetic ResponseCode entry holding the status as
     * text. It then logs each value as "name: value"; an empty or null name logs the value alone.
     */
    private Headers parseResponseHeaders(URI url, int responseCode, Map<String, List<String>> headerFields) {
        Headers headers = new HeaderMap();
        headers.putAll(headerFields);
        headers.add("ResponseCode", Integer.toString(responseCode));
        for (String name : headers.getNames()) {
            for (String value : headers.getValues(name)) {
                //Format HTTP header
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(name)) {
                    sb.append(name).append(": ");
                }
                if (!TextUtils.isEmpty(value)) {
                    sb.append(value);
                }
                Logger.debug(sb.toString());
            }
        }
        return headers;
    }

    private boolean methodAllowsBody(String method) {
        // Only GET is refused a body on every API level. Below API 21, DELETE is refused too.
        boolean hasBody = !TextUtils.equals(method, METHOD_GET);
        //API level <21 时 DELETE 不带请求体
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            hasBody = hasBody && !TextUtils.equals(method, METHOD_DELETE);
        }
        return hasBody;
    }

}
