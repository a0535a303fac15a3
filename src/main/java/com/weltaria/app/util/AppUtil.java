/*
 * Static helpers that look up a string resource id by name, forward debug logs to UserApp, and
 * open an activity by class name with optional extras, optionally finishing the caller or starting
 * the page in a new task.
 */
package com.weltaria.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltaria.common.UserApp;

/**
 * 资源id查找、日志与页面跳转（ActRouter 用类名打开页面）
 */
public class AppUtil {

    public static int getStringID(Context context, String name) {
        // getIdentifier returns 0 when this package has no string of that name.
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static void logD(String msg) {
        UserApp.LogD(msg);
    }

    public static void logD(String tag, String msg) {
        UserApp.LogD(tag, msg);
    }

    private static Intent newIntent(Context context, String className, Bundle bundle) {
        Intent intent = new Intent();
        // The class is resolved only when the intent is started, so an unknown name fails at
        // startActivity.
        intent.setClassName(context, className);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        return intent;
    }

    /**
     * finishCurrent closes the calling page when it is an Activity.
     */
    public static void startActivity(Context context, String className, boolean finishCurrent, Bundle bundle) {
        context.startActivity(newIntent(context, className, bundle));
        if (finishCurrent && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    public static void startActivityForResult(Activity act, String className, boolean finishCurrent, Bundle bundle, int requestCode) {
        act.startActivityForResult(newIntent(act, className, bundle), requestCode);
        if (finishCurrent) {
            act.finish();
        }
    }

    /**
     * 在新的任务栈中打开页面
     */
    public static void startActivityNew(Context context, String className, Bundle bundle) {
        Intent intent = newIntent(context, className, bundle);
        // NEW_TASK lets a context that is not an Activity, such as the Application, start the
        // page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
