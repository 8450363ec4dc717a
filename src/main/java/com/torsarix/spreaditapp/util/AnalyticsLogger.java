/*
 * Sends Firebase Analytics screen views, a user id and named events through static helpers. Each
 * helper looks up the FirebaseAnalytics instance for the given Context when it is called, so the
 * class keeps no state and calls can come in any order. Most helpers build a Bundle, add zero to
 * three string parameters and log a fixed event name. logSocialMediaBind picks one of two of those
 * helpers based on its flags. logActivityScreen turns an Activity's type into a readable screen
 * name through getScreenName and reports only screens that have a mapped name.
 */
package com.torsarix.spreaditapp.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torsarix.spreaditapp.activity.MainActivity;
import com.torsarix.spreaditapp.activity.StartActivity;
import com.torsarix.spreaditapp.activity.blance.AccountActivity;
import com.torsarix.spreaditapp.activity.blance.CashOutActivity;
import com.torsarix.spreaditapp.activity.blance.PayPalLoginActicity;
import com.torsarix.spreaditapp.activity.message.MessageDetailActivity;
import com.torsarix.spreaditapp.activity.message.MessageListActivity;
import com.torsarix.spreaditapp.activity.task.DropoutReasonActivity;
import com.torsarix.spreaditapp.activity.task.EditPostActivity;
import com.torsarix.spreaditapp.activity.task.PostPreviewActivity;
import com.torsarix.spreaditapp.activity.task.ScanQRCodeActivity;
import com.torsarix.spreaditapp.activity.task.SubmitUrlActivity;
import com.torsarix.spreaditapp.activity.task.SurveyActivity;
import com.torsarix.spreaditapp.activity.task.TaskDetailActivity;
import com.torsarix.spreaditapp.activity.user.LoginActivity;
import com.torsarix.spreaditapp.activity.user.bind.BindActivity;
import com.torsarix.spreaditapp.activity.user.register.RegisterBindSocialMediaActivity;
import com.torsarix.spreaditapp.activity.user.register.RegisterEditUserInfoActivity;
import com.torsarix.spreaditapp.activity.user.register.RegisterInputPasswordActivity;
import com.torsarix.spreaditapp.activity.user.zone.InviteFriendActivity;
import com.torsarix.spreaditapp.activity.user.zone.InviteFriendDetailActivity;
import com.torsarix.spreaditapp.activity.user.zone.MyBindInformationActivity;

public class AnalyticsLogger {

    /**
     * The caller supplies the screen name directly instead of going through getScreenName, and no
     * class override is passed along with it.
     */
    public static void logScreen(Context context, Activity activity, String pageLog){
        FirebaseAnalytics.getInstance(context).setCurrentScreen(activity, pageLog, null
        );
    }

    /**
     * Emits auto_logout with a fixed error_reason plus the caller's errorCode. logAutoLogoutReason
     * emits the same event name with a free-text reason and no error_code, so both methods feed a
     * single event in reports.
     */
    public static void logAutoLogout(Context context, String errorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("error_reason", "Error with Code");
        bundle.putString("error_code", errorCode);
        FirebaseAnalytics.getInstance(context).logEvent("auto_logout", bundle);
    }

    public static void logMd5Event(Context context, String facebookId, String phoneNumber) {
        // Plain string concatenation happens before hashing. For example, facebookId "abc" and
        // phoneNumber "123" hash "abc123", and a null facebookId becomes the text "null", giving
        // "null123".
        String md5 = Md5Utils.md5(facebookId + phoneNumber);
        // The hash reaches the debug log through LogUtils before it is set as the analytics user
        // id.
        LogUtils.logDebug("MD5--> "  + " " + md5);
        // The value Md5Utils.md5 returns becomes the Firebase user id, so later events from this
        // app instance are attributed to it.
        FirebaseAnalytics.getInstance(context).setUserId(md5);
    }

    public static void logPersonalInfoFilledCampaign(Context context) {
        // An empty Bundle means the event carries no custom parameters. The parameterless helpers
        // below repeat this shape, and only the event name string tells them apart, so editing a
        // string changes which event reports receive.
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("personal_info_filled_campaign", bundle);
    }

    public static void logCompleteProfileFirst(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("complete_profile_first", bundle);
    }

    public static void logRelinkSocialMedia(Context context, String socialMediaType) {
        Bundle bundle = new Bundle();
        bundle.putString("social_media_type", socialMediaType);
        FirebaseAnalytics.getInstance(context).logEvent("relink_social_media", bundle);
    }

