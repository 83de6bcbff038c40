/*
 * Builds a floating browser window that is shown through WindowManager. It inflates a layout
 * holding a GestureLayout whose first child is the web view, and it wires buttons for back,
 * forward, home, close, minimise and keyboard mode, plus a resize handle and drag areas. The
 * window's LayoutParams and WindowManager come from the last two constructors and are shared by
 * the listeners, which change width, height or flags and then call updateViewLayout. mdefaultmode
 * switches the window between non-focusable and keyboard-capable, and a touch outside the window
 * switches it back. Drags are reported through Callback.onFloatPositionChange, and the chosen size
 * is saved in UserPreference so it can be restored from the minimised icon.
 */
package com.norvanex.modulewebbase;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.customview.widget.ViewDragHelper;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UiUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.GestureLayout;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulewebbase.impls.FloadViewImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

public class WebFloat extends RelativeLayout implements View.OnClickListener{

    private ImageView mBtn_input;
    private CardView mIv_full;
    private View ll_web;
    private ImageView mResizeHandle;
    private GestureLayout mGestureLayout;
    private int statusBarHeight;
    private DisplayMetrics dm2;
    /**
     * 0 means the window is FLAG_NOT_FOCUSABLE, so keys go to whatever is behind it; 1 means it is
     * focusable and FLAG_NOT_TOUCH_MODAL, so the keyboard types into the web view. Each switch
     * also rewrites the flags and the button icon.
     */
    private int mdefaultmode = 0;
    /**
     * When true, initView clears the web area's background drawable, so the flag must be set
     * before initView runs.
     */
    boolean fromLife = false;
    /**
     * Touch offset inside the resize handle, taken on ACTION_DOWN and subtracted from raw
     * coordinates while moving.
     */
    private double StartX, StartY;
    /**
     * Raw screen position of the last drag's down event, with y less the status bar height.
     * iv_home compares it with xInScreen/yInScreen to tell a click from a drag.
     */
    private float xDownInScreen;
    private float yDownInScreen;
    /**
     * Latest raw drag position, also with the status bar height taken off y.
     */
    private float xInScreen;
    private float yInScreen;
    private float xInView;
    private float yInView;
    /**
     * Receiver for close and position events. btn_hide calls onClose without a null check, so
     * setCallback must run before the window can be closed.
     */
    private Callback mControllerCallback2;
    /**
     * Window parameters and manager supplied only by the last two constructors; every listener
     * that resizes the window or changes its flags writes to them.
     */
    private WindowManager.LayoutParams mWindowParams1;
    private WindowManager mWindowManager1;

    /**
     * 消息回调
     */
    public interface Callback {
        void onClose();

        void onFloatPositionChange(int x, int y);
    }

    public WebFloat(Context context) {
        super(context);
        initView(context);
    }

    public WebFloat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WebFloat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public WebFloat(Context activity, WindowManager.LayoutParams mWindowParams, WindowManager windowManager) {
        super(activity);
        mWindowParams1 = mWindowParams;
        mWindowManager1 = windowManager;
        initView(activity);
    }

    public WebFloat(Context activity, WindowManager.LayoutParams mWindowParams, WindowManager windowManager, boolean fromLife2) {
        super(activity);
        mWindowParams1 = mWindowParams;
        mWindowManager1 = windowManager;
        // Assigned before initView because initView reads fromLife to choose the web area's
        // background.
        fromLife = fromLife2;
        initView(activity);
    }


