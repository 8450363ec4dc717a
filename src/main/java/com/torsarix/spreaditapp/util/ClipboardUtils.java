/*
 * Wraps the system clipboard service: it copies plain text with a confirmation toast and reads
 * back the first clip item as text.
 */
package com.torsarix.spreaditapp.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.torsarix.spreaditapp.R;

public class ClipboardUtils {

	public static void copyToClipboard(Context context,
									   @NonNull String text) {
		// A null label is passed, so the clip carries only the text, and it replaces whatever the
		// clipboard held.
		getClipboardManager(context).setPrimaryClip(ClipData.newPlainText(null,
				text));
		ToastManager.getInstance().showToastById(context,
				R.string.text_copy);
	}

	public static ClipboardManager getClipboardManager(
			Context context) {
		return (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public static String getClipboardText(Context context) {
		// Returns an empty string when the clipboard is empty, because getPrimaryClip then returns null.
		ClipData clip = getClipboardManager(context).getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return "";
		}
		// coerceToText also turns URI or intent items into text, so a string comes back whatever
		// kind the first item is.
		return clip.getItemAt(0).coerceToText(context).toString();
	}

}
