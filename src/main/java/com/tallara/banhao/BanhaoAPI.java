/*
 * Opens FeedBackAct on a page built from this app's identifiers. getURLParamesBan collects four
 * app values, and getURL serialises them to JSON with Gson and encrypts the result with
 * EncryptUtil.DBT_DynamicEncrypt. The encrypted text is then appended as ENCODE_DATA, with scVer
 * fixed at 4, to the host from UrlConstants.getUrlWithBackup plus BASE_URL.
 */
package com.tallara.banhao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.weltaria.common.R;
import com.weltaria.common.UserApp;
import com.weltaria.common.net.UrlConstants;
import com.weltaria.common.utils.EncryptUtil;
import com.tallara.feedback.FeedBackAct;

import java.util.HashMap;
import java.util.Map;

public class BanhaoAPI {

    private final static String TAG = "DBT-Banhao";

    private final static String BASE_URL = "/OpsServ/getBanhao.do";

    public static void showBanhao(Context context){
        // The context is cast to Activity, so any other kind of Context throws ClassCastException.
        Activity activity = (Activity)context;
        Intent intent = new Intent(activity, FeedBackAct.class);
        String url = getURL(context);
        // The same URL serves as both the online and the offline address.
        intent.putExtra("onlineUrl",url);
        intent.putExtra("offlineUrl",url);
        intent.putExtra("title",context.getResources().getString(R.string.banhaotitle));
        activity.startActivity(intent);
    }


    private static String getURL(Context context){
        Map<String,String> urlParamsBan = getURLParamesBan(context);
        String paramsJson = new Gson().toJson(urlParamsBan);
        UserApp.LogD(TAG, "paramsJson："+paramsJson);
        // 动态密钥加密
        String encryPrefName = EncryptUtil.DBT_DynamicEncrypt(paramsJson);
        StringBuilder stringBuilder = new StringBuilder();
        UserApp.LogD(TAG,"paramsJson："+encryPrefName);
        stringBuilder.append(UrlConstants.getUrlWithBackup("http://ops.sample.example")).append(BASE_URL).append("?").append("ENCODE_DATA=").append(encryPrefName).append("&").append("scVer").append("=").append(4);
        String url = stringBuilder.toString();
        UserApp.LogD(TAG,"URL："+url);
        return url;
    }

    /**
     * 版号查询参数
     */
    private static Map<String,String> getURLParamesBan(Context context){
        // A HashMap gives no fixed key order, so the field order in the serialised JSON is not
        // fixed either.
        Map<String,String> map = new HashMap<>();
        map.put("umengId", UserApp.curApp().getUmengAppKey());
        map.put("appVer",UserApp.getVersionName(context));
        map.put("pkg",UserApp.getAppPkgName(context));
        map.put("chnl",UserApp.getAppChannelStatic());
        return map;
    }
}
