/*
 * Adds up the byte lengths of all files under a path, recursing into folders; a missing path
 * yields -1.
 */
package browser.utils;

import java.io.File;

public class FilesUtil {
    /**
     * 获取指定文件夹内所有文件大小的和，文件不存在时返回-1
     *
     * @param file file
     * @return size
     */
    public static long allFiles(File file) {
        long size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File f : children){
                        long childSize = allFiles(f);
                        // Skips children returning -1, such as entries removed after listing, so
                        // they cannot reduce the total.
                        if (childSize > 0) {
                            size += childSize;
                        }
                    }
                }

            } else if (file.isFile()) {
                size += file.length();
            }
        }else{
            size = -1;
        }
        return size;
    }
}
