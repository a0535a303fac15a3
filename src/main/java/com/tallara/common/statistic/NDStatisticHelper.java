/*
 * Sets up NDStatisticsAgent and feeds it events. initSDK gives the agent three things: an interval
 * source read from online config, a supplier of global properties for each request, and a
 * RemoteService. The RemoteService posts each batch through Volley and turns the server reply into
 * a success string or a ServiceUnavailableException. onEvent adds the launch day and app version
 * to every event before track, and updateRequestInterval and updateBulkSize adjust the agent
 * later. Request bodies are form parameters holding the API version, the encoded payload and the
 * MD5 of the plain payload.
 */
package com.tallara.common.statistic;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.newstatistic.NDStatisticsAgent;
import com.weltaria.common.newstatistic.SystemInformation;
import com.weltaria.common.newstatistic.utils.NDLog;
import com.weltaria.common.newstatistic.utils.NDUtils;
import com.weltaria.common.newstatistic.utils.RemoteService;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.TypeUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自研统计接口实现
 */

public class NDStatisticHelper {

    private static final String TAG = "DBT-NDStatisticHelper";
    private static final String REQUEST_API_VERSION = "2.2";
    /**
     * Default passed to TypeUtil.ObjectToIntDef along with the online config value
     * ndstatistics_send_interval.
     */
    private static final int DEFAULT_REQUEST_FREQUENCY = 20000;

