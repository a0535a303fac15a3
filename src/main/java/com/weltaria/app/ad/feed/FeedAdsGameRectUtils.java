/*
 * Holds named FeedAdsGameRect boxes supplied by the game and turns them into
 * FrameLayout.LayoutParams for the parts of an ad. A lookup returns the first rect with a given
 * name. The icon, action, title and sub-title layouts are all carved out of the VNFooter rect, so
 * that rect must be added before any of them is called; newBigAds reports whether it exists.
 */
package com.weltaria.app.ad.feed;

import android.content.Context;
import android.widget.FrameLayout;

import com.weltaria.common.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FeedAdsGameRectUtils {

    private List<FeedAdsGameRect> rects =  new ArrayList<FeedAdsGameRect>();

    public void addRect(FeedAdsGameRect rectInfo){
        rects.add(rectInfo);
    }

    /**
     * Returns the first rect with this name, or null; name must not be null.
     */
    public FeedAdsGameRect getAdsViewRect(String name){
        for (FeedAdsGameRect adsGameRect : rects){
            if (name.equals(adsGameRect.name)){
                return adsGameRect;
            }
        }

        return null;
    }

    /**
     * name must match a rect that was added, because the rect's fields are read directly.
     */
    public FrameLayout.LayoutParams getAdsViewLayoutParams(String name){
        FeedAdsGameRect gameRect = getAdsViewRect(name);
        // The WRAP_CONTENT values are placeholders; the rect's width and height overwrite them
        // below.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = gameRect.left;
        params.topMargin = gameRect.top;
        params.width = gameRect.width;
        params.height = gameRect.height;
        return params;
    }

    public FrameLayout.LayoutParams getIconLayout(Context context){
        // The icon is a square at the footer's left edge, 1dp below its top, with a side equal to
        // the footer height minus 1dp. Example: footer top 100, height 60 and an inset of 3px give
        // topMargin 103 and a 57x57 icon.
        int inset = CommonUtil.dip2px(context, 1.0f);
        FeedAdsGameRect gameRect = getAdsViewRect(FeedAdsView.VNFooter);
        FrameLayout.LayoutParams iconLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        iconLayout.leftMargin = gameRect.left;
        iconLayout.topMargin = gameRect.top + inset;
        iconLayout.width = gameRect.height - inset;
        iconLayout.height =gameRect.height - inset;
        return iconLayout;
    }

    public FrameLayout.LayoutParams getActionLayout(){
        FeedAdsGameRect gameRect = getAdsViewRect(FeedAdsView.VNFooter);
        FrameLayout.LayoutParams actionTxtLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // The action area fills the right fifth of the footer: a width of 200 gives left + 160 and
        // a width of 40. Vertically it starts a third of the way down and is half the footer tall,
        // so a height of 60 spans 20 to 50.
        actionTxtLayout.leftMargin = gameRect.left + (int) (gameRect.width * 0.8f);
        actionTxtLayout.topMargin = gameRect.top + gameRect.height /3;
        actionTxtLayout.width = (int) (gameRect.width * 0.2f);
        actionTxtLayout.height = gameRect.height /2;

        return actionTxtLayout;
    }

    public FrameLayout.LayoutParams getTitleLayout(Context context, int titleLeftPx, int titleRightPx){

        FeedAdsGameRect gameRect = getAdsViewRect(FeedAdsView.VNFooter);
        FrameLayout.LayoutParams titleLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Title and sub-title share the horizontal band from left + titleLeftPx to right -
        // titleRightPx. The title starts a sixth of the way down the footer, the sub-title at half
        // height plus 5dp, and both are half the footer tall.
        titleLayout.leftMargin = gameRect.left + titleLeftPx;
        titleLayout.topMargin = gameRect.top + gameRect.height /6;
        titleLayout.width = gameRect.width - titleLeftPx - titleRightPx;
        titleLayout.height = gameRect.height /2;
        return titleLayout;
    }

    public FrameLayout.LayoutParams getSubTitleLayout(Context context, int titleLeftPx, int titleRightPx){
        FeedAdsGameRect gameRect = getAdsViewRect(FeedAdsView.VNFooter);
        FrameLayout.LayoutParams subTitleLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        subTitleLayout.leftMargin = gameRect.left + titleLeftPx;
        subTitleLayout.topMargin = gameRect.top + gameRect.height / 2 + CommonUtil.dip2px(context, 5.0f);
        subTitleLayout.width = gameRect.width - titleLeftPx - titleRightPx;
        subTitleLayout.height = gameRect.height /2;

        return subTitleLayout;
    }

    public boolean newBigAds(){
        FeedAdsGameRect gameRect = getAdsViewRect(FeedAdsView.VNFooter);
        if (gameRect != null){
            return true;
        }
        return false;
    }
}
