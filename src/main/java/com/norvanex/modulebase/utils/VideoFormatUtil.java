package com.norvanex.modulebase.utils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class VideoFormatUtil {
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "mkv", "webm", "avi", "mov", "wmv", "flv", "f4v", "3gp", "3g2", "ts", "m3u8",
            "mpd", "rm", "rmvb", "mpg", "mpeg", "ogv", "asf", "vob"));

    /** True when the extension (without dot, any case) is one of a video file or stream. */
    public static boolean containsVideoExtension(String extension) {
        return extension != null && VIDEO_EXTENSIONS.contains(extension.toLowerCase(Locale.ROOT));
    }
}
