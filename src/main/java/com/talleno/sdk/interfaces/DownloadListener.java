/*
 * Callbacks through which a download reports its start, integer progress, saved path or error
 * text.
 */
package com.talleno.sdk.interfaces;

/**
 * 下载回调
 */
public interface DownloadListener {
    void onStart();

    void onProgress(int progress);

    void onFinish(String path);

    void onFail(String errorInfo);
}
