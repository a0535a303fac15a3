/*
 * Places a DATA_VIEW ad's views inside ads_root_view, then hands that root to attach, which adds
 * it to cocos2dxAdsView, reports the impression and registers the click listener. showNewBigAds
 * takes the picture rect from gameRectUtils and shifts every other rect so it is relative to that
 * picture. showOldBigAds divides the slot's width and height into fixed fractions. Both layouts
 * finish with attach, after all placing is done, while the small and small-video slots only log an
 * error.
 */
package com.weltaria.app.ad.feed.show;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.app.ad.feed.FeedAdsView;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;

/**
 * Lays out a DATA_VIEW ad: its root (ads_root_view, the SDK's parent_view) keeps the SDK's own
 * views; media_view and icon_view are placed where they are, and the title, sub title and action
 * views that RequestFeedAdsGame made are placed and added to the root. The old big layout is
 * proportional (media in the top 80%), the new one follows the game's picture and footer rects.
 */
public class DataViewController extends BaseController {

    @Override
    protected void showNewBigAds() {
        UserApp.LogD(TAG, "开始布局data view大图广告-新版本");
        FrameLayout.LayoutParams layoutParams = gameRectUtils.getAdsViewLayoutParams(FeedAdsView.VNPicture);
        int leftMargin = layoutParams.leftMargin;
        int topMargin = layoutParams.topMargin;
        // The root's padding carries the picture rect's offset, so every child margin is relative to it.
        info.ads_root_view.setPadding(leftMargin, topMargin, 0, 0);
        if (info.media_view != null) {
            // These are zeroed because the root padding already moves the media to the rect's
            // corner; keeping the margins would offset it twice.
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            place(info.media_view, layoutParams);
            addAdText(ctx, info.media_view);
        }

        // showType 为 2 或 3 时布局图标、按钮和标题
        if (info.showType == 2 || info.showType == 3) {
            FrameLayout.LayoutParams iconLayout = gameRectUtils.getIconLayout(ctx);
            FrameLayout.LayoutParams actionLayout = gameRectUtils.getActionLayout();
            if (info.icon_view != null) {
                // Icon and action rects are in slot coordinates, so the picture offset is
                // subtracted to cancel the root padding: an icon at left 60 with the picture at
                // left 40 gets margin 20.
                iconLayout.leftMargin -= leftMargin;
                iconLayout.topMargin -= topMargin;
                place(info.icon_view, iconLayout);
            }
            if (info.active_view != null) {
                actionLayout.leftMargin -= leftMargin;
                actionLayout.topMargin -= topMargin;
                setActionColors(info.active_view);
                info.active_view.setPadding(0, 0, 0, 0);
                info.active_view.setTextSize(10);
                place(info.active_view, actionLayout);
            }
            // icoW is 0 when there is no icon, even though iconLayout was still computed; it is
            // passed with the action width to size the text rects.
            int icoW = (info.icon_view == null) ? 0 : iconLayout.width;
            if (info.title_view != null) {
                FrameLayout.LayoutParams titleLayout = gameRectUtils.getTitleLayout(ctx, icoW, actionLayout.width);
                // One step moves the title 2 dp right of its rect and cancels the root's left
                // padding.
                titleLayout.leftMargin += CommonUtil.dip2px(ctx, 2) - leftMargin;
                titleLayout.topMargin -= topMargin;
                titleLayout.gravity = Gravity.LEFT;
                setTitleColor(info.title_view);
                styleText(info.title_view, 14, 30, true);
                place(info.title_view, titleLayout);
            }
            if (info.sub_title_view != null) {
                FrameLayout.LayoutParams subLayout = gameRectUtils.getSubTitleLayout(ctx, icoW, actionLayout.width);
                subLayout.leftMargin += CommonUtil.dip2px(ctx, 2) - leftMargin;
                subLayout.topMargin -= topMargin;
                subLayout.gravity = Gravity.LEFT;
                setTitleColor(info.sub_title_view);
                styleText(info.sub_title_view, 10, 30, false);
                place(info.sub_title_view, subLayout);
            }
        }
        attach();
    }

