/*
 * Builds the parameter maps for each backend call and hands them to the ApiClient2 singleton, with
 * a code such as "App003" naming the endpoint. Results come back through the caller's
 * ResponseCallback, typed to the bean each endpoint returns. A LoadingCallback goes along with
 * each request. Several methods put a LoadingDialog on the given Context when the caller passes
 * none. Login, registration and password change first replace each password with
 * CipherUtils.encryptBase64 output, using a key stream from the raw resource rsa_public_key. Those
 * methods log a copy of the map with the password entry removed.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.net.http.ApiClient2;
import app.net.http.AppInfoUtil;
import app.net.http.ResponseCallback;
import app.net.http.loading.LoadingCallback;

import com.alibaba.fastjson.JSONArray;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.bean.Answers;
import com.torsarix.spreaditapp.bean.BindInformation;
import com.torsarix.spreaditapp.bean.Lanuch;
import com.torsarix.spreaditapp.bean.Survey;
import com.torsarix.spreaditapp.bean.UserBean;
import com.torsarix.spreaditapp.bean.UserInfor;
import com.torsarix.spreaditapp.bean.VerificationCode;
import com.torsarix.spreaditapp.bean.account.AccountInfo;
import com.torsarix.spreaditapp.bean.home.HomeTask;
import com.torsarix.spreaditapp.bean.home.HomeTextTipsList;
import com.torsarix.spreaditapp.bean.share.Share;
import com.torsarix.spreaditapp.bean.task.CampaignInfo;
import com.torsarix.spreaditapp.bean.version.AppVersion;
import com.torsarix.spreaditapp.util.CipherUtils;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.util.PreferenceStore;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>接口对应的调用方法类
 */

public class AppRequests {

    /**
     * check app is latest
     *
     * @param callback "App001"
     */
    public static void checkAppVersion(Context context, LoadingCallback loadingCallback, ResponseCallback<AppVersion> callback) {
        Map<String, String> params = new HashMap<>();
        // The platform value is the fixed string "1". The version sent is the installed version
        // name, so the server compares it with what the Context reports.
        params.put("platform", "1");
        params.put("version", AppInfoUtil.getVersionName(context));
        ApiClient2.getInstance().request("App001", params, loadingCallback, callback);
    }

    /**
     * login
     *
     * @param callback "App003"
     */
    public static void login(@NonNull Context context, @NonNull String userName, @NonNull String password,
                             @NonNull String deviceToken, @NonNull String picVerifyCode, LoadingCallback loadingCallback, String areaCode, ResponseCallback<UserBean> callback) {
        // The plain password is overwritten with its encrypted Base64 form before it goes into any
        // map. The later map and log code therefore never see the clear text.
        try {
            InputStream ins = context.getResources().openRawResource(R.raw.rsa_public_key);
            password = CipherUtils.encryptBase64(password, ins);
            ins.close();
        } catch (IOException e) {
            e.printStackTrace();
            // On an IOException the method returns after printing the trace. No request is sent
            // and the callback is never invoked, so a caller waiting on it gets no reply.
            return;
        }
        // A null loadingCallback is replaced with a LoadingDialog on the given Context. That
        // Context must therefore be one a dialog can be shown on.
        if (loadingCallback == null) loadingCallback = new LoadingDialog(context);
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("userPwd", password);
        params.put("systemVersion", AppInfoUtil.getSystemVersion());
        params.put("deviceType", "1");
        params.put("deviceId", AppInfoUtil.getDeviceId(context));
        params.put("deviceToken", deviceToken);
        params.put("appVersion", AppInfoUtil.getVersionName(context));
        params.put("picVerifyCode", picVerifyCode);
        params.put("areaCode", areaCode);
        // the password is left out of the log
        Map<String, String> logged = new HashMap<>(params);
        // Only the copy loses "userPwd". The params map passed to request still carries the
        // encrypted password.
        logged.remove("userPwd");
        LogUtils.logDebug(" --> : " + logged);
        ApiClient2.getInstance().request("App003", params, loadingCallback, callback);
    }

