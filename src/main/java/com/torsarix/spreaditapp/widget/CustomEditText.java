/*
 * Restricts an edit field to letters and one CJK range and caps its length: 12 characters while no
 * Chinese has been seen, 6 once Chinese appears. Each constructor calls init, which installs the
 * type filter ahead of the length filter.
 */
package com.torsarix.spreaditapp.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomEditText extends AppCompatEditText {
    /**
     * Length filter whose limit becomes maxChars once Chinese is found and otherwise stays at
     * fallbackCount. foundChinese is never reset, so the 6 limit holds even after the Chinese is
     * deleted.
     */
    private static class ChineseLengthFilter implements InputFilter {

        private int maxChars;
        private int allowedCount;
        private int fallbackCount;

        // 用来匹配中文
        Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]+");
        Matcher matcher;

        private boolean foundChinese;

        private ChineseLengthFilter(int fallbackCount, int maxChars) {
            this.maxChars = maxChars;
            this.fallbackCount = fallbackCount;
        }


        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // The limit is decided again only until Chinese is found, and only while the existing
            // text is at most maxChars long; other calls reuse allowedCount.
            if (!foundChinese && (dest.length() <= maxChars)) {

                if (dest.length() >= maxChars) {
                    matcher = chinesePattern.matcher(dest.toString());
                } else {
                    // Inserted text is placed before the existing text and cut to maxChars before
                    // the search.
                    String text = source.toString() + dest.toString();
                    if (text.length() >= maxChars) {
                        text = text.substring(0, maxChars);
                    }
                    matcher = chinesePattern.matcher(text);
                }

                foundChinese = matcher.find();
                allowedCount = (foundChinese)
                        ? maxChars
                        : fallbackCount;
            }

            // Under the fallback limit, Chinese input is refused outright; e.g. after seven
            // letters the check above is skipped, so typing a Chinese character inserts nothing.
            if (allowedCount == fallbackCount) {
                matcher = chinesePattern.matcher(source);

                if (matcher.find()) {
                    return "";
                }
            }

            // Room left after the replaced range is freed; e.g. with limit 6, 5 characters and no
            // selection, keep is 1.
            int keep = allowedCount - (dest.length() - (dend - dstart));
            if (keep <= 0) {
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                keep += start;
                // Backs off one character so a surrogate pair is not split; if that leaves
                // nothing, nothing is inserted.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        return "";
                    }
                }
                return source.subSequence(start, keep);
            }
        }
    }

    public CustomEditText(Context context) {
        super(context);
        init();
    }

    /**
     * 过滤器，只允许字母和汉字输入
     */
    InputFilter typeFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Pattern p = Pattern.compile("[a-zA-Z|\u4e00-\u9fa5]+");
            Matcher m = p.matcher(source.toString());
            // The whole inserted chunk must consist of ASCII letters, '|' or characters from the
            // range, or it is dropped. A deletion passes an empty source and gets "", so it still
            // deletes.
            if (!m.matches()) return "";
            return null;
        }
    };

    public void init() {
        setFilters(new InputFilter[]{typeFilter, new ChineseLengthFilter(12, 6)});
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
}