    @Override
    protected void showOldBigAds() {
        UserApp.LogD(TAG, "开始布局data view大图广告");
        // This 8 dp gap is used around the media, the icon and the texts.
        int padding = CommonUtil.dip2px(ctx, 8);
        if (info.media_view != null) {
            // The media spans the full width, from one padding down to 80% of the height; for a
            // 500 px high slot and a 16 px padding, it has top 16 and height 384, so it ends at
            // 400.
            place(info.media_view, params(0, padding, width, (int) (height * 0.8f) - padding));
            addAdText(ctx, info.media_view);
        }
        if (info.icon_view != null) {
            // The icon sits in the left fifth of the bottom 20% band, starting half a padding
            // below the media.
            place(info.icon_view, params(padding, (int) (height * 0.8f) + padding / 2,
                    (int) (width * 0.2f) - padding, (int) (height * 0.2f) - padding));
        }
        if (info.active_view != null) {
            setActionColors(info.active_view);
            // The action view takes the right fifth, from 82.5% to 97.5% of the height.
            place(info.active_view, params((int) (width * 0.8f), (int) (height * 0.825f),
                    (int) (width * 0.2f), (int) (height * 0.15f)));
        }
        TextView[] texts = {info.title_view, info.sub_title_view};
        for (int i = 0; i < texts.length; i++) {
            if (texts[i] == null) {
                continue;
            }
            // The sub title sits in the lower half of the bottom band, under the title.
            int top = (int) (height * (0.8f + 0.1f * i));
            // Without an icon, the text starts at the padding and takes 80% of the width less the
            // padding. With an icon, it starts at the 20% mark and takes 60%, ending at 80% and
            // leaving the right fifth to the action view.
            FrameLayout.LayoutParams layout = (info.icon_view == null)
                    ? params(padding, top + padding, (int) (width * 0.8f) - padding, (int) (height * 0.1f) - padding)
                    : params((int) (width * 0.2f), top, (int) (width * 0.6f), (int) (height * 0.1f));
            setTitleColor(texts[i]);
            texts[i].setGravity(Gravity.CENTER_VERTICAL);
            // The title is 11 sp, bold and at most 15 ems; the sub title is 10 sp, regular and at
            // most 30 ems.
            styleText(texts[i], i == 0 ? 11 : 10, i == 0 ? 15 : 30, i == 0);
            place(texts[i], layout);
        }
        attach();
    }

    @Override
    protected void showSmallAds() {
        UserApp.LogE(TAG, "不支持小图广告位");
    }

    @Override
    protected void showSmallVideoAds() {
        UserApp.LogE(TAG, "不支持豆腐块视频广告位");
    }

    // 挂到游戏广告View上，上报展示并监听点击
    private void attach() {
        // The root is given the full slot size, width by height, inside the game view.
        cocos2dxAdsView.addView(info.ads_root_view, new RelativeLayout.LayoutParams(width, height));
        info.trackShow(cocos2dxAdsView);
        this.addAdsClickListener(info, cocos2dxAdsView, cocos2dxAdsView);
    }

    // Sets the params; a view that is not yet a child of the root is moved into it.
    private void place(View view, FrameLayout.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
        if (view.getParent() != info.ads_root_view) {
            // The view is detached first, because Android does not let a view that already has a
            // parent be added to another one.
            removeView(view);
            info.ads_root_view.addView(view);
        }
    }

    private FrameLayout.LayoutParams params(int left, int top, int w, int h) {
        // WRAP_CONTENT is overwritten by w and h below; only the margins, the size and the
        // LEFT|TOP gravity take effect.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        return layoutParams;
    }

    /**
     * Single line with END ellipsizing keeps long text on one line ending in an ellipsis, and
     * maxEms caps its width.
     */
    private void styleText(TextView view, int sizeSp, int maxEms, boolean bold) {
        view.getPaint().setFakeBoldText(bold);
        view.setSingleLine();
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setMaxEms(maxEms);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setMaxLines(1);
    }
}
