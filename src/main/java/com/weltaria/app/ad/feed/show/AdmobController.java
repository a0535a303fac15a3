/*
 * Lays out an "admob" or "vungle" native ad inside the game's ad container, using the fields that
 * BaseController.showAds fills in before it dispatches here. The new big-ad layout takes
 * rectangles from gameRectUtils and shifts them into info.parent_view's coordinates. The old
 * layout splits the container's width and height into fixed proportions. Both end the same way:
 * parent_view is added at the container's size, the impression is reported, and a click listener
 * is set on the container. Small and small-video slots only log an error.
 */
package com.weltaria.app.ad.feed.show;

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

public class AdmobController extends BaseController {

    /**
     * New layout: parent_view gets padding equal to the ad rectangle's left and top margins, and
     * each child placed here has those amounts taken off its margins, so padding plus margin gives
     * back the position gameRectUtils computed. For example, rect margins 40,100 and an icon rect
     * at 60,420 give padding 40,100 and icon margins 20,320. Only admob ads get the label, icon,
     * button and titles. Vungle ads get a full-size media view, and any other company's
     * parent_view is added unchanged.
     */
    @Override
    protected void showNewBigAds() {
        UserApp.LogD(TAG, "添加广告View, 开始重新布局Admob广告-新版本");
        // 大图: media_view/icon_view/title_view  parent_view/active_view
        int leftMargin;
        int topMargin;
        // 先布局根View
        FrameLayout.LayoutParams layoutParams = gameRectUtils.getAdsViewLayoutParams(FeedAdsView.VNPicture);
        // The margins are copied before layoutParams changes, because the same object is reused
        // for media_view and reduced by these very values.
        leftMargin = layoutParams.leftMargin;
        topMargin = layoutParams.topMargin;
        info.parent_view.setPadding(leftMargin, topMargin, 0, 0);

        // 再布局其他View
        ViewGroup media_view = info.media_view;
        if (info.isCompanyAds("admob")) {
            // Subtracting the rect's own margins always leaves media_view at 0,0 inside the
            // padding, so it starts at the rectangle's corner.
            layoutParams.leftMargin  = layoutParams.leftMargin - leftMargin;
            layoutParams.topMargin  = layoutParams.topMargin - topMargin;
            media_view.setLayoutParams(layoutParams);
            // The label goes inside media_view, so it sits at the bottom-right of the media rather
            // than of the whole ad.
            addAdText(ctx, media_view);

            // showType 为 2 或 3 时布局图标、按钮和标题
            if (info.showType == 2 || info.showType == 3) {
                View icon_view = info.icon_view;
                TextView title_view = info.title_view;
                TextView sub_title_view = info.sub_title_view;
                Button active_view = info.active_view;

                FrameLayout.LayoutParams iconLayout = gameRectUtils.getIconLayout(ctx);
                // The action rectangle is fetched even when there is no button, because its width
                // is still passed to the title and sub title layouts below.
                FrameLayout.LayoutParams actionLayout = gameRectUtils.getActionLayout();
                if (icon_view != null) {
                    iconLayout.leftMargin = iconLayout.leftMargin - leftMargin;
                    iconLayout.topMargin = iconLayout.topMargin - topMargin;
                    icon_view.setLayoutParams(iconLayout);
                    // Adding a view that still has a parent makes addView throw
                    // IllegalStateException, so the view is detached first.
                    this.removeView(icon_view);
                    // addView without explicit params keeps the params already set on the view, so
                    // setLayoutParams has to come first.
                    info.parent_view.addView(icon_view);
                }

                if (active_view != null) {
                    this.removeView(active_view);
                    actionLayout.leftMargin = actionLayout.leftMargin - leftMargin;
                    actionLayout.topMargin = actionLayout.topMargin - topMargin;
                    setActionColors(active_view);
                    // Zero padding lets the text use the whole rectangle from getActionLayout;
                    // setTextSize(10) is in sp, the TextView default unit.
                    active_view.setPadding(0, 0, 0, 0);
                    active_view.setLayoutParams(actionLayout);
                    active_view.setText(info.getClickButtonTxt(ctx));
                    active_view.setTextSize(10);
                    info.parent_view.addView(active_view);
                }

                if (title_view != null) {
                    // Passing 0 when there is no icon tells getTitleLayout that no icon width
                    // needs room.
                    int icoW = (icon_view == null) ? 0 : iconLayout.width;
                    FrameLayout.LayoutParams titleLayout = gameRectUtils.getTitleLayout(ctx, icoW, actionLayout.width);
                    titleLayout.gravity = Gravity.LEFT;
                    // On top of the shift into parent_view coordinates, the title gets an extra
                    // 2dp gap on its left.
                    titleLayout.leftMargin = titleLayout.leftMargin - leftMargin + CommonUtil.dip2px(ctx, 2);
                    titleLayout.topMargin = titleLayout.topMargin - topMargin;
                    title_view.setLayoutParams(titleLayout);
                    setTitleColor(title_view);
                    this.removeView(title_view);
                    info.parent_view.addView(title_view);
                    title_view.getPaint().setFakeBoldText(true);
                    title_view.setSingleLine();
                    title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    title_view.setMaxEms(30);
                    title_view.setEllipsize(TextUtils.TruncateAt.END);
                    title_view.setMaxLines(1);
                }

                // The sub title uses the same icon and button widths as the title, with its own
                // rectangle from getSubTitleLayout and a 10sp font.
                if (sub_title_view != null) {
                    int icoW = (icon_view == null) ? 0 : iconLayout.width;
                    FrameLayout.LayoutParams subTitleLayout = gameRectUtils.getSubTitleLayout(ctx, icoW, actionLayout.width);
                    subTitleLayout.gravity = Gravity.LEFT;
                    subTitleLayout.leftMargin = subTitleLayout.leftMargin - leftMargin + CommonUtil.dip2px(ctx, 2);
                    subTitleLayout.topMargin = subTitleLayout.topMargin - topMargin;
                    sub_title_view.setLayoutParams(subTitleLayout);
                    setTitleColor(sub_title_view);
                    this.removeView(sub_title_view);
                    info.parent_view.addView(sub_title_view);
                    sub_title_view.setSingleLine();
                    sub_title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                    sub_title_view.setMaxEms(30);
                    sub_title_view.setEllipsize(TextUtils.TruncateAt.END);
                    sub_title_view.setMaxLines(1);
                }
            }
        } else if (info.isCompanyAds("vungle")) {
            FrameLayout.LayoutParams dlayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dlayout.leftMargin = 0;
            dlayout.topMargin = 0;
            dlayout.width = width;
            dlayout.height = height;
            dlayout.gravity = Gravity.LEFT | Gravity.TOP;
            media_view.setLayoutParams(dlayout);
        }

        // The same container is both the click target and the view passed to trackClick.
        cocos2dxAdsView.addView(info.parent_view, new RelativeLayout.LayoutParams(width, height));
        info.trackShow(cocos2dxAdsView);
        this.addAdsClickListener(info, cocos2dxAdsView, cocos2dxAdsView);
    }


