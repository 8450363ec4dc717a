/*
 * Prefixes a request path with a base URL chosen from the stored area code. The Thailand resource
 * value selects the Thailand host, and any other value, null included, selects the default host.
 */
package com.torsarix.spreaditapp.util;

import android.content.Context;

import com.torsarix.spreaditapp.R;

public class UrlBuilder {
    public static String buildUrl(Context context, String path) {
        String areaCode = PreferenceStore.getInstance().getValue(context, "AREA_CODE", String.class);
        String baseUrl = "https://service.example";

        if (context.getString(R.string.android_area_code_Thailand).equals(areaCode)) {
            baseUrl = "https://th.service.example";
        }
        // path is appended as is, so it needs its own leading slash.
        return baseUrl + path;
    }
}