    public static void logRegBindIgSdkTryAgain(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_bind_ig_sdk_try_again", bundle);
    }

    public static void logRegBindSocialMedia(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_bind_social_media", bundle);
    }

    public static void logRegPersonalInfo(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_personal_info", bundle);
    }

    public static void logRegBindFb(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_bind_fb", bundle);
    }

    public static void logRegBindFbPage(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_bind_fbpage", bundle);
    }

    public static void logRegBindFbPageSuccess(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_bind_fb_page_success", bundle);
    }

    public static void logRegBindFacebookSuccess(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_bind_facebook_success", bundle);
    }

    public static void logRegBindIg(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_bind_ig", bundle);
    }

    public static void logRegBindIgSdk(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_bind_ig_sdk", bundle);
    }

    public static void logRegBindIgSdkSuccess(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_bind_ig_sdk_success", bundle);
    }

    public static void logRegBindIgSuccess(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_bind_ig_success", bundle);
    }

    public static void logRegBindIgWeb(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_bind_ig_web", bundle);
    }

    public static void logRegBindIgWebSuccess(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_bind_ig_web_success", bundle);
    }

    public static void logGetVerificationSms(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("get_verification_sms", bundle);
    }

    public static void logRegInputPassword(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_input_pw", bundle);
    }

    public static void logRegStart(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_start", bundle);
    }

    public static void logRegSubmitInfo(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_submit_info", bundle);
    }

    /**
     * sign_up, like login below, matches a Firebase recommended event name; login's method
     * parameter is the one that recommended event reads.
     */
    public static void logSignUp(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("sign_up", bundle);
    }

    public static void logRegVerifiedMobile(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("reg_verified_mobile", bundle);
    }

    public static void logActivityScreen(Context context, Activity act) {
        // Writes a fixed tag and the toString of both the context and the activity to the info log
        // before any screen lookup happens. act must not be null, because its toString is called
        // here.
        LogUtils.logInfo("logActivityScreenName");
        LogUtils.logInfo(context.toString());
        LogUtils.logInfo(act.toString());
        // getScreenName returns an empty string for any activity it does not list, so unmapped
        // screens are never reported.
        if (!getScreenName(act).equals("")) {
            // getScreenName runs a second time here. It has no side effects, so the repeat only
            // costs another pass through the instanceof chain.
            FirebaseAnalytics.getInstance(context).setCurrentScreen(act, getScreenName(act), null);
        }
    }

    public static void logHomeNavBar(Context context, String tag) {
        Bundle bundle = new Bundle();
        // tag is passed through unchanged as the nav_type parameter of home_nav_bar.
        bundle.putString("nav_type", tag);
        FirebaseAnalytics.getInstance(context).logEvent("home_nav_bar", bundle);
    }

    public static void logLogin(Context context, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("method", type);
        FirebaseAnalytics.getInstance(context).logEvent("login", bundle);
    }

    public static void logRegBindSocialMediaSuccess(Context context, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("social_media_option", type);
        FirebaseAnalytics.getInstance(context).logEvent("reg_bind_social_media_success", bundle);
    }

    public static void logPersonalInfoFilled(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("personal_info_filled", bundle);
    }

    public static void logViewCampaignFirst(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("view_campaign_first", bundle);
    }

    public static void logCompleteRegistrationCampaign(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("complete_registration_campaign", bundle);
    }

    public static void logConfirmJoinTask(Context context, String campaignId) {
        Bundle bundle = new Bundle();
        bundle.putString("campaign_id", campaignId);
        FirebaseAnalytics.getInstance(context).logEvent("confirm_join_task", bundle);
    }

    /**
     * This event stores the name under the key campaign, while button_touch uses campaign_name, so
     * a query across both events has to use each event's own key.
     */
    public static void logCampaignDetail(Context context, String campaignId, String campaignName) {
        Bundle bundle = new Bundle();
        bundle.putString("campaign_id", campaignId);
        bundle.putString("campaign", campaignName);
        FirebaseAnalytics.getInstance(context).logEvent("campaign_detail", bundle);
    }

    /**
     * Shares the auto_logout event name with logAutoLogout but sends only error_reason, with
     * whatever text the caller gives.
     */
    public static void logAutoLogoutReason(Context context, String reason) {
        Bundle bundle = new Bundle();
        bundle.putString("error_reason", reason);
        FirebaseAnalytics.getInstance(context).logEvent("auto_logout", bundle);
    }

