package com.norvanex.moduleuser.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Backup of the home icons: the pictures of the icons go into a zip by file name, and a saved
 * list is added back to the Launcher table with its pictures taken from the folder the zip is
 * unpacked to.
 */
public class LauncherTool {

    /**
     * The folder that icon pictures are kept in (and icon zips unpacked to).
     */
    static File iconDir(Context context) {
        return context.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath());
    }

    /**
     * Writes the pictures of the icons that are local files to zipPath. Icons with no picture
     * or a web picture are left out.
     */
    public static void createIconZip(ArrayList<LauncherIconBean> list, String zipPath, Context context) {
        File zipFile = new File(zipPath);
        if (zipFile.getParentFile() != null) {
            zipFile.getParentFile().mkdirs();
        }
        HashSet<String> names = new HashSet<>();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (LauncherIconBean item : list) {
                String img = item.getTitle() == null ? null : item.getTitle().getImg();
                if (TextUtils.isEmpty(img)) {
                    continue;
                }
                File file = new File(img.startsWith("file://") ? img.substring(7) : img);
                if (!file.isFile() || !names.add(file.getName())) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the icons of newData whose address is neither in origin (the Launcher table now) nor
     * in shown (the grid, may be null). A local picture is looked up by its file name in the
     * icon folder.
     */
    public static void importAll(ArrayList<LauncherIconBean> newData, ArrayList<LauncherIconBean> origin, Context context,
                                 ArrayList<LauncherIconBean> shown) {
        if (newData == null) {
            return;
        }
        HashSet<String> urls = new HashSet<>();
        for (LauncherIconBean item : origin) {
            urls.add(item.getUrl());
        }
        if (shown != null) {
            for (LauncherIconBean item : new ArrayList<>(shown)) {
                urls.add(item.getUrl());
            }
        }
        File dir = iconDir(context);
        for (LauncherIconBean item : newData) {
            if (TextUtils.isEmpty(item.getUrl()) || !urls.add(item.getUrl())) {
                continue;
            }
            LauncherIconTitleBean title = item.getTitle() == null ? new LauncherIconTitleBean() : item.getTitle();
            String img = title.getImg();
            if (!TextUtils.isEmpty(img) && !img.startsWith("http") && dir != null) {
                title.setImg(new File(dir, new File(img).getName()).getAbsolutePath());
            }
            LauncherProviderWrapper.setToLuncher(title.getTitle(), item.getUrl());
            ArrayList<LauncherIconBean> now = LauncherProviderWrapper.getStockLuncher();
            LauncherIconBean added = now.get(now.size() - 1);
            added.setTitle(title);
            LauncherProviderWrapper.saveEdit(added);
        }
    }
}
