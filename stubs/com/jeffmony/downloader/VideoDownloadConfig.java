// Stand-in for the m3u8 video downloader library (package com.jeffmony.downloader), which no
// package registry serves. Holds the settings that VideoDownloadManager.Build collects.
package com.jeffmony.downloader;

/**
 * Settings of the video downloader, made by {@link VideoDownloadManager.Build#buildConfig()} and
 * applied with {@link VideoDownloadManager#initConfig(VideoDownloadConfig)}.
 */
public class VideoDownloadConfig {

    final String cacheRoot;
    final int readTimeOut;
    final int connTimeOut;
    final int concurrentCount;
    final boolean ignoreCertErrors;
    final boolean shouldM3U8Merged;

    VideoDownloadConfig(String cacheRoot, int readTimeOut, int connTimeOut, int concurrentCount,
                        boolean ignoreCertErrors, boolean shouldM3U8Merged) {
        this.cacheRoot = cacheRoot;
        this.readTimeOut = readTimeOut;
        this.connTimeOut = connTimeOut;
        this.concurrentCount = concurrentCount;
        this.ignoreCertErrors = ignoreCertErrors;
        this.shouldM3U8Merged = shouldM3U8Merged;
    }
}
