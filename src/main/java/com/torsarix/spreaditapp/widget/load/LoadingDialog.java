/*
 * Dialog that serves as a LoadingCallback: showProgress shows it, while hidden, onFailed and
 * onDataEmpty all dismiss it, so failure and empty states show nothing of their own here. The
 * constructor builds a window with no title that holds only a ProgressBar.
 */
package com.torsarix.spreaditapp.widget.load;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

import app.net.http.loading.LoadingCallback;

/**
 * A modal spinner shown while a request runs.
 */
public class LoadingDialog extends Dialog implements LoadingCallback {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        // A touch outside does not close it; the back key still can, because cancelable keeps its
        // default.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void showProgress() {
        show();
    }

    @Override
    public void hidden() {
        dismiss();
    }

    @Override
    public void onFailed() {
        hidden();
    }

    @Override
    public void onDataEmpty() {
        hidden();
    }

    @Override
    public String type() {
        // Fixed tag for this kind of callback, different from LoadingView's.
        return "loading.dialog";
    }
}
