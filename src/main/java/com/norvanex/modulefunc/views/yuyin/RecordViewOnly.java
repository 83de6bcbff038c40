/*
 * Draws a row of BARS bars whose heights scale with the last volume, weighted so the middle bars
 * move most, with an optional hint line centred under them. setVolume and setHintText store their
 * value and invalidate, so the next onDraw uses it. A non-empty hint reserves 1.5 text heights at
 * the bottom and shrinks the bar area.
 */
package com.norvanex.modulefunc.views.yuyin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * The listening indicator of the voice bar: bars whose height follows the last volume (0-100),
 * with an optional hint text under them.
 */
public class RecordViewOnly extends View {

    private static final int BARS = 9;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mVolume;
    private String mHintText = "";

    public RecordViewOnly(Context context) {
        this(context, null);
    }

    public RecordViewOnly(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#3182F6"));
    }

    public void setVolume(int volume) {
        // Clamps the volume, so 150 becomes 100 and -5 becomes 0.
        mVolume = Math.max(0, Math.min(100, volume));
        invalidate();
    }

    public void setHintText(String hintText) {
        mHintText = hintText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float textSpace = TextUtils.isEmpty(mHintText) ? 0 : mPaint.getTextSize() * 1.5f;
        float barArea = h - textSpace;
        float barWidth = w / (BARS * 2f);
        for (int i = 0; i < BARS; i++) {
            // the middle bars move most
            float weight = 1f - Math.abs(i - BARS / 2) / (float) BARS;
            // Taking the max with barWidth keeps each bar at least as tall as it is wide when the
            // volume is 0.
            float barHeight = Math.max(barWidth, barArea * mVolume / 100f * weight);
            // The width is split into 18 slots and bar i spans slot 2i + 0.5 to 2i + 1.5, which
            // leaves half a slot free at each end.
            float left = barWidth / 2 + i * barWidth * 2;
            // Centres each bar vertically within the bar area.
            float top = (barArea - barHeight) / 2;
            canvas.drawRect(left, top, left + barWidth, top + barHeight, mPaint);
        }
        if (!TextUtils.isEmpty(mHintText)) {
            float textWidth = mPaint.measureText(mHintText);
            canvas.drawText(mHintText, (w - textWidth) / 2, h - mPaint.getTextSize() / 2, mPaint);
        }
    }
}
