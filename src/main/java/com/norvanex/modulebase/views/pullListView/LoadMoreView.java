/*
 * Builds the footer row that a list shows while it loads another page: a small spinner followed by
 * the loading-more text, centred in a horizontal row and built in code, with no layout file.
 */
package com.norvanex.modulebase.views.pullListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvanex.modulebase.R;

/**
 * The "loading more" row shown at the end of a pull-up-to-load list.
 */
public class LoadMoreView extends LinearLayout {

    public LoadMoreView(Context context) {
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The fixed id lets other code find this row with findViewById(R.id.id_load_more_layout).
        setId(R.id.id_load_more_layout);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12 dp of padding turned into pixels by the screen density, and the int cast truncates
        // it; at density 2.0 this gives 24 px on every side.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        ProgressBar progressBar = new ProgressBar(context);
        // The spinner is a 20 dp square, so 60 by 60 px at density 3.0.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(size, size));
        TextView textView = new TextView(context);
        textView.setText(R.string.base_loading_more);
        // Only a left gap of half the row padding separates the text from the spinner, 12 px at
        // density 2.0.
        textView.setPadding(pad / 2, 0, 0, 0);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
