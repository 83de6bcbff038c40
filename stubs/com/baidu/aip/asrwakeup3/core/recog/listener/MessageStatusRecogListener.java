// Stand-in for the Baidu speech recognition SDK's demo core (com.baidu.aip.asrwakeup3), which no
// package registry serves. Turns recognizer callbacks into Handler messages.
package com.baidu.aip.asrwakeup3.core.recog.listener;

import android.os.Handler;
import android.os.Message;

/**
 * Sends each recognizer event to the handler as a message: {@link #STATUS_READY} when listening
 * starts, {@link #STATUS_PARTIAL} and {@link #STATUS_FINAL} with the heard text as {@code obj}.
 */
public class MessageStatusRecogListener implements IRecogListener {

    public static final int STATUS_READY = 3;
    public static final int STATUS_PARTIAL = 4;
    public static final int STATUS_FINAL = 6;

    private final Handler mHandler;

    public MessageStatusRecogListener(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onAsrReady() {
        send(STATUS_READY, null);
    }

    @Override
    public void onAsrPartialResult(String[] results) {
        send(STATUS_PARTIAL, results[0]);
    }

    @Override
    public void onAsrFinalResult(String[] results) {
        send(STATUS_FINAL, results[0]);
    }

    private void send(int what, Object obj) {
        if (mHandler != null) {
            mHandler.sendMessage(Message.obtain(mHandler, what, obj));
        }
    }
}
