/*
 * Shown after a successful sign-up, this screen offers two choices: open the main screen, or go on
 * to complete the profile, each logging its own analytics event first. Views are looked up and
 * styled in initView, and initListener routes both clicks to this activity's single onClick.
 * Neither choice closes this screen, so back returns to it.
 */
package com.torsarix.spreaditapp.activity.user.register;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.FontUtils;

public class RegisterSuccessActivity extends BaseRegisterActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView profileText;
    private TextView joinText;
    private LinearLayout campaignLayout;
    private LinearLayout completeProfileLayout;

    private void applyFonts() {
        FontUtils.setRegularFont(activity, profileText);
        FontUtils.setRegularFont(activity, joinText);
        FontUtils.setBoldFont(activity, titleView);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        campaignLayout.setOnClickListener(this);
        completeProfileLayout.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        super.initView();
        initFont();
        titleView = findViewById(R.id.tvTitle);
        joinText = findViewById(R.id.tvJoin);
        profileText = findViewById(R.id.tvProfile);
        campaignLayout = findViewById(R.id.ll_to_campaign);
        completeProfileLayout = findViewById(R.id.ll_to_complete_profile);
        // Must follow the lookups above, because it sets fonts on the views they assign.
        applyFonts();
    }

    @Override
    public void onNext(View v) {
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; clicks from any other id are ignored.
        switch (view.getId()) {
            case R.id.ll_to_campaign:
                AnalyticsLogger.logViewCampaignFirst(RegisterSuccessActivity.this);
                launchActivity(MainActivity.class);
                break;
            case R.id.ll_to_complete_profile:
                AnalyticsLogger.logCompleteProfileFirst(RegisterSuccessActivity.this);
                launchActivity(RegisterCompleteInfoActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
    }
}
