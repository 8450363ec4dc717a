/*
 * Sets up one file download through chained setters, then runs it through the HttpUtil library
 * with fixed headers and the access token currently held by ApiClient2. The library's callbacks
 * pass success, failure and progress to the ResponseCallback and show or hide the optional
 * LoadingCallback. A response may carry a new ACCESS-TOKEN header, which replaces the stored
 * token, so later requests send it. Set the url, save path, file name and ResponseCallback before
 * start(), because every callback calls that listener with no null check.
 */
package app.net;

import com.selmedor.okhttplibrary.callback.DownloadFileCallback;
import com.selmedor.okhttplibrary.util.HttpUtil;

import app.net.http.ApiClient2;
import app.net.http.ResponseCallback;
import app.net.http.loading.LoadingCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;

public class FileDownloader {

    private ResponseCallback listener;
    private String savePath;
    private String fileName;
    private String url;
    private LoadingCallback loadingView;
    private Map<String, String> headers;

    public FileDownloader setUrl(String url) {
        this.url = url;
        return this;
    }

    public FileDownloader setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    /**
     * Clears all settings so the same instance can be set up again; the chained setters null the
     * path, name and url.
     */
    public void reset() {
        listener = null;
        loadingView = null;
        headers = null;
        setSavePath(null)
                .setFileName(null)
                .setUrl(null);
    }

    /**
     * The progress view is shown before the request is queued, and the callbacks hide it or mark
     * it failed.
     */
    public void download() {
        if (loadingView != null)
            loadingView.showProgress();
        // A new map is built on each call, so the token is read when the download starts rather
        // than when the object was set up.
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/vnd.captech-v1.0+json");
        headers.put("content-type", "charset=utf-8");
        headers.put("ACCESS-TOKEN", ApiClient2.getInstance().getAccessToken());
        HttpUtil.getInstance().downloadFileRequest(
                url,
                headers,
                url,
                new DownloadFileCallback(savePath, fileName) {
                    @Override
                    public void onSuccess(Call call, File file) {
                        if (loadingView != null)
                            loadingView.hidden();
                        // A null file counts as a failure, reported with the request's description
                        // and a null message.
                        if (file != null)
                            listener.onSuccess(file);
                         else {
                            listener.onFailure(call.request().toString(), null);
                        }
                    }
                    @Override
                    public void getHeader(Headers headers) {
                        // the server may hand out a refreshed token with each response
                        String token = headers.get("ACCESS-TOKEN");
                        // A response without the header keeps the current token.
                        if (token != null) {
                            ApiClient2.getInstance().setAccessToken(token);
                        }
                    }
                    @Override
                    public void onError(Call call, String unique) {
                        if (loadingView != null) {
                            // Only views whose type is "loading.key" show a failed state; any
                            // other view is just hidden.
                            if (loadingView.type().equals("loading.key"))
                                loadingView.onFailed();
                            else
                                loadingView.hidden();
                        }
                        listener.onFailure(call.request().toString(), unique);
                    }

                    @Override
                    public void onFailed(Call call, String msg) {
                        if (loadingView != null) {
                            if (loadingView.type().equals("loading.key"))
                                loadingView.onFailed();
                            else
                                loadingView.hidden();
                        }
                        listener.onFailure(call.request().toString(), msg);
                    }

                    @Override
                    public void onProgress(int progress) {
                        // The base class's progress handling runs before the value is forwarded to
                        // the listener.
                        super.onProgress(progress);
                        listener.onProgress(progress);
                    }

                }
        );
    }

    /**
     * The overloads differ only by parameter type, so a bare null argument would not compile
     * without a cast.
     */
    public FileDownloader setListener(LoadingCallback loadingView) {
        this.loadingView = loadingView;
        return this;
    }

    public FileDownloader setListener(ResponseCallback listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Does the same as download().
     */
    public void start() {
        download();
    }

    public FileDownloader setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

}
