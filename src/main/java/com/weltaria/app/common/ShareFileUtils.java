/*
 * Builds ACTION_SEND intents that share text, files and images with other apps, either through the
 * system chooser or aimed at one installed package and activity. The public per-app image methods
 * first check installation with isAppInstall, then all go through the private shareImage.
 * shareImage sets the target, picks a content or file URI by SDK level and starts a chooser.
 * Before file URIs are sent, checkFileUriExposure replaces the VM policy with a freshly built one.
 * Image-sharing failures are shown as a toast, while startImageSharingIntent only prints them.
 */
package com.weltaria.app.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareFileUtils {

    /**
     * Queries every activity that accepts an image ACTION_SEND and keeps a targeted copy of the
     * intent only for activities in the package named in the check. The first copy becomes the
     * chooser's main intent, and the rest are offered as initial intents.
     */
    public static void startImageSharingIntent(Activity activity, List<String> extraId, Uri imageUri) {
        try {
            List<Intent> targets = new ArrayList<>();
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            PackageManager packageManager = activity.getPackageManager();
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            if (!resolveInfos.isEmpty()) {
                for (ResolveInfo app : resolveInfos) {
                    if ("com.whatsapp".equals(app.activityInfo.packageName)) {
                        Intent target = new Intent(Intent.ACTION_SEND);
                        target.setType("image/*");
                        target.putExtra(Intent.EXTRA_STREAM, imageUri);
                        target.setPackage(app.activityInfo.packageName);
                        target.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                        targets.add(target);
                    }
                }
                // If no activity matched, remove(0) throws IndexOutOfBoundsException, which falls
                // into the catch below, so no chooser is shown.
                Intent chooserIntent = Intent.createChooser(targets.remove(0), "Share");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[]{}));
                activity.startActivity(chooserIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享网址
     */
    public static void shareUrl(Context context, String shareContent) {
        // Null or empty text returns without starting anything.
        if (TextUtils.isEmpty(shareContent)) {
            return;
        }
        checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "分享APP"));
    }

    /**
     * 分享文件
     */
    public static void shareFile(Context context, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // NEW_TASK, on this intent and on the chooser that is started, lets this start from a
        // non-Activity context, such as the application context; shareUrl sets no such flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The wildcard MIME type lets the chooser list every app that accepts a stream, whatever
        // the file holds.
        intent.setType("*/*");
        context.startActivity(Intent.createChooser(intent, "分享").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 分享图片
     */
    public static void shareImage(Context context, String path) {
        // Null package and activity leave the intent untargeted, so the chooser lists all image
        // receivers.
        shareImage(context, path, null, null);
    }


    /**
     * 分享图片给Facebook
     */
    public static boolean shareImageToFacebook(Context context, String path) {
        // True means the package is installed and a share was attempted. A failed start inside
        // shareImage is caught there and still returns true. False means nothing was started.
        boolean ret = false;
        if (isAppInstall(context, "com.facebook.katana")) {
            shareImage(context, path, "com.facebook.katana",
                    "com.facebook.composer.shareintent.ImplicitShareIntentHandlerDefaultAlias");
            ret = true;
        }
        return ret;
    }


    /**
     * 分享图片给Messenger
     */
    public static boolean shareImageToMessenger(Context context, String path) {
        boolean ret = false;
        if (isAppInstall(context, "com.facebook.orca")) {
            shareImage(context, path, "com.facebook.orca", "com.facebook.messenger.intents.ShareIntentHandler");
            ret = true;
        }
        return ret;
    }

    /**
     * 分享图片给instagram
     */
    public static boolean shareImageToInstagram(Context context, String path) {
        boolean ret = false;
        if (isAppInstall(context, "com.instagram.android")) {
            shareImage(context, path, "com.instagram.android", "com.instagram.share.handleractivity.ShareHandlerActivity");
            ret = true;
        }
        return ret;
    }

    /**
     * 分享图片给whatsapp
     */
    public static boolean shareImageToWhatsapp(Context context, String path) {
        boolean ret = false;
        if (isAppInstall(context, "com.whatsapp")) {
            shareImage(context, path, "com.whatsapp", "com.whatsapp.ContactPicker");
            ret = true;
        }
        return ret;
    }

    /**
     * 分享图片给微信好友
     */
    public static void shareImageToWeChat(Context context, String path) {
        // Unlike the boolean variants above, these methods report a missing app with a toast
        // instead of a return value.
        if (!isAppInstall(context, "com.tencent.mm")) {
            ToastUtils.showToast(context, "您还没有安装微信");
        } else {
            shareImage(context, path, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        }

    }

    /**
     * 分享图片至微信朋友圈
     */
    public static void shareImageToWeChatFriend(Context context, String path) {
        if (!isAppInstall(context, "com.tencent.mm")) {
            ToastUtils.showToast(context, "您还没有安装微信");
        } else {
            shareImage(context, path, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        }
    }

    /**
     * 分享图片给QQ
     */
    public static void shareImageToQQ(Context context, String path) {
        if (!isAppInstall(context, "com.tencent.mobileqq")) {
            ToastUtils.showToast(context, "您还没有安装QQ");
        } else {
            shareImage(context, path, "com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        }
    }

    /**
     * 分享至QQ空间
     */
    public static void shareImageToQZone(Context context, String path) {
        if (!isAppInstall(context, "com.qzone")) {
            ToastUtils.showToast(context, "您还没有安装QQ空间");
        } else {
            shareImage(context, path, "com.qzone", "com.qzonex.module.operation.ui.QZonePublishMoodActivity");
        }
    }

    /**
     * 分享至微博
     */
    public static void shareImageToWeibo(Context context, String path) {
        if (!isAppInstall(context, "com.sina.weibo")) {
            ToastUtils.showToast(context, "您还没有安装新浪微博");
        } else {
            shareImage(context, path, "com.sina.weibo", "com.sina.weibo.EditActivity");
        }
    }

    /**
     * 检测应用是否已安装
     */
    public static boolean isAppInstall(Context context, String packName) {
        // Scans the whole installed-package list and compares names exactly; a null list counts as
        // not installed.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                if (packName.equals(packages.get(i).packageName))
                    return true;
            }
        }
        return false;
    }

    // Resets the VM policy so file:// URIs can be passed to other apps
    private static void checkFileUriExposure() {
        // A newly built VmPolicy has no detections enabled, so setting it clears any earlier check
        // for file URI exposure.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private static void shareImage(Context context, String path, String packageName, String activityName) {

        checkFileUriExposure();
        // A null path does nothing at all, not even a toast.
        if (path != null) {
            try {
                Intent intent = new Intent();
                if (packageName != null && activityName != null) {
                    // For this one package only the package is set, and the system resolves which
                    // of its activities handles the send. Every other package is targeted at the
                    // exact activity given in activityName.
                    if (packageName.equals("com.sina.weibo")) {
                        intent.setPackage(packageName);
                    } else {
                        intent.setComponent(new ComponentName(packageName, activityName));
                    }
                }

                intent.setAction(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // The authority is the package name plus .DBTFileProvider, for example
                // com.example.app.DBTFileProvider. A provider with that authority must be declared
                // for the app. getUriForFile throws IllegalArgumentException for paths outside the
                // provider's roots, and the catch turns that into a toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //根据特定路径获取该路径文件的Uri对象，这样做是为了避免抛出android.os.FileUriExposedException异常
                    Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".DBTFileProvider", new File(path));
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    //为上述路径设置读取权限，即授权外界访问该路径下的文件
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                }

                intent.setType("image/*");
                // Even a targeted intent is wrapped in a chooser. An ActivityNotFoundException
                // from a missing target is caught below and shown as a toast.
                context.startActivity(Intent.createChooser(intent, "Share").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                ToastUtils.showToast(context, "Share failed");
            }
        }
    }
}
