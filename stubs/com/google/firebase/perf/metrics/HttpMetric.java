// Stand-in for firebase-perf (not served): times one HTTP call, logs it with its attributes on stop() and hands it
// to the stand-in FirebasePerformance.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.perf.FirebasePerformance;

import java.util.HashMap;
import java.util.Map;

public class HttpMetric {
    public final String name;
    public final String url;
    private final Map<String, String> attributes = new HashMap<>();
    private long startTime;
    public int responseCode;
    private String contentType;
    private long payloadSize;

    public HttpMetric(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /**
     * Unlike firebase-perf, which caps custom attributes at five and limits name and value
     * lengths, this stub stores any number of any length.
     */
    public void putAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getAttribute(String attribute) {
        return attributes.get(attribute);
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
        FirebasePerformance.getInstance().metrics.add(this);
    }
}
