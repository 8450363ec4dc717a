/*
 * Rewraps a text view's content by inserting explicit line breaks measured with the view's Paint,
 * so that rows split out of an overlong paragraph start with spaces as wide as a list marker such
 * as a leading digit and dot. The overridden setText passes incoming text to the String overload
 * of autoSplitText. When the view has no width yet, it shows the raw text and redoes the wrap
 * once, on the next global layout. Otherwise it wraps at once. The text is kept in the contents
 * field between these steps.
 */
package com.torsarix.spreaditapp.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * Description: 自动换行 单独TextView
 */
public class AutoSplitTextView extends TextView {

    /**
     * Last text handed to setText, later replaced by its wrapped form; the deferred layout
     * listener reads this field, not a local copy.
     */
    private String contents;
    private boolean mEnabled = true;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    /**
     * Wraps tv's current text to tv's width and returns it unchanged when tv has no width yet.
     * Unlike the String overload, it still wraps when LineStart is empty, just without an indent.
     */
    public String autoSplitText(TextView tv, String LineStart) {
        final String rawText = tv.getText().toString();//原始文本
        final Paint tvPaint = tv.getPaint();
        final int paddingLeft = tv.getPaddingLeft();//paddingLeft 获取组件到文本的左距离
        final int paddingRight = tv.getPaddingRight();//paddingRight 获取文本到组件的右距离
        final int tvWidth = tv.getWidth();
        if (tvWidth == 0) {
            return rawText;
        }
        String indent = ""; // 每行数字对齐
        float tvWidthFloat = tvWidth - paddingLeft - paddingRight;//一行的宽度
        if (!TextUtils.isEmpty(LineStart)) {
            float lineStartWidth = tvPaint.measureText(LineStart);//该line开头的宽度
            if (lineStartWidth < tvWidthFloat) {
                // Pads with spaces until they are at least as wide as the marker; e.g. an 18 px
                // marker and a 5 px space give four spaces (20 px). This is skipped when the
                // marker is as wide as the row, since it would leave no room.
                while (tvPaint.measureText(indent) < lineStartWidth) {
                    indent += " ";
                }
            }
        }
        // Paragraphs are split on \n after dropping \r; String.split discards trailing empty
        // strings, so "a\n\n" yields a single paragraph.
        final String[] lines = rawText.replaceAll("\r", "").split("\n");
        final StringBuilder sbNewText = new StringBuilder();
        for (final String line : lines) {
            float lineWidth = tvPaint.measureText(line);

            // A paragraph that fits is copied whole; only wider ones are walked character by
            // character.
            if (lineWidth <= tvWidthFloat) {
                sbNewText.append(line + "\n");
            } else {
                float startDraw = 0;
                int pos;
                for (pos = 0; pos != line.length(); pos++) {
                    final char character = line.charAt(pos);
                    // startDraw near zero marks the start of a continuation row; pos 0 is the
                    // paragraph's first row, which gets no indent.
                    if (startDraw < 0.1F && pos != 0) {
                        sbNewText.append(indent);//如果到了首行且不是第一行，则需要补位
                        startDraw += tvPaint.measureText(indent);//补位后首行长度也要计算在内，否则会影响文本量，多出一个字
                    }
                    // 计算每一个字符的宽度
                    startDraw += tvPaint.measureText(String.valueOf(character));
                    if (startDraw < tvWidthFloat) {//判断是否达到了tv控件最右侧
                        sbNewText.append(character);
                    } else {//行尾追加\n
                        startDraw = 0;
                        /**
                         * 注意
                         *
                         * 行尾追加\n的同时，pos这个位置的字符还没有加上去
                         * 所以需要在\n后面另起一行，并且pos需要减1，通过
                         * 索引的方式在新的一行加上这个字符，否则最后的组合字符串会比原来的要少一个字符
                         */
                        sbNewText.append("\n");
                        // Revisits the character that overflowed, so it opens the next row after
                        // the indent instead of being dropped.
                        pos--;
                    }
                }
                sbNewText.append("\n");
            }
        }

        // Each paragraph got a trailing \n, and the last one is removed unless the source ended
        // with a newline. For empty text, one empty paragraph becomes "\n" and is trimmed back to
        // "".
        if (!rawText.endsWith("\n")) {//因为每一段后面都添加\n了，所以最后要去掉一个
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }
        // Logs each wrapped result at error level under the tag "haha".
        Log.e("haha", sbNewText.toString());
        return sbNewText.toString();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAutoSplitEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public void setText(final CharSequence orgText, final BufferType type) {
        // Null becomes empty, so contents is never null when the listener or autoSplitText reads
        // it.
        contents = orgText == null ? "" : orgText.toString();
        if (TextUtils.isEmpty(contents)) {
            contents = "";
        }
        // Before the first layout no width is known, so the raw text is shown now and wrapped in a
        // one-shot layout listener.
        if (getWidth() == 0) {
            super.setText(contents, type);
            final ViewTreeObserver vt = getViewTreeObserver();
            vt.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing itself first makes the wrap run once per setText call rather than
                    // on every later layout pass.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    String line_start = "";
                    // A marker is taken only when the text has more than 5 characters and opens
                    // with a digit, a dot and a space, with no newline in the next two characters;
                    // e.g. "1. Foo" gives "1. ". Without a marker, the String overload returns the
                    // text unwrapped.
                    if (contents.length() > 5 && contents.substring(0, 5).matches("^\\d\\. .*$")) {
                        line_start = contents.substring(0, 3);
                    }

                    contents = autoSplitText(contents, line_start);
                    if (TextUtils.isEmpty(contents)) {
                        contents = "";
                    }
                    // Calls TextView's setText directly, so the wrapped text is not sent through
                    // this override again.
                    AutoSplitTextView.super.setText(contents, type);
                }
            });
        } else {
            // With a known width, the marker is fixed to "1." whatever the text begins with, so
            // continuation rows are indented by that width.
            contents = autoSplitText(contents, "1.");
            if (TextUtils.isEmpty(contents)) {
                contents = "";
            }
            super.setText(contents, type);
        }
    }

    public AutoSplitTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Wraps like the TextView overload, but on this view. An empty lineStart returns the text
     * untouched, and no width returns "" instead of the raw text. A paragraph's leading spaces are
     * also repeated on each of its continuation rows.
     */
    public String autoSplitText(String text, String lineStart) {
        String rawText = text;//原始文本

        if (TextUtils.isEmpty(lineStart)) {
            return rawText;
        }
        final Paint tvPaint = getPaint();
        final int paddingLeft = getPaddingLeft();//paddingLeft 获取组件到文本的左距离
        final int paddingRight = getPaddingRight();//paddingRight 获取文本到组件的右距离
        final int tvWidth = getWidth();
        if (tvWidth == 0) {
            return "";
        }
        float tvWidthFloat = tvWidth - paddingLeft - paddingRight;//一行的宽度
        String indent = ""; // 每行数字对齐
        if (!TextUtils.isEmpty(lineStart)) {
            float lineStartWidth = tvPaint.measureText(lineStart);//该line开头的宽度
            if (lineStartWidth < tvWidthFloat) {
                while (tvPaint.measureText(indent) < lineStartWidth) {
                    indent += " ";
                }
            }
        }
        // \r\n is folded to \n first, then any remaining \r characters are removed.
        rawText = rawText.replaceAll("\r\n", "\n");
        rawText = rawText.replaceAll("\r", "");
        final String[] lines = rawText.split("\n");
        final StringBuilder sbNewText = new StringBuilder();
        for (final String line : lines) {
            float lineWidth = tvPaint.measureText(line);
            String prefixStr = "";
            // prefixStr copies the paragraph's leading spaces; e.g. "  abc" gives two, so its
            // wrapped rows line up under the first non-space character.
            if (line.startsWith(" ")) {
                for (int j = 0; j < line.length(); j++) {
                    final char character = line.charAt(j);
                    if (character != ' ') {
                        break;
                    }
                    prefixStr += " ";
                }
            }


            if (lineWidth <= tvWidthFloat) {
                sbNewText.append(line + "\n");
            } else {
                float startDraw = 0;
                boolean rowEmpty = true;
                int pos;
                for (pos = 0; pos != line.length(); pos++) {
                    final char character = line.charAt(pos);
                    if (startDraw < 0.1F && pos != 0) {
                        sbNewText.append(indent);//如果到了首行且不是第一行，则需要补位
                        sbNewText.append(prefixStr);
                        startDraw += tvPaint.measureText(indent) + tvPaint.measureText(prefixStr);//补位后首行长度也要计算在内，否则会影响文本量，多出一个字
                    }
                    // 计算每一个字符的宽度
                    startDraw += tvPaint.measureText(String.valueOf(character));
                    // rowEmpty lets each row take at least one character even when that character
                    // overflows, so a glyph wider than the row still moves pos forward.
                    if (startDraw < tvWidthFloat || rowEmpty) {//判断是否达到了tv控件最右侧
                        sbNewText.append(character);
                        rowEmpty = false;
                    } else {//行尾追加\n
                        startDraw = 0;
                        rowEmpty = true;
                        /**
                         * 注意
                         *
                         * 行尾追加\n的同时，pos这个位置的字符还没有加上去
                         * 所以需要在\n后面另起一行，并且pos需要减1，通过
                         * 索引的方式在新的一行加上这个字符，否则最后的组合字符串会比原来的要少一个字符
                         */
                        sbNewText.append("\n");
                        pos--;
                    }
                }
                sbNewText.append("\n");
            }
        }

        // Tests the original text, so a source ending in \r\n also keeps its final newline.
        if (!text.endsWith("\n")) {//因为每一段后面都添加\n了，所以最后要去掉一个
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        Log.e("haha", sbNewText.toString());
        return sbNewText.toString();
    }
}
