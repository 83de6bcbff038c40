/*
 * Builds its content in init, which every constructor calls, from three rows: speed chips from
 * SPEEDS, a mirror toggle, and screen-size chips. Within a row, the chosen chip is marked only by
 * a blue background, and each click reports through Callback. A click made before setCallback only
 * changes how the chip looks. No chip starts marked; the first click in a row marks one. setPuMan
 * can add one more size chip later, and hideSpeed hides the speed row.
 */
package com.norvanex.moduleplayer.videocontroller.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.norvanex.moduleplayer.R;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * The player's "more" panel: playback speed, mirror image and picture size. Choices go to the
 * Callback.
 */
public class TCVodMoreView extends LinearLayout {

    /**
     * Chip labels come from float concatenation, so 1.0f reads "x1.0" and 0.75f reads "x0.75"; the
     * same value is passed to onSpeedChange.
     */
    private static final float[] SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f, 3.0f};

    /**
     * May be null; every click checks it before reporting.
     */
    private Callback mCallback;
    /**
     * Starts as not mirrored, and only the mirror toggle changes it.
     */
    private boolean mMirror;
    /**
     * Kept as a field because addScale and setPuMan add chips to this row after init.
     */
    private FlexboxLayout mFbl_scale;

    public TCVodMoreView(@NonNull Context context) {
        super(context);
        init();
    }

    public TCVodMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TCVodMoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Inflated with this view as parent and attached to it, so the layout's views become this
        // view's children.
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_vod_more_view, this, true);
        FlexboxLayout fbl_more_speed = findViewById(R.id.fbl_more_speed);
        for (float speed : SPEEDS) {
            // Each listener captures its own speed from this loop.
            addChip(fbl_more_speed, "x" + speed, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(fbl_more_speed, v);
                    if (mCallback != null) {
                        mCallback.onSpeedChange(speed);
                    }
                }
            });
        }
        TextView tv_mirror = findViewById(R.id.tv_mirror);
        tv_mirror.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMirror = !mMirror;
                v.setSelected(mMirror);
                v.setBackgroundResource(mMirror ? R.drawable.ignore_blue_line : R.drawable.ignore_white_line);
                if (mCallback != null) {
                    mCallback.onMirrorChange(mMirror);
                }
            }
        });
        // The field must be assigned before the addScale calls below, since addScale adds its chip
        // to mFbl_scale.
        mFbl_scale = findViewById(R.id.fbl_scale);
        addScale(R.string.scale_default, VideoView.SCREEN_SCALE_DEFAULT);
        addScale(R.string.scale_16_9, VideoView.SCREEN_SCALE_16_9);
        addScale(R.string.scale_4_3, VideoView.SCREEN_SCALE_4_3);
        addScale(R.string.scale_original, VideoView.SCREEN_SCALE_ORIGINAL);
        addScale(R.string.scale_center_crop, VideoView.SCREEN_SCALE_CENTER_CROP);
    }

    private void addScale(int name, int screenScaleType) {
        addChip(mFbl_scale, getContext().getString(name), new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(mFbl_scale, v);
                if (mCallback != null) {
                    mCallback.onScaleTypeChange(screenScaleType);
                }
            }
        });
    }

    /**
     * Padding and margins are raw pixels, not dp, so chips look smaller on denser screens.
     */
    private void addChip(FlexboxLayout parent, String text, OnClickListener listener) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(30, 8, 30, 8);
        textView.setLines(1);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setBackgroundResource(R.drawable.ignore_white_line);
        textView.setOnClickListener(listener);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 10, 10);
        parent.addView(textView, lp);
    }

    /**
     * Exactly one chip of the row is marked.
     */
    private void select(FlexboxLayout parent, View chosen) {
        // Only the children of the given row are reset, so marking a speed chip leaves the marked
        // size chip as it is.
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setBackgroundResource(R.drawable.ignore_white_line);
        }
        chosen.setBackgroundResource(R.drawable.ignore_blue_line);
    }

    /**
     * Adds the "fill the screen" size (the picture stretched to the player), once.
     */
    public void setPuMan() {
        // findViewWithTag searches this view's tree, so a second call finds the tagged chip and
        // adds nothing.
        if (findViewWithTag("puman") != null) {
            return;
        }
        addScale(R.string.scale_match_parent, VideoView.SCREEN_SCALE_MATCH_PARENT);
        // addScale has just appended the chip, so it is the last child of the row.
        mFbl_scale.getChildAt(mFbl_scale.getChildCount() - 1).setTag("puman");
    }

    /**
     * Drops the speed row, for players whose speed is set elsewhere.
     */
    public void hideSpeed() {
        // The whole speed row is hidden, so no speed choice can be reported after this.
        findViewById(R.id.ll_more_speed).setVisibility(GONE);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void onSpeedChange(float speedLevel);

        void onMirrorChange(boolean isMirror);

        /**
         * A VideoView.SCREEN_SCALE_* type.
         */
        void onScaleTypeChange(int scaleType);
    }
}
