/*
 * Helpers that read, set, style and wrap the text of a TextView or EditText. Most styling methods
 * wrap the given text in a SpannableString with one span over start to end and pass it to
 * setTextOrEmpty, which goes through setTextOrDefault, so empty text becomes "" and an EditText's
 * cursor moves to the end. The two wrap methods measure with the view's own Paint and return a
 * string with explicit line breaks instead of changing the view. Two private InputFilter classes
 * check each edit against a regex and reject it by returning an empty string.
 */
package com.torsarix.spreaditapp.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import com.torsarix.spreaditapp.util.popup.HtmlImageGetter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewUtils {

    public static void setTextOrDefault(TextView textView, CharSequence text, String defaultt) {
        if (textView == null) {
            return;
        }
        // A null default counts as "", so the view never receives null.
        if (defaultt == null) {
            defaultt = "";
        }
        // Null or zero-length text is replaced by the default; whitespace-only text is kept as it
        // is.
        text = TextUtils.isEmpty(text) ? defaultt : text;
        textView.setText(text);
        // The cursor is placed at the end of the new text, measured after setText.
        if (textView instanceof EditText) {
            ((EditText) textView).setSelection(getTextLength(textView));
        }

    }

    public static int getDesiredTextWidth(TextView textView) {
        String text = getTextString(textView);
        // Width in pixels of the whole text on one line with the view's current paint, ignoring
        // padding and wrapping.
        return (int) Layout.getDesiredWidth(text, 0, text.length(), textView.getPaint());
    }

    public static String getHintText(TextView textView) {
        return textView.getHint().toString();
    }

    public static int getTextLength(TextView textView) {
        return getTextString(textView).length();
    }

    public static String getTextString(TextView textView) {
        return textView.getText().toString();
    }

    public static int getTrimmedLength(TextView textView) {
        // Characters at or below a space at either end are not counted, and no trimmed copy is
        // built.
        return TextUtils.getTrimmedLength(getTextString(textView));
    }

    public static String getTrimmedText(TextView textView) {
        return getTextString(textView).trim();
    }

    public static boolean isTextEmpty(TextView textView) {
        // Whitespace-only text counts as empty because the text is trimmed first.
        return TextUtils.isEmpty(getTrimmedText(textView));
    }

    public static void setTextOrEmpty(TextView textView, CharSequence text) {
        setTextOrDefault(textView, text, "");
    }

    public static void setHtmlWithImages(TextView textView, String html) {
        HtmlImageGetter htmlImageGetter= new HtmlImageGetter(textView,true);
        // Image tags are resolved through HtmlImageGetter; no custom tag handler is passed.
        Spanned spanned = Html.fromHtml(html, htmlImageGetter,null );
        textView.setText(spanned);
    }

    public static void setUnderlineSpan(TextView textView,CharSequence text,int start,int end){
        SpannableString ss = new SpannableString(text);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at start joins the span and text inserted
        // at end stays outside it; start and end must lie within text or setSpan throws
        // IndexOutOfBoundsException.
        ss.setSpan(underlineSpan,start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setTextOrEmpty(textView,ss);
    }

    public static void setHtmlText(TextView html,String value){
        final Spanned spanned = Html.fromHtml(value);
        html.setText(spanned);
    }

    public static void setFakeBold(TextView textView,boolean isBold){
        // Fake bold is drawn by the paint itself, so it works with typefaces that have no bold
        // face.
        textView.getPaint().setFakeBoldText(isBold);
    }

    public static void appendLineBreakText(TextView textView,CharSequence text){
        String replacedText = "\r\n";
        // Empty text appends nothing, not even the line break; otherwise a CRLF is prefixed so the
        // text begins on a new line.
        if(!TextUtils.isEmpty(text)){
            text = replacedText + text;
            appendText(textView, text);
        }
    }

    public static void setSubscriptSpan(TextView textView,CharSequence text,int start,int end){
        SpannableString ss = new SpannableString(text);
        SubscriptSpan subscriptSpan = new SubscriptSpan();
        // Only the baseline is lowered; the text size stays the same.
        ss.setSpan(subscriptSpan,start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setTextOrEmpty(textView,ss);
    }

    /**
     * 设置上标
     * @param textView
     * @param text
     * @param start
     * @param end
     */
    public static void setSuperscriptSpan(TextView textView,CharSequence text,int start,int end){
        SpannableString ss = new SpannableString(text);
        SuperscriptSpan superscriptSpan = new SuperscriptSpan();
        // Only the baseline is raised; the text size stays the same.
        ss.setSpan(superscriptSpan,start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setTextOrEmpty(textView,ss);
    }

    public static void appendText(TextView textView,CharSequence text){
        if(!TextUtils.isEmpty(text)){
            textView.append(text);
        }
    }

    /**
     * Replaces every existing filter on the view with a single NameInputFilter, which keeps the
     * text within max characters as well as within its regex. min is stored there only.
     */
    public static void setInputLengthFilter(TextView text,int min,int max){
        if(text != null){
            text.setFilters(new InputFilter[] { new NameInputFilter(min,max)});
        }
    }

    /**
     * Every non-null drawable gets its bounds set to its minimum size, because
     * setCompoundDrawables does not size drawables itself.
     */
    public static void setCompoundDrawablesWithBounds(TextView textView, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (left != null) {
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
        }
        if (top != null) {
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
        }
        if (right != null) {
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        }
        if (bottom != null) {
            bottom.setBounds(0, 0, bottom.getMinimumWidth(), bottom.getMinimumHeight());
        }
        textView.setCompoundDrawables(left,top,right,bottom);
    }

    /**
     * 设置文字前景样式
     * @param textView
     * @param text
     * @param color
     * @param start
     * @param end
     */
    public static void setForegroundColorSpan(TextView textView, CharSequence text, @ColorInt int color, int start, int end){
        SpannableString ss = new SpannableString(text);
        // color is an ARGB value, not a resource id.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        ss.setSpan(colorSpan,start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setTextOrEmpty(textView,ss);
    }

    public static void setImageSpan(TextView textView,CharSequence text,int start,int end,@DrawableRes int drawable) {
        SpannableString ss = new SpannableString(text);
        Drawable dr = textView.getContext().getResources().getDrawable(drawable);
        // ImageSpan draws inside the drawable's bounds, so they are set to the intrinsic size
        // before the span is made.
        dr.setBounds(0, 0, dr.getIntrinsicWidth(), dr.getIntrinsicHeight());
        ImageSpan span = new ImageSpan(dr);
        ss.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setTextOrEmpty(textView,ss);
    }

    public static void setItalicSpan(TextView textView,CharSequence text,int start,int end){
        SpannableString ss = new SpannableString(text);
        // Typeface.BOLD_ITALIC makes the range both bold and italic.
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
        ss.setSpan(styleSpan,start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setTextOrEmpty(textView,ss);
    }


    public static void setCompoundDrawableSize(TextView view,int width,int height){
        // A zero width or height leaves the drawables untouched; otherwise each current compound
        // drawable, indexed left, top, right, bottom, is resized and set again so the view lays
        // them out anew.
        if (view != null
                && width != 0 && height != 0) {
            Drawable[] drawables = view.getCompoundDrawables();
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.setBounds(0, 0, width, height);
                }
            }
            view.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    /**
     * Depends on a laid-out view, since getWidth is 0 before layout. The indent is a run of spaces
     * at least as wide as firstLineIndikator and starts each wrapped continuation line; it stays
     * empty when the indicator is empty or not narrower than the text area.
     */
    public static String wrapTextToWidth(TextView tv, String firstLineIndikator) {
        String text = tv.getText().toString();
        Paint textPaint = tv.getPaint();
        String indent = "";
        float indentSize = 0f;
        float wantedTextLength = tv.getWidth()-tv.getPaddingLeft()-tv.getPaddingRight();

        if(!TextUtils.isEmpty(firstLineIndikator) && textPaint.measureText(firstLineIndikator) < wantedTextLength){
            while (textPaint.measureText(indent) < textPaint.measureText(firstLineIndikator)) {
                indent += " ";
            }

            indentSize = textPaint.measureText(indent);
        }
        // Carriage returns are removed first; split drops trailing empty strings, so a trailing
        // newline is restored only by the check at the end.
        String[] originalLines = text.replaceAll("\r","").split("\n");
        StringBuilder wrappedText = new StringBuilder();
        for (String originalLine : originalLines) {
            float lineWidth = textPaint.measureText(originalLine);
            if (lineWidth <= wantedTextLength) {
                // We don't have to wrap this line
                wrappedText.append(originalLine);
            }
            else {
                // Characters are added one at a time until the next would pass the width. Example:
                // width 100, every character 30 wide, line "abcd": a, b and c reach 90, d would
                // reach 120, so a break is written, d is retried, the indent goes first and d
                // follows, giving "abc", a break, then indent plus "d".
                float currentLineWidth = 0;
                boolean lineHasLetter = false;
                for (int i = 0; i != originalLine.length(); i++) {
                    char letter = originalLine.charAt(i);
                    // The first character of an original line never gets the indent, only
                    // characters that start a wrapped line.
                    if(currentLineWidth < 0.1f && i != 0){
                        wrappedText.append(indent);
                        currentLineWidth += indentSize;
                    }
                    currentLineWidth += textPaint.measureText(String.valueOf(letter));
                    if (currentLineWidth <= wantedTextLength || !lineHasLetter) {
                        // This charakter is within the allowed space
                        wrappedText.append(letter);
                        lineHasLetter = true;
                    }
                    else {
                        // We have to wrap
                        wrappedText.append("\n");
                        currentLineWidth = 0;
                        lineHasLetter = false;
                        // Re-processes the character that overflowed so it begins the next line.
                        // A character too wide even for an empty line is kept there on its own.
                        i--;
                    }
                }
            }
            // Each original line ends with a break here; the last one is removed below unless the
            // text itself ended with a newline.
            wrappedText.append("\n");
        }
        if(!text.endsWith("\n")){
            wrappedText.deleteCharAt(wrappedText.length()-1);
        }
        return wrappedText.toString();
    }

    public static void setCompoundDrawablesWithSize(TextView textView,Drawable left, Drawable top, Drawable right, Drawable bottom,int width,int height){
        // Only left is resized and it has to be non-null; the other drawables keep whatever bounds
        // they already have.
        left.setBounds(0, 0, width, height);
        textView.setCompoundDrawables(left, top, right, bottom);
    }

    public static String copyTextToClipboard(TextView tv) {
        Context context = tv.getContext();
        ClipboardManager manager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The trimmed text is stored as a plain-text clip with no label.
        ClipData clipData = ClipData.newPlainText(null, getTrimmedText(tv));
        manager.setPrimaryClip(clipData);

        // The clip is read back and its first item coerced to text, so the return value is what
        // the clipboard holds after the copy.
        ClipData cd = manager.getPrimaryClip();
        ClipData.Item item = cd.getItemAt(0);

        return item.coerceToText(context).toString();
    }

    public static void setInputFilters(TextView textView,InputFilter[] inputFilters){
        // Replaces all current filters; a null view or array leaves them as they are.
        if(textView != null && inputFilters != null){
            textView.setFilters(inputFilters);
        }
    }

    public static void setBackgroundColorSpan(TextView textView, CharSequence text, @ColorInt int color, int start, int end){
        SpannableString ss = new SpannableString(text);
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(color);
        ss.setSpan(backgroundColorSpan,start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setTextOrEmpty(textView,ss);
    }

    public static void setStrikethroughSpan(TextView textView,CharSequence text,int start,int end){
        SpannableString ss = new SpannableString(text);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        ss.setSpan(strikethroughSpan,start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setTextOrEmpty(textView,ss);
    }

    public static void setClickableSpan(TextView textView,CharSequence text,int start,int end,final View.OnClickListener clickListener){
        SpannableString ss = new SpannableString(text);
        // Taps are forwarded to clickListener when it is non-null; updateDrawState keeps the link
        // color set by the superclass but turns the underline off.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if(clickListener != null){
                    clickListener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan,start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //加上这个才有点击效果
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        //设置点击时的高亮颜色
        textView.setHighlightColor(Color.parseColor("#36969696"));
        setTextOrEmpty(textView,ss);
    }

    public static void setUrlSpan(TextView textView,CharSequence text,int start,int end,String url){
        SpannableString ss = new SpannableString(text);
        // When tapped, URLSpan opens url through a view intent; LinkMovementMethod is what routes
        // taps to the span.
        URLSpan urlLink = new URLSpan(url);
        ss.setSpan(urlLink,start,end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        //设置点击时的高亮颜色
        textView.setHighlightColor(Color.parseColor("#36969696"));
        setTextOrEmpty(textView,ss);
    }

    /**
     * 设置递变的字体大小
     * @param textView
     * @param text
     * @param percent
     */
    public static void setGradientTextSize(TextView textView,CharSequence text,float percent) {
        SpannableString span = new SpannableString(text);
        // Sizes grow toward the middle character and mirror outward, while index 0 keeps normal
        // size. Example: length 5, percent 0.1 gives middle 2 and total 1.2; index 2 gets 1.2,
        // then indexes 1 and 3 get 1.1. Text shorter than 2 gets no spans.
        int middle = text.length() / 2;
        // 百分比的常量
        float total = middle * percent+1;
        for (int i = middle;i > 0;i--){
            float currentPercent = total - (middle - i) * percent;
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(currentPercent);
            span.setSpan(relativeSizeSpan, i, i+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if(middle != i){
                int endPosition = middle*2-i;
                span.setSpan(new RelativeSizeSpan(currentPercent), endPosition, endPosition+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        setTextOrEmpty(textView,span);
    }

    public static String wrapTextToMeasuredWidth(TextView tv, String firstLineIndikator) {
        String text = tv.getText().toString();
        Paint textPaint = tv.getPaint();
        String indent = "";
        float indentSize = 0f;
        
       		// 获取TextView的宽度
        int measuredWidthPixels = tv.getMeasuredWidth();

        if (measuredWidthPixels != 0) {
            int leftPadding = tv.getPaddingLeft();
            int rightPadding = tv.getPaddingRight();
            // 减去左右两边的padding
            float wantedTextLength = measuredWidthPixels - leftPadding
                    - rightPadding;
            if (!TextUtils.isEmpty(firstLineIndikator) && textPaint.measureText(firstLineIndikator) < wantedTextLength) {
                while (textPaint.measureText(indent) < textPaint
                        .measureText(firstLineIndikator)) {
                    indent += " ";
                }

                indentSize = textPaint.measureText(indent);
            }
            String[] originalLines = text.replaceAll("\r", "").split("\n");
            StringBuilder wrappedText = new StringBuilder();
            for (String originalLine : originalLines) {
                float lineWidth = textPaint.measureText(originalLine);
                if (lineWidth <= wantedTextLength) {
                    // We don't have to wrap this line
                    wrappedText.append(originalLine + "\n");
                } else {
                    float currentLineWidth = 0;
                    boolean lineHasLetter = false;
                    for (int i = 0; i != originalLine.length(); i++) {
                        char letter = originalLine.charAt(i);
                        if (currentLineWidth < 0.1f && i != 0) {
                            wrappedText.append(indent);
                            currentLineWidth += indentSize;
                        }
                        currentLineWidth += textPaint.measureText(String
                                .valueOf(letter));
                        // The test here is strict, so a character that ends exactly at the width
                        // already moves to the next line.
                        if (currentLineWidth < wantedTextLength || !lineHasLetter) {
                            // This charakter is within the allowed space
                            wrappedText.append(letter);
                            lineHasLetter = true;
                        } else {
                            // We have to wrap
                            wrappedText.append("\n");
                            currentLineWidth = 0;
                            lineHasLetter = false;
                            i--;
                        }
                    }
                    wrappedText.append("\n");
                }
            }
            if (!text.endsWith("\n")) {
                wrappedText.deleteCharAt(wrappedText.length() - 1);
            }

		Log.e("haha", wrappedText.toString());

            return wrappedText.toString();

        }
        return text;

    }

    /**
     * Accepts an edit only if source followed by dest matches either up to 3 CJK ideographs or up
     * to 18 ASCII letters or digits, and is at most maxLength long. Returning "" rejects the edit,
     * and null keeps it. minLength is not consulted.
     */
    private static class NameInputFilter implements InputFilter{

        /**
         * Matches either 0 to 3 characters in the CJK range or 0 to 18 ASCII letters and digits,
         * so any mix of the two kinds fails.
         */
        private String lengthRegex = "(^[\\u4e00-\\u9fa5]{0,3}$)|(^[A-Za-z0-9]{0,18}$)";
        Pattern   lengthPattern = Pattern.compile(lengthRegex);
        Matcher matcher;

        private int minLength;
        private int maxLength;
        private boolean unusedFlag;
        private int reservedCount;

        private NameInputFilter(int minLength,int maxLength){
            this.minLength = minLength;
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceText = source.toString();
            final String destText = dest.toString();
            String resultText = sourceText+destText;
            matcher = lengthPattern.matcher(resultText);
            // Example with maxLength 10: typing "d" into "abc" checks "dabc", which matches the
            // ASCII branch with length 4, so null keeps the edit; typing one CJK character into
            // "abc" matches neither branch and is rejected.
            return matcher.find() && resultText.length() <= maxLength ? null : "";
        }
    }

    private static class NoChineseFilter implements InputFilter{
        private String  noChineseRegex = "^[^\\u4e00-\\u9fa5]*$";
        Pattern   noChinesePattern = Pattern.compile(noChineseRegex);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String sourceText = source.toString();
            final String destText = dest.toString();
            String resultText = sourceText+destText;
            // Passes only when source plus dest has no character in the CJK range; a single such
            // character rejects the whole edit.
            return noChinesePattern.matcher(resultText).find() ? null:"";
        }
    }
}
