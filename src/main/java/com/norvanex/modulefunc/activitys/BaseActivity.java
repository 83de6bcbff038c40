/*
 * Base screen that places each subclass layout inside a shared frame, applies a saved orientation,
 * and styles the status and navigation bars for day or night. setContentView is overridden to
 * inflate into mFrameLayoutContent, so subclasses may call it only after this onCreate has run.
 * When night mode value is 1, a translucent black view is added over the window in onResume and
 * removed in onPause. A global layout listener shrinks that view while the soft keyboard is up.
 * Each instance registers with BaseApplication on create and unregisters on destroy.
 */
package com.norvanex.modulefunc.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.R;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.UiUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;

public class BaseActivity extends AppCompatActivity {
    private Context mContext;
    public FrameLayout mFrameLayoutContent;
    /**
     * Status-bar height in pixels, read once in onCreate and used in the keyboard height
     * calculation.
     */
    public int mStatusBarHeight;
    /**
     * Kept so onDestroy can remove the same listener that was added.
     */
    ViewTreeObserver.OnGlobalLayoutListener mGlobalListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //先赋值，否则下面代码使用不了context
        mContext = this;
        super.onCreate(savedInstanceState);
        // Calls the superclass directly because the overridden setContentView would add the base
        // layout into mFrameLayoutContent, which is still null here.
        super.setContentView(R.layout.activity_base);
        UserPreferenceDefault.ensureIntializePreference(mContext);
        ensureDirect(this);
        mFrameLayoutContent = (FrameLayout) findViewById(R.id.frame_layout_content_place);
        //获取状态栏高度
        mStatusBarHeight = UiUtil.getStatusBarHeight(mContext);
        // Day mode uses dark bar text on daygray and night mode uses light text on nightgray; any
        // failure is only logged.
        try {
            if (BaseApplication.getAppContext().isNightMode()) {
                setImmersiveStatusBar(false, mContext.getResources().getColor(R.color.nightgray));
                UiUtil.setNavigationFontBlack(false, this);
            } else {
                setImmersiveStatusBar(true, mContext.getResources().getColor(R.color.daygray));
                UiUtil.setNavigationFontBlack(true, this);
            }
            ((Activity) mContext).getWindow().setNavigationBarColor(BaseApplication.getAppContext().isNightMode() ? mContext.getResources().getColor(R.color.nightgray) : mContext.getResources().getColor(R.color.daygray));
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaseApplication.getAppContext().addActivity(this);
        // The listener is registered only when night mode is 1, the same check that gates the
        // overlay in onResume.
        if (BaseApplication.getAppContext().getNightMode() == 1) {
            // 注册 OnGlobalLayoutListener 监听器
            try {
                View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        try {
                            // Height that is not keyboard: the status bar (left out in full-screen
                            // mode) plus the navigation bar.
                            int addtionHeight = AppAllUseUtil.getInstance().isFullScreenMode() ? 0 : mStatusBarHeight;
                            addtionHeight += ViewUtil.getNavigationBarHeight((Activity) mContext);
                            Rect r = new Rect();
                            //获取当前界面可视部分
                            rootView.getWindowVisibleDisplayFrame(r);
                            //获取屏幕的高度
                            int screenHeight = rootView.getRootView().getHeight();
                            //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                            int heightDifference = screenHeight - (r.bottom - r.top) - addtionHeight;
                            // Example: root height 2400, a visible frame 1400 tall, status bar 80
                            // and navigation bar 120 give 2400-1400-200 = 800. That is above the
                            // 100 px threshold, so the overlay height becomes screen height minus
                            // 800 minus 80.
                            if (heightDifference > 100) {
                                try {
                                    if (mNightOverlay != null) {
                                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) mNightOverlay.getLayoutParams();
                                        params.height = ViewUtil.getSceenHeight((Activity) mContext) - heightDifference - mStatusBarHeight;
                                        mWindowManager.updateViewLayout(mNightOverlay, params);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                try {
                                    if (mNightOverlay != null) {
                                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) mNightOverlay.getLayoutParams();
                                        // MATCH_PARENT restores full height once the keyboard is gone.
                                        params.height = WindowManager.LayoutParams.MATCH_PARENT;
                                        mWindowManager.updateViewLayout(mNightOverlay, params);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * mNightOverlay becomes non-null only in showNightOverlay, which also sets this field.
     */
    private WindowManager mWindowManager;
    /**
     * Created once and reused across pauses; it is attached to the window only between
     * showNightOverlay and the next onPause.
     */
    private TextView mNightOverlay;

    @Override
    protected void onPause() {
        try {
            // The overlay is removed on every pause and added back in onResume through
            // showNightOverlay().
            if (mNightOverlay != null) {
                mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                // If the view is not attached, removeView throws and the catch only logs it.
                mWindowManager.removeView(mNightOverlay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onPause();
    }

    /**
     * Reads DEVICEDIRECT. A value of 0 leaves orientation alone and returns false; 1 requests
     * landscape and 2 portrait. Any other non-zero value changes nothing but still returns true.
     * The request goes through runOnUiThread, which runs at once when already on the UI thread.
     */
    public boolean ensureDirect(Activity mact) {
        final int index = BaseMmkv.read("DEVICEDIRECT", 0);
        if (index == 0) {
            return false;
        }
        mact.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (index == 1) {
                    mact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (index == 2) {
                    mact.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        return true;

    }

    public void showNightOverlay() {

        // Returns early when the overlay is already attached, so repeated resumes do not add it
        // twice.
        if (mNightOverlay != null && mNightOverlay.getParent() != null) {
            return;
        }
        try {
            // Translucent overlay over the whole window that ignores focus and touches
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP;
            params.y = 0;
            if (mNightOverlay == null) {
                mNightOverlay = new TextView(this);
                // Half-transparent black: alpha 0x80 (128 of 255) over RGB 0.
                mNightOverlay.setBackgroundColor(0x80000000);
            }
            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            mWindowManager.addView(mNightOverlay, params);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void setContentView(int layoutViewId) {
        // Inflating with a null parent drops the root element's layout_ attributes, and
        // FrameLayout.addView then gives default params that fill the frame. Each call adds
        // another child rather than replacing the previous one.
        View view = LayoutInflater.from(this).inflate(layoutViewId, null);
        mFrameLayoutContent.addView(view);
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getAppContext().removeActivity(this);
        // Set only when night mode was 1 at creation.
        if (mGlobalListener != null) {
            try {
                View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
                ViewTreeObserver obs = rootView.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(mGlobalListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * From Android M, dark text is set through UiUtil. Below M it is set only on MIUI or Flyme;
     * otherwise a white background is swapped for light gray. The resulting colour then goes to
     * setStatusBarPlaceColor.
     */
    protected void setImmersiveStatusBar(boolean isNeedDarkTxt, int bgColor) {
        UiUtil.setTranslucentStatus(this);
        try {
            if (isNeedDarkTxt) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    UiUtil.setStatusBarFontIconDark2(this, true);
                } else {
                    if (OsUtil.isMIUI() || OsUtil.isFlyme()) {
                        UiUtil.setStatusBarFontIconDark2(this, true);
                    } else {
                        if (bgColor == Color.WHITE) {
                            bgColor = Color.LTGRAY;
                        }
                    }
                }
            }
            setStatusBarPlaceColor(bgColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStatusBarPlaceColor(int bgColor) {
        try {
            // The colour is applied only from Android 5.1 or on MIUI or Flyme; otherwise the call
            // does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 || OsUtil.isMIUI() || OsUtil.isFlyme()) {
                mFrameLayoutContent.setBackgroundColor(bgColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        if (BaseApplication.getAppContext().getNightMode() == 1) {
            showNightOverlay();
        }
        super.onResume();

    }
}
