// Stand-in for the Baidu speech recognition SDK's demo core (com.baidu.aip.asrwakeup3), which no
// package registry serves. Speech recognition is a device service: this stand-in hears nothing
// but the text handed to it with hear(String).
package com.baidu.aip.asrwakeup3.core.recog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;

import java.util.Map;

/**
 * A speech recognizer. Between start and stop it listens; what it hears goes to the listener, on
 * the main thread.
 */
public class MyRecognizer {

    /** The recognizer that listens now, if any. */
    private static MyRecognizer sListening;

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final IRecogListener mListener;

    /** The stand-in needs no context: it opens no microphone. */
    public MyRecognizer(Context context, IRecogListener listener) {
        mListener = listener;
    }

    /** Starts listening with these engine parameters (app id, keys, timeouts). */
    public void start(Map<String, Object> params) {
        synchronized (MyRecognizer.class) {
            sListening = this;
        }
        sMainHandler.post(mListener::onAsrReady);
    }

    public void stop() {
        synchronized (MyRecognizer.class) {
            if (sListening == this) {
                sListening = null;
            }
        }
    }

    /**
     * Hands the listening recognizer a spoken sentence: its listener gets the text as a partial
     * and then as the final result. Returns false when no recognizer listens (nothing is heard).
     */
    public static boolean hear(String text) {
        MyRecognizer recognizer;
        synchronized (MyRecognizer.class) {
            recognizer = sListening;
        }
        if (recognizer == null) {
            return false;
        }
        String[] results = new String[]{text};
        sMainHandler.post(() -> {
            recognizer.mListener.onAsrPartialResult(results);
            recognizer.mListener.onAsrFinalResult(results);
        });
        return true;
    }
}
