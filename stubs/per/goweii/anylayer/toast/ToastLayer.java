// Stand-in for the AnyLayer library (per.goweii.anylayer), which no registry serves.
package per.goweii.anylayer.toast;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short message shown as a platform {@link Toast} with the layer's colours and gravity: a
 * duration up to 2 seconds gives a short toast, a longer one a long toast.
 */
public class ToastLayer {

    private final Context context;
    private CharSequence message = "";
    private long duration = 2000;
    private int gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private Integer textColor;
    private Integer backgroundColor;

    public ToastLayer(Context context) {
        this.context = context;
    }

    /** How long the toast stays, in milliseconds. */
    public ToastLayer duration(long millis) {
        duration = millis;
        return this;
    }

    public ToastLayer message(CharSequence message) {
        this.message = message;
        return this;
    }

    public ToastLayer textColorInt(int color) {
        textColor = color;
        return this;
    }

    public ToastLayer backgroundColorRes(int colorResId) {
        backgroundColor = context.getResources().getColor(colorResId);
        return this;
    }

    public ToastLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** Shows the toast; from another thread it is posted to the main thread. */
    public void show() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow();
        } else {
            new Handler(Looper.getMainLooper()).post(this::showNow);
        }
    }

    private void showNow() {
        Toast toast = Toast.makeText(context, message, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (textColor != null || backgroundColor != null) {
            float density = context.getResources().getDisplayMetrics().density;
            TextView view = new TextView(context);
            view.setText(message);
            int padH = (int) (16 * density);
            int padV = (int) (10 * density);
            view.setPadding(padH, padV, padH, padV);
            if (textColor != null) {
                view.setTextColor(textColor);
            }
            if (backgroundColor != null) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(backgroundColor);
                background.setCornerRadius(8 * density);
                view.setBackground(background);
            }
            toast.setView(view);
        }
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
