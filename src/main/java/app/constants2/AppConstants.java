/*
 * Holds shared constants used across the app as package names, intent-extra keys, preference keys,
 * status codes and labels; it contains only static final fields and two nested holder classes. The
 * home screen, for instance, reads the saved user name under PREF_USER_NAME, compares the server's
 * paging flag with STR_CODE_1, and falls back to STR_CODE_0_B when a reply carries no body.
 * Readers and writers match only on the string itself, so any value that is stored or sent must
 * keep its exact spelling.
 */
package app.constants2;

public class AppConstants {
	/**
	 * Application package identifiers; each is used as a whole string, so it must match an
	 * installed package name exactly.
	 */
	public static final String LINE_PACKAGE = "jp.naver.line.android";
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String TWITTER_PACKAGE = "com.twitter.android";
	public static final String MESSENGER_PACKAGE = "com.facebook.orca";
	public static final String TELEGRAM_PACKAGE = "org.telegram.messenger";
	public static final String WHATSAPP_PACKAGE = "com.whatsapp";
	public static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	public static final String INSTAGRAM_PACKAGE = "com.instagram.android";
	public static final String PLAY_STORE_PACKAGE = "com.android.vending";

	/**
	 * Three outcome labels in lower case; String equality is case-sensitive, so a reply spelled
	 * any other way will not match them.
	 */
	public static final String RESULT_SUCCESS = "success";
	public static final String RESULT_FAILURE = "failure";
	public static final String RESULT_ERROR = "error";

	/**
	 * Numeric codes kept as strings, so they are compared with String or TextUtils equality rather
	 * than as numbers; HomeFragment treats a hasNext value equal to STR_CODE_1 as meaning another
	 * page exists.
	 */
	public static final String STR_CODE_1 = "1";
	public static final String STR_CODE_2 = "2";
	public static final String STR_CODE_3 = "3";
	public static final String STR_CODE_4 = "4";
	public static final String STR_CODE_5 = "5";
	public static final String STR_CODE_6 = "6";
	public static final String STR_CODE_7 = "7";
	public static final String STR_CODE_8 = "8";
	public static final String STR_CODE_9 = "9";
	public static final String STR_CODE_10 = "10";
	public static final String STR_CODE_11 = "11";
	public static final String STR_CODE_12 = "12";
	public static final String STR_CODE_13 = "13";
	public static final String STR_CODE_14 = "14";
	public static final String STR_CODE_15 = "15";
	public static final String STR_CODE_16 = "16";
	public static final String STR_CODE_17 = "17";
	public static final String STR_CODE_18 = "18";
	public static final String STR_CODE_19 = "19";
	public static final String STR_CODE_20 = "20";
	public static final String STR_CODE_21 = "21";

	//intent and bundle keys----------------------------
	public static final String KEY_BOOLEAN = "intent_key_boolean";
	/**
	 * Generic extra slots; the sender and the receiver of an extra must use the same constant,
	 * otherwise the Bundle lookup finds nothing and returns null or the type's default.
	 */
	public static final String KEY_BOOLEAN2 = "intent_key_boolean2";
	public static final String KEY_PARCELABLE = "intent_key_parcelable";
	public static final String KEY_SERIALIZABLE = "intent_key_serializable";
	public static final String KEY_INT1 = "intent_key_int1";
	public static final String KEY_INT2 = "intent_key_int2";
	public static final String KEY_STR1 = "intent_key_str1";
	public static final String KEY_STR2 = "intent_key_str2";
	public static final String KEY_STR3 = "intent_key_str3";
	public static final String KEY_STR4 = "intent_key_str4";
	public static final String KEY_STR5 = "intent_key_str5";
	public static final String KEY_STR6 = "intent_key_str6";
	public static final String KEY_STR7 = "intent_key_str7";

	//pref keys----------------------------
	public static final String PREF_FIRST_OPEN_APP = "FIRST_OPEN_APP";
	public static final String PREF_APP_NAME = "SPREATIT.NAME";
	public static final String PREF_LANGUAGE = "SP_KEY_LANGUAGE";
	public static final String PREF_TIER_TIPS_SHOWN = "SP_KEY_ALREADY_SHOW_TIER_TIPS";

