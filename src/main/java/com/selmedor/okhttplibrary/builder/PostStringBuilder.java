/*
 * Sets the POST body to one string, sent as UTF-8 plain text on the shared Request.Builder.
 */
package com.selmedor.okhttplibrary.builder;

import android.text.TextUtils;

import com.selmedor.okhttplibrary.exception.HttpException;

import okhttp3.RequestBody;
import okhttp3.MediaType;

public class PostStringBuilder extends BaseBuilder<PostStringBuilder> {

	//default text/plain
	private MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

	public PostStringBuilder body(String content) throws HttpException {
		// Rejects both null and "". A body of only whitespace still passes.
		if (TextUtils.isEmpty(content)) {
			throw new HttpException("String param is empty");
		}

		builder.post(RequestBody.create(MEDIA_TYPE_PLAIN, content));

		return this;
	}
}
