/*
 * Builds a player controller that inflates the standard controller layout, wires its lock button
 * and more-options panel, and adds overlays for title, completion, error, preparation, gestures
 * and either live or on-demand controls. Choices in the more-options panel go straight to
 * mControlWrapper as speed, mirror and scale changes. The title view's callback shows or hides
 * that panel and sets the sync flag read through getShouldSyr. Player and play state callbacks
 * then adjust the lock button, loading spinner and speed label. mTitleView stays null until
 * addDefaultControlComponent runs, so that call must come before the controller's visibility
 * changes outside full screen.
 */
package com.norvanex.moduleplayer.videocontroller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.videocontroller.component.CompleteView;
import com.norvanex.moduleplayer.videocontroller.component.ErrorView;
import com.norvanex.moduleplayer.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.LiveControlView;
import xyz.doikki.videocontroller.component.PrepareView;
import com.norvanex.moduleplayer.videocontroller.component.TCVodMoreView;
import com.norvanex.moduleplayer.videocontroller.component.TitleTogetherView;
import com.norvanex.moduleplayer.videocontroller.component.TogetherControlView;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

public class TogetherController extends CopyGestureController implements View.OnClickListener {

    protected ImageView mLockButton;
    protected ProgressBar mLoadingProgress;
    private TextView mTv_speed;

    /**
     * Created only in addDefaultControlComponent; onVisibilityChanged reads it whenever the player
     * is not in full screen.
     */
    private TitleTogetherView mTitleView;
    private TCVodMoreView mVodMoreView;
    /**
     * Starts true and is replaced by each shouldSyr callback from the title view.
     */
    private boolean shouldSyc = true;
    private boolean shouldDanMu = true;


    public TogetherController(@NonNull Context context) {
        this(context, null);
    }

    public TogetherController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TogetherController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dkplayer_layout_standard_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        mLockButton = findViewById(R.id.lock);
        mLockButton.setOnClickListener(this);
        mLoadingProgress = findViewById(R.id.loading);
        mTv_speed = findViewById(R.id.tv_speed);
        mVodMoreView = findViewById(R.id.vodMoreView);
        mVodMoreView.setPuMan();
        mVodMoreView.setCallback(new TCVodMoreView.Callback() {
            @Override
            public void onSpeedChange(float speedLevel) {
                mControlWrapper.setSpeed(speedLevel);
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
        setEnableInNormal(true);
    }


    /**
     * Adds overlays in a fixed order: completion, error, preparation and title, then the live or
     * on-demand bar, then the gesture view. url and title go only to the title view, and isLive
     * true disables position changes through setCanChangePosition(false).
     */
    public void addDefaultControlComponent(String title, boolean isLive, String url) {
        CompleteView completeView = new CompleteView(getContext());
        ErrorView errorView = new ErrorView(getContext());
        PrepareView prepareView = new PrepareView(getContext());
        prepareView.setClickStart();
        mTitleView = new TitleTogetherView(getContext());
        mTitleView.setCallback(new TitleTogetherView.Callback() {
            @Override
            public void onMoreView(boolean isShowMore) {
                // onVisibilityChanged also closes this panel on every show or hide of the
                // controller.
                mVodMoreView.setVisibility(isShowMore ? VISIBLE : GONE);
            }

            @Override
            public void shouldSyr(boolean shouldSyr) {
                shouldSyc = shouldSyr;
            }

        });
        mTitleView.setUrl(url);
        mTitleView.setTitle(title);
        addControlComponent(completeView, errorView, prepareView, mTitleView);

        if (isLive) {
            //直播模式
            addControlComponent(new LiveControlView(getContext()));
        } else {
            addControlComponent(new TogetherControlView(getContext()));
        }

        addControlComponent(new GestureView(getContext()));
        setCanChangePosition(!isLive);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lock) {
            mControlWrapper.toggleLockState();
        }
    }

    @Override
    protected void onLockStateChanged(boolean isLocked) {
        if (isLocked) {
            mLockButton.setSelected(true);
            Toast.makeText(getContext(), R.string.dkplayer_locked, Toast.LENGTH_SHORT).show();
        } else {
            mLockButton.setSelected(false);
            Toast.makeText(getContext(), R.string.dkplayer_unlocked, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible, Animation anim) {
        if (mVodMoreView.getVisibility() == VISIBLE) {
            mVodMoreView.setVisibility(GONE);
        }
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
            mTitleView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onPlayerStateChanged(int playerState) {
        try {
            super.onPlayerStateChanged(playerState);
            switch (playerState) {
                case VideoView.PLAYER_NORMAL:
                    setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mLockButton.setVisibility(GONE);
                    break;
                case VideoView.PLAYER_FULL_SCREEN:
                    if (isShowing()) {
                        mLockButton.setVisibility(VISIBLE);
                    } else {
                        mLockButton.setVisibility(GONE);
                    }
                    break;
            }
            // Margins are updated on every player state change from the orientation the activity
            // requested; other orientations keep the current margins.
            Activity activity = mActivity;
            if (activity != null) {
                int orientation = activity.getRequestedOrientation();
                int dp24 = PlayerUtils.dp2px(getContext(), 24f);
                int cutoutHeight = getCutoutHeight();
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    // The cast needs the lock button's layout params to be this class's
                    // LayoutParams type; otherwise the exception is caught below.
                    LayoutParams lp = (LayoutParams) mLockButton.getLayoutParams();
                    lp.setMargins(dp24, 0, dp24, 0);
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    LayoutParams lp = (LayoutParams) mLockButton.getLayoutParams();
                    // The cutout height is added on both sides. For example, if 24 dp converts to
                    // 72 px and getCutoutHeight returns 80, both margins become 152.
                    lp.setMargins(dp24 + cutoutHeight, 0, dp24 + cutoutHeight, 0);
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    LayoutParams lp = (LayoutParams) mLockButton.getLayoutParams();
                    lp.setMargins(dp24, 0, dp24, 0);
                }
            }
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
                    mTv_speed.setVisibility(GONE);
                    break;
                case VideoView.STATE_BUFFERING:
                case VideoView.STATE_PREPARING:
                    mLoadingProgress.setVisibility(VISIBLE);
                    mTv_speed.setVisibility(VISIBLE);
                    break;
                case VideoView.STATE_PLAYBACK_COMPLETED:
                    mLoadingProgress.setVisibility(GONE);
                    mTv_speed.setVisibility(GONE);
                    mLockButton.setVisibility(GONE);
                    mLockButton.setSelected(false);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onBackPressed() {
        if (isLocked()) {
            show();
            Toast.makeText(getContext(), R.string.dkplayer_lock_tip, Toast.LENGTH_SHORT).show();
            return true;
        }
        if (mControlWrapper.isFullScreen()) {
            return stopFullScreen();
        }
        return super.onBackPressed();
    }

    /**
     * Returns true until the title view reports otherwise.
     */
    public boolean getShouldSyr() {
        return shouldSyc;
    }

    public boolean getshouldDanMu() {
        return shouldDanMu;
    }
}
