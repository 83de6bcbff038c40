// Stand-in for the Kongzue Dialog library v3 (com.kongzue.dialog), which no registry serves.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;

/**
 * A message dialog with a title, a message or a custom view, and up to three buttons. The ok
 * button is there from the start; cancel and other appear once they get a text.
 */
public class MessageDialog extends BaseDialog {

    /** Binds the views of a custom layout once it is inflated. */
    public interface OnBindView {
        void onBind(MessageDialog dialog, View v);
    }

    private CharSequence title;
    private CharSequence message;
    private View customView;
    private boolean textAlignStart;
    private int okButtonDrawable;

    protected MessageDialog(AppCompatActivity context) {
        super(context);
        okText = context.getString(android.R.string.ok);
    }

    public static MessageDialog build(AppCompatActivity context) {
        return new MessageDialog(context);
    }

    public static MessageDialog show(AppCompatActivity context, String title, String message) {
        return show(context, title, message, null, null);
    }

    public static MessageDialog show(AppCompatActivity context, String title, String message, String okButton) {
        return show(context, title, message, okButton, null);
    }

    public static MessageDialog show(AppCompatActivity context, String title, String message, String okButton, String cancelButton) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.title = title;
        dialog.message = message;
        if (okButton != null) {
            dialog.okText = okButton;
        }
        dialog.cancelText = cancelButton;
        dialog.show();
        return dialog;
    }

    /** Shows the dialog with ok, cancel and other buttons. */
    public static MessageDialog show(AppCompatActivity context, String title, String message, String okButton,
                                     String cancelButton, String otherButton) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.title = title;
        dialog.message = message;
        if (okButton != null) {
            dialog.okText = okButton;
        }
        dialog.cancelText = cancelButton;
        dialog.otherText = otherButton;
        dialog.show();
        return dialog;
    }

    public static MessageDialog show(AppCompatActivity context, int titleResId, int messageResId) {
        return show(context, context.getString(titleResId), context.getString(messageResId));
    }

    public static MessageDialog show(AppCompatActivity context, int titleResId, int messageResId, int okButtonResId) {
        return show(context, context.getString(titleResId), context.getString(messageResId),
                context.getString(okButtonResId));
    }

    public static MessageDialog show(AppCompatActivity context, int titleResId, int messageResId, int okButtonResId,
                                     int cancelButtonResId) {
        return show(context, context.getString(titleResId), context.getString(messageResId),
                context.getString(okButtonResId), context.getString(cancelButtonResId));
    }

    public static MessageDialog show(AppCompatActivity context, int titleResId, int messageResId, int okButtonResId,
                                     int cancelButtonResId, int otherButtonResId) {
        return show(context, context.getString(titleResId), context.getString(messageResId),
                context.getString(okButtonResId), context.getString(cancelButtonResId),
                context.getString(otherButtonResId));
    }

    @Override
    protected boolean hasButtons() {
        return true;
    }

    @Override
    protected void onCreateDialog(AlertDialog dialog) {
        dialog.setTitle(title);
        if (message != null) {
            dialog.setMessage(message);
        }
        if (customView != null) {
            dialog.setView(customView);
        }
    }

    @Override
    protected void onShown(AlertDialog dialog) {
        if (style == DialogSettings.STYLE.STYLE_MIUI) {
            layoutWindow(Gravity.BOTTOM, false);
        }
    }

    @Override
    protected void refresh() {
        super.refresh();
        if (dialog == null) {
            return;
        }
        TextView messageView = dialog.findViewById(android.R.id.message);
        if (messageView != null) {
            if (message != null) {
                messageView.setText(message);
            }
            if (textAlignStart) {
                messageView.setGravity(Gravity.START);
            }
        }
        TextView positive = getBtnSelectPositive();
        if (positive != null && okButtonDrawable != 0) {
            positive.setBackgroundResource(okButtonDrawable);
        }
    }

    private MessageDialog update() {
        refresh();
        return this;
    }

    public MessageDialog setTitle(String title) {
        this.title = title;
        if (dialog != null) {
            dialog.setTitle(title);
        }
        return this;
    }

    public MessageDialog setTitle(int titleResId) {
        return setTitle(context.getString(titleResId));
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        return update();
    }

    public MessageDialog setMessage(int messageResId) {
        return setMessage(context.getString(messageResId));
    }

    /** Aligns the message to the start instead of the centre. */
    public MessageDialog setTextAlain() {
        textAlignStart = true;
        return update();
    }

    public MessageDialog setOkButton(String text) {
        okText = text;
        return update();
    }

    public MessageDialog setOkButton(int textResId) {
        return setOkButton(context.getString(textResId));
    }

    public MessageDialog setOkButton(String text, OnDialogButtonClickListener listener) {
        okText = text;
        return setOnOkButtonClickListener(listener);
    }

    public MessageDialog setOkButton(int textResId, OnDialogButtonClickListener listener) {
        return setOkButton(context.getString(textResId), listener);
    }

    public MessageDialog setCancelButton(String text) {
        cancelText = text;
        return update();
    }

    public MessageDialog setCancelButton(int textResId) {
        return setCancelButton(context.getString(textResId));
    }

    /** The listener of the cancel button, keeping its text. */
    public MessageDialog setCancelButton(OnDialogButtonClickListener listener) {
        return setOnCancelButtonClickListener(listener);
    }

    public MessageDialog setCancelButton(String text, OnDialogButtonClickListener listener) {
        cancelText = text;
        return setOnCancelButtonClickListener(listener);
    }

    public MessageDialog setCancelButton(int textResId, OnDialogButtonClickListener listener) {
        return setCancelButton(context.getString(textResId), listener);
    }

    public MessageDialog setOtherButton(String text) {
        otherText = text;
        return update();
    }

    public MessageDialog setOtherButton(int textResId) {
        return setOtherButton(context.getString(textResId));
    }

    public MessageDialog setOtherButton(String text, OnDialogButtonClickListener listener) {
        otherText = text;
        return setOnOtherButtonClickListener(listener);
    }

    public MessageDialog setOnOkButtonClickListener(OnDialogButtonClickListener listener) {
        okHandler = wrap(listener);
        return update();
    }

    public MessageDialog setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        cancelHandler = wrap(listener);
        return update();
    }

    public MessageDialog setOnOtherButtonClickListener(OnDialogButtonClickListener listener) {
        otherHandler = wrap(listener);
        return update();
    }

    /** Shows the view instead of (or under) the message; set it before show(). */
    public MessageDialog setCustomView(View view) {
        customView = view;
        if (dialog != null) {
            // The platform dialog takes a view only before it shows: a later one goes into its
            // custom panel, which is hidden while empty.
            FrameLayout custom = dialog.findViewById(android.R.id.custom);
            if (custom != null) {
                custom.removeAllViews();
                custom.addView(view);
                custom.setVisibility(View.VISIBLE);
                if (custom.getParent() instanceof View) {
                    ((View) custom.getParent()).setVisibility(View.VISIBLE);
                }
            }
        }
        return this;
    }

    public MessageDialog setCustomView(int layoutResId, OnBindView onBindView) {
        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        if (onBindView != null) {
            onBindView.onBind(this, view);
        }
        return setCustomView(view);
    }

    /** Background of the ok button. */
    public MessageDialog setOkButtonDrawable(int drawableResId) {
        okButtonDrawable = drawableResId;
        return update();
    }

    /** The ok button while the dialog shows, else null. */
    public TextView getBtnSelectPositive() {
        return dialog == null ? null : dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    }

    public MessageDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return update();
    }

    public MessageDialog setStyle(DialogSettings.STYLE style) {
        this.style = style;
        return this;
    }

    public MessageDialog setTheme(DialogSettings.THEME theme) {
        this.theme = theme;
        return update();
    }

    public MessageDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public MessageDialog setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
        return this;
    }

    public MessageDialog setOnBackClickListener(OnBackClickListener listener) {
        onBackClickListener = listener;
        return this;
    }
}
