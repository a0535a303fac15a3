/*
 * Receives download events: pre-start size, progress, success with path and length, or failure
 * with a code.
 */
package com.weltaria.app;

public interface ILoadCallback {
    public void loadPre(int fileSize);
    public void loading(int progress);
    public void loadSuccess(String filepath, int fileLength);
    public void loadFail(int errorCode, String message);
}