	/**
	 * Keys into the preference store; HomeFragment reads PREF_USER_NAME and treats a missing value
	 * as an empty name.
	 */
	public static final String PREF_PHONE = "SP_KEY_PHONE";
	public static final String PREF_AREA_CODE = "AREA_CODE";
	public static final String PREF_CURRENCY = "CURRENCY";
	public static final String PREF_USER_NAME = "USER_NAME";
	public static final String PREF_USER_TIER = "USER_TIER";
	public static final String PREF_COMPLETE_BIND_SOCIAL = "COMPLETE_BIND_SOCIAL_MEDIA";
	public static final String PREF_COMPLETE_EDIT_USER_INFO = "COMPLETE_EDIT_USER_INFO";

	public static final String PREF_IS_OLD_ACCOUNT = "IS_OLD_ACCOUNT";
	public static final int INT_CODE_0 = 0;
	public static final int INT_CODE_1 = 1;
	public static final int INT_CODE_2 = 2;
	public static final int INT_CODE_3 = 3;
	public static final int INT_CODE_4 = 4;
	public static final int INT_CODE_5 = 5;
	public static final int INT_CODE_6 = 6;

	//tab name
	public static final String[] TAB_TITLES = new String[]{"Home","Campaigns","Messages", "My Zone"};

	//User Tier Name
	public static final String TIER_SPREADIAN_PLUS = "SPREADIAN_PLUS";
	/**
	 * Tier names are whole-string identifiers, and TIER_SPREADIAN is a prefix of the other two, so
	 * a startsWith check would match all three where equality matches one.
	 */
	public static final String TIER_SPREADIAN = "SPREADIAN";
	public static final String TIER_SPREADIAN_BASIC = "SPREADIAN_BASIC";

	//campaign type
	public static final String TYPE_CAMPAIGN = "CAMPAIGN";
	/**
	 * TYPE_CAMPAIGN is also the tail of TYPE_PREMIUM_CAMPAIGN, so only exact equality tells the
	 * two types apart.
	 */
	public static final String TYPE_PREMIUM_CAMPAIGN = "PREMIUM_CAMPAIGN";

	//gcm push
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String PUSH_TYPE_GCM = "GCM";

	//url-------------------
	public static final String TERMS_URL = "http://www.sharepromo.example/terms-and-policies";

	//result codes
	public static final int RESULT_CODE_1001 = 1001;
	/**
	 * These start at 1001, clear of the small INT_CODE values above, so the two sets cannot
	 * collide when compared against the same int.
	 */
	public static final int RESULT_CODE_1002 = 1002;
	public static final int RESULT_CODE_1003 = 1003;

	//bind and cash-out keys
	public static final String BIND_URL = "bind_url";
	public static final String BIND_TYPE = "bind_type";
	public static final String BIND_REMOVE_COOKIE = "bind_remove_cookie";
	public static final String BIND_RESULT_INFO = "bind_result_info";
	public static final String BALANCE_CASHOUT = "balance_cashout";
	public static final String BALANCE_CASHOUT_FACTORAGE = "balance_cashout_factorage ";
	public static final String BALANCE_CASHOUT_MIN = "balance_cashout_cashoutmin";
	public static final String BALANCE_CASHOUT_EMAIL = "balance_cashout_email";
	public static final String BALANCE_CASHOUT_WITHDRAWAL_TYPE = "balance_cashout_withdrawal_type";

	public static final String BALANCE_CASHOUT_BANK_INFO= "balance_cashout_userBankInfo";
	public static final String BALANCE_CASHOUT_PAYPAL_URL = "balance_cashout_paypal_url";
	public static final String BALANCE_CASHOUT_PAYPAL_RESULT_INFO = "balance_cashout_paypal_result_info";

	public static final String TYPE_BUSINESS = "business";
	/**
	 * A sender and any receiver must use this same action value for the action to match.
	 */
	public static final String MYZONE_UPDATE_ACTION = "com.torsarix.spreaditapp.myzone_update";

