/*
 * Static entry points that forward game calls to the FeedAdsGameUtils singleton, using the main
 * activity from UserApp as the context. For lookup and removal, slot id 99 is treated as 98, but
 * addAdsViewStatic passes its id unchanged.
 */
package com.weltaria.app.ad.feed;

import android.view.ViewGroup;

import com.weltaria.common.UserApp;

public class FeedAdsGameHelper {

    public static void initFeedAdsStatic(int category, int size) {
    }

    public static int canLoadAdsDataStatic(int category, int gameAdsId) {
        if (gameAdsId == 99) {
            gameAdsId = 98;
        }
        return FeedAdsGameUtils.getInstance().canLoadAdsData(UserApp.curApp().getMainAct(), category, gameAdsId);
    }

    public static void initGameOverBigAdsStatic() {
        UserApp.LogD("Feed", "initGameOverBigAdsStatic 初始化豆腐块广告位、大图广告位");
        // Both this and requestGameOverBigAdsStatic pass request false, so they only create the
        // placement and fetch nothing.
        FeedAdsGameUtils.getInstance().initGameOverBigAds(UserApp.curApp().getMainAct(),false,false);
    }
    public static void requestGameOverBigAdsStatic() {
        UserApp.LogD("Feed", "requestBigAdsStatic 初始化豆腐块广告位、大图广告位");
        FeedAdsGameUtils.getInstance().initGameOverBigAds(UserApp.curApp().getMainAct(),false, false);
    }

    public static void removeAdsStatic(int category, int id, ViewGroup root) {
        if (id == 99) {
            id = 98;
        }
        FeedAdsGameUtils.getInstance().removeAds(category, id, root);
    }

    public static void addAdsViewStatic(int category, int gameAdsId, ViewGroup adsParentView, FeedAdsGameRectUtils rectUtils, FeedAdsGameColorUtil colorUtil) {
        FeedAdsGameUtils.getInstance().addAdsView(UserApp.curApp().getMainAct(), category,gameAdsId, adsParentView,rectUtils,colorUtil);
    }
}
