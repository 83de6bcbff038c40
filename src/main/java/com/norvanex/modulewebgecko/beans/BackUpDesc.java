/*
 * Holds one backup record: a file path, a set of disabled entries and a gecko2crx string, stamped
 * with its creation time. Path and disable-list getters fall back to second values when the
 * primary ones are missing.
 */
package com.norvanex.modulewebgecko.beans;

import android.text.TextUtils;

import java.util.HashSet;

public class BackUpDesc {
    public BackUpDesc(String filePath, HashSet<String> disableList, String mGecko2crx) {
        this.path = filePath;
        this.disableList = disableList;
        time = System.currentTimeMillis();
        gecko2crx = mGecko2crx;
    }

    long backupTime;
    /**
     * Stays at -1 until the constructor overwrites it with the current epoch milliseconds.
     */
    long time = -1;
    String path;
    HashSet<String> disableList;
    String fallbackPath;
    HashSet<String> fallbackDisableList;
    String gecko2crx;

    public String getGecko2crx() {
        return gecko2crx;
    }

    public String getPath() {
        // An empty or null primary path both count as missing, so either returns fallbackPath.
        if(!TextUtils.isEmpty(path)){
            return path;
        }
        return fallbackPath;
    }

    public HashSet<String> getDisableList() {
        if(disableList!=null)
        {
            return disableList;
        }
        return fallbackDisableList;
    }
}
