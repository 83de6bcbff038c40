/*
 * Wraps a daemon Timer that, after the delay and then once every period, reads the speed from the
 * given NetSpeed for the app's uid and passes the text to the callback. Set the delay and period
 * before startSpeedTimer, since each start reads them at that moment.
 */
package com.norvanex.modulebase.utils;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Measures the app's download speed at a fixed period and hands each value to a callback (on
 * the timer's thread).
 */
public class NetSpeedTimer {
    private final NetSpeed mNetSpeed;
    private final CallBack mCallBack;
    private final int mUid;
    private long mDelayTime = 0;
    private long mPeriodTime = 1000;
    private Timer mTimer;

    public NetSpeedTimer(Context context, NetSpeed netSpeed, CallBack callBack) {
        mNetSpeed = netSpeed;
        mCallBack = callBack;
        mUid = context.getApplicationInfo().uid;
    }

    public NetSpeedTimer setDelayTime(long delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public NetSpeedTimer setPeriodTime(long periodTime) {
        mPeriodTime = periodTime;
        return this;
    }

    public void startSpeedTimer() {
        // Cancelling any earlier timer first keeps only one timer feeding the callback.
        stopSpeedTimer();
        // As a daemon thread, the timer does not keep the process alive if it is never stopped.
        mTimer = new Timer("net-speed", true);
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mCallBack.onValue(mNetSpeed.getNetSpeed(mUid));
            }
        }, mDelayTime, mPeriodTime);
    }

    public void stopSpeedTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    public interface CallBack {
        void onValue(String speed);
    }
}
