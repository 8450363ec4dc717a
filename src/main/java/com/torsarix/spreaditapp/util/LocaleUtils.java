/*
 * Picks one of three app languages (simplified Chinese, traditional Chinese or English) and keeps
 * it as a tag string in PreferenceStore. It pushes the matching Locale into the JVM default and
 * into the context's resource configuration. Tags map to Locales through the Tag checks, while the
 * system locale maps to a default tag through the System checks; initLocale ties both together at
 * startup.
 */
package com.torsarix.spreaditapp.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {
    public static final String ENGLISH_TAG = "en";
    public static final String CHINESE_SIMPLIFIED_TAG = "zh_CN";
    public static final String CHINESE_TRADITIONAL_TAG = "zh_TW";

    public static void initLocale(Context context) {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        preferenceStore.setPrefsName("SPREATIT.NAME");
        // Reads Locale.getDefault(), so it has to run before the default is replaced below.
        String systemDefaultLanguageTag = getDefaultLanguageTag();
        String languageTag = preferenceStore.getObject(context,
                "SP_KEY_LANGUAGE", String.class);
        // A null or empty stored tag falls back to the system-derived tag, which is then written
        // back so later starts reuse it.
        languageTag = TextUtils.isEmpty(languageTag) ? systemDefaultLanguageTag : languageTag;
        Locale applicationLocale = toLocale(languageTag);
        LogUtils.logInfo("system->" + Locale.getDefault().toString() + "; app->" + applicationLocale.toString());
        // 將預設的語系選擇存回SharePreference
        preferenceStore.putObject(context, "SP_KEY_LANGUAGE", languageTag);
        Locale.setDefault(applicationLocale);
        // setDefault alone does not touch Resources; this pushes the new default into the
        // context's configuration.
        applyDefaultLocale(context);
    }

    /**
     * apply the language changed immediately
     * @param context context
     */
    public static void applyDefaultLocale(Context context){
        Locale defaultLocale = Locale.getDefault();
        Configuration config = context.getResources().getConfiguration();
        // Mutates the Configuration object held by the Resources before handing it back to
        // updateConfiguration.
        config.locale = defaultLocale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    public static boolean isSimplifiedChineseSystem() {
        // Locale.toString() renders script subtags after "_#", as in zh_CN_#Hans, hence the
        // contains checks alongside the exact zh_CN and zh_SG matches.
        return Locale.SIMPLIFIED_CHINESE.equals(Locale.getDefault())
                || CHINESE_SIMPLIFIED_TAG.equalsIgnoreCase(Locale.getDefault().toString())
                || "zh_SG".equalsIgnoreCase(Locale.getDefault().toString())
                || Locale.getDefault().toString().contains("_#Hans");
    }

    public static boolean isTraditionalChineseSystem() {
        return Locale.TRADITIONAL_CHINESE.equals(Locale.getDefault())
                || "zh_HK".equalsIgnoreCase(Locale.getDefault().toString())
                || CHINESE_TRADITIONAL_TAG.equalsIgnoreCase(Locale.getDefault().toString())
                || Locale.getDefault().toString().contains("_#Hant");
    }

    public static boolean isSimplifiedChineseTag(String languageTag) {
        // A bare "zh" tag counts as simplified here, whereas a bare zh system locale matches
        // neither system check and defaults to "en".
        return "zh".equalsIgnoreCase(languageTag)
                || CHINESE_SIMPLIFIED_TAG.equalsIgnoreCase(languageTag)
                || "zh_SG".equalsIgnoreCase(languageTag);
    }

    public static boolean isTraditionalChineseTag(String languageTag) {
        return "zh_HK".equalsIgnoreCase(languageTag)
                || CHINESE_TRADITIONAL_TAG.equalsIgnoreCase(languageTag);
    }

    public static boolean isEnglishSystem() {
        return Locale.getDefault().toString().startsWith(ENGLISH_TAG);
    }

    public static boolean isEnglishTag(String languageTag) {
        // A null tag throws NullPointerException; "en", "en_US" and "english" all match.
        return languageTag.startsWith(ENGLISH_TAG);
    }

    public static String getDefaultLanguageTag() {
        if (LocaleUtils.isSimplifiedChineseSystem()) {
            return LocaleUtils.CHINESE_SIMPLIFIED_TAG;
        } else if (LocaleUtils.isTraditionalChineseSystem()) {
            return LocaleUtils.CHINESE_TRADITIONAL_TAG;
        } else {
            return LocaleUtils.ENGLISH_TAG;
        }
    }

    public static Locale toLocale(String languageTag) {
        // Anything not recognised as Chinese, including null or "fr", becomes Locale.ENGLISH.
        if (isSimplifiedChineseTag(languageTag)) {
            return Locale.SIMPLIFIED_CHINESE;
        } else if (isTraditionalChineseTag(languageTag)) {
            return Locale.TRADITIONAL_CHINESE;
        } else {
            return Locale.ENGLISH;
        }
    }

    /**
     * 设置语言
     */
    public static void setLanguage(Context context, String languageTag) {
        // A null or empty tag leaves the configuration unchanged. Unlike initLocale, this updates
        // neither the stored preference nor Locale.getDefault().
        if (!TextUtils.isEmpty(languageTag)) {
            setLocale(context, LocaleUtils.toLocale(languageTag));
        }
    }

    public static void setLocale(Context context, Locale locale) {
        Configuration config = context.getResources().getConfiguration();
        config.locale = locale;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Builds a separate Resources for the locale from a copy of the Configuration, so the app's
     * own configuration object keeps its locale. Returns "" on error.
     */
    public static String getStringForLocale(Context context, int id, Locale locale) {
        try {
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.locale = locale;
            Resources en = context.createConfigurationContext(config).getResources();
            return en.getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
