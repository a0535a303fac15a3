/*
 * Holds one feed ad: its source, slot id, display data and the views it is bound to, plus a status
 * that moves from UNKNOW to SHOW, CLICK or CLOSE as the ad is reported. Each track method sets the
 * status and sends the event with index to the AdsManagerTemplate in manager. Without a manager,
 * nothing is reported and the status stays as it was. FeedAdsGame relies on UNKNOW to tell which
 * ads are still unshown.
 */
package com.weltaria.app.ad.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.app.util.AppUtil;
import com.weltaria.common.UserApp;

public class FeedAdsGameInfo {
    public int index = 0; // 用于上报
    public AdsManagerTemplate manager = null;// 上报统一处理用
    public int gameAdsId = 0;
    public GameAdsBtnType gameAdsBtnType = GameAdsBtnType.UNKNOW;
    public FeedAdsType type = FeedAdsType.DATA; // 广告类型，默认是data
    public String company = "unknow"; // 广告来源公司

    public GameAdsStatus status = GameAdsStatus.UNKNOW; // 广告状态

    // 数据对象，常规字段
    public String flag = null;
    public String click_button_txt = null;
    /**
     * FeedAdsGame.canLoadAds only picks entries whose value is non-zero.
     */
    public int showType = 0;// show type 0:不展示
    public ViewGroup ads_root_view = null;// data类型根view
    // media content
    public ViewGroup picture_viewGroup = null;
    public boolean hasPicture = false;
    public String img_url = "";
    public String icon_url = "";
    public String title = "";
    public String sub_title = "";
    public String action_button_txt = "";

    // 数据展示view，常规字段
    /**
     * 数据展示用
     */
    public ViewGroup parent_view = null;
    public ViewGroup media_view = null;
    public Button active_view = null;
    public ImageView img_view = null;
    public View icon_view = null;
    public TextView title_view = null;
    public TextView sub_title_view = null;
    @Deprecated
    public TextView text_view = null;


    public enum GameAdsStatus {
        UNKNOW, // 播放前的未知状态
        SHOW, // 展示
        CLICK, // 点击
        CLOSE // 关闭
    }
    /**
     * DATA ads print their title and sub_title strings and skip empty ones; other types read the
     * text from their bound TextViews and skip missing views.
     */
    public String toString(){
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("%d号广告位, 下标(index):%d, status:%s, 公司:%s",gameAdsId, index,status.toString(),company));
        if (type.equals(FeedAdsType.DATA)){
            if(!TextUtils.isEmpty(title)){
                sb.append(",title:"+title);
            }
            if(!TextUtils.isEmpty(sub_title)){
                sb.append(",sub_title:"+sub_title);
            }
        }else{
            if(title_view != null){
                sb.append(",title:"+title_view.getText().toString());
            }
            if (sub_title_view != null){
                sb.append(",sub_title:"+sub_title_view.getText().toString());
            }
        }
        return sb.toString();
    }


    /**
     * Takes a FeedAdsGameInfo, so it is an overload of Object.equals, not an override. Only a DATA
     * ad with a known button type can match: OVER_SCENE_BIG compares img_url and other button
     * types compare icon_url; the argument's own type is not checked.
     */
    public boolean equals(FeedAdsGameInfo info){
        if (info == null){
            return false;
        }
        if(type.equals(FeedAdsType.DATA)){ // data 基础广告的类型
            if (!gameAdsBtnType.equals(GameAdsBtnType.UNKNOW)){
                if (gameAdsBtnType.equals(GameAdsBtnType.OVER_SCENE_BIG)){
                    if (this.img_url.equals(info.img_url)){
                        return true;
                    }
                }else{
                    if (this.icon_url.equals(info.icon_url)){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The status changes only when a manager is set, so an ad without one stays UNKNOW and can
     * still be offered again.
     */
    public void trackShow(View view) {
        if(manager == null){
            return;
        }
        status = GameAdsStatus.SHOW;
        manager.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_SHOW, index, view);
        UserApp.LogD("DBT-FeedAdsGameUtils", "上报展示:"+this.toString());
    }

    public void trackClick(View view) {
        if(manager == null){
            return;
        }
        status = GameAdsStatus.CLICK;
        manager.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_CLICK, index, view);
        UserApp.LogD("DBT-FeedAdsGameUtils", "上报点击:"+this.toString());
    }

    public void trackClose(View view) {
        if(manager == null){
            return;
        }
        status = GameAdsStatus.CLOSE;
        manager.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_CLOSE, index, view);
        UserApp.LogD("DBT-FeedAdsGameUtils", "上报关闭:"+this.toString());
    }

    public boolean isBigGameAds(){
        return gameAdsBtnType.ordinal() == GameAdsBtnType.OVER_SCENE_BIG.ordinal();
    }

    /**
     * Matches on substring first, then whole-string lower or upper case; name must not be null.
     */
    public boolean isCompanyAds(String name){
        // Example: company "AbcNet" matches name "Net" by substring, and matches "abcnet" by its
        // lower-case form.
        if (company.contains(name)){
            return true;
        }
        if (company.toLowerCase().equals(name)){
            return true;
        }
        if (company.toUpperCase().equals(name)){
            return true;
        }
        return false;
    }

    public String getClickButtonTxt(Context context){

        // Falls back to the ads_action_txt string resource when no button text was set or it is
        // empty.
        if (TextUtils.isEmpty(click_button_txt)){
            return context.getResources().getString(AppUtil.getStringID(context, "ads_action_txt"));
        }
        return click_button_txt;
    }
}
