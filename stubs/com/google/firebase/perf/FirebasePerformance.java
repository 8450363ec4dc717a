// Stand-in for firebase-perf (not served): makes HttpMetrics, which go to the log.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.HttpMetric;

public class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public HttpMetric newHttpMetric(String name, String url) {
        return new HttpMetric(name, url);
    }
}
