// Stand-in for the m3u8 video downloader library (package com.jeffmony.downloader), which no
// package registry serves. One video task and its progress, as the listeners read it.
package com.jeffmony.downloader.model;

import java.util.Locale;

/**
 * A video task: its playlist URL, names, where it is saved and how far it got. The manager
 * updates it while the task runs.
 */
public class VideoTaskItem {

    private final String mUrl;
    private final String mCoverUrl;
    private final String mTitle;
    private final String mFileName;

    private volatile String mSaveDir;
    private volatile String mFilePath;
    private volatile float mPercent;
    private volatile float mSpeed;
    private volatile long mDownloadSize;

    /**
     * @param url      the playlist URL, which identifies the task
     * @param coverUrl an image of the video, may be empty
     * @param title    the name shown for the task
     * @param fileName the task's file name
     */
    public VideoTaskItem(String url, String coverUrl, String title, String fileName) {
        mUrl = url;
        mCoverUrl = coverUrl;
        mTitle = title;
        mFileName = fileName;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getFileName() {
        return mFileName;
    }

    /** The task's own folder, which holds its segments and the joined file. */
    public String getSaveDir() {
        return mSaveDir;
    }

    public void setSaveDir(String saveDir) {
        mSaveDir = saveDir;
    }

    /** The joined video (or the local playlist when joining is off), set on success. */
    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    /** Share of the segments downloaded, 0 to 100. */
    public float getPercent() {
        return mPercent;
    }

    public void setPercent(float percent) {
        mPercent = percent;
    }

    /** Bytes per second over the last progress interval. */
    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public String getSpeedString() {
        return formatSize((long) mSpeed) + "/s";
    }

    public long getDownloadSize() {
        return mDownloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        mDownloadSize = downloadSize;
    }

    public String getDownloadSizeString() {
        return formatSize(mDownloadSize);
    }

    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        }
        if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.2fMB", size / (1024f * 1024));
        }
        return String.format(Locale.US, "%.2fGB", size / (1024f * 1024 * 1024));
    }
}
