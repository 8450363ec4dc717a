/*
 * Wraps Glide request builders so screens can show remote URLs or resource ids in an ImageView
 * with preset placeholder, error drawable, scaling, animation and transformation choices. Most
 * methods build one request bound to the lifecycle of the given context, activity or fragment's
 * activity. Three methods first load a Bitmap into a SimpleTarget and resize the ImageView's
 * layout params from the image's aspect ratio; two of these then start a second request that
 * displays the image in the resized view. loadImageWithScaling instead resizes from a request
 * listener.
 */
package com.torsarix.spreaditapp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torsarix.spreaditapp.R;
import com.torsarix.spreaditapp.util.transformation.CircleCropTransformation;
import com.torsarix.spreaditapp.util.transformation.RoundedCornersTransformation;

import java.io.File;

/**
 * Holds no per-call state; the methods differ only in the Glide options they chain, and many share
 * the constant default placeholder.
 */
public class ImageLoader {
    /**默认图片**/
    private static final int defaultPlaceholder = R.mipmap.image_bg_login;

    /**
     * 下载圖檔
     * @param context
     * @param url
     * @param target
     */
    public static void downloadFile(@NonNull Context context, @NonNull String url, @NonNull com.bumptech.glide.request.target.SimpleTarget<File> target) {
        //使用Glide
        Glide.with(context)
                .load(url)
                .downloadOnly(target);
    }

    /**
     * 載入圖檔
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        //使用Glide
        Glide.with(context)
                .load(url)
                .placeholder(defaultPlaceholder)
                .into(imageView);
    }

    /**
     * 載入資源圖檔(無placeholder)
     * @param context
     * @param imageResId int, setting case R.mipmap.xxx
     * @param imageView
     */
    public static void loadResImage(@NonNull Context context, @NonNull int imageResId, @NonNull ImageView imageView) {
        //使用Glide
        Glide.with(context)
                .load(Integer.valueOf(imageResId))
                .into(imageView);
    }

    /**
     * 載入資源圖檔(有placeholder)
     * @param context
     * @param imageResId int, setting case R.mipmap.xxx
     * @param imageView
     */
    public static void loadResImageWithPlaceholder(@NonNull Context context, @NonNull int imageResId, @NonNull ImageView imageView) {
        //使用Glide
        Glide.with(context)
                .load(Integer.valueOf(imageResId))
                .placeholder(defaultPlaceholder)
                .centerCrop()
                .into(imageView);
    }