	//key
	public static final String KEY_ROLE = "INTENT_KEY_ROLE";
	/**
	 * A second family of extra keys, mostly prefixed with INTENT_KEY_; KEY_OCCUPATION,
	 * KEY_PLATFORM, KEY_NEW_CONTENT and KEY_OLD_CONTENT break that pattern, so use the constant
	 * rather than guessing its value.
	 */
	public static final String KEY_PROMOTER = "INTENT_KEY_PROMOTER";
	public static final String KEY_TEL = "INTENT_KEY_TEL";
	public static final String KEY_PWD = "INTENT_KEY_PWD";
	public static final String KEY_AREA = "INTENT_KEY_AREA";
	public static final String KEY_AREA_CODE = "INTENT_KEY_AREA_CODE";
	public static final String KEY_OCCUPATION = "OCCUPATION";
	public static final String KEY_INTEREST = "INTENT_KEY_INTEREST";
	public static final String KEY_REGISTER_USER_INFO = "INTENT_KEY_REGISTER_USER_INFOR";
	public static final String KEY_PLATFORM = "platform";
	public static final String KEY_NEW_CONTENT = "new_content";
	public static final String KEY_OLD_CONTENT = "old_content";

	//mini task type
	public static final String MINI_TASK_LABEL = "Mini Task";
	public static final String KEY_PHOTO_STYLE= "INTENT_KEY_PHOTO_STYLE";

	/**
	 * The suffixed codes repeat values that are already defined: STR_CODE_1_A, STR_CODE_1_B,
	 * STR_CODE_1_C and STR_CODE_1 all equal "1", so a value comparison cannot show which constant
	 * produced it.
	 */
	public static final String STR_CODE_0_A = "0";
	public static final String STR_CODE_1_A = "1";
	public static final String STR_CODE_2_A = "2";
	public static final String STR_CODE_3_A = "3";

	/**
	 * The suffixed ints repeat in the same way; INT_CODE_1_B, INT_CODE_1_C, INT_CODE_1_D and
	 * INT_CODE_1 are all 1.
	 */
	public static final int INT_CODE_1_B = 1;
	public static final String STR_CODE_0_B = "0";

	public static final String STR_CODE_0_C = "0";
	public static final String STR_CODE_1_C = "1";

	public static final int INT_CODE_1_D = 1;
	public static final int INT_CODE_2_D = 2;
	public static final int INT_CODE_3_B = 3;

	public static final int INT_CODE_2_B = 2;
	public static final String STR_CODE_1_B = "1";

	public static final int INT_CODE_1_C = 1;
	public static final int INT_CODE_2_C = 2;

	public static final int INT_CODE_4_B = 4;
	public static final String STR_CODE_3_B = "3";

	public static final int INT_CODE_0_B = 0;
	public static final int INT_CODE_3_C = 3;
	public static final int INT_CODE_4_C = 4;
	public static final String STR_CODE_2_B = "2";

	/**
	 * International calling prefixes stored with a leading plus sign; the digits after it run from
	 * one ("+1") to three ("+886"), so code that strips the sign or splits a full number must not
	 * assume a fixed length.
	 */
	public static class CountryCodes {
		public static final String  CODE_CHINA = "+86";
		public static final String  CODE_TAIWAN = "+886";
		public static final String CODE_HONG_KONG = "+852";
		public static final String CODE_MACAU = "+853";
		public static final String CODE_US = "+1";
		public static final String CODE_UK = "+44";
		public static final String CODE_AUSTRALIA = "+61";
	}

	/**
	 * Action identifiers and labels for the binding screens; the values mix camelCase
	 * ("howBinding") with upper case ("FAQ"), and matching is by exact string.
	 */
	public static class BindActions {
		public static final String FAQ = "FAQ";
		public static final String WHATSAPP_US = "whatsAppUs";
		public static final String LINE_US = "lineUs";
		public static final String HOW_BINDING = "howBinding";

		public static final String LOGIN = "login";
		public static final String CONNECT_WITH = "connectWith";
		public static final String BIND_SOCIAL = "bindSocial";
		public static final String BIND_MEDIA = "bindMedia";

		public static final String RETURN_BIND_PAGE = "returnBindPage";

		public static final String LACK_OF_AUTHORITY = "lackOfAuthority";

		public static final String GOTO_SUBMIT_URL = "gotoSubmitUrl";

		/**
		 * These two are key names rather than action values, so they should not be compared
		 * against the actions above.
		 */
		public static final String KEY_ACTION_NAME = "actionName";
		public static final String KEY_PARAM = "param";

		/**
		 * The last label begins with the text of the one before it, so only exact equality
		 * separates them.
		 */
		public static final String INSTAGRAM_LABEL = "Instagram";
		public static final String FACEBOOK_LABEL = "Facebook";
		public static final String FACEBOOK_PAGE_LABEL = "Facebook Page";
	}
}
