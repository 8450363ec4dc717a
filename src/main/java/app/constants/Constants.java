/*
 * Groups the string constants the app shares: server host and path strings, numeric response codes
 * split into client error, server error and success groups, key name strings, a few digit strings,
 * HTML page paths and arrays of short tag strings. Every member is static, so callers read them
 * through the class and its nested classes without creating an instance. All members except the
 * four tag arrays are strings, and only the three ServerUrls fields are not final, so those three
 * alone can be reassigned while the app runs.
 */
package app.constants;

/**
 * The outer class only holds constants and nested holder classes; it declares no methods and no
 * instance fields.
 */
public class Constants {

    /**
     * Host and path strings; apiPath begins and ends with a slash, and every HtmlPaths entry
     * starts with the same text.
     */
    public static class ServerUrls{
        /**
         * Not final: since this is one static field, an assignment anywhere replaces the value for
         * every later reader in the process.
         */
        public static String baseUrl = "https://app.example";
        /**
         * Same form as baseUrl, scheme plus host with no trailing slash, so appending apiPath to
         * either gives exactly one slash between host and path.
         */
        public static String testBaseUrl = "https://th.app.example";
        public static String apiPath = "/si_app/";
    }

    /**
     * Codes from 10000 to 10024 with gaps: 10015 and 10019 have no constant, so comparing against
     * this group never matches those two values.
     */
    public static class ErrorCodes{
        public static final String code10000 = "10000";
        public static final String code10001 = "10001";
        public static final String code10002 = "10002";
        public static final String code10003 = "10003";
        public static final String code10004 = "10004";
        public static final String code10005 = "10005";
        public static final String code10006 = "10006";
        public static final String code10007 = "10007";
        public static final String code10008 = "10008";
        public static final String code10009 = "10009";
        public static final String code10010 = "10010";
        public static final String code10011 = "10011";
        public static final String code10012 = "10012";
        public static final String code10013 = "10013";
        public static final String code10014 = "10014";
        public static final String code10016 = "10016";
        public static final String code10017 = "10017";
        public static final String code10018 = "10018";
        public static final String code10020 = "10020";
        public static final String code10021 = "10021";
        public static final String code10022 = "10022";
        public static final String code10023 = "10023";
        public static final String code10024 = "10024";
    }

    /**
     * Kept as strings rather than ints, so each code is matched with String.equals and non-digit
     * codes such as errorEF000003 fit in the same group; the entries are not in numeric order.
     */
    public static class ServerErrorCodes{
        public static final String code61010 = "61010";
        public static final String code60035 = "60035";
        public static final String code60005 = "60005";
        public static final String code60045 = "60045";
        public static final String code60032 = "60032";
        public static final String code60037 = "60037";
        public static final String code60046 = "60046";
        public static final String code60017 = "60017";
        public static final String code60052 = "60052";

        public static final String code60058 = "60058";
        public static final String code60059 = "60059";
        /**
         * Holds the same text as ErrorCodes.code10017, so a check against either constant matches
         * the same code.
         */
        public static final String code10017Alt = "10017";
        /**
         * Same value as SuccessCodes.code20016, so this code belongs to both the server error and
         * the success groups, and a match by value alone can't tell which group was meant.
         */
        public static final String code20016 = "20016";

        public static final String code60010 = "60010";
        public static final String code60018 = "60018";
        public static final String code60055 = "60055";
        public static final String code60056 = "60056";
        public static final String code60057 = "60057";
        public static final String code61004 = "61004";
        public static final String code61005 = "61005";
        public static final String code61006 = "61006";
        public static final String code61007 = "61007";
        public static final String code61008 = "61008";
        public static final String code61009 = "61009";
        public static final String code60040 = "60040";
        public static final String code60060 = "60060";
        public static final String code60061 = "60061";
        public static final String code60001 = "60001";
        public static final String code60041 = "60041";
        /**
         * The only value in this group that is not all digits, so parsing these codes as numbers
         * would throw on this one.
         */
        public static final String errorEF000003 = "EF000003";
        public static final String code60019 = "60019";
        public static final String code60006 = "60006";
        public static final String code60021 = "60021";
        public static final String code60042 = "60042";
        public static final String code60024 = "60024";
        public static final String code60043 = "60043";
        public static final String code60029 = "60029";
        public static final String code60030 = "60030";
        public static final String code60031 = "60031";
        public static final String code60033 = "60033";
        public static final String code60044 = "60044";
        /**
         * Same text as code60045 above; equals treats the two constants as interchangeable.
         */
        public static final String code60045Alt = "60045";
        public static final String code60053 = "60053";
        public static final String code60054 = "60054";
        public static final String code60025 = "60025";
        public static final String code60036 = "60036";
        public static final String code60028 = "60028";
        public static final String code60049 = "60049";
        public static final String code60002 = "60002";
        public static final String code61001 = "61001";
        public static final String code60003 = "60003";
        public static final String code61002 = "61002";
        public static final String code60004 = "60004";
        public static final String code60034 = "60034";
        public static final String code60009 = "60009";
        /**
         * Same text as code60035 near the top of this group.
         */
        public static final String code60035Alt = "60035";
        public static final String code60008 = "60008";
        public static final String code60014 = "60014";
        public static final String code60015 = "60015";
        public static final String code60051 = "60051";
        public static final String code60050 = "60050";
        public static final String code60063 = "60063";
        /**
         * This and the next two entries repeat the values of code60052, code60050 and code60051
         * under second names.
         */
        public static final String code60052Alt = "60052";
        public static final String code60050Alt = "60050";
        public static final String code60051Alt = "60051";
    }

