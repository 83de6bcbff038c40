package com.norvanex.modulebase.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.norvanex.modulebase.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.regex.Pattern;

/**
 * Assorted helpers: files, text checks, versions, device traits and small page scripts.
 */
public class MyUtils {
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern ALL_CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
    private static final Pattern HTML_TAG = Pattern.compile("<[^>]+>");
    /** The mark put after the chosen entry of a choice list. */
    private static final String CHOSEN_MARK = " \u2713";

    /** Deletes the file, or the folder with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteFile(new File(path));
        }
    }

    /**
     * Deletes a file in shared storage: directly when the app may, else through the media store,
     * which lets an app delete the files it created there.
     */
    public static void deleteFileSaf(File file) {
        deleteFile(file);
        if (file.exists() && file.isFile()) {
            Context context = com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext();
            context.getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        }
    }

    /** Deletes the cache of the video player (the pieces of played online videos). */
    public static void clearVideo(Context context) {
        if (context.getExternalCacheDir() != null) {
            deleteFile(new File(context.getExternalCacheDir(), "exo-video-cache"));
        }
        deleteFile(new File(context.getCacheDir(), "exo-video-cache"));
    }

    /** A copy of the entries with the one at index marked as chosen (for choice menus). */
    public static String[] chooseStringFormat(String[] items, int index) {
        String[] out = items.clone();
        if (index >= 0 && index < out.length) {
            out[index] = out[index] + CHOSEN_MARK;
        }
        return out;
    }

    /** Like chooseStringFormat(String[], int), for entries given as string resources. */
    public static String[] chooseStringFormat(int[] itemRes, int index) {
        Context context = com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext();
        String[] items = new String[itemRes.length];
        for (int i = 0; i < itemRes.length; i++) {
            items[i] = context.getString(itemRes[i]);
        }
        return chooseStringFormat(items, index);
    }

    /** The text without its HTML tags. */
    public static String delHTMLTag(String html) {
        return html == null ? "" : HTML_TAG.matcher(html).replaceAll("").trim();
    }

    public static boolean isContainChinese(String s) {
        return s != null && CHINESE.matcher(s).find();
    }

    public static boolean isAllChinese(String s) {
        return s != null && ALL_CHINESE.matcher(s).matches();
    }

