// Stand-in for the Kongzue Dialog library v3 (com.kongzue.dialog), which no registry serves.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A small tip: an icon (or a spinner for {@link WaitDialog}) and a message. A tip closes itself
 * after its tip time; the static dismiss methods close every tip and wait dialog that is showing.
 */
public class TipDialog extends BaseDialog {

    /** The icon of a tip. */
    public enum TYPE {
        WARNING
    }

    /** Tips and wait dialogs shown and not yet closed, in the order they were shown. */
    private static final List<TipDialog> SHOWING = new ArrayList<>();

    private CharSequence message;
    private TYPE type;
    private long tipTime = 1500;
    private boolean autoDismiss = true;
    private TextView messageView;

    protected TipDialog(AppCompatActivity context) {
        super(context);
        cancelable = false;
    }

    public static TipDialog build(AppCompatActivity context) {
        return new TipDialog(context);
    }

    public static TipDialog show(AppCompatActivity context, String message, TYPE type) {
        // As in the library, where a wait and a tip are one dialog: the tip takes a showing wait's place.
        for (TipDialog wait : snapshot()) if (wait.isWaiting()) wait.doDismiss();
        TipDialog dialog = new TipDialog(context);
        dialog.message = message;
        dialog.type = type;
        dialog.show();
        return dialog;
    }

    /** Closes every tip and wait dialog that is showing. */
    public static void dismiss() {
        for (TipDialog dialog : snapshot()) {
            dialog.doDismiss();
        }
    }

    /** Closes, after the given time, the tips and wait dialogs showing now. */
    public static void dismiss(int millis) {
        final List<TipDialog> dialogs = snapshot();
        runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                for (TipDialog dialog : dialogs) {
                    dialog.doDismiss();
                }
            }
        }, millis);
    }

    private static List<TipDialog> snapshot() {
        synchronized (SHOWING) {
            // The tips of a closed screen went with its window.
            SHOWING.removeIf(tip -> tip.context.isDestroyed());
            return new ArrayList<>(SHOWING);
        }
    }

    /** Whether the tip shows a spinner instead of an icon. */
    protected boolean isWaiting() {
        return false;
    }

    @Override
    public void show() {
        synchronized (SHOWING) {
            if (!SHOWING.contains(this)) {
                SHOWING.add(this);
            }
        }
        super.show();
    }

    /** Shows the tip without closing it after its tip time. */
    public TipDialog showNoAutoDismiss() {
        autoDismiss = false;
        show();
        return this;
    }

    @Override
    protected void onCreateDialog(AlertDialog dialog) {
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        if (isWaiting()) {
            box.addView(new ProgressBar(context));
        } else if (type != null) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(android.R.drawable.ic_dialog_alert);
            box.addView(icon);
        }
        messageView = new TextView(context);
        messageView.setPadding(pad / 2, 0, 0, 0);
        messageView.setText(message);
        box.addView(messageView);
        dialog.setView(box);
    }

    @Override
    protected void onShown(AlertDialog dialog) {
        if (autoDismiss && !isWaiting()) {
            runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    doDismiss();
                }
            }, tipTime);
        }
    }

    @Override
    public void doDismiss() {
        super.doDismiss();
        // Also drops a tip whose activity was gone, so that it never showed.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                onDismissed();
            }
        });
    }

    @Override
    protected void onDismissed() {
        synchronized (SHOWING) {
            SHOWING.remove(this);
        }
    }

    @Override
    protected void refresh() {
        super.refresh();
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        }
    }

    public TipDialog setMessage(String message) {
        this.message = message;
        refresh();
        return this;
    }

    /** How long a tip stays, in milliseconds. */
    public TipDialog setTipTime(int millis) {
        tipTime = millis;
        return this;
    }

    public TipDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        refresh();
        return this;
    }

    public TipDialog setOnBackClickListener(OnBackClickListener listener) {
        onBackClickListener = listener;
        return this;
    }

    public TipDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }
}
