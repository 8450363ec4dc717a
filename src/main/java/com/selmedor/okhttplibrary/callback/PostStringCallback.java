/*
 * Buffers the whole response body as a String before onSuccess is posted to the main thread.
 */
package com.selmedor.okhttplibrary.callback;

import okhttp3.Response;
import okhttp3.Call;

public abstract class PostStringCallback extends BaseCallback<String> {

    @Override
    public String parseResponse(Call call, Response response) throws java.io.IOException {
        return response.body().string();
    }
}
