package com.norvanex.modulebase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Sizes of the screen and its bars, and small view helpers.
 */
public class ViewUtil {

    /** dp to pixels with the system density. */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The full height of the display, system bars included. */
    public static int getSceenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * Height of the navigation bar, or 0 when the window shows none (the display's full height
     * equals its usable height).
     */
    public static int getNavigationBarHeight(Activity activity) {
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        activity.getWindowManager().getDefaultDisplay().getMetrics(usable);
        if (real.heightPixels <= usable.heightPixels) {
            return 0;
        }
        Resources res = activity.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : real.heightPixels - usable.heightPixels;
    }

    /**
     * A rounded frame: a ring of the given stroke width and corner radius in the given colour,
     * transparent inside.
     */
    public static ShapeDrawable createRadiuLineView(int lineWidth, int radius, int color) {
        float[] outer = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        float inner = Math.max(0, radius - lineWidth);
        float[] innerRadii = new float[]{inner, inner, inner, inner, inner, inner, inner, inner};
        RectF inset = new RectF(lineWidth, lineWidth, lineWidth, lineWidth);
        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(outer, inset, innerRadii));
        drawable.getPaint().setColor(color);
        drawable.getPaint().setStyle(Paint.Style.FILL);
        drawable.getPaint().setAntiAlias(true);
        return drawable;
    }

    /** A picture of what the activity shows now (its whole window), or null before layout. */
    public static Bitmap onCut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        int w = decor.getWidth();
        int h = decor.getHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }
}