    /**
     * Codes in the 20000 range; 20004, 20010 and 20011 have no constant here.
     */
    public static class SuccessCodes{
        public static final String code20001 = "20001";
        public static final String code20002 = "20002";
        public static final String code20003 = "20003";
        public static final String code20005 = "20005";
        public static final String code20006 = "20006";
        public static final String code20007 = "20007";
        public static final String code20008 = "20008";
        public static final String code20009 = "20009";
        public static final String code20012 = "20012";
        public static final String code20013 = "20013";
        public static final String code20014 = "20014";
        public static final String code20015 = "20015";
        public static final String code20016 = "20016";
    }

    /**
     * Each key constant holds the literal key text, so renaming a constant leaves the key
     * unchanged while editing its string changes it everywhere the constant is used; several keys,
     * such as App001Key, hold their own name without the Key suffix.
     */
    public static final String App001Key = "App001";
    public static final String App002Key = "App002";

    public static final String deviceIdKey = "deviceId";
    public static final String deviceTokenKey = "deviceToken";
    public static final String deviceTypeKey = "deviceType";
    public static final String appVersionKey = "appVersion";
    public static final String systemVersionKey = "systemVersion";
    public static final String platformKey = "platform";
    public static final String versionKey = "version";
    public static final String App004Key = "App004";
    public static final String campaignTypeKey = "campaignType";
    public static final String taskTypeKey = "taskType";
    public static final String pageNumKey = "pageNum";
    public static final String App003Key = "App003";
    public static final String App009Key = "App009";

    public static final String areaCodeKey = "areaCode";
    public static final String picVerifyCodeKey = "picVerifyCode";
    public static final String phoneNumKey = "phoneNum";
    public static final String typeKey = "type";
    /**
     * oneValue and oneAltValue hold the same text, so either gives identical results in a
     * comparison.
     */
    public static final String oneValue = "1";
    public static final String oneAltValue = "1";
    public static final String twoValue = "2";
    public static final String App005Key = "App005";

    /**
     * With oneValue and twoValue this gives the digit strings "0", "1" and "2", the same strings
     * the survey adapter compares optType against as literals.
     */
    public static final String zeroValue = "0";
    public static final String App006Key = "App006";

    public static final String passwordKey = "password";
    public static final String promoterKey = "promoter";
    public static final String App008Key = "App008";
    public static final String App010Key = "App010";
    public static final String App011Key = "App011";
    public static final String App051Key = "App051";
    public static final String App052Key = "App052";
    public static final String App012Key = "App012";
    public static final String App013Key = "App013";
    public static final String campaignIdKey = "campaignId";
    public static final String userNameKey = "userName";
    public static final String useTypeKey = "useType";
    public static final String dropoutReasonKey = "dropoutReason";
    public static final String App015Key = "App015";
    public static final String profileTypeKey = "profileType";
    public static final String App017Key = "App017";
    public static final String App018Key = "App018";

    public static final String countryKey = "country";
    public static final String provinceKey = "province";
    public static final String incomeKey = "income";
    public static final String occupationKey = "occupation";
    public static final String styleKey = "style";
    public static final String interestKey = "interest";
    public static final String childrenKey = "children";
    public static final String majorKey = "major";
    public static final String genderKey = "gender";
    /**
     * The key text is spelled brithDate, and cBrithDateKey below holds the same word with a c_
     * prefix; the value is used exactly as written.
     */
    public static final String brithDateKey = "brithDate";
    public static final String lineIdKey = "lineId";
    public static final String whatsAppKey = "whatsApp";
    public static final String emailKey = "email";
    public static final String schoolKey = "school";
    public static final String userBankInfoKey = "userBankInfo";
    public static final String App019Key = "App019";
    /**
     * This run repeats userName, password, promoter, areaCode, phoneNum, deviceId, appVersion,
     * systemVersion and useType under Alt names; apart from verifyCodeKey among them, each Alt
     * value equals its earlier counterpart.
     */
    public static final String userNameAltKey = "userName";
    public static final String passwordAltKey = "password";
    public static final String promoterAltKey = "promoter";
    public static final String areaCodeAltKey = "areaCode";
    public static final String phoneNumAltKey = "phoneNum";
    public static final String deviceIdAltKey = "deviceId";
    public static final String appVersionAltKey = "appVersion";
    public static final String systemVersionAltKey = "systemVersion";
    public static final String verifyCodeKey = "verifyCode";
    public static final String useTypeAltKey = "useType";

