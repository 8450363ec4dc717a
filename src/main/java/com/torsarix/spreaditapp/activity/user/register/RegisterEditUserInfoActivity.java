/*
 * Runs a multi-step profile form inside one activity, where each step is a LinearLayout in the
 * same content view and each step change hides one layout and shows the next, so llNext,
 * goBackStep and updateSubmitEnabled choose their branch by testing which layout is visible.
 * Answers are copied into editingUser as each step is left, starting from a fresh bean in
 * saveAboutYou, and the last step passes that bean to submitUserInfo, which posts it through
 * AppApi.registerDetailed and then shows a success popup. A chosen option, whether a gender, a
 * role or a kids answer, is marked by disabling its layout, so isEnabled() being false means
 * "selected" throughout. Kid details sit in a ViewPager whose pages are extra inflations of the
 * about-you layout with the account fields hidden. With a non-zero intent_key_int1 the form is
 * first pre-filled from the server by loadUserInfo and fillFromUser.
 */
package com.torsarix.spreaditapp.activity.user.register;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.listener.CustomListener;
import app.api.AppApi;
import app.net.http.ResponseCallback;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.activity.user.LoginActivity;
import com.torsarix.spreaditapp.bean.UserBean;
import com.torsarix.spreaditapp.bean.UserInfor;
import com.torsarix.spreaditapp.network.base.ContentResponse;
import com.torsarix.spreaditapp.util.DateTimeUtils;
import com.torsarix.spreaditapp.util.DimenUtil;
import com.torsarix.spreaditapp.util.FontUtils;
import com.torsarix.spreaditapp.util.InputValidator;
import com.torsarix.spreaditapp.util.KeyboardUtils;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.AnalyticsLogger;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.util.TipsDialog;
import com.torsarix.spreaditapp.util.popup.UserTierTipsPopup;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Multi-step screen for entering and editing the user's profile:
 * about you, current identity, education, survey, kids and how the user heard of the app.
 */
