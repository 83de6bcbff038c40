// Stand-in for the SelectableTextView library (com.jaeger.library), which lets the user select
// text in a TextView with two drag handles and a menu over the selection.
package com.jaeger.library;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Selection of a TextView's text. {@link #showSelectView()} selects the whole text and shows a
 * handle at each end, which the user drags to change the selection, and a menu (copy, select
 * all, search, share) over it. A menu item reports the selected text with its tag (copy also
 * puts it on the clipboard) and drops the selection; a tap on the text drops it too.
 */
public class SelectableTextHelper {
    public static final int TAG_COPY = 0;
    public static final int TAG_SEARCH = 1;
    public static final int TAG_SHARE = 2;
    public static final int TAG_DISMISS = -1;
    public static final int TAG_SHORT_CLICK = -2;

    private final TextView mTextView;
    private final Context mContext;
    private final int mSelectedColor;
    private final int mCursorHandleColor;
    private final int mHandleSize;
    private final BackgroundColorSpan mSpan;
    private OnSelectListener mSelectListener;
    private int mOff;
    private int mStart = -1;
    private int mEnd = -1;
    private PopupWindow mStartHandle;
    private PopupWindow mEndHandle;
    private PopupWindow mMenu;

    public static class Builder {
        private final TextView mTextView;
        private int mSelectedColor = Color.parseColor("#AFE1F4");
        private int mCursorHandleColor = Color.parseColor("#1379D6");
        private float mCursorHandleSizeInDp = 24;

        public Builder(TextView textView) {
            mTextView = textView;
        }

        public Builder setSelectedColor(int selectedColor) {
            mSelectedColor = selectedColor;
            return this;
        }

        public Builder setCursorHandleColor(int cursorHandleColor) {
            mCursorHandleColor = cursorHandleColor;
            return this;
        }

        public Builder setCursorHandleSizeInDp(float cursorHandleSizeInDp) {
            mCursorHandleSizeInDp = cursorHandleSizeInDp;
            return this;
        }

        public SelectableTextHelper build() {
            return new SelectableTextHelper(this);
        }
    }

