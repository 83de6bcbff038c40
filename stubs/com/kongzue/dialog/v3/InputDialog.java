// Stand-in for the Kongzue Dialog library v3 (com.kongzue.dialog), which no registry serves.
package com.kongzue.dialog.v3;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;

/**
 * A dialog with a title, a message and a text field. Its buttons hand the typed text to their
 * listeners. The ok button is there from the start; cancel and other appear once they get a text.
 */
public class InputDialog extends BaseDialog {

    private CharSequence title;
    private CharSequence message;
    private View customView;
    private final EditText editText;

    protected InputDialog(AppCompatActivity context) {
        super(context);
        okText = context.getString(android.R.string.ok);
        editText = new EditText(context);
        editText.setSingleLine(false);
    }

    public static InputDialog build(AppCompatActivity context) {
        return new InputDialog(context);
    }

    public static InputDialog show(AppCompatActivity context, String title, String message) {
        InputDialog dialog = new InputDialog(context);
        dialog.title = title;
        dialog.message = message;
        dialog.show();
        return dialog;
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
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, 0, pad, 0);
        if (customView != null) {
            detach(customView);
            box.addView(customView);
        }
        detach(editText);
        box.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setView(box);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private InputDialog update() {
        refresh();
        return this;
    }

    public InputDialog setTitle(String title) {
        this.title = title;
        if (dialog != null) {
            dialog.setTitle(title);
        }
        return this;
    }

    public InputDialog setTitle(int titleResId) {
        return setTitle(context.getString(titleResId));
    }

    public InputDialog setMessage(String message) {
        this.message = message;
        if (dialog != null && message != null) {
            dialog.setMessage(message);
        }
        return this;
    }

    public InputDialog setMessage(int messageResId) {
        return setMessage(context.getString(messageResId));
    }

    /** The text the field starts with. */
    public InputDialog setInputText(String text) {
        editText.setText(text);
        editText.setSelection(editText.getText().length());
        return this;
    }

    /** The hint shown while the field is empty. */
    public InputDialog setHintText(int hintResId) {
        editText.setHint(hintResId);
        return this;
    }

    /** Puts the focus in the text field and opens the soft keyboard for it. */
    public void showKeyBord(AppCompatActivity activity) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public InputDialog setInputInfo(InputInfo inputInfo) {
        if (inputInfo != null) {
            editText.setInputType(inputInfo.getInputType());
        }
        return this;
    }

    /** A view shown above the text field; set it before show(). */
    public InputDialog setCustomView(View view) {
        customView = view;
        return this;
    }

    public InputDialog setOkButton(String text) {
        okText = text;
        return update();
    }

    public InputDialog setOkButton(int textResId) {
        return setOkButton(context.getString(textResId));
    }

    public InputDialog setOkButton(String text, OnInputDialogButtonClickListener listener) {
        okText = text;
        return setOnOkButtonClickListener(listener);
    }

    public InputDialog setOkButton(int textResId, OnInputDialogButtonClickListener listener) {
        return setOkButton(context.getString(textResId), listener);
    }

    public InputDialog setCancelButton(String text) {
        cancelText = text;
        return update();
    }

    public InputDialog setCancelButton(int textResId) {
        return setCancelButton(context.getString(textResId));
    }

    public InputDialog setCancelButton(String text, OnInputDialogButtonClickListener listener) {
        cancelText = text;
        return setOnCancelButtonClickListener(listener);
    }

    public InputDialog setCancelButton(int textResId, OnInputDialogButtonClickListener listener) {
        return setCancelButton(context.getString(textResId), listener);
    }

    public InputDialog setOtherButton(String text) {
        otherText = text;
        return update();
    }

    public InputDialog setOtherButton(int textResId) {
        return setOtherButton(context.getString(textResId));
    }

    public InputDialog setOtherButton(String text, OnInputDialogButtonClickListener listener) {
        otherText = text;
        return setOnOtherButtonClickListener(listener);
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        okHandler = wrap(listener);
        return update();
    }

    public InputDialog setOnCancelButtonClickListener(OnInputDialogButtonClickListener listener) {
        cancelHandler = wrap(listener);
        return update();
    }

    public InputDialog setOnOtherButtonClickListener(OnInputDialogButtonClickListener listener) {
        otherHandler = wrap(listener);
        return update();
    }

    private ButtonHandler wrap(final OnInputDialogButtonClickListener listener) {
        if (listener == null) {
            return null;
        }
        return v -> listener.onClick(InputDialog.this, v, editText.getText().toString());
    }

    public InputDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return update();
    }

    public InputDialog setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    public InputDialog setOnShowListener(OnShowListener listener) {
        onShowListener = listener;
        return this;
    }
}
