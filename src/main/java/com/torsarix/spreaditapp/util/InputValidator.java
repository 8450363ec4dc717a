/*
 * Static checks of text against fixed regular expressions, for phone-number shapes, e-mail, URL,
 * user name and password. Each named method passes one pattern constant to matchesPattern, which
 * rejects null or empty input before running the regex. The class holds no state and cannot be
 * instantiated.
 */
package com.torsarix.spreaditapp.util;

import java.util.regex.Pattern;

public final class InputValidator {
    /**
     * Throwing here means that even a reflective call cannot create an instance.
     */
    private InputValidator(){
        throw new UnsupportedOperationException("private constructor");
    }
    /**
     * Kept as plain strings; Pattern.matches compiles the chosen one again on every check.
     */
    private static class ValidationPatterns {
        public static final String EIGHT_DIGIT_STARTING_6_PATTERN = "^[6][0-9]{7}$";
        public static final String TEN_DIGIT_STARTING_7_PATTERN = "^[7][0-9]{9}$";
        /**
         * An optional leading 0, then 4, then eight digits: both "0412345678" and "412345678"
         * match.
         */
        public static final String OPTIONAL_ZERO_PHONE_PATTERN = "^[0]?[4][0-9]{8}$";
        public static final String EIGHT_DIGIT_4_TO_9_PATTERN = "^[4,5,6,7,8,9]{1}[0-9]{7}$";
        public static final String USERNAME_PATTERN = "^[a-zA-Z\\d-_\\.]+$";
        /**
         * The first three digits must come from one of the listed prefix groups, followed by eight
         * more, 11 in all: "13812345678" matches through 13[0-9] plus 12345678.
         */
        public static final String CHINA_MOBILE_PATTERN = "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|(147))\\d{8}$";
        /**
         * Pattern.matches needs the whole input to match, so this pattern and the URL pattern
         * behave as if anchored even without ^.
         */
        public static final String EMAIL_PATTERN = "[\\w-.]+@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
        public static final String URL_PATTERN = "[a-zA-z]+://[^\\s]*";
        /**
         * 8 to 15 letters or digits; the two lookaheads reject strings made only of digits or only
         * of letters, so "abc12345" passes and "abcdefgh" fails.
         */
        public static final String PASSWORD_PATTERN = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,15}$";
        /**
         * Exactly 11 digits, the first being 1.
         */
        public static final String ELEVEN_DIGIT_PATTERN = "^[1]\\d{10}$";
        public static final String TEN_DIGIT_PATTERN = "^\\d{10}$";

        public static final String EIGHT_DIGIT_STARTING_8_9_PATTERN = "^[8,9]{1}[0-9]{7}$";
        public static final String NINE_DIGIT_STARTING_9_PATTERN = "^[9][0-9]{8}$";
        /**
         * Nine digits whose first is 8, 9 or 6.
         */
        public static final String NINE_DIGIT_8_9_6_PATTERN = "^[8,9,6]{1}[0-9]{8}$";

    }

    public static boolean isSixPrefixedEightDigits(CharSequence input){ return matchesPattern(ValidationPatterns.EIGHT_DIGIT_STARTING_6_PATTERN, input); }
    public static boolean isSixPrefixedEightDigitsAlt(CharSequence input){ return matchesPattern(ValidationPatterns.EIGHT_DIGIT_STARTING_6_PATTERN, input); }
    public static boolean isOptionalZeroFourPhone(CharSequence input){ return matchesPattern(ValidationPatterns.OPTIONAL_ZERO_PHONE_PATTERN, input); }
    public static boolean isEmail(CharSequence input){ return matchesPattern(ValidationPatterns.EMAIL_PATTERN, input); }
    public static boolean isSevenPrefixedTenDigits(CharSequence input){ return matchesPattern(ValidationPatterns.TEN_DIGIT_STARTING_7_PATTERN, input); }
    public static boolean isFourToNineEightDigits(CharSequence input){ return matchesPattern(ValidationPatterns.EIGHT_DIGIT_4_TO_9_PATTERN, input); }
    public static boolean isAlphanumericUsername(CharSequence input){ return matchesPattern(ValidationPatterns.USERNAME_PATTERN, input); }
    public static boolean isChinaMobile(CharSequence input){ return matchesPattern(ValidationPatterns.CHINA_MOBILE_PATTERN, input); }
    public static boolean isElevenDigitMobile(CharSequence input){ return matchesPattern(ValidationPatterns.ELEVEN_DIGIT_PATTERN, input); }
    public static boolean isComplexPassword(CharSequence input){ return matchesPattern(ValidationPatterns.PASSWORD_PATTERN, input); }
    public static boolean isEightDigitsStartingEightOrNine(CharSequence input){ return matchesPattern(ValidationPatterns.EIGHT_DIGIT_STARTING_8_9_PATTERN, input); }
    public static boolean isNineDigitsStartingNine(CharSequence input){ return matchesPattern(ValidationPatterns.NINE_DIGIT_STARTING_9_PATTERN, input); }
    public static boolean isNineDigitsStartingEightNineSix(CharSequence input){ return matchesPattern(ValidationPatterns.NINE_DIGIT_8_9_6_PATTERN, input); }
    public static boolean isUrl(CharSequence input){ return matchesPattern(ValidationPatterns.URL_PATTERN, input); }
    public static boolean isTenDigits(CharSequence input){ return matchesPattern(ValidationPatterns.TEN_DIGIT_PATTERN, input); }

    /**
     * Public, so callers may pass their own pattern string; a malformed one makes Pattern.matches
     * throw PatternSyntaxException.
     */
    public static boolean matchesPattern(String pattern, CharSequence input) {
        // Null or empty input returns false without touching the regex.
        if(input !=null && input.length() > 0){
            return Pattern.matches(pattern, input);
        }
        return false;
    }
}
