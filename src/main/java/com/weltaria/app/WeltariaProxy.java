/*
 * Static facade the app calls for SDK setup, ads, analytics events, sharing, in-app review, remote
 * config, network state, GDPR and a simple string encryption. Each method forwards to a shared
 * manager or helper. The event methods build a parameter map and funnel it through onNewEvent,
 * which logs it and hands it to StatisticHelper. Init methods are split by call site: after
 * privacy acceptance, in a child process, and in the start activity.
 */
package com.weltaria.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.app.ad.feed.FeedAdsView;
import com.weltaria.app.util.AppUtil;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.GDPRManager;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.policy.PrivacyHelper;
import com.weltaria.common.utils.EncryptUtil;
import com.tallara.common.statistic.StatisticHelper;

import java.lang.reflect.Method;
import java.util.HashMap;

public class WeltariaProxy {

    /**
     * Event ids passed as the first argument to StatisticHelper. Each onNewEvent* method uses
     * exactly one of them.
     */
    private static final String EVENT_ID_AD = "ad";
    private static final String EVENT_ID_UI_OPEN = "ui_open";
    private static final String EVENT_ID_VIEW_CLICK = "view_click";
    private static final String EVENT_ID_DOWNLOAD = "download";
    private static final String EVENT_ID_THEME = "theme";

    /**
     * onAppStart runs before initAfterPrivacy. Any exception from either is swallowed, so a
     * failure in the first silently skips the second and the caller is never told.
     */
    public static void initAfterPrivacy(){
        try {
            // 隐私协议处理
            UserApp.curApp().onAppStart();
            UserApp.curApp().initAfterPrivacy();
        }catch (Exception e){

        }
    }

    public static void initBuglyInChildProcess(Context context){
        BaseActivityHelper.initBuglyStatic(context);
    }

    public static void initPaySDKInStartAct(Activity activity){
        PayManagerTemplate.getInstance().initInStartAct(activity);
    }

    /**
     * Calls initAds and then willInitSplash. initAdsSDKInStartActSplash performs only the splash
     * step.
     */
    public static void initAdsSDKInStartAct(Activity activity){
        AdsManagerTemplate.getInstance().initAds(activity);
        AdsManagerTemplate.getInstance().willInitSplash(activity);
    }

    public static void initAdsSDKInStartActSplash(Activity activity){
        AdsManagerTemplate.getInstance().willInitSplash(activity);
    }

    /**
     * 初始化feed广告
     * @param activity
     */
    public static void initFeed(Activity activity){
        FeedAdsView.initGameOverBigAds(activity, true, false);
    }

    /**
     * 未广告返回false，有广告返回true
     * 是否要展示 广告
     * @return
     */
    public static boolean checkFeed(){
        // Results 1 to 3 (every showType the controllers draw) count as an ad being available;
        // any other value returns false.
        int result = FeedAdsView.loadAds(2, 98);
        if ( result == 1 || result == 2 || result == 3){
            return true;
        }
        return false;
    }

    /**
     * 创建自定义feed view
     * @param activity
     * @param layoutResId 父layout
     * @return
     */
    public static FeedAdsView createFeedView(Activity activity, int layoutResId){
        return new FeedAdsView(activity, layoutResId);
    }

    /**
     * A null or empty placement becomes "", so the ads manager never receives null.
     */
    public static boolean showInterstitial(Activity act, String placement){
        String placementName = "";
        if (!TextUtils.isEmpty(placement)){
            placementName = placement;
        }
        return AdsManagerTemplate.getInstance().showInterstitialResultAtOnce(placementName);
    }

    // event_id: ad 用于描述什么功能触发了广告，一般为页面或功能名称，如：游戏主页 勇闯金银花
    // str1：填写广告的唯一ID，如"com.tallara.ui.ad.AdsManagerTemplate.onAdFailed"，"com.tallara.ui.ad.AdsManagerTemplate.onAdShow"
    // str2：填写具体广告类型，如"admob","self_game"
    /**
     * 广告事件
     * @param uniqueID
     * @param adsType
     */
    public static void onNewEventAd(String uniqueID, String adsType){
        // uniqueID goes under "name" and adsType under "result".
        HashMap<String,Object> params = newEventMap();
        params.put("name", uniqueID);
        params.put("result", adsType);
        onNewEvent(EVENT_ID_AD, params);
    }

    // event_id: ui_open 用于描述页面的打开顺序
    // str1：填写当前页面名称，如：游戏页面 网赚页面 礼品页面 每日任务页面
    // str2：填写当前页面的前一个页面名称，如：游戏页面 网赚页面 礼品页面 每日任务页面
    /**
     * 页面打开记录
     * @param uiName 当前页面名称
     */
    public static void onNewEventUiOpen(String uiName){
        HashMap<String,Object> params = newEventMap();
        params.put("ui_name",uiName);
        onNewEvent(EVENT_ID_UI_OPEN, params);
    }
    /**
     * 页面打开记录
     * @param uiName 当前页面名称
     * @param uiNameLast 上一个打开顺序页面
     */
    public static void onNewEventUiOpen(String uiName ,String uiNameLast){
        // Builds the same map as the one-argument form, plus "ui_name_last" for the previous page.
        HashMap<String,Object> params = newEventMap();
        params.put("ui_name",uiName);
        params.put("ui_name_last",uiNameLast);
        onNewEvent(EVENT_ID_UI_OPEN, params);
    }

