/*
 * Holds the outcome of a request in one of two shapes: an error-only response with a null body,
 * null headers and status 0, or a body, status code and headers with a null error.
 */
package com.inmobi.network;

import java.util.List;
import java.util.Map;

public class HttpResponse {
    String body = null;
    RequestError error = null;
    int statusCode = 0;
    Map<String, List<String>> headers = null;

    public HttpResponse(RequestError error) {
        this.error = error;
    }

    public HttpResponse(String body, int statusCode, Map<String, List<String>> headers) {
        this.body = body;
        this.statusCode = statusCode;
        this.headers = headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }

    public RequestError getError() {
        return error;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }
}