    public static final String msgIdKey = "msgId";
    public static final String App020Key = "App020";

    /**
     * loginUserNameKey equals userNameKey, and loginUserPwdKey equals userPwdKey, so each pair
     * yields an identical key.
     */
    public static final String loginUserNameKey = "userName";
    public static final String loginUserPwdKey = "userPwd";
    public static final String userPwdKey = "userPwd";
    /**
     * Same text as typeKey.
     */
    public static final String typeAltKey = "type";

    public static final String App021Key = "App021";
    public static final String accessTokenKey = "accessToken";

    public static final String bankInfoIdKey = "bankInfoId";
    public static final String bankNameKey = "bankName";
    public static final String accountNameKey = "accountName";
    public static final String bankNoKey = "bankNo";
    public static final String App022Key = "App022";
    public static final String captionKey = "caption";

    public static final String showCampaignTypeKey = "showCampaignType";
    public static final String App023Key = "App023";
    public static final String campaignUrlKey = "campaignUrl";
    public static final String igStoryCampaignKey = "igStoryCampaign";
    public static final String App024Key = "App024";
    /**
     * Same text as bankInfoIdKey above.
     */
    public static final String bankInfoIdAltKey = "bankInfoId";
    public static final String App026Key = "App026";
    public static final String roleKey = "role";

    public static final String App027Key = "App027";
    public static final String imgIdKey = "imgId";
    public static final String answersKey = "answers";
    /**
     * String keys compare case-sensitively, so this value, QRcodeInfo, would not match a
     * differently cased spelling.
     */
    public static final String qrCodeInfoKey = "QRcodeInfo";
    public static final String App035Key = "App035";
    public static final String App036Key = "App036";
    public static final String App049Key = "App049";
    public static final String accountIdKey = "accountId";
    public static final String App050Key = "App050";
    public static final String approachKey = "approach";
    public static final String App028Key = "App028";
    public static final String App029Key = "App029";
    /**
     * Unlike most keys here, this one and the next use a snake-case c_ prefix in the value.
     */
    public static final String cGenderKey = "c_gender";
    public static final String cBrithDateKey = "c_brithDate";
    public static final String passwordOldKey = "passwordOld";
    public static final String App037Key = "App037";
    public static final String App038Key = "App038";
    public static final String App040Key = "App040";
    public static final String App041Key = "App041";
    public static final String App042Key = "App042";
    public static final String App043Key = "App043";
    /**
     * Same text as emailKey.
     */
    public static final String emailAltKey = "email";
    public static final String App045Key = "App045";
    public static final String App046Key = "App046";
    public static final String moneyKey = "money";
    public static final String App047Key = "App047";
    public static final String App048Key = "App048";
    public static final String App053Key = "App053";
    public static final String App054Key = "App054";
    public static final String App055Key = "App055";

    public static final String App034Key = "App034";

    public static final String processingKey = "processing";

    /**
     * The value is spelled save_iamgeId, which differs from the constant name; any read or write
     * through this key uses the value's spelling.
     */
    public static final String saveImageIdKey = "save_iamgeId";

    /**
     * Each path already starts with the apiPath text, so joining one to a host alone gives the
     * full path, while joining it after apiPath would repeat the prefix.
     */
    public static class HtmlPaths{
        public static final String termsConditionsPath = "/si_app/oauth/html/TermsConditions";
        public static final String whyCreatorPath = "/si_app/oauth/html/WHY_CREATOR";
        public static final String membershipRequirementPath = "/si_app/oauth/html/MEMBERSHIP_REQUIREMENT";
        public static final String tcPath = "/si_app/oauth/html/TC";
        public static final String tipsToImprovePath = "/si_app/oauth/html/TIPS_TO_IMPROVE";
    }

    /**
     * pTags and aTags have four entries, sTags and iTags eight; each is numbered from 1 after its
     * letter, so index i holds the tag numbered i + 1, for example sTags[2] is "s3".
     */
    public static class ResourceTags {

        public static final String[] pTags = {"p1","p2","p3","p4"};
        public static final String[] sTags = {"s1","s2","s3","s4","s5","s6","s7","s8"};
        public static final String[] iTags = {"i1","i2","i3","i4","i5","i6","i7","i8"};
        public static final String[] aTags = {"a1","a2","a3","a4"};
    }

}
