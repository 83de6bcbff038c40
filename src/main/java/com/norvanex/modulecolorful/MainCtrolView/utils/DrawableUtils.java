package com.norvanex.modulecolorful.MainCtrolView.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * Drawn images for the bar's keys.
 */
public class DrawableUtils {

    /**
     * A width × height image of a rounded square outline (stroke wide, in color) with number
     * centred in it in bold, as the tabs key shows the tab count. Numbers above 99 show as "∞".
     */
    public static Bitmap getRoundedNumberImage(int number, int width, int height, int color, int stroke) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        float half = stroke / 2f;
        float radius = Math.min(width, height) / 5f;
        canvas.drawRoundRect(new RectF(half, half, width - half, height - half), radius, radius, paint);

        String text = number > 99 ? "\u221e" : String.valueOf(number);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(color);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(height * (text.length() > 1 ? 0.45f : 0.55f));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float y = height / 2f - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(text, width / 2f, y, textPaint);
        return bitmap;
    }
}
