/*
 * Shows two registration steps, social media binding and personal info, each with a tick, and
 * enables Next only when both are done. Completion is read from the Boolean flags
 * COMPLETE_BIND_SOCIAL_MEDIA and COMPLETE_EDIT_USER_INFO in PreferenceStore, so whatever sets
 * those flags decides the ticks. Next logs completion, opens the main screen and finishes this
 * hub.
 */
package com.torsarix.spreaditapp.activity.user.register;

import android.os.Bundle;
import android.view.View;

import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.PreferenceStore;

/**
 * Profile completion hub: links to social media binding and to personal info, ticks each step
 * when done, and leaves for the main screen once both are. Both steps come back here with
 * CLEAR_TOP, so the ticks are refreshed on every resume.
 */
public class RegisterCompleteInfoActivity extends BaseRegisterActivity implements View.OnClickListener {

    /**
     * Hidden with INVISIBLE, so the space they take stays reserved when not done.
     */
    private View bindTick;
    private View infoTick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_complete_info);
    }

    @Override
    protected void initView() {
        super.initView();
        initTitle(R.string.complete_info_title);
        bindTick = findViewById(R.id.img_tick_1);
        infoTick = findViewById(R.id.img_tick_2);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rl_go_to_link_social_media).setOnClickListener(this);
        findViewById(R.id.rl_to_fill_info).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean bound = isDone("COMPLETE_BIND_SOCIAL_MEDIA");
        boolean filled = isDone("COMPLETE_EDIT_USER_INFO");
        bindTick.setVisibility(bound ? View.VISIBLE : View.INVISIBLE);
        infoTick.setVisibility(filled ? View.VISIBLE : View.INVISIBLE);
        // setNextEnabled comes from BaseRegisterActivity; both flags must be true for Next to be
        // enabled.
        setNextEnabled(bound && filled);
    }

    /**
     * Only a stored Boolean true counts. A missing key, which reads as null, or a false counts as
     * not done.
     */
    private boolean isDone(String key) {
        return Boolean.TRUE.equals(PreferenceStore.getInstance().getValue(this, key, Boolean.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_go_to_link_social_media:
                // Each row logs its analytics event before opening its step; this activity stays
                // on the stack to be resumed.
                AnalyticsLogger.logRegBindSocialMedia(activity);
                launchActivity(RegisterBindSocialMediaActivity.class);
                break;
            case R.id.rl_to_fill_info:
                AnalyticsLogger.logRegPersonalInfo(activity);
                launchActivity(RegisterEditUserInfoActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void llNext(View view) {
        // Completing logs the event, opens the main screen and finishes, so back does not return
        // to the hub.
        AnalyticsLogger.logCompleteRegistration(activity);
        launchActivity(MainActivity.class);
        finish();
    }

    @Override
    public void onNext(View view) {
    }
}
