/*
 * Holds one shared okhttp3 Request.Builder that each subclass fills in through chained calls, and
 * hands it back from build() so the caller can finish the request.
 */
package com.selmedor.okhttplibrary.builder;

import android.text.TextUtils;

import com.selmedor.okhttplibrary.exception.HttpException;

import java.util.Map;

import okhttp3.Request;

/**
 * The type parameter is the subclass itself, so chained calls keep returning the subclass and its
 * body methods stay reachable after headers, tag or url.
 */
public class BaseBuilder<T extends BaseBuilder<?>> {

	Request.Builder builder = new Request.Builder();

	public Request.Builder build() {
		return builder;
	}

	public T headers(Map<String, String> headers) {
		// Uses addHeader, so a name already set keeps its earlier value and both values go out.
		if (null != headers && !headers.isEmpty()) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				builder.addHeader(entry.getKey(), entry.getValue());
			}
		}
		return (T) this;
	}

	public T tag(Object tag) {
		if (null != tag) {
			builder.tag(tag);
		}

		return (T) this;
	}

	public T url(String url) throws HttpException {
		if (TextUtils.isEmpty(url)) {
			throw new HttpException("Url is empty");
		}

		builder.url(url);

		return (T) this;
	}
}
