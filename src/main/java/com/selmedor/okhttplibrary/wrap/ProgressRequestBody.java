/*
 * Wraps a RequestBody so that each chunk written to the network reports upload progress to a
 * callback. writeTo puts a counting sink in front of the real one, and the wrapped body writes
 * through it. Length and type come straight from the wrapped body.
 */
package com.selmedor.okhttplibrary.wrap;

import com.selmedor.okhttplibrary.callback.BaseCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * 监听requestBody写入进度。
 */
public class ProgressRequestBody extends RequestBody {
    private RequestBody requestBody;
    private BaseCallback callback;

    public ProgressRequestBody(RequestBody requestBody, BaseCallback callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    private Sink sink(Sink sink) {
        return new ForwardingSink(sink) {
            // Kept as floats so the division gives a fraction. Percent is bytesWritten /
            // contentLength * 100, truncated to an int; for 2000 bytes written as 500 and then
            // 1500, it reports 25 and then 100.
            float bytesWritten = 0;//表示主动写入量，计数量
            float contentLength = 0;//body size

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // contentLength() here is the method of the outer body, which asks the wrapped
                // body. It is fetched on the first write and then reused.
                if (contentLength == 0) {
                    contentLength = contentLength();
                }
                bytesWritten += byteCount;

                if (callback != null) {
                    callback.onProgress((int) (bytesWritten / contentLength * 100F));
                }
            }
        };
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Each write wraps the sink it is given, so a retried writeTo reaches the new sink and
        // counts from 0 again.
        BufferedSink bufferedSink = Okio.buffer(sink(sink));
        requestBody.writeTo(bufferedSink);
        // Okio.buffer holds bytes back; flushing pushes the last of them through the counting
        // sink, so the final progress value is reported.
        bufferedSink.flush();
    }
}