    public static void initSDK(final Context ctx) {
        log("初始化SDK");
        NDLog.setEnableLog(UserApp.isShowLog());
        // getInterval reads online config each time the agent calls it, so a changed value is
        // picked up without calling initSDK again.
        NDStatisticsAgent.getInstance().setIntervalListener(new NDStatisticsAgent.SendServerIntervalInterface() {
            @Override
            public int getInterval() {
                Object value = BaseActivityHelper.getOnlineConfigParams("ndstatistics_send_interval");
                return TypeUtil.ObjectToIntDef(value,DEFAULT_REQUEST_FREQUENCY);
            }
        });
        // Device and app identifiers are collected once here and captured by the callback below.
        // Date, install time and OAID are computed again each time the agent asks for global
        // properties.
        final JSONObject globalProperties = getGlobalProperties(ctx);
        NDStatisticsAgent.getInstance().initContext(ctx, new NDStatisticsAgent.CustomGlobalEventInterface() {
            @Override
            public JSONObject getCustomGlobalEvent() {
                // Both timestamps are formatted in the Asia/Shanghai zone whatever the device zone
                // is: _date as yyyyMMdd and _fst_time with HH:mm:ss added.
                TimeZone shanghaiZone = TimeZone.getTimeZone("Asia/Shanghai");
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                dateFormat.setTimeZone(shanghaiZone);
                String _date = dateFormat.format(new Date());
                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
                long installTime = UserApp.getFirstInstallTime();
                timeFormat.setTimeZone(shanghaiZone);
                String _fst_time = timeFormat.format(new Date(installTime));
                String _oaId = BaseActivityHelper.getOAID();
                // A missing OAID is replaced by an empty string, so the _oaid key is still
                // written.
                if (_oaId == null) {
                    _oaId = "";
                }
                JSONObject eventJson = new JSONObject();
                try {
                    NDUtils.mergeJSONObject(globalProperties, eventJson);// 合并已有的全局事件数据
                    eventJson.put("_date", _date);// 当前请求时间

                    eventJson.put("_oaid",_oaId);
                    eventJson.put("_inst_ver", BaseActivityHelper.getInstallVersion(ctx));
                    eventJson.put("_fst_time", _fst_time);// 应用安装时间

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return eventJson;
            }
        }, new RemoteService() {

            @Override
            public String performRequest(final String reqUrl, final String reqRaw, final boolean latency,
                                         SSLSocketFactory sslSocketFactory)
                    throws IOException, JSONException, ServiceUnavailableException {

                String result = null;

                log("Current request url is ==" + reqUrl +",param is ==" + reqRaw);

                // 发送http Post 请求
                Object resObj = sendRequestSync(ctx, reqUrl, reqRaw);
                // sendRequestSync returns null after any request exception; that is turned into
                // ServiceUnavailableException so the agent sees a failed send.
                if (resObj == null) {
                    log("Bad Request");
                    throw new ServiceUnavailableException("Service unavailable");
                } else {
                    if (resObj instanceof String) {
                        // The reply body is read as an integer with 10 as the default, so a reply
                        // that falls back to the default is rejected. Only codes -3, -2, -1 and 0
                        // are accepted, and all four give the agent the same fixed success string.
                        int code = TypeUtil.ObjectToIntDef(resObj,10);
                        if (code == -3 || code == -2 || code == -1 || code == 0) {
                            log("Request successful res code is==" + code);
                            result = "{code:0}";
                        } else {
                            log("request successful， but code is not valid");
                            throw new ServiceUnavailableException("Service unavailable");
                        }
                    } else {
                        log("Request successful but res fail");
                        throw new ServiceUnavailableException("Service unavailable");
                    }

                }
                return result;
            }
        });
    }

    /**
     * 获取全局事件可传递的信息
     */
    private static JSONObject getGlobalProperties(Context context) {
        // Of deviceInfo, only the _mfr and _brand entries are used below.
        Map<String, Object> deviceInfo = SystemInformation.getInstance(context).getDeviceInfo();
        String mac = UserApp.getLocalMacAddress(context);
        String andr_id = UserApp.getAndroidId();
        String imei = UserApp.getIMEI();
        String imsi = UserApp.getIMSI();
        String devsn = UserApp.getCpuId();

        JSONObject globalProperties = new JSONObject();
        try {
            globalProperties.put("_dbt_id", UserApp.curApp().getUmengAppKey());
            globalProperties.put("_dev_id", UserApp.getDeviceId(false));
            // _user_id is set to an empty string here.
            globalProperties.put("_user_id", "");
            globalProperties.put("_mfr", deviceInfo.get("_mfr"));
            globalProperties.put("_brand", deviceInfo.get("_brand"));
            globalProperties.put("_ori_chnl", UserApp.curApp().getUmengChannel());
            globalProperties.put("_chnl", UserApp.getAppChannelStatic());
            globalProperties.put("_pkg", UserApp.getAppPkgName(context));
            globalProperties.put("_mac", mac);
            globalProperties.put("_ad_id", BaseActivityHelper.getAdzConfigAppId());
            globalProperties.put("_imei", imei);
            globalProperties.put("_imsi", imsi);
            globalProperties.put("_devsn", devsn);
            globalProperties.put("_andr_id", andr_id);
            // Putting null removes any mapping for that name in org.json, so _idfa and _idfv are
            // left out of the object.
            globalProperties.put("_idfa", null);
            globalProperties.put("_idfv", null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return globalProperties;
    }

    /**
     * 合并特殊事件的信息
     */
    private static JSONObject getMergedEventProperties(Context context, JSONObject properties) {
        int day = BaseActivityHelper.getLauncherDays(context);
        JSONObject eventProperties = new JSONObject();
        try {
            // _day and _app_ver are written first and the caller's properties are merged in after
            // them.
            eventProperties.put("_day", day);
            eventProperties.put("_app_ver", UserApp.getVersionName(context));
            // A null properties value skips the merge; the one-argument onEvent relies on this.
            if (properties != null) {
                NDUtils.mergeJSONObject(properties, eventProperties);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return eventProperties;
    }

    /**
     * 跟新上报间隔
     * @param frequency
     *          间隔频率
     */
    public static void updateRequestInterval(Integer frequency) {
        NDStatisticsAgent.getInstance().setSendInterval(frequency);
    }

    /**
     * 更新上报数据数量
     * @param size
     *          上报数量值
     */
    public static void updateBulkSize(Integer size) {
        NDStatisticsAgent.getInstance().setBulkSize(size);
    }

    /**
     * 上传事件
     * @param eventId
     *          事件Id
     */
    public static void onEvent(String eventId) {
        JSONObject eventProperties = getMergedEventProperties(UserApp.curApp(), null);
        NDStatisticsAgent.getInstance().track(eventId, eventProperties);
    }

    /**
     * 上报带数据的事件
     * @param eventId
     *          事件ID
     * @param properties
     *          事件数据
     */
    public static void onEvent(String eventId, String properties) {
        try {
            // properties must parse as a JSON object; if it does not, the event is only logged and
            // never tracked.
            JSONObject jsonObject = new JSONObject(properties);
            JSONObject eventProperties = getMergedEventProperties(UserApp.curApp(), jsonObject);
            NDStatisticsAgent.getInstance().track(eventId, eventProperties);
        } catch (JSONException e) {
            e.printStackTrace();
            log("Json Format Error!");
        }
    }

    /**
     * 请求服务器，并获取返回的结果
     * @param context
     *          上下文
     * @param url
     *          目标URL
     * @param param
     *          请求参数
     */
    private static Object sendRequestSync(final Context context, final String url, final String param) {
        RequestFuture<String> future = RequestFuture.newFuture();
        // RequestFuture serves as both the success and the error listener, so future.get blocks
        // the caller until Volley delivers one of them. This has to run on a thread other than the
        // one Volley delivers responses on.
        StringRequest req = new StringRequest(Request.Method.POST, url, future, future) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The POST body is the form-encoded map from getEncryptData, not the raw param
                // string.
                return getEncryptData(param);
            }
        };
        // The first attempt has a 5-second timeout, and each of up to 3 retries doubles it (backoff
        // multiplier 1), so a server that never answers fails the post after about 75 seconds.
        req.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                3,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).addToRequestQueue(req);

        try {
            // future.get is called without a timeout, so the wait is bounded only by the retry
            // policy above. Any exception, including a Volley error carried through the future,
            // ends in a null return.
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 加密上传数据
     * @param param
     *          请求的数据
     */
    private static Map<String, String> getEncryptData(String param) {
        Map<String, String> map = new HashMap<>();
        map.put("apiVer", REQUEST_API_VERSION);
        // sign is the MD5 of the plain param, not of the encoded one; if hashing throws, the
        // request goes out without a sign field.
        map.put("ENCODE_DATA", EncryptUtil.DBT_EasyEncrypt(param));
        //防篡改
        try {
            map.put("sign", EncryptUtil.getMD5String(param));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 调试log日志
     * @param msg
     *          输出日志内容
     */
    static void log(String msg) {
        UserApp.LogD(TAG, msg);
    }
}