    public static void logCompleteRegistration(Context context) {
        Bundle bundle = new Bundle();
        FirebaseAnalytics.getInstance(context).logEvent("complete_registration", bundle);
    }

    /**
     * All three values are added even when they are null, so one event name covers buttons with
     * and without campaign context.
     */
    public static void logButtonTouch(Context context, String title, String campaignId, String campaignName) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("campaign_id", campaignId);
        bundle.putString("campaign_name", campaignName);
        FirebaseAnalytics.getInstance(context).logEvent("button_touch", bundle);
    }

    /**
     * Chooses the event from two flags. bindFb equal to "Y" counts as a relink and logs
     * relink_social_media with a display name. Any other bindFb value, null included, logs
     * reg_bind_social_media_success with a short code instead. For example, ("1", "Y") sends
     * social_media_type Instagram, while ("1", "N") sends social_media_option ig.
     */
    public static void logSocialMediaBind(Context context, String facebookType, String bindFb) {
        // Calling equals on the literal sends a null bindFb to the else branch instead of
        // throwing.
        if ("Y".equals(bindFb)) {
            // A switch on a String throws NullPointerException when facebookType is null,
            // whichever branch is taken.
            switch (facebookType) {
                case "0":
                    logRelinkSocialMedia(context, "Facebook");
                    break;
                case "1":
                    logRelinkSocialMedia(context, "Instagram");
                    break;
                // Any type other than "0" or "1", such as "2" or an empty string, is reported as
                // Facebook Page.
                default:
                    logRelinkSocialMedia(context, "Facebook Page");
                    break;
            }
        } else {
            switch (facebookType) {
                case "0":
                    logRegBindSocialMediaSuccess(context, "fb");
                    break;
                case "1":
                    logRegBindSocialMediaSuccess(context, "ig");
                    break;
                // Same fallback as the relink branch: every unrecognised type is sent as fbpage.
                default:
                    logRegBindSocialMediaSuccess(context, "fbpage");
                    break;
            }
        }

    }

    /**
     * Returns a fixed display name for each listed activity type, or an empty string when none
     * matches, which logActivityScreen treats as "do not report". The checks run top to bottom and
     * the first instanceof match wins, so if one listed activity extended another, an instance
     * would get the name checked first. A null act matches nothing and returns the empty string.
     */
    private static String getScreenName(Activity act) {
        String screenName = "";

        if (act instanceof StartActivity) {
            screenName = "Launch Screen";
        } else if (act instanceof MainActivity) {
            screenName = "Main Screen";
        } else if (act instanceof TaskDetailActivity) {
            screenName = "Campaign Details";
        } else if (act instanceof LoginActivity) {
            screenName = "Login Page";
        } else if (act instanceof RegisterInputPasswordActivity) {
            screenName = "Registration Input Password";
        } else if (act instanceof RegisterBindSocialMediaActivity) {
            screenName = "Registration Bind SN";
        } else if (act instanceof MessageListActivity) {
            screenName = "Message List";
        } else if (act instanceof MessageDetailActivity) {
            screenName = "Message Details";
        } else if (act instanceof InviteFriendActivity) {
            screenName = "Invite Friends Page";
        } else if (act instanceof InviteFriendDetailActivity) {
            screenName = "Invited Friends List";
        } else if (act instanceof AccountActivity) {
            screenName = "Balance Page";
        } else if (act instanceof CashOutActivity) {
            screenName = "Cashout Page";
        } else if (act instanceof PayPalLoginActicity) {
            screenName = "Paypal Login";
        } else if (act instanceof MyBindInformationActivity) {
            screenName = "SN Bind Status";
        } else if (act instanceof BindActivity) {
            screenName = "Bind SN Page";
        } else if (act instanceof SurveyActivity) {
            screenName = "Survey Page";
        } else if (act instanceof SubmitUrlActivity) {
            screenName = "Submit URL Page";
        } else if (act instanceof ScanQRCodeActivity) {
            screenName = "Scan QR Code Page";
        } else if (act instanceof PostPreviewActivity) {
            screenName = "Preview Post Page";
        } else if (act instanceof EditPostActivity) {
            screenName = "Edit Post";
        } else if (act instanceof DropoutReasonActivity) {
            screenName = "Input Dropout Reason Page";
        } else if (act instanceof RegisterEditUserInfoActivity) {
            screenName = "Registration Edit User Info Page";
        }
        return screenName;
    }
}
