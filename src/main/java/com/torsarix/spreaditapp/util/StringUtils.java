/*
 * Null-tolerant string helpers: empty checks, prefix and suffix tests, number parsing that falls
 * back to zero, splitting, bounded substrings, DecimalFormat formatting and plain-text clipboard
 * access. Most helpers go through isEmpty, so null and the empty string are treated alike.
 */
package com.torsarix.spreaditapp.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 功能描述:字符串工具类
 */
public class StringUtils {

    private static final String CURRENCY_PATTERN = "$,##0.00";

    private static final String NUMBER_PATTERN = ",##0.00";

    /**
     * Throwing here keeps the class static-only, even if the constructor is reached by reflection.
     */
    private StringUtils() {
        throw new UnsupportedOperationException("can not initialize me");
    }

    /**
     * 字符串拼接
     *
     * @param strings
     * @return
     */
    public static String concat(String... strings) {
        // A null element is appended as the text null, and a null array throws.
        StringBuilder builder = new StringBuilder();
        for (String string : strings) {
            builder.append(string);
        }
        return builder.toString();
    }

    /**
     * 字符串为null或者空(length = 0)
     *
     * @param str
     *
     * @return if string is null or empty return true
     */
    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * 字符串prefix匹配
     *
     * @param source
     * @param prefix
     *
     * @return
     */
    public static boolean startsWith(String source, String prefix) {
        // Returns false when either argument is null or empty, so an empty prefix never matches.
        return !isEmpty(source) && !isEmpty(prefix) && source.startsWith(prefix);
    }

    /**
     * 字符转double
     *
     * @param str
     * @return
     */
    public static double parseDouble(String str) {
        // Null or empty input gives 0.0 without parsing; malformed input prints its stack trace
        // and also gives 0.0, so a bad value looks the same as a real zero.
        if (isEmpty(str)) {
            return 0.0;
        }
        try {
            return Double.parseDouble(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0.0;
    }

    /**
     * 字符转float
     *
     * @param str
     * @return
     */
    public static float parseFloat(String str) {
        if (isEmpty(str)) {
            return 0.0f;
        }
        try {
            return Float.parseFloat(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0.0f;
    }

    /**
     * 字符转int
     *
     * @param str
     * @return
     */
    public static int parseInt(String str) {
        if (isEmpty(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 字符转long
     *
     * @param str
     * @return
     */
    public static long parseLong(String str) {
        if (isEmpty(str)) {
            return 0L;
        }
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * 字符转short
     *
     * @param str
     * @return
     */
    public static short parseShort(String str) {
        // Values outside the short range also throw NumberFormatException, so parseShort("40000")
        // gives 0.
        if (isEmpty(str)) {
            return 0;
        }
        try {
            return Short.parseShort(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 字符串切割,返回String数组
     *
     * @param string
     * @param separator 分隔符
     * @return
     */
    public static String[] split(String string, String separator) {
        // Returns null, not an empty array, for null or empty input. separator is a regular
        // expression for String.split, so a metacharacter such as "." must be escaped to split on
        // itself.
        if (isEmpty(string) || isEmpty(separator)) {
            return null;
        }
        return string.split(separator);
    }

    /**
     * 获取字符串长度
     * 若字符串为空，则返回长度 0
     *
     * @param string 原始字符串
     * @return 长度
     */
    public static int length(String string) {
        return isEmpty(string) ? 0 : string.length();
    }

    /**
     * 截取字符串
     *
     * @param string     原始字符串
     * @param startIndex 开始下标
     * @return 从start到length处的子字符串
     */
    public static String substring(String string, int startIndex) {
        // Null counts as length 0, so it returns null for any startIndex of 0 or more; for "abcd",
        // 2 gives "cd" and 4 gives null. A negative startIndex reaches String.substring, which
        // throws.
        int strLen = length(string);
        if (strLen <= startIndex) {
            return null;
        }
        return string.substring(startIndex, strLen);
    }

    /**
     * 截取字符串
     *
     * @param string     原始字符串
     * @param startIndex 开始截取下标
     * @param endIndex   结束截取下标, 结束下标必须大于开始下标
     * @return 截取的子字符串
     */
    public static String substringRange(String string, int startIndex, int endIndex) {
        int strLen = length(string);
        // endIndex may equal the length, so the last character can be included; for "abcd",
        // (1, 4) gives "bcd" and (1, 5) gives null.
        if (strLen <= startIndex || strLen < endIndex || endIndex <= startIndex) {
            return null;
        }
        return string.substring(startIndex, endIndex);
    }

    /**
     * Turns null into the empty string rather than "null".
     */
    public static String Object2String(Object object) {
        return object == null ? "" : object.toString();
    }

    /**
     * Unlike isEmpty, an empty string counts as non-null here.
     */
    public static boolean isNull(String string) {
        return string == null;
    }

    /**
     * 检测字符串结束
     *
     * @param string          原始字符串
     * @param targetSufixName 指定的后缀名
     * @return 结尾是否匹配指定后缀名
     */
    public static boolean endsWith(String string, String targetSufixName) {
        return !isEmpty(string) && !isEmpty(targetSufixName) && string.endsWith(targetSufixName);
    }

    /**
     * An empty point falls back to NUMBER_PATTERN, which groups by three with two decimals, so
     * 1234567L gives "1,234,567.00". Whole-number types and BigInteger under 64 bits are formatted
     * via longValue, larger BigInteger and BigDecimal without narrowing, and other Numbers such as
     * Double via doubleValue.
     */
    public static String formatNumber(Object number, String point) {
        if (StringUtils.isEmpty(point)) {
            point = NUMBER_PATTERN;
        }

        if (number instanceof Long || number instanceof Integer || number instanceof Short
                || number instanceof Byte || number instanceof AtomicInteger || number instanceof AtomicLong
                || (number instanceof BigInteger && ((BigInteger) number).bitLength() < 64)) {
            DecimalFormat df = new DecimalFormat(point);
            return df.format(((Number) number).longValue());
        }


        if (number instanceof BigDecimal) {
            DecimalFormat df = new DecimalFormat(point);
            return df.format(((BigDecimal) number));
        }
        if (number instanceof BigInteger) {
            DecimalFormat df = new DecimalFormat(point);
            return df.format(((BigInteger) number));
        }

        if (number instanceof Number) {
            DecimalFormat df = new DecimalFormat(point);
            return df.format(((Number) number).doubleValue());
        }

        // Strings are parsed with parseDouble, so malformed text formats as zero in the given
        // pattern.
        if (number instanceof String) {
            DecimalFormat df = new DecimalFormat(point);
            return df.format(StringUtils.parseDouble(((String) number)));
        }

        // null and any other type give the literal "0.00", whatever pattern was passed.
        return "0.00";
    }

    public static void copyToClipboard(Context context, CharSequence text) {
        // The text is stored as a plain-text clip with a null label.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(null, text);
        clipboard.setPrimaryClip(clipData);
    }

    public static String getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        // getPrimaryClip returns null when the clipboard is empty; that gives empty text.
        if (clipData == null) {
            return "";
        }
        // Only the first item is read; coerceToText also turns non-text items such as URIs or
        // intents into text.
        ClipData.Item item = clipData.getItemAt(0);
        CharSequence charSequence = item.coerceToText(context);
        return charSequence.toString();
    }

}
