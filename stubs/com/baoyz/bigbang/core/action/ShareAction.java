// Stand-in for the BigBang library (com.baoyz.bigbang), which splits text into words to pick from;
// the action that shares the text with another app.
package com.baoyz.bigbang.core.action;

import android.content.Context;
import android.content.Intent;

import com.baoyz.bigbang.core.BigBang;

public class ShareAction implements BigBang.Action {

    public static ShareAction create() {
        return new ShareAction();
    }

    @Override
    public void start(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