    // event_id: view_click 用于描述在某个界面中，点击某个区域
    // str1：填写当前页面名称，如：游戏页面 网赚页面 礼品页面 每日任务页面
    // str2：填写当前点击区域，如：提现区域 签到区域 游戏区域 下载区域
    /**
     * 页面内点击事件
     * @param uiName 当前页面名称
     * @param clickName 当前点击区域
     */
    public static void onNewEventViewClick(String uiName, String clickName){
        // Uses the keys "ui_name" and "click"; onNewEventTheme reuses "click" for its second
        // value.
        HashMap<String,Object> params = newEventMap();
        params.put("ui_name",uiName);
        params.put("click",clickName);
        onNewEvent(EVENT_ID_VIEW_CLICK, params);
    }


    // event_id: download 用于描述下载的情况
    // str1：填写下载的标识，如："上报的主进程id"
    // str2：填写下载触发的入口区域，如：游戏页面的底部 游戏页面的中间 网赚页面 礼品页面
    /**
     * 应用、游戏下载的触发来源
     * @param uniqueID
     * @param sourceArea
     */
    public static void onNewEventDownload(String uniqueID, String sourceArea){
        HashMap<String,Object> params = newEventMap();
        // Uses the keys "name" and "download"; the theme event also uses "name" but puts its
        // second value under "click".
        params.put("name",uniqueID);
        params.put("download",sourceArea);
        onNewEvent(EVENT_ID_DOWNLOAD, params);
    }

    // event_id: theme 用于描述主题的应用的情况
    // str1：填写触发主题的功能，如：每日签到 任务完成
    // str2：填写主题的点击情况，如： 预览页面 设置页面 应用页面
    /**
     * 主题点击事件
     */
    public static void onNewEventTheme(String uniqueID, String sourceArea){
        HashMap<String,Object> params = newEventMap();
        params.put("name",uniqueID);
        params.put("click",sourceArea);
        onNewEvent(EVENT_ID_THEME, params);
    }

    private static HashMap<String, Object> newEventMap() {
        return new HashMap<>();
    }
    /**
     * Logs the id and the map via AppUtil.logD, then forwards both to StatisticHelper with an
     * empty int array as the last argument. params must not be null, because toString is called on
     * it before sending.
     */
    private static void onNewEvent(String eventId, HashMap<String, Object> params){
        AppUtil.logD("event", "eventId:" + eventId + " params:" + params.toString());
        StatisticHelper.onNewEvent(eventId, params, new int[0]);
    }

    public static void shareAppForGP(Context context, String content){
        String text = content;
        String title = "";
        String imgUrl = "";
        // Appends this package's store details page URL directly after content, with no separator
        // between them. Title and image URL are passed as empty strings.
        text += "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        BaseActivityHelper.shareAppBySys(context, title, text, imgUrl);
    }

    /**
     * 跳转到隐私协议
     * @param act
     */
    public static void jumpPrivacy(Activity act){
        PrivacyHelper.gotoPrivacyPolicyStatic(act);
    }

    public static void jumpFeedback(Activity act){
        BaseActivityHelper.showFeedback(act);
    }

    public static void jumpGoogleReview(Activity act){
        // Runs on the UI thread and uses reflection to look up the review class by name, then
        // calls its static no-argument reviewToGooglePlay. If the class or method is absent, the
        // exception is printed and logged, and nothing else happens.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> reviewClass = Class.forName("com.weltaria.third.manager.DBTInAppReview");
                    Method method = reviewClass.getMethod("reviewToGooglePlay");
                    // The receiver is null because the method is invoked as a static method.
                    method.invoke(null);
                }catch (Exception e){
                    e.printStackTrace();
                    UserApp.LogD("游戏调用inAppReviewStatic应用内评价报错：" + e.getMessage());
                }

            }
        });
    }

    public static String getOnlineConfig(Context context, String key, String defVal){
        // A null or empty online value falls back to defVal. For example, for a missing key the
        // helper returns "" or null, and defVal is returned.
        String result = BaseActivityHelper.getOnlineConfigParams(key);
        AppUtil.logD("getOnlineConfigParams key:" + key + " result:" + result);
        if (TextUtils.isEmpty(result)){
            return defVal;
        }else {
            return result;
        }
    }

    public static String getOnlineConfigFirebase(Context context, String key, String defVal){
        // Applies the same fallback rule, reading from the Firebase remote config instead.
        String result = BaseActivityHelper.getOnlineConfigParamsFireconfig(key);
        AppUtil.logD("getOnlineConfigParamsFireconfig key:" + key + " result:" + result);
        if (TextUtils.isEmpty(result)){
            return defVal;
        }else {
            return result;
        }
    }

    public static boolean isConnectingNet(Context context){
        return NetUtil.isConnectingNet(context);
    }

    public static boolean isWifi(Context context){
        // Returns false when there is no network, before asking for the type. Otherwise only the
        // exact lowercase string "wifi" counts, so "WIFI" would give false.
        if (!isConnectingNet(context)){
            return false;
        }
        String type = BaseActivityHelper.getNetworkTypeStatic();
        if ("wifi".equals(type)){
            return true;
        }
        return false;
    }

    public static void showGDPR(Activity activity){
        DBTClient.getManager(GDPRManager.class).showGDPRInApp(activity,null);
    }

    /**
     * True when GDPRManager reports the user's location as in the EEA or unknown.
     */
    public static boolean isNeedShowGDPR( ){
        return  DBTClient.getManager(GDPRManager.class).locationInEeaOrUnknown();
    }

    /**
     * 简单加密字符串
     * @param text
     * @return
     */
    public static String encodingSO(String text){
        // Delegates to EncryptUtil.DBT_EasyEncrypt, so the output format is whatever that helper
        // produces.
        return EncryptUtil.DBT_EasyEncrypt(text);
    }

    /**
     * 获取加密后的videokey
     * @return
     */
    public static String getVideoCodingKey(){
        // Encodes a fixed constant through encodingSO, so every call returns the encoding of that
        // same constant.
        return encodingSO("VIDEO_CODING_KEY_PLACEHOLDER");
    }
}
