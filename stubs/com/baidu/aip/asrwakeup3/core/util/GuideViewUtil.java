// Stand-in for the Baidu speech recognition SDK's demo core (com.baidu.aip.asrwakeup3), which no
// package registry serves. Shows a guide to voice input over an activity, built in code.
package com.baidu.aip.asrwakeup3.core.util;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A dimmed layer over the activity's content that tells how to use voice input; a tap on it
 * closes it.
 */
public class GuideViewUtil {

    private static final String GUIDE_TEXT = "Voice input\n\nTap the microphone and speak: say what to"
            + " search for, or a command such as \"back\", \"forward\" or \"scroll down\".\n\nTap to close.";

    private static GuideViewUtil sInstance;

    private final Activity mActivity;
    private FrameLayout mGuideView;

    private GuideViewUtil(Activity activity) {
        mActivity = activity;
    }

    /** The guide of this activity; a new one when the activity changed. */
    public static synchronized GuideViewUtil getInstance(Activity activity) {
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new GuideViewUtil(activity);
        }
        return sInstance;
    }

    /** Shows the guide, once. */
    public void setGuideView() {
        if (mGuideView != null) {
            return;
        }
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        FrameLayout layer = new FrameLayout(mActivity);
        layer.setBackgroundColor(0xB3000000);
        layer.setClickable(true);
        layer.setOnClickListener(v -> dismiss());
        TextView text = new TextView(mActivity);
        text.setText(GUIDE_TEXT);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setGravity(Gravity.CENTER);
        int padding = (int) (24 * mActivity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        layer.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        content.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mGuideView = layer;
    }

    /** Removes the guide if it shows. */
    public void dismiss() {
        if (mGuideView != null) {
            ViewGroup parent = (ViewGroup) mGuideView.getParent();
            if (parent != null) {
                parent.removeView(mGuideView);
            }
            mGuideView = null;
        }
    }
}
