/*
 * Turns a map of string pairs into a URL-encoded form body and sets it as the POST body of the
 * shared Request.Builder.
 */
package com.selmedor.okhttplibrary.builder;

import com.selmedor.okhttplibrary.exception.HttpException;

import java.util.Map;

import lombok.SneakyThrows;
import okhttp3.FormBody;

/**
 * Builds a post request whose body is a form of key-value params
 */

public class PostParamsBuilder extends BaseBuilder<PostParamsBuilder> {

    @SneakyThrows
    public PostParamsBuilder body(Map<String, String> formParam) {
        // A null or empty map throws, so a form POST always has at least one field.
        if (null == formParam || formParam.isEmpty()) {
            throw new HttpException("Form param are empty");
        }

        // Fields are added in the map's iteration order. That order is kept only if the map itself
        // keeps one, such as a LinkedHashMap.
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : formParam.entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }

        builder.post(formBuilder.build());

        return this;
    }
}
