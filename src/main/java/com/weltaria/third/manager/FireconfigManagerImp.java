/*
 * Keeps Firebase Remote Config values current and serves them as strings. init creates the shared
 * instance once and starts the first fetch. Every fetch goes through fetchRemoteConfigProtected,
 * and each completion schedules the next one on a Handler, so fetching continues for the life of
 * the process. A success, or a run of retries that is used up, waits DELAY before the next fetch,
 * while a single failure retries after TRY_PERIOD. getFireConfigValue reads whatever values are
 * currently active and never throws.
 */
package com.weltaria.third.manager;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.weltaria.common.managers.FireconfigManager;

public class FireconfigManagerImp implements FireconfigManager {

    private FirebaseRemoteConfig mFirebaseRemoteConfig; // firebase 动态参数
    private boolean isDeveloperMode = false;  // 测试模式
    /**
     * Used as the minimum fetch interval when init builds the settings: 1800 seconds, the same 30
     * minutes as DELAY.
     */
    public long fierbaseInvitationTime = 1800;  // seconds 正常在线参数，时间半小时
    private boolean isSuccess = false;
    /**
     * Guards against overlapping requests; it is set before a fetch starts and cleared first in
     * the completion callback, whatever the outcome.
     */
    private boolean isFetching = false;
    public static final long TRY_PERIOD = 5 * 1000; //ms 单次重试之间的时间间隔5s
    public static final int RETRY_NUM = 10; //重试的次数
    public static final long DELAY = 30 * 60 * 1000; //delay动态参数同步 ms 半个小时对一次参数刷新
    /**
     * Counts consecutive failures; it is reset to 0 on success and again once the tenth retry has
     * been used up.
     */
    private int retryCount = 0;

    @Override
    public void init() {
        Log.d("DBT-Fireconfig","init begin");
        // Setup and the first fetch happen only while the instance is null, so a second init call
        // only logs.
        if (mFirebaseRemoteConfig==null){
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(fierbaseInvitationTime)
                    .build();

            if (isDeveloperMode){
                Log.d("DBT-Fireconfig","测试模式生效");
                fierbaseInvitationTime = 0;
            }
            //设置拉取频率
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            // 同步一次
            fetchRemoteConfigProtected();
        }
        Log.d("DBT-Fireconfig","init end");
    }


    @Override
    public String getFireConfigValue(String key) {
        Log.d("DBT-Fireconfig","getFireConfigValue key:"+key);
        //避免异常
        try {

            if (mFirebaseRemoteConfig==null){
                return "";
            }
            String value = mFirebaseRemoteConfig.getString(key);
            if (TextUtils.isEmpty(value)){
                return "";
            }else{
                // A single leading "#" is stripped: "#123" gives "123" and "##x" gives "#x"; other
                // values are returned unchanged.
                if (value.startsWith("#")){
                    return value.substring(1);
                }
                return value;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 同步服务器动态参数
     */
    private void fetchRemoteConfig() throws Exception{
        // 正在请求中
        if (isFetching){
            Log.d("DBT-Fireconfig","正在请求中莫急");
            return;
        }

        // Set before fetchAndActivate, so a second call made before the callback arrives returns
        // at the check above.
        isFetching = true;

        Log.d("DBT-Fireconfig","开始请求");
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        isFetching = false;
                        // On success the retry count is cleared and a refetch is scheduled after
                        // DELAY. isSuccess takes the task's Boolean, which is true only when
                        // fetched values were activated, so it can be false even after a
                        // successful fetch.
                        if (task.isSuccessful()) {
                            Log.d("DBT-Fireconfig", "获取谷歌在线参数成功");
                            // 成功后清零
                            retryCount = 0;
                            //  参数同步成功
                            isSuccess = task.getResult();

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("DBT-Fireconfig", "30分钟再同步");
                                    fetchRemoteConfigProtected();
                                }
                            }, DELAY);
                            Log.d("DBT-Fireconfig", "30分钟再同步");
                        } else {
                            // Trace: failures 1 to 10 each retry after 5 s. The 11th takes the
                            // else branch, waits 30 minutes and resets the count, after which
                            // another cycle of ten quick retries can begin.
                            retryCount ++;
                            if (retryCount <= RETRY_NUM){
                                Log.d("DBT-Fireconfig","同步失败5秒后重试，重试次数："+retryCount);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fetchRemoteConfigProtected();
                                    }
                                }, TRY_PERIOD);
                            }else{
                                Log.d("DBT-Fireconfig","失败重试次数大于10次，重试次数："+retryCount);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fetchRemoteConfigProtected();
                                    }
                                }, DELAY);
                                Log.d("DBT-Fireconfig", "30分钟再同步");
                                retryCount=0;
                            }
                            Log.d("DBT-Fireconfig", "获取谷歌在线参数 failed. exception:"+task.getException().toString());
                        }
                    }
                });
    }

    /**
     * fetchRemoteConfig declares Exception, so init and every scheduled runnable call this
     * wrapper, which logs the error and drops it instead of throwing.
     */
    private void fetchRemoteConfigProtected(){
        try {
            this.fetchRemoteConfig();
        }catch (Exception e){
            Log.d("DBT-Fireconfig","获取参数异常");
        }
    }

}
