package com.norvanex.modulebase.utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Reads the name of a TrueType / OpenType font from its "name" table (the first font of a
 * collection). The full font name (name id 4) is preferred over the family name (id 1); a
 * Windows (Unicode) record over a Macintosh one.
 */
public class TTFParser {
    private String mFontName = "";

    public void parse(String path) throws IOException {
        mFontName = "";
        RandomAccessFile f = new RandomAccessFile(path, "r");
        try {
            long base = 0;
            int tag = f.readInt();
            if (tag == 0x74746366) { // "ttcf": use the first font
                f.readInt();
                f.readInt();
                base = f.readInt() & 0xffffffffL;
                f.seek(base);
                f.readInt();
            }
            int numTables = f.readUnsignedShort();
            f.skipBytes(6);
            long nameOffset = -1;
            for (int i = 0; i < numTables; i++) {
                int t = f.readInt();
                f.readInt();
                long offset = f.readInt() & 0xffffffffL;
                f.readInt();
                if (t == 0x6e616d65) { // "name"
                    nameOffset = offset;
                }
            }
            if (nameOffset < 0) {
                return;
            }
            f.seek(nameOffset);
            f.readUnsignedShort();
            int count = f.readUnsignedShort();
            int stringOffset = f.readUnsignedShort();
            String best = null;
            int bestRank = Integer.MAX_VALUE;
            for (int i = 0; i < count; i++) {
                f.seek(nameOffset + 6 + i * 12L);
                int platform = f.readUnsignedShort();
                int encoding = f.readUnsignedShort();
                f.readUnsignedShort();
                int nameId = f.readUnsignedShort();
                int length = f.readUnsignedShort();
                int offset = f.readUnsignedShort();
                if (nameId != 4 && nameId != 1) {
                    continue;
                }
                int rank = (nameId == 4 ? 0 : 2) + (platform == 3 || platform == 0 ? 0 : 1);
                if (rank >= bestRank) {
                    continue;
                }
                byte[] bytes = new byte[length];
                f.seek(nameOffset + stringOffset + offset);
                f.readFully(bytes);
                String s = (platform == 3 || platform == 0)
                        ? new String(bytes, StandardCharsets.UTF_16BE)
                        : (platform == 1 && encoding == 0 ? new String(bytes, StandardCharsets.ISO_8859_1) : null);
                if (s != null && !s.trim().isEmpty()) {
                    best = s.trim();
                    bestRank = rank;
                }
            }
            if (best != null) {
                mFontName = best;
            }
        } finally {
            f.close();
        }
    }

    /** The name found by the last parse, or "" when the font has none. */
    public String getFontName() {
        return mFontName;
    }
}
