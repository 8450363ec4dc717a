package com.selmedor.okhttplibrary.callback;

import okhttp3.d0;
import okhttp3.e;

/**
 * Returns the whole body as a string, read on the network thread.
 */
public abstract class PostFileCallback extends BaseCallback<String> {

    @Override
    public String parseResponse(e call, d0 response) {
        return response.a().string();
    }
}