    public static boolean isHuaWei() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        return maker.equalsIgnoreCase("HUAWEI") || maker.equalsIgnoreCase("HONOR");
    }

    /** True for a large screen (tablet). */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** True when the context is the app's launcher activity. */
    public static boolean isMainAcitivity(Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return launch != null && launch.getComponent() != null
                && launch.getComponent().getClassName().equals(context.getClass().getName());
    }

    /** True when the system web view can darken pages itself (force dark, Android 10 on). */
    public static boolean nativeNight() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Whether the app holds the app-op (24 is drawing over other apps). Without the check method
     * (old systems) the op counts as allowed.
     */
    public static boolean checkOp(Context context, int op) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            return (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Compares dotted versions number by number ("1.10" is above "1.9"); a missing part counts
     * as 0. Returns 1, 0 or -1 as v1 is above, equal to or below v2.
     */
    public static int compareVersion(String v1, String v2) {
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? leadingNumber(a[i]) : 0;
            long y = i < b.length ? leadingNumber(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String s) {
        int end = 0;
        while (end < s.length() && Character.isDigit(s.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(s.substring(0, Math.min(end, 18)));
    }

    /** The address of a site's icon from its host. */
    public static String getIconByUrl(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        return (host.startsWith("http") ? UrlUtils.getDomain(host) : "https://" + host) + "/favicon.ico";
    }

    /**
     * An apk that was saved as "*.apk.1" (as some sites serve them): when the content is a zip
     * (an apk), it is copied to a temporary .apk and handed to the installer. False when it is
     * not an apk.1 file or not a zip.
     */
    public static boolean dealWithapk1(String url, Context context, Uri data) throws Exception {
        if (url == null || !url.endsWith(".1") || !url.contains("apk")) {
            return false;
        }
        InputStream in = context.getContentResolver().openInputStream(data);
        if (in == null) {
            return false;
        }
        byte[] head = new byte[4];
        int n = in.read(head);
        if (n < 4 || head[0] != 'P' || head[1] != 'K' || head[2] != 3 || head[3] != 4) {
            in.close();
            return false;
        }
        File file = new File(FileUtil.getClearCache(), "temp" + UUIDUtil.genUUID() + ".apk");
        FileOutputStream out = new FileOutputStream(file);
        out.write(head);
        FileUtil.copyToFile(in, out);
        FileUtil.installApk(context, file);
        return true;
    }

    /**
     * The permissions an extension asks for, one per line, with a short explanation for the
     * common ones.
     */
    public static String PermissionStringFormat(String[] permissions, Context context) {
        StringBuilder sb = new StringBuilder(context.getString(R.string.base_perm_title));
        for (String p : permissions) {
            int res;
            if (p.equals("<all_urls>") || p.contains("://") || p.startsWith("*")) {
                res = R.string.base_perm_sites;
            } else if (p.equals("tabs") || p.equals("activeTab")) {
                res = R.string.base_perm_tabs;
            } else if (p.equals("storage") || p.equals("unlimitedStorage")) {
                res = R.string.base_perm_storage;
            } else if (p.startsWith("webRequest")) {
                res = R.string.base_perm_webrequest;
            } else if (p.equals("cookies")) {
                res = R.string.base_perm_cookies;
            } else if (p.equals("downloads")) {
                res = R.string.base_perm_downloads;
            } else if (p.equals("history")) {
                res = R.string.base_perm_history;
            } else if (p.equals("bookmarks")) {
                res = R.string.base_perm_bookmarks;
            } else if (p.equals("clipboardRead") || p.equals("clipboardWrite")) {
                res = R.string.base_perm_clipboard;
            } else if (p.equals("notifications")) {
                res = R.string.base_perm_notifications;
            } else {
                res = 0;
            }
            sb.append("\n\u2022 ").append(res == 0 ? p : context.getString(res) + " (" + p + ")");
        }
        return sb.toString();
    }

    /** A readable reason for a failed extension install, from the error's text. */
    public static String getStringPlugError(String error, Context context) {
        String e = error == null ? "" : error.toUpperCase();
        int res;
        if (e.contains("NETWORK")) {
            res = R.string.base_plug_error_network;
        } else if (e.contains("CORRUPT") || e.contains("HASH")) {
            res = R.string.base_plug_error_corrupt;
        } else if (e.contains("SIGN")) {
            res = R.string.base_plug_error_signed;
        } else if (e.contains("INCOMPATIBLE") || e.contains("UNSUPPORTED")) {
            res = R.string.base_plug_error_incompatible;
        } else if (e.contains("BLOCKLIST")) {
            res = R.string.base_plug_error_blocked;
        } else if (e.contains("CANCEL")) {
            res = R.string.base_plug_error_canceled;
        } else {
            return context.getString(R.string.base_plug_error_other, error);
        }
        return context.getString(res);
    }

    /**
     * A script that finds the element under the touch point (view coordinates x, y of a view of
     * the given height and width, scaled to the page's window), sets `result` to it and `a` to
     * its nearest link (or the element), defines target_to_rules(el) (a description of an
     * element: tag, id, classes, src, href, text and a CSS selector) and then runs callback.
     */
    public static String getDomByClick(String x, String y, String height, String width, String callback) {
        return "(function(){"
                + "var sx=window.innerWidth/" + width + ",sy=window.innerHeight/" + height + ";"
                + "var result=document.elementFromPoint(" + x + "*sx," + y + "*sy);"
                + "if(!result){return;}"
                + "var a=result.closest?(result.closest('a')||result):result;"
                + "function sel(el){var p=[];while(el&&el.nodeType==1&&el.tagName!='HTML'){"
                + "var s=el.tagName.toLowerCase();if(el.id){s+='#'+el.id;p.unshift(s);break;}"
                + "if(typeof el.className=='string'&&el.className.trim()){s+='.'+el.className.trim().split(/\\s+/).join('.');}"
                + "p.unshift(s);el=el.parentElement;}return p.join('>');}"
                + "function target_to_rules(el){if(!el){return {};}return {tag:el.tagName,id:el.id||'',"
                + "className:(typeof el.className=='string')?el.className:'',src:el.src||el.currentSrc||'',"
                + "href:el.href||'',text:(el.innerText||'').substring(0,200),selector:sel(el)};}"
                + callback + ";})();";
    }
}
