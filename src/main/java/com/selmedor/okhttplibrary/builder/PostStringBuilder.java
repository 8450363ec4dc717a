package com.selmedor.okhttplibrary.builder;

import android.text.TextUtils;

import com.selmedor.okhttplibrary.exception.HttpException;

import okhttp3.c0;
import okhttp3.x;

/**
 * Sends a single string body as UTF-8 plain text.
 */
public class PostStringBuilder extends BaseBuilder<PostStringBuilder> {

	//default text/plain
	private x MEDIA_TYPE_PLAIN = x.b("text/plain;charset=utf-8");

	/**
	 * Null and "" are rejected; a blank string of spaces is still sent.
	 */
	public PostStringBuilder body(String content) throws HttpException {
		if (TextUtils.isEmpty(content)) {
			throw new HttpException("String param is empty");
		}

		builder.c(c0.create(MEDIA_TYPE_PLAIN, content));

		return this;
	}
}
