/*
 * Maps string keys to activity paths in a shared static table, then starts the mapped activity
 * through AppUtil. A key must be registered before any jump uses it. Every jump method silently
 * does nothing when the key is unknown or maps to an empty path.
 */
package com.weltaria.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltaria.app.util.AppUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 页面跳转管理
 */
public class ActRouter {
    //注册路由表
    public static Map<String,String> routerMap  = new HashMap<>();

    /**
     * Re-creates the map if the public field was set to null. Registering an existing key
     * overwrites its path.
     */
    public static void register(String key,String path){
        if (routerMap == null){
            routerMap = new HashMap<>();
        }
        routerMap.put(key,path);
    }

    public static void jump(Context context,String key){
        if (routerMap != null && !TextUtils.isEmpty(routerMap.get(key))){
            AppUtil.startActivity(context, routerMap.get(key),false,null);
        }
    }

    public static void jumpForResult(Activity act,String key,int requestCode){
        if (routerMap != null && !TextUtils.isEmpty(routerMap.get(key))){
            AppUtil.startActivityForResult(act, routerMap.get(key),false,null,requestCode);
        }
    }
    /**
     * Wraps the object in a new Bundle under the key "object", so the target must read it back
     * with that same key.
     */
    public static void jump(Context context,String key, Serializable object){
        if (routerMap != null && !TextUtils.isEmpty(routerMap.get(key))){
            Bundle bundle = new Bundle();
            bundle.putSerializable("object", object);
            AppUtil.startActivity(context, routerMap.get(key),false,bundle);
        }
    }

    public static void jump(Context context,String key, Bundle bundle){
        if (routerMap != null && !TextUtils.isEmpty(routerMap.get(key))){
            AppUtil.startActivity(context, routerMap.get(key),false,bundle);
        }
    }

    /**
     * Unlike the jump overloads, this goes through AppUtil.startActivityNew, which takes no
     * boolean flag.
     */
    public static void jumpNewTask(Context context,String key, Bundle bundle){
        if (routerMap != null && !TextUtils.isEmpty(routerMap.get(key))){
            AppUtil.startActivityNew(context, routerMap.get(key),bundle);
        }
    }
}
