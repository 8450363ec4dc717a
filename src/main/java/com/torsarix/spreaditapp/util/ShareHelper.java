/*
 * Launches Android intents that share text, images and video, send SMS or email, or open a store
 * page. The share methods build an ACTION_SEND or ACTION_SEND_MULTIPLE intent and pass it to
 * startShareIntent. That method shows a system chooser, restricts the intent to one installed
 * package, or, when given a list of package names, hands it to sendToTargets to start matching
 * activities directly. A missing target app is reported with a toast. Every method starts
 * activities directly on the given context.
 */
package com.torsarix.spreaditapp.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.torsarix.spreaditapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareHelper {
    /**
     * A package counts as installed only when it has a launch intent, so an installed app without
     * a launcher activity reads as absent.
     */
    public static boolean isAppInstalled(Context httpContext, String uri) {
        PackageManager pm = httpContext.getPackageManager();
        return pm.getLaunchIntentForPackage(uri) != null;
    }

    public static void openMarketDetail(Context context, String packageName) {
        Intent intent1 = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a non-activity context such as the application.
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.setData(Uri.parse("market://details?id=" + packageName));
        context.startActivity(intent1);
    }

    public static void sendSmsViaMms(Context context, String phoneNum, String content){
        Uri uri = Uri.parse("smsto:" + phoneNum);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // sms_body prefills the message text in messaging apps that read this extra.
        it.putExtra("sms_body", content);
        // Pinned to the com.android.mms package, so on a device without it startActivity throws
        // ActivityNotFoundException.
        it.setPackage("com.android.mms");
        context.startActivity(it);
    }

    private static void sendVideoIntent(Context context, Uri uri, String packageName, String[] packageNames,String title){
        Intent shareIt = new Intent(Intent.ACTION_SEND);
        shareIt.setType("video/*");
        shareIt.putExtra(Intent.EXTRA_STREAM, uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // setFlags replaces all flags. The read grant lets the receiving app open a content
            // URI it has no permission for.
            shareIt.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        startShareIntent(context,shareIt, packageName, packageNames,title);
    }

    private static void startShareIntent(Context context, Intent intent,  String packageName, String[] packageNames, String title){
        // There are three outcomes. An empty package name shows a chooser over every app that
        // accepts the intent. An installed package narrows the intent to that package, then either
        // fans out through sendToTargets or shows a chooser limited to it. An absent package only
        // shows a toast.
        if(!TextUtils.isEmpty(packageName)){
            if (isAppInstalled(context, packageName)) {
                // setPackage also limits what sendToTargets later resolves, so packageNames only
                // filter activities inside this package.
                intent.setPackage(packageName);
                if(packageNames!=null&&packageNames.length>0)
                    sendToTargets(context, intent, packageNames, title);
                else
                    context.startActivity(Intent.createChooser(intent, title));
            } else {
                ToastManager.getInstance().showToastById(context, R.string.invite_dont_have_app);
            }
        }else{
            context.startActivity(Intent.createChooser(intent, title));
        }
    }

    public static void sendSms(Context context, String phoneNum, String content){
        Uri uri = Uri.parse("smsto:" + phoneNum);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.putExtra("sms_body", content);
        // Unlike sendSmsViaMms, any messaging app that handles smsto may answer.
        context.startActivity(it);
    }

    public static void shareVideo(Context context, Uri uri, String packageName, String title){
        sendVideoIntent(context, uri, packageName,null, title);
    }

    public static void shareVideo(Context context, Uri uri, String dstPackageName, String[] packageNames,String title){
        sendVideoIntent(context, uri, dstPackageName,packageNames, title);
    }

    public static void shareText(Context context, String content, String dstPackageName, String title){
        shareTextIntent(context,content,dstPackageName, null, title);
    }

    public static void shareText(Context context, String content, String title){
        shareTextIntent(context,content,null,null, title);
    }

    public static void sendEmailWithApp(Context context, String email, String subject, String content){
        Intent data=new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:"+email));
        data.putExtra(Intent.EXTRA_SUBJECT, subject);
        data.putExtra(Intent.EXTRA_TEXT, content);
        // Restricted to com.android.email, while sendEmail is the unrestricted form.
        data.setPackage("com.android.email");
        context.startActivity(data);
    }

    public static void sendSmsToApp(Context context, String packageName, String phoneNum) {
        Uri smsUri = Uri.parse("smsto:" + phoneNum);
        // An empty package name does nothing at all, with no toast.
        if (!TextUtils.isEmpty(packageName)) {
            if (isAppInstalled(context, packageName)) {
                Intent msg = new Intent(Intent.ACTION_SENDTO, smsUri);
                msg.setPackage(packageName);
                context.startActivity(msg);
            } else {
                ToastManager.getInstance().showToastById(context, R.string.invite_dont_have_app);
            }
        }
    }

    public static void shareImage2(Context context, Uri imageUri, String title){
        sendVideoIntent(context,imageUri, null, null,title);
    }

    public static void shareImage2(Context context, Uri imageUri, String content , String title){
        // The content travels as EXTRA_TEXT beside the image, and shareImageIntent sets no
        // read-URI grant flag.
        shareImageIntent(context,imageUri, content, null, null,title );
    }

    public static void shareImage(Context context, Uri imageUri, String dstPackageName, String[] packageNames, String title) {
        startImageShare(context,imageUri, dstPackageName,packageNames,title );
    }

    public static void shareImages(Context context, List<Uri> imageUris, String dstPackageName, String[] packageNames, String title){
        shareImagesIntent(context, imageUris, dstPackageName, packageNames, title);
    }

    private static void sendToTargets(Context context, Intent intent, String[] packageNames, String title) {
        List<HashMap<String, Object>> resultList = new ArrayList<HashMap<String, Object>>();

        PackageManager pm = context.getPackageManager();
        // Flag 0 returns every matching activity, not only default ones. Because the intent is
        // already pinned to one package, the list holds only that package's activities.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
        // When no activity resolves, a fixed toast is shown and nothing starts. An empty filtered
        // list below also starts nothing, but without any message.
        if (resInfo.size() == 0) {
            Toast.makeText(context, "目标平台不可用", Toast.LENGTH_LONG).show();
            return;
        }

        for (int i = 0; i < resInfo.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            ResolveInfo ri = resInfo.get(i);
            map.put("label", ri.loadLabel(context.getPackageManager()).toString());
            map.put("icon", ri.loadIcon(context.getPackageManager()));
            map.put("resolve", resInfo.get(i));
            map.put("intent", intent);

            //过滤目标平台
            for (String pkg : packageNames) {
                // Compares against the resolved activity's package name. If a map matches more
                // than one entry it is added once per match and launched more than once.
                if (ri.activityInfo.packageName.equals(pkg)) {
                    resultList.add(map);
                }
            }
        }

        //调用目标平台
        for (int i = 0; i < resultList.size(); i++) {
            ActivityInfo ai = ((ResolveInfo) resultList.get(i).get("resolve")).activityInfo;
            // Copies the shared intent so each launch gets its own explicit component without
            // changing the others.
            Intent temp = new Intent((Intent) resultList.get(i).get("intent"));
            // An explicit component starts that activity directly with no chooser, so several
            // matches open several activities in turn.
            temp.setComponent(new ComponentName(ai.applicationInfo.packageName, ai.name));
            context.startActivity(temp);
        }
    }

    private static void shareTextIntent(Context context, String content, String dstPackageName, String[] packageNames, String title) {
        Intent shareIt = new Intent(Intent.ACTION_SEND);
        shareIt.setType("text/plain");
        shareIt.putExtra(Intent.EXTRA_TEXT, content);
        startShareIntent(context, shareIt, dstPackageName, packageNames, title);
    }

    private static void shareImageIntent(Context context, Uri imageUri, String content, String dstPackageName, String[] packageNames, String title){
        Intent shareIt = new Intent(Intent.ACTION_SEND);
        shareIt.setType("image/*");
        shareIt.putExtra(Intent.EXTRA_TEXT, content);
        shareIt.putExtra(Intent.EXTRA_STREAM, imageUri);
        startShareIntent(context, shareIt, dstPackageName, packageNames, title);
    }

    public static void sendEmail(Context context, String email, String subject, String content){
        Intent data=new Intent(Intent.ACTION_SENDTO);
        // mailto with ACTION_SENDTO lets only email apps answer. The address comes from the URI,
        // while the subject and body go as extras.
        data.setData(Uri.parse("mailto:"+email));
        data.putExtra(Intent.EXTRA_SUBJECT, subject);
        data.putExtra(Intent.EXTRA_TEXT, content);
        context.startActivity(data);
    }

    public static void shareImage(Context context, Uri imageUri, String title) {
        startImageShare(context,imageUri,null,null,title);
    }

    public static void shareImage(Context context, Uri imageUri, String dstPackageName , String title){
        startImageShare(context,imageUri,dstPackageName,null,title);
    }

    private static void startImageShare(Context context, Uri imageUri, String packageName, String[] packageNames,String title){
        Intent shareIt = new Intent(Intent.ACTION_SEND);
        shareIt.setType("image/*");
        shareIt.putExtra(Intent.EXTRA_STREAM, imageUri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shareIt.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startShareIntent(context,shareIt,packageName,packageNames,title);
    }

    public static void shareImages(Context context, List<Uri> imageUris, String title){
        shareImagesIntent(context, imageUris, null, null, title);
    }

    public static void shareImages(Context context, List<Uri> imageUris, String dstPackageName, String title){
        shareImagesIntent(context, imageUris, dstPackageName, null, title);
    }

    private static void shareImagesIntent(Context context, List<Uri> imageUris, String dstPackageName, String[] packageNames, String title){
        // ACTION_SEND_MULTIPLE with EXTRA_STREAM as a list sends every image in one share, and no
        // read-URI grant flag is set here.
        Intent shareIt = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIt.setType("image/*");
        // putParcelableArrayListExtra needs an ArrayList, so the URIs are copied into one. A null
        // list throws NullPointerException in the loop.
        ArrayList<Uri> imageList = new ArrayList<>();
        for (Uri uri : imageUris) {
            imageList.add(uri);
        }
        shareIt.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
        startShareIntent(context, shareIt,dstPackageName, packageNames,title);
    }

    public static void shareTextToApp(Context context, String content, String dstPackageName, String[] packageNames, String title){
        // Passing packageNames together with dstPackageName makes startShareIntent call
        // sendToTargets instead of showing a chooser.
        shareTextIntent(context,content,dstPackageName, packageNames,title);
    }

    public static void shareImageToApp(Context context, Uri imageUri, String content, String dstPackageName, String title){
        shareImageIntent(context,imageUri,content,dstPackageName,null,title);
    }

    public static void shareImageToApp(Context context, Uri imageUri, String content, String dstPackageName, String[] packageNames, String title){
        shareImageIntent(context,imageUri,content,dstPackageName,packageNames,title);
    }
}
