package com.selmedor.okhttplibrary.builder;

import android.text.TextUtils;

import com.selmedor.okhttplibrary.exception.HttpException;

import java.util.Map;

import okhttp3.b0;

/**
 * Base of the fluent builders; T is the concrete subclass, so chained calls keep the subclass type
 * and the unchecked casts to T hold only while each subclass passes itself as T.
 */
public class BaseBuilder<T extends BaseBuilder<?>> {

	b0.a_2 builder = new b0.a_2();

	public b0.a_2 build() {
		return builder;
	}

	public T headers(Map<String, String> headers) {
		if (null != headers && !headers.isEmpty()) {
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				builder.a(entry.getKey(), entry.getValue());
			}
		}
		return (T) this;
	}

	/**
	 * A null tag is skipped, leaving whatever tag was set before.
	 */
	public T tag(Object tag) {
		if (null != tag) {
			builder.a(tag);
		}

		return (T) this;
	}

	/**
	 * Rejects null and "" before the builder sees the url; any other string is passed on unchecked
	 * here.
	 */
	public T url(String url) throws HttpException {
		if (TextUtils.isEmpty(url)) {
			throw new HttpException("Url is empty");
		}

		builder.b(url);

		return (T) this;
	}
}
