/*
 * DownloadExecutor posts these calls to the main looper; inside onFailure, executor.error() gives
 * the cause.
 */
package com.ok.request.listener;

import com.ok.request.base.DownloadExecutor;

/**
 * Result of a download, told on the main thread.
 */
public interface OnDownloadListener {
    void onComplete(DownloadExecutor executor);

    void onFailure(DownloadExecutor executor);
}
