/*
 * Tracks whether the app's permission set has gained sensitive permissions since the last check,
 * using a list saved in shared preferences, and builds an HTML-tagged explanatory text for denied
 * sensitive permissions. getIsPermissionUpdated compares the current set from
 * ReplaceManagerTemplate with the saved list and saves the current set. When it reports a change,
 * it also resets PrivacyManager's permission-alert frequency control. getUpdatePermissionsDesc
 * asks PermissionUtil which permissions from Permissions.getPermissions() are denied and sorts
 * them into seven categories, one text fragment each.
 */
package com.weltaria.common.permission;

import android.app.Activity;

import com.weltaria.ad.ReplaceManagerTemplate;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.PrivacyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionAdapter {

    /**
     * Preference key under which the last seen permission names are stored, joined by the
     * separator below.
     */
    private static String Latest_Permission_Key = "Latest_Permission_Key";
    private static String Latest_Permission_Split_Key = "=";

    /**
     * 获取被拒绝的权限列表
     * @param activity
     * @return
     */
    public static String[] getUpdatedPermissions(Activity activity){
        // The result may be null; getUpdatePermissionsDescOther treats null as "nothing denied".
        return getUpdatedPermissionsOther(activity);
    }

    private static String[] getUpdatedPermissionsOther(Activity activity){
        return PermissionUtil.getDeniedPermissions(activity, Permissions.getPermissions());
    }


    /**
     * 获取权限列表是否有更新
     * @param activity
     * @return
     */
    public static boolean getIsPermissionUpdated(Activity activity){
        boolean isPermissionUpdated =  getIsPermissionUpdatedHard(activity);
        // The PrivacyManager resets happen only when an update is reported.
        if(isPermissionUpdated){
            //重置权限提示的频率控制
            DBTClient.getManager(PrivacyManager.class).enablePermissionAlert();
            DBTClient.getManager(PrivacyManager.class).emptyPermissionFrequencyControl();
        }
        return isPermissionUpdated;
    }

    private static boolean getIsPermissionUpdatedHard(Activity activity){
        return getIsPermissionUpdatedOther(activity);
    }

    private static boolean getIsPermissionUpdatedOther(Activity activity){
        // A null value means no list has been saved yet, which is the case on the first call.
        String lastPermissionStr = UserApp.curApp().getSharePrefParamValue(Latest_Permission_Key, null);


        if(lastPermissionStr!=null){
            //更新不安全的
            Set<String> updatedPermission = new HashSet<>();
            // Splitting on '=' reverses savePermissionToLocal, so "A=B" becomes [A, B].
            List<String> lastPermissions= Arrays.asList(lastPermissionStr.split(Latest_Permission_Split_Key));
                Set<String>  currentPermission = ReplaceManagerTemplate.getInstance().getPermissions();

                // Only additions count; permissions that were removed are ignored. For example, a
                // saved "CAMERA=INTERNET" and a current set {CAMERA, INTERNET, READ_CONTACTS} give
                // {READ_CONTACTS}.
                for(String per:currentPermission){
                    if(!lastPermissions.contains(per)){
                        updatedPermission.add(per);
                    }
                }

                if(updatedPermission.size()>0){
                    String[] un_safe_list = updatedPermission.toArray(new String[updatedPermission.size()]);

                    lastPermissionStr += ".";
                    // The whole current set is saved before the result is worked out, so the same
                    // additions are not reported on the next call.
                    savePermissionToLocal(currentPermission.toArray());

                    // True only when at least one added permission falls in a sensitive category
                    // and the denied-permission lookup returns a non-null result.
                    return checkHasUnsafePermissions(un_safe_list) && PermissionUtil.getDeniedPermissions(activity,un_safe_list)!=null ;
                }
        }else{
            // On the first call the current set is stored as the baseline and no update is
            // reported.
            savePermissionToLocal(ReplaceManagerTemplate.getInstance().getPermissions().toArray());
        }

        return false;
    }

    /**
     * Every element is cast to String; a null array is skipped, and an empty one stores an empty
     * string.
     */
    private static void savePermissionToLocal(Object[] permissions){
        if(permissions !=null){
            StringBuilder builder = new StringBuilder();
            // Joins with '=' and no leading separator, so [A, B, C] is saved as "A=B=C".
            for(int i=0;i<permissions.length;i++) {
                String per = (String)permissions[i];
                if(i == 0){
                    builder.append(per);
                }else{
                    builder.append(Latest_Permission_Split_Key).append(per);
                }
            }
            UserApp.curApp().setSharePrefParamValue(Latest_Permission_Key,builder.toString());
        }
    }



    public static String getUpdatePermissionsDesc(Activity activity){
        return getUpdatePermissionsDescOther(activity);
    }

    private static String getUpdatePermissionsDescOther(Activity activity){
        String[] permissions = getUpdatedPermissions(activity);

        String msg = "";
        boolean isReadPhoneState=false;
        boolean isReadExtStorage = false;
        boolean isContacts= false;
        boolean isCalendar= false;
        boolean isSms= false;
        boolean isCamera = false;
        boolean isLocation = false;


        if (permissions != null) {
            // Read and write variants map to one flag, so each category adds its text at most
            // once, however many of its permissions are denied.
            for(String per:permissions){
                if ("android.permission.READ_PHONE_STATE".equals(per)) {
                    isReadPhoneState = true;
                }else if("android.permission.READ_EXTERNAL_STORAGE".equals(per) || "android.permission.WRITE_EXTERNAL_STORAGE".equals(per)){
                    isReadExtStorage=true;
                }else if("android.permission.READ_CONTACTS".equals(per) || "android.permission.WRITE_CONTACTS".equals(per)){
                    isContacts = true;
                }else if("android.permission.READ_CALENDAR".equals(per) || "android.permission.WRITE_CALENDAR".equals(per)){
                    isCalendar = true;
                }else if("android.permission.SEND_SMS".equals(per) || "android.permission.RECEIVE_SMS".equals(per) || "android.permission.READ_SMS".equals(per)){
                    isSms = true;
                }else if("android.permission.CAMERA".equals(per)){
                    isCamera = true;
                }else if("android.permission.ACCESS_FINE_LOCATION".equals(per) || "android.permission.ACCESS_COARSE_LOCATION".equals(per)){
                    isLocation = true;
                }
            }

            // Fragments are appended in this fixed order, whatever the order of the denied list.
            if(isReadPhoneState){
                msg+="<strong>设备信息：</strong>确定设备信息，保证您账号登录的安全性。";
            }
            if(isReadExtStorage){
                msg+="<strong>读写外置存储器：</strong>以便保存玩家当前的游戏数据并存储。";
            }
            if(isContacts){
                msg+="<strong>通讯录信息：</strong>确保您游戏内支付以及账号的安全。";
            }
            if(isCalendar){
                msg+="<strong>日历信息：</strong>保证您当前游戏数据以及游戏活动送达。";
            }
            if(isSms){
                msg+="<strong>短讯：</strong>发送短信，保证您能够正常使用运营商服务且在注册账户时收集验证码等服务。";
            }

            if(isCamera){
                msg+="<strong>获取相机权限：</strong>方便玩家进行反馈和具有更好的体验感。";
            }
            if(isLocation){
                msg+="我们还需要获取您的<strong>位置信息</strong>，以便向您提供更有用的相关的内容。";
            }


            // The numbered prefix and the closing sentence are added only when some category
            // matched; otherwise the result is an empty string.
            if(msg.length()>0){
                msg = "3.\t基于您的授权，我们会收集以下权限："+msg;
                msg +=  "如不同意授权，以上服务有可能无法正常使用。";
            }
        }

        return msg;
    }


    private static Boolean checkHasUnsafePermissions(String[] permissions){
        return checkHasUnsafePermissionsOther(permissions);
    }


    /**
     * Uses the same classification as the description builder but returns only whether any
     * category matched; names outside these lists, such as INTERNET, never count, and a null array
     * gives false.
     */
    private static Boolean checkHasUnsafePermissionsOther(String[] permissions){

        if (permissions != null) {
            boolean isReadPhoneState=false;
            boolean isReadExtStorage = false;
            boolean isContacts= false;
            boolean isCalendar= false;
            boolean isSms= false;
            boolean isCamera = false;
            boolean isLocation = false;
            for(String per:permissions){
                if ("android.permission.READ_PHONE_STATE".equals(per)) {
                    isReadPhoneState = true;
                }else if("android.permission.READ_EXTERNAL_STORAGE".equals(per) || "android.permission.WRITE_EXTERNAL_STORAGE".equals(per)){
                    isReadExtStorage=true;
                }else if("android.permission.READ_CONTACTS".equals(per) || "android.permission.WRITE_CONTACTS".equals(per)){
                    isContacts = true;
                }else if("android.permission.READ_CALENDAR".equals(per) || "android.permission.WRITE_CALENDAR".equals(per)){
                    isCalendar = true;
                }else if("android.permission.SEND_SMS".equals(per) || "android.permission.RECEIVE_SMS".equals(per) || "android.permission.READ_SMS".equals(per)){
                    isSms = true;
                }else if("android.permission.CAMERA".equals(per)){
                    isCamera = true;
                }else if("android.permission.ACCESS_FINE_LOCATION".equals(per) || "android.permission.ACCESS_COARSE_LOCATION".equals(per)){
                    isLocation = true;
                }
            }

            return isReadPhoneState || isContacts|| isCalendar|| isSms|| isCamera|| isLocation|| isReadExtStorage;
        }
        return false;
    }

}
