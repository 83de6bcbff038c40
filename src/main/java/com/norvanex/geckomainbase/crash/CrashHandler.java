/*
 * Installs itself as the process-wide handler for uncaught exceptions after remembering the
 * handler that was there. init must run before a crash; on a crash the thread name and stack trace
 * go to a file first, and the remembered handler runs second.
 */
package com.norvanex.geckomainbase.crash;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to files/crash/crash-TIME.txt, then lets the system's handler end
 * the app as before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler mInstance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefault;

    public static synchronized CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }
        return mInstance;
    }

    public void init(Context context) {
        // Prefers the application context and falls back to the given one when it has none.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        mDefault = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Any failure while writing is swallowed so that the remembered handler below still runs.
        try {
            File dir = new File(mContext.getFilesDir(), "crash");
            dir.mkdirs();
            // Locale.ROOT keeps the digits of the stamp plain ASCII whatever the device locale.
            String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ROOT).format(new Date());
            try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".txt")))) {
                writer.println("thread: " + t.getName());
                e.printStackTrace(writer);
            }
        } catch (Exception ignored) {
        }
        if (mDefault != null) {
            mDefault.uncaughtException(t, e);
        }
    }
}
