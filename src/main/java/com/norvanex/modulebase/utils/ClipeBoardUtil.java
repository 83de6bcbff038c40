/*
 * Reads and writes plain text on the system clipboard, and returns an empty string rather than
 * null whenever no text can be read.
 */
package com.norvanex.modulebase.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipeBoardUtil {

    /** The text on the clipboard, or "" when it holds none. */
    public static String getClipeBoardContent(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null || !clipboard.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first item is read; coerceToText also turns a URI or intent item into text, so
        // non-text clips still give a string.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    public static void setClipeBoardContent(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets no label, so readers see only the text.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