public class RegisterEditUserInfoActivity extends BaseRegisterActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    /**
     * Step containers whose visibility is what llNext, goBackStep and updateSubmitEnabled test to
     * find the active step, so a transition must both hide the old one and show the new one.
     */
    private LinearLayout aboutYouLayout, identityLayout, educationLayout, haveKidsLayout, knowUsLayout, surveyLayout; //each step layout
    /**
     * Region choices for addressView, filled in initData from either the Thailand province array
     * or the general address array, depending on areaCode.
     */
    private ArrayList<String> addressOptions = new ArrayList<>();
    private TextView educationLevelView, graduationDateView, howToKnowView;

    /**
     * Rebuilt on every showDatePicker call and kept in a field so that the OK and Cancel buttons
     * wired inside the picker's custom layout can call returnData or dismiss on it.
     */
    private TimePickerView timePicker; //date picker
    /**
     * Rebuilt on every showOptionsPicker call and kept in a field for the same reason as
     * timePicker: the custom OK and Cancel buttons reach the picker through it.
     */
    private OptionsPickerView optionsPicker;
    private TextView placeView, birthDateView, addressView;
    private LinearLayout maleLayout, femaleLayout;
    private TextView maleText, femaleText;
    private EditText userNameEdit, lineIdEdit, emailEdit, whatsAppEdit, schoolInputEdit, howEdit;

    private TextView rolePanelTitle1, rolePanelTitle2, rolePanelTitle3, rolePanelTitle4, rolePanelTitle5;
    private LinearLayout rolePanel1, rolePanel2, rolePanel3, rolePanel4, rolePanel5;
    private List<LinearLayout> rolePanelList;
    private List<TextView> rolePanelTitles;
    private LinearLayout haveKidLayout, noKidLayout;
    private TextView haveKidText, noKidText;

    private LinearLayout businessLayout, freelancerLayout;
    private ImageView backIcon, titleIcon, tickIcon, tipIcon1, tipIcon2;
    private TextView titleView;

    private PopupWindow successPopup;
    /**
     * Read from the entry_by_campaign extra; it picks which analytics event submitApproach logs
     * and makes the success popup return a result and close instead of moving on.
     */
    private boolean entryByCampaign; // Entry From Campaign.

    /**
     * True when intent_key_int1 is non-zero; it triggers loadUserInfo, lets the have-kids and
     * kids-details steps submit without the know-us step, and lets submitUserInfo fall back to the
     * saved approach.
     */
    private boolean isFromMyZone; //Judging whether to enter from personal
    /**
     * Set from a non-zero intent_key_int2; besides its effect in fillFromUser, it sends the no-kid
     * and kids-details steps on to the know-us step instead of submitting.
     */
    private boolean isExistingUserFlow;// birth date and gender stay editable

    /**
     * Stays null until loadUserInfo succeeds; updateSubmitEnabled, setupSurveyQuestions and
     * saveHasKids read it to accept saved survey answers and saved children.
     */
    private UserBean savedUser; // the user information saved in the server(myZone User)


    private LinearLayout kidsDetailsLayout;// add or reduce kid's info
    private LinearLayout kidsReduceLayout;
    private LinearLayout pageIndicatorLayout;
    /**
     * Shared by reference with KidsPagerAdapter, so pages added or removed through the adapter
     * change the same list that saveKidsDetails walks by index.
     */
    private List<View> pageViews; //kid's info
    /**
     * saveAboutYou creates a new bean each time it passes validation, so values set by later steps
     * are dropped whenever the first step is submitted again.
     */
    private UserBean editingUser;//  update user's info(always add current view data to editingUser)
    private ViewPager viewPager;
    /**
     * Cleared and rebuilt from every page on each saveKidsDetails call, then set on editingUser.
     */
    private List<UserBean.Child> childrenList; //kids info collected from the pages
    /**
     * Index of the previously selected pager page; onPageSelected uses it to switch the old
     * indicator dot off.
     */
    private int lastPage;

    /**
     * From the entry_page extra; when true, the success popup broadcasts the myzone_update intent
     * instead of launching RegisterCompleteInfoActivity.
     */
    private boolean isEntryPage;
    private ArrayList<String> educationOptions = new ArrayList<>();

    private ArrayList<String> universityOptions = new ArrayList<>();

    private ArrayList<String> howToKnowOptions = new ArrayList<>();

    private ArrayList<String> whatsAppCountries = new ArrayList<>();

    /**
     * Read once from the PreferenceStore key AREA_CODE in initData; comparing it with the Thailand
     * area-code string chooses between the LINE ID and WhatsApp variants of the form, the region
     * list, and how saveEducation and fillFromUser treat the school field.
     */
    private String areaCode; //important page judgment
    /**
     * Kept as arrays as well as option lists because fillFromUser scans them for a saved value and
     * falls back to their last entry when the value is not found.
     */
    private String[] universities;
    private String[] howToKnowArray;
    private EditText universityEdit;

    /**
     * Created at most once, by whichever of initData, ensureKidsPager or fillFromUser runs first;
     * later calls reuse it.
     */
    private KidsPagerAdapter pagerAdapter;
    /**
     * Running count of checked survey boxes, kept by CheckChangeListener and read to decide Next
     * on the survey step.
     */
    private int checkedCount = 0;
    private ArrayList<String> kidStatusOptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_account_base_info);
    }

    @Override
    protected void initData() {
        // The stored area code decides which contact field the first step asks for: the Thailand
        // code shows LINE ID and hides WhatsApp, and any other value does the reverse.
        areaCode = PreferenceStore.getInstance().getValue(this, "AREA_CODE", String.class);
        String[] countries;
        if (getResources().getString(R.string.android_area_code_Thailand).equals(areaCode)) {
            aboutYouLayout.findViewById(R.id.tv_1).setVisibility(View.VISIBLE);
            lineIdEdit.setVisibility(View.VISIBLE);
            aboutYouLayout.findViewById(R.id.line_2).setVisibility(View.VISIBLE);
            aboutYouLayout.findViewById(R.id.tv_whatsapp).setVisibility(View.GONE);
            aboutYouLayout.findViewById(R.id.ll_whatsApp).setVisibility(View.GONE);
            // For Thailand, imgSelect in the education step is hidden; initListener attaches no
            // picker to the university field in that case, and the field stays typeable.
            educationLayout.findViewById(R.id.imgSelect).setVisibility(View.GONE);
            countries = getResources().getStringArray(R.array.Thailand_province); //set the specific location by areaCode.
        } else {
            aboutYouLayout.findViewById(R.id.tv_1).setVisibility(View.GONE);
            aboutYouLayout.findViewById(R.id.line_2).setVisibility(View.GONE);
            lineIdEdit.setVisibility(View.GONE);
            aboutYouLayout.findViewById(R.id.tv_whatsapp).setVisibility(View.VISIBLE);
            aboutYouLayout.findViewById(R.id.ll_whatsApp).setVisibility(View.VISIBLE);
            // Outside Thailand the university field cannot be typed into; its value comes only
            // from the options picker that its click listener opens.
            universityEdit.setKeyListener(null);
            countries = getResources().getStringArray(R.array.address);
        }
        String[] educations = getResources().getStringArray(R.array.education_level);
        String[] whatsAppCountry = getResources().getStringArray(R.array.country_whatsapp);
        String[] kidStatus = getResources().getStringArray(R.array.kid_status);
        universities = getResources().getStringArray(R.array.university);
        howToKnowArray = getResources().getStringArray(R.array.how_to_know);
        kidStatusOptions.addAll(Arrays.asList(kidStatus));
        addressOptions.addAll(Arrays.asList(countries));
        educationOptions.addAll(Arrays.asList(educations));
        universityOptions.addAll(Arrays.asList(universities));
        howToKnowOptions.addAll(Arrays.asList(howToKnowArray));
        whatsAppCountries.addAll(Arrays.asList(whatsAppCountry));
        // Both gender layouts start enabled, meaning neither is chosen; a click in onClick
        // disables the picked one.
        maleLayout.setEnabled(true);
        femaleLayout.setEnabled(true);

        entryByCampaign = getIntent().getBooleanExtra("entry_by_campaign", false);
        isEntryPage = getIntent().getBooleanExtra("entry_page", false);
        // Any non-zero value in either int extra turns the flag on, so 1 and -1 both count.
        isFromMyZone = 0 != getIntent().getIntExtra("intent_key_int1", 0);
        isExistingUserFlow = 0 != getIntent().getIntExtra("intent_key_int2", 0);
        if (isFromMyZone) {
            loadUserInfo();//current user's info
        }
        // Outside MyZone no server data arrives, so one blank kid page is created here; from
        // MyZone the pager is built later by fillFromUser or, on a failed load, by
        // ensureKidsPager.
        if (!isFromMyZone) {
            View kidsPage = LayoutInflater.from(this).inflate(R.layout.layout_about_you, null);
            if (null == pageViews) pageViews = new ArrayList<>();
            pageViews.add(kidsPage);
            if (null == pagerAdapter) pagerAdapter = new KidsPagerAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(5); //keep up to five kid pages alive
        }

    }

    /**
     * The popup is only created after a successful submit, so it may still be null here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (successPopup != null) successPopup.dismiss();
    }

    @Override
    protected void initListener() {
        // Plain clicks all go to onClick, which switches on the view id.
        placeView.setOnClickListener(this);
        birthDateView.setOnClickListener(this);
        addressView.setOnClickListener(this);
        maleLayout.setOnClickListener(this);
        femaleLayout.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        rolePanel1.setOnClickListener(this);
        rolePanel2.setOnClickListener(this);
        rolePanel3.setOnClickListener(this);
        rolePanel4.setOnClickListener(this);
        rolePanel5.setOnClickListener(this);
        haveKidLayout.setOnClickListener(this);
        noKidLayout.setOnClickListener(this);
        graduationDateView.setOnClickListener(this);
        educationLevelView.setOnClickListener(this);
        howToKnowView.setOnClickListener(this);
        tipIcon1.setOnClickListener(this);
        tipIcon2.setOnClickListener(this);
        // Watchers built with an id get extra behavior in afterTextChanged; those built without
        // one only re-run updateSubmitEnabled.
        placeView.addTextChangedListener(new InputWatcher(R.id.tvPlace));
        birthDateView.addTextChangedListener(new InputWatcher());
        addressView.addTextChangedListener(new InputWatcher());
        userNameEdit.addTextChangedListener(new InputWatcher());
        emailEdit.addTextChangedListener(new InputWatcher());
        // Only the contact field used for the stored area code gets a watcher, and only outside
        // Thailand does the university field become clickable to open its picker.
        if (getResources().getString(R.string.android_area_code_Thailand).equals(areaCode))
            lineIdEdit.addTextChangedListener(new InputWatcher());
        else {
            whatsAppEdit.addTextChangedListener(new InputWatcher());
            universityEdit.addTextChangedListener(new InputWatcher(R.id.edt_university));
            universityEdit.setOnClickListener(this);
        }
        graduationDateView.addTextChangedListener(new InputWatcher());
        educationLevelView.addTextChangedListener(new InputWatcher(R.id.tv_education_level));
        schoolInputEdit.addTextChangedListener(new InputWatcher());
        howEdit.addTextChangedListener(new InputWatcher());
        howToKnowView.addTextChangedListener(new InputWatcher(R.id.tv_how_to_know));
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initView() {
        // setupInputStyles at the end must stay after all the lookups here, since it styles every
        // field found.
        super.initView();
        initFont();
        // Sub-views are looked up inside their own step container because ids such as tv_1, line_2
        // or ll_male recur in the kid pages that sit inside kidsDetailsLayout.
        aboutYouLayout = findViewById(R.id.ll_about_you);
        identityLayout = findViewById(R.id.ll_currently_identity);
        educationLayout = findViewById(R.id.ll_education);
        haveKidsLayout = findViewById(R.id.ll_have_kids);
        knowUsLayout = findViewById(R.id.ll_know_us);
        surveyLayout = findViewById(R.id.ll_register_survey);
        kidsDetailsLayout = findViewById(R.id.ll_kids_details);


        backIcon = findViewById(R.id.img_come_back);
        titleView = findViewById(R.id.tv_title);
        titleIcon = findViewById(R.id.img_title);
        tickIcon = findViewById(R.id.img_tick);


        //about you
        birthDateView = aboutYouLayout.findViewById(R.id.tv_birth_date);
        addressView = aboutYouLayout.findViewById(R.id.tv_select_address);
        maleLayout = aboutYouLayout.findViewById(R.id.ll_male);
        femaleLayout = aboutYouLayout.findViewById(R.id.ll_female);
        maleText = aboutYouLayout.findViewById(R.id.tv_male);
        femaleText = aboutYouLayout.findViewById(R.id.tv_female);
        userNameEdit = aboutYouLayout.findViewById(R.id.edt_userName);
        lineIdEdit = aboutYouLayout.findViewById(R.id.edt_1);
        emailEdit = aboutYouLayout.findViewById(R.id.edt_email);
        placeView = aboutYouLayout.findViewById(R.id.tvPlace);
        whatsAppEdit = aboutYouLayout.findViewById(R.id.etWhatsapp);
        tipIcon1 = aboutYouLayout.findViewById(R.id.img_tips_1);
        tipIcon2 = aboutYouLayout.findViewById(R.id.img_tips_2);//birth date and gender tips

        // current identity
        rolePanel1 = identityLayout.findViewById(R.id.ll_p1);
        rolePanel2 = identityLayout.findViewById(R.id.ll_p2);
        rolePanel3 = identityLayout.findViewById(R.id.ll_p3);
        rolePanel4 = identityLayout.findViewById(R.id.ll_p4);
        rolePanel5 = identityLayout.findViewById(R.id.ll_p5);
        // Tags 1 to 5 let highlightRole recognise the clicked panel; Integer.valueOf returns
        // cached instances for these small values, so the == comparison there matches a panel only
        // with itself.
        rolePanel1.setTag(Integer.valueOf(1));
        rolePanel2.setTag(Integer.valueOf(2));
        rolePanel3.setTag(Integer.valueOf(3));
        rolePanel4.setTag(Integer.valueOf(4));
        rolePanel5.setTag(Integer.valueOf(5));
        rolePanelTitle1 = identityLayout.findViewById(R.id.tvP1);
        rolePanelTitle2 = identityLayout.findViewById(R.id.tvP2);
        rolePanelTitle3 = identityLayout.findViewById(R.id.tvP3);
        rolePanelTitle4 = identityLayout.findViewById(R.id.tvP4);
        rolePanelTitle5 = identityLayout.findViewById(R.id.tvP5);
        // Both lists are filled in the same order, so index i in rolePanelList pairs with index i
        // in rolePanelTitles.
        if (rolePanelList == null) rolePanelList = new ArrayList<>();
        rolePanelList.add(rolePanel1);
        rolePanelList.add(rolePanel2);
        rolePanelList.add(rolePanel3);
        rolePanelList.add(rolePanel4);
        rolePanelList.add(rolePanel5);
        if (rolePanelTitles == null) rolePanelTitles = new ArrayList<>();
        rolePanelTitles.add(rolePanelTitle1);
        rolePanelTitles.add(rolePanelTitle2);
        rolePanelTitles.add(rolePanelTitle3);
        rolePanelTitles.add(rolePanelTitle4);
        rolePanelTitles.add(rolePanelTitle5);
        //have kids
        haveKidLayout = haveKidsLayout.findViewById(R.id.ll_have_kid);
        noKidLayout = haveKidsLayout.findViewById(R.id.ll_no_kid);
        haveKidText = haveKidsLayout.findViewById(R.id.tvHaveKid);
        noKidText = haveKidsLayout.findViewById(R.id.tvNoKid);
        // about education
        educationLevelView = educationLayout.findViewById(R.id.tv_education_level);
        universityEdit = educationLayout.findViewById(R.id.edt_university);
        graduationDateView = educationLayout.findViewById(R.id.tv_graduation_date);
        schoolInputEdit = educationLayout.findViewById(R.id.edt_input_school);
        // how to know
        howToKnowView = knowUsLayout.findViewById(R.id.tv_how_to_know);
        howEdit = knowUsLayout.findViewById(R.id.edt_how);
        //survey
        businessLayout = surveyLayout.findViewById(R.id.ll_question_1);
        freelancerLayout = surveyLayout.findViewById(R.id.ll_question_2);

        //kids details
        viewPager = kidsDetailsLayout.findViewById(R.id.viewPager);
        kidsReduceLayout = kidsDetailsLayout.findViewById(R.id.ll_reduce);
        pageIndicatorLayout = kidsDetailsLayout.findViewById(R.id.ll_point);

        setupInputStyles();
    }

    @Override
    public void onNext(View view) {

    }

    /**
     * Dispatches Next to the save method of whichever step is visible; each save method stores
     * that step's answers and moves on, and the last steps submit instead.
     */
    @Override
    public void llNext(View view) {
        super.llNext(view);
        if (aboutYouLayout.getVisibility() == View.VISIBLE) {
            saveAboutYou();
        } else if (identityLayout.getVisibility() == View.VISIBLE) {
            saveRoleStep();
        } else if (educationLayout.getVisibility() == View.VISIBLE) {
            saveEducation();
        } else if (haveKidsLayout.getVisibility() == View.VISIBLE) {
            saveHasKids();
        } else if (knowUsLayout.getVisibility() == View.VISIBLE) {
            submitApproach();
        } else if (surveyLayout.getVisibility() == View.VISIBLE) {
            saveSurvey();
        } else if (kidsDetailsLayout.getVisibility() == View.VISIBLE) {
            saveKidsDetails();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The keyboard is hidden first so the picker is not covered; passing true keeps only
            // the text before the first space of the chosen option.
            case R.id.tvPlace://area code
                KeyboardUtils.hideKeyboard(activity, view);
                showOptionsPicker(placeView, whatsAppCountries, true);
                break;
            // Shows the birth date and gender tip anchored to the tapped icon.
            case R.id.img_tips_1:
                TipsDialog.getInstance(
                        this)
                        .showPopupWithCancel(getResources().getString(
                                R.string.complete_info_gender_birth_tips), view, null);
                break;
            case R.id.tv_birth_date://birth date
                showDatePicker(birthDateView, TimePickerView.Type.YEAR_MONTH_DAY);
                break;
            case R.id.tv_select_address:
                showOptionsPicker(addressView, addressOptions, false);
                break;
            // Choosing male disables ll_male and re-enables ll_female, so exactly one gender
            // counts as chosen; the red text marks the pick.
            case R.id.ll_male:
                maleLayout.setEnabled(false);
                femaleLayout.setEnabled(true);
                maleText.setTextColor(getResources().getColor(R.color.colorBtnRed));
                femaleText.setTextColor(getResources().getColor(R.color.black));
                updateSubmitEnabled();
                break;
            case R.id.ll_female:
                maleLayout.setEnabled(true);
                femaleLayout.setEnabled(false);
                femaleText.setTextColor(getResources().getColor(R.color.colorBtnRed));
                maleText.setTextColor(getResources().getColor(R.color.black));
                updateSubmitEnabled();
                break;
            case R.id.img_come_back:
                goBackStep();
                break;
            // Each role panel click makes that panel the only chosen one through highlightRole,
            // then re-checks Next.
            case R.id.ll_p1:
                highlightRole(rolePanel1);
                updateSubmitEnabled();
                break;
            case R.id.ll_p2:
                highlightRole(rolePanel2);
                updateSubmitEnabled();
                break;
            case R.id.ll_p3:
                highlightRole(rolePanel3);
                updateSubmitEnabled();
                break;
            case R.id.ll_p4:
                highlightRole(rolePanel4);
                updateSubmitEnabled();
                break;
            case R.id.ll_p5:
                highlightRole(rolePanel5);
                updateSubmitEnabled();
                break;
            case R.id.img_tips_2:
                TipsDialog.getInstance(this)
                        .showPopupWithCancel(getResources().getString(
                                R.string.complete_info_gender_birth_tips), view, null);
                break;
            // The kids answer follows the same single-choice pattern as gender: the chosen layout
            // is disabled and its text turns red.
            case R.id.ll_have_kid:
                haveKidLayout.setEnabled(false);
                noKidLayout.setEnabled(true);
                haveKidText.setTextColor(getResources().getColor(R.color.colorBtnRed));
                noKidText.setTextColor(getResources().getColor(R.color.black));
                updateSubmitEnabled();
                break;
            case R.id.ll_no_kid:
                haveKidLayout.setEnabled(true);
                noKidLayout.setEnabled(false);
                haveKidText.setTextColor(getResources().getColor(R.color.black));
                noKidText.setTextColor(getResources().getColor(R.color.colorBtnRed));
                updateSubmitEnabled();
                break;
            // Graduation uses a year-and-month picker, and the value is stored as yyyy-MM.
            case R.id.tv_graduation_date:
                showDatePicker(graduationDateView, TimePickerView.Type.YEAR_MONTH);
                break;
            case R.id.tv_education_level:
                showOptionsPicker(educationLevelView, educationOptions, false);
                break;
            // Reached only outside Thailand, where initListener attaches this click listener.
            case R.id.edt_university://university
                showOptionsPicker(universityEdit, universityOptions, false);
                break;
            case R.id.tv_how_to_know:
                showOptionsPicker(howToKnowView, howToKnowOptions, false);
                break;
        }
    }

    /**
     * Appends a blank kid page unless five pages already exist, then redraws the indicator and
     * re-validates, which turns Next off until the new page is filled in.
     */
    public void addView(View view) {
        // Five matches the cap that fillFromUser puts on saved children and the pager's offscreen
        // limit.
        if (pagerAdapter.getCount() == 5) {
            showToast(getResources().getString(R.string.complete_info_kids_detail_num_limit_1));
            return;
        }
        View kidsPage = LayoutInflater.from(this).inflate(R.layout.layout_about_you, null);
        if (null != pagerAdapter)
            pagerAdapter.addPage(kidsPage);
        refreshPageIndicator();
        validateKidsPanels();
    }

    /**
     * Removes the page currently shown in the pager.
     * The adapter also drops the saved kid at that index.
     */
    public void reduceView(View view) {
        // removePage looks the view up in pageViews, the same list the adapter holds, so the
        // current item index picks the page on screen.
        if (null != pagerAdapter)
            pagerAdapter.removePage(pageViews.get(viewPager.getCurrentItem()));

        // With one page left, refreshPageIndicator hides the remove control and the dots.
        refreshPageIndicator();
        validateKidsPanels();
    }

    /**
     * Set by onPageSelected and read by refreshPageIndicator to light the dot of the shown page
     * again after the dots are rebuilt.
     */
    private int currentPage;

    /**
     * Enables the new dot and disables the previous one; the modulo by the page count keeps
     * indices in range, so position 4 with 5 pages stays 4, while a lastPage of 3 left over when
     * only 3 pages remain maps to dot 0.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        pageIndicatorLayout.getChildAt(position % pagerAdapter.getCount()).setEnabled(true);
        pageIndicatorLayout.getChildAt(lastPage % pagerAdapter.getCount()).setEnabled(false);
        lastPage = currentPage;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The back key walks the steps backward instead of closing; only the first step finishes the
     * activity, through goBackStep. Returning true consumes the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackStep();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Final action for every path that reaches the know-us step: logs one analytics event, stores
     * the approach and submits the collected bean.
     */
    private void submitApproach() {
        if (entryByCampaign) {
            AnalyticsLogger.logPersonalInfoFilledCampaign(this);
        } else {
            AnalyticsLogger.logPersonalInfoFilled(this);
        }
        // editingUser is normally set by saveAboutYou; a new bean here only guards against null.
        if (null == editingUser) editingUser = new UserBean();
        // When "Others" is chosen, the free-text howEdit value is sent instead of the label; for
        // example, picking Others and typing a note stores that note as the approach.
        if ("Others".equals(howToKnowView.getText().toString())) {
            editingUser.setApproach(howEdit.getText().toString());
        } else {
            editingUser.setApproach(howToKnowView.getText().toString());
        }
        submitUserInfo(editingUser);
    }

    /**
     * Rebuilds the children list from every page in pager order, so the list order matches the
     * pages.
     */
    private void saveKidsDetails() {
        // Children are only collected when earlier steps created editingUser.
        if (null != editingUser) {
            if (null == childrenList) childrenList = new ArrayList<>();
            childrenList.clear();
            for (int i = 0; i < pagerAdapter.getCount(); i++) {//Get kidsInfo one by one from the viewPage
                // Views are found per page because every page inflates the same layout and reuses
                // its ids: tv_select_address holds the kid status and edt_1 the birth date.
                View kidsPage = pageViews.get(i);
                LinearLayout maleLayout = kidsPage.findViewById(R.id.ll_male);
                LinearLayout femaleLayout = kidsPage.findViewById(R.id.ll_female);
                TextView status = kidsPage.findViewById(R.id.tv_select_address);
                EditText brtDate = kidsPage.findViewById(R.id.edt_1);
                UserBean.Child kidInfo = new UserBean.Child();
                kidInfo.setC_brithDate(brtDate.getText().toString());
                kidInfo.setC_status(status.getText().toString());
                // Gender is read from whichever layout is disabled; if neither was picked, the
                // child gets no gender.
                if (!maleLayout.isEnabled()) {
                    kidInfo.setC_gender("M");
                } else if (!femaleLayout.isEnabled()) {
                    kidInfo.setC_gender("F");
                }
                childrenList.add(kidInfo); //Add the child's information to the array
            }
            editingUser.setChildren(childrenList);
        }

        // Outside the existing-user flow, MyZone users submit straight from here; everyone else
        // goes on to the know-us step.
        if (!isExistingUserFlow) {
            if (isFromMyZone) {
                submitUserInfo(editingUser);
            } else {
                kidsDetailsLayout.setVisibility(View.GONE);
                knowUsLayout.setVisibility(View.VISIBLE);
                titleView.setText(getResources().getString(R.string.complete_info_know_us));
                titleIcon.setImageResource(R.mipmap.people_12);
                tickIcon.setImageResource(R.mipmap.tick_white);
            }
        } else {
            kidsDetailsLayout.setVisibility(View.GONE);
            knowUsLayout.setVisibility(View.VISIBLE);
            titleView.setText(getResources().getString(R.string.complete_info_know_us));
            titleIcon.setImageResource(R.mipmap.people_12);
            tickIcon.setImageResource(R.mipmap.tick_white);
        }

        // Re-evaluates Next for whichever step is now visible.
        updateSubmitEnabled();

    }

    /**
     * Survey answers are stored only for the role that opened the survey: panel 3 fills business
     * and freelancer info from the two checkbox groups, and panel 5 fills the artist type.
     */
    private void saveSurvey() {
        surveyLayout.setVisibility(View.GONE);
        haveKidsLayout.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.complete_info_have_kids));
        titleIcon.setImageResource(R.mipmap.people_10);
        if (!rolePanel3.isEnabled()) {
            if (null != editingUser) {
                editingUser.setBusinessInfo(joinCheckedOptions(businessLayout));
                editingUser.setFreelancerInfo(joinCheckedOptions(freelancerLayout));
            }
        }
        if (!rolePanel5.isEnabled()) {
            if (null != editingUser) {
                // setupSurveyQuestions(2) puts the artist choices into businessLayout, which is
                // why that layout is read for the artist type.
                editingUser.setArtistsType(joinCheckedOptions(businessLayout));
            }
        }
        updateSubmitEnabled();
    }

    /**
     * Mirrors the forward routing in reverse and must be kept in step with saveRoleStep and
     * saveHasKids; the visible layout and the chosen role or kids answer decide the previous step.
     */
    private void goBackStep() {
        if (identityLayout.getVisibility() == View.VISIBLE) {//2 -> 1
            aboutYouLayout.setVisibility(View.VISIBLE);
            identityLayout.setVisibility(View.GONE);
            titleView.setText(getResources().getString(R.string.complete_info_about_you));
            titleIcon.setImageResource(R.mipmap.people_2);
        } else if (educationLayout.getVisibility() == View.VISIBLE) {// 3 -> 2
            educationLayout.setVisibility(View.GONE);
            identityLayout.setVisibility(View.VISIBLE);
            titleView.setText(getResources().getString(R.string.complete_info_currently));
            titleIcon.setImageResource(R.mipmap.people_9);
        } else if (haveKidsLayout.getVisibility() == View.VISIBLE) {
            // Panels 1 and 4 skip education and the survey going forward, so back from have-kids
            // returns straight to the role step.
            if (!rolePanel1.isEnabled() || !rolePanel4.isEnabled()) {
                haveKidsLayout.setVisibility(View.GONE);
                identityLayout.setVisibility(View.VISIBLE);
                titleView.setText(getResources().getString(R.string.complete_info_currently));
                titleIcon.setImageResource(R.mipmap.people_9);
            } else {
                // Otherwise the chosen role went through a middle step: panels 3 and 5 both used
                // the survey layout, with different titles, and panel 2 used education.
                if (!rolePanel3.isEnabled()) {
                    haveKidsLayout.setVisibility(View.GONE);
                    surveyLayout.setVisibility(View.VISIBLE);
                    titleView.setText(getResources().getString(R.string.complete_info_survey));
                    titleIcon.setImageResource(R.mipmap.people_9);
                } else if (!rolePanel5.isEnabled()) {
                    haveKidsLayout.setVisibility(View.GONE);
                    surveyLayout.setVisibility(View.VISIBLE);
                    titleView.setText(getResources().getString(R.string.complete_info_celebrities));
                    titleIcon.setImageResource(R.mipmap.people_9);
                } else if (!rolePanel2.isEnabled()) {
                    haveKidsLayout.setVisibility(View.GONE);
                    educationLayout.setVisibility(View.VISIBLE);
                    titleView.setText(getResources().getString(R.string.complete_info_education));//set title
                    titleIcon.setImageResource(R.mipmap.people_11);//set title icon
                }
            }

        } else if (knowUsLayout.getVisibility() == View.VISIBLE) {
            // Leaving the know-us step puts back the arrow icon; the tick is set only when know-us
            // is entered.
            tickIcon.setImageResource(R.mipmap.arrow_right);
            // The kids answer tells whether know-us was reached from the kids-details step or
            // directly from have-kids.
            if (!haveKidLayout.isEnabled()) {//[have kid]
                knowUsLayout.setVisibility(View.GONE);
                kidsDetailsLayout.setVisibility(View.VISIBLE);
            } else if (!noKidLayout.isEnabled()) {//[no kid]
                knowUsLayout.setVisibility(View.GONE);
                haveKidsLayout.setVisibility(View.VISIBLE);
            }
            titleIcon.setImageResource(R.mipmap.people_10);
            titleView.setText(getResources().getString(R.string.complete_info_kids_detail));
        } else if (surveyLayout.getVisibility() == View.VISIBLE) {//back to currently identity
            surveyLayout.setVisibility(View.GONE);
            identityLayout.setVisibility(View.VISIBLE);
            titleView.setText(getResources().getString(R.string.complete_info_currently));
        } else if (kidsDetailsLayout.getVisibility() == View.VISIBLE) {
            kidsDetailsLayout.setVisibility(View.GONE);
            haveKidsLayout.setVisibility(View.VISIBLE);
            titleView.setText(getResources().getString(R.string.complete_info_have_kids));
            titleIcon.setImageResource(R.mipmap.people_10);
        } else if (aboutYouLayout.getVisibility() == View.VISIBLE) {// first step: leave the screen
            // On the first step there is nowhere to go back to, so the activity closes.
            finish();
        }
        // Next is passed true for whatever step is returned to, since that step was already
        // completed once on the way forward.
        setNextEnabled(true);
    }

    /**
     * useType is sent as 0; the response carries the role separately from the user info, and both
     * go to fillFromUser.
     */
    private void loadUserInfo() {// load the currently logined [user]'s info from the server
        HashMap<String, String> params = new HashMap<>();
        params.put("useType", String.valueOf(0));
        AppApi.getUserInfo(params, null, new ResponseCallback<UserInfor>(
                new TypeReference<ContentResponse<UserInfor>>() {
                }) {
            // The failure paths here build the pager with a blank page, so the kids steps still
            // work without server data.
            @Override
            public void onError(String msg) {
                super.onError(msg);
                showToast(msg);
                ensureKidsPager();
            }

            @Override
            public void onEmpty(String msg) {
                super.onEmpty(msg);
                ensureKidsPager();
            }

            @Override
            public void onSuccess(UserInfor body) {
                super.onSuccess(body);
                String role = body.getRole();
                savedUser = body.getInfo();
                fillFromUser(savedUser, role);
            }

            // A retry issues the whole request again with fresh parameters.
            @Override
            public void onRetry() {
                super.onRetry();
                loadUserInfo();
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                showToast(msg);
                ensureKidsPager();
            }

            @Override
            public void onErrorCode(String code, String message, UserInfor body) {
                super.onErrorCode(code, message, body);
                ensureKidsPager();
            }
        });

    }

    /**
     * Does nothing once an adapter exists, so it cannot replace pages that fillFromUser already
     * set up; otherwise it makes sure at least one blank page exists before attaching a new
     * adapter.
     */
    private void ensureKidsPager() {
        if (null != pagerAdapter) return;
        if (null == pageViews) pageViews = new ArrayList<>();
        if (pageViews.isEmpty())
            pageViews.add(LayoutInflater.from(this).inflate(R.layout.layout_about_you, null));
        pagerAdapter = new KidsPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(5); //keep up to five kid pages alive
    }

    /**
     * Every kid page is checked and every page must pass. A page passes when a gender is picked
     * and both status and birth date are non-empty.
     */
    private void validateKidsPanels() {
        // An empty pager never passes, because the flag starts false when the count is 0.
        boolean kidEnabled = pagerAdapter.getCount() > 0;
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            // Reads through the adapter's list, which is the same list object as pageViews.
            View kidsPage = pagerAdapter.pageViews.get(i);
            LinearLayout maleLayout = kidsPage.findViewById(R.id.ll_male);
            LinearLayout femaleLayout = kidsPage.findViewById(R.id.ll_female);
            TextView status = kidsPage.findViewById(R.id.tv_select_address);
            EditText brtDate = kidsPage.findViewById(R.id.edt_1);
            kidEnabled = kidEnabled && (!maleLayout.isEnabled() || !femaleLayout.isEnabled()) &&
                    !TextUtils.isEmpty(status.getText().toString()) &&
                    !TextUtils.isEmpty(brtDate.getText().toString());
        }
        setNextEnabled(kidEnabled);
    }

    /**
     * Recomputes the Next state for the visible step only; it runs after every step change and
     * after every watched text change.
     */
    private void updateSubmitEnabled() {//only allow me to click the next button when all infos are completed
        if (aboutYouLayout.getVisibility() == View.VISIBLE) {
            // Both area variants require name, email, birth date, region and a gender; they differ
            // only in requiring LINE ID or WhatsApp.
            if (getResources().getString(R.string.android_area_code_Thailand).equals(areaCode)) {//Thailand
                setNextEnabled(!TextUtils.isEmpty(userNameEdit.getText().toString())
                        && !TextUtils.isEmpty(lineIdEdit.getText().toString())
                        && !TextUtils.isEmpty(emailEdit.getText().toString())
                        && !TextUtils.isEmpty(birthDateView.getText().toString())
                        && !TextUtils.isEmpty(addressView.getText().toString())
                        && (!maleLayout.isEnabled() || !femaleLayout.isEnabled()));
            } else {
                setNextEnabled(!TextUtils.isEmpty(userNameEdit.getText().toString())
                        && !TextUtils.isEmpty(whatsAppEdit.getText().toString())
                        && !TextUtils.isEmpty(emailEdit.getText().toString())
                        && !TextUtils.isEmpty(birthDateView.getText().toString())
                        && !TextUtils.isEmpty(addressView.getText().toString())
                        && (!maleLayout.isEnabled() || !femaleLayout.isEnabled()));
            }
        } else if (identityLayout.getVisibility() == View.VISIBLE) {
            // Any chosen role is enough.
            setNextEnabled(!rolePanel1.isEnabled()
                    || !rolePanel2.isEnabled()
                    || !rolePanel3.isEnabled()
                    || !rolePanel4.isEnabled()
                    || !rolePanel5.isEnabled());

        } else if (haveKidsLayout.getVisibility() == View.VISIBLE) {
            setNextEnabled(!haveKidLayout.isEnabled() || !noKidLayout.isEnabled());
        } else if (educationLayout.getVisibility() == View.VISIBLE) {
            // The college fields count only when the education level shows them; then either the
            // free school text or the picked university must be filled, depending on whether the
            // school input is shown.
            if (educationLayout.findViewById(R.id.rl_select_college).getVisibility() == View.VISIBLE) {
                if (schoolInputEdit.getVisibility() == View.VISIBLE) {
                    setNextEnabled(!TextUtils.isEmpty(educationLevelView.getText().toString())
                            && !TextUtils.isEmpty(graduationDateView.getText().toString())
                            && !TextUtils.isEmpty(schoolInputEdit.getText().toString()));
                } else {
                    setNextEnabled(!TextUtils.isEmpty(educationLevelView.getText().toString())
                            && !TextUtils.isEmpty(graduationDateView.getText().toString())
                            && !TextUtils.isEmpty(universityEdit.getText().toString()));
                }
            } else {
                setNextEnabled(!TextUtils.isEmpty(educationLevelView.getText().toString())
                        && !TextUtils.isEmpty(graduationDateView.getText().toString()));
            }

        } else if (knowUsLayout.getVisibility() == View.VISIBLE) {
            if ("Others".equals(howToKnowView.getText().toString())) {
                setNextEnabled(!TextUtils.isEmpty(howEdit.getText().toString()));
            } else {
                // The default select-one prompt text counts as no choice, so a label must actually
                // be picked.
                setNextEnabled(!TextUtils.isEmpty(howToKnowView.getText().toString())
                        && !getResources().getString(R.string.complete_info_select_one).equals(howToKnowView.getText().toString()));
            }
        } else if (surveyLayout.getVisibility() == View.VISIBLE) {
            // The survey starts with Next on only when saved answers exist for the chosen role:
            // saved artist types with panel 5, or saved business or freelancer info with panel 3.
            // Otherwise CheckChangeListener turns Next on once a box is checked.
            if (null != savedUser) {
                if (!"".equals(savedUser.getArtistsType()) && !rolePanel5.isEnabled()) {//if artist type is not empty and rolePanel 5 is selected
                    setNextEnabled(true);
                } else {
                    if ("".equals(savedUser.getBusinessInfo()) && "".equals(savedUser.getFreelancerInfo()) || rolePanel3.isEnabled()) { //no saved business and freelancer info, or rolePanel3 not selected
                        setNextEnabled(false);
                    } else {
                        setNextEnabled(true);
                    }
                }
            } else {
                setNextEnabled(false);
            }
        } else if (kidsDetailsLayout.getVisibility() == View.VISIBLE) {
            // Saved children from MyZone count as complete; otherwise Next waits for
            // validateKidsPanels, which runs whenever a kid page changes.
            if (isFromMyZone) {
                if (null != savedUser && savedUser.getChildren().size() > 0) {
                    setNextEnabled(true);
                } else {
                    setNextEnabled(false);
                }
            } else {
                setNextEnabled(false);
            }

        }
    }

    /**
     * The popup and its OK handler are built once and reused on later successes; onDestroy
     * dismisses it.
     */
    private void showSuccessPopup() {
        if (successPopup == null) {
            View contentView = View.inflate(this, R.layout.popup_contentview_register_success, null);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored before any branch, so every exit from the popup records
                    // the profile as completed.
                    PreferenceStore.getInstance().putValue(RegisterEditUserInfoActivity.this, "COMPLETE_EDIT_USER_INFO", true);
                    // The OK handler picks one exit: MyZone broadcasts an update and closes, a
                    // campaign entry returns a result and closes, and otherwise
                    // RegisterCompleteInfoActivity is brought up or, from the entry page, the
                    // update is broadcast before closing.
                    if (isFromMyZone) {
                        sendBroadcast(new Intent("com.torsarix.spreaditapp.myzone_update")
                                .putExtra("intent_key_int1", 1));
                        finish();
                        return;
                    }
                    if (entryByCampaign) {
                        setResult(0);
                        finish();
                        return;
                    }
                    if (!isEntryPage) {
                        // CLEAR_TOP with SINGLE_TOP reuses an existing
                        // RegisterCompleteInfoActivity in the task and clears the activities above
                        // it, instead of stacking a new copy.
                        launchIntent(new Intent(RegisterEditUserInfoActivity.this, RegisterCompleteInfoActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    } else {
                        sendBroadcast(new Intent("com.torsarix.spreaditapp.myzone_update").putExtra("intent_key_int1", 1));
                    }
                    finish();
                }
            };
            contentView.findViewById(R.id.tvOK).setOnClickListener(clickListener);
            // Only the OK button is offered, so OK is the only way out of the popup.
            contentView.findViewById(R.id.tvCancel).setVisibility(View.GONE);
            successPopup = new UserTierTipsPopup().createPopupWindow(contentView, false);
        }
        // Title and text are set on every show, including when the popup is reused.
        View cv = successPopup.getContentView();
        TextView title = (TextView) cv.findViewById(R.id.tvPopupTitle);
        TextView content = (TextView) cv.findViewById(R.id.tvPopupContent);
        title.setText(R.string.successful_captical);
        content.setText(R.string.register_updated_information);
        successPopup.showAtLocation(getContentView(), Gravity.CENTER, 0, -1);
    }


    /**
     * Builds one dot per page whenever there are at least two pages; for example, 3 pages give 3
     * dots of 13 dp with 3 dp side margins, all off until the current one is enabled at the end.
     */
    private void refreshPageIndicator() {
        if (null == pagerAdapter) return;
        int count = pagerAdapter.getCount();
        if (count > 1) {
            kidsReduceLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_have_more_kid).setVisibility(View.GONE);
            findViewById(R.id.tv_add).setVisibility(View.VISIBLE);
            pageIndicatorLayout.setVisibility(View.VISIBLE);
            pageIndicatorLayout.removeAllViews();
            // Each dot's id is its index in the pager.
            for (int i = 0; i < count; i++) {
                View point = new View(activity);
                point.setId(i);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dp2px(this, 13), DimenUtil.dp2px(this, 13));
                lp.setMargins(DimenUtil.dp2px(this, 3), 0, DimenUtil.dp2px(this, 3), 0);
                point.setLayoutParams(lp);
                point.setBackgroundResource(R.drawable.selector_step_bg);
                point.setEnabled(false);
                pageIndicatorLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                pageIndicatorLayout.addView(point);
            }
        } else {
            // A single page needs no dots or remove control, and shows the add-more prompt instead
            // of the add button.
            kidsReduceLayout.setVisibility(View.GONE);
            pageIndicatorLayout.setGravity(Gravity.LEFT);
            pageIndicatorLayout.setVisibility(View.GONE);
            findViewById(R.id.tv_have_more_kid).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_add).setVisibility(View.GONE);
        }
        // After a removal currentPage can point past the new dot count; getChildAt then returns
        // null and no dot is lit.
        if (pageIndicatorLayout.getChildAt(currentPage) != null)
            pageIndicatorLayout.getChildAt(currentPage).setEnabled(true);
    }

    /**
     * Dereferences every field found in initView, so it must run after those lookups.
     */
    private void setupInputStyles() {
        FontUtils.setMediumFont(activity, userNameEdit);
        FontUtils.setMediumFont(activity, emailEdit);
        FontUtils.setMediumFont(activity, whatsAppEdit);
        FontUtils.setMediumFont(activity, lineIdEdit);
        FontUtils.setMediumFont(activity, birthDateView);
        FontUtils.setMediumFont(activity, addressView);
        FontUtils.setMediumFont(activity, educationLevelView);
        FontUtils.setMediumFont(activity, universityEdit);
        FontUtils.setMediumFont(activity, graduationDateView);
        FontUtils.setMediumFont(activity, schoolInputEdit);
        FontUtils.setMediumFont(activity, howEdit);
        FontUtils.setMediumFont(activity, howToKnowView);
        FontUtils.setMediumFont(activity, maleText);
        FontUtils.setMediumFont(activity, femaleText);
        FontUtils.setMediumFont(activity, placeView);
        FontUtils.setMediumFont(activity, haveKidText);
        FontUtils.setMediumFont(activity, noKidText);
        FontUtils.setSemiBoldFont(activity, rolePanelTitle1);
        FontUtils.setSemiBoldFont(activity, rolePanelTitle2);
        FontUtils.setSemiBoldFont(activity, rolePanelTitle3);
        FontUtils.setSemiBoldFont(activity, rolePanelTitle4);
        FontUtils.setSemiBoldFont(activity, rolePanelTitle5);
        FontUtils.setBoldFont(activity, titleView);
    }


    /**
     * Makes the role selection single-choice: the matching panel is disabled with a red title, and
     * every other panel is enabled with a black title.
     */
    private void highlightRole(LinearLayout selectedPanel) {
        if (null == rolePanelList) return;
        for (int i = 0; i < rolePanelList.size(); i++) {
            if (rolePanelList.get(i).getTag() == selectedPanel.getTag()) {
                rolePanelList.get(i).setEnabled(false);
                rolePanelTitles.get(i).setTextColor(getResources().getColor(R.color.colorBtnRed));
            } else {
                rolePanelList.get(i).setEnabled(true);
                rolePanelTitles.get(i).setTextColor(getResources().getColor(R.color.black));
            }

        }

    }

    /**
     * Stores the level and graduation date, then picks the school value according to what the
     * education step shows.
     */
    private void saveEducation() {
        if (null == editingUser) editingUser = new UserBean();
        editingUser.setEducationLevel(educationLevelView.getText().toString());
        editingUser.setGraduationTime(graduationDateView.getText().toString());
        // When the college fields are hidden, for example with Secondary School chosen, the school
        // is cleared to "" even if a university was picked earlier.
        if (educationLayout.findViewById(R.id.rl_select_college).getVisibility() == View.VISIBLE) {//university | school
            // Thailand sends the typed university text as it is; elsewhere "Others" swaps in the
            // free-text school field.
            if (getString(R.string.android_area_code_Thailand).equals(areaCode)) {
                editingUser.setSchool(universityEdit.getText().toString());
            } else {
                if ("Others".equals(universityEdit.getText().toString())) {
                    editingUser.setSchool(schoolInputEdit.getText().toString());
                } else {
                    editingUser.setSchool(!TextUtils.isEmpty(universityEdit.getText().toString()) ? universityEdit.getText().toString() : "");
                }
            }
        } else {
            editingUser.setSchool("");
        }
        // Education always leads to the have-kids step.
        educationLayout.setVisibility(View.GONE);
        haveKidsLayout.setVisibility(View.VISIBLE);//go to next
        titleView.setText(getResources().getString(R.string.complete_info_have_kids));
        titleIcon.setImageResource(R.mipmap.people_10);
        updateSubmitEnabled();
    }

    /**
     * From MyZone outside the existing-user flow, a user with no kids and a saved name is
     * submitted straight away. Without a saved user it goes on to the "know us" step instead.
     */
    private void saveHasKids() {
        if (null == editingUser) editingUser = new UserBean();
        // hasChild becomes Y or N depending on which kids layout is disabled, and is left
        // unchanged if neither is chosen.
        if (!haveKidLayout.isEnabled()) {//[have kid]
            editingUser.setHasChild("Y");
        } else if (!noKidLayout.isEnabled()) {//[no kid]
            editingUser.setHasChild("N");
        }
        if (!noKidLayout.isEnabled()) {//no kid: submit right away from MyZone, otherwise go to the "know us" step
            if (!isExistingUserFlow) {
                if (isFromMyZone) {
                    if (null != savedUser && !"".equals(savedUser.getUserName())) {
                        submitUserInfo(editingUser);
                    } else {
                        haveKidsLayout.setVisibility(View.GONE);
                        knowUsLayout.setVisibility(View.VISIBLE);
                        tickIcon.setImageResource(R.mipmap.tick_white);
                        titleView.setText(getResources().getString(R.string.complete_info_know_us));
                        titleIcon.setImageResource(R.mipmap.people_12);
                    }
                } else {
                    haveKidsLayout.setVisibility(View.GONE);
                    knowUsLayout.setVisibility(View.VISIBLE);
                    tickIcon.setImageResource(R.mipmap.tick_white);
                    titleView.setText(getResources().getString(R.string.complete_info_know_us));
                    titleIcon.setImageResource(R.mipmap.people_12);
                }
            } else {
                haveKidsLayout.setVisibility(View.GONE);
                knowUsLayout.setVisibility(View.VISIBLE);
                tickIcon.setImageResource(R.mipmap.tick_white);
                titleView.setText(getResources().getString(R.string.complete_info_know_us));
                titleIcon.setImageResource(R.mipmap.people_12);
            }

        } else {//have one or more kids,then go to kids detail step
            haveKidsLayout.setVisibility(View.GONE);
            kidsDetailsLayout.setVisibility(View.VISIBLE);
            titleIcon.setImageResource(R.mipmap.people_10);
            titleView.setText(getResources().getString(R.string.complete_info_kids_detail));
            // More than five saved children shows a toast, since fillFromUser builds at most five
            // kid pages.
            if (null != savedUser && savedUser.getChildren().size() > 5)
                showToast(getResources().getString(R.string.complete_info_kids_detail_num_limit));

        }
        updateSubmitEnabled();
    }

    /**
     * Joins the texts of checked boxes in layout order with commas and no spaces; boxes A, B and C
     * with A and C checked give "A,C", and none checked gives "". checkSavedOptions reads the same
     * format back.
     */
    private String joinCheckedOptions(LinearLayout addedLayout) {//collect checked options for role3 and role5
        int childCount = addedLayout.getChildCount();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < childCount; i++) {
            // Each child is cast to CheckBox, so the layout must contain only the views added by
            // addCheckboxes.
            CheckBox cb = (CheckBox) addedLayout.getChildAt(i);
            if (cb.isChecked())
                if ("".equals(stringBuilder.toString())) {
                    stringBuilder.append(cb.getText().toString());
                } else {
                    stringBuilder.append(",");
                    stringBuilder.append(cb.getText().toString());
                }

        }
        return stringBuilder.toString();
    }

    /**
     * Panel order and role codes do not line up: panel 1 stores p3, panel 2 stores p1 and panel 3
     * stores p2, while panels 4 and 5 store p4 and p5; fillFromUser maps the codes back the same
     * way.
     */
    private void saveRoleStep() {
        if (null == editingUser) editingUser = new UserBean();
        if (!rolePanel1.isEnabled()) {
            editingUser.setRole("p3");
        } else if (!rolePanel2.isEnabled()) {
            editingUser.setRole("p1");
        } else if (!rolePanel3.isEnabled()) {
            editingUser.setRole("p2");
        } else if (!rolePanel4.isEnabled()) {
            editingUser.setRole("p4");
        } else if (!rolePanel5.isEnabled()) {
            editingUser.setRole("p5");
        }
        // Panels 1 and 4 go straight to have-kids; otherwise panel 2 opens education, panel 3 the
        // two-question survey and panel 5 the single celebrity question.
        if (rolePanel1.isEnabled() && rolePanel4.isEnabled()) {
            if (!rolePanel2.isEnabled()) {// education step
                identityLayout.setVisibility(View.GONE);
                educationLayout.setVisibility(View.VISIBLE);
                titleView.setText(getResources().getString(R.string.complete_info_education));
                titleIcon.setImageResource(R.mipmap.people_11);
            } else if (!rolePanel3.isEnabled()) {// survey with question 1 & 2
                identityLayout.setVisibility(View.GONE);
                surveyLayout.setVisibility(View.VISIBLE);
                titleView.setText(getResources().getString(R.string.complete_info_survey));
                // Survey checkboxes are rebuilt on every entry, then checked again from savedUser
                // when one exists.
                setupSurveyQuestions(1);
            } else if (!rolePanel5.isEnabled()) {
                identityLayout.setVisibility(View.GONE);
                surveyLayout.setVisibility(View.VISIBLE);
                titleView.setText(getResources().getString(R.string.complete_info_celebrities));
                setupSurveyQuestions(2);
            }

        } else {
            identityLayout.setVisibility(View.GONE);
            haveKidsLayout.setVisibility(View.VISIBLE);
            titleView.setText(getResources().getString(R.string.complete_info_have_kids));
            titleIcon.setImageResource(R.mipmap.people_10);
        }
        updateSubmitEnabled();
    }

    /**
     * Replaces the layout's children with count inflated checkboxes labelled from contents, so
     * count must not exceed contents.length. topMargin is in pixels and setTextSize(15) is in sp.
     */
    private void addCheckboxes(int count, String[] contents, LinearLayout layout) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 35;
        if (null != layout) layout.removeAllViews();
        for (int i = 0; i < count; i++) {
            // The inflated root is what gets added, and the methods that read these layouts cast
            // each child to CheckBox.
            View view = LayoutInflater.from(this).inflate(R.layout.view_checkbox, null);
            CheckBox cb = view.findViewById(R.id.cb);
            FontUtils.setMediumFont(activity, cb);
            cb.setLayoutParams(params);
            cb.setText(contents[i]);
            cb.setTextSize(15);
            Drawable drawable = activity.getResources().getDrawable(R.drawable.selector_checkbox_multi);
            cb.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            layout.addView(view);
        }
    }

    /**
     * One watcher class serves every field; the id given at construction selects extra behavior,
     * and the no-argument form leaves id at 0, so only updateSubmitEnabled runs.
     */
    class InputWatcher implements TextWatcher {
        int id;

        InputWatcher() {
        }

        InputWatcher(int id) {
            this.id = id;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Picking "Others" as university reveals the free school input; any other value clears
            // and hides it, so updateSubmitEnabled checks the university field instead.
            if (id == R.id.edt_university) {//university ->school input field
                if ("Others".equals(s.toString())) {
                    schoolInputEdit.setVisibility(View.VISIBLE);
                } else {
                    schoolInputEdit.setText("");
                    schoolInputEdit.setVisibility(View.GONE);
                }
            } else if (id == R.id.tv_education_level) {//show the college fields unless secondary school or nothing is chosen
                // An empty level, like Secondary School, hides the college block, and
                // saveEducation and updateSubmitEnabled then ignore the school.
                if ("Secondary School".equals(s.toString()) || "".equals(s.toString())) {
                    educationLayout.findViewById(R.id.tv_college_title).setVisibility(View.GONE);
                    educationLayout.findViewById(R.id.rl_select_college).setVisibility(View.GONE);
                    educationLayout.findViewById(R.id.view_line_1).setVisibility(View.GONE);
                    schoolInputEdit.setVisibility(View.GONE);
                } else {
                    educationLayout.findViewById(R.id.tv_college_title).setVisibility(View.VISIBLE);
                    educationLayout.findViewById(R.id.rl_select_college).setVisibility(View.VISIBLE);
                    educationLayout.findViewById(R.id.view_line_1).setVisibility(View.VISIBLE);
                }
            } else if (id == R.id.tv_how_to_know) {//how to know
                // Same reveal-or-clear rule as the university field, applied to the free-text
                // answer for how the user heard of the app.
                if ("Others".equals(s.toString())) {
                    howEdit.setVisibility(View.VISIBLE);
                } else {
                    howEdit.setText("");
                    howEdit.setVisibility(View.GONE);
                }
            } else if (id == R.id.tv_select_address || id == R.id.edt_1) {//kids brtdate and status
                // Kid page fields only re-check the kid pages; returning early skips
                // updateSubmitEnabled, whose kids-details branch would otherwise overwrite that
                // result.
                validateKidsPanels();
                return;
            } else if (id == R.id.tvPlace) { //limit the WhatsApp number length by the selected area code
                // Each area code caps the WhatsApp length: 8 for Hong Kong, Macau and Singapore, 9
                // for Taiwan and Thailand, 10 for the USA, Australia and England, and 11 for China
                // or any unlisted code. Choosing the Taiwan code, for example, installs
                // LengthFilter(9).
                int len = 11;
                String selectPlace = s.toString();
                if (TextUtils.equals(selectPlace, getString(R.string.android_area_code_hongkong))) {
                    len = 8;
                } else if (TextUtils.equals(selectPlace, getString(R.string.android_area_code_taiwan)) ||
                        TextUtils.equals(selectPlace, getString(R.string.android_area_code_Thailand))) {
                    len = 9;
                } else if (TextUtils.equals(selectPlace, getString(R.string.android_area_code_china))) {
                    len = 11;
                } else if (TextUtils.equals(selectPlace, getString(R.string.android_area_code_usa)) ||
                        TextUtils.equals(selectPlace, getString(R.string.android_area_code_australia))) {
                    len = 10;
                } else if (TextUtils.equals(selectPlace, getString(R.string.android_area_code_macau))) {
                    len = 8;
                } else if (TextUtils.equals(selectPlace, getString(R.string.android_area_code_england))) {
                    len = 10;
                } else if (TextUtils.equals(selectPlace, getString(R.string.android_area_code_Singapore))) {
                    len = 8;
                }
                // Each time the code changes, the number is reset to the empty_text_holder
                // resource and focused, so a number typed under another area code is not kept.
                whatsAppEdit.setText(R.string.empty_text_holder);//clear the number
                whatsAppEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(len)});
                whatsAppEdit.requestFocus();
            }
            updateSubmitEnabled();
        }

    }

    /**
     * Validates the contact field and the email first, staying on the step with a toast at the
     * first failure; only then does it start a new editingUser.
     */
    private void saveAboutYou() {
        if (!getString(R.string.android_area_code_Thailand).equals(areaCode)) {
            // The number is checked against the area code from preferences, not the code chosen in
            // placeView.
            if (!isValidPhone(areaCode, whatsAppEdit.getText().toString())) {
                showToast(getString(R.string.sendsms_error_with_whatsapp_input_error));
                return;
            }
        } else {
            if (!InputValidator.isAlphanumericUsername(lineIdEdit.getText().toString())) {
                showToast(getString(R.string.sendsms_error_with_line_input_error));
                return;
            }
        }
        if (!InputValidator.isEmail(emailEdit.getText().toString())) {
            showToast(getString(R.string.signup_error_with_email_input_error));
            return;
        }
        editingUser = new UserBean();
        editingUser.setUserName(userNameEdit.getText().toString());
        editingUser.setEmail(emailEdit.getText().toString());
        // The area code sent to the server is placeView's selection.
        editingUser.setAreaCode(placeView.getText().toString());
        if (!getString(R.string.android_area_code_Thailand).equals(areaCode)) {
            editingUser.setWhatsApp(whatsAppEdit.getText().toString());
        } else {
            editingUser.setLineId(lineIdEdit.getText().toString());
        }
        // Gender comes from the disabled layout, checked male first, then female.
        if (!maleLayout.isEnabled()) {
            editingUser.setGender("M");
        }
        if (!femaleLayout.isEnabled()) {
            editingUser.setGender("F");
        }
        editingUser.setBrithDate(birthDateView.getText().toString());
        editingUser.setRegion(addressView.getText().toString());
        aboutYouLayout.setVisibility(View.GONE);
        identityLayout.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.complete_info_currently));
        titleIcon.setImageResource(R.mipmap.people_9);
        updateSubmitEnabled();
    }

    /**
     * Must run after addCheckboxes and before checkSavedOptions, so boxes checked again from saved
     * data are counted in checkedCount.
     */
    private void attachCheckListeners(LinearLayout addedLayout) {
        int childCount = addedLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            CheckBox cb = (CheckBox) addedLayout.getChildAt(i);//get elements
            cb.setOnCheckedChangeListener(new CheckChangeListener());
        }
    }


    /**
     * Opens a picker seeded with the field's current date, or 1 January 1990 when the field is
     * empty, and writes the chosen date back in the same format.
     */
    private void showDatePicker(TextView dateView, TimePickerView.Type type) {
        KeyboardUtils.hideKeyboard(activity, dateView);
        final String content = dateView.getText().toString();
        Calendar selectedDate = Calendar.getInstance();
        // Only YEAR_MONTH fields are parsed as yyyy-MM; YEAR_MONTH_DAY and the null type used for
        // kid birth dates are parsed as yyyy-MM-dd.
        if (!TextUtils.isEmpty(content)) {
            selectedDate.setTime(type != TimePickerView.Type.YEAR_MONTH ?
                    DateTimeUtils.parseDate(content, "yyyy-MM-dd") :
                    DateTimeUtils.parseDate(content, "yyyy-MM"));
        } else {
            // Calendar months are zero-based, so (1990, 0, 1) is 1 January 1990.
            selectedDate.set(1990, 0, 1);
        }
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Ranges per type: birth dates run from 1 January 1950 to now, year-month dates from now
        // to 12 December 2030, and the null type from 1 January 1950 to about ten months ahead.
        // The null type is shown as a YEAR_MONTH_DAY picker.
        if (type == TimePickerView.Type.YEAR_MONTH_DAY) {
            startDate.set(1950, 0, 1);
        } else if (type == TimePickerView.Type.YEAR_MONTH) {
            endDate.set(2030, 11, 12);
        } else if (type == null) {
            // Calendar is lenient, so a month past December rolls into the next year; from June
            // (month 5), 5 + 10 = 15 becomes April of the following year.
            endDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH) + 10, startDate.get(Calendar.DAY_OF_MONTH));
            startDate.set(1950, 0, 1);
        }
        // The empty_text_holder string is used for all six unit labels.
        String hope = getString(R.string.empty_text_holder);
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The output format matches the parse above: yyyy-MM for YEAR_MONTH and yyyy-MM-dd
                // otherwise.
                if (type == TimePickerView.Type.YEAR_MONTH) {
                    dateView.setText(DateTimeUtils.formatDate(date, "yyyy-MM"));
                } else {
                    dateView.setText(DateTimeUtils.formatDate(date, "yyyy-MM-dd"));
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_time, new com.bigkoo.pickerview.listener.CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom layout supplies its own OK and Cancel; returnData delivers the
                // wheel's date to onTimeSelect.
                TextView tvSubmit = (TextView) v.findViewById(R.id.tvOK);
                TextView tvCancel = (TextView) v.findViewById(R.id.tvCancel);
                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePicker.returnData();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePicker.dismiss();
                    }
                });

            }
        }).setType(type == TimePickerView.Type.YEAR_MONTH ? TimePickerView.Type.YEAR_MONTH : TimePickerView.Type.YEAR_MONTH_DAY).setBgColor(
                0xFFFFFFFF).isCenterLabel(true).
                setDate(selectedDate).setRangDate(startDate, endDate).setLabel(hope, hope, hope, hope, hope, hope).build();
        timePicker.show();// show the picker
    }

    /**
     * Role 1 builds 6 business and 8 freelancer checkboxes and shows the second question; any
     * other value builds 5 celebrity checkboxes in businessLayout and hides the second question.
     */
    private void setupSurveyQuestions(int role) {
        if (role == 1) {
            String[] roles1 = getResources().getStringArray(R.array.question_business);
            String[] roles2 = getResources().getStringArray(R.array.question_freelancer);
            surveyLayout.findViewById(R.id.tvQuesTitle).setVisibility(View.VISIBLE);
            surveyLayout.findViewById(R.id.rlQues2).setVisibility(View.VISIBLE);
            freelancerLayout.setVisibility(View.VISIBLE);
            addCheckboxes(6, roles1, businessLayout);//set checkboxes
            addCheckboxes(8, roles2, freelancerLayout);
            attachCheckListeners(businessLayout);//add CheckChangeListener for each check option
            attachCheckListeners(freelancerLayout);

        } else {
            String[] artistsType = getResources().getStringArray(R.array.question_celebrities);
            surveyLayout.findViewById(R.id.tvQuesTitle).setVisibility(View.GONE);
            surveyLayout.findViewById(R.id.rlQues2).setVisibility(View.GONE);
            freelancerLayout.setVisibility(View.GONE);
            addCheckboxes(5, artistsType, businessLayout);
            attachCheckListeners(businessLayout);

        }
        // Saved answers are checked again only when non-empty; artist types are matched against
        // businessLayout too, since that is where they are built.
        if (null != savedUser) {
            if (!"".equals(savedUser.getBusinessInfo()))
                checkSavedOptions(businessLayout, savedUser.getBusinessInfo());
            if (!"".equals(savedUser.getFreelancerInfo()))
                checkSavedOptions(freelancerLayout, savedUser.getFreelancerInfo());
            if (!"".equals(savedUser.getArtistsType()))
                checkSavedOptions(businessLayout, savedUser.getArtistsType());

        }
    }

    /**
     * Builds a new single-column picker for the given list, preselecting the field's current text,
     * or index 0 when that text is not in the list.
     */
    private void showOptionsPicker(final TextView optionsView, final ArrayList<String> options, final boolean isAlibaba) {
        int currentOption = options.indexOf(optionsView.getText().toString());
        if (currentOption == -1) currentOption = 0;
        optionsPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Text is written only when it changes, so the field's watchers do not fire for an
                // unchanged pick; with isAlibaba only the part before the first space is kept, so
                // "A B" becomes "A".
                String text = options.get(options1);
                LogUtils.logDebug(text);
                if (!TextUtils.equals(optionsView.getText(), text)) {
                    if (isAlibaba) {
                        optionsView.setText(text.split(" ")[0]);
                    } else {
                        optionsView.setText(text);
                    }
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new com.bigkoo.pickerview.listener.CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView tvSubmit = (TextView) v.findViewById(R.id.tvOK);
                TextView tvCancel = (TextView) v.findViewById(R.id.tvCancel);

                tvSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // returnData reports the selected index to onOptionsSelect.
                        optionsPicker.returnData();
                    }
                });

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optionsPicker.dismiss();
                    }
                });

            }
        })
                .setCancelText(getString(R.string.cancel))
                .setSubmitText(getString(R.string.ok)).setBgColor(0xFFFFFFFF)
                .setContentTextSize(18).setTextColorCenter(0xFF000000)
                .setDividerColor(0xFF000000).setSelectOptions(currentOption).build();
        optionsPicker.setPicker(options);
        optionsPicker.show();
    }

    /**
     * Counts checked survey boxes across both groups and passes whether any is checked to
     * setNextEnabled; checking two boxes and unchecking one leaves 1, which still passes true.
     */
    class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                checkedCount++;
            } else {
                checkedCount--;
            }
            setNextEnabled(checkedCount > 0);
        }
    }

    /**
     * Picks the InputValidator rule for the given area code; for an unlisted code the number
     * passes if any of the nine rules accepts it.
     */
    private boolean isValidPhone(String areaCode, String whatsApp) {
        if (TextUtils.equals(areaCode, getString(R.string.android_area_code_hongkong))) {
            return InputValidator.isFourToNineEightDigits(whatsApp);
        } else if (TextUtils.equals(areaCode, getString(R.string.android_area_code_taiwan))) {
            return InputValidator.isNineDigitsStartingNine(whatsApp);
        } else if (TextUtils.equals(areaCode, getString(R.string.android_area_code_china))) {
            return InputValidator.isChinaMobile(whatsApp);
        } else if (TextUtils.equals(areaCode, getString(R.string.android_area_code_usa))) {
            return InputValidator.isTenDigits(whatsApp);
        } else if (TextUtils.equals(areaCode, getString(R.string.android_area_code_australia))) {
            return InputValidator.isOptionalZeroFourPhone(whatsApp);
        } else if (TextUtils.equals(areaCode, getString(R.string.android_area_code_macau))) {
            return InputValidator.isSixPrefixedEightDigitsAlt(whatsApp);
        } else if (TextUtils.equals(areaCode, getString(R.string.android_area_code_england))) {
            return InputValidator.isSevenPrefixedTenDigits(whatsApp);
        } else if (TextUtils.equals(areaCode, getString(R.string.android_area_code_Thailand))) {
            return InputValidator.isNineDigitsStartingEightNineSix(whatsApp);
        } else {
            return InputValidator.isFourToNineEightDigits(whatsApp) ||
                    InputValidator.isNineDigitsStartingNine(whatsApp) ||
                    InputValidator.isChinaMobile(whatsApp) ||
                    InputValidator.isTenDigits(whatsApp) ||
                    InputValidator.isSixPrefixedEightDigitsAlt(whatsApp) ||
                    InputValidator.isOptionalZeroFourPhone(whatsApp) ||
                    InputValidator.isSevenPrefixedTenDigits(whatsApp) ||
                    InputValidator.isNineDigitsStartingEightNineSix(whatsApp) ||
                    InputValidator.isElevenDigitMobile(whatsApp);
        }
    }

    /**
     * Checks every box whose text equals one of the comma-separated saved values, so "A,C" checks
     * A and C. Matching is exact, so a space around a comma stops a match, and boxes already
     * checked are skipped.
     */
    private void checkSavedOptions(LinearLayout addedlayout, String info) { //check the saved options in the survey
        int childCount = addedlayout.getChildCount();
        // A value without a comma is matched as a single option.
        if (info.contains(",")) {
            String[] optinos = info.split(",");
            for (int i = 0; i < childCount; i++) {
                CheckBox checkBox = (CheckBox) addedlayout.getChildAt(i);
                for (String tempOption : optinos) {
                    if (tempOption.equals(checkBox.getText().toString()) && !checkBox.isChecked()) {
                        checkBox.setChecked(true);
                    }
                }
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                CheckBox checkBox = (CheckBox) addedlayout.getChildAt(i);
                if (info.equals(checkBox.getText().toString()) && !checkBox.isChecked()) {
                    checkBox.setChecked(true);
                }
            }
        }
    }


    // fillfrom savedUser bean
    private void fillFromUser(UserBean user, String role) {//current login user info from server
        // Pre-fills every step from the saved profile; a non-empty user name marks an existing
        // profile, and otherwise only defaults and a blank kid page are set up.
        if (null == user) return;
        if (!TextUtils.isEmpty(user.getUserName())) {

            if (isExistingUserFlow) {
                birthDateView.setEnabled(true);
                birthDateView.setText(user.getBrithDate());
                if (user.getGender().equals("M")) {
                    maleLayout.setEnabled(false);
                    femaleLayout.setEnabled(true);
                    maleText.setTextColor(getResources().getColor(R.color.colorBtnRed));
                    femaleText.setTextColor(getResources().getColor(R.color.black));
                } else {
                    maleLayout.setEnabled(true);
                    femaleLayout.setEnabled(false);
                    femaleText.setTextColor(getResources().getColor(R.color.colorBtnRed));
                    maleText.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                // Outside the existing-user flow, birth date and gender are locked: the date view
                // is disabled and restyled as a plain label, both gender layouts are disabled, and
                // the saved gender is shown by background and text color instead of by which
                // layout is enabled.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) birthDateView.getLayoutParams();
                params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                birthDateView.setEnabled(false);
                birthDateView.setBackgroundColor(getResources().getColor(R.color.sex_bg_rectangle));
                aboutYouLayout.findViewById(R.id.line_4).setVisibility(View.GONE); //hide

                birthDateView.setText(user.getBrithDate());
                birthDateView.setPadding(DimenUtil.dp2px(activity, 10),
                        DimenUtil.dp2px(activity, 5), DimenUtil.dp2px(activity, 10),
                        DimenUtil.dp2px(activity, 5));
                birthDateView.setLayoutParams(params);
                // With both layouts disabled, the gender check in updateSubmitEnabled passes
                // without any click.
                maleLayout.setEnabled(false);
                femaleLayout.setEnabled(false);
                if (user.getGender().equals("M")) {
                    maleLayout.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_gray_shadow));
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) maleLayout.getLayoutParams();
                    lp.height = DimenUtil.dp2px(activity, 138);
                    maleLayout.setLayoutParams(lp);
                    femaleLayout.setBackground(null);
                    maleText.setTextColor(getResources().getColor(R.color.black));
                    femaleText.setTextColor(getResources().getColor(R.color.text_color));
                } else {
                    femaleLayout.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_gray_shadow));
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) femaleLayout.getLayoutParams();
                    lp.height = DimenUtil.dp2px(activity, 138);
                    femaleLayout.setLayoutParams(lp);
                    maleLayout.setBackground(null);
                    femaleText.setTextColor(getResources().getColor(R.color.black));
                    maleText.setTextColor(getResources().getColor(R.color.text_color));
                }
            }
            userNameEdit.setText(user.getUserName());
            emailEdit.setText(user.getEmail());
            placeView.setText(user.getAreaCode());
            addressView.setText(user.getRegion());
            // For Thailand the LINE ID field is shown with a watcher, and the university click
            // listener is removed, so that field is typed directly.
            if (getString(R.string.android_area_code_Thailand).equals(areaCode)) {//Thailand
                aboutYouLayout.findViewById(R.id.tv_1).setVisibility(View.VISIBLE);
                lineIdEdit.setVisibility(View.VISIBLE);
                lineIdEdit.addTextChangedListener(new InputWatcher());
                universityEdit.setOnClickListener(null);
                aboutYouLayout.findViewById(R.id.line_2).setVisibility(View.VISIBLE);
                aboutYouLayout.findViewById(R.id.tv_whatsapp).setVisibility(View.GONE);
                aboutYouLayout.findViewById(R.id.ll_whatsApp).setVisibility(View.GONE);
                lineIdEdit.setText(user.getLineId());
            } else {
                aboutYouLayout.findViewById(R.id.tv_1).setVisibility(View.GONE);
                lineIdEdit.setVisibility(View.GONE);
                lineIdEdit.addTextChangedListener(null);
                aboutYouLayout.findViewById(R.id.line_2).setVisibility(View.GONE);
                aboutYouLayout.findViewById(R.id.tv_whatsapp).setVisibility(View.VISIBLE);
                aboutYouLayout.findViewById(R.id.ll_whatsApp).setVisibility(View.VISIBLE);
                // placeView is set to the stored area code after the saved one, and the tvPlace
                // watcher clears the WhatsApp number on each change, so whatsAppEdit has to be
                // filled last.
                placeView.setText(areaCode);
                whatsAppEdit.setText(user.getWhatsApp());
            }

            // Maps the server role code back to a panel index, the inverse of saveRoleStep: p3 to
            // panel 1 (i = 0), p1 to panel 2, p2 to panel 3, and p4 and p5 to panels 4 and 5.
            // Unknown codes leave the panels untouched.
            int i; // set the select role
            switch (role) {
                case "p1":
                    i = 1;
                    break;
                case "p2":
                    i = 2;
                    break;
                case "p3":
                    i = 0;
                    break;
                case "p4":
                    i = 3;
                    break;
                case "p5":
                    i = 4;
                    break;
                default:
                    i = -1;
                    break;
            }
            // Each case disables exactly one panel and turns its title red, the same state
            // highlightRole produces.
            switch (i) {
                case 0:
                    rolePanel1.setEnabled(false);
                    rolePanel2.setEnabled(true);
                    rolePanel3.setEnabled(true);
                    rolePanel4.setEnabled(true);
                    rolePanel5.setEnabled(true);
                    rolePanelTitle1.setTextColor(getResources().getColor(R.color.colorBtnRed));
                    rolePanelTitle2.setTextColor(getResources().getColor(R.color.black));
                    rolePanelTitle3.setTextColor(getResources().getColor(R.color.black));
                    rolePanelTitle4.setTextColor(getResources().getColor(R.color.black));
                    rolePanelTitle5.setTextColor(getResources().getColor(R.color.black));
                    break;
                case 1:
                    rolePanel1.setEnabled(true);
                    rolePanel2.setEnabled(false);
                    rolePanel3.setEnabled(true);
                    rolePanel4.setEnabled(true);
                    rolePanel5.setEnabled(true);
                    rolePanelTitle1.setTextColor(getResources().getColor(R.color.black));
                    rolePanelTitle2.setTextColor(getResources().getColor(R.color.colorBtnRed));
                    rolePanelTitle3.setTextColor(getResources().getColor(R.color.black));
                    rolePanelTitle4.setTextColor(getResources().getColor(R.color.black));
                    rolePanelTitle5.setTextColor(getResources().getColor(R.color.black));
                    break;
                case 2:
                    rolePanel1.setEnabled(true);
                    rolePanel2.setEnabled(true);
                    rolePanel3.setEnabled(false);
                    rolePanel4.setEnabled(true);
                    rolePanel5.setEnabled(true);
                    rolePanelTitle1.setTextColor(getResources().getColor(R.color.black));
                    rolePanelTitle2.setTextColor(getResources().getColor(R.color.black));
                    rolePanelTitle3.setTextColor(getResources().getColor(R.color.colorBtnRed));
                    rolePanelTitle4.setTextColor(getResources().getColor(R.color.black));
                    rolePanelTitle5.setTextColor(getResources().getColor(R.color.black));
                    break;
                case 3:
                    rolePanel1.setEnabled(true);
                    rolePanel2.setEnabled(true);
                    rolePanel3.setEnabled(true);
                    rolePanel4.setEnabled(false);
                    rolePanel5.setEnabled(true);
                    rolePanelTitle1.setTextColor(getResources().getColor(R.color.black));
                    rolePanelTitle2.setTextColor(getResources().getColor(R.color.black));
                    rolePanelTitle3.setTextColor(getResources().getColor(R.color.black));
                    rolePanelTitle4.setTextColor(getResources().getColor(R.color.colorBtnRed));
                    rolePanelTitle5.setTextColor(getResources().getColor(R.color.black));

                    break;
                case 4:
                    rolePanel1.setEnabled(true);
                    rolePanel2.setEnabled(true);
                    rolePanel3.setEnabled(true);
                    rolePanel4.setEnabled(true);
                    rolePanel5.setEnabled(false);
                    rolePanelTitle1.setTextColor(getResources().getColor(R.color.black));
                    rolePanelTitle2.setTextColor(getResources().getColor(R.color.black));
                    rolePanelTitle3.setTextColor(getResources().getColor(R.color.black));
                    rolePanelTitle4.setTextColor(getResources().getColor(R.color.black));
                    rolePanelTitle5.setTextColor(getResources().getColor(R.color.colorBtnRed));

                    break;
            }

            if (!"".equals(user.getEducationLevel()))
                educationLevelView.setText(user.getEducationLevel());
            if (!"".equals(user.getGraduationTime()))
                graduationDateView.setText(user.getGraduationTime());
            if (getString(R.string.android_area_code_Thailand).equals(areaCode)) {
                universityEdit.setText(user.getSchool());
                schoolInputEdit.setVisibility(View.GONE);
            } else {
                // A saved school that is a listed university other than "Others" is selected as it
                // is; any other saved value selects the last university entry and puts the saved
                // text into the visible free school input.
                if (!"".equals(user.getSchool())) {
                    boolean existUniversity = false;
                    for (String university : universities) {
                        if (university.equals(user.getSchool()) && !"Others".equals(user.getSchool())) {
                            existUniversity = true;
                            break;
                        }
                    }
                    if (existUniversity) {
                        universityEdit.setText(user.getSchool());
                        schoolInputEdit.setVisibility(View.GONE);
                    } else {
                        universityEdit.setText(universities[universities.length - 1]);
                        schoolInputEdit.setVisibility(View.VISIBLE);
                        schoolInputEdit.setText(user.getSchool());
                    }
                }
            }

            // One page per saved child, up to five, or one blank page; for example, 7 saved
            // children give 5 pages.
            if (null == pageViews)
                pageViews = new ArrayList<>();
            if (null != user.getChildren() && user.getChildren().size() > 0) {
                int size = Math.min(user.getChildren().size(), 5);
                for (int i1 = 0; i1 < size; i1++) {
                    View kidsPage = LayoutInflater.from(this).inflate(R.layout.layout_about_you, null);
                    pageViews.add(kidsPage);
                }
            } else {
                View kidsPage = LayoutInflater.from(this).inflate(R.layout.layout_about_you, null);
                pageViews.add(kidsPage);
            }
            // The adapter gets the saved children so bindKidPanel can fill each page; it is
            // created only if none exists yet.
            if (null == pagerAdapter)
                pagerAdapter = new KidsPagerAdapter(pageViews, user.getChildren());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(5); //keep up to five kid pages alive
            // Both kid layouts are disabled first, then the saved answer enables the one not
            // chosen: Y selects have-kid, and anything else selects no-kid.
            haveKidLayout.setEnabled(false);
            noKidLayout.setEnabled(false);
            if ("Y".equals(user.getHasChild())) {// has child
                haveKidLayout.setEnabled(false);
                noKidLayout.setEnabled(true);
            } else {//not have child
                haveKidLayout.setEnabled(true);
                noKidLayout.setEnabled(false);
            }
            // Same rule as for the school: a listed approach other than "Others" is selected, and
            // anything else selects the last option and puts the saved text in howEdit.
            if (!"".equals(user.getApproach())) {
                boolean existApproach = false;
                for (String approach : howToKnowArray) {
                    if (approach.equals(user.getApproach()) && !"Others".equals(user.getApproach())) {
                        existApproach = true;
                        break;
                    }
                }
                if (existApproach) {
                    howToKnowView.setText(user.getApproach());
                    howEdit.setVisibility(View.GONE);
                    howEdit.setText("");
                } else {
                    howToKnowView.setText(howToKnowArray[howToKnowArray.length - 1]);
                    howEdit.setVisibility(View.VISIBLE);
                    howEdit.setText(user.getApproach());
                }
            }
            updateSubmitEnabled();
        } else {
            // No saved name: the form starts editable with male preselected, one blank kid page,
            // and Next off.
            birthDateView.setEnabled(true);
            maleLayout.setEnabled(false);
            femaleLayout.setEnabled(true);
            maleText.setTextColor(getResources().getColor(R.color.colorBtnRed));
            femaleText.setTextColor(getResources().getColor(R.color.black));
            if (null == pageViews) pageViews = new ArrayList<>();
            View kidsPage = LayoutInflater.from(this).inflate(R.layout.layout_about_you, null);
            pageViews.add(kidsPage);

            if (null == pagerAdapter)
                pagerAdapter = new KidsPagerAdapter(pageViews);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOffscreenPageLimit(5); //keep up to five kid pages alive
            setNextEnabled(false);
        }


    }

    /**
     * From MyZone, the saved user's approach is used when the form has none. Empty WhatsApp, LINE ID
     * and province are sent as "", and children are sent as a JSON string.
     */
    private void submitUserInfo(final UserBean user) {
        // The local areaCode is the bean's value taken from placeView, and inside this method it
        // hides the preference-based field.
        String sex = user.getGender();
        String areaCode = user.getAreaCode();
        String username = user.getUserName();
        String brithDate = user.getBrithDate();
        String email = user.getEmail();
        String whatsApp = user.getWhatsApp();
        String lineId = user.getLineId();
        String province = user.getProvince();
        // From MyZone an empty approach falls back to the saved one, as happens when submitting
        // straight from the have-kids or kids-details step, which skip the know-us step.
        String approach = isFromMyZone && TextUtils.isEmpty(user.getApproach()) && null != savedUser
                ? savedUser.getApproach() : user.getApproach();
        // Children are sent as a JSON array string built from the bean list.
        String children = JSON.toJSONString(user.getChildren());
        String school = user.getSchool();
        String role = user.getRole();
        String region = user.getRegion();
        String educationLevel = user.getEducationLevel();
        String graduationTime = user.getGraduationTime();
        String hasKids = user.getHasChild();
        String businessInfo = user.getBusinessInfo();
        String freelancerInfo = user.getFreelancerInfo();
        String artistsType = user.getArtistsType();

        LogUtils.logDebug("param--> " + sex + " "
                + brithDate + " "
                + email + " "
                + whatsApp + " "
                + lineId + " "
                + province + " "
                + approach + " "
                + children + " "
                + school + " "
                + role + " "
                + region + " "
                + educationLevel + " "
                + graduationTime + " "
                + hasKids + " "
                + businessInfo + " "
                + freelancerInfo + " "
                + artistsType);


        // Argument order must match AppApi.registerDetailed's parameter list; most arguments are
        // plain Strings, so a swap would still compile.
        AppApi.registerDetailed(activity, "1", username, areaCode, children, region,
                sex, brithDate, school, role, email
                , TextUtils.isEmpty(whatsApp) ? "" : whatsApp
                , TextUtils.isEmpty(lineId) ? "" : lineId
                , TextUtils.isEmpty(province) ? "" : province
                , approach, educationLevel, graduationTime, hasKids, businessInfo, freelancerInfo, artistsType
                , new LoadingDialog(activity)
                , new ResponseCallback<String>(
                        new TypeReference<ContentResponse<String>>() {
                        }) {
                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        showToast(msg);
                    }

                    @Override
                    public void onEmpty(String msg) {
                        super.onEmpty(msg);
                        showToast(msg);
                    }


                    @Override
                    public void onSuccess(String body) {
                        super.onSuccess(body);
                        showSuccessPopup();
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        showToast(msg);
                    }

                    @Override
                    public void onRetry() {
                        // A retry resubmits the same bean.
                        super.onRetry();
                        submitUserInfo(user);

                    }

                    @Override
                    public void onErrorCode(String code, String message, String body) {
                        // Known server codes map to field-specific messages, and 60055 also opens
                        // LoginActivity; any other code shows the empty_text_holder resource.
                        super.onErrorCode(code, message, body);
                        int resId;
                        switch (code) {
                            case "60008":
                                resId = R.string.signup_error_with_name_input_error;
                                break;
                            case "60014":
                                resId = R.string.signup_error_with_email_input_error;
                                break;
                            case "60015":
                                resId = R.string.signup_error_with_whatsapp_input_error;
                                break;
                            case "60055":
                                resId = R.string.signup_error_with_timeout;
                                launchActivity(LoginActivity.class);
                                break;
                            case "60057":
                                resId = R.string.signup_error_with_lineid_input_error;
                                break;
                            default:
                                resId = R.string.empty_text_holder;
                                break;
                        }
                        showToastResource(resId);
                    }
                });
    }


    /**
     * Pagination of viewPager interface adapter
     */
    class KidsPagerAdapter extends PagerAdapter {
        /**
         * pageViews is the activity's own list, passed by reference; kidBeans is the saved
         * children list from fillFromUser, or null when the adapter is built without one.
         */
        List<View> pageViews;
        List<UserBean.Child> kidBeans;
        /**
         * Last position instantiated; it is read only through getPosition.
         */
        int position;

        KidsPagerAdapter(List<View> pageViews) {
            this.pageViews = pageViews;
        }

        KidsPagerAdapter(List<View> pageViews, List<UserBean.Child> kidBeans) {
            this.pageViews = pageViews;
            this.kidBeans = kidBeans;
        }

        int getPosition() {
            return position;
        }

        /**
         * Appending to the shared list also makes the page visible to saveKidsDetails and
         * validateKidsPanels.
         */
        public void addPage(final View view) {
            if (null == view) return;
            pageViews.add(view);
            notifyDataSetChanged();
        }

        /**
         * Removal is by object, and the page's former index also indexes kidBeans; an index of -1
         * or past the end throws IndexOutOfBoundsException, which is caught so the page is still
         * removed and the pager refreshed.
         */
        void removePage(final View view) {
            if (null == view) return;
            int index = pageViews.indexOf(view);
            pageViews.remove(view);
            try {
                if (null != kidBeans && kidBeans.size() > 0) {
                    // The saved kid at the removed page's index is dropped along with its page, so the
                    // remaining pages stay aligned with kidBeans. If there is no saved kid at that
                    // index, nothing is removed.
                    if (null != kidBeans.get(index))
                        kidBeans.remove(index);
                }
            } catch (IndexOutOfBoundsException indexError) {
                // no saved kid for this page
            }
            notifyDataSetChanged();
        }

        /**
         * POSITION_NONE makes the ViewPager destroy and re-create its pages on
         * notifyDataSetChanged, so bindKidPanel runs again for each page after any add or remove.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Hides the account fields of the reused about-you layout, leaving only the gender,
            // status and date fields.
            this.position = position;
            View view = pageViews.get(position);
            view.findViewById(R.id.line_3).setVisibility(View.GONE);
            view.findViewById(R.id.tv_userName).setVisibility(View.GONE);
            view.findViewById(R.id.edt_userName).setVisibility(View.GONE);
            view.findViewById(R.id.tv_whatsapp).setVisibility(View.GONE);
            view.findViewById(R.id.ll_whatsApp).setVisibility(View.GONE);
            view.findViewById(R.id.tv_email).setVisibility(View.GONE);
            view.findViewById(R.id.edt_email).setVisibility(View.GONE);
            view.findViewById(R.id.line_1).setVisibility(View.GONE);
            view.findViewById(R.id.tv_birth_date_title).setVisibility(View.GONE);
            view.findViewById(R.id.tv_birth_date).setVisibility(View.GONE);
            view.findViewById(R.id.img_tips_2).setVisibility(View.GONE);
            view.findViewById(R.id.line_4).setVisibility(View.GONE);
            // A page gets saved data only when every page has a saved child; with two saved kids
            // and three pages, all three pages are bound as blank.
            bindKidPanel(pageViews.get(position), kidBeans == null || kidBeans.size() == 0 || pageViews.size() > kidBeans.size() ? null : kidBeans.get(position));
            // The same View objects are added again each time, so destroyItem must remove them
            // from the container first, or addView would fail because the view already has a
            // parent.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }


        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Turns one about-you page into a kid form by reusing its ids, with tv_1 and edt_1 as birth
     * date and tv_2 and tv_select_address as status.
     */
    private void bindKidPanel(final View view, UserBean.Child child) {//Fill in the data for each child
        LinearLayout.LayoutParams maleLp = new LinearLayout.LayoutParams(DimenUtil.dp2px(this, 60), DimenUtil.dp2px(this, 80));
        LinearLayout.LayoutParams femaleLp = new LinearLayout.LayoutParams(DimenUtil.dp2px(this, 80), DimenUtil.dp2px(this, 75));
        ImageView male = view.findViewById(R.id.img_male);
        ImageView female = view.findViewById(R.id.img_female);
        male.setImageResource(R.mipmap.child_male);
        female.setImageResource(R.mipmap.child_female);
        male.setLayoutParams(maleLp);
        female.setLayoutParams(femaleLp);
        TextView birthDateTitle = view.findViewById(R.id.tv_1);
        TextView titleStatus = view.findViewById(R.id.tv_2);
        ImageView tips1 = view.findViewById(R.id.img_tips_1);
        ImageView tips3 = view.findViewById(R.id.img_tips_3);
        tips3.setVisibility(View.VISIBLE);
        birthDateTitle.setText(getResources().getString(R.string.complete_info_kids_detail_birth_date));
        titleStatus.setText(getResources().getString(R.string.complete_info_kids_detail_status));
        final TextView maleTitle = view.findViewById(R.id.tv_male);
        final TextView femaleTitle = view.findViewById(R.id.tv_female);
        final TextView status = view.findViewById(R.id.tv_select_address);
        final EditText brtDate = view.findViewById(R.id.edt_1);
        FontUtils.setMediumFont(activity, status);
        FontUtils.setMediumFont(activity, brtDate);
        FontUtils.setMediumFont(activity, maleTitle);
        FontUtils.setMediumFont(activity, femaleTitle);
        // A null key listener keeps the birth date from being typed; it is set only through the
        // date picker.
        brtDate.setKeyListener(null);
        final LinearLayout maleLayout = view.findViewById(R.id.ll_male);
        final LinearLayout femaleLayout = view.findViewById(R.id.ll_female);
        // A saved child is shown read-only: the date is disabled and restyled, and the gender is
        // fixed by disabling one layout without attaching click listeners.
        if (null != child) {
            if (!"".equals(child.getC_brithDate()))
                brtDate.setText(child.getC_brithDate());
            if (!"".equals(child.getC_status()))
                status.setText(child.getC_status());
            view.findViewById(R.id.line_2).setVisibility(View.GONE);
            view.findViewById(R.id.img_down).setVisibility(View.GONE);
            LinearLayout.LayoutParams brtDateParams = (LinearLayout.LayoutParams) brtDate.getLayoutParams();
            brtDateParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            brtDate.setEnabled(false);
            brtDate.setBackgroundColor(getResources().getColor(R.color.sex_bg_rectangle));
            brtDate.setPadding(DimenUtil.dp2px(activity, 10),
                    DimenUtil.dp2px(activity, 5), DimenUtil.dp2px(activity, 10),
                    DimenUtil.dp2px(activity, 5));
            brtDate.setLayoutParams(brtDateParams);
            if ("M".equals(child.getC_gender())) {
                maleLayout.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_gray_shadow));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) maleLayout.getLayoutParams();
                lp.height = DimenUtil.dp2px(activity, 138);
                maleLayout.setLayoutParams(lp);
                femaleLayout.setBackground(null);
                maleTitle.setTextColor(getResources().getColor(R.color.black));
                femaleTitle.setTextColor(getResources().getColor(R.color.text_color));
                maleLayout.setEnabled(false);
                femaleLayout.setEnabled(true);
                maleTitle.setTextColor(getResources().getColor(R.color.black));
                femaleTitle.setTextColor(getResources().getColor(R.color.text_color));
            } else {
                femaleLayout.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_gray_shadow));
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) femaleLayout.getLayoutParams();
                lp.height = DimenUtil.dp2px(activity, 138);
                femaleLayout.setLayoutParams(lp);
                maleLayout.setBackground(null);
                femaleTitle.setTextColor(getResources().getColor(R.color.black));
                maleTitle.setTextColor(getResources().getColor(R.color.text_color));
                maleLayout.setEnabled(true);
                femaleLayout.setEnabled(false);
                femaleTitle.setTextColor(getResources().getColor(R.color.black));
                maleTitle.setTextColor(getResources().getColor(R.color.text_color));
            }
            refreshPageIndicator();
        } else {
            // A new kid page gets its own single-choice gender toggle, which re-validates every
            // page after each pick.
            maleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    maleLayout.setEnabled(false);
                    femaleLayout.setEnabled(true);
                    maleTitle.setTextColor(getResources().getColor(R.color.colorBtnRed));
                    femaleTitle.setTextColor(getResources().getColor(R.color.black));
                    validateKidsPanels();
                }
            });

            femaleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    maleLayout.setEnabled(true);
                    femaleLayout.setEnabled(false);
                    femaleTitle.setTextColor(getResources().getColor(R.color.colorBtnRed));
                    maleTitle.setTextColor(getResources().getColor(R.color.black));
                    validateKidsPanels();
                }
            });
        }

        // Status and date listeners are set on saved and new pages alike; kid status choices come
        // from kidStatusOptions.
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOptionsPicker(status, kidStatusOptions, false);
            }
        });

        // These ids route the watcher to validateKidsPanels only, skipping updateSubmitEnabled.
        status.addTextChangedListener(new InputWatcher(R.id.tv_select_address));
        brtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null type gives a day-precision picker from 1 January 1950 to about ten months
                // ahead.
                showDatePicker(brtDate, null);
            }
        });

        brtDate.addTextChangedListener(new InputWatcher(R.id.edt_1));
        tips3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsDialog.getInstance(activity)
                        .showPopupWithCancel(getResources().getString(
                                R.string.complete_info_gender_birth_tips), v, null);
            }
        });
        tips1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsDialog.getInstance(activity)
                        .showPopupWithCancel(getResources().getString(
                                R.string.complete_info_gender_birth_tips), v, null);
            }
        });
    }
}
