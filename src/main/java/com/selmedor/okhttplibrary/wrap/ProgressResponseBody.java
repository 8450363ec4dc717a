/*
 * Wraps a ResponseBody so that reading it reports download progress to a callback. source() builds
 * one counting stream over the wrapped body the first time it is called and returns that same
 * stream after, so all reads share one running total. Length and type come straight from the
 * wrapped body.
 */
package com.selmedor.okhttplibrary.wrap;

import com.selmedor.okhttplibrary.callback.BaseCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 监听source流中的读取进度
 * 方式是对source的read方法进行判断
 */
public class ProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    /**
     * Cached so that repeated source() calls share one stream and one byte count, and do not pull
     * the wrapped source again.
     */
    private BufferedSource bufferedSource;
    private BaseCallback callback;

    public ProgressResponseBody(ResponseBody responseBody, BaseCallback callback) {
        this.responseBody = responseBody;
        this.callback = callback;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();

    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            float totalBytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // At end of stream read returns -1, which adds nothing to the total.
                totalBytesRead += (bytesRead != -1) ? bytesRead : 0;

                // Nothing is reported when the length is unknown (-1). For 4096 bytes read as 1024
                // and then 3072, it reports 25 and then 100, and 100 again at end of stream.
                if (-1 != responseBody.contentLength() && callback != null) {
                    callback.onProgress((int) (totalBytesRead / responseBody.contentLength() * 100F));
                }

                return bytesRead;
            }
        };
    }
}
