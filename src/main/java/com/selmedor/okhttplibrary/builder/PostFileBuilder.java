/*
 * Sets the request body to one whole file, sent as a POST. The body is wrapped together with the
 * caller's BaseCallback<String> so it can report back while it is written. The media type is fixed
 * once, in the constructor.
 */
package com.selmedor.okhttplibrary.builder;

import android.text.TextUtils;

import com.selmedor.okhttplibrary.callback.BaseCallback;
import com.selmedor.okhttplibrary.exception.HttpException;
import com.selmedor.okhttplibrary.wrap.ProgressRequestBody;

import java.io.File;

import okhttp3.RequestBody;
import okhttp3.MediaType;

/**
 * Builds a post request whose body is a single file
 */

public class PostFileBuilder extends BaseBuilder<PostFileBuilder> {

	//default application/octet-stream
	private MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");

	/**
	 * A null or empty mediaType keeps the application/octet-stream default. Any other value is
	 * parsed as given, for example "image/png".
	 */
	public PostFileBuilder(String mediaType) {
		if (!TextUtils.isEmpty(mediaType)) {
			MEDIA_TYPE_STREAM = MediaType.parse(mediaType);
		}
	}

	public PostFileBuilder body(File file, BaseCallback<String> callback) throws HttpException {
		// Fails before any body is set, so a missing file leaves the builder without a POST body.
		if (null == file || !file.exists()) {
			throw new HttpException("File isn't exist");
		}

		RequestBody requestBody = RequestBody.create(MEDIA_TYPE_STREAM, file);
		// 包装请求体以回调进度，并将其设置
		ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody, callback);
		builder.post(progressRequestBody);
		return this;
	}
}
