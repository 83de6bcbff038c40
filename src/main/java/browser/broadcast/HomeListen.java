/*
 * Reports home key presses and long presses by listening for the system's close-dialogs broadcast
 * and reading its "reason" extra. start registers the receiver on the given context and stop
 * unregisters it; mStarted makes repeated starts or a stop without a start do nothing. The
 * listener can be set or changed at any time, and broadcasts that arrive while it is null are
 * dropped.
 */
package browser.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hears the system close its dialogs because the home key was pressed ("homekey") or held
 * ("recentapps", "assist").
 */
public class HomeListen {

    public interface OnHomeBtnPressLitener {
        void onHomeBtnPress();

        void onHomeBtnLongPress();
    }

    private final Context mContext;
    private OnHomeBtnPressLitener mListener;
    /**
     * Guards against registering twice, and against unregisterReceiver throwing for a receiver
     * that was never registered.
     */
    private boolean mStarted;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions, or any broadcast arriving with no listener, are ignored.
            if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction()) || mListener == null) {
                return;
            }
            String reason = intent.getStringExtra("reason");
            if ("homekey".equals(reason)) {
                mListener.onHomeBtnPress();
            } else if ("recentapps".equals(reason) || "assist".equals(reason)) {
                mListener.onHomeBtnLongPress();
            }
        }
    };

    public HomeListen(Context context) {
        mContext = context;
    }

    public void setOnHomeBtnPressListener(OnHomeBtnPressLitener listener) {
        mListener = listener;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        mStarted = true;
    }

    public void stop() {
        if (!mStarted) {
            return;
        }
        mContext.unregisterReceiver(mReceiver);
        mStarted = false;
    }
}
