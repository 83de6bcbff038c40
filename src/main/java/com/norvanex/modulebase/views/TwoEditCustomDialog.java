/*
 * Builds a dialog whose whole layout is made in code. The Builder collects the title, name,
 * address, hint and button texts with their listeners. create() then lays out a vertical
 * LinearLayout holding a title, the two EditTexts and a right-aligned row of borderless buttons,
 * with colours chosen by the application's night mode flag. The Builder keeps the inputs it made,
 * so getName, getUrl and setUrlv work on the live text after create() and on the stored values
 * before it.
 */
package com.norvanex.modulebase.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvanex.modulebase.globalvariable.BaseApplication;

/**
 * A dialog with a title, two inputs (a name and an address) and two buttons. The buttons do not
 * close the dialog by themselves; their listeners decide.
 */
public class TwoEditCustomDialog extends Dialog {
    /** The name given to setName to leave the name input out. */
    public static final String HIDE_NAME = "not show";

    /**
     * Set by Builder.create; null for a dialog made with the plain constructor.
     */
    private EditText mUrlView;

    public TwoEditCustomDialog(Context context) {
        super(context);
    }

    public EditText getUrlView() {
        return mUrlView;
    }

    public static class Builder {
        private final Context mContext;
        private CharSequence mTitle;
        private String mName;
        private String mUrl;
        private String mUrlHint;
        private CharSequence mPositiveText;
        private CharSequence mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;
        /**
         * Inputs made by the latest create(); null until then, and replaced if create() is called
         * again.
         */
        private EditText mNameView;
        private EditText mUrlView;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleRes) {
            // The text is resolved from the resource as soon as this setter runs.
            mTitle = mContext.getText(titleRes);
            return this;
        }

        /** The name to edit, or HIDE_NAME for no name input. */
        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public Builder setUrlHint(String hint) {
            mUrlHint = hint;
            return this;
        }

        public Builder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            mPositiveText = mContext.getText(textRes);
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            mNegativeText = mContext.getText(textRes);
            mNegativeListener = listener;
            return this;
        }

        /** The address as typed now. */
        public String getUrl() {
            // Before create() this returns the value given to setUrl.
            return mUrlView == null ? mUrl : mUrlView.getText().toString();
        }

        /** The name as typed now. */
        public String getName() {
            return mNameView == null ? mName : mNameView.getText().toString();
        }

        /** Replaces the text of the address input. */
        public void setUrlv(String url) {
            // The value is stored as well, so a later create() starts from this text.
            mUrl = url;
            if (mUrlView != null) {
                mUrlView.setText(url);
            }
        }

        public EditText getUrlView() {
            return mUrlView;
        }

        public TwoEditCustomDialog create() {
            final TwoEditCustomDialog dialog = new TwoEditCustomDialog(mContext);
            // Day colours are used when the application context is not available.
            boolean night = BaseApplication.getAppContext() != null && BaseApplication.getAppContext().nightMode;
            int fg = night ? Color.WHITE : Color.BLACK;
            float density = mContext.getResources().getDisplayMetrics().density;
            // 20 dp in pixels; the bottom padding is half that because the button row sits there.
            int pad = (int) (20 * density);
            LinearLayout root = new LinearLayout(mContext);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad / 2);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(night ? Color.rgb(0x30, 0x30, 0x30) : Color.WHITE);
            bg.setCornerRadius(10 * density);
            root.setBackground(bg);

            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextColor(fg);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            root.addView(title);

            mNameView = new EditText(mContext);
            mNameView.setText(mName);
            mNameView.setTextColor(fg);
            // Only the exact HIDE_NAME text hides the input; the hidden input still holds that
            // text, so getName then returns HIDE_NAME.
            mNameView.setVisibility(HIDE_NAME.equals(mName) ? View.GONE : View.VISIBLE);
            root.addView(mNameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mUrlView = new EditText(mContext);
            mUrlView.setText(mUrl);
            mUrlView.setHint(mUrlHint);
            mUrlView.setTextColor(fg);
            root.addView(mUrlView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Lets code that holds only the dialog reach the address input.
            dialog.mUrlView = mUrlView;

            LinearLayout buttons = new LinearLayout(mContext);
            buttons.setGravity(Gravity.END);
            // A button is added only when its text was set; the negative one is added first, so
            // the positive one ends up rightmost.
            if (mNegativeText != null) {
                buttons.addView(button(mNegativeText, mNegativeListener, dialog, DialogInterface.BUTTON_NEGATIVE));
            }
            if (mPositiveText != null) {
                buttons.addView(button(mPositiveText, mPositiveListener, dialog, DialogInterface.BUTTON_POSITIVE));
            }
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(root);
            if (dialog.getWindow() != null) {
                // A transparent window background lets the rounded corners of root show instead of
                // the default dialog frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }

        private Button button(CharSequence text, final DialogInterface.OnClickListener listener,
                              final Dialog dialog, final int which) {
            // Uses the platform's borderless button style.
            Button b = new Button(mContext, null, android.R.attr.borderlessButtonStyle);
            b.setText(text);
            b.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener leaves the button inert; which is the BUTTON_NEGATIVE or
                    // BUTTON_POSITIVE constant passed by create().
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            return b;
        }
    }
}