    private void initView(Context context) {
        dm2 = getResources().getDisplayMetrics();
        // Inflates into this layout, so the findViewById calls below search the inflated children.
        LayoutInflater.from(context).inflate(R.layout.floo_new, this);
        final ImageView ivClose = (ImageView) findViewById(R.id.btn_hide);
        mIv_full = findViewById(R.id.iv_full);
        ll_web = findViewById(R.id.ll_web);
        if (fromLife) ll_web.setBackgroundResource(0);
        else ll_web.setBackgroundResource(R.drawable.float_window_pg);
        ImageView iv_left = findViewById(R.id.iv_left);
        iv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the gesture layout's first child is treated as the page, and anything that
                // is not a YjWebViewImpls is ignored.
                if (mGestureLayout.getChildAt(0) instanceof YjWebViewImpls) {
                    YjWebViewImpls mChildAt = (YjWebViewImpls) mGestureLayout.getChildAt(0);
                    mChildAt.goBack();
                }

            }
        });
        ImageView iv_right = findViewById(R.id.iv_right);
        iv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mGestureLayout.getChildAt(0) instanceof YjWebViewImpls) {
                    YjWebViewImpls mChildAt = (YjWebViewImpls) mGestureLayout.getChildAt(0);
                    mChildAt.goForward();
                }
            }
        });
        ivClose.setOnClickListener(this);
        mBtn_input = (ImageView) findViewById(R.id.btn_input);
        mBtn_input.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mdefaultmode == 0) {
                    // Assigning flags replaces the whole set. Dropping FLAG_NOT_FOCUSABLE lets the
                    // window take focus for the keyboard, FLAG_NOT_TOUCH_MODAL still passes
                    // touches outside it to the windows behind, and FLAG_WATCH_OUTSIDE_TOUCH is
                    // kept so onTouchEvent can switch back.
                    mWindowParams1.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    mdefaultmode = 1;
                    mBtn_input.setImageResource(R.drawable.input_in);
                    mWindowManager1.updateViewLayout(WebFloat.this, mWindowParams1);
                    ToastUtil.show("窗口内键盘可使用");

                } else {
                    //自由模式
                    mWindowParams1.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    mdefaultmode = 0;
                    mBtn_input.setImageResource(R.drawable.float_keybord);
                    mWindowManager1.updateViewLayout(WebFloat.this, mWindowParams1);
                    ToastUtil.show("窗口外部键盘可使用");
                }
            }
        });
        mResizeHandle = (ImageView) findViewById(R.id.imageView1);
        mResizeHandle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw coordinates and deltas are computed before the switch. On ACTION_DOWN they
                // use the previous StartX/StartY and are discarded, so only ACTION_MOVE uses them.
                int x2 = (int) event.getRawX();
                int y2 = (int) event.getRawY();
                // disX is the finger's screen x less its offset inside the handle, which is where
                // the handle's left edge now sits on screen.
                int disX = (int) (x2 - StartX);
                int disY = (int) (y2 - StartY);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        StartX = (int) event.getX();
                        StartY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updateViewWH(disX, disY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Reset so the next gesture starts from a fresh offset.
                        StartX = StartY = 0;
                        break;
                }
                // Consumes the whole gesture so the handle keeps receiving MOVE and UP events.
                return true;
            }
        });


        ImageView iv_home = (ImageView) findViewById(R.id.iv_home);
        iv_home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two position pairs match only when the latest press on iv_tab or iv_full
                // ended without a move, so the home action is skipped right after a drag. The
                // first child is cast to FloadViewImpls without a type check.
                if (xDownInScreen == xInScreen && yDownInScreen == yInScreen) {
                    ((FloadViewImpls) mGestureLayout.getChildAt(0)).loadUrl(ServiceApi.sinpleSearch());
                }
            }
        });
        ImageView btn_small = (ImageView) findViewById(R.id.btn_small);
        btn_small.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minimises to a 50dp square that shows only the iv_full icon; the size saved in
                // UserPreference is left untouched for the later restore.
                mWindowParams1.width = ViewUtil.dp2px(50);
                mWindowParams1.height = ViewUtil.dp2px(50);
                mWindowManager1.updateViewLayout(WebFloat.this, mWindowParams1);
                mIv_full.setVisibility(VISIBLE);
                ll_web.setVisibility(GONE);
                mResizeHandle.setVisibility(GONE);
            }
        });
        View v_click = findViewById(R.id.v_click);
        v_click.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on this area switches the window into keyboard mode without a toast.
                // Returning false leaves the event free for the views underneath.
                if (mdefaultmode == 0) {
                    mWindowParams1.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    mdefaultmode = 1;
                    mBtn_input.setImageResource(R.drawable.input_in);
                    mWindowManager1.updateViewLayout(WebFloat.this, mWindowParams1);
                }
                return false;
            }
        });

        ImageView iv_tab = findViewById(R.id.iv_tab);
        View.OnTouchListener ontouchlistener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 手指按下时记录必要数据,纵坐标的值都需要减去状态栏高度
                        xInView = event.getX();
                        yInView = event.getY();
                        xDownInScreen = event.getRawX();
                        // The status bar is subtracted from both the down and the current y, so
                        // the two stay in the same frame for the click test on ACTION_UP.
                        yDownInScreen = event.getRawY() - getStatusBarHeight();
                        xInScreen = event.getRawX();
                        yInScreen = event.getRawY() - getStatusBarHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        xInScreen = event.getRawX();
                        yInScreen = event.getRawY() - getStatusBarHeight();
                        // 手指移动的时候更新小悬浮窗的位置
                        updateViewPosition(event.getRawX() - v.getWidth(), event.getRawY() - v.getHeight());
                        break;
                    case MotionEvent.ACTION_UP:
                        // 如果手指离开屏幕时，与按下时的位置相同，视为触发了单击事件
                        if (Math.abs(event.getRawX() - xDownInScreen) < 30
                                && Math.abs(event.getRawY() - getStatusBarHeight() - yDownInScreen) < 30
                                && (v.getId() == R.id.iv_full)) {
                            // A click is a move under 30px on both axes, and it restores the
                            // window only when the pressed view is iv_full. For example, down at
                            // (500, 800) and up at (515, 790) restores, while iv_tab only drags.
                            int min = ViewUtil.dp2px(200);

                            // Restores the size last saved by updateViewWH, falling back to the
                            // current size, then raises each side to at least 200dp so a minimised
                            // 50dp window never comes back that small.
                            mWindowParams1.width = UserPreference.read("wmparams_widthv3", mWindowParams1.width);
                            if (mWindowParams1.width < min) {
                                mWindowParams1.width = min;
                            }
                            mWindowParams1.height = UserPreference.read("wmparams_heightv3", mWindowParams1.height);
                            if (mWindowParams1.height < min) {
                                mWindowParams1.height = min;
                            }
                            mWindowManager1.updateViewLayout(WebFloat.this, mWindowParams1);
                            mIv_full.setVisibility(GONE);
                            ll_web.setVisibility(VISIBLE);
                            mResizeHandle.setVisibility(VISIBLE);
                        }
                        break;
                }
                // Returning true consumes the gesture, so neither view also delivers a click.
                return true;
            }
        };
        mIv_full.setOnTouchListener(ontouchlistener);
        iv_tab.setOnTouchListener(ontouchlistener);

        mGestureLayout = (GestureLayout) findViewById(R.id.gesture_layout);
        mGestureLayout.setGestureListener(new GestureLayout.GestureListener() {
            @Override
            public boolean dragStartedEnable(int direction, ImageView arrowView) {
                // 配置初始边界监听，拖拽边界回到最初位置
                switch (direction) {
                    case ViewDragHelper.EDGE_LEFT:
                        return true;
                    case ViewDragHelper.EDGE_RIGHT:
                        return true;
                    case ViewDragHelper.EDGE_BOTTOM:
                        return true;
                    default:
                        // The top edge and any other direction do not start an edge drag.
                        return false;
                }
            }

            @Override
            public void onViewMaxPositionArrive(int direction, ImageView arrowView) {
            }

            @Override
            public void onViewMaxPositionReleased(int direction, ImageView arrowView) {
                // Releasing after a full edge drag navigates: left goes back and right goes
                // forward when history allows, and bottom loads the search page.
                if (mGestureLayout.getChildAt(0) instanceof YjWebViewImpls) {
                    YjWebViewImpls mChildAt = (YjWebViewImpls) mGestureLayout.getChildAt(0);
                    // 拖拽最大值回弹后的操作
                    if (direction == ViewDragHelper.EDGE_LEFT) {
                        if (mChildAt.canGoBack()) {
                            mChildAt.goBack();
                        }
                    } else if (direction == ViewDragHelper.EDGE_RIGHT) {
                        if (mChildAt.canGoForward()) {
                            mChildAt.goForward();
                        }
                    } else if (direction == ViewDragHelper.EDGE_BOTTOM) {
                        mChildAt.loadUrl(ServiceApi.sinpleSearch());
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_OUTSIDE: {
                // ACTION_OUTSIDE arrives only because FLAG_WATCH_OUTSIDE_TOUCH is set. A tap
                // outside while in keyboard mode returns to mode 0, so keys go back to the app
                // behind.
                if (mdefaultmode != 0) {
                    //自由模式
                    mWindowParams1.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    mdefaultmode = 0;
                    mBtn_input.setImageResource(R.drawable.float_keybord);
                    mWindowManager1.updateViewLayout(this, mWindowParams1);
                }


            }
        }
        // Every event, including a handled outside touch, still goes on to RelativeLayout's
        // default handling.
        return super.onTouchEvent(event);
    }

    private void updateViewWH(int disX, int disY) {
        // Width runs from the window's left edge to the handle's current screen x; for example, x
        // 100 and disX 680 give 580. A value at or beyond the screen width leaves the width
        // unchanged, and one below 200dp is raised to 200dp.
        int w = disX - mWindowParams1.x;
        int min = ViewUtil.dp2px(200);
        if (w < (dm2.widthPixels)) {
            if (w < min) {
                w = min;
            }
            mWindowParams1.width = w;
        }
        // Height is measured the same way, less a fixed 25px. With a 2000px screen height and a
        // 600px minimum (200dp at density 3), 1500 exceeds 1400 and becomes 1000, while 400
        // becomes 600.
        w = disY - mWindowParams1.y - 25;
        if (w > (dm2.heightPixels - min)) {
            w = (dm2.heightPixels) / 2;
        } else if (w < min) {
            w = min;
        }
        mWindowParams1.height = w;
        // Both sides are saved on every move, so restoring from the minimised icon reuses them.
        UserPreference.save("wmparams_widthv3", mWindowParams1.width);
        UserPreference.save("wmparams_heightv3", mWindowParams1.height);
        mWindowManager1.updateViewLayout(this, mWindowParams1);
    }

    public SurfaceView getFloatVideoView() {
        return null;
    }

    @Override
    public void onClick(View v) {

        // Only the close button registers this listener.
        int id = v.getId();
        if (id == R.id.btn_hide) {
            mControllerCallback2.onClose();
        }
    }


    private int getStatusBarHeight() {
        // Zero means not yet looked up. A failed or zero lookup is retried on the next call and
        // returns 0 meanwhile.
        if (statusBarHeight == 0) {
            try {
                statusBarHeight = UiUtil.getStatusBarHeight(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    public void setCallback(Callback mControllerCallback) {
        mControllerCallback2 = mControllerCallback;
    }

    /**
     * 更新小悬浮窗在屏幕中的位置。
     */
    private void updateViewPosition(float x, float y) {
        // Positions are truncated to int and dropped when no callback has been set.
        if (mControllerCallback2 != null) {
            mControllerCallback2.onFloatPositionChange((int) x, (int) y);
        }
    }
}
