/*
 * Builds a two-part label in a TextView. Leading text and link text are loaded from resources and
 * joined with a space. The link part is underlined, colored and made clickable, and the listener
 * is called when it is tapped. The leading part gets its own color.
 */
package com.torsarix.spreaditapp.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class LinkTextHelper {

    /**
     * stringIds must hold four resource ids, in order: leading string, link string, link color,
     * leading-text color. With fewer than four, the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void applyClickableLink(Context context, TextView textView, LinkClickListener listener, int... stringIds){
        String agreeText = context.getResources().getString(stringIds[0]);
        String linkText = context.getResources().getString(stringIds[1]);
        String fullText = agreeText + " " + linkText;
        SpannableString spannableString = new SpannableString(fullText);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        spannableString.setSpan(underlineSpan, fullText.indexOf(linkText), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // A null listener leaves the link tappable but doing nothing.
                if (listener != null) {
                    listener.onLinkClicked();
                }
            }
        };
        spannableString.setSpan(clickableSpan, fullText.indexOf(linkText), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(stringIds[2]));
        spannableString.setSpan(foregroundColorSpan, fullText.indexOf(linkText), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(stringIds[3]));
        // Covers only the leading text, so the joining space has neither color span.
        spannableString.setSpan(foregroundColorSpan, 0, agreeText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setText(spannableString);
        // Without LinkMovementMethod, taps on the text never reach the ClickableSpan's onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface LinkClickListener {
        void onLinkClicked();
    }

}
