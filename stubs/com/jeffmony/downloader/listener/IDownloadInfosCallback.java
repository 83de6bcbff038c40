// Stand-in for the m3u8 video downloader library (package com.jeffmony.downloader), which no
// package registry serves. Answer of VideoDownloadManager.fetchDownloadItems.
package com.jeffmony.downloader.listener;

import com.jeffmony.downloader.model.VideoTaskItem;

import java.util.List;

public interface IDownloadInfosCallback {

    /** Gets every known task, on the main thread. */
    void onDownloadInfos(List<VideoTaskItem> items);
}
