/*
 * Lays out an Adtiming native big ad inside the game's ad container, using the fields that
 * BaseController.showAds fills in. Each big-ad layout builds a fresh FrameLayout in
 * info.ads_root_view and adds it to cocos2dxAdsView, then reports the impression and sets the
 * click listener on the container. In the new layout the root holds the media, icon, button and
 * titles, with info.parent_view on top. In the old one the root holds only parent_view, and the
 * other views just get proportional layout params. Small and small-video slots only log an error.
 */
package com.weltaria.app.ad.feed.show;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.app.ad.feed.FeedAdsView;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

public class AdtimingController extends BaseController {

    /**
     * New layout: the root's padding equals the ad rectangle's left and top margins, and each
     * child has those amounts taken off its margins, so padding plus margin is the position from
     * gameRectUtils. parent_view is added last with the rectangle's size, so it is drawn over the
     * other children in the FrameLayout.
     */
    @Override
    protected void showNewBigAds() {
        UserApp.LogD(TAG, "开始渲染Adtiming大图-新版本");
        // 大图: ads_root_view/media_view/icon_view/title_view/action_view
        info.ads_root_view = new FrameLayout(ctx);
        int leftMargin;
        int topMargin;

        // 布局根View
        FrameLayout.LayoutParams layoutParams = gameRectUtils.getAdsViewLayoutParams(FeedAdsView.VNPicture);
        // Read before the same params object is changed for media_view below.
        leftMargin = layoutParams.leftMargin;
        topMargin = layoutParams.topMargin;
        info.ads_root_view.setPadding(leftMargin, topMargin, 0, 0);

        // 布局media_view
        ViewGroup media_view = info.media_view;
        // These always become 0, so media_view sits right at the padding corner.
        layoutParams.leftMargin = layoutParams.leftMargin - leftMargin;
        layoutParams.topMargin = layoutParams.topMargin - topMargin;
        // media_view is added without being detached first, so it must have no parent at this
        // point, or addView throws.
        info.ads_root_view.addView(media_view, layoutParams);
        addAdText(ctx, media_view);

        // showType 为 2 或 3 时布局图标、按钮和标题
        if (info.showType == 2 || info.showType == 3) {
            View icon_view = info.icon_view;
            TextView title_view = info.title_view;
            TextView sub_title_view = info.sub_title_view;

            Button active_view = info.active_view;

            FrameLayout.LayoutParams iconLayout = gameRectUtils.getIconLayout(ctx);
            // Fetched even without a button, because its width is passed to the title and sub
            // title layouts.
            FrameLayout.LayoutParams actionLayout = gameRectUtils.getActionLayout();
            if (icon_view != null) {
                iconLayout.leftMargin = iconLayout.leftMargin - leftMargin;
                iconLayout.topMargin = iconLayout.topMargin - topMargin;
                icon_view.setLayoutParams(iconLayout);
                // Detaching first avoids the IllegalStateException that addView throws for a view
                // that already has a parent; addView then keeps the params set above.
                this.removeView(icon_view);
                info.ads_root_view.addView(icon_view);
            }

            if (active_view != null) {
                actionLayout.leftMargin = actionLayout.leftMargin - leftMargin;
                actionLayout.topMargin = actionLayout.topMargin - topMargin;
                setActionColors(active_view);
                active_view.setPadding(0, 0, 0, 0);
                active_view.setLayoutParams(actionLayout);
                active_view.setText(info.getClickButtonTxt(ctx));
                active_view.setTextSize(10);
                this.removeView(active_view);
                info.ads_root_view.addView(active_view);
            }

            if (title_view != null) {
                // Passing 0 tells getTitleLayout that no icon width needs room; the extra 2dp on
                // the left margin follows below.
                int icoW = (icon_view == null) ? 0 : iconLayout.width;
                FrameLayout.LayoutParams titleLayout = gameRectUtils.getTitleLayout(ctx, icoW, actionLayout.width);
                titleLayout.gravity = Gravity.LEFT;
                titleLayout.leftMargin = titleLayout.leftMargin - leftMargin + CommonUtil.dip2px(ctx, 2);
                titleLayout.topMargin = titleLayout.topMargin - topMargin;
                title_view.setLayoutParams(titleLayout);
                setTitleColor(title_view);
                this.removeView(title_view);
                info.ads_root_view.addView(title_view);
                title_view.getPaint().setFakeBoldText(true);
                title_view.setSingleLine();
                title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                title_view.setMaxEms(30);
                title_view.setEllipsize(TextUtils.TruncateAt.END);
                title_view.setMaxLines(1);
            }

            if (sub_title_view != null) {
                int icoW = (icon_view == null) ? 0 : iconLayout.width;
                FrameLayout.LayoutParams subTitleLayout = gameRectUtils.getSubTitleLayout(ctx, icoW, actionLayout.width);
                subTitleLayout.gravity = Gravity.LEFT;
                subTitleLayout.leftMargin = subTitleLayout.leftMargin - leftMargin + CommonUtil.dip2px(ctx, 2);
                subTitleLayout.topMargin = subTitleLayout.topMargin - topMargin;
                sub_title_view.setLayoutParams(subTitleLayout);
                setTitleColor(sub_title_view);
                this.removeView(sub_title_view);
                info.ads_root_view.addView(sub_title_view);
                sub_title_view.setSingleLine();
                sub_title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                sub_title_view.setMaxEms(30);
                sub_title_view.setEllipsize(TextUtils.TruncateAt.END);
                sub_title_view.setMaxLines(1);
            }
        }

        // 再将主View挂到根View上
        info.ads_root_view.addView(info.parent_view, new ViewGroup.LayoutParams(layoutParams.width, layoutParams.height));
        // The root wraps its content, so its size comes from its padding and children rather than
        // from the container's width and height.
        cocos2dxAdsView.addView(info.ads_root_view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        info.trackShow(cocos2dxAdsView);
        this.addAdsClickListener(info, cocos2dxAdsView, cocos2dxAdsView);
    }

    /**
     * Old layout, with p = 8dp: the media takes the top 80% of the height minus p, the bottom
     * strip holds the icon in the left fifth with the title beside it, and the button sits near
     * the bottom-right corner. For example, width 1000, height 500 and p 16px give: media top 16,
     * height 384; icon at 16,408, size 184x84; title at 200,400, size 600x100; button at 850,425,
     * size 100x50.
     */
    @Override
    protected void showOldBigAds() {
        // 大图: ads_root_view/media_view/icon_view/title_view/active_view
        UserApp.LogD(TAG, "开始渲染Adtiming大图");
        FrameLayout.LayoutParams fl_layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        info.ads_root_view = new FrameLayout(ctx);
        info.ads_root_view.addView(info.parent_view, fl_layout);

        ViewGroup media_view = info.media_view;
        View icon_view = info.icon_view;
        TextView title_view = info.title_view;
        TextView sub_title_view = info.sub_title_view;
        Button active_view = info.active_view;

        int padding = CommonUtil.dip2px(ctx, 8);
        // Each view gets its own params object, since changing one shared object later would also
        // move views laid out earlier.
        FrameLayout.LayoutParams dlayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dlayout.leftMargin = 0;
        dlayout.topMargin = padding;
        dlayout.width = width;
        dlayout.height = (int) (height * 0.8f) - padding;
        dlayout.gravity = Gravity.LEFT | Gravity.TOP;
        media_view.setLayoutParams(dlayout);

        if (icon_view != null) {
            dlayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            dlayout.leftMargin = padding;
            dlayout.topMargin = (int) (height * 0.8f) + padding / 2;
            dlayout.width = (int) (width * 0.2f) - padding;
            dlayout.height = (int) (height * 0.2f) - padding;
            dlayout.gravity = Gravity.LEFT;
            icon_view.setLayoutParams(dlayout);
        }

        if (title_view != null) {
            dlayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 没有icon_view时标题从左侧边距开始
            if (icon_view == null) {
                dlayout.leftMargin = padding;
                dlayout.topMargin = (int) (height * 0.8f) + padding;
                dlayout.width = (int) (width * 0.8f) - padding;
                dlayout.height = (int) (height * 0.2f) - padding;
            } else {
                dlayout.leftMargin = (int) (width * 0.2f);
                dlayout.topMargin = (int) (height * 0.8f);
                dlayout.width = (int) (width * 0.6f);
                dlayout.height = (int) (height * 0.2f);
            }
            dlayout.gravity = Gravity.LEFT;
            title_view.setLayoutParams(dlayout);
            // This title colour is fixed rather than taken from gameColorUtil, and this layout
            // applies no action colours.
            title_view.setTextColor(Color.parseColor("#444444"));
            title_view.setMaxEms(30);
            title_view.setEllipsize(TextUtils.TruncateAt.END);
            title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title_view.setGravity(Gravity.CENTER_VERTICAL);
            title_view.setMaxLines(1);
        }

        if (active_view != null) {
            dlayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dlayout.leftMargin = (int) (width * 0.85f);
            dlayout.topMargin = (int) (height * 0.85f);
            dlayout.width = (int) (width * 0.1f);
            dlayout.height = (int) (height * 0.1f);
            dlayout.gravity = Gravity.LEFT;
            active_view.setLayoutParams(dlayout);
        }

        if (sub_title_view != null) {
            // The sub title has no place in this layout; GONE hides it and keeps it out of layout.
            sub_title_view.setVisibility(View.GONE);
        }

        // The container gets a white background before the root is added at the container's size.
        cocos2dxAdsView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        cocos2dxAdsView.addView(info.ads_root_view, new RelativeLayout.LayoutParams(width, height));
        info.trackShow(cocos2dxAdsView);
        this.addAdsClickListener(info, cocos2dxAdsView, cocos2dxAdsView);
    }

    @Override
    protected void showSmallAds() {
        UserApp.LogE(TAG, "不支持小图广告位");
    }

    @Override
    protected void showSmallVideoAds() {
        UserApp.LogE(TAG, "不支持豆腐块视频广告位");
    }
}
