package com.norvanex.modulebase.events;

/**
 * Progress of a download by its record id: 0 to 99 running, 100 done, below 0 failed.
 */
public class PicInputEvent {
    private final int id;
    private final String url;
    private final int progress;
    private String name;
    private String speed;
    private String fileSize;

    public PicInputEvent(int id, String url, int progress) {
        this.id = id;
        this.url = url;
        this.progress = progress;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getProgress() {
        return progress;
    }

    /** The final file name, when the download renamed the file. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
}
