/*
 * Adapts okhttp3's Callback so that results reach the caller on the Android main thread. okhttp
 * calls onFailure or onResponse on its own worker thread. There, getHeader and the subclass's
 * parseResponse run directly. Then exactly one of onFailed, onSuccess or onError is posted through
 * a Handler bound to the main Looper. A request that was canceled gets only a log line and none of
 * the three.
 */
package com.selmedor.okhttplibrary.callback;

import android.os.Handler;
import android.os.Looper;

import com.selmedor.okhttplibrary.exception.HttpException;
import com.selmedor.okhttplibrary.util.LogUtil;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;

/**
 * 回调接口
 */

public abstract class BaseCallback<T> implements Callback {
    /**
     * 主线程的handler，用于把回调切换到主线程
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 网络请求失败的回调
     *
     * @param call 请求接口
     * @param e    错误异常
     */
    @Override
    public void onFailure(final Call call, final IOException e) {
        // Runs on the okhttp worker thread. Only the posted Runnable below reaches the main
        // thread.
        LogUtil.i("Response failed at:" + System.currentTimeMillis()); // 日志记录

        handler.post(new Runnable() {

            @Override
            public void run() {
                // Passes only the exception's message, which can be null for some IOExceptions.
                onFailed(call, e.getMessage());
            }
        });
    }

    /**
     * 读取进度
     *
     * @param progress 进度值
     */
    public void onProgress(int progress) {

    }

    /**
     * 获取返回的头部数据
     *
     * @param headers 响应头
     */
    public void getHeader(Headers headers) {

    }

    /**
     * 数据成功返回回调
     *
     * @param call     请求接口
     * @param response 响应
     */
    @Override
    public void onResponse(final Call call, final Response response) {
        // 请求已被取消
        if (call.isCanceled()) {
            //网络访问正式中断处理
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("The request which tag is " + call.request().tag() + " has been canceled");
                }
            });

            // Returning here means a canceled call gets none of onFailed, onSuccess or onError.
            return;
        }
        LogUtil.i("Response success at:" + System.currentTimeMillis());

        if (response.isSuccessful()) {
            // Called on the worker thread before the body is parsed. It must not touch views and
            // must not read the body.
            getHeader(response.headers());

            //网络访问的结果处理模块
            try {
                // Parsing runs off the main thread, so blocking reads such as a whole body or a
                // file download are done here. Any exception, including a RuntimeException from
                // the subclass, is turned into onError.
                final T result = parseResponse(call, response);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onSuccess(call, result);
                    }
                });

            } catch (Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onError(call, e.getMessage());
                    }
                });
            }

        } else {//网络访问失败模块
            // The body is closed before the post. Code and message come from the status line, so
            // they can still be read afterwards.
            response.close();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // For example, a 404 reply with reason "Not Found" reaches onError as "404:Not
                    // Found".
                    onError(call, response.code() + ":" + response.message());
                }
            });
        }
    }

    /**
     * 正式解析数据
     *
     * @param call     请求的接口
     * @param response 响应
     */
    public abstract T parseResponse(Call call, Response response) throws HttpException, IOException;

    /**
     * 网络访问失败回调
     *
     * @param call    请求接口
     * @param message 错误消息
     */
    public abstract void onFailed(Call call, String message);

    /**
     * 网络请求成功回调
     *
     * @param call     请求接口
     * @param response 解析后的数据
     */
    public abstract void onSuccess(Call call, T response);

    /**
     * 网络访问之后数据错误回调
     *
     * @param call    请求接口
     * @param message 错误消息
     */
    public abstract void onError(Call call, String message);
}
