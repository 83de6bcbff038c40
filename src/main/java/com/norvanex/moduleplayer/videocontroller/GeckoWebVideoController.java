/*
 * Drives a player control overlay whose layout holds a long-press speed label, a lock button, a
 * loading indicator, a use-web view and a more-options panel. initView wires these views, and
 * addDefaultControlComponent then attaches the title, prepare, complete, error, gesture and live
 * or VOD components, and records play history on a thread pool. A long press raises playback to a
 * configured speed, and vertical drags in onTouchEvent tune that speed until the finger lifts,
 * when the speed saved at press time is restored. The loading view, the use-web view and back
 * outside fullscreen each post a RemovePlayViewEvent on the default EventBus.
 */
package com.norvanex.moduleplayer.videocontroller;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.moduledatabase.sql.PlayerHistoryProviderWrapper;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.events.RemovePlayViewEvent;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.sysplayer.TCControllerFloat;
import com.norvanex.moduleplayer.videocontroller.component.CompleteView;
import com.norvanex.moduleplayer.videocontroller.component.ErrorView;
import com.norvanex.moduleplayer.videocontroller.component.GeckoWebTitleView;
import com.norvanex.moduleplayer.videocontroller.component.GeckoWebVodControlView;
import com.norvanex.moduleplayer.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.LiveControlView;
import xyz.doikki.videocontroller.component.PrepareView;
import com.norvanex.moduleplayer.videocontroller.component.TCVodMoreView;

