/*
 * Overlay FrameLayout serving as a LoadingCallback, with three states built in code: a spinner, a
 * failed state with image, message and retry button, and an empty state with an optional image and
 * text. Each of these states goes through showState, which makes the view visible and toggles each
 * child, while hidden makes the whole view gone. It starts in the spinner state. Retry taps go to
 * every registered RetryListener in the order they were added. The setters return this for
 * chaining and take effect at the next failed or empty call.
 */
package com.torsarix.spreaditapp.widget.load;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsarix.spreaditapp.R;

import java.util.ArrayList;
import java.util.List;

import app.net.RetryListener;
import app.net.http.loading.LoadingCallback;

/**
 * In-page load state over the content: a spinner, a failed state with a retry button, or a no-data state.
 */
public class LoadingView extends FrameLayout implements LoadingCallback {
    private final ProgressBar progressBar;
    private final ImageView imageView;
    private final TextView messageView;
    private final Button retryButton;
    /**
     * Listeners are only ever added; registering the same one twice makes it fire twice per tap.
     */
    private final List<RetryListener> retryListeners = new ArrayList<>();
    private int failedWarning = R.string.login_error_with_connect_failed;
    private int failedImage = R.mipmap.image_load_error;
    /**
     * Zero here, or a null noDataText, means the empty state shows no image or no text.
     */
    private int noDataImage;
    private CharSequence noDataText;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A background set from XML is kept; otherwise white, so the content underneath is
        // covered.
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // Clickable so that taps on the overlay do not reach the views beneath it.
        setClickable(true);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        progressBar = new ProgressBar(context);
        imageView = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        retryButton = new Button(context);
        retryButton.setText("Retry");
        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (RetryListener listener : retryListeners) {
                    listener.onRetry();
                }
            }
        });
        box.addView(progressBar);
        box.addView(imageView);
        box.addView(messageView);
        box.addView(retryButton);
        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // A new view starts in the spinner state.
        showProgress();
    }

    public void addRetryListener(RetryListener listener) {
        retryListeners.add(listener);
    }

    public LoadingView setFailedWarning(int strRes) {
        failedWarning = strRes;
        return this;
    }

    public LoadingView setFailedImage(int imageRes) {
        failedImage = imageRes;
        return this;
    }

    public LoadingView setNoDataImage(int imageRes) {
        noDataImage = imageRes;
        return this;
    }

    public LoadingView setNoDataWarning(int strRes) {
        // The string is resolved now and stored as plain text.
        return setNoDataText(getResources().getString(strRes));
    }

    public LoadingView setNoDataText(String text) {
        noDataText = text;
        return this;
    }

    /** Leaves room for the status bar above the content. */
    public void showStateBar(boolean show) {
        // Looks up the platform's status bar height by name; when the id is 0 the top padding is
        // 0.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        setPadding(0, show && id != 0 ? getResources().getDimensionPixelSize(id) : 0, 0, 0);
    }

    private void showState(boolean progress, int image, CharSequence text, boolean retry) {
        setVisibility(VISIBLE);
        progressBar.setVisibility(progress ? VISIBLE : GONE);
        // A resource id of 0 means no image.
        imageView.setVisibility(image != 0 ? VISIBLE : GONE);
        if (image != 0) {
            imageView.setImageResource(image);
        }
        messageView.setVisibility(text != null ? VISIBLE : GONE);
        // setText(null) clears any earlier message.
        messageView.setText(text);
        retryButton.setVisibility(retry ? VISIBLE : GONE);
    }

    @Override
    public void showProgress() {
        showState(true, 0, null, false);
    }

    @Override
    public void onFailed() {
        // getText keeps any styling in the string resource.
        showState(false, failedImage, getResources().getText(failedWarning), true);
    }

    @Override
    public void onDataEmpty() {
        showState(false, noDataImage, noDataText, false);
    }

    @Override
    public void hidden() {
        // Only the visibility changes; the children keep their last state until the next
        // showState.
        setGone();
    }

    public void setGone() {
        setVisibility(GONE);
    }

    @Override
    public String type() {
        return "loading.key";
    }
}
