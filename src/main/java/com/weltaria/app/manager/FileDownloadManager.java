/*
 * Runs resumable HTTP downloads to disk on AsyncTask, keyed by URL, so a second request for a URL
 * already in progress only swaps in the new callback. Each task resumes from the bytes already at
 * the target path using a Range header and retries once on failure. It reports progress as a
 * percentage and ends with loadSuccess or loadFail. A finished task cancels itself, which is how
 * the shared map tells finished tasks from running ones and prunes them. checkHasMaxTaskLimit
 * counts the remaining tasks against a cap of three.
 */
package com.weltaria.app.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.weltaria.app.ILoadCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownloadManager {
    public static final String TAG = "AppInCallViewManager";
    private static FileDownloadManager instance = null;

    private FileDownloadManager() {
    }

    /**
     * Creates the single instance on the first call. The second null check inside the lock stops
     * two threads that both saw null from each creating one.
     */
    public static FileDownloadManager getInstance() {
        if (instance == null) {
            synchronized (FileDownloadManager.class) {
                if (instance == null) {
                    instance = new FileDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * A missing file means the download starts from zero. The long length is cast to int, so sizes
     * of 2 GiB or more wrap around.
     */
    private static int getFileSize(String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return 0;
        }
        return (int) file.length();
    }

    private Map<String, VideoDownloadTask> taskMapCache;
    private static final int MAX_TASK_COUNT = 3;

    /**
     * The map is a ConcurrentHashMap, so the pruning loops can remove entries while iterating its
     * key set without ConcurrentModificationException.
     */
    public Map<String, VideoDownloadTask> getTaskMapCache() {
        if (taskMapCache == null) {
            taskMapCache = new ConcurrentHashMap<>();
        }
        return taskMapCache;
    }

    public void load(Context context, final String url, final String savePath, int fileRealSize, ILoadCallback callback) {
        // A live task for the same URL keeps running and reports only to the new callback, so the
        // previous callback receives no further events. A null or cancelled entry is replaced by a
        // fresh task.
        if (getTaskMapCache().containsKey(url)) {
            VideoDownloadTask task = getTaskMapCache().get(url);
            if (task != null && !task.isCancelled()) {
                task.setCallback(callback);
            } else {
                VideoDownloadTask newTask = new VideoDownloadTask(savePath, fileRealSize, callback);
                newTask.execute(url);
                getTaskMapCache().put(url, newTask);
            }
        } else {
            VideoDownloadTask newTask = new VideoDownloadTask(savePath, fileRealSize, callback);
            // execute uses AsyncTask's default serial executor, so downloads for different URLs
            // run one after another, not in parallel.
            newTask.execute(url);
            getTaskMapCache().put(url, newTask);
        }
        //clear loaded task
        for (String taskUrl : getTaskMapCache().keySet()) {
            if (getTaskMapCache().get(taskUrl) != null && getTaskMapCache().get(taskUrl).isCancelled()) {
                getTaskMapCache().remove(taskUrl);
            }
        }
    }

    public boolean checkHasMaxTaskLimit() {
        //clear loaded task
        for (String taskUrl : getTaskMapCache().keySet()) {
            if (getTaskMapCache().get(taskUrl) != null && getTaskMapCache().get(taskUrl).isCancelled()) {
                getTaskMapCache().remove(taskUrl);
            }
        }
        // Example: with two running tasks and one finished task, pruning leaves a size of 2 and
        // this returns false; three running tasks return true.
        return getTaskMapCache().size() >= MAX_TASK_COUNT;
    }

    public boolean checkLoading(String url) {
        if (getTaskMapCache().containsKey(url)) {
            VideoDownloadTask task = getTaskMapCache().get(url);
            // True only while the task is pending or running, because a finished task has
            // cancelled itself.
            return task != null && !task.isCancelled();
        }
        return false;
    }

    public static class VideoDownloadTask extends AsyncTask<String, Integer, String> {

        String fullPath;
        private int fileRealSize;
        /**
         * Package-visible and replaceable through setCallback while the task runs. Its events are
         * delivered on the main thread.
         */
        ILoadCallback callback;

        /**
         * Content length of the last response, so only the remaining bytes when resuming, and -1
         * if the server sent no length.
         */
        private int fileLength;

        public VideoDownloadTask(String fullPath, int fileRealSize, ILoadCallback callback) {
            this.fullPath = fullPath;
            this.fileRealSize = fileRealSize;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The retry calls doDownload again, which rereads the file size, so it resumes after
            // whatever the first attempt wrote.
            String result = doDownload(params[0]);
            if ("SUCCESS".equals(result)) {
                return result;
            } else {
                //retry once
                return doDownload(params[0]);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (callback != null) {
                callback.loading(values[0]);
            }


        }

        @Override
        protected void onPostExecute(String state) {
            super.onPostExecute(state);
            // Cancelling marks the task as finished for the manager's pruning and for
            // checkLoading; false means the thread is not interrupted. A task cancelled earlier
            // never reaches this method, because AsyncTask calls onCancelled instead, so its
            // callback receives neither success nor failure.
            cancel(false);
            if ("SUCCESS".equals(state)) {
                if (callback != null) {
                    callback.loadSuccess(fullPath, fileLength);
                }
            } else {
                if (callback != null) {
                    // The code is always -1, and state holds the server status text or the
                    // exception string.
                    callback.loadFail(-1, state);
                }
            }
        }

        private String doDownload(String fileUrl) {
            HttpURLConnection connection = null;
            RandomAccessFile output = null;
            InputStream input = null;
            int downloadedLength = getFileSize(fullPath);
            try {
                URL url = new URL(fileUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                if (downloadedLength > 0) {
                    // resume from the bytes already on disk
                    connection.setRequestProperty("Range", "bytes=" + downloadedLength + "-");
                }
                connection.setConnectTimeout(10000);
                // A server that stalls mid-transfer fails the read after 10 s, so later downloads
                // on the serial executor are not blocked for ever.
                connection.setReadTimeout(10000);
                connection.connect();

                // Both 200 and 206 count as success. Any other status returns a message beginning
                // "Server returned HTTP", which makes doInBackground retry once.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ||
                        connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // A 200 answers with the whole file, even to a Range request, so it is
                    // written from the start.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        downloadedLength = 0;
                    }
                    fileLength = connection.getContentLength();
                    // A caller-supplied total of zero or less is replaced by this response's
                    // length, which is only the remainder when a download resumes.
                    if (fileRealSize <= 0) {
                        fileRealSize = fileLength;
                    }
                    final int realSize = fileRealSize;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.loadPre(realSize);
                            }
                        }
                    });
                    input = connection.getInputStream();
                    output = new RandomAccessFile(fullPath, "rw");
                    // Writing starts at the existing length, so a 206's bytes are appended after
                    // those already saved; a 200's body replaces the file.
                    output.setLength(downloadedLength);
                    output.seek(downloadedLength);
                    byte buffer[] = new byte[4096];
                    int len;
                    long total = 0;
                    while ((len = input.read(buffer)) != -1) {
                        if (isCancelled()) {
                            // Stops between reads once cancelled. The null result is not delivered
                            // to onPostExecute, because a cancelled task gets onCancelled instead.
                            input.close();
                            return null;
                        }
                        total += len;
                        if (fileLength > 0) {
                            // The bytes already on disk are counted as fileRealSize minus
                            // fileLength. Example: fileRealSize is 1000, 400 bytes are on disk and
                            // a 206 response has length 600. After 300 bytes are read, (1000 + 300
                            // - 600) * 100 / 1000 = 70. No progress is published when the length
                            // is unknown.
                            publishProgress((int) (((fileRealSize + total - fileLength) * 100) / (fileRealSize)));
                        }
                        output.write(buffer, 0, len);
                    }
                    return "SUCCESS";
                } else {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

            } catch (Exception e) {
                // Any exception, including a connect timeout, becomes the failure text used by the
                // retry check and by loadFail.
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
        }

        public void setCallback(ILoadCallback callback) {
            this.callback = callback;
        }
    }
}
