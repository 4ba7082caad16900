package com.dorteren.useinhaler.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A plain HTTP request. Blocking, so run it off the main thread.
 */
public class HttpRequest {

    private final String url;
    private String method = "GET";
    private String data;

    public HttpRequest(String url) {
        this.url = url;
    }

    public HttpRequest preparePost() {
        method = "POST";
        return this;
    }

    /**
     * Form-encoded body, e.g. "email=a@b.c&app=DA".
     */
    public HttpRequest withData(String data) {
        this.data = data;
        return this;
    }

    /**
     * Sends the request and returns the HTTP status code.
     */
    public int send() throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod(method);
            if (data != null) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = con.getOutputStream();
                os.write(data.getBytes("UTF-8"));
                os.close();
            }
            return con.getResponseCode();
        } finally {
            con.disconnect();
        }
    }
}
