/*
 * Static helpers that build Glide requests for resource ids, URLs and bitmaps and load them into
 * an ImageView. Each overload starts from Glide.with(context), so the request follows that
 * context's lifecycle. It then adds at most a few options: a thumbnail, a placeholder, a circle or
 * rounded-corner transform, or a listener that limits GIF playback.
 */
package com.weltaria.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.weltaria.app.util.DisplayUtil;

/**
 * 资源加载
 */
public class ImageLoadProxy {
    /**
     * 加载本地资源
     * @param context
     * @param imageView
     * @param resId
     */
    public static void load(Context context, ImageView imageView, int resId){
        Glide.with(context).load(resId).into(imageView);
    }
    /**
     * 加载网络资源
     * @param context
     * @param imageView
     * @param url
     */
    public static void load(Context context, ImageView imageView, String url){
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 加载网络带缩略图
     * @param context
     * @param imageView
     * @param url
     */
    public static void load(Context context, ImageView imageView, String url, String thumbUrl){
        // The thumbnail request loads thumbUrl alongside the main request and is shown until url
        // finishes loading. Both requests use the same context.
        RequestBuilder<Drawable> thumbnailRequest = Glide.with(context).load(thumbUrl);
        Glide.with(context)
                .load(url).thumbnail(thumbnailRequest).into(imageView);
    }

    /**
     * 加载网络资源，带占位图
     * @param context
     * @param imageView
     * @param url
     * @param defResId
     */
    public static void load(Context context, ImageView imageView, String url, int defResId){
        // defResId is displayed in the view while url is still loading.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(defResId)).into(imageView);
    }

    /**
     * 加载网络圆形图片
     * @param context
     * @param imageView
     * @param url
     */
    public static void loadCircle(Context context, ImageView imageView, String url, int defResId){
        // Because a transformation is set here, Glide does not add the scale-type based crop it
        // would otherwise apply in into(), so only CircleCrop shapes the image.
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(defResId)).into(imageView);
    }

    /**
     * 加载网络圆形图片
     * @param context
     * @param imageView
     * @param bitmap
     */
    public static void loadCircle(Context context, ImageView imageView, Bitmap bitmap, int defResId){
        // Applies the same circle crop and placeholder as the URL version, but the source is an
        // in-memory Bitmap.
        Glide.with(context).load(bitmap).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(defResId)).into(imageView);
    }

    /**
     * 加载圆角图片
     * @param context
     * @param imageView
     * @param url
     * @param corners 角度
     */
    public static void loadCorner(Context context, ImageView imageView, String url, int corners){
        // corners goes through DisplayUtil.dip2px before being used as the RoundedCorners radius,
        // which Glide reads in pixels. The same radius rounds all four corners.
        int radius = DisplayUtil.dip2px(context, corners);
        Glide.with(context).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(imageView);
    }
    /**
     * Resource-id variant of loadCorner, with the same radius conversion and transform.
     */
    public static void loadCorner(Context context, ImageView imageView, int resId ,int corners){
        int radius = DisplayUtil.dip2px(context, corners);
        Glide.with(context).load(resId).apply(RequestOptions.bitmapTransform(new RoundedCorners(radius))).into(imageView);
    }


    /**
     * 加载一次gif图
     * @param context
     * @param imageView
     * @param resId
     */
    public static void loadGifOnce(Context context, ImageView imageView, int resId){
        // The listener runs before Glide sets the drawable. Returning false in both callbacks
        // keeps Glide's normal handling, so the image or the error is still shown.
        Glide.with(context).load(resId).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Only animated results are GifDrawable. A loop count of 1 plays the GIF once,
                // while a static image passes through unchanged.
                if (resource instanceof GifDrawable) {
                    ((GifDrawable) resource).setLoopCount(1);
                }
                return false;
            }
        }).into(imageView);
    }
}
