/*
 * Shared base for registration step screens. initView binds the next button's layout and label and
 * the steps bar, then disables the next control until a subclass calls setNextEnabled(true);
 * subclasses must supply onNext.
 */
package com.torsarix.spreaditapp.activity.user.register;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.base.BaseActivity;
import com.torsarix.spreaditapp.widget.RegisterStepsBar;

public abstract class BaseRegisterActivity extends BaseActivity {
    protected LinearLayout nextLayout;
    protected TextView nextText;
    protected RegisterStepsBar stepsBar;

    /**
     * The null checks let this run in layouts that lack either next view; a missing view is just
     * skipped.
     */
    protected void setNextEnabled(boolean b) {
        if (nextText != null) {
            nextText.setEnabled(b);
        }
        if (nextLayout != null) {
            nextLayout.setEnabled(b);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    protected void initView() {
        nextLayout = findViewById(R.id.llNext);
        nextText = findViewById(R.id.tvNext);
        stepsBar = findViewById(R.id.registerStepBar);
        setNextEnabled(false);
    }

    public void llNext(View view) {
    }

    public abstract void onNext(View view);
}
