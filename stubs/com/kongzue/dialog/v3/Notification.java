// Stand-in for the Kongzue Dialog library v3 (com.kongzue.dialog), which no registry serves.
package com.kongzue.dialog.v3;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnNotificationClickListener;

/**
 * An in-app notification: a banner with an icon, a title and a message at the top of the
 * activity, over its content, for a few seconds. A click on it calls the click listener and
 * closes it.
 */
public class Notification {

    /** How long the banner stays, in milliseconds. */
    private static final long DURATION = 2000;

    private final Activity context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnNotificationClickListener onNotificationClickListener;
    private OnDismissListener onDismissListener;
    private View banner;

    private Notification(Activity context) {
        this.context = context;
    }

    public static Notification show(Activity context, String title, String message, int iconResId) {
        final Notification notification = new Notification(context);
        Runnable show = new Runnable() {
            @Override
            public void run() {
                notification.attach(title, message, iconResId);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            notification.handler.post(show);
        }
        return notification;
    }

    private void attach(String title, String message, int iconResId) {
        if (context.isFinishing()) {
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        box.setBackground(background);
        box.setElevation(6 * density);

        if (iconResId != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconResId);
            int size = (int) (32 * density);
            box.addView(icon, new LinearLayout.LayoutParams(size, size));
        }
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, 0, 0);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextColor(Color.DKGRAY);
        texts.addView(titleView);
        texts.addView(messageView);
        box.addView(texts);

        box.setOnClickListener(v -> {
            if (onNotificationClickListener != null) {
                onNotificationClickListener.onClick();
            }
            dismiss();
        });

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        params.setMargins(pad, pad * 3, pad, 0);
        ((ViewGroup) context.getWindow().getDecorView()).addView(box, params);
        banner = box;
        handler.postDelayed(this::dismiss, DURATION);
    }

    private void dismiss() {
        if (banner == null) {
            return;
        }
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
        handler.removeCallbacksAndMessages(null);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    public Notification setOnNotificationClickListener(OnNotificationClickListener listener) {
        onNotificationClickListener = listener;
        return this;
    }

    public Notification setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }
}
