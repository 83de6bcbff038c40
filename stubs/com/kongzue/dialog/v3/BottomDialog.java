// Stand-in for the Kongzue Dialog library v3 (com.kongzue.dialog), which no registry serves.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

/**
 * A sheet at the bottom of the screen holding a layout of the caller's.
 */
public class BottomDialog extends BaseDialog {

    /** Binds the views of the layout once it is inflated. */
    public interface OnBindView {
        void onBind(BottomDialog dialog, View v);
    }

    private View customView;
    private String title;

    protected BottomDialog(AppCompatActivity context) {
        super(context);
    }

    /** Inflates the layout, lets onBindView bind it and shows the sheet. */
    public static BottomDialog show(AppCompatActivity context, int layoutResId, OnBindView onBindView) {
        BottomDialog dialog = new BottomDialog(context);
        dialog.customView = LayoutInflater.from(context).inflate(layoutResId, null);
        if (onBindView != null) {
            onBindView.onBind(dialog, dialog.customView);
        }
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreateDialog(AlertDialog dialog) {
        dialog.setView(customView);
    }

    @Override
    protected boolean hasButtons() {
        return true;
    }

    public BottomDialog setOkButton(int textResId, OnDialogButtonClickListener listener) {
        okText = context.getString(textResId);
        okHandler = wrap(listener);
        refresh();
        return this;
    }

    public BottomDialog setTitle(String title) {
        this.title = title;
        refresh();
        return this;
    }

    public BottomDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        refresh();
        return this;
    }

    @Override
    protected void refresh() {
        super.refresh();
        if (dialog != null && title != null) {
            dialog.setTitle(title);
        }
    }

    @Override
    protected void onShown(AlertDialog dialog) {
        layoutWindow(Gravity.BOTTOM, false);
    }

    public BottomDialog setTheme(DialogSettings.THEME theme) {
        this.theme = theme;
        refresh();
        return this;
    }
}
