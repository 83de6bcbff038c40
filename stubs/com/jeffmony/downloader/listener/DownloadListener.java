// Stand-in for the m3u8 video downloader library (package com.jeffmony.downloader), which no
// package registry serves. The listener that VideoDownloadManager reports every task state to.
package com.jeffmony.downloader.listener;

import com.jeffmony.downloader.model.VideoTaskItem;

/**
 * Receives the state changes of video tasks, on the main thread.
 */
public interface DownloadListener {

    /** The task was deleted and is back to its initial state. */
    void onDownloadDefault(VideoTaskItem item);

    /** The task waits for a free download slot. */
    void onDownloadPending(VideoTaskItem item);

    /** The task is fetching its playlist. */
    void onDownloadPrepare(VideoTaskItem item);

    /** The playlist was read and the segments start to download. */
    void onDownloadStart(VideoTaskItem item);

    /** More segments were downloaded. */
    void onDownloadProgress(VideoTaskItem item);

    /** The task was paused. */
    void onDownloadPause(VideoTaskItem item);

    /** The task failed. */
    void onDownloadError(VideoTaskItem item);

    /** All segments were downloaded; {@link VideoTaskItem#getFilePath()} is the result. */
    void onDownloadSuccess(VideoTaskItem item);
}
