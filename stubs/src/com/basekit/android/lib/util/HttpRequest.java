// Stand-in for the app maker's helper library (not available): its HTTP request, sent once through
// HttpURLConnection. Subclasses add headers in their constructor.
package com.basekit.android.lib.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {

    private final String uri;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private HttpMethod method = HttpMethod.GET;
    private String body;
    private boolean streamResponse;

    private boolean executed;
    private int statusCode;
    private byte[] responseBytes;
    private InputStream responseStream;

    public HttpRequest(String uri) {
        this.uri = uri;
    }

    /**
     * Adds a request header; a null value sends no header.
     */
    public void addHeader(String name, String value) {
        if (value != null) {
            headers.put(name, value);
        }
    }

    public void setMethod(HttpMethod method) {
        this.method = method;
    }

    /**
     * JSON text sent as the request body.
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * When true the body is left on the connection for getInputStream instead of being read into memory.
     */
    public void setStreamResponse(boolean streamResponse) {
        this.streamResponse = streamResponse;
    }

    /**
     * Sends the request on the first call and returns the HTTP status; later calls return the same status.
     */
    public int execute() throws IOException {
        if (executed) {
            return statusCode;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setRequestMethod(method.name());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
        statusCode = connection.getResponseCode();
        executed = true;

        InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in == null) {
            in = new ByteArrayInputStream(new byte[0]);
        }
        if (streamResponse) {
            responseStream = in;
        } else {
            try {
                responseBytes = readAll(in);
            } finally {
                in.close();
                connection.disconnect();
            }
        }
        return statusCode;
    }

    /**
     * The response body (sends the request first if it has not been sent).
     */
    public InputStream getInputStream() throws IOException {
        execute();
        if (responseStream != null) {
            return responseStream;
        }
        return new ByteArrayInputStream(responseBytes);
    }

    /**
     * The response body as UTF-8 text (sends the request first if it has not been sent).
     */
    public String getResponseBody() throws IOException {
        execute();
        if (responseBytes == null) {
            InputStream in = responseStream;
            try {
                responseBytes = readAll(in);
            } finally {
                in.close();
            }
            responseStream = null;
        }
        return new String(responseBytes, "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
