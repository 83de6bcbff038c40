/*
 * Turns the OldBottom bar into a vertical stack with a sideways-scrolling row of extensions under
 * it. Each extension gets one view in the row, tagged with its id. findPlugView looks up that tag,
 * which lets addPlugView skip an id already shown and lets removePlugView find the view to take
 * out. Tapping a view hands its id to the CallBack.
 */
package com.norvanex.modulecolorful.MainCtrolView.TopView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.norvanex.modulebase.beans.PlugStatusList;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.OldBottom;

/**
 * The original bar placed at the top of the screen, with a row of the extensions shown on the
 * bar under it; tapping one reports its id.
 */
public class TopViewOrignal extends OldBottom {

    /**
     * Told which extension of the row was tapped.
     */
    public interface CallBack {
        void clickOne(String id);
    }

    protected LinearLayout mPlugRow;

    public TopViewOrignal(Context context) {
        super(context);
        // Vertical orientation puts the scroll view, added last, below whatever the OldBottom
        // constructor placed in the bar.
        setOrientation(VERTICAL);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        mPlugRow = new LinearLayout(context);
        mPlugRow.setOrientation(HORIZONTAL);
        // The row wraps its content, so it can grow wider than the screen and the scroll view then
        // scrolls it.
        scrollView.addView(mPlugRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds the extension's icon and name to the row, unless it is there already.
     */
    public void addPlugView(PlugStatusList item, CallBack callBack) {
        // The row holds at most one view per extension id, so adding an id a second time does
        // nothing.
        if (findPlugView(item.getId()) != null) {
            return;
        }
        plugTopView view = new plugTopView(getContext());
        // The tag is the key findPlugView matches on, so removal and the duplicate check both rely
        // on it.
        view.setTag(item.getId());
        view.setText(item.getName());
        view.setIcon(null, item.getId());
        int padding = ViewUtil.dp2px(4);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null callback the tap is ignored.
                if (callBack != null) {
                    callBack.clickOne(item.getId());
                }
            }
        });
        mPlugRow.addView(view);
    }

    public void removePlugView(PlugStatusList item) {
        View view = findPlugView(item.getId());
        if (view != null) {
            mPlugRow.removeView(view);
        }
    }

    private View findPlugView(String id) {
        for (int i = 0; i < mPlugRow.getChildCount(); i++) {
            View child = mPlugRow.getChildAt(i);
            if (TextUtils.equals((String) child.getTag(), id)) {
                return child;
            }
        }
        return null;
    }

    @Override
    public int getTopHeight() {
        // The full height of this bar, including the extension row under it.
        return getHeight();
    }
}
