/*
 * Provides a gesture controller base that adds a network speed readout while loading, double-tap
 * seeking set by a preference, and a preference gate on brightness and volume swipes in
 * tiny-screen mode. Play state callbacks drive startTvKbspeed, which stops any running speed timer
 * and, for non-local URLs, starts a new one whose values are posted to the application's handler
 * for tv_kbspeed. Double taps in the left or right third seek by the configured number of seconds
 * and tell IGestureComponentExt components to show their seek hint. getLayoutId returns 0, and the
 * lock, loading and speed views are not assigned in this class.
 */
package com.norvanex.moduleplayer.videocontroller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.NetSpeed;
import com.norvanex.modulebase.utils.NetSpeedTimer;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.videocontroller.impl.IGestureComponentExt;

import java.util.Map;

import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoControllerBase extends CopyGestureController {

    /**
     * onPlayStateChanged dereferences all three of these views, so a subclass must set them;
     * otherwise the exception is caught and printed there.
     */
    protected ImageView mLockButton;
    protected ProgressBar mLoadingProgress;
    protected TextView mTv_speed;
    /**
     * startTvKbspeed treats a value starting with file: or /storage as local and shows no readout
     * for it; null or empty counts as remote.
     */
    String mUrl;
    TextView tv_kbspeed;
    /**
     * startTvKbspeed stops this timer on every call before deciding whether to start a
     * replacement.
     */
    private NetSpeedTimer mNetSpeedTimer;

    public VideoControllerBase(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        super.initView();
        setEnableInNormal(true);
        tv_kbspeed = findViewById(R.id.tv_kbspeed);
    }

    /**
     * With b true it shows tv_kbspeed and starts a new timer with a delay of 50 and a period of
     * 600 in NetSpeedTimer's units. With b false it hides the label. Any exception, such as from a
     * null tv_kbspeed, is dropped silently.
     */
    protected void startTvKbspeed(boolean b) {
        try {
            if (mNetSpeedTimer != null)
                mNetSpeedTimer.stopSpeedTimer();
            if (b) {
                // For a local URL the old timer is stopped, but tv_kbspeed keeps whatever
                // visibility it had.
                if (!TextUtils.isEmpty(mUrl) && (mUrl.startsWith("file:")
                        || mUrl.startsWith("/storage"))) {
                    return;
                }
                tv_kbspeed.setVisibility(View.VISIBLE);
                mNetSpeedTimer = new NetSpeedTimer(getContext(), new NetSpeed(), new NetSpeedTimer.CallBack() {
                    @Override
                    public void onValue(String s) {
                        // Timer values are posted to the application's handler, so the text is set
                        // on that handler's thread.
                        BaseApplication.getAppContext().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    tv_kbspeed.setText(s);
                                } catch (Exception e) {
                                }
                            }
                        });

                    }
                }).setDelayTime(50).setPeriodTime(600);
                mNetSpeedTimer.startSpeedTimer();
            } else {
                tv_kbspeed.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void slideToChangeBrightness(float deltaY) {
        if (mControlWrapper != null && mControlWrapper.isTinyScreen()) {
            boolean controlByLight = UserPreference.read("UP_CTROL_LIGHT_GETURE", false);
            if (controlByLight) {
                super.slideToChangeBrightness(deltaY);
            }
        } else {
            super.slideToChangeBrightness(deltaY);
        }

    }

    @Override
    protected void slideToChangeVolume(final float deltaY) {
        if (mControlWrapper != null && mControlWrapper.isTinyScreen()) {
            // This reads the same key as brightness, so one setting gates both swipes in
            // tiny-screen mode.
            boolean controlByVolume = UserPreference.read("UP_CTROL_LIGHT_GETURE", false);
            if (controlByVolume) {
                super.slideToChangeVolume(deltaY);
            }
        } else {
            super.slideToChangeVolume(deltaY);
        }
    }


    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float eventX = e.getRawX();
        int screenWidth = getWidth();
        int screenWidth_3 = screenWidth / 3;
        int seekSeconds = UserPreference.read("QUICKSPEED", 10);
        if (seekSeconds == 0) {
            return super.onDoubleTap(e);
        }
        if (eventX < screenWidth_3) {
            long position = mControlWrapper.getCurrentPosition();
            mControlWrapper.seekTo(position - seekSeconds * 1000);
            // Only components implementing IGestureComponentExt get the seek hint; all others are
            // skipped.
            for (Map.Entry<IControlComponent, Boolean> next : mControlComponents.entrySet()) {
                IControlComponent component = next.getKey();
                if (component instanceof IGestureComponentExt) {
                    ((IGestureComponentExt) component).showLeftSpeed();
                }
            }
            return true;
        } else if (eventX > screenWidth_3 * 2) {
            long position = mControlWrapper.getCurrentPosition();
            mControlWrapper.seekTo(position + seekSeconds * 1000);
            for (Map.Entry<IControlComponent, Boolean> next : mControlComponents.entrySet()) {
                IControlComponent component = next.getKey();
                if (component instanceof IGestureComponentExt) {
                    ((IGestureComponentExt) component).showRightSpeed();
                }
            }
            return true;
        }
        return super.onDoubleTap(e);
    }

    @Override
    protected void onOrientationLandscape(@NonNull Activity activity) {
        //竖向锁定之后不需要管
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            super.onOrientationLandscape(activity);
        }
    }

    @Override
    protected void onOrientationReverseLandscape(Activity activity) {
        //竖向锁定之后不需要管
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            super.onOrientationReverseLandscape(activity);
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible, Animation anim) {
        try {
            setGestureEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        try {
            super.onPlayStateChanged(playState);
            switch (playState) {
                case VideoView.STATE_IDLE:
                    mLockButton.setSelected(false);
                    // falls through
                case VideoView.STATE_ERROR:
                case VideoView.STATE_PREPARED:
                case VideoView.STATE_PLAYING:
                case VideoView.STATE_PAUSED:
                case VideoView.STATE_BUFFERED:
                    mLoadingProgress.setVisibility(GONE);
                    startTvKbspeed(false);
                    mTv_speed.setVisibility(GONE);
                    break;
                case VideoView.STATE_BUFFERING:
                case VideoView.STATE_PREPARING:
                    mLoadingProgress.setVisibility(VISIBLE);
                    startTvKbspeed(true);
                    mTv_speed.setVisibility(VISIBLE);
                    break;
                case VideoView.STATE_PLAYBACK_COMPLETED:
                    mLoadingProgress.setVisibility(GONE);
                    startTvKbspeed(false);
                    mTv_speed.setVisibility(GONE);
                    mLockButton.setVisibility(GONE);
                    mLockButton.setSelected(false);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