    /**
     * Old layout, with padding p = 8dp: the media takes the top 80% of the height minus p. The
     * bottom strip holds the icon in the left fifth, the titles in the middle and the button in
     * the right fifth. For example, width 1000, height 500 and p 16px give: media top 16, height
     * 384; icon at 16,408, size 184x84; button at 800,412, size 200x75. With an icon, the title
     * sits at 200,400, size 600x50. The views keep their current parent; only their layout params
     * change.
     */
    @Override
    protected void showOldBigAds() {
        // 大图处理: media_view/icon_view/title_view  parent_view/active_view
        UserApp.LogD(TAG, "添加广告View, 开始重新布局Admob广告");
        ViewGroup media_view = info.media_view;
        View icon_view = info.icon_view;
        TextView title_view = info.title_view;
        TextView sub_title_view = info.sub_title_view;
        Button active_view = info.active_view;
        FrameLayout.LayoutParams dlayout;
        if (info.isCompanyAds("admob")) {
            dlayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            int padding = CommonUtil.dip2px(ctx, 8);
            dlayout.leftMargin = 0;
            dlayout.topMargin = padding;
            dlayout.width = width;
            dlayout.height = (int) (height * 0.8f) - padding;
            dlayout.gravity = Gravity.LEFT | Gravity.TOP;
            media_view.setLayoutParams(dlayout);
            // 添加“广告”标志
            addAdText(ctx, media_view);
            FrameLayout.LayoutParams iconLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            FrameLayout.LayoutParams actionLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (icon_view != null) {
                iconLayout.leftMargin = padding;
                iconLayout.topMargin = (int) (height * 0.8f) + padding / 2;
                iconLayout.width = (int) (width * 0.2f) - padding;
                iconLayout.height = (int) (height * 0.2f) - padding;
                iconLayout.gravity = Gravity.LEFT;
                icon_view.setLayoutParams(iconLayout);
            }
            if (active_view != null) {
                actionLayout.leftMargin = (int) (width * 0.8f);
                // A top of 82.5% of the height, plus a height of 15%, leaves a 2.5% gap above and
                // below the button inside the bottom strip.
                actionLayout.topMargin = (int) (height * (0.8f + 0.025f));
                actionLayout.width = (int) (width * 0.2f);
                actionLayout.height = (int) (height * 0.15f);
                actionLayout.gravity = Gravity.LEFT;
                active_view.setLayoutParams(actionLayout);
                setActionColors(active_view);
            }

            if (title_view != null) {
                FrameLayout.LayoutParams titleLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // Without an icon, the title starts at the left padding and widens to 80% minus p,
                // so it still ends where the button begins.
                if (icon_view == null) {
                    titleLayout.leftMargin = padding;
                    titleLayout.topMargin = (int) (height * 0.8f) + padding;
                    titleLayout.width = (int) (width * 0.8f) - padding;
                    titleLayout.height = (int) (height * 0.1f) - padding;
                } else {
                    titleLayout.leftMargin = (int) (width * 0.2f);
                    titleLayout.topMargin = (int) (height * 0.8f);
                    titleLayout.width = (int) (width * 0.6f);
                    titleLayout.height = (int) (height * 0.1f);
                }
                titleLayout.gravity = Gravity.LEFT;
                title_view.setLayoutParams(titleLayout);
                title_view.setMaxEms(15);
                title_view.setEllipsize(TextUtils.TruncateAt.END);
                title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                title_view.setGravity(Gravity.CENTER_VERTICAL);
                title_view.setMaxLines(1);
                title_view.getPaint().setFakeBoldText(true);
                title_view.setSingleLine();
                setTitleColor(title_view);
            }
            if (sub_title_view != null) {
                FrameLayout.LayoutParams subTitleLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (icon_view == null) {
                    subTitleLayout.leftMargin = padding;
                    // The sub title starts at 90% of the height, just under the title's 10% band;
                    // without an icon it gets the same p shift and shrink as the title.
                    subTitleLayout.topMargin = (int) (height * (0.8f + 0.05f * 2)) + padding;
                    subTitleLayout.width = (int) (width * 0.8f) - padding;
                    subTitleLayout.height = (int) (height * 0.1f) - padding;
                } else {
                    subTitleLayout.leftMargin = (int) (width * 0.2f);
                    subTitleLayout.topMargin = (int) (height * (0.8f + 0.05f * 2));
                    subTitleLayout.width = (int) (width * 0.6f);
                    subTitleLayout.height = (int) (height * 0.1f);
                }
                subTitleLayout.gravity = Gravity.LEFT;
                sub_title_view.setLayoutParams(subTitleLayout);
                sub_title_view.setSingleLine();
                sub_title_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                sub_title_view.setMaxEms(30);
                sub_title_view.setEllipsize(TextUtils.TruncateAt.END);
                sub_title_view.setMaxLines(1);
                setTitleColor(sub_title_view);
            }
        } else if (info.company.toLowerCase().contains("vungle")) {
            dlayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            dlayout.leftMargin = 0;
            dlayout.topMargin = 0;
            dlayout.width = width;
            dlayout.height = height;
            dlayout.gravity = Gravity.LEFT | Gravity.TOP;
            media_view.setLayoutParams(dlayout);
        }

        cocos2dxAdsView.addView(info.parent_view, new RelativeLayout.LayoutParams(width, height));
        info.trackShow(cocos2dxAdsView);
        this.addAdsClickListener(info, cocos2dxAdsView, cocos2dxAdsView);
    }

    /**
     * Small ads only log an error here; nothing is added to the container.
     */
    @Override
    protected void showSmallAds() {
        UserApp.LogE(TAG, "不支持小图广告位");
    }

    /**
     * Small video ads likewise only log an error and add nothing.
     */
    @Override
    protected void showSmallVideoAds() {
        UserApp.LogE(TAG, "不支持豆腐块视频广告位");
    }
}
