/*
 * Builds on TtitleBaseView and drives its inherited mControlWrapper, mTitle and mTitleContainer
 * from DKPlayer's state callbacks. Play-state changes hide the bar while there is nothing to
 * control, and a lock hides it. In full screen the bar follows the controls' visibility, and
 * player-state changes place the back button and pad around a display cutout.
 */
package com.norvanex.moduleplayer.videocontroller.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.animation.Animation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvanex.moduleplayer.R;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * The top bar of the standalone player: back (in full screen), title, floating window, more.
 */
public class TitleView extends TtitleBaseView {

    public TitleView(@NonNull Context context) {
        super(context);
        // initView is called after the super constructor, so an override in a subclass runs before
        // that subclass's own field initialisers.
        initView();
    }

    public TitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        // Hides the room and error buttons of the shared bar layout.
        findViewById(R.id.tv_room).setVisibility(GONE);
        findViewById(R.id.tv_error).setVisibility(GONE);
    }

    /**
     * In the floating window only the "more" button stays; elsewhere the title and the
     * small-window button show. The bar itself follows the controls only in full screen (the
     * controller shows and hides it in the normal state).
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        if (isVisible) {
            // For example, in the floating window the small-window button and the title are hidden
            // and the vertical "more" button shows; in any other state it is the other way round.
            boolean tiny = mControlWrapper.isTinyScreen();
            findViewById(R.id.iv_small).setVisibility(tiny ? GONE : VISIBLE);
            findViewById(R.id.iv_more_v).setVisibility(tiny ? VISIBLE : GONE);
            mTitle.setVisibility(tiny ? GONE : VISIBLE);
        }
        // Outside full screen this returns after the button changes and leaves the bar's own
        // visibility alone.
        if (!mControlWrapper.isFullScreen()) return;
        if (isVisible) {
            // The bar changes and animates only when its state actually changes, so a repeated
            // call does not restart the animation.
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
        // States not listed here, such as playing, paused or buffering, leave the bar's visibility
        // as it is.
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

    /**
     * The back button shows only in full screen, where the bar also clears a display cutout.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
        // Any player state other than full screen, including the floating window, hides the back
        // button.
        boolean full = playerState == VideoView.PLAYER_FULL_SCREEN;
        findViewById(R.id.back).setVisibility(full ? VISIBLE : GONE);
        if (full) {
            // On entering full screen, the bar appears at once only if the controls are showing
            // and not locked; otherwise it waits for the next onVisibilityChanged.
            if (mControlWrapper.isShowing() && !mControlWrapper.isLocked()) {
                setVisibility(VISIBLE);
            }
        }
        mTitle.setSelected(full);
        Activity activity = PlayerUtils.scanForActivity(getContext());
        // Padding is set only when the activity's requested orientation is one of the three
        // listed, so other orientations keep the padding they had.
        if (activity != null && mControlWrapper.hasCutout()) {
            int orientation = activity.getRequestedOrientation();
            int cutoutHeight = mControlWrapper.getCutoutHeight();
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                mTitleContainer.setPadding(0, 0, 0, 0);
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // In landscape the left side gets padding equal to the cutout height; for example,
                // a 90 px cutout gives a left padding of 90 and no padding on the other sides.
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
        // Unlocking shows the bar whatever the screen state, and locking hides it.
        setVisibility(isLocked ? GONE : VISIBLE);
    }
}
