package app.net.http.loading;

/**
 * A loading indicator that a request drives.
 */
public interface LoadingCallback {

    /**
     * Called when the request's dispatcher is created, before the request is sent.
     */
    void showProgress();

    void hidden();

    /** The request failed. */
    void onFailed();

    /** The request succeeded without content. */
    void onDataEmpty();

    /** "loading.key" for a view that shows a failed state. */
    String type();
}