    private SelectableTextHelper(Builder builder) {
        mTextView = builder.mTextView;
        mContext = mTextView.getContext();
        mSelectedColor = builder.mSelectedColor;
        mCursorHandleColor = builder.mCursorHandleColor;
        mHandleSize = dp(builder.mCursorHandleSizeInDp);
        mSpan = new BackgroundColorSpan(mSelectedColor);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStart >= 0) {
                    CharSequence selected = getSelectedText();
                    hideSelectView();
                    report(selected, TAG_DISMISS);
                } else {
                    report(mTextView.getText(), TAG_SHORT_CLICK);
                }
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    public void setSelectListener(OnSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    /** A horizontal shift, in pixels, of where the menu over the selection is shown. */
    public void setOff(int off) {
        mOff = off;
    }

    private void report(CharSequence content, int tag) {
        if (mSelectListener != null) {
            mSelectListener.onTextSelected(content, tag);
        }
    }

    /** Selects the whole text and shows the handles and the menu. */
    public void showSelectView() {
        if (mTextView.getText().length() == 0) {
            return;
        }
        if (!(mTextView.getText() instanceof Spannable)) {
            mTextView.setText(mTextView.getText(), TextView.BufferType.SPANNABLE);
        }
        select(0, mTextView.getText().length());
    }

    private void select(int start, int end) {
        mStart = Math.min(start, end);
        mEnd = Math.max(start, end);
        Spannable text = (Spannable) mTextView.getText();
        text.setSpan(mSpan, mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (mStartHandle == null) {
            mStartHandle = newHandle(true);
            mEndHandle = newHandle(false);
            mMenu = newMenu();
        }
        showAt(mStartHandle, mStart, true);
        showAt(mEndHandle, mEnd, false);
        showMenu();
    }

    private String getSelectedText() {
        return mStart < 0 ? "" : mTextView.getText().subSequence(mStart, mEnd).toString();
    }

    /** Drops the selection and hides the handles and the menu. */
    private void hideSelectView() {
        if (mTextView.getText() instanceof Spannable) {
            ((Spannable) mTextView.getText()).removeSpan(mSpan);
        }
        mStart = mEnd = -1;
        if (mStartHandle != null) {
            mStartHandle.dismiss();
            mEndHandle.dismiss();
            mMenu.dismiss();
        }
    }

    /** The window position of the text's offset: {x, top of its line, bottom of its line}. */
    private int[] position(int offset) {
        int[] location = new int[2];
        mTextView.getLocationInWindow(location);
        Layout layout = mTextView.getLayout();
        if (layout == null) {
            return new int[]{location[0], location[1], location[1]};
        }
        int line = layout.getLineForOffset(offset);
        int x = location[0] + mTextView.getTotalPaddingLeft() - mTextView.getScrollX() + (int) layout.getPrimaryHorizontal(offset);
        int y = location[1] + mTextView.getTotalPaddingTop() - mTextView.getScrollY();
        return new int[]{x, y + layout.getLineTop(line), y + layout.getLineBottom(line)};
    }

    private void showAt(PopupWindow handle, int offset, boolean left) {
        int[] p = position(offset);
        int x = left ? p[0] - mHandleSize : p[0];
        if (handle.isShowing()) {
            handle.update(x, p[2], -1, -1);
        } else {
            handle.showAtLocation(mTextView, Gravity.NO_GRAVITY, x, p[2]);
        }
    }

    private void showMenu() {
        int[] p = position(mStart);
        mMenu.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = mMenu.getContentView().getMeasuredHeight();
        int x = Math.max(0, p[0]) + mOff;
        int y = Math.max(0, p[1] - height - dp(8));
        if (mMenu.isShowing()) {
            mMenu.update(x, y, -1, -1);
        } else {
            mMenu.showAtLocation(mTextView, Gravity.NO_GRAVITY, x, y);
        }
    }

    /** The text offset under the window point, or -1. */
    private int offsetAt(float windowX, float windowY) {
        Layout layout = mTextView.getLayout();
        if (layout == null) {
            return -1;
        }
        int[] location = new int[2];
        mTextView.getLocationInWindow(location);
        float x = windowX - location[0] - mTextView.getTotalPaddingLeft() + mTextView.getScrollX();
        float y = windowY - location[1] - mTextView.getTotalPaddingTop() + mTextView.getScrollY();
        int line = layout.getLineForVertical((int) y);
        return layout.getOffsetForHorizontal(line, x);
    }

    private PopupWindow newHandle(final boolean start) {
        final View view = new View(mContext) {
            private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            @Override
            protected void onDraw(Canvas canvas) {
                mPaint.setColor(mCursorHandleColor);
                float r = mHandleSize / 2f;
                canvas.drawCircle(r, r, r, mPaint);
                if (start) {
                    canvas.drawRect(r, 0, mHandleSize, r, mPaint);
                } else {
                    canvas.drawRect(0, 0, r, r, mPaint);
                }
            }
        };
        view.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX;
            private float mDownY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int[] here = new int[2];
                v.getLocationInWindow(here);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // where in the handle it is held; the point it marks is its top corner
                    mDownX = event.getX() - (start ? mHandleSize : 0);
                    mDownY = event.getY() + 1;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float x = here[0] + event.getX() - mDownX;
                    float y = here[1] + event.getY() - mDownY - mHandleSize / 2f;
                    int offset = offsetAt(x, y);
                    if (offset >= 0) {
                        int other = start ? mEnd : mStart;
                        if (offset != other) {
                            ((Spannable) mTextView.getText()).removeSpan(mSpan);
                            select(offset, other);
                        }
                    }
                }
                return true;
            }
        });
        PopupWindow popup = new PopupWindow(view, mHandleSize, mHandleSize);
        popup.setClippingEnabled(false);
        return popup;
    }

    private PopupWindow newMenu() {
        LinearLayout menu = new LinearLayout(mContext);
        menu.setBackgroundColor(Color.parseColor("#EE333333"));
        addMenuItem(menu, R.string.copy, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selected = getSelectedText();
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText(selected, selected));
                hideSelectView();
                report(selected, TAG_COPY);
            }
        });
        addMenuItem(menu, R.string.misc1_select_all, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(0, mTextView.getText().length());
            }
        });
        addMenuItem(menu, R.string.search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selected = getSelectedText();
                hideSelectView();
                report(selected, TAG_SEARCH);
            }
        });
        addMenuItem(menu, R.string.share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selected = getSelectedText();
                hideSelectView();
                report(selected, TAG_SHARE);
            }
        });
        PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setClippingEnabled(false);
        return popup;
    }

    private void addMenuItem(LinearLayout menu, int text, View.OnClickListener listener) {
        TextView item = new TextView(mContext);
        item.setText(text);
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setPadding(dp(12), dp(8), dp(12), dp(8));
        item.setOnClickListener(listener);
        menu.addView(item);
    }
}
