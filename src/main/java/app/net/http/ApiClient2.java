/*
 * Sends each API call as a POST to the base URL plus the call's code through the shared HttpUtil,
 * and wraps the caller's ResponseCallback and optional LoadingCallback in a Dispatcher that reads
 * the response and picks one callback method for it. The access token is state shared by every
 * request: init restores it from preferences, tokenHeader attaches it, and both response headers
 * and response bodies can replace it, each change being written back. The configuration setters
 * fill the code sets and codes Dispatcher consults: relogin codes start a relogin through
 * emptyCode that ends in onRetry or onFailed, dynamicCode drops the session, ignored codes get no
 * callback. init should run before any request, since it sets the base URL, the preferences that
 * store the token and the Application that relogin reads the device token with.
 */
package app.net.http;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmedor.okhttplibrary.builder.PostMultipartBuilder;
import com.selmedor.okhttplibrary.callback.PostMultipleCallback;
import com.selmedor.okhttplibrary.callback.PostParamsCallback;
import com.selmedor.okhttplibrary.exception.HttpException;
import com.selmedor.okhttplibrary.util.HttpUtil;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.network.base.TMessage;
import com.torsarix.spreaditapp.util.ApiTrace;
import com.torsarix.spreaditapp.util.PreferenceStore;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.constants.Constants;
import app.constants2.AppConstants;
import app.net.ErrorMessages;
import app.net.http.loading.LoadingCallback;
import okhttp3.Call;
import okhttp3.Headers;

/**
 * The API client: each call is a form POST to host + apiPath + code. The access token travels in the ACCESS-TOKEN
 * header and is kept in SharedPreferences, so a cold start finds it. Results arrive on the main thread.
 */
public class ApiClient2 {
    /**
     * The public field and getInstance hand out the same single instance.
     */
    public static final ApiClient2 INSTANCE = new ApiClient2();
    /**
     * Serves both as the request and response header name and as the preferences key the token is
     * saved under.
     */
    private static final String TOKEN_HEADER = "ACCESS-TOKEN";

    /**
     * Headers common to all requests; init passes this map to HttpUtil, and addHeader puts into
     * this same map.
     */
    private final Map<String, String> headers = new HashMap<>();
    private final Set<String> reloginCodes = new HashSet<>();
    private final Set<String> ignoredCodes = new HashSet<>();
    private Application app;
    private SharedPreferences prefs;
    private String baseUrl = "";
    /**
     * Compared with each request's code in onSuccess; while null no code equals it, so no session
     * is dropped.
     */
    private String dynamicCode;
    /**
     * Also keeps relogin from looping: a relogin code in the answer to this call itself goes to
     * onErrorCode instead of starting another relogin.
     */
    private String emptyCode;
    /**
     * Volatile because response callbacks write it and request methods read it; the empty string
     * means no token, and then no token header is sent.
     */
    private volatile String accessToken = "";

    public static ApiClient2 getInstance() {
        return INSTANCE;
    }

    /**
     * Reading the saved token here is what lets a cold start reuse the last session; before init,
     * setAccessToken keeps the token in memory only, since prefs is still null.
     */
    public ApiClient2 init(Application app, String host, String apiPath) {
        this.app = app;
        prefs = app.getSharedPreferences("api_client", Context.MODE_PRIVATE);
        accessToken = prefs.getString(TOKEN_HEADER, "");
        baseUrl = host + apiPath;
        HttpUtil.getInstance().setCommonHeaders(headers);
        return this;
    }

    public ApiClient2 addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    /** A return code that means the session expired. */
    public ApiClient2 addReloginCode(String code) {
        reloginCodes.add(code);
        return this;
    }

    /** A return code that gets no callback. */
    public ApiClient2 addIgnoredCode(String code) {
        ignoredCodes.add(code);
        return this;
    }

    /** The API code after whose response the session is dropped (logout). */
    public ApiClient2 setDynamicCode(String code) {
        dynamicCode = code;
        return this;
    }

    /** The API code of the login with the access token, which renews an expired session. */
    public ApiClient2 setEmptyCode(String code) {
        emptyCode = code;
        return this;
    }

