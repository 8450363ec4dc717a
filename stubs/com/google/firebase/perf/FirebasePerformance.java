// Stand-in for firebase-perf (not served): makes HttpMetrics, which go to the log; the stopped (sent) ones are
// kept in memory (newest last).
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.HttpMetric;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();
    public final List<HttpMetric> metrics = new CopyOnWriteArrayList<>();

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public HttpMetric newHttpMetric(String name, String url) {
        return new HttpMetric(name, url);
    }
}
