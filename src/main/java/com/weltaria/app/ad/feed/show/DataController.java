package com.weltaria.app.ad.feed.show;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaria.common.UserApp;

/**
 * Shows a DATA ad: builds its views in code (the picture AsynRequestAdsData loaded into img_view,
 * title, sub title, action text) in a new root, then lays them out as DataViewController does.
 */
public class DataController extends DataViewController {

    @Override
    protected void showNewBigAds() {
        createViews();
        super.showNewBigAds();
    }

    @Override
    protected void showOldBigAds() {
        createViews();
        super.showOldBigAds();
    }

    // 创建data广告的View: 图片(带"广告"标志)、标题、副标题、按钮
    private void createViews() {
        UserApp.LogD(TAG, "创建data广告View:" + info.toString());
        info.ads_root_view = new FrameLayout(ctx);
        info.picture_viewGroup = new FrameLayout(ctx);
        info.img_view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        removeView(info.img_view);
        info.picture_viewGroup.addView(info.img_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        info.media_view = info.picture_viewGroup;
        info.ads_root_view.addView(info.media_view);
        if (!TextUtils.isEmpty(info.title)) {
            info.title_view = new TextView(ctx);
            info.title_view.setText(info.title);
        }
        if (!TextUtils.isEmpty(info.sub_title)) {
            info.sub_title_view = new TextView(ctx);
            info.sub_title_view.setText(info.sub_title);
        }
        info.active_view = new Button(ctx);
        info.active_view.setText(TextUtils.isEmpty(info.action_button_txt) ? info.getClickButtonTxt(ctx) : info.action_button_txt);
        info.active_view.setTextSize(10);
        info.active_view.setPadding(0, 0, 0, 0);
        // Not clickable, so a tap reaches the slot's click listener.
        info.active_view.setClickable(false);
    }
}
