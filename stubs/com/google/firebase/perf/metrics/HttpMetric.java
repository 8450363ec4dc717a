// Stand-in for firebase-perf (not served): times one HTTP call and logs it with its attributes on stop().
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class HttpMetric {
    private final String name;
    private final String url;
    private final Map<String, String> attributes = new HashMap<>();
    private long startTime;
    private int responseCode;
    private String contentType;
    private long payloadSize;

    public HttpMetric(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public void setHttpResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setResponsePayloadSize(long payloadSize) {
        this.payloadSize = payloadSize;
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        Log.d("HttpMetric", name + " " + url + " " + responseCode + " " + contentType + " " + payloadSize + " bytes "
                + (SystemClock.elapsedRealtime() - startTime) + " ms " + attributes);
    }
}
