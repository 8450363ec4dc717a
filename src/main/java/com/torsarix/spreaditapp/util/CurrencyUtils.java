/*
 * Maps an area code to a currency label: the Singapore and Thailand area codes select their own
 * currency strings, and every other code, including null, falls back to the HKD string.
 */
package com.torsarix.spreaditapp.util;

import android.content.Context;

import com.torsarix.spreaditapp.R;

public class CurrencyUtils {

    /**
     * Reads the stored AREA_CODE preference, not the saved CURRENCY value, so it follows the area
     * code even if saveCurrency was never called.
     */
    public static String getCurrencyName(Context context) {
        String areaCode = PreferenceStore.getInstance().getValue(context.getApplicationContext(),
                "AREA_CODE", String.class);
        if (areaCode != null && areaCode.equals(context.getString(R.string.android_area_code_Singapore))) {
            return context.getString(R.string.android_sgd);
        } else if (areaCode != null && areaCode.equals(context.getString(R.string.android_area_code_Thailand))) {
            return context.getString(R.string.android_tl);
        } else {
            return context.getString(R.string.android_hkd);
        }


    }

    /**
     * Stores the label from the same mapping under the CURRENCY key.
     */
    public static void saveCurrency(Context context, String areaCode) {
        if (areaCode != null && areaCode.equals(context.getString(R.string.android_area_code_Singapore))) {
            PreferenceStore.getInstance().putValue(context.getApplicationContext(), "CURRENCY", context.getString(R.string.android_sgd));
        } else if (areaCode != null && areaCode.equals(context.getString(R.string.android_area_code_Thailand))) {
            PreferenceStore.getInstance().putValue(context.getApplicationContext(), "CURRENCY", context.getString(R.string.android_tl));
        } else {
            PreferenceStore.getInstance().putValue(context.getApplicationContext(), "CURRENCY", context.getString(R.string.android_hkd));
        }
    }
}
