/*
 * Each numbered server call is wrapped as a static method that builds or takes a map of string
 * form fields and hands it to the shared ApiClient2 singleton. Along with the map it passes the
 * call code, an optional LoadingCallback and a ResponseCallback typed to the expected result.
 * Methods that send passwords, verification codes or bank numbers first encrypt them with
 * CipherUtils.encryptBase64, using the RSA public key read from the raw resource rsa_public_key.
 * Several methods choose which keys to include from a role or useType value, while others pass the
 * caller's map through unchanged. A static path field links startVideoDownload, which records
 * where it saves each video, to clearVideoCache, which later cancels a transfer by URL and deletes
 * that recorded file.
 */
package app.api;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import app.net.FileDownloader;
import app.net.http.AppInfoUtil;
import app.net.http.ApiClient2;
import app.net.http.ResponseCallback;
import app.net.http.loading.LoadingCallback;

import com.selmedor.okhttplibrary.builder.PostMultipartBuilder;
import com.mabeijianxi.smallvideorecord2.DeviceUtils;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.bean.BindInformation;
import com.torsarix.spreaditapp.bean.FAQ;
import com.torsarix.spreaditapp.bean.HoBuy;
import com.torsarix.spreaditapp.bean.HowItWorkBean;
import com.torsarix.spreaditapp.bean.Lanuch;
import com.torsarix.spreaditapp.bean.Message;
import com.torsarix.spreaditapp.bean.Survey;
import com.torsarix.spreaditapp.bean.UserBean;
import com.torsarix.spreaditapp.bean.UserInfor;
import com.torsarix.spreaditapp.bean.VerificationCode;
import com.torsarix.spreaditapp.bean.account.AccountInfo;
import com.torsarix.spreaditapp.bean.account.BalanceInfo;
import com.torsarix.spreaditapp.bean.account.UserBankInfo;
import com.torsarix.spreaditapp.bean.account.UserGradeInfo;
import com.torsarix.spreaditapp.bean.bind.BindResult;
import com.torsarix.spreaditapp.bean.home.Content;
import com.torsarix.spreaditapp.bean.home.DisplayNavBar;
import com.torsarix.spreaditapp.bean.home.HomeTask;
import com.torsarix.spreaditapp.bean.home.HomeTextTipsList;
import com.torsarix.spreaditapp.bean.share.Share;
import com.torsarix.spreaditapp.bean.task.CampaignInfo;
import com.torsarix.spreaditapp.bean.task.IGStoryInfo;
import com.torsarix.spreaditapp.bean.version.AppVersion;
import com.torsarix.spreaditapp.util.CipherUtils;
import com.torsarix.spreaditapp.util.LogUtils;
import com.torsarix.spreaditapp.widget.load.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 调用API接口
 */
public class AppApi {