    /**
     * launch info
     *
     * @param callback "App002"
     */
    public static void getLaunchInfo(Context context, LoadingCallback loadingCallback, ResponseCallback<Lanuch> callback) {
        // The image id comes from the "save_iamgeId" preference and is read as a String.
        String imageId = PreferenceStore.getInstance().getValue(context, "save_iamgeId", String.class);
        Map<String, String> param = new HashMap<>();
        // A missing or empty stored id is sent as "", so the "imgId" key is always present in the
        // request.
        param.put("imgId", TextUtils.isEmpty(imageId) ? "" : imageId);
        ApiClient2.getInstance().request("App002", param, loadingCallback, callback);
    }

    /**
     * get user info
     *
     * @param callback "App034"
     */
    public static void getUserInfo(String useType, LoadingCallback loadingCallback, ResponseCallback<UserInfor> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("useType", useType);
        ApiClient2.getInstance().request("App034", params, loadingCallback, callback);
    }

    /**
     * fetch info of the given type
     *
     * @param callback "App035"
     */
    public static void fetchTypeInfo(String type, LoadingCallback loadingCallback, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        ApiClient2.getInstance().request("App035", params, loadingCallback, callback);
    }

    /**
     * get code
     *
     * @param callback "App004"
     */
    public static void sendVerifyCode(Context context, String phoneNum, String useType, LoadingCallback loadingCallback, String areaCode, ResponseCallback<String> callback) {
        // Same default as in login. Without a loading callback of its own, the caller gets a
        // LoadingDialog while the code is sent.
        if (loadingCallback == null) loadingCallback = new LoadingDialog(context);
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("useType", useType);
        params.put("areaCode", areaCode);
        ApiClient2.getInstance().request("App004", params, loadingCallback, callback);
    }

    /**
     * get campaign info
     *
     * @param callback "App012"
     */
    public static void getCampaignInfo(String campaignId, LoadingCallback loadingCallback, ResponseCallback<CampaignInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("campaignId", campaignId);
        ApiClient2.getInstance().request("App012", params, loadingCallback, callback);
    }

    /**
     * check code
     *
     * @param callback "App005"
     */
    public static void checkVerifyCode(Context context, @NonNull String phoneNum, String useType, String promoter, String verifyCode, LoadingCallback loadingCallback, String areaCode, ResponseCallback<String> callback) {
        // The caller may pass null for promoter. HashMap accepts null values, so the "promoter"
        // key is still added.
        if (loadingCallback == null) loadingCallback = new LoadingDialog(context);
        Map<String, String> params = new HashMap<>();
        params.put("phoneNum", phoneNum);
        params.put("useType", useType);
        params.put("promoter", promoter);
        params.put("verifyCode", verifyCode);
        params.put("areaCode", areaCode);
        ApiClient2.getInstance().request("App005", params, loadingCallback, callback);
    }

    /**
     * get bind list
     *
     * @param callback "App029"
     */
    public static void getBindInformation(@NonNull Context context, LoadingCallback loadingCallback, ResponseCallback<List<BindInformation>> callback) {
        // The map stays empty. App029 identifies the caller only through whatever ApiClient2 adds
        // itself.
        if (loadingCallback == null) loadingCallback = new LoadingDialog(context);
        HashMap<String, String> params = new HashMap<>();
        ApiClient2.getInstance().request("App029", params, loadingCallback, callback);
    }

    /**
     * get verification code
     *
     * @param callback "App006"
     */
    public static void getVerificationCode(@NonNull Context context, LoadingCallback loadingCallback, Object extra, ResponseCallback<VerificationCode> callback) {
        // An empty map is sent to App006. The Context and extra arguments are not read here.
        HashMap<String, String> params = new HashMap<>();
        ApiClient2.getInstance().request("App006", params, loadingCallback, callback);
    }

