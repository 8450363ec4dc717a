/*
 * Formats doubles with DecimalFormat patterns: grouped integers, two-decimal amounts with an
 * optional literal prefix, and an HTML font span.
 */
package com.torsarix.spreaditapp.util;

import android.text.Html;
import android.text.Spanned;

import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 數字格式工具
 */
public class NumberFormatUtils {
    private static final String INTEGER_PATTERN = ",##0";
    private static final String DECIMAL_PATTERN = ",##0.00";
    private static final String HKD_PATTERN = "HK$,##0.00";

    /**
     * 取得小數點後兩位數字串
     *
     * @param source double
     * @return String
     */
    public static String formatDecimal(double source) {
        // Sets the process-wide default locale to US so the separators are ',' and '.'; for
        // example, 1234.5 gives "1,234.50". The change persists for later locale-dependent code.
        Locale.setDefault(Locale.US);
        return new DecimalFormat(DECIMAL_PATTERN).format(source);
    }

    /**
     * 取得HKD字首小數點有兩位數的字串
     *
     * @param source double
     * @return String
     */
    public static String formatHkd(double source) {
        Locale.setDefault(Locale.US);
        return new DecimalFormat(HKD_PATTERN).format(source);
    }

    public static String formatInteger(double source) {
        Locale.setDefault(Locale.US);
        // DecimalFormat rounds half-even by default, so 1234.56 gives "1,235".
        return new DecimalFormat(INTEGER_PATTERN).format(source);
    }

    public static String formatWithPrefix(String prefix, double source) {
        Locale.setDefault(Locale.US);
        // The prefix becomes part of the pattern, so characters DecimalFormat treats as special,
        // such as '0', '#' or '%', change the output.
        return new DecimalFormat(prefix + DECIMAL_PATTERN).format(source);
    }

    public static Spanned formatColoredHtml(double source, String color) {
        // Does not set the default locale, so the separators follow whatever default is current.
        return Html.fromHtml("<font color='" + color + "'>" +
                new DecimalFormat(DECIMAL_PATTERN).format(source) + "</font>");
    }
}
