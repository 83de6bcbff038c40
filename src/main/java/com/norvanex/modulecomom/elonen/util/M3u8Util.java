package com.norvanex.modulecomom.elonen.util;

import android.net.Uri;

import com.norvanex.modulebase.utils.FileUtil;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Finds m3u8 videos that the download manager has already saved, so that they play from the
 * device instead of the network.
 */
public class M3u8Util {

    /**
     * The local playlist of a downloaded m3u8 address: the download manager keeps each video in
     * {@code <download folder>/<md5 of url>/} with its segments and "local.m3u8". Returns "" when
     * there is none.
     */
    public static String checkLocalHave(String url) {
        try {
            File local = new File(new File(FileUtil.getDefaultDownload(), md5(url)), "local.m3u8");
            if (local.isFile() && local.length() > 0) {
                return local.getPath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The address the player opens for a local playlist file.
     */
    public static String createLocalM3u8Net(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    private static String md5(String text) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] bytes = digest.digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, bytes));
    }
}
