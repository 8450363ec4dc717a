package app.net;

/**
 * Told when the user asks to retry a failed load.
 */
public interface RetryListener {

    /**
     * Should start the failed load again; this interface carries no request state.
     */
    void onRetry();
}
