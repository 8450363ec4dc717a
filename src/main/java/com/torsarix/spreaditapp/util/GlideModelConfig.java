/*
 * Glide module that works out cache sizes when it is built: an eighth of the runtime's maximum
 * heap for memory, and a fixed size for disk.
 */
package com.torsarix.spreaditapp.util;

import android.content.Context;

public class GlideModelConfig implements com.bumptech.glide.module.GlideModule {
    int memoryCacheSize;
    /**
     * 1024 * 1024 * 100 = 104,857,600 bytes, i.e. 100 MiB.
     */
    int diskCacheSize = 1024 * 1024 * 100;

    public GlideModelConfig() {
        //Calculate an appropriate size for memory cache
        memoryCacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
    }

    @Override
    public void registerComponents(Context context, com.bumptech.glide.Glide glide) {
    }

    @Override
    public void applyOptions(Context context, com.bumptech.glide.GlideBuilder builder) {

    }
}
