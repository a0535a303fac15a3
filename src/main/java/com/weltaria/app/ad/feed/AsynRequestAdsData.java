package com.weltaria.app.ad.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.weltaria.common.UserApp;

/**
 * Loads the picture of a DATA feed ad with Glide (img_url for a big ad, else icon_url) into a new
 * ImageView (info.img_view, or info.icon_view for icons), then answers the delegate on the main
 * thread. Must be started on the main thread.
 */
public class AsynRequestAdsData {
    private static final String TAG = "DBT-AsynRequestAdsData";
    private Context ctx;
    private FeedAdsGameInfo info;
    private AsynRequestAdsDataDelegate delegate;

    public AsynRequestAdsData(Context ctx, FeedAdsGameInfo info, AsynRequestAdsDataDelegate delegate) {
        this.ctx = ctx;
        this.info = info;
        this.delegate = delegate;
    }

    public void start() {
        final String url = info.isBigGameAds() ? info.img_url : info.icon_url;
        if (TextUtils.isEmpty(url)) {
            delegate.onErrorResponse("广告图片地址为空:" + info.toString());
            return;
        }
        UserApp.LogD(TAG, "开始加载广告图片:" + url);
        // The application's request manager is always started, whatever the activity's state.
        Glide.with(ctx.getApplicationContext()).load(url).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                ImageView view = new ImageView(ctx);
                view.setImageDrawable(resource);
                if (info.isBigGameAds()) {
                    info.img_view = view;
                } else {
                    info.icon_view = view;
                }
                info.hasPicture = true;
                delegate.onResponse(info);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                delegate.onErrorResponse("广告图片加载失败:" + url);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    public interface AsynRequestAdsDataDelegate {
        void onResponse(FeedAdsGameInfo info);

        void onErrorResponse(String error_info);
    }
}