    /**
     * 載入圖檔 - 可裁切
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImageCropped(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        //使用Glide
        Glide.with(context)
                .load(url)
                .placeholder(defaultPlaceholder)
                .centerCrop()
                .into(imageView);
    }

    /**
     * 載入圖檔 - 可縮放
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImageFit(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        //使用Glide
        Glide.with(context)
                .load(url)
                .placeholder(defaultPlaceholder)
                .fitCenter()
                .into(imageView);
    }

    /**
     * 直接顯示圖檔大小 - 置中
     * @param context
     * @param imageResId
     * @param imageView
     */
    public static void loadResImageFit(@NonNull Context context, @NonNull int imageResId, @NonNull ImageView imageView) {
        //使用Glide
        Glide.with(context)
                .load(Integer.valueOf(imageResId))
                .placeholder(defaultPlaceholder)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * 直接顯示圖檔大小
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImageDirect(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        //使用Glide
        Glide.with(context)
                .load(url)
                .into(imageView);
    }


    /**
     * 指定高度、自動調整寬度
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImageScaledWidth(final Context context, String url, final ImageView imageView) {
        //先获取图像，在由onResourceReady()回呼裡指定圖檔寬度
        Glide.with(context)
            .load(url)
            .asBitmap()
            .error(R.mipmap.img_home_placeholder)
            .placeholder(R.mipmap.img_home_placeholder)
            .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                // Runs once the Bitmap is decoded. A SimpleTarget displays nothing itself, so this
                // callback both sizes the view and sets the bitmap.
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                    //指定高度后，动态获取宽度
                    int bitmapH = resource.getHeight();
                    // The cast requires the ImageView's parent to be a LinearLayout; any other
                    // layout params type throws ClassCastException.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    // Keeps the aspect ratio at the view's measured height: a bitmap 450 wide and
                    // 300 high, in a view measured 200 high, gets width 200/300×450 = 300. An
                    // unmeasured view (height 0) ends up with width 0.
                    lp.width = (int) ((float) imageView.getMeasuredHeight() / bitmapH * resource.getWidth());
                    // setLayoutParams requests a new layout pass with the computed width.
                    imageView.setLayoutParams(lp);
                    imageView.setImageBitmap(resource);
                }
            });

    }

    /**
     * 指定物件"寬or高"直接顯示圖檔+原比例
     * @param context
     * @param imageResId
     * @param imageView
     */
    public static void loadResImageCenter(@NonNull Context context, @NonNull int imageResId, @NonNull ImageView imageView) {
        //使用Glide
        Glide.with(context)
                .load(Integer.valueOf(imageResId))
                .placeholder(defaultPlaceholder)      //替代圖片
                .fitCenter()
                .into(imageView);
    }


    /**
     * 圖檔轉圓形
     * @param activity
     * @param url
     * @param imageView
     */
    public static void loadImageWithRounding(Activity activity, String url, ImageView imageView) {
        //使用Glide
        Glide.with(activity)
                .load(url)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CircleCropTransformation(activity)})
                .placeholder(R.mipmap.ic_round_app)
                .into(imageView);
    }

    /**
     * 圖檔比例縮放顯示
     * @param context
     * @param url
     * @param placeHolder
     * @param imageView
     */
    public static void loadImageWithScaling(Context context, String url, final int placeHolder, final ImageView imageView) {
        //使用Glide
        Glide.with(context)
                .load(url)
                .listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    // Called before Glide puts the drawable into the view; returning false at the
                    // end lets Glide display it as usual.
                    @Override
                    public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        //調整比例
                        if (imageView == null)
                            return false;

                        // FIT_XY stretches the image to the view's bounds, which match the image's
                        // ratio once the width below is set.
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY)
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                        // Requires the view to have been laid out already; with height 0, the
                        // width becomes only the horizontal padding.
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        // Scales the width to the content height and then adds the horizontal
                        // padding back. A view 220 high with 10 padding top and bottom gives 200;
                        // a drawable 100 wide and 50 high then gives ratio 4 and width 400 plus
                        // the left and right padding.
                        int height = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
                        float resourceRatio = (float) height / resource.getIntrinsicHeight();
                        int width = Math.round(resource.getIntrinsicWidth() * resourceRatio) + imageView.getPaddingLeft() + imageView.getPaddingRight();
                        params.width = width;
                        // The existing layout params object is reused and reapplied, so the view
                        // lays out again with the new width.
                        imageView.setLayoutParams(params);


                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide show the error drawable, which here is the
                        // same placeholder.
                        return false;
                    }
                })
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(imageView);
    }

    /**
     * 創建Activity時載入圖檔
     * @param activity
     * @param url
     * @param imageView
     */
    public static void loadImageActivity(@NonNull Activity activity, @NonNull String url, @NonNull ImageView imageView) {
        //使用Glide
        Glide.with(activity)
                .load(url)
                .placeholder(defaultPlaceholder)
                .into(imageView);
    }

    /**
     * 創建Fragment時載入圖檔
     * @param fragment
     * @param url
     * @param imageView
     */
    public static void loadImageFragment(@NonNull Fragment fragment, @NonNull String url, @NonNull ImageView imageView) {
        //使用Glide
        Glide.with(fragment.getActivity())
                .load(url)
                .placeholder(defaultPlaceholder)
                .into(imageView);
    }

    /**
     * 依圖片比例調整高度後，載入圖檔
     * @param context
     * @param url
     * @param placeHolder
     * @param imageView
     */
    public static void loadImageSizedBitmap(final Context context, final String url, int placeHolder, final ImageView imageView) {
        //使用bitmap的目的：取得寬高
        Glide.with(context)
                .load(url)
                .asBitmap()
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    // The target was built with Integer.MIN_VALUE for both sizes, which is Glide's
                    // original-size value, so the bitmap arrives at the source image's pixel
                    // dimensions.
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                        // A null view means no resizing and no display request.
                        if (imageView == null)
                            return;

                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        // Scales the height from the content width. A view 340 wide with 20
                        // padding on each side leaves 300; a bitmap 600 wide and 400 high then
                        // gives ratio 0.5 and height 200, and 200 plus the vertical padding is
                        // applied.
                        int width = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                        float resourceRatio = (float) width / (float) resource.getWidth();
                        int height = Math.round(resource.getHeight() * resourceRatio);
                        // Leaves the layout alone when the view has no width yet or the height
                        // rounds to zero.
                        if (height != 0 && width != 0) {
                            params.height = height + imageView.getPaddingTop() + imageView.getPaddingBottom();
                            imageView.setLayoutParams(params);
                        }

                        // After logging, a second request loads the same URL into the resized
                        // view; dontAnimate makes the image appear without a cross-fade.
                        LogUtils.logDebug("width:=" + width + "height:=" + height);

                        //最終指定圖片
                        Glide.with(context)
                                .load(url)
                                .dontAnimate()
                                .placeholder(placeHolder)
                                .error(placeHolder)
                                .into(imageView);

                    }
                });


    }

    /**
     * 直接顯示圖檔大小
     * @param context
     * @param imageResId
     * @param imageView
     * @param défaultImg
     */
    public static void loadResImageWithError(@NonNull Context context, @NonNull int imageResId, @NonNull ImageView imageView, int défaultImg) {
        //使用Glide
        Glide.with(context)
                .load(Integer.valueOf(imageResId))
                .placeholder(défaultImg)
                .into(imageView);
    }

    /**
     * 創建Activity時載入圖檔(無URL,直接取本地端圖檔)
     * @param activity
     * @param resourceId
     * @param imageView
     */
    public static void loadResImageActivity(@NonNull Activity activity, @NonNull int resourceId, @NonNull ImageView imageView) {
        //使用Glide
        Glide.with(activity)
                .load(Integer.valueOf(resourceId))
                .placeholder(defaultPlaceholder)
                .into(imageView);
    }

    /**
     * 創建Fragment時載入圖檔(無URL,直接取本地端圖檔)
     * @param fragment
     * @param resourceId
     * @param imageView
     */
    public static void loadResImageFragment(@NonNull Fragment fragment, @NonNull int resourceId, @NonNull ImageView imageView) {
        //使用Glide
        Glide.with(fragment.getActivity())
                .load(Integer.valueOf(resourceId))
                .placeholder(defaultPlaceholder)
                .into(imageView);
    }

    /**
     * Binds the request to the fragment's activity rather than to the fragment, while the
     * transformation gets the fragment's context. The placeholder is the same drawable as the
     * default placeholder.
     */
    public static void loadImageFragmentTransformed(Fragment fragment, String url, ImageView imageView) {
        Glide.with(fragment.getActivity())
                .load(url)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CircleCropTransformation(fragment.getContext())})
                .placeholder(R.mipmap.image_bg_login)
                .into(imageView);
    }

    /**
     * 載入圖檔
     * @param context
     * @param url
     * @param imageView
     * @param placeholder
     */
    public static void loadImageWithSize(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView, int placeholder) {
        // Uses the caller's placeholder and skips the cross-fade; no error drawable or size is
        // set.
        Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Works like loadImageWithSize, but the placeholder also serves as the error drawable.
     * DiskCacheStrategy.ALL stores both the downloaded source and the resized result on disk.
     */
    public static void loadImageWithSizeCached(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .into(imageView);
    }

    /**
     * Loads the URL twice: first as a full-size Bitmap, only to read its dimensions and resize the
     * view, then into the view itself.
     */
    public static void loadBitmapAdjusted(final @NonNull Context context, final @NonNull String url, final int placeholder, final @NonNull ImageView imageView) {
        // The anonymous target captures context, url and imageView from the enclosing call.
        com.bumptech.glide.request.target.SimpleTarget bitmapImageViewTatget = new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                // The cast requires a LinearLayout parent.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                // Portrait and square bitmaps get a width scaled from the view's max height;
                // landscape bitmaps get a height scaled from its measured width. For example, max
                // height 400 and a bitmap 300 wide and 600 high give width 200; measured width 360
                // and a bitmap 800 wide and 400 high give height 180.
                int maxHeight = imageView.getMaxHeight();
                // Measured width is 0 until the view has been measured, and a landscape image then
                // gets height 0.
                int measureWidth = imageView.getMeasuredWidth();

                //拿到该bitmap对象
                if (bitmap.getHeight() > bitmap.getWidth()) {
                    //高的多
                    lp.width = (int) (((float) maxHeight / bitmap.getHeight()) * bitmap.getWidth());
                }else if (bitmap.getHeight() < bitmap.getWidth()) {
                    //宽的多
                    lp.height = (int) (((float) measureWidth / bitmap.getWidth()) * bitmap.getHeight());
                }else {
                    //一样宽或则一样高
                    lp.width = (int) ((float)maxHeight/bitmap.getHeight()*bitmap.getWidth());
                }
                // Applied before the second request starts, so that request sees the adjusted
                // layout.
                imageView.setLayoutParams(lp);

                //接着对目标ImageView进行图片加载
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .into(imageView);
            }
        };

        // The no-argument SimpleTarget asks Glide for the original size, so the callback sees the
        // source dimensions.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .into(bitmapImageViewTatget);

    }

    /**
     * 套用轉換讀入圖片
     * @param context
     * @param url
     * @param imageView
     * @param placeholder
     */
    public static void loadImageTransformed(Context context, String url, ImageView imageView, int placeholder) {
        // The placeholder doubles as the error drawable; bitmapTransform replaces Glide's default
        // transformation with CircleCropTransformation.
        Glide.with(context)
                .load(url)
                .placeholder(placeholder)
                .error(placeholder)
                .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CircleCropTransformation(context)})
                .into(imageView);
    }

    public static void loadResImageTransformed(Context context, int resourceId, ImageView imageView, int placeholder) {
        // The int parameter named placeholder is passed to the RoundedCornersTransformation
        // constructor and is not used as a placeholder; this request sets no placeholder or error
        // drawable.
        Glide.with(context)
                .load(Integer.valueOf(resourceId))
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransformation(context, placeholder)})
                .into(imageView);
    }

    /**
     * 載入圖片
     * @param context
     * @param url
     * @param placeHolderImg
     * @param imageView
     */
    public static void loadImageCached(@NonNull Context context, @NonNull String url, int placeHolderImg, @NonNull ImageView imageView) {
        // asBitmap decodes to a still Bitmap, so animated GIF sources show without animation;
        // fitCenter scales the whole image inside the view.
        Glide.with(context)
                .load(url)                 //img_src
                .asBitmap()
                .fitCenter()
                .dontAnimate()
                .placeholder(placeHolderImg)
                .into(imageView);
    }
}