    /**
     * change password
     *
     * @param password    new password
     * @param oldPassword old password
     */
    public static void changePassword(Context context, String useType, String oldPassword, String password, LoadingCallback loadingCallback, ResponseCallback<String> callback) {
        try {
            // Each password is encrypted only when non-empty. A null or "" value goes into the map
            // unchanged, so the server can tell a missing field apart.
            if (!TextUtils.isEmpty(oldPassword)) {
                InputStream oldIs = context.getResources().openRawResource(R.raw.rsa_public_key);
                oldPassword = CipherUtils.encryptBase64(oldPassword, oldIs);
                oldIs.close();
            }
            if (!TextUtils.isEmpty(password)) {
                // A second stream is opened because the first was read and closed while encrypting
                // the old password.
                InputStream ins = context.getResources().openRawResource(R.raw.rsa_public_key);
                password = CipherUtils.encryptBase64(password, ins);
                ins.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException in either encryption aborts the whole call, so the server never gets
            // one password encrypted and the other plain.
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("useType", useType);
        params.put("password", password);
        params.put("passwordOld", oldPassword);
        // The request goes to endpoint "App008", with the new and old values under "password" and
        // "passwordOld".
        ApiClient2.getInstance().request("App008", params, loadingCallback, callback);
    }

    /**
     * APP010 account
     */
    public static void getAccountInfo(String useType, LoadingCallback loadingCallback, ResponseCallback<AccountInfo> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("useType", useType);
        ApiClient2.getInstance().request("App010", params, loadingCallback, callback);
    }


    /**
     * fetch simple info
     *
     * @param callback "App028"
     */
    public static void fetchSimpleInfo(LoadingCallback loadingCallback, ResponseCallback<String> callback) {
        // No parameter map is built. null is passed straight to request for App028.
        ApiClient2.getInstance().request("App028", null, loadingCallback, callback);
    }

    /**
     * enter campaign code
     *
     * @param callback "App015"
     */
    public static void bindQrCode(String campaignId, String QRcodeInfo, ResponseCallback<String> callback, LoadingCallback loadingCallback) {
        // The QR code content is sent as given under the key "QRcodeInfo", spelled with that
        // casing.
        HashMap<String, String> params = new HashMap<>();
        params.put("campaignId", campaignId);
        params.put("QRcodeInfo", QRcodeInfo);
        ApiClient2.getInstance().request("App015", params, loadingCallback, callback);
    }

    /**
     * bind account
     *
     * @param callback "App022"
     */
    public static void bindAccount(@NonNull Context context, LoadingCallback loadingCallback, String type, String accountName, String accountId, ResponseCallback<List<BindInformation>> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("accountName", accountName);
        params.put("accountId", accountId);
        // The full map is logged here, including the account id and name. None of these fields are
        // encrypted.
        LogUtils.logDebug(" --> : " + params);
        ApiClient2.getInstance().request("App022", params, loadingCallback, callback);
    }

    /**
     * register
     *
     * @param callback "App009"
     */
    public static void register(@NonNull Context context, String useType, String phoneNum, String userName, String password, String c_gender,
                                String c_brithDate, String areaCode, String major, String occupation, String promoter, String gender,
                                String brithDate, String school, String role, String email, String whatsApp, String country, String style,
                                String approach, String interest, LoadingCallback loadingCallback, ResponseCallback<String> callback) {
        // The password is encrypted before useType is checked. This happens even when the branches
        // below never send it.
        try {
            InputStream ins = context.getResources().openRawResource(R.raw.rsa_public_key);  //公钥
            password = CipherUtils.encryptBase64(password, ins);
            ins.close();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // The loading dialog is created after encryption. A failed key read therefore returns
        // before any dialog appears.
        if (loadingCallback == null) loadingCallback = new LoadingDialog(context);
        HashMap<String, String> params = new HashMap<>();
        // These profile fields are added for every useType. The "2" and "3" branches below clear
        // them again.
        params.put("userName", userName);
        params.put("major", major);
        params.put("occupation", occupation);

        params.put("c_gender", c_gender);
        params.put("c_brithDate", c_brithDate);

        params.put("gender", gender);
        params.put("brithDate", brithDate);

        params.put("school", school);
        params.put("email", email);
        params.put("whatsApp", whatsApp);
        params.put("role", role);
        // Only useType "0" sends the account fields: phone, area code, password, promoter,
        // country, style, approach and interest. Any other value, such as "1", sends profile
        // fields only.
        if (TextUtils.equals(useType, "0")) {
            params.put("country", country);
            params.put("promoter", promoter);
            params.put("areaCode", areaCode);
            params.put("phoneNum", phoneNum);
            params.put("password", password);
            params.put("style", style);
            params.put("approach", approach);
            params.put("interest", interest);
        }
        // useType "2" discards everything gathered so far. With style "A", the map ends as
        // {style=A, useType=2}.
        if (TextUtils.equals(useType, "2")) {
            params.clear();
            params.put("style", style);
        }
        // useType "3" likewise keeps only interest. With interest "music", the map ends as
        // {interest=music, useType=3}.
        if (TextUtils.equals(useType, "3")) {
            params.clear();
            params.put("interest", interest);
        }
        // useType is put after the clearing branches, so it is present in every case.
        params.put("useType", useType);
        // the password is left out of the log
        Map<String, String> logged = new HashMap<>(params);
        // The "password" entry is removed from the copy only. It is present only when useType was
        // "0".
        logged.remove("password");
        Log.e("TAG", "register: " + logged);
        ApiClient2.getInstance().request("App009", params, loadingCallback, callback);
    }

    /**
     * share info
     *
     * @param callback "App027"
     */
    public static void getShareInfo(LoadingCallback loadingCallback, ResponseCallback<Share> callback) {
        HashMap<String, String> params = new HashMap<>();
        ApiClient2.getInstance().request("App027", params, loadingCallback, callback);
    }

    /**
     * app home page text tips
     *
     * @param callback "App036"
     */
    public static void getHomeTextTips(ResponseCallback<ArrayList<HomeTextTipsList>> callback) {
        // No parameters and no loading callback are passed, so the tips load without any visible
        // indicator.
        ApiClient2.getInstance().request("App036", null, null, callback);
    }

    /**
     * get task data without a loading indicator
     *
     * @param callback "App011"
     */
    public static void getHomeTasks(String taskType, String pageNum, ResponseCallback<HomeTask> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("taskType", taskType);
        params.put("pageNum", pageNum);
        // A null loading callback is passed to App011. getHomeTaskList hits the same endpoint but
        // lets the caller supply one.
        ApiClient2.getInstance().request("App011", params, null, callback);
    }

    /**
     * get task data
     * task list
     *
     * @param callback "App011"
     */
    public static void getHomeTaskList(String taskType, String pageNum, ResponseCallback<HomeTask> callback, LoadingCallback loadingCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("taskType", taskType);
        params.put("pageNum", pageNum);
        // The parameters match getHomeTasks. Only the caller-supplied loading callback differs.
        ApiClient2.getInstance().request("App011", params, loadingCallback, callback);
    }


    /**
     * get  campaign survey
     */
    public static void getCampaignSurvey(String campaignId, ResponseCallback<List<Survey>> callback, LoadingCallback loadingCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("campaignId", campaignId);
        ApiClient2.getInstance().request("App013", params, loadingCallback, callback);
    }

    /**
     * submit suvery data
     */
    public static void submitAnswers(String campaignId, List<Answers> answers, ResponseCallback<String> callback, LoadingCallback loadingCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("campaignId", campaignId);
        // When answers is null the "answers" key is left out, and only campaignId is sent.
        if (answers != null) {
            // The raw List cast lets the typed answer list be handed to fastjson's JSONArray
            // constructor. toJSONString then gives one JSON array string as the value.
            JSONArray jsonArray = new JSONArray((List) answers);
            params.put("answers", jsonArray.toJSONString());
        }
        LogUtils.logDebug(" --> : " + params);
        ApiClient2.getInstance().request("App017", params, loadingCallback, callback);

    }

    /**
     * upload images
     */
    public static void uploadImage(String campaignId, String caption, Map<String, File> files, LoadingCallback loadingCallback, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("campaignId", campaignId);
        params.put("caption", caption);
        // The caption and campaignId travel as text fields next to the file map. The upload goes
        // through uploadFileMap rather than request.
        ApiClient2.getInstance().uploadFileMap("App019", params, files, loadingCallback, true, callback);

    }

    /**
     * get campaign detail
     */
    public static void getCampaignDetail(String campaignId, LoadingCallback loadingCallback, ResponseCallback<String> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("campaignId", campaignId);
        // The detail is delivered to the callback as a raw String, not as a parsed bean.
        ApiClient2.getInstance().request("App018", params, loadingCallback, callback);
    }

}
