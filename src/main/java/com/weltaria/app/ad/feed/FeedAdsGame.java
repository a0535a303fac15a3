/*
 * Keeps a cache of feed ads for one placement and hands them to the game one at a time. requestAds
 * fetches up to maxCount ads through RequestFeedAdsGame and appends them to feedAdsList.
 * canLoadAds picks the first unshown ad for a slot id and stores it in info, and showAds then
 * renders that ad through a controller chosen by the ad's type and company. removeAds reports the
 * close and drops the ad. After a lookup finds nothing, and after each removal, checkList counts
 * unshown ads on the UI thread and requests more when the count falls to a threshold; requestState
 * stops a second request from starting while one is in flight.
 */
package com.weltaria.app.ad.feed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.app.ad.feed.show.AdmobController;
import com.weltaria.app.ad.feed.show.AdtimingController;
import com.weltaria.app.ad.feed.show.BaseController;
import com.weltaria.app.ad.feed.show.DataController;
import com.weltaria.app.ad.feed.show.DataViewController;
import com.weltaria.app.ad.feed.show.HWController;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedAdsGame {
    public static final String TAG = "DBT-FeedAdsGame";
    /**
     * Cast to Activity wherever it is used, so it must be an Activity instance.
     */
    private Context ctx;
    /**
     * Ad chosen by the latest canLoadAds call; showAds renders it and does nothing while it is
     * null.
     */
    private FeedAdsGameInfo info;
    /**
     * Synchronized because request callbacks append while the UI thread iterates; the for-each
     * loops hold the list lock while they iterate.
     */
    private List<FeedAdsGameInfo> feedAdsList = Collections.synchronizedList(new ArrayList());
    private int maxCount = 0;
    private String locationId;
    /**
     * 0 before any request, 1 while a request is in flight, 2 once it has succeeded or failed;
     * only 1 blocks requestAds and checkList.
     */
    private int requestState = 0; // 请求结果
    private GameAdsBtnType type;
    /**
     * Set false in the constructor and not changed in this class; while true, checkList returns at
     * once.
     */
    private boolean realTimeShow = false;


    /**
     * adsCount becomes maxCount, the number of ads asked for per request; zero or less makes
     * requestAds refuse.
     */
    public FeedAdsGame(String locationId, Context ctx,GameAdsBtnType type,int adsCount) {
        this.locationId = locationId;
        this.ctx = ctx;
        this.type = type;
        this.maxCount = adsCount;
        this.realTimeShow = false;
    }

    /**
     * 发起请求,缓存广告
     *
     * @param clear 是否清空缓存
     */
    public void requestAds(boolean clear) {
        // Each guard reports code 2 and leaves requestState unchanged, so a later call can still
        // start a request.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            requestCallback(2);
            UserApp.LogD(TAG, "requestAds ctx为空或者正在finishing");
            return;
        }
        if (locationId == null || locationId.length() == 0){
            requestCallback(2);
            UserApp.LogD(TAG, "requestAds locationId为空");
            return;
        }
        if (maxCount <= 0) {
            requestCallback(2);
            UserApp.LogD(TAG, "requestAds 请求条数小于等于0");
            return;
        }
        if (type == null){
            requestCallback(2);
            UserApp.LogD(TAG, "requestAds type为空");
            return;
        }

        // An in-flight request wins, and clear is ignored in this case, so the cache is not
        // emptied.
        if (requestState == 1) {
            UserApp.LogD(TAG, "正在请求，不重复请求");
            return;
        }
        if (clear && feedAdsList.size() >= 1) {
            feedAdsList.clear();
            BaseActivityHelper.onEvent("showTimeOut","bigAds");
            UserApp.LogD(TAG, "清除已缓存广告");
        }
        // Set before the asynchronous start, so checkList and repeated calls see the request as in
        // flight.
        requestState = 1;
        final long startTime = System.currentTimeMillis();
        UserApp.LogD(TAG, "开始请求"+this.type.toString()+"广告"+",数量:" + maxCount);
        new RequestFeedAdsGame(ctx).start(type,locationId,maxCount,new RequestFeedAdsGame.ReuqestFeedAdsGameDelegate() {

            @Override
            public void onRequestFeedAdSuccess(List<FeedAdsGameInfo> infos) {
                // New ads go after the cached ones, so canLoadAds still prefers older unshown ads
                // for the same slot; success is reported only if the combined list is non-empty.
                feedAdsList.addAll(infos);
                requestState = 2;
                if (feedAdsList.size() > 0) {
                    requestCallback(1);
                } else {
                    requestCallback(2);
                }
                UserApp.LogD(TAG, FeedAdsGame.this.type.toString()+"广告请求成功，数量:" + infos.size() + ",耗时："
                        + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRequestFeedAdFail(String message, int errCode) {
                // A failed request leaves the existing cache as it is.
                requestState = 2;
                requestCallback(2);
                UserApp.LogD(TAG,FeedAdsGame.this.type.toString()+ "广告请求失败,msg:" + message + ",code:" + errCode);
            }
        });
    }

    private void requestCallback(final int ret){
        if (realTimeShow){
        }
    }

    /**
     * 判断游戏gameAdsId号位是否已经能够展示广告
     */
    public int canLoadAds(final int scene, final int gameAdsId) {
        // info is reset first, so a lookup that returns 0 leaves showAds with nothing to render.
        int showType = 0;
        info = null;
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            UserApp.LogD(TAG, "ctx为空");
            return 0;
        }

        // When the shared native-ad interval has not passed, this returns 0 without triggering a
        // refill.
        if (!AdsManagerTemplate.getInstance().canShowNative(ctx)) {// 广告时间间隔
            UserApp.LogD(TAG,"间隔时间不足，不展示广告");
            return 0;
        }

        synchronized (feedAdsList) {
            for (FeedAdsGameInfo feedAdsGameInfo : feedAdsList) {
                if (feedAdsGameInfo == null) {
                    continue;
                }
                if (feedAdsGameInfo.status == FeedAdsGameInfo.GameAdsStatus.UNKNOW && feedAdsGameInfo.gameAdsId == gameAdsId && feedAdsGameInfo.showType != 0) {
                    showType = feedAdsGameInfo.showType;
                    // Remembered so the following showAds call renders this exact ad; it is reset
                    // when a later lookup finds nothing.
                    info = feedAdsGameInfo;
                    break;
                }
            }
        }
        // A miss may mean the cache ran low, so checkList decides whether to request more.
        if (showType == 0) {
            checkList();
        }

        return showType;
    }

    /**
     * 展示canLoadAds选中的广告
     */
    public void showAds(final int gameAdsId, final ViewGroup root, final FeedAdsGameRectUtils rectUtils, final FeedAdsGameColorUtil colorUtil) {
        // info must come from a canLoadAds call that returned non-zero; otherwise this only logs
        // an error.
        if (info == null){
            UserApp.LogE(TAG,"游戏load返回0时，不能addView");
            return;
        }
        UserApp.LogD(TAG,"即将展示"+ info.gameAdsId +"号广告");
        BaseController baseController = null;
        // DATA and DATA_VIEW choose a controller by type alone; DATA_VIEW_ADMOB chooses by the
        // company string, compared case-insensitively, with AdmobController for any other company.
        if (info.type.equals(FeedAdsType.DATA)) {
            baseController = new DataController();
        } else if (info.type.equals(FeedAdsType.DATA_VIEW)) {
            baseController = new DataViewController();
        }else if (info.type.equals(FeedAdsType.DATA_VIEW_ADMOB)) {
           if (info.company.equalsIgnoreCase("adtiming")){
               baseController = new AdtimingController();
           }else if(info.company.equalsIgnoreCase("huawei")){
               baseController = new HWController();
           }else{
               baseController = new AdmobController();
           }
        }
        baseController.showAds(ctx, root, info, rectUtils,colorUtil);
    }

    //移除
    public void removeAds(int gameAdsId, ViewGroup root) {
        UserApp.LogD(TAG, String.format("移除%d号广告", gameAdsId));
        // Ids of zero or less skip the search but still run checkList.
        if (gameAdsId > 0) {
            synchronized (feedAdsList) {
                for (FeedAdsGameInfo feedAdsGameInfo : feedAdsList) {
                    if (feedAdsGameInfo == null) {
                        continue;
                    }
                    if ((feedAdsGameInfo.status != FeedAdsGameInfo.GameAdsStatus.UNKNOW
                            || feedAdsGameInfo.status != FeedAdsGameInfo.GameAdsStatus.CLOSE )
                            && feedAdsGameInfo.gameAdsId == gameAdsId) {
                        feedAdsGameInfo.trackClose(root);
                        // The break is needed because removing from the list during the for-each
                        // would otherwise break the iteration; only the first matching entry is
                        // closed and removed.
                        feedAdsList.remove(feedAdsGameInfo);
                        break;
                    }
                }
            }
        }
        // Runs after every removal, so the cache is topped up once the unshown count reaches the
        // threshold.
        checkList();
    }



    //添加广告点击触发器
    public void addAdsClickListener(final FeedAdsGameInfo info, final ViewGroup gameCoverView, final ViewGroup trackView){
        // Replaces any earlier click listener on gameCoverView; each click sets CLICK and reports
        // against trackView, so repeated clicks each report.
        gameCoverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserApp.LogD(TAG, String.format("点击%d号广告", info.index));
                info.trackClick(trackView);
            }
        });
    }

    // 检测当前广告剩余数量，如果状态为请求中，暂不请求；如果状态是未请求或请求成功，检测广告缓存数量是否低于阀值，是则请求新
    // 如果未展示广告不多于保持最少数量时，自动触发请求
    private void checkList() {
        if (realTimeShow){
            UserApp.LogD(TAG, "checkList HW，直接返回");
            return;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            UserApp.LogD(TAG, "checkList ctx为空");
            return;
        }
        if (type == null){
            UserApp.LogD(TAG, "checkList type为空");
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int listCount = 0;
                synchronized (feedAdsList) {
                    for (FeedAdsGameInfo feedAdsGameInfo : feedAdsList) {
                        if (feedAdsGameInfo != null && feedAdsGameInfo.status == FeedAdsGameInfo.GameAdsStatus.UNKNOW) {
                            listCount++;
                        }
                    }
                }
                int needCount = 0;
                // Only the two game-over placements keep a reserve of maxCount - 1; others use 0
                // and refill only when no unshown ad is left. Example: OVER_SCENE_BIG with
                // maxCount 2 gives needCount 1, so a single unshown ad left triggers a request.
                if (type.ordinal() == GameAdsBtnType.OVER_SCENE_BIG.ordinal() || type.ordinal() == GameAdsBtnType.OVER_SCENE_VIDEO.ordinal()){
                    needCount = maxCount - 1;
                }
                UserApp.LogD(TAG, String.format("%s位置核对广告,未展示%d条，保持最少:%d, 最大需要%d条,广告请求状态:%d", type.toString(), listCount, needCount,maxCount,requestState));
                if (listCount <= needCount && requestState != 1) {
                    // false keeps the current cache, and new ads are appended to it.
                    requestAds(false);// 需要请求
                }
            }
        });

    }
}
