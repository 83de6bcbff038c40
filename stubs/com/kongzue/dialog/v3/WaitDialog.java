// Stand-in for the Kongzue Dialog library v3 (com.kongzue.dialog), which no registry serves.
package com.kongzue.dialog.v3;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A tip with a spinner that stays until it is closed, e.g. by {@link TipDialog#dismiss()}.
 */
public class WaitDialog extends TipDialog {

    protected WaitDialog(AppCompatActivity context) {
        super(context);
    }

    public static WaitDialog show(AppCompatActivity context, String message) {
        WaitDialog dialog = new WaitDialog(context);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }

    public static WaitDialog show(AppCompatActivity context, int messageResId) {
        return show(context, context.getString(messageResId));
    }

    @Override
    protected boolean isWaiting() {
        return true;
    }
}
