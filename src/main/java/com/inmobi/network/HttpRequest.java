/*
 * Describes one HTTP request (url, method, body format) and turns its parameter map into either a
 * query string or a post body, depending on the method. The constructor fills the per-request
 * params through ParamsHelper and puts the user agent into the shared header map that getHeaders
 * returns as strings.
 */
package com.inmobi.network;

import com.inmobi.commons.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRequest {
    public enum HttpMethod {
        GET, POST, PUT
    }

    public enum BodyFormat {
        KEY_VAL, JSON
    }

    private String url = null;
    private HttpMethod method = HttpMethod.POST;
    protected HashMap<String, Object> params = null;
    private final String userAgentHeader = "User-Agent";
    private int retryCount = 0;

    /**
     * Static, and each constructor call replaces it with a new map, so every instance reads the
     * headers of the most recently built request.
     */
    protected static HashMap<String, Object> globalParams = null;
    private BodyFormat bodyFormat = BodyFormat.KEY_VAL;

    public HttpRequest(String url, BodyFormat bodyFormat, HttpMethod method) {
        params = new HashMap<String, Object>();
        globalParams = new HashMap<String, Object>();

        ParamsHelper.fillParams(params, null, true);

        // User Agent is a global param
        globalParams.put(userAgentHeader, CommonUtils.getUserAgent());

        this.bodyFormat = bodyFormat;
        this.url = url;
        this.method = method;
    }

    /**
     * The body format picks the encoding: KEY_VAL joins params with "&", while JSON builds an
     * object from the params after they are flattened to strings.
     */
    private String buildBody() {
        String body = null;
        Map<String, String> flattenParams = CommonUtils.toStringMap(params);
        switch (bodyFormat) {
            case KEY_VAL:
                body = CommonUtils.toDelimitedString(params, "&");
                break;
            case JSON:
                body = (new JSONObject(flattenParams)).toString();
        }

        return body;
    }

    /**
     * Exactly one of getPostBody and getQueryString returns the built body: GET puts it in the
     * query string, while POST and PUT put it in the post body.
     */
    protected String getPostBody() {
        return method != HttpMethod.GET ? buildBody() : null;
    }

    protected String getQueryString() {
        return method == HttpMethod.GET ? buildBody() : null;
    }

    protected String getUrl() {
        return url;
    }

    protected void setUrl(String url){
        // A null or whitespace-only url is ignored, so the earlier url stays in place.
        final boolean trimmedUrlNotEmpty = (url != null) && !"".equals(url.trim());
        if(trimmedUrlNotEmpty)
            this.url = url;
    }

    protected HttpMethod getMethod() {
        return this.method;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int maxRetries) {
        retryCount = maxRetries;
    }

    public Map<String, String> getHeaders() {
        return CommonUtils.toStringMap(globalParams);
    }

    public void updateParams() {
        ParamsHelper.updateParams(params);
    }

    public void clearParams() {
        ParamsHelper.clearParams(params);
    }
}
