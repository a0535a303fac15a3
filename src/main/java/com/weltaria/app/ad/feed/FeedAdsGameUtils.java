/*
 * A lazily created singleton that owns one FeedAdsGame for the NATIVE_BIG placement, of type
 * OVER_SCENE_BIG, asking for two ads per request. Lookup, show and remove are forwarded to it.
 * Until initGameOverBigAds creates the placement, these calls do nothing, and lookup returns 0.
 */
package com.weltaria.app.ad.feed;

import android.content.Context;
import android.view.ViewGroup;

import com.weltaria.common.UserApp;

public class FeedAdsGameUtils {
    public static final String ADZCODE_NATIVE_BIG = "NATIVE_BIG";
    public static final String TAG = "DBT-FeedAdsGameUtils";
    private static FeedAdsGameUtils instance = null;
    private FeedAdsGame bigFeedAds;


    public static FeedAdsGameUtils getInstance() {
        if (instance == null) {
            instance = new FeedAdsGameUtils();
        }
        return instance;
    }

    /**
     * The placement is created once, with the first context passed in, and later calls reuse it. A
     * request is sent only when request is true, and clear decides whether cached ads are dropped
     * first.
     */
    public void initGameOverBigAds(Context ctx, boolean request, boolean clear) {
        if (bigFeedAds == null) {
            bigFeedAds = new FeedAdsGame(ADZCODE_NATIVE_BIG, ctx, GameAdsBtnType.OVER_SCENE_BIG, 2);
            UserApp.LogD(TAG, "初始化游戏大图广告位");
        }
        UserApp.LogD(TAG, "大图广告位, request:" + request + ", clear:" + clear);
        if (request) {
            bigFeedAds.requestAds(clear);
        }
    }

    public int canLoadAdsData(Context ctx, int category, int gameAdsId) {
        int showType = 0;
        if ( bigFeedAds != null) {
            showType = bigFeedAds.canLoadAds(category, gameAdsId);
        }
        UserApp.LogD(TAG, String.format("%d号广告展示方式:%d, scene=%d", gameAdsId, showType, category));
        return showType;
    }

    public void addAdsView(Context ctx, int category, int gameAdsId, ViewGroup adsParentView, FeedAdsGameRectUtils rectUtils, FeedAdsGameColorUtil colorUtil) {
        if ( bigFeedAds != null) {
            bigFeedAds.showAds(gameAdsId, adsParentView,rectUtils,colorUtil);
        }
    }

    public void removeAds(int category, int gameAdsId, ViewGroup root) {
        if ( bigFeedAds != null) {
            bigFeedAds.removeAds(gameAdsId, root);
        }
    }

}
