/*
 * Acts as a DKPlayer control component whose controller callbacks all do nothing; its only job is
 * addDanmaku. Each call creates a single-line TextView, puts it in the next of four rows, and
 * slides it across the layer at a constant speed over eight seconds. When the animation ends the
 * TextView is removed. Rows are handed out in turn by a counter, not by checking whether a row is
 * free, so fast comments can overlap in one row.
 */
package com.norvanex.moduleplayer.videocontroller.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norvanex.moduleplayer.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

/**
 * Bullet comments over the video: each comment runs once from the right edge to the left in one
 * of a few rows at the top, then is removed. The layer takes no touches.
 */
public class MyDanmakuView extends FrameLayout implements IControlComponent {

    /**
     * The number of rows used from the top before placement wraps back to row 0.
     */
    private static final int ROWS = 4;
    /**
     * Time in milliseconds for one comment to cross the whole layer.
     */
    private static final long DURATION = 8000;

    /**
     * Counts every comment added; taken modulo ROWS it picks the row, giving rows 0, 1, 2, 3, 0,
     * and so on.
     */
    private int mNextRow;

    public MyDanmakuView(@NonNull Context context) {
        super(context);
    }

    public MyDanmakuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDanmakuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds a comment; one the user sent himself (isSelf) is framed so that it stands out.
     */
    public void addDanmaku(String content, boolean isSelf) {
        TextView textView = new TextView(getContext());
        textView.setText(content);
        textView.setSingleLine(true);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setShadowLayer(2, 1, 1, Color.BLACK);
        if (isSelf) {
            textView.setBackgroundResource(R.drawable.ignore_white_line);
            textView.setPadding(10, 2, 10, 2);
        }
        // The row height is 26 sp in pixels; at a scale of 2 that is 52 px, so rows sit at top
        // margins 0, 52, 104 and 156.
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 26,
                getResources().getDisplayMetrics());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = (mNextRow % ROWS) * rowHeight;
        mNextRow++;
        addView(textView, lp);
        // Before the first layout getWidth() is 0, so the screen width is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // The comment starts just past the right edge. For example, with a width of 1080 it moves
        // from 1080 to -1080 over 8000 ms, which is 270 px per second.
        textView.setTranslationX(width);
        textView.animate()
                .translationX(-width)
                .setDuration(DURATION)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Without this removal, each finished comment would stay as a child view
                        // and pile up.
                        removeView(textView);
                    }
                })
                .start();
    }

    /**
     * The comment layer needs nothing from the controller.
     */
    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        // The controller adds the view returned here, which is this layer itself.
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
