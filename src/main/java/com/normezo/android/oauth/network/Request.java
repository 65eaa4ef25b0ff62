/*
 * Describes one HTTP call for the queue and the executor. Method and URL are fixed at
 * construction, while headers stay editable and start with a JSON Accept and a form-urlencoded
 * Content-Type. getBody returns an explicit body if one was set; otherwise it form-encodes the
 * params on every call. compareTo orders requests by priority and then by the sequence the queue
 * assigns, which is what the PriorityBlockingQueue uses to pick the next request.
 */
package com.normezo.android.oauth.network;

import android.text.TextUtils;

import com.normezo.android.oauth.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.URLEncoder;
import java.util.List;

public class Request implements Comparable {
    /**
     * 请求方式
     */
    private final String method;
    /**
     * 请求URL
     */
    private final String url;
    /**
     * 请求标记
     */
    private String tag;
    /**
     * Headers
     */
    private Headers headers;
    /**
     * 默认字符集编码
     */
    private final static String DEFAULT_CHARSET = "UTF-8";
    /**
     * 连接超时时间(10s)
     */
    private int connectTimeoutMs = 10 * 1000;
    /**
     * 读取超时时间(10s)
     */
    private int readTimeoutMs = 10 * 1000;
    /**
     * 请求参数
     */
    private Params<String, Object> params;
    /**
     * 请求体
     */
    private byte[] body = null;


    public Request(String method, String url) {
        this.method = method;
        this.url = url;
        headers = new HeaderMap();
        headers.add("Accept", "application/json");
        headers.add("Content-Type", "application/x-www-form-urlencoded");

        // Params may hold several values per key; encodeParams writes each of them.
        params = new ParamsMap<>();
    }

    public Headers getHeaders() {
        return this.headers;
    }

    public Request setHeader(String name, String value) {
        headers.set(name, value);
        return this;
    }

    public Request addHeader(String name, String value) {
        headers.add(name, value);
        return this;
    }

    /**
     * set replaces any existing Cookie header, so only the most recently added cookie is sent.
     */
    public Request addCookie(HttpCookie cookie) {
        if (cookie != null) {
            headers.set("Cookie", cookie.getName() + "=" + cookie.getValue());
        }
        return this;
    }

    public Request removeHeader(String name) {
        headers.remove(name);
        return this;
    }

    public Request clearHeaders() {
        headers.clear();
        return this;
    }

    /**
     * Null or empty values are silently dropped, so the key does not appear in the body at all.
     */
    public void addParam(String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * Customize request body
     *
     * @param body
     */
    public boolean setBody(String body) {
        // Always UTF-8, whatever getParamsEncoding returns. Once set, this body wins and params
        // are ignored.
        try {
            this.body = body.getBytes("utf-8");
            return true;
        } catch (UnsupportedEncodingException e) {
            return false;
        }
    }

    /**
     * The body is built again on each call from the current params, so params added later appear
     * in the next call.
     */
    public byte[] getBody() {
        if (body != null) return body;
        StringBuilder sb = encodeParams(params, getParamsEncoding());
        try {
            String payload = sb.toString();
            if (Logger.isLoggingEnabled()) {
                Logger.debug("getBody:" + payload);
            }
            return payload.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds "k=v" pairs joined by "&" in the order getKeys returns. With a = "x y" and b = "1",
     * the builder holds "&a=x+y&b=1" before the first "&" is removed.
     */
    public static StringBuilder encodeParams(Params<String, Object> params, String charset) {
        StringBuilder encodedParams = new StringBuilder();
        for (String key : params.getKeys()) {
            List<Object> valueList = params.getValues(key);
            for (Object val : valueList) {
                //不支持mutipart/form-data类型的FormPost表单
                if (val == null) continue;
                // Only text values are encoded; numbers or other objects are skipped, not
                // converted.
                if (val instanceof CharSequence) {
                    encodedParams.append("&");
                    try {
                        encodedParams.append(URLEncoder.encode(key, charset));
                        encodedParams.append("=");
                        encodedParams.append(URLEncoder.encode(val.toString(), charset));
                    } catch (UnsupportedEncodingException uee) {
                        Logger.error("Encoding " + charset + " format is not supported by the system");
                        // If the charset is unsupported, the raw key and value are written without
                        // encoding.
                        encodedParams.append(key);
                        encodedParams.append("=");
                        encodedParams.append(val.toString());
                    }
                }
            }
        }
        //Discards the first "&"
        if (encodedParams.length() > 0) {
            encodedParams.deleteCharAt(0);
        }
        return encodedParams;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Overriding this changes the param encoding, the body bytes and the fallback content type
     * together.
     */
    protected String getParamsEncoding() {
        return DEFAULT_CHARSET;
    }

    public int getReadTimeoutMs() {
        return readTimeoutMs;
    }

    public int getConnectTimeoutMs() {
        return connectTimeoutMs;
    }


    public String getMethod() {
        return method;
    }

    /**
     * add keeps the default application/json, so the request then sends two Accept values.
     */
    public Request setAccept(String mime) {
        headers.add("Accept", mime);
        return this;
    }

    /**
     * Replaces the default, so getBodyContentType and the request carry this one type.
     */
    public Request setContentType(String mime) {
        headers.set("Content-Type", mime);
        return this;
    }

    /**
     * The fallback applies only when Content-Type was removed or cleared; it then gives
     * "application/x-www-form-urlencoded; charset=UTF-8".
     */
    public String getBodyContentType() {
        String contentType = headers.getValue("Content-Type", 0);
        if (!TextUtils.isEmpty(contentType)) {
            return contentType;
        }
        return "application/x-www-form-urlencoded" + "; charset=" + getParamsEncoding();
    }

    /**
     * Every request is NORMAL here, so queue order comes down to sequence unless a subclass
     * overrides this.
     */
    public Priority getPriority() {
        return Priority.NORMAL;
    }


    /**
     * Sequence number of this request, used to enforce FIFO ordering.
     */
    private Integer sequence;

    /**
     * Sets the sequence number of this request.  Used by {@link RequestQueue}.
     */
    public final Request setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }


    /**
     * Both requests must have had setSequence called, because equal priorities subtract the
     * sequences. HIGH (2) against NORMAL (1) gives 1 - 2 = -1, so HIGH goes first; sequences 3 and
     * 5 give -2, so the older request goes first.
     */
    public int comparePriority(Request other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();

        // High-priority requests are "lesser" so they are sorted to the front.
        // Equal priorities are sorted by sequence number to provide FIFO ordering.
        return left == right ?
                this.sequence - other.sequence :
                right.ordinal() - left.ordinal();
    }

    /**
     * Any argument that is not a Request fails the cast with ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        Request other = (Request) another;
        return this.comparePriority(other);
    }
}
