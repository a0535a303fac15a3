/*
 * Static pass-through to the FileDownloadManager singleton for three jobs: starting a download,
 * checking whether a URL is already in progress, and checking the concurrent task limit. Progress
 * and outcome reach the caller through the given ILoadCallback.
 */
package com.weltaria.app;

import android.content.Context;

import com.weltaria.app.manager.FileDownloadManager;

public class FileLoadProxy {


    /**
     * 下载方法
     * @param context
     * @param url
     * @param savePath
     * @param fileSize
     * @param callback
     */
    public static void load(Context context, String url, String savePath, int fileSize, ILoadCallback callback){
        FileDownloadManager.getInstance().load(context, url, savePath, fileSize, callback);
    }

    //检查是有任务正在下载
    public static boolean checkLoading(String url){
        return FileDownloadManager.getInstance().checkLoading(url);
    }

    /**
     * 最大下载数检查
     * @return
     */
    public static boolean checkHasMaxTaskLimit(){
        return FileDownloadManager.getInstance().checkHasMaxTaskLimit();
    }

}
