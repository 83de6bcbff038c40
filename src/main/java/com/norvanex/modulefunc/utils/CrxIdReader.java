package com.norvanex.modulefunc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.geek.thread.GeekThreadPools;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * Reads the Chrome store id of a .crx package: the first 16 bytes of the SHA-256 of the
 * package's public key, written with the letters a-p for the hex digits 0-f. A CRX3 package
 * carries the id in its signed header; a CRX2 package gives the public key. The answer ("" when
 * the file is not a readable .crx) comes on the main thread.
 */
public class CrxIdReader {

    public void get(Context context, File crx, CookieGetUtil.CallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                String id;
                try {
                    id = readId(crx);
                } catch (Exception e) {
                    e.printStackTrace();
                    id = "";
                }
                final String answer = id;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResult(answer);
                    }
                });
            }
        });
    }

    static String readId(File crx) throws Exception {
        try (DataInputStream in = new DataInputStream(new FileInputStream(crx))) {
            byte[] magic = new byte[4];
            in.readFully(magic);
            if (!"Cr24".equals(new String(magic, "US-ASCII"))) {
                return "";
            }
            int version = readLe32(in);
            if (version == 2) {
                int keyLength = readLe32(in);
                readLe32(in);
                byte[] key = new byte[keyLength];
                in.readFully(key);
                byte[] hash = MessageDigest.getInstance("SHA-256").digest(key);
                return toId(hash, 16);
            }
            if (version == 3) {
                int headerLength = readLe32(in);
                byte[] header = new byte[headerLength];
                in.readFully(header);
                byte[] signedData = field(header, 10000);
                byte[] crxId = signedData == null ? null : field(signedData, 1);
                return crxId == null ? "" : toId(crxId, crxId.length);
            }
            return "";
        }
    }

    private static int readLe32(DataInputStream in) throws IOException {
        int b0 = in.readUnsignedByte();
        int b1 = in.readUnsignedByte();
        int b2 = in.readUnsignedByte();
        int b3 = in.readUnsignedByte();
        return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
    }

    /**
     * The first length-delimited protobuf field with the number, or null.
     */
    private static byte[] field(byte[] message, int number) {
        int[] pos = {0};
        while (pos[0] < message.length) {
            long tag = varint(message, pos);
            int wireType = (int) (tag & 7);
            long fieldNumber = tag >>> 3;
            if (wireType == 2) {
                int length = (int) varint(message, pos);
                if (fieldNumber == number) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    out.write(message, pos[0], length);
                    return out.toByteArray();
                }
                pos[0] += length;
            } else if (wireType == 0) {
                varint(message, pos);
            } else if (wireType == 1) {
                pos[0] += 8;
            } else if (wireType == 5) {
                pos[0] += 4;
            } else {
                return null;
            }
        }
        return null;
    }

    private static long varint(byte[] data, int[] pos) {
        long value = 0;
        int shift = 0;
        while (pos[0] < data.length) {
            int b = data[pos[0]++] & 0xff;
            value |= (long) (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                break;
            }
            shift += 7;
        }
        return value;
    }

    private static String toId(byte[] bytes, int count) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < count && i < bytes.length; i++) {
            id.append((char) ('a' + ((bytes[i] >> 4) & 0xf)));
            id.append((char) ('a' + (bytes[i] & 0xf)));
        }
        return id.toString();
    }
}
