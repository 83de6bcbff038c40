/*
 * Wraps a subclass screen in a shared layout with a top bar (title, close and more icons) and a
 * content frame. The overridden setContentView inflates the subclass layout into that frame rather
 * than replacing the window, so subclasses must call it after super.onCreate. The helper setters
 * then restyle the bar.
 */
package com.norvanex.modulecommon.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.example.modulewebExposed.FullScreenAcitivity;
import com.norvanex.modulebase.R;

public class LightAppBaseActivity extends FullScreenAcitivity {
    public ImageView mIv_close;
    public ImageView mIv_more;
    public TextView mTv_title;
    public FrameLayout mFrameLayoutContent2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly, because the override below adds to
        // mFrameLayoutContent2, which is still null here.
        super.setContentView(R.layout.activity_lightbase);
        mFrameLayoutContent2 = findViewById(R.id.frame_layout_content_place2);
        mIv_close = findViewById(R.id.iv_close);
        mIv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFinish();
            }
        });
        mIv_more = findViewById(R.id.iv_more);
        mTv_title = findViewById(R.id.tv_title);
    }

    public void setBgColor(int color) {
        findViewById(R.id.cl_top).setBackgroundColor(color);
        mFrameLayoutContent2.setBackgroundColor(color);
    }

    @Override
    public void finish() {
        // Every finish call also removes the task; the close icon goes through mFinish for a plain
        // finish instead.
        finishAndRemoveTask();
    }

    protected void mFinish() {
        super.finish();
    }

    @Override
    public void setTitle(int resId) {
        mTv_title.setText(resId);
    }

    public void setTitle(String text) {
        mTv_title.setText(text);
    }

    /**
     * black true gives black title text and dark icons, false gives white ones; the same flag and
     * bgColor go to the status bar setup.
     */
    public void setTitleColr(boolean black, int bgColor) {
        mTv_title.setTextColor(black ? Color.BLACK : Color.WHITE);
        setImmersiveStatusBar(black, bgColor);
        findViewById(R.id.ll_menu).setBackgroundResource(black ? R.drawable.ignore_blackline : R.drawable.ignore_lightapp_white_line);
        ((ImageView) findViewById(R.id.iv_more)).setImageResource(black ? R.drawable.more_black : R.drawable.more_white);
        ((ImageView) findViewById(R.id.iv_close)).setImageResource(black ? R.drawable.close_black : R.drawable.close_white);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Inflated without a parent, so the root's own layout attributes are dropped and it takes
        // the frame's default full-size parameters.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        mFrameLayoutContent2.addView(view);
    }
}