import java.math.BigDecimal;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class GeckoWebVideoController extends VideoControllerBase implements View.OnClickListener {
    private View tv_useweb;
    /**
     * Handed to the title view and the VOD control view inside addDefaultControlComponent, so
     * setCallBack has to be called before that method for them to receive it.
     */
    GeckoWebVodControlView.VideoCallBack mVcb;
    CompleteView mCompleteView;
    private GeckoWebTitleView mTitleView;
    /**
     * Shown only during a long-press speed change; its visibility is the flag onTouchEvent checks
     * to decide whether a speed drag is active.
     */
    public TextView mTv_speed_3x;

    /**
     * Speed being tuned by the drag; reset to the app's long-press speed on each long press and on
     * each release, then moved by vertical drags.
     */
    float default_speed = 2f;
    /**
     * Y of the previous touch sample in this gesture; 0 means there is no previous sample, so the
     * first move only records a position.
     */
    private float lastpos = 0;
    /**
     * Speed captured when the long press starts and put back when the finger lifts.
     */
    float origin_speed = 0f;

    public GeckoWebVideoController(@NonNull Context context) {
        this(context, null);
    }

    public GeckoWebVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GeckoWebVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dkplayer_layout_gecko_web_controller;
    }

    /**
     * Passes any speed, including zero or a negative value, straight to the control wrapper.
     */
    public void setSpeed(float speed) {
        if (speed > 0)
            mControlWrapper.setSpeed(speed);
        else
            mControlWrapper.setSpeed(speed);

    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {

        try {
            Log.e("onTouchEvent", "" + e.getAction());
            // On release or cancel, a visible label ends the speed drag: it is hidden,
            // default_speed and its text are reset to the configured long-press speed for next
            // time, and origin_speed is restored.
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mTv_speed_3x.getVisibility() == View.VISIBLE) {
                    mTv_speed_3x.setVisibility(GONE);
                    default_speed = AppAllUseUtil.getInstance().getOnLongSpeed();
                    mTv_speed_3x.setText(getContext().getString(R.string.speed_f) + default_speed);
                    setSpeed(origin_speed);
                }
                // Cleared on every release so the next gesture's first move does not compute a
                // delta from the old finger position.
                lastpos = 0;
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                if (mTv_speed_3x.getVisibility() == View.VISIBLE) {
                    if (lastpos != 0) {
                        // Dragging up (smaller Y) raises the speed by 0.0125 per pixel: with
                        // default_speed 2.0, a move from y=500 to y=460 adds 40*0.0125=0.5, giving
                        // 2.5.
                        default_speed = default_speed + (lastpos - e.getY()) * 0.0125f;
                        // A speed outside 0.5 to 4 is neither shown nor applied, yet default_speed
                        // keeps accumulating, so after passing a bound the drag has to come back
                        // before changes show again.
                        if (default_speed <= 4 && default_speed >= 0.5f) {
                            // Only the displayed value is rounded half-up to one decimal, e.g.
                            // 2.4375 shows as 2.4, while the unrounded speed goes to the player.
                            float temp = new BigDecimal(default_speed).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                            mTv_speed_3x.setText(getContext().getString(R.string.speed_f) + temp);
                            setSpeed(default_speed);
                        }
                    }
                }
                // Recorded on every move, even with no active speed drag, so the next delta starts
                // from the latest position.
                lastpos = e.getY();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The base class still gets every event, so its own touch handling runs after the speed
        // logic.
        return super.onTouchEvent(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Saves the current speed before replacing it so the release branch of onTouchEvent can
        // restore it.
        origin_speed = mControlWrapper.getSpeed();
        default_speed = AppAllUseUtil.getInstance().getOnLongSpeed();
        mTv_speed_3x.setText(getContext().getString(R.string.speed_f) + default_speed);
        // Making the label visible is what arms the drag branch in onTouchEvent.
        mTv_speed_3x.setVisibility(View.VISIBLE);
        setSpeed(AppAllUseUtil.getInstance().getOnLongSpeed());
        super.onLongPress(e);
    }


    @Override
    protected void initView() {
        super.initView();
        // Passed to the base class as its auto-hide delay.
        setDismissTimeout(6000);
        mTv_speed_3x = findViewById(R.id.tv_speed_3x);
        mLockButton = findViewById(R.id.lock);
        mLockButton.setOnClickListener(this);
        mLoadingProgress = findViewById(R.id.loading);
        // Tapping the loading indicator posts the same RemovePlayViewEvent as the use-web view.
        mLoadingProgress.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new RemovePlayViewEvent(true));
            }
        });
        mTv_speed = findViewById(R.id.tv_speed);
        tv_useweb = findViewById(R.id.tv_useweb);
        tv_useweb.setOnClickListener(this);
        setEnableInNormal(true);

        // setPuMan and hideSpeed configure the panel, and its callback routes speed, mirror and
        // scale choices to setSpeed and the control wrapper.
        mVodMoreView = (TCVodMoreView) findViewById(R.id.vodMoreView);
        mVodMoreView.setPuMan();
        mVodMoreView.hideSpeed();
        mVodMoreView.setCallback(new TCVodMoreView.Callback() {
            @Override
            public void onSpeedChange(float speedLevel) {
                setSpeed(speedLevel);
            }

            @Override
            public void onMirrorChange(boolean isMirror) {
                mControlWrapper.setMirrorRotation(isMirror);
            }

            @Override
            public void onScaleTypeChange(int scaleType) {
                mControlWrapper.setScreenScaleType(scaleType);
            }


        });
        show();
    }

    /**
     * Returns the base class's component map itself, so changes made by callers act on this
     * controller.
     */
    public LinkedHashMap<IControlComponent, Boolean> getmControlComponents() {
        return mControlComponents;
    }

    /**
     * Builds the components for one video: frompage goes to the error view and history, url to the
     * title view, VOD bar and history, fromtitle only to history and realUrl only to the VOD bar.
     */
    public void addDefaultControlComponent(final String title, boolean isLive, final String url,
                                           final String frompage, String fromtitle, final String realUrl) {
        mCompleteView = new CompleteView(getContext());
        ErrorView errorView = new ErrorView(getContext());
        errorView.setUrl(frompage);
        mUrl = url;
        PrepareView prepareView = new PrepareView(getContext());
        prepareView.setClickStart();
        // mVcb is read at this moment, so a later setCallBack does not reach this title view.
        mTitleView = new GeckoWebTitleView(getContext(), mVcb);
        mTitleView.setCallback(new GeckoWebTitleView.Callback() {
            @Override
            public void onMoreView(boolean isShown) {
                mVodMoreView.setVisibility(isShown ? View.VISIBLE : View.GONE);
            }
        });
        mTitleView.setUrl(url);
        mTitleView.setTitle(title);
        // Live streams get LiveControlView; on-demand videos get GeckoWebVodControlView with the
        // url, title, callback and realUrl.
        if (isLive) {
            addControlComponent(new LiveControlView(getContext()));
        } else {
            addControlComponent(new GeckoWebVodControlView(getContext(), url, title, mVcb, realUrl));
        }

        // Shared components are added after the live or VOD bar, with GestureView last.
        addControlComponent(prepareView, mTitleView, mCompleteView, errorView);
        addControlComponent(new GestureView(getContext()));

        //根据是否为直播设置不同的底部进度条样式
        setCanChangePosition(!isLive);
        //非无痕模式下记录播放历史
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread; any exception from the incognito check or the history
                // write is caught and dropped, so setup of the player is not affected.
                try {
                    if (BaseApplication.getAppContext().isOpenIncognitog() ==0) {
                        PlayerHistoryProviderWrapper.addHistory(fromtitle, url, frompage);
                    }
                } catch (Exception throwables) {
                }
            }
        });


    }


    /**
     * Uses title as the history title and url as the real url.
     */
    public void addDefaultControlComponent(final String title, boolean isLive, final String url,
                                           final String frompage) {
        addDefaultControlComponent(title, isLive, url, frompage, title, url);
    }

    @Override
    public void onClick(View v) {
        // The lock button toggles lock state through the wrapper; the use-web view posts
        // RemovePlayViewEvent(true).
        int i = v.getId();
        if (i == R.id.lock) {
            mControlWrapper.toggleLockState();
        } else if (i == R.id.tv_useweb) {
            EventBus.getDefault().post(new RemovePlayViewEvent(true));
        }
    }

    /**
     * 锁定状态改变
     *
     * @param isLocked
     */
    @Override
    protected void onLockStateChanged(boolean isLocked) {
        // The lock button's selected state mirrors the lock, and a toast reports each change.
        if (isLocked) {
            mLockButton.setSelected(true);
            Toast.makeText(getContext(), R.string.dkplayer_locked, Toast.LENGTH_SHORT).show();
        } else {
            mLockButton.setSelected(false);
            Toast.makeText(getContext(), R.string.dkplayer_unlocked, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示或隐藏控制器
     */
    @Override
    protected void onVisibilityChanged(boolean isVisible, Animation anim) {

        // The float callback, when set, hears of each visibility change first.
        if (mFloatCallBack != null)
            mFloatCallBack.onVisibilityChanged(isVisible);
        // Any show or hide closes the more-options panel.
        if (mVodMoreView.getVisibility() == View.VISIBLE) {
            mVodMoreView.setVisibility(View.GONE);
        }
        // The lock button follows controller visibility only in fullscreen; in other states it
        // keeps what onPlayerStateChanged set.
        if (mControlWrapper != null)
            if (mControlWrapper.isFullScreen()) {
                if (isVisible) {
                    // Animates in only when it was hidden, so repeated show calls do not replay
                    // the animation.
                    if (mLockButton.getVisibility() == GONE) {
                        mLockButton.setVisibility(VISIBLE);
                        if (anim != null) {
                            mLockButton.startAnimation(anim);
                        }
                    }
                } else {
                    mLockButton.setVisibility(GONE);
                    if (anim != null) {
                        mLockButton.startAnimation(anim);
                    }
                }
            }
        // Base handling runs last, after the panel and lock button updates.
        super.onVisibilityChanged(isVisible, anim);
    }

    /**
     * 播放器状态改变 eg:普通,全屏,小窗
     *
     * @param playerState
     */
    @Override
    protected void onPlayerStateChanged(int playerState) {
        // The base call sits inside the try too, so any failure here only prints a stack trace.
        try {
            super.onPlayerStateChanged(playerState);
            Log.e("onPlayerStateChanged", "" + playerState);
            switch (playerState) {
                case VideoView.PLAYER_NORMAL:
                    // Normal state resets to match-parent size and hides the lock button;
                    // fullscreen shows it only while the controller is showing.
                    setLayoutParams(new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    mLockButton.setVisibility(GONE);
                    break;
                case VideoView.PLAYER_FULL_SCREEN:
                    if (isShowing()) {
                        mLockButton.setVisibility(View.VISIBLE);
                    } else {
                        mLockButton.setVisibility(View.GONE);
                    }
                    break;
            }
            // With a cutout, the lock button gets 24dp side margins, plus the cutout height in
            // landscape so it clears the cutout; other orientations keep their current margins.
            if (mActivity != null && hasCutout()) {
                int orientation = mActivity.getRequestedOrientation();
                int dp = 24;
                int cutoutHeight = getCutoutHeight();

                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    FrameLayout.LayoutParams lblp = (FrameLayout.LayoutParams) mLockButton.getLayoutParams();
                    lblp.setMargins(PlayerUtils.dp2px(getContext(), dp), 0, PlayerUtils.dp2px(getContext(), dp), 0);
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    FrameLayout.LayoutParams lblp = (FrameLayout.LayoutParams) mLockButton.getLayoutParams();
                    lblp.setMargins(PlayerUtils.dp2px(getContext(), dp) + cutoutHeight, 0,
                            PlayerUtils.dp2px(getContext(), dp) + cutoutHeight, 0);
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    FrameLayout.LayoutParams lblp = (FrameLayout.LayoutParams) mLockButton.getLayoutParams();
                    lblp.setMargins(PlayerUtils.dp2px(getContext(), dp), 0, PlayerUtils.dp2px(getContext(), dp), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        // While locked, back is consumed and only shows the controller with a hint; in fullscreen,
        // stopFullScreen's result is returned; otherwise RemovePlayViewEvent is posted and back is
        // consumed.
        if (isLocked()) {
            show();
            Toast.makeText(getContext(), R.string.dkplayer_lock_tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (mControlWrapper.isFullScreen()) {
            return stopFullScreen();
        }
        EventBus.getDefault().post(new RemovePlayViewEvent(true));
        return true;
    }

    /**
     * Only the complete view is released, and only if addDefaultControlComponent created it.
     */
    public void destory() {
        if (mCompleteView != null)
            mCompleteView.destory();
    }

    /**
     * Must come before addDefaultControlComponent, which hands mVcb to the title and VOD views.
     */
    public void setCallBack(GeckoWebVodControlView.VideoCallBack mVcb) {
        this.mVcb = mVcb;
    }


    /**
     * Optional listener told of each controller visibility change; null means none.
     */
    private TCControllerFloat.Callback mFloatCallBack;

    public void setFloatCallBack(TCControllerFloat.Callback callback) {
        this.mFloatCallBack = callback;
    }

    /**
     * Found in initView, so onVisibilityChanged and the title view's more-options callback rely on
     * initView having run.
     */
    private TCVodMoreView mVodMoreView;
}
