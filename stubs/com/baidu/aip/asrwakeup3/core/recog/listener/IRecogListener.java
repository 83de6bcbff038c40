// Stand-in for the Baidu speech recognition SDK's demo core (com.baidu.aip.asrwakeup3), which no
// package registry serves. Hears what the recognizer reports.
package com.baidu.aip.asrwakeup3.core.recog.listener;

/**
 * Callbacks of {@link com.baidu.aip.asrwakeup3.core.recog.MyRecognizer}, on the main thread.
 */
public interface IRecogListener {

    /** The recognizer listens. */
    void onAsrReady();

    /** Part of a sentence was heard; results[0] is the best guess so far. */
    void onAsrPartialResult(String[] results);

    /** A sentence was heard; results[0] is the best guess. */
    void onAsrFinalResult(String[] results);
}
