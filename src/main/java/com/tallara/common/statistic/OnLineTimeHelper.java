/*
 * Loads online-time milestones from the AppUserTimeConfig.json asset and registers a callback with
 * DBTOnlineTimeAgent that reports each milestone once, as the user's online time passes it.
 * registOnlineTimeCallback picks the pad or the phone milestone list. It resumes from the count of
 * milestones already reported, which is kept in shared preferences under liveTimeUpedCount. Each
 * save from the agent is first forwarded to StatisticHelper and then checked against the
 * milestones.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.util.Log;

import com.google.gson.Gson;
import com.weltaria.common.UserApp;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.onlinetime.DBTOnlineTimeCallback;
import com.weltaria.common.utils.TypeUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class OnLineTimeHelper {
    private static String TAG = "DBT-OnLineTimeHelper";

    public void registOnlineTimeCallback(Context context) {
        OnLineTimeStatis configs = getOnLineTimeStatis();
        ArrayList<OnLineTimeStatis.EventItem> needUpEventList = new ArrayList<>();
        // If reading the asset fails, configs is null and the empty list is kept, so the callback
        // still forwards online time but reports no milestones.
        if (configs != null){
            // The pad list is used only when it has entries and the screen counts as large; an
            // empty pad list falls back to the phone list.
            if (configs.getPad() != null && !configs.getPad().isEmpty() && isTabletDevice(UserApp.curApp())) {
                log("判断类型是平板，启用平板的配置数据");
                needUpEventList = configs.getPad();
            }else {
                log("判断类型是手机，启用手机的配置数据");
                needUpEventList = configs.getPhone();
            }
        }
        log("配置的的数据条数：" + needUpEventList.size());

        String upedCountStr = UserApp.curApp().getSharePrefParamValue("liveTimeUpedCount","0");
        log("已上传的数据条数：" + upedCountStr);
        int upedCount = Integer.valueOf(upedCountStr);
        DBTOnlineTimeAgent.instance().addTimeCallbck(new OnlineTimeHandler(needUpEventList,upedCount));
    }

    private OnLineTimeStatis getOnLineTimeStatis() {
        AssetManager am = UserApp.curApp().getAssets();
        final String configPath = "AppUserTimeConfig.json";
        try (InputStream is = am.open(configPath)) {
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(is));
            String line;
            String result = "";
            // Lines are joined without separators, which is enough for Gson because line breaks
            // are only whitespace in JSON.
            while ((line = bufReader.readLine()) != null) {
                result += line;
            }
            log("解析配置数据成功：" + result);
            return new Gson().fromJson(result, OnLineTimeStatis.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 判断是否是平板设备
     *
     * @param context 上下文
     * @return 是否是平板
     */
    private boolean isTabletDevice(Context context) {
        // Masks out the size bits of screenLayout, so both large and xlarge screens count as
        // tablets.
        return (context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >=
                Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private class OnlineTimeHandler implements DBTOnlineTimeCallback {
        private ArrayList<OnLineTimeStatis.EventItem> needUpEventList;
        private int upedCount;

        private OnlineTimeHandler(ArrayList<OnLineTimeStatis.EventItem> needUpEventList, int upedCount) {
            this.upedCount = upedCount;
            this.needUpEventList = needUpEventList;
        }

        @Override
        public void onLiveTimeSave(Long liveTime, int interval) {
            StatisticHelper.onEventOnLineTime(liveTime, interval);
            // upedCount carries over between launches, so once it equals the list length no
            // milestone is checked again; only the forward above still runs.
            if (needUpEventList.size() == upedCount) {
                log("数据已上报完成");
                return;
            }
            for (OnLineTimeStatis.EventItem item : needUpEventList) {
                // minTime is scaled by 60 and matches when it falls in the window (liveTime -
                // interval, liveTime]. For example, minTime 5 gives 300, which liveTime 310 with
                // interval 60 matches because 250 < 300 <= 310.
                double eventTime = item.getMinTime() * 60d;
                if (eventTime > liveTime - interval
                        && eventTime <= liveTime) {
                    log("捕获配置数据与当前在线时长一致开始统计");
                    for (String event : item.getEvents()) {
                        // Each configured event string is parsed as an int, with 0 as the default,
                        // and sent as a time index.
                        StatisticHelper.onEventOnLineTimeNum(TypeUtil.ObjectToIntDef(event, 0));
                    }
                    // The count is saved after each matched milestone, and the return below limits
                    // each save to one milestone, so two milestones in the same window are handled
                    // on separate saves.
                    upedCount += 1;
                    UserApp.curApp().setSharePrefParamValue("liveTimeUpedCount",""+upedCount);
                    log("总上报的数量：" + upedCount);
                    log("剩余报的数量：" + (needUpEventList.size() - upedCount));
                    return;
                }
            }
        }
    }

    protected static void log(String msg) {
        Log.i(TAG, msg);
    }
}
