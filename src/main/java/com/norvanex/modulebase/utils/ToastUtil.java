/*
 * Shows toast messages from any thread in one of two ways. The private helper shows the toast
 * itself and moves the call to the main looper when needed. The showEventBus methods instead post
 * a ShowToastMessageEvent on the default EventBus for a subscriber to display. The resource-id
 * overloads resolve their string on the calling thread before the helper runs.
 */
package com.norvanex.modulebase.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * Shows toasts. Any thread may call it: the toast itself is always shown on the main thread.
 */
public class ToastUtil {

    /** A short toast with the application context. */
    public static void show(String msg) {
        showToast(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        Context context = BaseApplication.getAppContext();
        // BaseApplication.getAppContext() must be non-null here, because getString runs before the
        // helper's null check. An id that is not a string resource makes getString throw.
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    /** Hands the message to whoever shows ShowToastMessageEvent (the application). */
    public static void showEventBus(String msg) {
        // Nothing is shown unless some subscriber handles the event.
        EventBus.getDefault().post(new ShowToastMessageEvent(msg));
    }

    /** Like showEventBus, shown for the given milliseconds. */
    public static void showEventBus(String msg, long during) {
        EventBus.getDefault().post(new ShowToastMessageEvent(msg, during));
    }

    public static void showShortToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void showToast(final Context context, final String msg, final int duration) {
        if (context == null) {
            return;
        }
        // The application context keeps the toast from holding a reference to an activity that may
        // finish while the toast is up. The given context is used only when it has no application
        // context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On the main thread the toast shows at once. On any other thread it is posted to the main
        // looper, so it appears after the caller has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, msg, duration).show();
                }
            });
        }
    }
}
