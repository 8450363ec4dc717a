/*
 * Keeps one shared OkHttp setup and starts asynchronous requests through it. Timeouts, the cookie
 * jar and anything done through getBuilder change the shared builder, and they reach requests only
 * once buildOkHttpClient builds a client from it. Each request method makes a Request.Builder with
 * one of the builder classes and logs any HttpException instead of starting. Otherwise it passes
 * the builder to startRequest, which attaches the callback, adds the common headers, records the
 * Call for cancelRequest and enqueues it.
 */
package com.selmedor.okhttplibrary.util;

import com.selmedor.okhttplibrary.builder.DownloadFileBuilder;
import com.selmedor.okhttplibrary.builder.PostBuilder;
import com.selmedor.okhttplibrary.builder.PostFileBuilder;
import com.selmedor.okhttplibrary.builder.PostMultipartBuilder;
import com.selmedor.okhttplibrary.builder.PostParamsBuilder;
import com.selmedor.okhttplibrary.builder.PostStringBuilder;
import com.selmedor.okhttplibrary.callback.BaseCallback;
import com.selmedor.okhttplibrary.callback.DownloadFileCallback;
import com.selmedor.okhttplibrary.callback.PostFileCallback;
import com.selmedor.okhttplibrary.callback.PostMultipleCallback;
import com.selmedor.okhttplibrary.callback.PostParamsCallback;
import com.selmedor.okhttplibrary.callback.PostStringCallback;
import com.selmedor.okhttplibrary.exception.HttpException;
import com.selmedor.okhttplibrary.interceptor.LogInterceptor;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 网络请求工具类。
 */
public class HttpUtil {
    /**
     * Created on the first getInstance call; every later call returns this same object.
     */
    private static HttpUtil httpUtil;
    /**
     * Added to every request in startRequest; setCommonHeaders swaps in the caller's own map, so
     * later changes the caller makes to that map reach later requests.
     */
    private Map<String, String> commonHeaders = new HashMap<>();
    /**
     * Null until buildOkHttpClient runs; it does not follow later changes to builder until it is
     * built again.
     */
    private OkHttpClient okHttpClient;
    /**
     * Collects all client settings. Timeouts set here are in milliseconds, and each setter
     * replaces the earlier value.
     */
    private OkHttpClient.Builder builder = new OkHttpClient.Builder();
    /**
     * Every call started by startRequest is appended here, so cancelRequest can find it by tag.
     */
    private List<Call> callList = new ArrayList<>();

