package com.norvanex.geckomainbase;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.norvanex.modulebase.events.HomeActivityEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs while the main screen is in the background: after FROZ_DELAY it asks the screen to freeze
 * the extensions (FROZZEN). The screen stops the service when it comes back first.
 */
public class MyService extends Service {

    static final long FROZ_DELAY = 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(() -> EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.FROZZEN)), FROZ_DELAY);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
