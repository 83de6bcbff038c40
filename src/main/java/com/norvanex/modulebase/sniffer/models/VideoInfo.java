package com.norvanex.modulebase.sniffer.models;

/**
 * A checked media resource of a page, as the sniffer list shows it.
 */
public class VideoInfo {
    private String url;
    private String fileName;
    private String sourcePageTitle;
    private DetectedVideoInfo.ResourceType type = DetectedVideoInfo.ResourceType.OTHER;
    /** Length in seconds, for streams (m3u8). */
    private double duration;
    /** Size in bytes, for plain files. */
    private long size;
    /** True when the user has blocked this address. */
    private boolean blocked;

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getSourcePageTitle() {
        return sourcePageTitle;
    }

    public DetectedVideoInfo.ResourceType getType() {
        return type;
    }

    public double getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public boolean isBlocked() {
        return blocked;
    }
}
