// Stand-in for firebase-perf's okhttp wrapper (not served): times the call as an HttpMetric of the stand-in
// FirebasePerformance, then hands the answer or the failure on to the callback.
package com.google.firebase.perf.network;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.HttpMetric;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {
    public static void enqueue(Call call, final Callback callback) {
        final HttpMetric metric = FirebasePerformance.getInstance()
                .newHttpMetric(call.request().url().toString(), call.request().method());
        metric.start();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                metric.stop();
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                metric.setHttpResponseCode(response.code());
                if (response.body() != null) {
                    metric.setResponsePayloadSize(response.body().contentLength());
                }
                metric.stop();
                callback.onResponse(call, response);
            }
        });
    }
}
