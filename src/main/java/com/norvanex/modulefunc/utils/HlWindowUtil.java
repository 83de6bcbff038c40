package com.norvanex.modulefunc.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulefunc.R;

/**
 * The state of the link to the user's PC on the home screen: a small ball at the screen's edge
 * while the PC answers the heartbeat (onPcUp) and a message with what the PC last sent.
 */
public class HlWindowUtil {
    private static HlWindowUtil sInstance;

    private final Activity mActivity;
    private boolean mConnect;
    private String mLastData;
    private TextView mBall;

    public static synchronized HlWindowUtil getInstance(Activity activity) {
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new HlWindowUtil(activity);
        }
        return sInstance;
    }

    private HlWindowUtil(Activity activity) {
        mActivity = activity;
    }

    public boolean isConnect() {
        return mConnect;
    }

    /**
     * The PC answered; data is what it left for the phone (may be null).
     */
    public void onPcUp(String data) {
        mConnect = true;
        mLastData = data;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initFloat();
            }
        });
    }

    public void onPcDown() {
        mConnect = false;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideFloatBall();
            }
        });
    }

    /**
     * Puts the ball on the screen (once) and shows it.
     */
    public void initFloat() {
        if (mBall == null) {
            mBall = new TextView(mActivity);
            mBall.setText(R.string.pc_link);
            mBall.setGravity(Gravity.CENTER);
            mBall.setBackgroundResource(R.drawable.ignore_button_green);
            mBall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show();
                }
            });
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
            ((ViewGroup) mActivity.getWindow().getDecorView()).addView(mBall, params);
        }
        mBall.setVisibility(View.VISIBLE);
    }

    public void hideFloatBall() {
        if (mBall != null) {
            mBall.setVisibility(View.GONE);
        }
    }

    /**
     * Tells the link state and the PC's last data.
     */
    public void show() {
        String text = mActivity.getString(mConnect ? R.string.pc_link_up : R.string.pc_link_down);
        if (!TextUtils.isEmpty(mLastData)) {
            text = text + "\n" + mLastData;
        }
        MessageDialog.show((AppCompatActivity) mActivity, mActivity.getString(R.string.pc_link), text);
    }

    public void destory() {
        if (mBall != null && mBall.getParent() != null) {
            ((ViewGroup) mBall.getParent()).removeView(mBall);
        }
        mBall = null;
        synchronized (HlWindowUtil.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
