/*
 * Acts as the player's title bar component: attach hands it the ControlWrapper, and the back and
 * small-window taps call that wrapper to leave full screen or to move into or out of the tiny
 * window. Setters store a title, a url and a Callback, and the two "more" buttons report to that
 * callback. initView must run before setTitle has any effect, since mTitle stays null until then.
 * The back and small-window taps expect attach to have run first.
 */
package com.norvanex.moduleplayer.videocontroller.component;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvanex.moduleplayer.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * The top bar of the player: back, title, floating-window and "more" buttons. The constructors
 * build nothing; each subclass calls initView() from its own constructors.
 */
public abstract class TtitleBaseView extends FrameLayout implements IControlComponent {

    /**
     * Set only by attach; both window buttons act through it without a null check.
     */
    protected ControlWrapper mControlWrapper;
    protected LinearLayout mTitleContainer;
    protected TextView mTitle;
    protected String mUrl;
    /**
     * Null until setCallback; the "more" buttons then do nothing.
     */
    protected Callback mCallback;

    public TtitleBaseView(@NonNull Context context) {
        super(context);
    }

    public TtitleBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TtitleBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the bar. Back leaves full screen (asking for portrait first); the small-window
     * button moves the player into the floating window, or back out of it; both "more" buttons
     * open the more-options panel through the callback.
     */
    protected void initView() {
        // Starts hidden; no code in this class makes it visible again.
        setVisibility(GONE);
        // With attachToRoot true, the layout's views become children of this bar, so the
        // findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_title_base_view, this, true);
        mTitleContainer = findViewById(R.id.title_container);
        mTitle = findViewById(R.id.tv_title);
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = PlayerUtils.scanForActivity(getContext());
                // Back does nothing outside full screen, or when no Activity can be found from the
                // context.
                if (activity != null && mControlWrapper.isFullScreen()) {
                    // Portrait is requested first, then the player leaves full screen.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mControlWrapper.stopFullScreen();
                }
            }
        });
        findViewById(R.id.iv_small).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the tiny window a tap only leaves it.
                if (mControlWrapper.isTinyScreen()) {
                    mControlWrapper.stopTinyScreen();
                } else {
                    // Full screen is left before the tiny window starts, so a tap from full screen
                    // lands in the floating window.
                    mControlWrapper.stopFullScreen();
                    mControlWrapper.startTinyScreen();
                }
            }
        });
        // One listener serves both "more" buttons and always passes true; nothing in this class
        // passes false.
        OnClickListener more = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onMoreView(true);
                }
            }
        };
        findViewById(R.id.iv_more).setOnClickListener(more);
        findViewById(R.id.iv_more_v).setOnClickListener(more);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        // Before initView the title is dropped, not kept for later.
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        // Must run before any back or small-window tap, since those listeners read this field.
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Hears the "more" buttons: true asks for the more-options panel.
     */
    public interface Callback {
        /**
         * The buttons here always pass true.
         */
        void onMoreView(boolean isShown);
    }
}
