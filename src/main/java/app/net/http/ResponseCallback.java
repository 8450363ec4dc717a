package app.net.http;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.network.base.ContentResponse;

/**
 * Receives the outcome of an ApiClient2 call (or of a FileDownloader download); callers override what they need.
 */
public abstract class ResponseCallback<T> {
    private TypeReference<ContentResponse<T>> typeReference;

    /**
     * Leaves typeReference null, so ApiClient2 parses the envelope untyped.
     */
    public ResponseCallback() {
    }

    /**
     * @param typeReference the type the response message is parsed into
     */
    public ResponseCallback(TypeReference<ContentResponse<T>> typeReference) {
        this.typeReference = typeReference;
    }

    /**
     * Null unless the typed constructor was used.
     */
    public TypeReference<ContentResponse<T>> getTypeReference() {
        return typeReference;
    }

    /** Success with content. */
    public void onSuccess(T data) {
    }

    /** Success without content. */
    public void onEmpty(String msg) {
    }

    /** The server answered with an error envelope. */
    public void onError(String msg) {
    }

    /** The request failed: network, HTTP status or unreadable body. */
    public void onFailure(String code, String msg) {
    }

    /** Any other return code of the server. */
    public void onErrorCode(String code, String msg, T data) {
    }

    /** The session was renewed; the request should be sent again. */
    public void onRetry() {
    }

    /** The session could not be renewed; the user must log in again. */
    public void onFailed(String msg) {
    }

    /**
     * ApiClient2 passes the library's integer progress here.
     */
    public void onProgress(double percent) {
    }
}
