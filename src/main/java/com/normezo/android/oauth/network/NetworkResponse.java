/*
 * Holds what one HTTP exchange produced: status code, raw body bytes, response headers and any
 * exception raised on the way. HttpExecutor fills these public fields directly. getText and
 * parseCharset turn the bytes into a string using the charset named in Content-Type.
 */
package com.normezo.android.oauth.network;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class NetworkResponse {
    /**
     * 默认字符集编码
     */
    private static final String DEFAULT_CHARSET = "UTF-8";
    /**
     * HTTP 状态码
     */
    public int statusCode;
    /**
     * The raw data returned by the server.
     */
    public byte[] data;
    /**
     * Response Headers
     */
    public Headers headers;
    /**
     * error info
     */
    public Exception error;


    public NetworkResponse(int statusCode, byte[] data, Headers headers) {
        super();
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }

    public NetworkResponse(int statusCode, byte[] data) {
        this(statusCode, data, null);
    }

    public NetworkResponse(byte[] data) {
        this(0, data, null);
    }

    public NetworkResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public NetworkResponse() {
        this(0, null, null);
    }

    /**
     * Success means no exception was recorded, not a 2xx status: a 404 with a readable body still
     * returns true.
     */
    public boolean isSuccess() {
        return error == null;
    }


    /**
     * The body decoded in the charset of the Content-Type header, UTF-8 when none is given; null
     * without a body.
     */
    public String getText() {
        if (data == null) {
            return null;
        }
        // Without headers the body is decoded as UTF-8.
        String charset = headers != null ? parseCharset(headers) : DEFAULT_CHARSET;
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            // A charset name the platform does not support also falls back to UTF-8 instead of
            // failing.
            return new String(data, Charset.forName(DEFAULT_CHARSET));
        }
    }

    /**
     * Returns UTF-8 unless a parameter after the media type is named exactly charset
     * (case-sensitive). For "text/html; charset=ISO-8859-1", the part after ";" is trimmed and
     * split on "=" to give ISO-8859-1.
     */
    public static String parseCharset(Headers headers) {
        String charset = DEFAULT_CHARSET;
        //content-type
        String contentType = headers.getContentType();
        if (contentType != null) {
            String[] contentTypeArr = contentType.split(";");
            for (int i = 1; i < contentTypeArr.length; i++) {
                String keyValuePair = contentTypeArr[i].trim();
                String[] kvp = keyValuePair.split("=");
                // Parameters without exactly one "=" are skipped, so "charset" alone leaves the
                // default in place.
                if (kvp.length == 2) {
                    String key = kvp[0];
                    String value = kvp[1];
                    if (key.equals("charset")) {
                        charset = value;
                        break;
                    }
                }
            }
        }
        return charset;
    }

}
