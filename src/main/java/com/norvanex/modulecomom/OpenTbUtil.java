package com.norvanex.modulecomom;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a shop page in the Taobao app (com.taobao.taobao) through its taobao:// scheme.
 */
public class OpenTbUtil {

    public void go(Activity activity, String url) {
        String address = url.replaceFirst("^https?://", "");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("taobao://" + address));
        intent.setPackage("com.taobao.taobao");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
