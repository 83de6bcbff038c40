// Stand-in for the m3u8 video downloader library (package com.jeffmony.downloader), which no
// package registry serves. Reads the HLS playlists that VideoDownloadManager downloads.
package com.jeffmony.downloader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * An HLS playlist: either a master playlist (its first variant) or a media playlist (its parts,
 * in order, with absolute URLs).
 */
class M3U8Playlist {

    /** One file of a media playlist: an init section (EXT-X-MAP) or a media segment. */
    static final class Part {
        final String url;
        final boolean init;
        /** The EXTINF duration, for a media segment. */
        final String duration;
        /** URL of the AES-128 key, or null when the part is not encrypted. */
        final String keyUrl;
        /** The explicit IV, or null to use the media sequence number. */
        final byte[] iv;
        final long sequence;

        Part(String url, boolean init, String duration, String keyUrl, byte[] iv, long sequence) {
            this.url = url;
            this.init = init;
            this.duration = duration;
            this.keyUrl = keyUrl;
            this.iv = iv;
            this.sequence = sequence;
        }
    }

    /** Set for a master playlist. */
    String firstVariantUrl;
    final List<Part> parts = new ArrayList<>();

    static M3U8Playlist parse(String text, HttpUrl base) throws IOException {
        String[] lines = text.split("\r?\n|\r");
        if (lines.length == 0 || !lines[0].trim().startsWith("#EXTM3U")) {
            throw new IOException("not an m3u8 playlist: " + base);
        }
        M3U8Playlist playlist = new M3U8Playlist();
        boolean streamInf = false;
        long sequence = 0;
        String duration = null;
        String keyUrl = null;
        byte[] iv = null;
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("#")) {
                if (line.startsWith("#EXT-X-STREAM-INF")) {
                    streamInf = true;
                } else if (line.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
                    sequence = Long.parseLong(line.substring(line.indexOf(':') + 1).trim());
                } else if (line.startsWith("#EXTINF:")) {
                    String value = line.substring(line.indexOf(':') + 1);
                    int comma = value.indexOf(',');
                    duration = comma < 0 ? value.trim() : value.substring(0, comma).trim();
                } else if (line.startsWith("#EXT-X-KEY:")) {
                    Map<String, String> attrs = attributes(line.substring(line.indexOf(':') + 1));
                    String method = attrs.get("METHOD");
                    if (method == null || "NONE".equals(method)) {
                        keyUrl = null;
                        iv = null;
                    } else if ("AES-128".equals(method)) {
                        keyUrl = resolve(base, attrs.get("URI"));
                        iv = attrs.containsKey("IV") ? hex(attrs.get("IV")) : null;
                    } else {
                        throw new IOException("unsupported encryption " + method);
                    }
                } else if (line.startsWith("#EXT-X-MAP:")) {
                    Map<String, String> attrs = attributes(line.substring(line.indexOf(':') + 1));
                    playlist.parts.add(new Part(resolve(base, attrs.get("URI")), true, null, null, null, sequence));
                }
                continue;
            }
            if (streamInf) {
                // A master playlist: the line after the first EXT-X-STREAM-INF is the variant.
                playlist.firstVariantUrl = resolve(base, line);
                return playlist;
            }
            playlist.parts.add(new Part(resolve(base, line), false, duration, keyUrl, iv, sequence));
            sequence++;
            duration = null;
        }
        return playlist;
    }

    private static String resolve(HttpUrl base, String ref) throws IOException {
        HttpUrl url = ref == null ? null : base.resolve(ref);
        if (url == null) {
            throw new IOException("bad URI in playlist: " + ref);
        }
        return url.toString();
    }

    /** Splits an attribute list (KEY=VALUE,KEY="VALUE, with commas") into a map. */
    private static Map<String, String> attributes(String list) {
        Map<String, String> map = new HashMap<>();
        int i = 0;
        while (i < list.length()) {
            int eq = list.indexOf('=', i);
            if (eq < 0) {
                break;
            }
            String key = list.substring(i, eq).trim();
            int end;
            String value;
            if (eq + 1 < list.length() && list.charAt(eq + 1) == '"') {
                int close = list.indexOf('"', eq + 2);
                if (close < 0) {
                    close = list.length();
                }
                value = list.substring(eq + 2, close);
                end = list.indexOf(',', close);
            } else {
                end = list.indexOf(',', eq + 1);
                value = list.substring(eq + 1, end < 0 ? list.length() : end).trim();
            }
            map.put(key, value);
            if (end < 0) {
                break;
            }
            i = end + 1;
        }
        return map;
    }

    /** Reads a 0x-prefixed hexadecimal IV into 16 bytes. */
    private static byte[] hex(String value) {
        String digits = value.startsWith("0x") || value.startsWith("0X") ? value.substring(2) : value;
        byte[] out = new byte[16];
        int o = 15;
        for (int i = digits.length(); i > 0 && o >= 0; i -= 2, o--) {
            out[o] = (byte) Integer.parseInt(digits.substring(Math.max(0, i - 2), i), 16);
        }
        return out;
    }
}
