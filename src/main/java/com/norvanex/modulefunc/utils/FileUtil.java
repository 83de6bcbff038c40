package com.norvanex.modulefunc.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Download and image folders, and handing finished files to the system. The download location
 * is UserPreference.UP_DOWNLOAD_URL: a folder path, or a content:// tree the user picked through
 * the storage access framework (SAF).
 */
public class FileUtil {

    public interface safTrueDownload {
        /**
         * Gets the folder the file is to be written to.
         */
        void done(String path);
    }

    /**
     * The download location; the default one of the download settings (the app's own Download
     * folder) when none is set.
     */
    public static String getDownload() {
        String saved = UserPreference.read(UserPreference.UP_DOWNLOAD_URL, "");
        if (!TextUtils.isEmpty(saved)) {
            return saved;
        }
        return com.norvanex.modulebase.utils.FileUtil.getDefaultDownload();
    }

    private static boolean isTree(String location) {
        return location != null && location.startsWith("content://");
    }

    /**
     * True when files can be written to the download location: a picked SAF tree, or a folder
     * path with storage permission (not needed from Android 10 on). Otherwise a toast says so.
     */
    public static boolean checkCanDownload(Context context) {
        if (isTree(getDownload()) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return true;
        }
        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ToastUtil.showEventBus("No storage permission");
        return false;
    }

    /**
     * The folder for saved images, in the app's external files (created on first use).
     */
    public static String getImgTemp() {
        Context context = BaseApplication.getAppContext();
        File base = context.getExternalFilesDir(null);
        File dir = new File(base == null ? context.getFilesDir() : base, "img");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static String getSafTemp() {
        Context context = BaseApplication.getAppContext();
        File dir = new File(context.getCacheDir(), "saftemp");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Writes the bitmap as PNG; false when it cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Gives the written file to the media store, so it shows in the gallery, and says where it is.
     */
    public static void imgorvideoOutput(String path, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{mime(path)}, null);
        ToastUtil.showEventBus(path);
    }

    /**
     * Opens a finished download with the app the system chooses for its type.
     */
    public static void imgorvideoOutputHome(String path, Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = path.startsWith("content://") ? Uri.parse(path) : com.norvanex.modulebase.utils.FileUtil.shareUri(context, new File(path));
            intent.setDataAndType(uri, mime(path));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.showEventBus("No app can open " + new File(path).getName());
        }
    }

    private static String mime(String path) {
        int dot = path.lastIndexOf('.');
        String mime = dot < 0 ? null : MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
        return mime == null ? "*/*" : mime;
    }

    /**
     * Lets callback write fileName into the download location. A folder path is handed over as
     * is; for a SAF tree the file is written to a temporary folder first and then copied into the
     * tree.
     */
    public static void withSafDownload(String url, String fileName, safTrueDownload callback) {
        withSafDownload(url, fileName, callback, null);
    }

    /**
     * As above, with the folder to use when the download location is a folder path (null for the
     * download location itself).
     */
    public static void withSafDownload(String url, String fileName, safTrueDownload callback, String dir) {
        String location = getDownload();
        if (!isTree(location)) {
            String folder = dir == null ? location : dir;
            new File(folder).mkdirs();
            callback.done(folder);
            return;
        }
        String temp = getSafTemp();
        callback.done(temp);
        File written = new File(temp, fileName);
        if (written.exists()) {
            if (copyToTree(written, Uri.parse(location), BaseApplication.getAppContext())) {
                written.delete();
            } else {
                ToastUtil.showEventBus("Could not save " + fileName);
            }
        }
    }

    static boolean copyToTree(File file, Uri tree, Context context) {
        DocumentFile folder = DocumentFile.fromTreeUri(context, tree);
        if (folder == null) {
            return false;
        }
        DocumentFile target = folder.createFile(mime(file.getName()), file.getName());
        if (target == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(file);
             OutputStream out = context.getContentResolver().openOutputStream(target.getUri())) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
