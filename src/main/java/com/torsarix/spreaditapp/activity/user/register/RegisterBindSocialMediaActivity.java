/*
 * Runs the registration step where the user links social accounts. onCreate reads the "type" and
 * "entry" extras and hides platform rows, initData shows the selection panel and fetches one bind
 * URL per platform, and the toBind handlers open BindActivity with a URL and a platform code ("0",
 * "1" or "2"). onActivityResult takes the outcome, stores success flags in PreferenceStore and
 * switches to a completion panel with a pager of congratulation pages. The complete button logs
 * which platforms were bound and then either returns to the caller or moves on to the password
 * step. The three bound flags, the three BindResult fields and selectedPlatform are shared by all
 * of these paths.
 */
package com.torsarix.spreaditapp.activity.user.register;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import home.task.adapter.BindPagerAdapter;
import app.api.AppApi;
import app.net.http.ResponseCallback;

import com.alibaba.fastjson.TypeReference;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.WebViewActivity;
import com.torsarix.spreaditapp.activity.user.bind.BindActivity;
import com.torsarix.spreaditapp.activity.user.zone.HowItWorksActivity;
import com.torsarix.spreaditapp.bean.BindInformation;
import com.torsarix.spreaditapp.bean.bind.BindResult;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.FontUtils;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.UrlBuilder;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RegisterBindSocialMediaActivity extends BaseRegisterActivity implements View.OnClickListener {
    private ImageView backImage;
    private LinearLayout completeBindLayout;
    private TextView facebookLabel;
    private ImageView fbPageTickImage;
    private ImageView fbTickImage;
    private TextView facebookPageLabel;
    private ImageView igTickImage;
    private TextView howToLinkText;
    private TextView igLabel;

    private TextView linkOtherText;
    private ImageView point1Image;
    private ImageView point2Image;
    private ImageView point3Image;
    private PagerAdapter pagerAdapter;
    /**
     * Dot indicators indexed by pager position; setupPoints always fills all three slots.
     */
    private ImageView[] pointImages;
    private LinearLayout pointsLayout;
    private TextView membershipRequirementText;
    private TextView titleText;
    private TextView titleText1;
    private ViewPager viewPager;


    /**
     * Platform codes match the last argument given to BindActivity.start: 0 Facebook, 1 Instagram,
     * 2 Facebook Page. The default of 1 means a "lackOfAuthority" retry with no button pressed
     * targets Instagram.
     */
    private int selectedPlatform = 1;
    /**
     * The bound flags become true on a successful bind result, or are preset by
     * applyPlatformVisibility for rows it hides. trackBindResult and the all-bound check in
     * showBindState both read them.
     */
    private boolean fbBound = false;
    private boolean fbPageBound = false;
    private boolean igBound = false;
    /**
     * Bind URLs are filled by loadBindInformation and stay null until its response arrives; they
     * are passed to BindActivity as they are.
     */
    private String igBindUrl;
    private String fbPageBindUrl;
    private String fbBindUrl;
    /**
     * Replaced in onCreate by the "type" extra, which can be null. A non-empty value puts the
     * screen in extra-binding mode.
     */
    private String bindType = "";
    private BindResult fbResult;
    private BindResult fbPageResult;
    private BindResult igResult;
    private String entryPage = "";
    /**
     * Parallel lists rebuilt by setupViewPager and handed together to BindPagerAdapter; both get
     * one entry per non-null BindResult.
     */
    private List<BindResult> bindResults = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_bind_social_media);

        if (getIntent() != null) {
            bindType = getIntent().getStringExtra("type");
            entryPage = getIntent().getStringExtra("entry");
            // This runs after setContentView, so the platform rows it looks up already exist.
            applyPlatformVisibility(bindType);
        }
    }

    private void applyFonts() {
        FontUtils.setSemiBoldFont(activity, igLabel);
        FontUtils.setSemiBoldFont(activity, facebookLabel);
        FontUtils.setSemiBoldFont(activity, facebookPageLabel);
        FontUtils.setMediumFont(activity, howToLinkText);
        FontUtils.setMediumFont(activity, membershipRequirementText);
        FontUtils.setMediumFont(activity, linkOtherText);
        FontUtils.setBoldFont(activity, titleText);
        FontUtils.setBoldFont(activity, titleText1);
    }


    @Override
    protected void initData() {
        // The selection panel is shown first. A null result skips the pager rebuild.
        showBindState(false, null);
        loadBindInformation();
    }

    @Override
    protected void initListener() {
        howToLinkText.setOnClickListener(this);
        membershipRequirementText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        linkOtherText.setOnClickListener(this);
        completeBindLayout.setOnClickListener(this);

    }

    @Override
    protected void initView() {
        // super.initView binds the next views and disables the next control before this screen's
        // own views are looked up.
        super.initView();
        initFont();
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText1 = (TextView) findViewById(R.id.tv_title_1);
        igLabel = (TextView) findViewById(R.id.tvIg);
        facebookLabel = (TextView) findViewById(R.id.tvFb);
        facebookPageLabel = (TextView) findViewById(R.id.tvFbPage);
        howToLinkText = findViewById(R.id.tv_how_to_link);
        completeBindLayout = findViewById(R.id.ll_completeBind);
        membershipRequirementText = (TextView) findViewById(R.id.tv_membership_requirement);
        backImage = findViewById(R.id.img_come_back);
        igTickImage = findViewById(R.id.img_1);
        fbTickImage = findViewById(R.id.img_2);
        fbPageTickImage = findViewById(R.id.img_3);
        linkOtherText = (TextView) findViewById(R.id.tv_link_other);
        viewPager = findViewById(R.id.vpBindPlat);
        pointsLayout = findViewById(R.id.llPoint);
        point1Image = findViewById(R.id.imgPoint1);
        point2Image = findViewById(R.id.imgPoint2);
        point3Image = findViewById(R.id.imgPoint3);
        applyFonts();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies to request code 4 are handled; any other result is ignored.
        if (resultCode == RESULT_OK && requestCode == 4) {
            String actionName = data.getStringExtra("actionName");
            BindResult bindResult = (BindResult) data.getSerializableExtra("bind_result_info");
            // A missing BindResult counts as a failure. On success, the platform string picks
            // which flag and result field to set, and that flag is also written to PreferenceStore
            // under its own key.
            if ("success".equals(bindResult != null ? bindResult.getResult() : null)) {
                if ("Instagram".equals(bindResult.getPlatform())) {
                    igBound = true;
                    igResult = bindResult;
                    PreferenceStore.getInstance().putValue(this, "bind_ig_success", Boolean.valueOf(igBound));
                } else if ("Facebook".equals(bindResult.getPlatform())) {
                    fbResult = bindResult;
                    fbBound = true;
                    PreferenceStore.getInstance().putValue(this, "bind_fb_success", Boolean.valueOf(fbBound));
                } else if ("Facebook Page".equals(bindResult.getPlatform())) {
                    fbPageBound = true;
                    fbPageResult = bindResult;
                    PreferenceStore.getInstance().putValue(this, "bind_fbPage_success", Boolean.valueOf(fbPageBound));
                }
            }
            // actionName chooses the follow-up. "bindMedia" reopens BindActivity for the platform
            // just returned, "bindSocial" updates the panels, and "lackOfAuthority" retries the
            // platform chosen last.
            if ("bindMedia".equals(actionName)) {
                if (bindResult != null) {
                    // Only the "Instagram" and "Facebook" platforms are relaunched here; any other
                    // platform leads to no action.
                    if ("Instagram".equals(bindResult.getPlatform())) {
                        AnalyticsLogger.logRegBindIg(activity.getApplicationContext());
                        BindActivity.start(activity, igBindUrl, true, true, "1");
                    } else if ("Facebook".equals(bindResult.getPlatform())) {

                        BindActivity.start(activity, fbBindUrl, true, true, "0");

                    }
                }
            } else if ("bindSocial".equals(actionName)) {
                if (!"success".equals(bindResult != null ? bindResult.getResult() : null)) {
                    showBindState(false, null);
                } else {
                    // The double negation reduces to fbBound || igBound || fbPageBound, so one
                    // bound platform is enough to show the completion panel. For example, a first
                    // successful Facebook bind gives true, and passing the non-null result
                    // rebuilds the pager.
                    showBindState(!(!fbBound && !igBound && !fbPageBound), bindResult);
                }
            } else if ("lackOfAuthority".equals(actionName)) {
                AnalyticsLogger.logRegBindIgSdkTryAgain(this);
                // Only codes 1 and 2 are retried; a code of 0 leads to no new launch.
                int platform = selectedPlatform;
                if (platform == 1) {
                    BindActivity.start(activity, igBindUrl, true, true, "1");
                } else if (platform == 2) {
                    BindActivity.start(activity, fbPageBindUrl, true, true, "2");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation, and only the positive button finishes. The negative button
        // has a null listener, so it just closes the dialog. The back image in onClick finishes
        // without asking.
        String s = getString(R.string.cancel_sign);
        new AlertDialog.Builder(activity)
                .setMessage(s)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_come_back:
                this.finish();
                break;
            case R.id.ll_completeBind:

                // Logging runs before the mode check, so both extra-binding and registration mode
                // record the combination.
                trackBindResult();
                // A non-empty "type" extra means this screen was opened for extra binding, so it
                // returns RESULT_CANCELED and finishes. The code below is skipped.
                if (!(bindType == null || bindType.equals(""))) {
                    setResult(RESULT_CANCELED);
                    finish();
                    break;
                }
                // The completion flag is stored only in registration mode, since extra-binding
                // mode has already finished.
                PreferenceStore.getInstance().putValue(this, "COMPLETE_BIND_SOCIAL_MEDIA", Boolean.valueOf(true));
                // A Facebook result moves on to the password step and forwards entryPage.
                // Otherwise the screen returns RESULT_CANCELED: with no data for "campaignDetail",
                // and with an empty Intent for any other entry page.
                if (fbResult != null) {
                    launchIntent(new Intent(this, RegisterInputPasswordActivity.class)
                            .putExtra("commit_home_url", true).putExtra("entry_page", entryPage)
                    );
                } else {
                    if ("campaignDetail".equals(entryPage)) {
                        setResult(RESULT_CANCELED);
                    } else {
                        setResult(RESULT_CANCELED, new Intent());
                    }
                    finish();
                }

                break;
            case R.id.tv_how_to_link:
                // The two int extras, 7 and 1, go under generic keys whose meaning is set by
                // HowItWorksActivity.
                launchIntent(new Intent(activity, HowItWorksActivity.class)
                        .putExtra("intent_key_int1", 7)
                        .putExtra("intent_key_int2", 1)
                );
                break;
            case R.id.tv_link_other:
                // Returns to the selection panel and puts an orange tick on each bound platform's
                // row. Rows that are not bound keep their current image.
                this.findViewById(R.id.cl_select_bind).setVisibility(View.VISIBLE);
                this.findViewById(R.id.ll_complete_bind).setVisibility(View.GONE);
                if (fbBound)
                    fbTickImage.setImageResource(R.mipmap.tick_orange);
                if (igBound)
                    igTickImage.setImageResource(R.mipmap.tick_orange);
                if (fbPageBound)
                    fbPageTickImage.setImageResource(R.mipmap.tick_orange);
                break;

            case R.id.tv_membership_requirement:
                // The page URL is built by UrlBuilder from a fixed path, and the second extra is
                // an empty string.
                launchIntent(new Intent(activity, WebViewActivity.class)
                        .putExtra("intent_key_int1", UrlBuilder.buildUrl(activity, "/si_app/oauth/html/MEMBERSHIP_REQUIREMENT"))
                        .putExtra("intent_key_int2", "")
                );
                break;
        }
    }

    @Override
    public void onNext(View view) {
    }

    /**
     * Each toBind handler sets selectedPlatform before launching. The "lackOfAuthority" retry and
     * the page order in setupViewPager both depend on that value.
     */
    public void toBindFb(View view) {
        AnalyticsLogger.logRegBindFb(activity.getApplicationContext());
        selectedPlatform = 0;
        BindActivity.start(activity, fbBindUrl, true, true, "0");
    }

    public void toBindFbPage(View view) {
        AnalyticsLogger.logRegBindFbPage(activity.getApplicationContext());
        selectedPlatform = 2;
        BindActivity.start(activity, fbPageBindUrl, true, true, "2");
    }

    public void toBindIg(View view) {
        AnalyticsLogger.logRegBindIg(activity.getApplicationContext());
        selectedPlatform = 1;
        BindActivity.start(activity, igBindUrl, true, true, "1");
    }

    /**
     * Inflates a fresh congratulation page for each bound result, in the order Facebook,
     * Instagram, Facebook Page. It then moves the selected platform's result last and opens the
     * pager on the last item. For example, with Facebook and Instagram bound and selectedPlatform
     * 0, [fb, ig] becomes [ig, fb] and item 1 shows fb. pageViews is not reordered; all of its
     * entries come from the same layout.
     */
    private void setupViewPager() {
        pageViews.clear();
        bindResults.clear();
        LayoutInflater from = LayoutInflater.from(this);
        View congratsView1 = from.inflate(R.layout.register_viewpage_bind_congrats, null);
        View congratsView2 = from.inflate(R.layout.register_viewpage_bind_congrats, null);
        View congratsView3 = from.inflate(R.layout.register_viewpage_bind_congrats, null);
        if (fbResult != null) {
            pageViews.add(congratsView1);
            bindResults.add(fbResult);
        }
        if (igResult != null) {
            pageViews.add(congratsView2);
            bindResults.add(igResult);
        }
        if (fbPageResult != null) {
            pageViews.add(congratsView3);
            bindResults.add(fbPageResult);
        }
        // Move the platform just bound to the end so it is shown as the current page
        if (bindResults.size() > 1) {
            int selectedType = selectedPlatform;
            if (selectedType != 0) {
                if (selectedType != 1) {
                    if (selectedType == 2) {
                        bindResults.remove(fbPageResult);
                        bindResults.add(fbPageResult);
                    }
                } else {
                    bindResults.remove(igResult);
                    bindResults.add(igResult);
                }
            } else {
                bindResults.remove(fbResult);
                bindResults.add(fbResult);
            }
        }
        setupPoints();
        // The adapter is rebuilt on every call, so it always shows the current lists.
        pagerAdapter = new BindPagerAdapter(this, pageViews, bindResults, true);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(bindResults.size() - 1);
        viewPager.addOnPageChangeListener(new PageIndicatorListener());
    }

    /**
     * With two pages, the third dot is hidden. With three, all three show. With a single page, the
     * dots keep their existing visibility.
     */
    private void setupPoints() {
        pointsLayout.setVisibility(View.VISIBLE);
        pointImages = new ImageView[]{
                point1Image,
                point2Image,
                point3Image
        };
        if (pageViews.size() == 2) {
            point1Image.setVisibility(View.VISIBLE);
            point2Image.setVisibility(View.VISIBLE);
            point3Image.setVisibility(View.GONE);
        }
        if (pageViews.size() > 2) {
            point1Image.setVisibility(View.VISIBLE);
            point2Image.setVisibility(View.VISIBLE);
            point3Image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * At most one event is logged. Any case with two or more flags set is caught by a combination
     * branch, so the final branch runs with at most one flag true and logs nothing when none is
     * set. Flags preset by applyPlatformVisibility count as bound here.
     */
    private void trackBindResult() {

        if (igBound && fbBound && fbPageBound) {
            AnalyticsLogger.logRegBindSocialMediaSuccess(this, "ig_fb_fbpage");
        } else if (fbBound && igBound) {
            AnalyticsLogger.logRegBindSocialMediaSuccess(this, "ig_fb");
        } else if (fbBound && fbPageBound) {
            AnalyticsLogger.logRegBindSocialMediaSuccess(this, "fb_fbpage");
        } else if (fbPageBound && igBound) {
            AnalyticsLogger.logRegBindSocialMediaSuccess(this, "ig_fbpage");
        } else {
            if (fbBound) {
                AnalyticsLogger.logRegBindSocialMediaSuccess(this, "fb");
            }
            if (igBound) {
                AnalyticsLogger.logRegBindSocialMediaSuccess(this, "ig");
            }
            if (fbPageBound) {
                AnalyticsLogger.logRegBindSocialMediaSuccess(this, "fbpage");
            }
        }
    }

    /**
     * Keeps the dot indicators in step with the pager. The dot at the selected position is made
     * white and the other two gray; all three slots are set, including hidden ones.
     */
    public class PageIndicatorListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Example: for position 1, dot 1 is set white on every pass and dots 0 and 2 are set
            // gray.
            for (int i = 0; i < pointImages.length; i++) {
                pointImages[position].setBackgroundResource(R.mipmap.ic_poit_white);
                if (position != i) {
                    pointImages[i].setBackgroundResource(R.mipmap.ic_poit_gray);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * A non-null result rebuilds the pager before the panels are swapped. When bound is true the
     * completion panel is shown and the link-other text is hidden once all three flags are set;
     * nothing here makes that text visible again.
     */
    private void showBindState(boolean bound, BindResult bindResult) {
        if (bindResult != null) {
            setupViewPager();
        }
        if (bound) {
            this.findViewById(R.id.cl_select_bind).setVisibility(View.GONE);
            this.findViewById(R.id.ll_complete_bind).setVisibility(View.VISIBLE);
            if (fbBound && igBound && fbPageBound) {
                linkOtherText.setVisibility(View.GONE);
            }
        } else {
            this.findViewById(R.id.cl_select_bind).setVisibility(View.VISIBLE);
            this.findViewById(R.id.ll_complete_bind).setVisibility(View.GONE);
        }
    }

    private void applyPlatformVisibility(String bindType) {
        // The null check comes first because a switch on a null String throws
        // NullPointerException.
        if (bindType != null && !bindType.equals("")) {
            // Each code shows some of the three platform rows and marks each hidden platform as
            // bound, so the combination log and the all-bound check count it as done. For example,
            // "3" shows the Instagram and Facebook rows and sets fbPageBound. Codes outside "1" to
            // "7" leave the layout and flags unchanged.
            switch (bindType) {
                case "1":
                    this.findViewById(R.id.cl_to_instagram).setVisibility(View.GONE);
                    this.findViewById(R.id.cl_to_facebook).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.cl_facebook_page).setVisibility(View.GONE);
                    igBound = true;
                    fbPageBound = true;
                    break;
                case "2":
                    this.findViewById(R.id.cl_to_instagram).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.cl_to_facebook).setVisibility(View.GONE);
                    this.findViewById(R.id.cl_facebook_page).setVisibility(View.GONE);
                    fbBound = true;
                    fbPageBound = true;
                    break;
                case "3":
                    this.findViewById(R.id.cl_to_instagram).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.cl_to_facebook).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.cl_facebook_page).setVisibility(View.GONE);
                    fbPageBound = true;
                    break;
                case "4":
                    this.findViewById(R.id.cl_to_instagram).setVisibility(View.GONE);
                    this.findViewById(R.id.cl_to_facebook).setVisibility(View.GONE);
                    this.findViewById(R.id.cl_facebook_page).setVisibility(View.VISIBLE);
                    igBound = true;
                    fbBound = true;
                    break;
                case "5":
                    this.findViewById(R.id.cl_to_instagram).setVisibility(View.GONE);
                    this.findViewById(R.id.cl_to_facebook).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.cl_facebook_page).setVisibility(View.VISIBLE);
                    igBound = true;
                    break;
                case "6":
                    this.findViewById(R.id.cl_to_instagram).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.cl_to_facebook).setVisibility(View.GONE);
                    this.findViewById(R.id.cl_facebook_page).setVisibility(View.VISIBLE);
                    fbBound = true;
                    break;
                case "7":
                    this.findViewById(R.id.cl_to_instagram).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.cl_to_facebook).setVisibility(View.VISIBLE);
                    this.findViewById(R.id.cl_facebook_page).setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Loads the bind URL for each platform behind a loading dialog. A retry
     * sends the request again.
     */
    private void loadBindInformation() {
        // The request sends an empty parameter map. The reply is decoded through the TypeReference
        // into ContentResponse<List<BindInformation>>, which gives onSuccess a typed list.
        AppApi.getBindInformation(new HashMap<>(), new LoadingDialog(activity), new ResponseCallback<List<BindInformation>>(new TypeReference<ContentResponse<List<BindInformation>>>() {
        }) {
            @Override
            public void onError(String str) {
                super.onError(str);
                // The error text is shown as a toast after the callback's default handling.
                showToast(str);
            }

            @Override
            public void onEmpty(String str) {
                super.onEmpty(str);
            }

            @Override
            public void onSuccess(List<BindInformation> list) {
                super.onSuccess(list);
                // Types are compared as strings. Any type other than "0" or "1", including null,
                // sets fbPageBindUrl. If several entries share a type, the last one wins.
                for (BindInformation bindInformation : list) {
                    // type 0: Facebook, 1: Instagram, any other: Facebook Page
                    if (TextUtils.equals(bindInformation.getType(), String.valueOf(0))) {
                        fbBindUrl = bindInformation.getBindUrl();
                    } else if (TextUtils.equals(bindInformation.getType(), String.valueOf(1))) {
                        igBindUrl = bindInformation.getBindUrl();
                    } else {
                        fbPageBindUrl = bindInformation.getBindUrl();
                    }
                }
            }

            @Override
            public void onRetry() {
                super.onRetry();
                // A retry sends the whole request again with a new LoadingDialog.
                loadBindInformation();
            }

            @Override
            public void onFailure(String str, String str2) {
                super.onFailure(str, str2);
                // The toast shows the second string passed to onFailure, not the first.
                showToast(str2);
            }

            @Override
            public void onErrorCode(String str, String str2, List<BindInformation> list) {
                super.onErrorCode(str, str2, list);
            }

            @Override
            public void onFailed(String s) {

            }
        });
    }
}
