/*
 * Helper every base activity builds in onCreate. init registers the activity in the list that
 * UserApp.doAppExit finishes; the static members serve the menu actions (update, share, feedback,
 * settings, rating), the launch-day and install-version records, the maker's online parameters
 * (fetched once consent is given and kept in UserApp's prefs) and a few device facts.
 */
package com.weltaria.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.tallara.feedback.FeedBackAct;
import com.tencent.bugly.crashreport.CrashReport;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FireconfigManager;
import com.weltaria.common.net.UrlConstants;
import com.weltaria.common.onlinetime.DBTOnlineTimeAgent;
import com.weltaria.common.statistic.DBTStatisticsAgent;
import com.weltaria.common.utils.TypeUtil;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class BaseActivityHelper {
    private static final String TAG = "DBT-BaseActivityHelper";
    /**
     * This prefix keeps online parameters apart from other keys in UserApp's prefs; key ads is
     * stored as online_param_ads.
     */
    private static final String ONLINE_PARAM_PREFIX = "online_param_";
    private static final String KEY_FIRST_DAY = "dbt_first_launch_day";
    private static final String KEY_INSTALL_VERSION = "dbt_install_version";
    /**
     * This is the request code of the store page opened by showCommentForResult, so the caller's
     * onActivityResult sees 119.
     */
    public static final int REQUEST_COMMENT = 119;

    /**
     * Weak references let a listed activity that is destroyed be collected; the list is static and
     * shared by every helper.
     */
    private static final List<WeakReference<Activity>> openActs = new ArrayList<>();

    public void init(Activity act) {
        // Entries are removed only by finishAllActs; until then, references whose activity has
        // been collected stay in the list.
        openActs.add(new WeakReference<>(act));
    }

    /**
     * The list is emptied first: finishing the main activity calls doAppExit again.
     */
    static void finishAllActs() {
        // Looping over a copy means any add or clear made during finish() cannot disturb the
        // iteration.
        List<WeakReference<Activity>> acts = new ArrayList<>(openActs);
        openActs.clear();
        for (WeakReference<Activity> ref : acts) {
            Activity act = ref.get();
            // Collected activities and activities already finishing are skipped.
            if (act != null && !act.isFinishing()) {
                act.finish();
            }
        }
    }

    public static void onResume(Activity act) {
        DBTOnlineTimeAgent.instance().onResume();
    }

    public static void onPause(Activity act) {
        DBTOnlineTimeAgent.instance().onPause();
    }

    // ---- update, share, feedback, settings, rating ----

    public static void checkUpdate(Activity act) {
        // The parameter is empty until fetchOnlineConfig has stored it, and 0 is the fallback
        // given to ObjectToIntDef. The dialog shows only when the online code is greater than the
        // installed one, for example 42 against 41.
        int onlineVersion = TypeUtil.ObjectToIntDef(getOnlineConfigParams("update_version_code"), 0);
        if (onlineVersion > getVersionCode(act)) {
            UserApp.LogD(TAG, "新版本:" + onlineVersion);
            showUpdateDialog(act);
        }
    }

    @SuppressWarnings("deprecation")
    private static int getVersionCode(Context ctx) {
        try {
            // Any lookup failure gives 0, so then any positive online version counts as newer.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static void showUpdateDialog(final Activity act) {
        new AlertDialog.Builder(act)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setPositiveButton(R.string.update_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing -1 opens the store without asking for a result.
                        startStore(act, -1);
                    }
                })
                .setNegativeButton(R.string.update_cancel, null)
                .show();
    }

    private static Intent getStoreIntent(Context ctx) {
        // A market: link needs an installed store app; with none, starting it throws
        // ActivityNotFoundException, which startStore catches.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.getPackageName()));
    }

    /**
     * Opens the store page; a request code of 0 or more asks for a result.
     */
    public static void startStore(Activity act, int requestCode) {
        try {
            // A code of 0 or more uses startActivityForResult; a negative code uses plain
            // startActivity.
            if (requestCode >= 0) {
                act.startActivityForResult(getStoreIntent(act), requestCode);
            } else {
                act.startActivity(getStoreIntent(act));
            }
        } catch (ActivityNotFoundException e) {
            UserApp.LogE(TAG, "没有应用市场: " + e.getMessage());
        }
    }

    public static void showCommentForResult(Activity act) {
        startStore(act, REQUEST_COMMENT);
    }

    public static void shareApp(Activity act) {
        // The shared text is the app name followed by the store web link of this package.
        String text = act.getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + act.getPackageName();
        // The empty image url keeps this share as plain text.
        shareAppBySys(act, act.getString(R.string.share_title), text, "");
    }

    public static void shareAppBySys(Context context, String title, String text, String imgUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(imgUrl)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imgUrl));
        }
        Intent chooser = Intent.createChooser(intent, title);
        // A chooser started from a context that is not an Activity needs NEW_TASK to be started.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    public static void showFeedback(Activity act) {
        // The page url carries this package as pkg, and it is sent as both the online and the
        // offline page, so FeedBackAct loads it with or without a network.
        String url = UrlConstants.getUrlWithBackup("http://feedback.sample.example") + "/feedback.html?pkg=" + act.getPackageName();
        Intent intent = new Intent(act, FeedBackAct.class);
        intent.putExtra("title", act.getString(R.string.feedback_title));
        intent.putExtra("onlineUrl", url);
        intent.putExtra("offlineUrl", url);
        act.startActivity(intent);
    }

    public static void showPreferences(Activity act) {
        // Opens the system app-details screen of this package.
        act.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", act.getPackageName(), null)));
    }

    // ---- launch records ----

    private static long today() {
        long now = System.currentTimeMillis();
        // The zone offset is added before dividing by one day in milliseconds, so the day number
        // changes at local midnight; 23:30 local and 00:30 local the next day give numbers one
        // apart.
        return (now + TimeZone.getDefault().getOffset(now)) / (24L * 60 * 60 * 1000);
    }

    /**
     * 1 on the first launch day, then counting up by calendar day.
     */
    public static int getLauncherDays(Context context) {
        long firstDay = TypeUtil.ObjectToLong(UserApp.getSharePrefParamValue(context, KEY_FIRST_DAY, "0"));
        // The stored default 0 means the first day has not been recorded yet, so today is saved.
        if (firstDay <= 0) {
            firstDay = today();
            UserApp.setSharePrefParamValue(context, KEY_FIRST_DAY, String.valueOf(firstDay));
        }
        // For example, first launched on day N and asked on day N+2, this returns 3.
        return (int) (today() - firstDay) + 1;
    }

    public static String getInstallVersion(Context context) {
        String version = UserApp.getSharePrefParamValue(context, KEY_INSTALL_VERSION, null);
        // A null result marks the first call, and the current version name is then kept as the
        // install version.
        if (version == null) {
            version = UserApp.getVersionName(context);
            UserApp.setSharePrefParamValue(context, KEY_INSTALL_VERSION, version);
        }
        return version;
    }

    public static boolean isInstallVersion(Context context) {
        // Stays true until the app runs with a different version name.
        return getInstallVersion(context).equals(UserApp.getVersionName(context));
    }

    // ---- settings and device facts ----

    public static String getAdzConfigAppId() {
        return UserApp.getMetaData("ADZ_CONFIG_APPID");
    }

    public static String getOAID() {
        return null;
    }

    @SuppressWarnings("deprecation")
    public static String getNetworkTypeStatic() {
        ConnectivityManager cm = (ConnectivityManager) UserApp.curApp().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Returns an empty string when no network is connected; every connected type other than
        // Wi-Fi, Ethernet included, is reported as mobile.
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    // ---- online parameters ----

    /**
     * Fetches the maker's online parameters (a JSON object of strings) and keeps them in the prefs.
     */
    static void fetchOnlineConfig(final Context ctx) {
        // Package, version name and channel are URL-encoded as query values.
        String url = UrlConstants.getUrlWithBackup("http://config.sample.example") + "/OnlineParams/get.do?pkg="
                + Uri.encode(UserApp.getAppPkgName(ctx)) + "&appVer=" + Uri.encode(UserApp.getVersionName(ctx))
                + "&chnl=" + Uri.encode(UserApp.getAppChannelStatic());
        UserApp.LogD(TAG, "在线参数请求:" + url);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject params = new JSONObject(response);
                    Iterator<String> keys = params.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Each key is written on its own through optString, so numbers and
                        // booleans are stored as their string form, and keys missing from the
                        // response keep their old value.
                        UserApp.setSharePrefParamValue(ctx, ONLINE_PARAM_PREFIX + key, params.optString(key));
                    }
                    UserApp.LogD(TAG, "在线参数更新:" + response);
                } catch (Exception e) {
                    // A body that does not parse as a JSON object writes nothing.
                    UserApp.LogE(TAG, "在线参数解析失败: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                UserApp.LogE(TAG, "在线参数请求失败: " + error);
            }
        });
        // The request runs asynchronously, so getOnlineConfigParams returns the earlier stored
        // values until the response arrives.
        VolleySingleton.getInstance(ctx).addToRequestQueue(request);
    }

    public static String getOnlineConfigParams(String key) {
        // Returns an empty string for a key that was never fetched.
        return UserApp.curApp().getSharePrefParamValue(ONLINE_PARAM_PREFIX + key, "");
    }

    public static String getOnlineConfigParamsFireconfig(String key) {
        return DBTClient.getManager(FireconfigManager.class).getFireConfigValue(key);
    }

    public static void onEvent(String id, String value) {
        DBTStatisticsAgent.onEvent(id, value);
    }

    public static void initBuglyStatic(Context context) {
        // The Bugly app id comes from the ADZ_CONFIG_APPID meta-data, and Bugly's debug flag
        // follows UserApp.isShowLog.
        CrashReport.initCrashReport(context.getApplicationContext(), getAdzConfigAppId(), UserApp.isShowLog());
    }
}
