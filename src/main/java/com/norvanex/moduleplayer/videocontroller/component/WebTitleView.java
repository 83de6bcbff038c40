/*
 * Title bar for web playback that adds an error/exit button and a watch-together button to the
 * base title view. The error button first leaves fullscreen or tiny mode, and only from the normal
 * window opens dialogs that post RemovePlayViewEvent with or without the block-list flag. The
 * watch-together button pauses playback, uploads the current URL and opens ToogetherPlayActivity
 * with the returned value. Player callbacks hide the bar when leaving fullscreen, show it in
 * fullscreen only while the controller is showing and unlocked, and pad it away from a display
 * cutout.
 */
package com.norvanex.moduleplayer.videocontroller.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.RemovePlayViewEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulenetrequest.utils.ImageEngine;
import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.activitys.ToogetherPlayActivity;

import org.greenrobot.eventbus.EventBus;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * 网页播放的标题栏
 */
public class WebTitleView extends TtitleBaseView {

    private boolean mIsRegister;


    public WebTitleView(Context context) {
        super(context);
        initView();
    }

    public WebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WebTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        ImageView goBack = findViewById(R.id.back);
        // The back button gets the close icon but stays hidden.
        goBack.setImageResource(R.drawable.close_white);
        goBack.setVisibility(View.GONE);

        TextView tv_error = findViewById(R.id.tv_error);
        tv_error.setVisibility(VISIBLE);
        tv_error.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                if (activity != null) {
                    // Steps out one level per tap: fullscreen is left with portrait forced back
                    // first, tiny screen is left next, and only in the normal window does a tap
                    // open a removal dialog.
                    if (mControlWrapper.isFullScreen()) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mControlWrapper.stopFullScreen();
                    } else if (mControlWrapper.isTinyScreen()) {
                        mControlWrapper.stopTinyScreen();
                    } else {
                        // With isUcCore the yes/no dialog's confirm removes the view and sets the
                        // block-list flag.
                        if (BaseApplication.getAppContext().isUcCore()) {
                            ApplicationUtils.showYesNoDialog(getContext(), -1, R.string.tip, R.string.inblack,
                                    new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            RemovePlayViewEvent removePlayViewEvent = new RemovePlayViewEvent(true);
                                            removePlayViewEvent.setInblockList(true);
                                            EventBus.getDefault().post(removePlayViewEvent);
                                            return false;
                                        }
                                    });
                        } else {
                            // Three choices: the ok button (temp_remove) removes the view without
                            // the block-list flag, the other button (stopthis) removes it with the
                            // flag, and cancel posts nothing.
                            MessageDialog.show((AppCompatActivity) getContext(), R.string.tip, R.string.inblack, R.string.temp_remove, R.string.cancel,
                                    R.string.stopthis).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    RemovePlayViewEvent removePlayViewEvent = new RemovePlayViewEvent(true);
                                    EventBus.getDefault().post(removePlayViewEvent);
                                    return false;
                                }
                            }).setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    RemovePlayViewEvent removePlayViewEvent = new RemovePlayViewEvent(true);
                                    removePlayViewEvent.setInblockList(true);
                                    EventBus.getDefault().post(removePlayViewEvent);
                                    return false;
                                }
                            });
                        }
                    }
                }
            }
        });
        ImageView tv_room = findViewById(R.id.tv_room);
        tv_room.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses, uploads mUrl from the base view, and starts ToogetherPlayActivity only
                // once the upload callback delivers a result.
                mControlWrapper.pause();
                Activity activity = PlayerUtils.scanForActivity(getContext());
                Intent intent = new Intent(activity, ToogetherPlayActivity.class);
                ImageEngine.getInstance().uploadTempM3u8(mUrl, "", new ImageEngine.Callbacks() {
                    @Override
                    public void onResult(String result) {
                        // The extra and the launch run on the UI thread whichever thread delivers
                        // the callback; the result goes in as the togetherurl extra.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                intent.putExtra("togetherurl", result);
                                activity.startActivity(intent);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // On every show, tiny-screen mode swaps iv_small for iv_more_v and hides the title; any
        // other mode restores both.
        if (isVisible) {
            if (mControlWrapper.isTinyScreen()) {
                findViewById(R.id.iv_small).setVisibility(GONE);
                findViewById(R.id.iv_more_v).setVisibility(VISIBLE);
                mTitle.setVisibility(View.GONE);
            } else {
                findViewById(R.id.iv_small).setVisibility(VISIBLE);
                findViewById(R.id.iv_more_v).setVisibility(GONE);
                mTitle.setVisibility(VISIBLE);
            }
        }
        // Outside fullscreen this view's own visibility is left untouched here; in fullscreen it
        // follows isVisible and animates only when it actually flips, so repeated calls start no
        // extra animation.
        if (!mControlWrapper.isFullScreen()) return;
        if (isVisible) {
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
                if (anim != null) {
                    startAnimation(anim);
                }
            }
        } else {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
                if (anim != null) {
                    startAnimation(anim);
                }
            }
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Hidden on error, idle, preparing, prepared, completion and aborted start; any other
        // state leaves the visibility as it is.
        switch (playState) {
            case VideoView.STATE_ERROR:
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_PLAYBACK_COMPLETED:
            case VideoView.STATE_START_ABORT:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
        if (playerState == VideoView.PLAYER_FULL_SCREEN) {
            // Entering fullscreen shows the bar only while the controller is showing and unlocked;
            // otherwise it stays as it is until onVisibilityChanged shows it.
            if (mControlWrapper.isShowing() && !mControlWrapper.isLocked()) {
                setVisibility(VISIBLE);
            }
            mTitle.setSelected(true);
        } else {
            setVisibility(GONE);
            mTitle.setSelected(false);
        }
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // Cutout padding follows the requested orientation: portrait clears it, landscape pads the
        // left by the cutout height and reverse landscape pads the right, e.g. a cutout height of
        // 80 in landscape gives padding (80, 0, 0, 0); other orientations keep the previous
        // padding.
        if (activity != null && mControlWrapper.hasCutout()) {
            int orientation = activity.getRequestedOrientation();
            int cutoutHeight = mControlWrapper.getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mTitleContainer.setPadding(0, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                mTitleContainer.setPadding(cutoutHeight, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                mTitleContainer.setPadding(0, 0, cutoutHeight, 0);
            }
        }
    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking hides the bar and unlocking shows it, with no check of fullscreen or of whether
        // the controller is showing.
        if (isLocked) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

}
