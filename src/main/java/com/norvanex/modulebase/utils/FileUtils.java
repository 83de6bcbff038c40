package com.norvanex.modulebase.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Turns a picked content URI into a file the app can read by path.
 */
public class FileUtils {
    private final Context mContext;

    public FileUtils(Context context) {
        mContext = context;
    }

    /**
     * The path of the URI's file: the real path when the provider tells it, else a copy in the
     * app's scratch folder under the document's display name.
     */
    public String getFilePathByUri(Uri uri) throws IOException {
        String path = FileUtil.getPathFromURI(mContext, uri);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        String name = null;
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        File out = new File(FileUtil.getClearCache(), name == null ? UUID.randomUUID().toString() : FileUtil.filterName(name));
        FileUtil.copyToFile(mContext.getContentResolver().openInputStream(uri), new FileOutputStream(out));
        return out.getAbsolutePath();
    }
}
