package com.selmedor.okhttplibrary.builder;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Builds a post request with an empty form body.
 */
public class PostBuilder extends BaseBuilder<PostBuilder> {

    public PostBuilder() {
        // An empty form body still makes the builder issue a POST.
        builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), ""));
    }
}
