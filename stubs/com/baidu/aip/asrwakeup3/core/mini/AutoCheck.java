// Stand-in for the Baidu speech recognition SDK's demo core (com.baidu.aip.asrwakeup3), which no
// package registry serves. Checks what speech recognition needs before it starts.
package com.baidu.aip.asrwakeup3.core.mini;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Checks the app's permissions and the recognizer parameters on a background thread, then sends
 * the handler a message {@code what = 100} with this object; {@link #obtainErrorMessage()} tells
 * what is wrong.
 */
public class AutoCheck {

    public static final int MESSAGE_CHECKED = 100;

    private final Context mContext;
    private final Handler mHandler;
    private final List<String> mErrors = new ArrayList<>();

    /**
     * @param enableOffline whether an offline engine would be checked too; the stand-in has none,
     *                      so it is not looked at
     */
    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        mContext = context;
        mHandler = handler;
    }

    /** Checks permissions and that app id, key and secret are given. */
    public void checkAsr(Map<String, Object> params) {
        new Thread(() -> {
            synchronized (AutoCheck.this) {
                mErrors.clear();
                for (String permission : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.INTERNET}) {
                    if (mContext.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        mErrors.add("permission missing: " + permission);
                    }
                }
                for (String key : new String[]{"appid", "key", "secret"}) {
                    Object value = params.get(key);
                    if (value == null || value.toString().trim().isEmpty()) {
                        mErrors.add("parameter missing: " + key);
                    }
                }
            }
            mHandler.sendMessage(Message.obtain(mHandler, MESSAGE_CHECKED, AutoCheck.this));
        }, "AutoCheck").start();
    }

    /** The problems found, one a line; empty when there are none. */
    public synchronized String obtainErrorMessage() {
        return String.join("\n", mErrors);
    }
}
