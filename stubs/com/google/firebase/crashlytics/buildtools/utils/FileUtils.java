// Stand-in for FileUtils of com.google.firebase:firebase-crashlytics-buildtools: the served
// versions have no copyFile, which custom.OsUtil calls.
package com.google.firebase.crashlytics.buildtools.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    /** Copies src over dest, creating dest's folder if needed. */
    public static void copyFile(File src, File dest) throws IOException {
        File parent = dest.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