    /**
     * Sets the defaults of 15000 ms for connect, read and write; the setters below can change them
     * before the client is built.
     */
    private HttpUtil() {
        //默认15s
        builder.connectTimeout(15000, TimeUnit.MILLISECONDS);
        builder.readTimeout(15000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(15000, TimeUnit.MILLISECONDS);
    }

    public static HttpUtil getInstance() {
        // The second null check under the class lock stops two threads that both saw null from
        // each creating an instance.
        if (httpUtil == null) {
            synchronized (HttpUtil.class) {
                if (httpUtil == null) {
                    httpUtil = new HttpUtil();
                }
            }
        }
        return httpUtil;
    }

    /**
     * 按host在内存中保存和加载cookie
     */
    public HttpUtil autoManagerCookies() {
        builder.cookieJar(new CookieJar() {
            private HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // New cookies go first, and then each stored cookie that no new cookie matches by
                // name, domain and path. For example, stored [a=1, b=2] plus a response setting
                // a=3 gives [a=3, b=2].
                List<Cookie> merged = new ArrayList<>(cookies);
                List<Cookie> previous = cookieStore.get(url.host());
                if (previous != null) {
                    for (Cookie old : previous) {
                        boolean replaced = false;
                        for (Cookie cookie : cookies) {
                            if (cookie.name().equals(old.name()) && cookie.domain().equals(old.domain())
                                    && cookie.path().equals(old.path())) {
                                replaced = true;
                                break;
                            }
                        }
                        if (!replaced) {
                            merged.add(old);
                        }
                    }
                }
                cookieStore.put(url.host(), merged);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url.host());
                // A host with nothing stored gets an empty list, so no Cookie header is added.
                return cookies == null ? new ArrayList<Cookie>() : cookies;
            }
        });
        return this;
    }

    /**
     * Must run once before any request method; until then okHttpClient is null and
     * startRequest fails. Calling it again adds another LogInterceptor to the same builder.
     */
    public void buildOkHttpClient() {
        LogInterceptor logInterceptor = new LogInterceptor();
        // The interceptor goes on the shared builder, so the client built here logs every request
        // and adds progress tracking.
        builder.interceptors().add(logInterceptor);
        okHttpClient = builder.build();
    }

    /**
     * 根据tag取消请求
     *
     * @param tag A tag is used to cancel the corresponding request.
     */
    public void cancelRequest(Object tag) throws HttpException {
        // A tag of null is refused. Other tags are compared with equals against the plain tag of
        // each request; the callback is kept under its own BaseCallback.class key, so it never
        // matches here.
        if (tag == null) throw new HttpException("The tag to cancel request is null");
        for (Call call : callList) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    /**
     * 下载文件
     *
     * @param url      String
     * @param headers  Map<String, String>
     * @param tag      Object
     * @param callback DownloadFileCallback
     */
    public void downloadFileRequest(String url, Map<String, String> headers, Object tag, DownloadFileCallback callback) {
        // When the builder throws HttpException, the error is only logged: no call starts and the
        // callback is not told.
        try {
            Request.Builder requestBuilder = new DownloadFileBuilder()
                    .url(url)
                    .headers(headers)
                    .tag(tag)
                    .build();
            startRequest(requestBuilder, callback);
        } catch (HttpException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Changes made through the returned builder apply only to clients built after them by
     * buildOkHttpClient.
     */
    public OkHttpClient.Builder getBuilder() {
        return builder;
    }

    /**
     * Switches the single static flag in LogUtil, so it affects all logging in the library, not
     * just this instance.
     */
    public void isCanPrintLog(boolean isCanPrintLog) {
        LogUtil.setCanPrintLog(isCanPrintLog);
    }

    /**
     * Post multipart request
     *
     * @param url         String
     * @param headers     Map<String, String>
     * @param paramMap    Map<String, String>
     * @param mediaType   String
     * @param fileList    List<File>
     * @param tag         Object
     * @param callback    PostMultipleCallback
     */
    public void postMultipartRequest(String url, Map<String, String> headers, Map<String, String> paramMap, String mediaType, List<File> fileList, Object tag, PostMultipleCallback callback) {
        // The three postMultipartRequest overloads differ only in how files are given: a list
        // sharing one media type, a map of files, or a list of FileObject.
        try {
            Request.Builder requestBuilder = new PostMultipartBuilder()
                    .url(url)
                    .headers(headers)
                    .body(paramMap, mediaType, fileList)
                    .tag(tag)
                    .build();
            startRequest(requestBuilder, callback);
        } catch (HttpException e) {
            LogUtil.e(e.getMessage());
        }
    }

    public void postMultipartRequest(String url, Map<String, String> headers, Map<String, String> paramMap, Map<String, File> fileMap, Object tag, PostMultipleCallback callback) {
        try {
            Request.Builder requestBuilder = new PostMultipartBuilder()
                    .url(url)
                    .headers(headers)
                    .body(paramMap, fileMap)
                    .tag(tag)
                    .build();
            startRequest(requestBuilder, callback);
        } catch (HttpException e) {
            LogUtil.e(e.getMessage());
        }
    }

    public void postMultipartRequest(String url, Map<String, String> headers, Map<String, String> paramMap, List<PostMultipartBuilder.FileObject> fileObjectList, Object tag, PostMultipleCallback callback) {
        try {
            Request.Builder requestBuilder = new PostMultipartBuilder()
                    .url(url)
                    .headers(headers)
                    .body(paramMap, fileObjectList)
                    .tag(tag)
                    .build();
            startRequest(requestBuilder, callback);
        } catch (HttpException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * post params
     *
     * @param url      String
     * @param headers  Map<String, String>
     * @param paramMap Map<String, String>
     * @param tag      Object
     * @param callback PostParamsCallback
     */
    public void postParamsRequest(String url, Map<String, String> headers, Map<String, String> paramMap, Object tag, PostParamsCallback callback) {
        try {
            Request.Builder requestBuilder = new PostParamsBuilder()
                    .url(url)
                    .headers(headers)
                    .body(paramMap)
                    .tag(tag)
                    .build();
            startRequest(requestBuilder, callback);
        } catch (HttpException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 发送Post 请求。
     *
     * @param url      String
     * @param headers  Map<String, String>
     * @param tag      Object
     * @param callback BaseCallback
     */
    public void postRequest(String url, Map<String, String> headers, Object tag, BaseCallback<String> callback) {
        // No body method is called on PostBuilder here, unlike the other post methods.
        try {
            Request.Builder requestBuilder = new PostBuilder()
                    .url(url)
                    .headers(headers)
                    .tag(tag)
                    .build();
            startRequest(requestBuilder, callback);
        } catch (HttpException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * post string
     *
     * @param url         String
     * @param headers     Map<String, String>
     * @param postContent String
     * @param tag         Object
     * @param callback    PostStringCallback
     */
    public void postStringRequest(String url, Map<String, String> headers, String postContent, Object tag, PostStringCallback callback) {
        try {
            Request.Builder requestBuilder = new PostStringBuilder()
                    .url(url)
                    .headers(headers)
                    .body(postContent)
                    .tag(tag)
                    .build();
            startRequest(requestBuilder, callback);
        } catch (HttpException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * File upload by post
     *
     * @param url       String
     * @param headers   Map<String, String>
     * @param mediaType String
     * @param file      File
     * @param tag       Object
     * @param callback  PostFileCallback
     */
    public void postFileRequest(String url, Map<String, String> headers, String mediaType, File file, Object tag, PostFileCallback callback) {
        try {
            // The callback goes to both the body builder and startRequest.
            Request.Builder requestBuilder = new PostFileBuilder(mediaType)
                    .url(url)
                    .headers(headers)
                    .body(file, callback)
                    .tag(tag)
                    .build();
            startRequest(requestBuilder, callback);
        } catch (HttpException e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * 设置通用的Headers。
     *
     * @param commonHeaders Map<String, String>
     */
    public void setCommonHeaders(Map<String, String> commonHeaders) {
        this.commonHeaders = commonHeaders;
    }

    /**
     * 设置connectTimeout。
     *
     * @param timeout long
     * @return HttpUtil
     */
    public HttpUtil setConnectTimeout(long timeout) {
        // Returns this, so the timeout setters can be chained before buildOkHttpClient.
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpUtil setReadTimeout(long timeout) {
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);
        return this;
    }

    public HttpUtil setWriteTimeout(long timeout) {
        builder.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        return this;
    }

    /**
     * The callback goes with its own request, so the shared interceptor reports each request's
     * progress to that request's callback.
     */
    private void startRequest(Request.Builder requestBuilder, BaseCallback baseCallback) {
        //为logInterceptor add callback用来监听流
        requestBuilder.tag(BaseCallback.class, baseCallback);
        //这里加入自定义Headers
        for (Map.Entry<String, String> entry : commonHeaders.entrySet()) {
            // addHeader appends, so a common header with the same name as one set on the request
            // is sent as a second value instead of replacing it.
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
        Call call = okHttpClient.newCall(requestBuilder.build());
        // The call is recorded before it is enqueued, so cancelRequest can reach it even before it
        // runs.
        callList.add(call);

        LogUtil.i("Request start at:" + System.currentTimeMillis());
        // Hands the call to FirebasePerfOkHttpClient.enqueue, which runs it asynchronously and
        // reports the outcome to baseCallback; this method returns at once.
        FirebasePerfOkHttpClient.enqueue(call, baseCallback);
    }
}
