// Stand-in for the Kongzue Dialog library v3 (com.kongzue.dialog), which no registry serves.
package com.kongzue.dialog.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnShowListener;

/**
 * Common part of the dialogs: each one is shown in a platform {@link AlertDialog} on the given
 * activity. Up to three buttons (ok, cancel, other) close the dialog after their handler unless
 * the handler answers true. All work on the dialog runs on the main thread.
 */
public abstract class BaseDialog {

    /** A button handler: true keeps the dialog open. */
    protected interface ButtonHandler {
        boolean onClick(View v);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final AppCompatActivity context;
    protected AlertDialog dialog;
    protected boolean cancelable = true;
    protected OnDismissListener onDismissListener;
    protected OnShowListener onShowListener;
    protected OnBackClickListener onBackClickListener;
    protected DialogSettings.THEME theme;
    protected DialogSettings.STYLE style;

    protected CharSequence okText;
    protected CharSequence cancelText;
    protected CharSequence otherText;
    protected ButtonHandler okHandler;
    protected ButtonHandler cancelHandler;
    protected ButtonHandler otherHandler;

    protected BaseDialog(AppCompatActivity context) {
        this.context = context;
    }

    /** Fills the new platform dialog (title, message, view) before it is shown. */
    protected abstract void onCreateDialog(AlertDialog dialog);

    /** Whether the dialog has the ok/cancel/other buttons of the platform dialog. */
    protected boolean hasButtons() {
        return false;
    }

    /** A button handler that asks the listener; its true keeps the dialog open. */
    protected ButtonHandler wrap(final com.kongzue.dialog.interfaces.OnDialogButtonClickListener listener) {
        if (listener == null) {
            return null;
        }
        return v -> listener.onClick(BaseDialog.this, v);
    }

    /** Called on the main thread once the platform dialog is showing. */
    protected void onShown(AlertDialog dialog) {
    }

    /** Called on the main thread once the platform dialog has gone. */
    protected void onDismissed() {
    }

    /** Shows the dialog; on a dialog that is already showing it only brings its state up to date. */
    public void show() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    refresh();
                    return;
                }
                if (context == null || context.isFinishing() || context.isDestroyed()) {
                    return;
                }
                int themeRes = theme == null ? 0 : theme == DialogSettings.THEME.DARK
                        ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                        : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
                final HostDialog host = new HostDialog(context, themeRes, BaseDialog.this);
                dialog = host;
                host.setCancelable(cancelable);
                host.setCanceledOnTouchOutside(cancelable);
                onCreateDialog(host);
                if (hasButtons()) {
                    // Every button gets a text now, so that the platform dialog lays out all
                    // three; refreshButtons() hides the ones without a text.
                    host.setButton(AlertDialog.BUTTON_POSITIVE, " ", (android.content.DialogInterface.OnClickListener) null);
                    host.setButton(AlertDialog.BUTTON_NEGATIVE, " ", (android.content.DialogInterface.OnClickListener) null);
                    host.setButton(AlertDialog.BUTTON_NEUTRAL, " ", (android.content.DialogInterface.OnClickListener) null);
                }
                host.setOnDismissListener(d -> {
                    if (dialog == host) {
                        dialog = null;
                    }
                    onDismissed();
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss();
                    }
                });
                host.show();
                refresh();
                onShown(host);
                if (onShowListener != null) {
                    onShowListener.onShow(BaseDialog.this);
                }
            }
        });
    }

    /** Closes the dialog if it is showing. */
    public void doDismiss() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /** Brings the showing dialog up to date with the fields (buttons, theme). */
    protected void refresh() {
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        if (hasButtons()) {
            bindButton(AlertDialog.BUTTON_POSITIVE, okText, okHandler);
            bindButton(AlertDialog.BUTTON_NEGATIVE, cancelText, cancelHandler);
            bindButton(AlertDialog.BUTTON_NEUTRAL, otherText, otherHandler);
        }
        Window window = dialog.getWindow();
        if (window != null && theme != null) {
            window.getDecorView().setBackgroundColor(theme == DialogSettings.THEME.DARK ? 0xFF2B2B2B : Color.WHITE);
        }
    }

    private void bindButton(int which, CharSequence text, final ButtonHandler handler) {
        Button button = dialog.getButton(which);
        if (button == null) {
            return;
        }
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(v -> {
            if (handler == null || !handler.onClick(v)) {
                doDismiss();
            }
        });
    }

    /** Makes the dialog's window fill the width (and the height when full) at the given gravity. */
    protected void layoutWindow(int gravity, boolean fullHeight) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    fullHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    protected static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    protected static void runOnMainDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    /** The platform dialog; the back key asks the OnBackClickListener first. */
    private static class HostDialog extends AlertDialog {
        private final BaseDialog owner;

        HostDialog(Context context, int themeRes, BaseDialog owner) {
            super(context, themeRes);
            this.owner = owner;
        }

        @Override
        public void onBackPressed() {
            if (owner.onBackClickListener != null && owner.onBackClickListener.onBackClick()) {
                return;
            }
            super.onBackPressed();
        }
    }
}
