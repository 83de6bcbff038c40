// Stand-in for the BigBang library (com.baoyz.bigbang), which splits text into words to pick from;
// the view that shows the words as items to tap.
package com.baoyz.bigbang.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows words as items, flowing from line to line. A tap picks or drops an item; while items
 * are picked, a bar above them offers search, copy and share of the picked text to the
 * ActionListener.
 */
public class BigBangLayout extends ViewGroup {

    /** Gets the picked text for the bar's buttons. */
    public interface ActionListener {
        void onSearch(String selectedText);

        void onShare(String selectedText);

        void onCopy(String selectedText);
    }

    private static final int ITEM_COLOR = Color.WHITE;
    private static final int ITEM_SELECTED_COLOR = Color.parseColor("#3F7BE0");

    /** The words shown, in order. */
    public List<String> lists = new ArrayList<>();
    private final List<TextView> mItems = new ArrayList<>();
    private final LinearLayout mActionBar;
    private ActionListener mActionListener;
    private int mItemSpace;
    private int mLineSpace;
    private int mItemTextSize = 16;

    public BigBangLayout(Context context) {
        this(context, null);
    }

    public BigBangLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemSpace = dp(6);
        mLineSpace = dp(8);
        mActionBar = new LinearLayout(context);
        mActionBar.setGravity(Gravity.CENTER);
        mActionBar.setBackgroundColor(Color.parseColor("#CC333333"));
        addActionButton(R.string.search, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onSearch(getSelectedText());
                }
            }
        });
        addActionButton(R.string.copy, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onCopy(getSelectedText());
                }
            }
        });
        addActionButton(R.string.share, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onShare(getSelectedText());
                }
            }
        });
        mActionBar.setVisibility(GONE);
        addView(mActionBar);
    }

    private void addActionButton(int text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setPadding(dp(16), dp(8), dp(16), dp(8));
        button.setOnClickListener(listener);
        mActionBar.addView(button);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /** The gap between items on a line, in pixels. */
    public void setItemSpace(int itemSpace) {
        mItemSpace = itemSpace;
        requestLayout();
    }

    /** The gap between lines, in pixels. */
    public void setLineSpace(int lineSpace) {
        mLineSpace = lineSpace;
        requestLayout();
    }

    /** The items' text size, in sp. */
    public void setItemTextSize(int itemTextSize) {
        mItemTextSize = itemTextSize;
        for (TextView item : mItems) {
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemTextSize);
        }
    }

    public void addTextItem(String text) {
        final TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, mItemTextSize);
        item.setPadding(dp(8), dp(4), dp(8), dp(4));
        // Each tap here toggles one item only; the library's layout also picks a run of items when
        // a finger is dragged across them, which this stub does not do.
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setItemSelected(item, !item.isSelected());
                mActionBar.setVisibility(getSelectedText().isEmpty() ? GONE : VISIBLE);
            }
        });
        setItemSelected(item, false);
        lists.add(text);
        mItems.add(item);
        addView(item);
    }

    /** Replaces the text of the last item, or adds an item when there is none. */
    public void editJustLast(String text) {
        if (mItems.isEmpty()) {
            addTextItem(text);
            return;
        }
        lists.set(lists.size() - 1, text);
        mItems.get(mItems.size() - 1).setText(text);
    }

    /** Drops every item. */
    public void reset() {
        for (TextView item : mItems) {
            removeView(item);
        }
        mItems.clear();
        lists.clear();
        mActionBar.setVisibility(GONE);
    }

    /**
     * The picked items' text in order. Two words of letters or digits next to each other get a
     * space between them; other items are joined as they are.
     */
    public String getSelectedText() {
        StringBuilder builder = new StringBuilder();
        for (TextView item : mItems) {
            if (!item.isSelected()) {
                continue;
            }
            String word = item.getText().toString();
            if (builder.length() > 0 && !word.isEmpty() && isLatin(builder.charAt(builder.length() - 1))
                    && isLatin(word.charAt(0))) {
                builder.append(' ');
            }
            builder.append(word);
        }
        return builder.toString();
    }

    private static boolean isLatin(char c) {
        return c < 0x3000 && Character.isLetterOrDigit(c);
    }

    private void setItemSelected(TextView item, boolean selected) {
        item.setSelected(selected);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        background.setColor(selected ? ITEM_SELECTED_COLOR : ITEM_COLOR);
        item.setBackground(background);
        item.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidth = width - getPaddingLeft() - getPaddingRight();
        int childSpec = MeasureSpec.makeMeasureSpec(Math.max(contentWidth, 0), MeasureSpec.AT_MOST);
        int height = flow(contentWidth, childSpec, false);
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l - getPaddingLeft() - getPaddingRight(), 0, true);
    }

    /** Measures (or lays out) the bar and the items; returns the height they take. */
    private int flow(int contentWidth, int childSpec, boolean layout) {
        int top = getPaddingTop();
        if (mActionBar.getVisibility() != GONE) {
            if (!layout) {
                mActionBar.measure(MeasureSpec.makeMeasureSpec(Math.max(contentWidth, 0), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                mActionBar.layout(getPaddingLeft(), top, getPaddingLeft() + mActionBar.getMeasuredWidth(),
                        top + mActionBar.getMeasuredHeight());
            }
            top += mActionBar.getMeasuredHeight() + mLineSpace;
        }
        int x = 0;
        int lineHeight = 0;
        for (TextView item : mItems) {
            if (!layout) {
                item.measure(childSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            int w = item.getMeasuredWidth();
            int h = item.getMeasuredHeight();
            if (x > 0 && x + w > contentWidth) {
                top += lineHeight + mLineSpace;
                x = 0;
                lineHeight = 0;
            }
            if (layout) {
                item.layout(getPaddingLeft() + x, top, getPaddingLeft() + x + w, top + h);
            }
            x += w + mItemSpace;
            lineHeight = Math.max(lineHeight, h);
        }
        return top + lineHeight - getPaddingTop();
    }
}
