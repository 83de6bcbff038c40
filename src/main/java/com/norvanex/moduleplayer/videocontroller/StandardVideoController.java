/*
 * Drives the standard player control overlay: initView finds a lock button, a loading view, speed
 * labels and a more-options panel, and addDefaultControlComponent attaches title, complete, error,
 * prepare, live or VOD, and gesture components. A long press switches to the configured long-press
 * speed, vertical drags in onTouchEvent tune it between 0.5 and 4, and release restores the
 * earlier speed. Entering fullscreen lets the wrapper decide from the video size, and leaving it
 * with back also requests portrait orientation. Outside fullscreen the title view follows
 * controller visibility; in fullscreen the lock button does.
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

import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.videocontroller.component.CompleteView;
import com.norvanex.moduleplayer.videocontroller.component.ErrorView;
import com.norvanex.moduleplayer.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.LiveControlView;
import xyz.doikki.videocontroller.component.PrepareView;
import com.norvanex.moduleplayer.videocontroller.component.TCVodMoreView;
import com.norvanex.moduleplayer.videocontroller.component.TitleView;
import com.norvanex.moduleplayer.videocontroller.component.TtitleBaseView;
import com.norvanex.moduleplayer.videocontroller.component.VodControlView;

import java.math.BigDecimal;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class StandardVideoController extends VideoControllerBase implements View.OnClickListener {

    /**
     * Created in addDefaultControlComponent; onVisibilityChanged uses it outside fullscreen, so
     * that method has to run before the controller is shown or hidden.
     */
    private TitleView mTitleView;
    //底部底线
    private VodControlView mVodControlView;
    private TCVodMoreView mVodMoreView;
    /**
     * Visible only during a long-press speed change; onTouchEvent treats its visibility as the
     * sign that a speed drag is active.
     */
    private TextView mTv_speed_3x;

    /**
     * Speed tuned by the drag, reset to the configured long-press speed on each long press and
     * release.
     */
    float default_speed = 2f;
    /**
     * Previous touch Y in this gesture; 0 means no earlier sample.
     */
    private float lastpos = 0;
    /**
     * Speed saved at long-press start and restored on release.
     */
    float origin_speed = 0f;

    public StandardVideoController(@NonNull Context context) {
        this(context, null);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dkplayer_layout_standard_controller;
    }

    /**
     * Only positive speeds reach the wrapper; zero or negative values are ignored.
     */
    public void setSpeed(float speed) {
        if (speed > 0)
            mControlWrapper.setSpeed(speed);
    }

    @Override
    public boolean startFullScreen() {
        mControlWrapper.toggleFullScreenByVideoSize(mActivity);
        return true;
    }

    public void destory() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        try {
            Log.e("onTouchEvent", "" + e.getAction());
            // Release or cancel with the label visible ends the drag: the label hides, the drag
            // speed and text reset to the configured value, and origin_speed is restored.
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                if (mTv_speed_3x.getVisibility() == View.VISIBLE) {
                    mTv_speed_3x.setVisibility(GONE);
                    default_speed = AppAllUseUtil.getInstance().getOnLongSpeed();
                    mTv_speed_3x.setText(getContext().getString(R.string.speed_f) + default_speed);
                    setSpeed(origin_speed);
                }
                // Reset on every release so a new gesture does not take a delta from the last
                // finger position.
                lastpos = 0;
            } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
                if (mTv_speed_3x.getVisibility() == View.VISIBLE) {
                    if (lastpos != 0) {
                        // Dragging down lowers the speed by 0.0125 per pixel: from 2.0, moving y
                        // from 300 to 340 subtracts 40*0.0125=0.5, giving 1.5.
                        default_speed = default_speed + (lastpos - e.getY()) * 0.0125f;
                        // Out-of-range values are not applied, though default_speed keeps
                        // changing, so the drag must return inside 0.5 to 4 before updates resume.
                        if (default_speed <= 4 && default_speed >= 0.5f) {
                            // Rounds only the label, e.g. 1.5625 shows as 1.6, while setSpeed gets
                            // the exact value.
                            float temp = new BigDecimal(default_speed).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                            mTv_speed_3x.setText(getContext().getString(R.string.speed_f) + temp);
                            setSpeed(default_speed);
                        }
                    }
                }
                // Updated on each move so the next delta measures from here.
                lastpos = e.getY();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The base class still handles every event after the speed logic.
        return super.onTouchEvent(e);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Stores the current speed so the release branch of onTouchEvent can put it back.
        origin_speed = mControlWrapper.getSpeed();
        default_speed = AppAllUseUtil.getInstance().getOnLongSpeed();
        mTv_speed_3x.setText(getContext().getString(R.string.speed_f) + default_speed);
        // Showing the label arms the drag branch in onTouchEvent.
        mTv_speed_3x.setVisibility(View.VISIBLE);
        setSpeed(AppAllUseUtil.getInstance().getOnLongSpeed());
        super.onLongPress(e);
    }

    @Override
    protected void initView() {
        super.initView();
        mLockButton = findViewById(R.id.lock);
        mLockButton.setOnClickListener(this);
        mLoadingProgress = findViewById(R.id.loading);
        mTv_speed = findViewById(R.id.tv_speed);
        mTv_speed_3x = findViewById(R.id.tv_speed_3x);

        // This panel keeps its speed options, and its speed choices go through setSpeed, which
        // drops non-positive levels.
        mVodMoreView = (TCVodMoreView) findViewById(R.id.vodMoreView);
        mVodMoreView.setPuMan();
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
    }

    /**
     * url feeds the error view, mUrl and the title view, and title only the title view; each call
     * creates a new TitleView and stores it in mTitleView.
     */
    public void addDefaultControlComponent(String title, boolean isLive, final String url) {
        CompleteView completeView = new CompleteView(getContext());
        ErrorView errorView = new ErrorView(getContext());
        errorView.setUrl(url);
        mUrl = url;
        PrepareView prepareView = new PrepareView(getContext());
        prepareView.setClickStart();
        mTitleView = new TitleView(getContext());
        mTitleView.setCallback(new TtitleBaseView.Callback() {
            @Override
            public void onMoreView(boolean isShown) {
                mVodMoreView.setVisibility(isShown ? View.VISIBLE : View.GONE);
            }
        });
        mTitleView.setUrl(url);
        mTitleView.setTitle(title);
        // Shared components go in before the live or VOD bar, with GestureView added last.
        addControlComponent(mTitleView, completeView, errorView, prepareView);
        if (isLive) {
            addControlComponent(new LiveControlView(getContext()));
        } else {
            // The VOD bar is kept in mVodControlView so setNext can reach it.
            addControlComponent(mVodControlView = new VodControlView(getContext()));
        }

        addControlComponent(new GestureView(getContext()));
        //根据是否为直播设置不同的底部进度条样式
        setCanChangePosition(!isLive);
    }

    /**
     * Does nothing until a VOD bar has been created.
     */
    public void setNext(boolean hasNext) {
        if (mVodControlView != null)
            mVodControlView.setHasNext(hasNext);
    }

    @Override
    public void onClick(View v) {
        // Only the lock button is handled; it toggles lock state through the wrapper.
        int i = v.getId();
        if (i == R.id.lock) {
            mControlWrapper.toggleLockState();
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
        // Any visibility change closes the more-options panel.
        if (mVodMoreView.getVisibility() == View.VISIBLE) {
            mVodMoreView.setVisibility(View.GONE);
        }
        // In fullscreen the lock button follows visibility, animating in only when it was hidden;
        // otherwise the title view is shown or hidden instead, and the base implementation is not
        // called here.
        if (mControlWrapper.isFullScreen()) {
            if (isVisible) {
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
        } else {
            mTitleView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 播放器状态改变 eg:普通,全屏,小窗
     *
     * @param playerState
     */
    @Override
    protected void onPlayerStateChanged(int playerState) {
        // The base call is inside the try as well, so a failure only prints a stack trace.
        try {
            super.onPlayerStateChanged(playerState);
            switch (playerState) {
                // Normal state resets to match-parent size and hides the lock button; fullscreen
                // shows it only while the controller is showing.
                case VideoView.PLAYER_NORMAL:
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
            // landscape; other orientations keep their margins.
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
        // While locked, back is consumed and only shows the controller with a hint.
        if (isLocked()) {
            show();
            Toast.makeText(getContext(), R.string.dkplayer_lock_tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (mControlWrapper.isFullScreen()) {
            // After leaving fullscreen, portrait is requested explicitly, and stopFullScreen's
            // result is returned.
            boolean isStop = stopFullScreen();
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return isStop;
        }
        // Outside fullscreen and unlocked, the base class decides how back is handled.
        return super.onBackPressed();
    }


}
