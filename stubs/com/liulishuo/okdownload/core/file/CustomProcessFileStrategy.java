// Stand-in for CustomProcessFileStrategy, a class in okdownload's package that the served
// okdownload 1.0.7 (com.liulishuo.okdownload:okdownload) does not have. It keeps the library's
// ProcessFileStrategy and only turns off the up-front allocation of the whole file length.
package com.liulishuo.okdownload.core.file;

import com.liulishuo.okdownload.DownloadTask;

public class CustomProcessFileStrategy extends ProcessFileStrategy {

    /**
     * The file grows as data arrives instead of reserving its full length first, so a download
     * to a nearly full or SAF-backed store does not fail before it starts.
     */
    @Override
    public boolean isPreAllocateLength(DownloadTask task) {
        return false;
    }
}
