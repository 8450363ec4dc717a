/*
 * Logs each request and its response, and wraps response bodies so download progress can be
 * reported. intercept reads the BaseCallback tag of the request, logs the request, proceeds down
 * the chain, swaps in a ProgressResponseBody when a callback is present, and then logs the
 * response. A body is printed only when isString treats its media type as text. A printed response
 * body is read in full and replaced with an in-memory copy, so the caller can still read it.
 */
package com.selmedor.okhttplibrary.interceptor;

import android.text.TextUtils;

import com.selmedor.okhttplibrary.callback.BaseCallback;
import com.selmedor.okhttplibrary.util.LogUtil;
import com.selmedor.okhttplibrary.wrap.ProgressResponseBody;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * interceptor加入监听
 */
public class LogInterceptor implements Interceptor {

    private boolean isString(MediaType mediaType) {
        if (mediaType == null) {
            return false;
        }
        if (mediaType.type() != null && mediaType.type().equals("text")) {
            return true;
        }
        return mediaType.subtype() != null && (mediaType.subtype().equals("json") ||
                mediaType.subtype().equals("xml") ||
                mediaType.subtype().equals("html") ||
                mediaType.subtype().equals("webviewhtml"));
    }

    private void logRequest(Request request) throws IOException {
        Headers headers = request.headers();
        RequestBody body = request.body();
        LogUtil.i("Request url-->" + request.url().toString());
        LogUtil.i("Request method-->" + request.method());
        LogUtil.i("Request headers-->" + (headers == null ? "no headers" : headers.toString()));
        if (body == null) {
            LogUtil.i("Request body-->" + "no body");
        } else {
            if (isString(body.contentType())) {
                Buffer requestBuffer = new Buffer();
                // Writing into a separate Buffer gives a copy to print, while the request still
                // writes its body to the network later.
                body.writeTo(requestBuffer);
                LogUtil.i("Request body-->" + requestBuffer.readUtf8());
            } else {
                LogUtil.i("Request body-->" + "no String body");
            }
        }
    }

    private Response logResponse(Response response) throws IOException {
        ResponseBody responseBody = response.body();
        LogUtil.i("Response protocol-->" + response.protocol());
        LogUtil.i("Response url-->" + response.request().url().toString());
        LogUtil.i("Response code-->" + response.code());
        LogUtil.i("Response message-->" + (TextUtils.isEmpty(response.message()) ? "no message" : response.message()));

        // Only 2xx responses have their body printed; the others keep their body as it is and are
        // still rebuilt below.
        if (response.isSuccessful()) {
            if (responseBody == null) {
                LogUtil.i("Response body-->" + "no body");
            } else {
                if (isString(responseBody.contentType())) {
                    //注意在输出一遍response body后，responseBody.source()会为空
                    String responseBodyString = responseBody.string();
                    LogUtil.i("Response body-->" + responseBodyString);
                    // string() has used up the original stream, so a body holding the same text
                    // and content type takes its place. When the original was a
                    // ProgressResponseBody, its progress is reported during this logging read, and
                    // the copy reports none.
                    responseBody = ResponseBody.create(responseBody.contentType(), responseBodyString);
                } else {
                    LogUtil.i("Response body-->" + "no String body");
                }
            }
        }
        return response.newBuilder().body(responseBody).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Each request carries its own callback (HttpUtil.startRequest), so concurrent requests
        // keep their progress apart.
        BaseCallback callback = request.tag(BaseCallback.class);
        logRequest(request);

        Response response = chain.proceed(request);
        // Wrapping before logResponse means a text body read for logging goes through the progress
        // counter. Requests started without a callback tag get the plain body.
        if (callback != null && response.body() != null) {
            ProgressResponseBody responseBody = new ProgressResponseBody(response.body(), callback);
            response = response.newBuilder().body(responseBody).build();
        }
        return logResponse(response);
    }
}