    public ApiClient2 setLogEnabled(boolean enabled) {
        HttpUtil.getInstance().isCanPrintLog(enabled);
        return this;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * A null token is stored as "", so getAccessToken never returns null and tokenHeader can test
     * isEmpty; apply() writes the preferences asynchronously.
     */
    public void setAccessToken(String token) {
        accessToken = token != null ? token : "";
        if (prefs != null) {
            prefs.edit().putString(TOKEN_HEADER, accessToken).apply();
        }
    }

    /**
     * Storing "" rather than removing the key means later requests go out without the token header
     * until a new token arrives.
     */
    public void clearSession() {
        setAccessToken(null);
    }

    public String getPrimaryInfo() {
        return baseUrl;
    }

    public String getSecondaryInfo() {
        return headers.toString();
    }

    /**
     * Defaults to needLogin true, so an expired session is renewed and the callback gets onRetry.
     */
    public <T> void request(String code, Map<String, String> data, LoadingCallback loading, ResponseCallback<T> cb) {
        request(code, data, loading, true, cb);
    }

    /**
     * @param needLogin whether an expired session is renewed (then {@link ResponseCallback#onRetry()})
     */
    public <T> void request(String code, Map<String, String> data, LoadingCallback loading, boolean needLogin,
                            ResponseCallback<T> cb) {
        // The url also goes in as the last string argument, the same kind of value cancel(String)
        // takes.
        String url = baseUrl + code;
        Map<String, String> params = params(data);
        // The Dispatcher is built before the call is sent because its constructor starts the trace
        // and shows the loading indicator.
        Dispatcher<T> dispatcher = new Dispatcher<>(code, url, params, loading, needLogin, cb);
        // An empty map, which includes null data and data whose values are all null, takes the
        // request without parameters.
        if (params.isEmpty()) {
            HttpUtil.getInstance().postRequest(url, tokenHeader(), url, dispatcher);
        } else {
            HttpUtil.getInstance().postParamsRequest(url, tokenHeader(), params, url, dispatcher);
        }
    }

    public <T> void uploadFiles(String code, Map<String, String> data, List<PostMultipartBuilder.FileObject> files,
                                LoadingCallback loading, boolean needLogin, ResponseCallback<T> cb) {
        String url = baseUrl + code;
        Map<String, String> params = params(data);
        // multipart() adapts the Dispatcher to the multipart callback type, so uploads get the
        // same response handling as form posts.
        HttpUtil.getInstance().postMultipartRequest(url, tokenHeader(), params, files, url,
                new Dispatcher<>(code, url, params, loading, needLogin, cb).multipart());
    }

    public <T> void uploadFileMap(String code, Map<String, String> data, Map<String, File> files,
                                  LoadingCallback loading, boolean needLogin, ResponseCallback<T> cb) {
        String url = baseUrl + code;
        Map<String, String> params = params(data);
        HttpUtil.getInstance().postMultipartRequest(url, tokenHeader(), params, files, url,
                new Dispatcher<>(code, url, params, loading, needLogin, cb).multipart());
    }

    /**
     * A failed cancel only prints its stack trace; the caller is not told.
     */
    public void cancel(String url) {
        try {
            HttpUtil.getInstance().cancelRequest(url);
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null rather than an empty map when there is no token.
     */
    private Map<String, String> tokenHeader() {
        return accessToken.isEmpty() ? null : Collections.singletonMap(TOKEN_HEADER, accessToken);
    }

    /** okhttp rejects null values, so they are left out. */
    private static Map<String, String> params(Map<String, String> data) {
        Map<String, String> params = new HashMap<>();
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                if (entry.getValue() != null) {
                    params.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return params;
    }

    /** Logs in again with the access token; the caller then re-sends or gives up. */
    private <T> void relogin(final String msg, final ResponseCallback<T> cb) {
        // Sent with needLogin false and no loading indicator, so a relogin code in its answer
        // cannot start a second relogin.
        Map<String, String> args = new HashMap<>();
        args.put("accessToken", accessToken);
        // Reads the device token through the Application kept by init.
        args.put(Constants.deviceTokenKey, PreferenceStore.getInstance().getValue(app, Constants.deviceTokenKey, String.class));
        request(emptyCode, args, null, false, new ResponseCallback<Object>(new TypeReference<ContentResponse<Object>>() {
        }) {
            // Success means the session is renewed; the original caller decides to re-send in
            // onRetry.
            @Override
            public void onSuccess(Object data) {
                cb.onRetry();
            }

            @Override
            public void onEmpty(String m) {
                // Every other outcome of the relogin call ends in onFailed below.
                onFailed(m);
            }

            @Override
            public void onError(String m) {
                onFailed(m);
            }

            @Override
            public void onFailure(String code, String m) {
                onFailed(m);
            }

            @Override
            public void onErrorCode(String code, String m, Object data) {
                onFailed(m);
            }

            @Override
            public void onFailed(String m) {
                // Drops the token and reports msg, the original request's server message, not the
                // message of the failed relogin.
                clearSession();
                cb.onFailed(msg);
            }
        });
    }

    /**
     * Reads the response envelope {result, message: {rtnCode, rtnMsg, accessToken, content}} and tells the
     * callback and the loading indicator. The request's trace runs from here to the answer or the failure.
     */
    private class Dispatcher<T> extends PostParamsCallback {
        private final String code;
        private final ApiTrace trace;
        private final LoadingCallback loading;
        private final boolean needLogin;
        private final ResponseCallback<T> cb;

        Dispatcher(String code, String url, Map<String, String> params, LoadingCallback loading, boolean needLogin,
                   ResponseCallback<T> cb) {
            this.code = code;
            // The trace started here is stopped in onFailed, onError or onSuccess, whichever ends
            // the request.
            trace = new ApiTrace(code, url, code, params);
            trace.startTrace();
            this.loading = loading;
            this.needLogin = needLogin;
            this.cb = cb;
            if (loading != null) {
                loading.showProgress();
            }
        }

        /**
         * Each method of the returned callback forwards to this Dispatcher, so both callback types
         * share one handling path.
         */
        PostMultipleCallback multipart() {
            return new PostMultipleCallback() {
                @Override
                public void getHeader(Headers headers) {
                    Dispatcher.this.getHeader(headers);
                }

                @Override
                public void onProgress(int progress) {
                    Dispatcher.this.onProgress(progress);
                }

                @Override
                public void onFailed(Call call, String message) {
                    Dispatcher.this.onFailed(call, message);
                }

                @Override
                public void onSuccess(Call call, String response) {
                    Dispatcher.this.onSuccess(call, response);
                }

                @Override
                public void onError(Call call, String message) {
                    Dispatcher.this.onError(call, message);
                }
            };
        }

        /**
         * A token in the response header replaces the stored one; a response without the header
         * leaves it untouched.
         */
        @Override
        public void getHeader(Headers headers) {
            String token = headers.get(TOKEN_HEADER);
            if (token != null) {
                setAccessToken(token);
            }
        }

        @Override
        public void onProgress(int progress) {
            cb.onProgress(progress);
        }

        /**
         * A network failure: the library's message goes into onFailure's first argument and
         * ErrorMessages.networkError is the message to show.
         */
        @Override
        public void onFailed(Call call, String message) {
            trace.stopTrace();
            fail(message, ErrorMessages.networkError);
        }

        /**
         * Same path as onFailed, but the message to show is ErrorMessages.serverError.
         */
        @Override
        public void onError(Call call, String message) {
            trace.stopTrace();
            fail(message, ErrorMessages.serverError);
        }

        private void fail(String detail, String msg) {
            if (loading != null) {
                loading.onFailed();
            }
            cb.onFailure(detail, msg);
        }

        /**
         * For example {"result": RESULT_SUCCESS, "message": {"rtnCode": ..., "content": ...}}
         * parses message into ContentResponse<T>; any other result leaves message null and sets
         * error to the envelope's exception text, or to authError when that text is missing.
         */
        @Override
        public void onSuccess(Call call, String body) {
            ContentResponse<T> message = null;
            trace.stopTrace();
            String error = ErrorMessages.serverError;
            // Any RuntimeException from reading the body, such as text that is not a JSON object,
            // ends as onFailure with serverError, and nothing below runs.
            try {
                JSONObject json = JSON.parseObject(body);
                if (AppConstants.RESULT_SUCCESS.equals(json.getString("result"))) {
                    // Without a TypeReference the message is parsed as a plain ContentResponse, so
                    // content is not converted to T.
                    Type type = cb.getTypeReference() != null ? cb.getTypeReference().getType() : ContentResponse.class;
                    message = JSON.parseObject(json.getString("message"), type);
                } else {
                    TMessage tMessage = json.getObject("message", TMessage.class);
                    error = tMessage != null && !TextUtils.isEmpty(tMessage.getException())
                            ? tMessage.getException() : ErrorMessages.authError;
                }
            } catch (RuntimeException e) {
                fail(e.getMessage(), ErrorMessages.serverError);
                return;
            }
            // A token in the body replaces the stored one, as a token in the header does.
            if (message != null && !TextUtils.isEmpty(message.getAccessToken())) {
                setAccessToken(message.getAccessToken());
            }
            // Runs after the token update and before the outcome checks, so the logout call drops
            // the session even when its answer is an error.
            if (code.equals(dynamicCode)) {
                clearSession();
            }
            // Reached by an error envelope, or by a success whose message field parsed to null,
            // which reports the default serverError.
            if (message == null) {
                if (loading != null) {
                    loading.onFailed();
                }
                cb.onError(error);
                return;
            }
            String rtnCode = message.getRtnCode();
            T content = message.getContent();
            // A success code with null content, "" or an empty collection counts as empty: []
            // gives onEmpty, not onSuccess with an empty list.
            if (Constants.ErrorCodes.code10000.equals(rtnCode) && isEmpty(content)) {
                if (loading != null) {
                    loading.onDataEmpty();
                }
                cb.onEmpty(message.getRtnMsg());
                return;
            }
            // Hidden for every remaining case, including relogin and ignored codes.
            if (loading != null) {
                loading.hidden();
            }
            if (Constants.ErrorCodes.code10000.equals(rtnCode)) {
                cb.onSuccess(content);
            } else if (needLogin && reloginCodes.contains(rtnCode) && !code.equals(emptyCode)) {
                relogin(message.getRtnMsg(), cb);
            } else if (!ignoredCodes.contains(rtnCode)) {
                cb.onErrorCode(rtnCode, message.getRtnMsg(), content);
            }
        }

        /**
         * An empty map or JSON object is not a Collection, so it counts as content.
         */
        private boolean isEmpty(Object content) {
            return content == null || "".equals(content)
                    || content instanceof Collection && ((Collection<?>) content).isEmpty();
        }
    }
}
