/*
 * Provides the shared entry point and helpers for the per-network feed ad controllers. showAds
 * first copies its arguments into protected fields and works out the container's size. It then
 * stops if ctx is null, its Activity is finishing, or the size is zero. Otherwise it calls one of
 * four abstract methods: new big ad, old big ad, small video or small ad. Subclasses read those
 * fields while laying out views and call back into removeView, addAdText, the colour helpers and
 * addAdsClickListener. The fields hold whatever the most recent showAds call passed in.
 */
package com.weltaria.app.ad.feed.show;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltaria.app.ad.feed.FeedAdsCommonFun;
import com.weltaria.app.ad.feed.FeedAdsGameColorUtil;
import com.weltaria.app.ad.feed.FeedAdsGameInfo;
import com.weltaria.app.ad.feed.FeedAdsGameRectUtils;
import com.weltaria.app.ad.feed.GameAdsBtnType;
import com.weltaria.app.ad.feed.FeedAdsView;
import com.weltaria.app.util.AppUtil;
import com.weltaria.common.UserApp;

public abstract class BaseController {

    /**
     * Being static, TAG is shared by all controllers and holds the class name of the one
     * constructed most recently.
     */
    protected static String TAG = "";

    public BaseController() {
        TAG = "DBT-Feed-" + this.getClass().getSimpleName();
    }

    // 创建广告上下文
    protected Context ctx;

    // 当前广告配置信息
    protected FeedAdsGameInfo info;

    // 当前父布局对象
    protected ViewGroup cocos2dxAdsView;

    // 布局信息
    protected int width;
    protected int height;

    // Color、Rect工具
    protected FeedAdsGameRectUtils gameRectUtils;
    protected FeedAdsGameColorUtil gameColorUtil;

    // 初始化全局变量
    private void initData(Context ctx, ViewGroup cocos2dxAdsView, FeedAdsGameInfo info,
                          FeedAdsGameRectUtils gameRectUtils, FeedAdsGameColorUtil gameColorUtil) {
        this.ctx = ctx;
        this.info = info;
        this.cocos2dxAdsView = cocos2dxAdsView;
        this.gameRectUtils = gameRectUtils;
        this.gameColorUtil = gameColorUtil;
        // getWidth and getHeight return 0 until the container has been laid out; in that case the
        // sizes from its layout params are used instead.
        width = cocos2dxAdsView.getWidth();
        height = cocos2dxAdsView.getHeight();
        if (width == 0 || height == 0) {
            width = cocos2dxAdsView.getLayoutParams().width;
            height = cocos2dxAdsView.getLayoutParams().height;
        }
    }

    /**
     * 入口方法
     */
    public void showAds(Context ctx, ViewGroup cocos2dxAdsView, FeedAdsGameInfo info,
                        FeedAdsGameRectUtils gameRectUtils, FeedAdsGameColorUtil gameColorUtil) {
        // initData reads only the container, not ctx, so a null ctx still reaches the check below.
        initData(ctx, cocos2dxAdsView, info, gameRectUtils, gameColorUtil);
        // ctx must be an Activity; any other Context makes this cast throw ClassCastException.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            UserApp.LogD(TAG, "ctx为空");
            return;
        }
        // A zero width or height means neither the measured size nor the layout params gave a
        // size, so nothing is drawn.
        if (width == 0 || height == 0) {
            UserApp.LogD(TAG, "添加广告View, 布局广告时宽高为空，直接返回了。");
            return;
        }
        UserApp.LogE(TAG, "开始展示" + info.gameAdsBtnType + "广告");

        // 大图广告
        if (info.isBigGameAds()) {
            // The choice rests on gameRectUtils.newBigAds(), because the isBigGameAds part of
            // isNewBigAds always holds on this branch.
            if (isNewBigAds()) {
                // 使用新的大图广告UI
                showNewBigAds();
            } else {
                // 使用原有的大图广告UI
                showOldBigAds();
            }
        } else if (info.gameAdsBtnType.equals(GameAdsBtnType.OVER_SCENE_VIDEO)) {
            // 豆腐块广告视频
            showSmallVideoAds();
        } else {
            // 豆腐块广告
            showSmallAds();
        }
    }

    // 是否使用新的大图UI
    protected boolean isNewBigAds() {
        return gameRectUtils.newBigAds() && info.isBigGameAds();
    }

    //-------------------------------------------------------------------
    // 以下是抽象方法
    //-------------------------------------------------------------------

    protected abstract void showOldBigAds();

    protected abstract void showNewBigAds();

    protected abstract void showSmallAds();

    protected abstract void showSmallVideoAds();

    //-------------------------------------------------------------------
    // 以下是公共方法
    //-------------------------------------------------------------------

    protected void addAdsClickListener(final FeedAdsGameInfo info,
                                       ViewGroup view,
                                       final ViewGroup trackView) {
        // The listener is set on view, but each click is reported against trackView; both
        // controllers pass the container for both.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserApp.LogD(TAG, String.format("点击%d号广告", info.index));
                info.trackClick(trackView);
            }
        });
    }

    protected void removeView(View view) {
        // A view with no parent is left as it is.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * Applies the configured action button colours. -1 means no configured colour, and the button
     * keeps its own style.
     */
    protected void setActionColors(TextView active_view) {
        // Colours are looked up by FeedAdsView keys: VBCAction for the background and VCAction for
        // the text.
        int background = gameColorUtil.getColor(FeedAdsView.VBCAction);
        if (background != -1) {
            active_view.setBackgroundDrawable(FeedAdsCommonFun.getActionBackground(background));
        }
        int action = gameColorUtil.getColor(FeedAdsView.VCAction);
        if (action != -1) {
            active_view.setTextColor(action);
        }
    }

    /**
     * Applies the configured VCTitle colour, shared by title and sub title; -1 leaves the text
     * colour as it is.
     */
    protected void setTitleColor(TextView textView) {
        int color = gameColorUtil.getColor(FeedAdsView.VCTitle);
        if (color != -1) {
            textView.setTextColor(color);
        }
    }

    // 在右下角添加“广告”标志
    protected void addAdText(Context ctx, ViewGroup parent) {
        // The label text is looked up by resource name through AppUtil.getStringID, so a string
        // resource named api_ad has to exist.
        String adText = ctx.getResources().getString(AppUtil.getStringID(ctx, "api_ad"));
        TextView textView = new TextView(ctx);
        textView.setText(adText);
        // An alpha of 180 out of 255 gives a dark grey box about 70% opaque behind light grey 9sp
        // text.
        textView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        textView.setTextColor(Color.rgb(180, 180, 180));
        textView.setTextSize(9);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Bottom-right gravity with zero margins puts the label flush in the parent's corner, and
        // as the last child added it draws after the children already there.
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.setMargins(0, 0, 0, 0);
        parent.addView(textView, layoutParams);
    }

}
