package com.norvanex.modulebase.utils;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import custom.CrxToVellanexUtil;

/**
 * Opens, shares and installs downloaded files, and sorts them into kinds by extension.
 * Files are handed to other apps through the FileProvider "<package>.fileprovider".
 */
public class FileManager {
    private static final Set<String> VIDEO = set("mp4", "mkv", "avi", "mov", "wmv", "flv", "3gp", "webm", "m4v", "ts", "m3u8", "rmvb", "rm", "mpg", "mpeg");
    private static final Set<String> MUSIC = set("mp3", "wav", "flac", "aac", "ogg", "m4a", "wma", "amr", "opus", "ape");
    private static final Set<String> PIC = set("jpg", "jpeg", "png", "gif", "bmp", "webp", "svg", "ico", "heic");
    private static final Set<String> ZIP = set("zip", "7z", "tar", "gz", "tgz", "bz2", "xz");
    private static final Set<String> RAR = set("rar");
    private static final Set<String> DOCUMENT = set("txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "epub", "md", "csv", "rtf", "odt");
    private static final Set<String> HTML = set("html", "htm", "mht", "mhtml", "xhtml");

    private final Context mContext;

    public FileManager(Context context) {
        mContext = context;
    }

    private static Set<String> set(String... s) {
        return new HashSet<>(Arrays.asList(s));
    }

    /** The lower-case extension of a file name, without the dot ("" when none). */
    public String getExtension(String name) {
        return FileUtil.getExtension(name);
    }

    public boolean isVideo(String ext) {
        return VIDEO.contains(ext);
    }

    public boolean isMusic(String ext) {
        return MUSIC.contains(ext);
    }

    public boolean isPic(String ext) {
        return PIC.contains(ext);
    }

    public boolean isZip(String ext) {
        return ZIP.contains(ext);
    }

    public boolean isRar(String ext) {
        return RAR.contains(ext);
    }

    public boolean isApk(String ext) {
        return "apk".equals(ext);
    }

    public boolean isDocument(String ext) {
        return DOCUMENT.contains(ext);
    }

    public boolean isHtml(String ext) {
        return HTML.contains(ext);
    }

    /** Sends the file to another app through the share sheet. */
    public void share(String name, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(FileUtil.mimeOf(path));
        intent.putExtra(Intent.EXTRA_STREAM, FileUtil.shareUri(mContext, new File(path)));
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(Intent.createChooser(intent, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Hands the apk to the system package installer. */
    public void install(String apkPath) {
        FileUtil.installApk(mContext, new File(apkPath));
    }

    /** Installs a browser extension (.crx / .xpi / .zip) from the file. */
    public void installCrx(String path) {
        CrxToVellanexUtil.start(path, mContext);
    }
}
