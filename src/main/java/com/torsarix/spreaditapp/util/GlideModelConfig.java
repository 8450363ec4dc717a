package com.torsarix.spreaditapp.util;

import android.content.Context;

public class GlideModelConfig implements com.bumptech.glide.t.a_2 {
    int memoryCacheSize;
    int diskCacheSize = 1024 * 1024 * 100;

    public GlideModelConfig() {
        //Calculate an appropriate size for memory cache
        memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
    }

    @Override
    public void a(Context context, com.bumptech.glide.l builder) {
    }

    @Override
    public void a(Context context, com.bumptech.glide.m registry) {

    }
}