    /**
     * 更改密码接口：APP008
     */
    public static void changePassword(Context context, String useType, String password, String newPw,
                                      LoadingCallback loadingCallback, ResponseCallback<String> responseCallback) {
        // Each non-empty value is encrypted with its own newly opened stream of the key resource,
        // because each stream is closed right after its one use. A null or empty value skips
        // encryption and goes into the map as given.
        try {
            InputStream is;
            if (!TextUtils.isEmpty(password)) {
                is = context.getResources().openRawResource(R.raw.rsa_public_key);
                password = CipherUtils.encryptBase64(password, is);
                is.close();
            }
            if (!TextUtils.isEmpty(newPw)) {
                is = context.getResources().openRawResource(R.raw.rsa_public_key);
                newPw = CipherUtils.encryptBase64(newPw, is);
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The new password is sent under "password" and the old one under "passwordOld", so
        // swapping the two arguments would send each value under the other key.
        HashMap<String, String> data = new HashMap<>();
        data.put("useType", useType);
        data.put("password", newPw);
        data.put("passwordOld", password);
        ApiClient2.getInstance().request("App008", data, loadingCallback, false, responseCallback);
    }

    /**
     * 请求API: 055
     */
    public static void requestApp055(Map<String, String> data, LoadingCallback loadingCallback,
                                     ResponseCallback<String> responseCallback) {
        // The caller's map goes straight to ApiClient2 without being read or copied here, so every
        // key and value comes from the caller.
        ApiClient2.getInstance().request("App055", data, loadingCallback, true, responseCallback);
    }


    /**
     * 请求API: 005
     */
    public static void requestApp005(Map<String, String> data, LoadingCallback loadingCallback,
                                     ResponseCallback<String> responseCallback) {
        ApiClient2.getInstance().request("App005", data, loadingCallback, false, responseCallback);
    }

    /**
     * 请求API: 001;
     */
    public static void checkVersion(Map<String, String> data, LoadingCallback loadingCallback,
                                    ResponseCallback<AppVersion> responseCallback) {
        // The caller supplies every field, and ApiClient2 delivers the result through the callback
        // typed as AppVersion.
        ApiClient2.getInstance().request("App001", data, loadingCallback, false, responseCallback);

    }

    /**
     * 请求API: 052;
     */
    public static void bindAccount(Map<String, String> data, LoadingCallback loadingCallback,
                                   ResponseCallback<BindResult> responseCallback) {
        ApiClient2.getInstance().request("App052", data, loadingCallback, true, responseCallback);

    }

    /**
     * 请求API: 018
     */
    public static void requestApp018(Map<String, String> data, LoadingCallback loadingCallback,
                                     ResponseCallback<String> responseCallback) {
        ApiClient2.getInstance().request("App018", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 010
     */
    public static void getAccountInfo(Map<String, String> data, LoadingCallback loadingCallback,
                                      ResponseCallback<AccountInfo> responseCallback) {
        ApiClient2.getInstance().request("App010", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 029
     */
    public static void getBindInformation(Map<String, String> data, LoadingCallback loadingCallback,
                                          ResponseCallback<List<BindInformation>> responseCallback) {
        // The result is delivered as a list of BindInformation rather than a single object.
        ApiClient2.getInstance().request("App029", data, loadingCallback, false, responseCallback);
    }

    /**
     * 请求API: 012
     */
    public static void getCampaignInfo(Map<String, String> data, LoadingCallback loadingCallback,
                                       ResponseCallback<CampaignInfo> responseCallback) {
        ApiClient2.getInstance().request("App012", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: App041
     */
    public static void getFaq(Map<String, String> data, LoadingCallback loadingCallback,
                              ResponseCallback<FAQ> responseCallback) {
        ApiClient2.getInstance().request("App041", data, loadingCallback, false, responseCallback);
    }

    /**
     * 请求API: 051
     */
    public static void getIgStoryInfo(Map<String, String> data, LoadingCallback loadingCallback,
                                      ResponseCallback<IGStoryInfo> responseCallback) {
        ApiClient2.getInstance().request("App051", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 027
     */
    public static void getShareInfo(Map<String, String> data, LoadingCallback loadingCallback,
                                    ResponseCallback<Share> responseCallback) {
        ApiClient2.getInstance().request("App027", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 023
     */
    public static void getMessages(Map<String, String> data, LoadingCallback loadingCallback,
                                   ResponseCallback<Message> responseCallback) {
        ApiClient2.getInstance().request("App023", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 024
     */
    public static void requestApp024(Map<String, String> data, LoadingCallback loadingCallback,
                                     ResponseCallback<String> responseCallback) {
        ApiClient2.getInstance().request("App024", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 046
     */
    public static void getUserGrade(Map<String, String> data, LoadingCallback loadingCallback,
                                    ResponseCallback<UserGradeInfo> responseCallback) {
        ApiClient2.getInstance().request("App046", data, loadingCallback, false, responseCallback);
    }

    /**
     * 请求API: 034
     */
    public static void getUserInfo(Map<String, String> data, LoadingCallback loadingCallback,
                                   ResponseCallback<UserInfor> responseCallback) {
        ApiClient2.getInstance().request("App034", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 006
     */
    public static void getVerificationCode(Map<String, String> data, LoadingCallback loadingCallback,
                                           ResponseCallback<VerificationCode> responseCallback) {
        ApiClient2.getInstance().request("App006", data, loadingCallback, false, responseCallback);
    }

    /**
     * 请求API: 043
     */
    public static void requestApp043(Map<String, String> data, LoadingCallback loadingCallback,
                                     ResponseCallback<String> responseCallback) {
        ApiClient2.getInstance().request("App043", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 002
     */
    public static void getLaunchConfig(Map<String, String> data, LoadingCallback loadingCallback,
                                       ResponseCallback<Lanuch> responseCallback) {
        ApiClient2.getInstance().request("App002", data, loadingCallback, false, responseCallback);
    }

    /**
     * 请求API: 054
     */
    public static void requestApp054(Map<String, String> data, LoadingCallback loadingCallback,
                                     ResponseCallback<String> responseCallback) {
        ApiClient2.getInstance().request("App054", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 047
     */
    public static void getHowItWork(Map<String, String> data, LoadingCallback loadingCallback,
                                    ResponseCallback<HowItWorkBean> responseCallback) {
        ApiClient2.getInstance().request("App047", data, loadingCallback, false, responseCallback);
    }

    /**
     * 请求API: 004
     */
    public static void requestApp004(Map<String, String> data, LoadingCallback loadingCallback,
                                     ResponseCallback<String> responseCallback) {
        ApiClient2.getInstance().request("App004", data, loadingCallback, false, responseCallback);
    }

    /**
     * 请求API: 020
     */
    public static void requestApp020(Map<String, String> data, LoadingCallback loadingCallback,
                                     ResponseCallback<String> responseCallback) {
        ApiClient2.getInstance().request("App020", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 035
     */
    public static void requestApp035(Map<String, String> data, LoadingCallback loadingCallback,
                                     ResponseCallback<String> responseCallback) {
        ApiClient2.getInstance().request("App035", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 028
     */
    public static void requestApp028(LoadingCallback loadingCallback, ResponseCallback<String> responseCallback) {
        // No map is built, so null is passed as the data and this side adds no form fields to
        // App028.
        ApiClient2.getInstance().request("App028", null, loadingCallback, false, responseCallback);
    }

    /**
     * 请求API: 045
     */
    public static void getDisplayNavBar(ResponseCallback<Content<DisplayNavBar>> responseCallback) {
        // Passes neither a data map nor a loading callback, so the caller only hears back through
        // the response callback.
        ApiClient2.getInstance().request("App045", null, null, true, responseCallback);
    }

    /**
     * 请求API: 017
     */
    public static void requestApp017(Map<String, String> data, ResponseCallback<String> responseCallback,
                                     LoadingCallback loadingCallback) {
        // Unlike most methods here, this one takes responseCallback before loadingCallback, so
        // callers must pass them in that order.
        LogUtils.logDebug(" --> : " + data);
        ApiClient2.getInstance().request("App017", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 003
     * <p>
     * 登录
     */
    public static void login(@NonNull Context context, @NonNull String userName, @NonNull String userPwd,
                             @NonNull String deviceToken, @NonNull String picVerifyCode,
                             LoadingCallback loadingCallback, String areaCode,
                             ResponseCallback<UserBean> responseCallback) {
        // The password is encrypted first, so the map built below receives the encoded value. The
        // key stream is opened for this call and closed after use.
        try {
            // 加密密码
            InputStream is = context.getResources().openRawResource(R.raw.rsa_public_key);
            userPwd = CipherUtils.encryptBase64(userPwd, is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With no callback given, a LoadingDialog built from the same context becomes the loading
        // callback, so login always has one.
        if (loadingCallback == null) {
            loadingCallback = new LoadingDialog(context);
        }
        // Besides the caller's fields, the map carries the system version, device id and app
        // version from AppInfoUtil and a fixed deviceType of "1". areaCode is the only string
        // argument without @NonNull.
        Map<String, String> data = new HashMap<>();
        data.put("userName", userName);
        data.put("userPwd", userPwd);
        data.put("systemVersion", AppInfoUtil.getSystemVersion());
        data.put("deviceType", "1");
        data.put("deviceId", AppInfoUtil.getDeviceId(context));
        data.put("deviceToken", deviceToken);
        data.put("appVersion", AppInfoUtil.getVersionName(context));
        data.put("picVerifyCode", picVerifyCode);
        data.put("areaCode", areaCode);
        LogUtils.logDebug(" --> : " + data);
        ApiClient2.getInstance().request("App003", data, loadingCallback, false, responseCallback);
    }

    /**
     * 请求API: 053
     */
    public static void requestApp053(Map<String, String> data, LoadingCallback loadingCallback,
                                     ResponseCallback<String> responseCallback) {
        ApiClient2.getInstance().request("App053", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 036
     */
    public static void getHomeTextTips(ResponseCallback<ArrayList<HomeTextTipsList>> responseCallback) {
        // No data and no loading callback are passed, and the result is typed as an ArrayList of
        // HomeTextTipsList.
        ApiClient2.getInstance().request("App036", null, null, true, responseCallback);
    }

    /**
     * 请求API: 011
     */
    public static void getHomeTasks(String taskType, String pageNum,
                                    ResponseCallback<HomeTask> responseCallback) {
        // Both values are sent as strings and are not parsed or checked here, so a page number of
        // "1" reaches the server exactly as "1". The overload below takes a ready map instead.
        Map<String, String> data = new HashMap<>();
        data.put("taskType", taskType);
        data.put("pageNum", pageNum);
        ApiClient2.getInstance().request("App011", data, null, true, responseCallback);
    }

    /**
     * 请求API: 042;
     */
    public static void checkPassword(Context context, String password, LoadingCallback loadingCallback,
                                     ResponseCallback<String> responseCallback) {
        // Follows the same pattern as changePassword for a single value: a null or empty password
        // skips encryption and is put in the map as given.
        try {
            InputStream is;
            if (!TextUtils.isEmpty(password)) {
                is = context.getResources().openRawResource(R.raw.rsa_public_key);
                password = CipherUtils.encryptBase64(password, is);
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        HashMap<String, String> data = new HashMap<>();
        data.put("password", password);
        ApiClient2.getInstance().request("App042", data, loadingCallback, false, responseCallback);
    }

    /**
     * 请求API: 013
     */
    public static void getSurveys(Map<String, String> data, ResponseCallback<List<Survey>> responseCallback,
                                  LoadingCallback loadingCallback) {
        // As with requestApp017, the response callback comes before the loading callback in the
        // parameter list.
        ApiClient2.getInstance().request("App013", data, loadingCallback, true, responseCallback);
    }

    /**
     * 最近一次下载的视频文件路径
     */
    private static String recordedFilePath;

    /**
     * 功能API:清除本地视频缓存
     */
    public static void clearVideoCache(String url) {
        // The request for the given URL is cancelled first, before the recorded path is checked,
        // so the cancel happens even when there is no file to delete.
        ApiClient2.getInstance().cancel(url);
        // An empty or null path means either that no download has been recorded or that the last
        // recorded file was already deleted, so there is nothing to remove.
        if (TextUtils.isEmpty(recordedFilePath)) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(recordedFilePath);
                // The path is reset only when the file existed. A path whose file is already gone
                // stays recorded.
                if (file.exists()) {
                    file.delete();
                    recordedFilePath = "";
                }
            }
        });
        thread.run();
    }

    /**
     * 请求API: 040
     */
    public static void getHoBuy(LoadingCallback loadingCallback, ResponseCallback<HoBuy> responseCallback) {
        // Sends no data. The result is typed as HoBuy.
        ApiClient2.getInstance().request("App040", null, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 022
     * <p>
     * 查询绑定的账号
     *
     * @param accountName 账号名
     * @param accountId   账号ID
     */
    public static void queryBindAccounts(@NonNull Context context,
                                         LoadingCallback loadingCallback, String type, String accountName,
                                         String accountId, ResponseCallback<List<BindInformation>> responseCallback) {
        // The three values are put in the map as given. HashMap accepts null values, so a null
        // argument reaches ApiClient2 as a null entry.
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("accountName", accountName);
        data.put("accountId", accountId);
        LogUtils.logDebug(" --> : " + data);
        ApiClient2.getInstance().request("App022", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 009
     * <p>
     * 注册
     *
     * @param useType 0: 提交全部资料; 2: 只提交style; 3: 只提交interest
     * @param role    p1~p4 各自附带不同的资料
     */
    public static void registerFull(@NonNull Context context, String useType, String phoneNum, String userName,
                                    String code, String ignoredInfo, String ignoredData, String children,
                                    String income, String areaCode, String major, String occupation,
                                    String promoter, String gender, String birthValue, String school, String role,
                                    String email, String whatsapp, String lineId, String province, String country,
                                    String style, String approach, String interest, LoadingCallback loadingCallback,
                                    ResponseCallback<String> responseCallback) {
        // code is treated as the password: it is encrypted here and later sent under the
        // "password" key, but only when useType is "0".
        try {
            // 加密密码
            InputStream is = context.getResources().openRawResource(R.raw.rsa_public_key);
            code = CipherUtils.encryptBase64(code, is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // As in login, a LoadingDialog built from the context is used when no loading callback is
        // passed.
        if (loadingCallback == null) {
            loadingCallback = new LoadingDialog(context);
        }
        // Contact and profile fields are always written first, but useType "2" and "3" discard
        // them further down.
        Map<String, String> data = new HashMap<>();
        data.put("lineId", lineId);
        data.put("province", province);
        data.put("whatsApp", whatsapp);
        data.put("userName", userName);
        data.put("gender", gender);
        data.put("brithDate", birthValue);
        data.put("email", email);
        data.put("role", role);
        // role must not be null, since a switch on a null String throws NullPointerException. p1
        // adds major and school; p2 adds occupation, children and income; p3 adds occupation and
        // income; p4 adds occupation only; any other role adds nothing.
        switch (role) {
            case "p1":
                data.put("major", major);
                data.put("school", school);
                break;
            case "p2":
                data.put("occupation", occupation);
                data.put("children", children);
                data.put("income", income);
                break;
            case "p3":
                data.put("occupation", occupation);
                data.put("income", income);
                break;
            case "p4":
                data.put("occupation", occupation);
        }

        // useType "0" adds the remaining full-registration fields, including the encrypted
        // password and the promoter.
        if (TextUtils.equals(useType, "0")) {
            data.put("areaCode", areaCode);
            data.put("style", style);
            data.put("interest", interest);
            data.put("country", country);
            data.put("promoter", promoter);
            data.put("phoneNum", phoneNum);
            data.put("password", code);
            data.put("approach", approach);
        }
        // For useType "2" or "3" the map is cleared, dropping everything above. For example,
        // useType "3" with interest "a,b" ends with just the two keys interest and useType.
        if (TextUtils.equals(useType, "2")) {
            data.clear();
            data.put("style", style);
        }
        if (TextUtils.equals(useType, "3")) {
            data.clear();
            data.put("interest", interest);
        }
        // useType is added after the clear calls, so it is present whatever value it has.
        data.put("useType", useType);
        // Only the key names are logged, not their values.
        Log.e("TAG", "register: " + data.keySet());
        ApiClient2.getInstance().request("App009", data, loadingCallback, false, responseCallback);
    }

    /**
     * 请求API: 009
     */
    public static void registerSimple(@NonNull Context context, String useType, String phoneNum, String code,
                                      String promoter, String areaCode, String line, LoadingCallback loadingCallback,
                                      ResponseCallback<String> responseCallback) {
        // code is encrypted as the password just as in registerFull, and it is sent only for
        // useType "0".
        try {
            // 加密密码
            InputStream is = context.getResources().openRawResource(R.raw.rsa_public_key);
            code = CipherUtils.encryptBase64(code, is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (loadingCallback == null) {
            loadingCallback = new LoadingDialog(context);
        }

        // For any useType other than "0" the map holds only useType. The line argument is sent
        // under the "country" key.
        Map<String, String> data = new HashMap<>();
        if (TextUtils.equals(useType, "0")) {
            data.put("areaCode", areaCode);
            data.put("country", line);
            data.put("promoter", promoter);
            data.put("phoneNum", phoneNum);
            data.put("password", code);
        }
        data.put("useType", useType);
        ApiClient2.getInstance().request("App009", data, loadingCallback, false, responseCallback);
    }

    /**
     * 请求API: 009
     */
    public static void registerDetailed(@NonNull Context context, String useType, String userName, String areaCode,
                                        String childrenNum, String region, String gender, String birthValue,
                                        String school, String role, String email, String whatsapp, String lineId,
                                        String province, String approach, String educationLevel,
                                        String graduationTime, String hasChild, String businessInfo,
                                        String freelancerInfo, String artistsType,
                                        LoadingCallback loadingCallback, ResponseCallback<String> responseCallback) {
        // This variant has no encryption step and sends no password. It passes true as the request
        // flag, while registerFull and registerSimple pass false.
        if (loadingCallback == null) {
            loadingCallback = new LoadingDialog(context);
        }
        Map<String, String> data = new HashMap<>();
        data.put("lineId", lineId);
        data.put("province", province);
        data.put("whatsApp", whatsapp);
        data.put("brithDate", birthValue);
        data.put("gender", gender);
        data.put("userName", userName);
        data.put("areaCode", areaCode);
        data.put("email", email);
        data.put("role", role);
        data.put("approach", approach);
        data.put("hasChild", hasChild);
        data.put("region", region);
        // role must not be null for this switch. p1 adds school, educationLevel and
        // graduationTime; p2 adds businessInfo and freelancerInfo; p5 adds artistsType; every
        // other role, p3 and p4 included, adds nothing here.
        switch (role) {
            case "p1":
                data.put("school", school);
                data.put("educationLevel", educationLevel);
                data.put("graduationTime", graduationTime);
                break;
            case "p2":
                data.put("businessInfo", businessInfo);
                data.put("freelancerInfo", freelancerInfo);
                break;
            case "p5":
                data.put("artistsType", artistsType);
                break;
        }
        // children is sent only when hasChild is exactly "Y", so "y", "N" or null leave it out,
        // while hasChild itself is always sent.
        if ("Y".equals(hasChild)) {
            data.put("children", childrenNum);
        }
        data.put("useType", useType);
        Log.e("TAG", "register: " + data);
        ApiClient2.getInstance().request("App009", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 011
     */
    public static void getHomeTasks(Map<String, String> data, ResponseCallback<HomeTask> responseCallback,
                                    LoadingCallback loadingCallback) {
        // This overload of getHomeTasks takes a ready map and a loading callback, and the response
        // callback comes before the loading callback.
        ApiClient2.getInstance().request("App011", data, loadingCallback, true, responseCallback);
    }


    /**
     * 请求API: 015
     */
    public static void scanQrCode(String type, String result, ResponseCallback<String> responseCallback,
                                  LoadingCallback loadingCallback) {
        // The type argument is sent as campaignId and the scanned text as QRcodeInfo.
        HashMap<String, String> data = new HashMap<>();
        data.put("campaignId", type);
        data.put("QRcodeInfo", result);
        ApiClient2.getInstance().request("App015", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 019;
     */
    public static void uploadCampaignFiles(String campaignId, String files,
                                           List<PostMultipartBuilder.FileObject> fileObjects,
                                           LoadingCallback loadingCallback, ResponseCallback<String> responseCallback) {
        // The files string is sent as the caption field. The file contents travel separately in
        // fileObjects through ApiClient2.uploadFiles.
        HashMap<String, String> data = new HashMap<>();
        data.put("campaignId", campaignId);
        data.put("caption", files);
        ApiClient2.getInstance().uploadFiles("App019", data, fileObjects, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 019;
     */
    public static void uploadCampaignFileMap(String campaignId, String caption, Map<String, File> files,
                                             LoadingCallback loadingCallback, ResponseCallback<String> responseCallback) {
        // Uses the same call code, App019, as uploadCampaignFiles, but the files come as a map of
        // string keys to File objects and go through uploadFileMap.
        HashMap<String, String> data = new HashMap<>();
        data.put("campaignId", campaignId);
        data.put("caption", caption);
        ApiClient2.getInstance().uploadFileMap("App019", data, files, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 021
     */
    public static void getBalance(String type, LoadingCallback loadingCallback,
                                  ResponseCallback<BalanceInfo> responseCallback) {
        // The type argument is sent under the pageNum key.
        HashMap<String, String> data = new HashMap<>();
        data.put("pageNum", type);
        ApiClient2.getInstance().request("App021", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 026;
     */
    public static void withdraw(Context context, String money, String email, String password,
                                LoadingCallback loadingCallback, ResponseCallback<String> responseCallback) {
        // The password is encrypted with a newly opened key stream and sent under userPwd,
        // together with money and email as given.
        try {
            InputStream is = context.getResources().openRawResource(R.raw.rsa_public_key);
            password = CipherUtils.encryptBase64(password, is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        HashMap<String, String> data = new HashMap<>();
        data.put("money", money);
        data.put("email", email);
        data.put("userPwd", password);
        ApiClient2.getInstance().request("App026", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 048;
     */
    public static void submitBankInfo(Context context, String money, String password,
                                      String bankUserName, String bankName, String bankCardCode, String bankInfoId,
                                      boolean hasChecked, LoadingCallback loadingCallback, ResponseCallback<String> responseCallback) {
        // The password and the bank card number are each encrypted with their own newly opened key
        // stream. Both streams are closed after both encryptions.
        try {
            InputStream is = context.getResources().openRawResource(R.raw.rsa_public_key);
            password = CipherUtils.encryptBase64(password, is);
            InputStream is1 = context.getResources().openRawResource(R.raw.rsa_public_key);
            bankCardCode = CipherUtils.encryptBase64(bankCardCode, is1);
            is.close();
            is1.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        HashMap<String, String> data = new HashMap<>();
        // bankInfoId is sent only when hasChecked is false. With hasChecked true, the request
        // carries the bank details without an id.
        if (!hasChecked) {
            data.put("bankInfoId", bankInfoId);
        }
        data.put("money", money);
        data.put("userPwd", password);
        data.put("userName", bankUserName);
        data.put("bankName", bankName);
        data.put("bankNo", bankCardCode);
        ApiClient2.getInstance().request("App048", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 050;
     */
    public static void getBankInfo(Context context, String code, String bankInfoId,
                                   LoadingCallback loadingCallback, ResponseCallback<UserBankInfo> responseCallback) {
        // code is encrypted in a single expression using a newly opened key stream, then sent as
        // the password field alongside bankInfoId.
        String password = CipherUtils.encryptBase64(code, context.getResources().openRawResource(R.raw.rsa_public_key));
        HashMap<String, String> data = new HashMap<>();
        data.put("password", password);
        data.put("bankInfoId", bankInfoId);
        ApiClient2.getInstance().request("App050", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 049;
     */
    public static void getBankList(LoadingCallback loadingCallback, ResponseCallback<List<String>> responseCallback) {
        // Sends no data. The result is typed as a list of strings.
        ApiClient2.getInstance().request("App049", null, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 037
     */
    public static void getUserBean(Map<String, String> data, LoadingCallback loadingCallback,
                                   ResponseCallback<UserBean> responseCallback) {
        ApiClient2.getInstance().request("App037", data, loadingCallback, true, responseCallback);
    }

    /**
     * 请求API: 038
     */
    public static void confirmCampaign(boolean confirm, String campaignId, String dropoutReason,
                                       LoadingCallback loadingCallback, ResponseCallback responseCallback) {
        // confirm is sent as "1" or "0". dropoutReason is added only when declining with a
        // non-null, non-empty reason, so confirm false with reason "" sends just confirm=0 and
        // campaignId.
        HashMap<String, String> data = new HashMap<>();
        data.put("confirm", confirm ? "1" : "0");
        data.put("campaignId", campaignId);
        if (!confirm && dropoutReason != null && !dropoutReason.isEmpty()) {
            data.put("dropoutReason", dropoutReason);
        }
        ApiClient2.getInstance().request("App038", data, loadingCallback, true, responseCallback);
    }

    /**
     * 下载视频到 DCIM/Torsarix/ 目录
     */
    public static FileDownloader startVideoDownload(String url, String imei, ResponseCallback responseCallback) {
        new File(url).getName();
        // The file name comes from the current time in milliseconds. For example, 1500000000000
        // gives "Torsarix1500000000000.mp4", so calls in different milliseconds get different
        // names.
        String fileName = "Torsarix" + System.currentTimeMillis() + ".mp4";
        // The public DCIM directory of external storage is the base for the save folder.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        String savePath;
        // Only when DeviceUtils.isZte() is true and DCIM does not exist is the path rewritten,
        // replacing "/sdcard/" with "/sdcard-ext/". For example, "/sdcard/DCIM" becomes
        // "/sdcard-ext/DCIM" plus the subfolder, and a path without "/sdcard/" is left unchanged.
        if (DeviceUtils.isZte()) {
            if (file.exists()) {
                savePath = file + "/Torsarix/";
            } else {
                savePath = file.getPath().replace("/sdcard/", "/sdcard-ext/") + "/Torsarix/";
            }
        } else {
            savePath = file + "/Torsarix/";
        }
        File file1 = new File(savePath);
        // The folder and any missing parent folders are created before the download is set up, so
        // the downloader is given an existing directory.
        if (!file1.exists()) {
            file1.mkdirs();
        }
        // The downloader is given the file name, folder, URL and callback, then started. It is
        // returned so the caller keeps a handle on the running transfer.
        FileDownloader downloader = new FileDownloader().setFileName(fileName).setSavePath(savePath).setUrl(url).setListener(responseCallback);
        downloader.start();
        // The path is recorded right after start, before the download finishes, so a later
        // clearVideoCache targets this file. Each new download replaces the previous path, so only
        // the latest one is tracked.
        recordedFilePath = new File(savePath, fileName).getAbsolutePath();
        return downloader;
    }
}
