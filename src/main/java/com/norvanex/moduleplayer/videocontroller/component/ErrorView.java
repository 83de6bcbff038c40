/*
 * Keeps DKPlayer's error view and, whenever the player enters its error state, rewrites the
 * message to add the failing address on a second line.
 */
package com.norvanex.moduleplayer.videocontroller.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvanex.moduleplayer.R;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * The error screen with its retry button (DKPlayer's error view) that also names the address
 * that failed.
 */
public class ErrorView extends xyz.doikki.videocontroller.component.ErrorView {

    private String mUrl;

    public ErrorView(@NonNull Context context) {
        super(context);
    }

    public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The address shown under the error message.
     */
    public void setUrl(String url) {
        // The address is only read at the next error state, so it must be set before playback
        // fails to appear.
        mUrl = url;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // The base class runs first, so the text set here replaces whatever the base class put in
        // the message view.
        if (playState == VideoView.STATE_ERROR) {
            TextView message = findViewById(R.id.message);
            String text = getContext().getString(R.string.dkplayer_error_message);
            // The inflated layout may lack a view with this id; in that case the message is left
            // unchanged.
            if (message != null) {
                // With an empty address only the standard message shows; otherwise the text is the
                // message, a newline, then the address.
                message.setText(TextUtils.isEmpty(mUrl) ? text : text + "\n" + mUrl);
            }
        }
    }
}
