package com.norvanex.modulebase.events;

/**
 * Progress of reading the real address of a download (in percent), matched by its URL.
 */
public class InJiexiInputEvent {
    private String url;
    private int progress;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
