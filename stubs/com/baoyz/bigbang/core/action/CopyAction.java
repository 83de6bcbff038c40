// Stand-in for the BigBang library (com.baoyz.bigbang), which splits text into words to pick from;
// the action that puts the text on the clipboard.
package com.baoyz.bigbang.core.action;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.baoyz.bigbang.core.BigBang;

public class CopyAction implements BigBang.Action {

    public static CopyAction create() {
        return new CopyAction();
    }

    @Override
    public void start(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
