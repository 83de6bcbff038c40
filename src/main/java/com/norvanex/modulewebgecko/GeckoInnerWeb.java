/*
 * Hosts a GeckoView tab session and adds the app's own touch, keyboard and pinch-scaling behavior
 * on top of Gecko's page handling. onTouchEvent follows each gesture from down to up. It hands the
 * down event to Gecko through updateInputResult, whose overscroll answer sets edge, direction and
 * pull flags in the shared AppAllUseUtil singleton, while move events drive a swipe-back script
 * and left/right edge detection. A pinch seen by MyScaleGestureListener can turn on Gecko's
 * runtime-wide forced user scaling, and mHandler turns it off again once the zoom has settled.
 * Page requests go out as JSON over the WebExtension port passed to setPort. setPSession supplies
 * both the owning GeckoWebView and the session that scrollTo and the zoom checks read.
 */
package com.norvanex.modulewebgecko;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Region;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.DebounceTask;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.ScrollChangeCallBack;
import com.norvanex.modulewebgecko.delegate.InputResultDetail;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.GeckoSession;
import org.mozilla.geckoview.GeckoView;
import org.mozilla.geckoview.PanZoomController;
import org.mozilla.geckoview.ScreenLength;
import org.mozilla.geckoview.TabSession;
import org.mozilla.geckoview.WebExtension;

public class GeckoInnerWeb extends GeckoView {

    /**
     * Movement in pixels, on either axis from the down point, beyond which a gesture counts as
     * moved; that cancels the pending long press.
     */
    private static final int TOUCH_SLOP = 20;
    /**
     * Touch point recorded in onInterceptTouchEvent on each down and substituted into the
     * swipe-back script. X is the raw screen coordinate while touchY is view-relative.
     */
    public int touchX;
    public int touchY;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the view. It is armed from onScale after forced scaling has been switched on.
     * When the current zoom lies within 0.3 of mLastScaleZoom (e.g. 1.0 recorded and 1.2 now, a
     * difference of 0.2), it clears the scaling flags and turns forced scaling off. Otherwise
     * (e.g. 1.5 now) it reschedules itself every second until the zoom settles.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                GeckoRuntime sGeckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
                TabSession mSession = (TabSession) GeckoInnerWeb.this.getSession();
                if (mSession != null) {
                    float newzoom = mSession.getLastZoom();
                    if (Math.abs(mLastScaleZoom - newzoom) < 0.3) {
                        onTouchUpShow = false;
                        isFourceScale = false;
                        powserScale = false;
                        sGeckoRuntime.getSettings().setForceUserScalableEnabled(false);
                    } else {
                        //如果这么久还没有，就再重试
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }

                }

            } catch (Exception ignored) {

            }

        }

    };
    /**
     * Set on release after a pinch has raised onTouchUpShow. While set, the next pinch may turn
     * forced scaling on; every release clears it before deciding again.
     */
    boolean powserScale = false;
    boolean onTouchUpShow = false;
    boolean isFourceScale = false;
    /**
     * Set by setOnTouchUpShow and cleared on each down; while set, onScale does not raise
     * onTouchUpShow by itself.
     */
    boolean isNoNeedForce = false;
    /**
     * Stays false for 800 ms after the zoom-in script runs, so one pinch triggers it at most once
     * in that window.
     */
    boolean canRegisterScale=true;
    private final DebounceTask mTask;
    private boolean mInselectText;
    private int mHorizontalScrollOffset;
    private int mVerticalScrollRange;
    private boolean mLoadGoBackJs;
    /**
     * True from down until the finger has travelled more than mVercalTestHeight vertically before
     * reaching the horizontal threshold.
     */
    boolean isDirectLine = false;
    boolean isChecked = false;
    /**
     * 区分手势方向
     */
    int verticalDirection = -1;
    float lastMoveY = -1;
    int mViewHeight = 0;
    /**
     * Gecko's answer for the current gesture's down event. Each release replaces it with a fresh
     * instance, and updateInputResult overwrites it once Gecko replies.
     */
    InputResultDetail inputResultDetail = InputResultDetail.Companion.newInstance(true);
    /**
     * Whether Gecko reported that the page can overscroll left (or right) for this gesture; a
     * later horizontal swipe uses it to mark an edge.
     */
    boolean firstClick_left = false;
    boolean firstClick_right = false;
    /**
     * Zoom at the moment forced scaling was switched on; mHandler compares the later zoom against
     * it.
     */
    private float mLastScaleZoom;
    long down_time;

    // Ctrl/Alt shortcuts are dispatched as app functions
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Ctrl is tested first, so a chord holding both Ctrl and Alt only reaches the Ctrl branch.
        // Keys that match nothing fall through to GeckoView. Each match posts its fixed code
        // string and consumes the key.
        if (event.isCtrlPressed()) {
            if (keyCode == KeyEvent.KEYCODE_F) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "46"));
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_N) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "13"));
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_R) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "11"));
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_D) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "47"));
                return true;
            }

            // Page Up and D-pad up share one code, as do Page Down and D-pad down below.
            if (keyCode == KeyEvent.KEYCODE_PAGE_UP || keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "16"));
                return true;
            }


            if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN||keyCode==KeyEvent.KEYCODE_DPAD_DOWN) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "17"));
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_T) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "21"));
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_W) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "54"));
                return true;
            }
        } else if (event.isAltPressed()) {
            if(keyCode==KeyEvent.KEYCODE_D){
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "25"));
                return true;
            }
            if(keyCode==KeyEvent.KEYCODE_E){
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "26"));
                return true;
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    public GeckoInnerWeb(final Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        // Registers mHandler with AppAllUseUtil, which keeps a reference to it beyond this view.
        AppAllUseUtil.getInstance().addHandlerList(mHandler);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setImportantForAutofill(IMPORTANT_FOR_AUTOFILL_YES);
        }
        //网页允许回退宽度高度,超过这个地方，返回可能会有待修复
        canBackwidthPx = (ViewUtil.dp2px(1230));
        canBackwidthMaxPx = (ViewUtil.dp2px(2000));
        mHorizlTestWidth = ViewUtil.dp2px(46);
        mVercalTestHeight = ViewUtil.dp2px(34);
        mFastScroller = new FastScrollerHelper(this);
        // Every down increments mCounter and posts this runnable 700 ms later. Each run decrements
        // it, so only the run for the latest down reaches zero; for example, two downs 300 ms
        // apart push it to 2, the first run leaves 1 and returns, and the second may act. It also
        // gives up if the finger was lifted or moved, a second finger is down, or the fast
        // scroller is showing.
        mLongPressRunnable = new Runnable() {
            @Override
            public void run() {
                mCounter--;
                if (mCounter > 0
                        || isReleased
                        || isMoved
                        || (mFastScroller != null && mFastScroller.isShowing())) {
                    return;
                }
                if (mParent != null && mPointerCount < 2 && (UserPreference.readPageMenu() == 0 || UserPreference.readPageMenu() == 1)) {
                    mParent.getDomLong(0, null);
                }
            }
        };
        // The release handler calls updateHeight directly and also runs this task, which was built
        // with a 2000 ms delay for a second height refresh.
        this.mTask = DebounceTask.build(new Runnable() {
            @Override
            public void run() {
                updateHeight();
            }
        }, 2000);
        mGestureDetector = new ScaleGestureDetector(getContext(), new MyScaleGestureListener());
    }

    @Override
    public void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // On that system the connection is created by GeckoView first, and the editor type is then
        // overwritten to plain web text without suggestions. Other systems keep Gecko's own
        // attributes.
        if (OsUtil.isMIUI()) {
            InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
            outAttrs.inputType=InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            return inputConnection;
        }else{
            return super.onCreateInputConnection(outAttrs);
        }
    }

    /**
     * Also sets isNoNeedForce, so the next pinch in the same gesture does not raise onTouchUpShow
     * again; the next down clears it.
     */
    public void setOnTouchUpShow(boolean onTouchUpShow) {
        this.onTouchUpShow = onTouchUpShow;
        isNoNeedForce = true;
    }

    GeckoWebView mParent;

    int mPointerCount;

    public GeckoWebView getParentCtrol() {
        return mParent;
    }

    public void setGeckoWebViewCorol(GeckoWebView parent) {
        this.mParent = parent;
    }

    public void setLongPressDealed(boolean b) {
        longPressDealed = b;
    }

    public int getPointerCount() {
        return mPointerCount;
    }

    public boolean isMovingUp() {
        return verticalDirection == 1;
    }

    private int mCounter;
    WebExtension.Port mPort;
    private final int mHorizlTestWidth;
    private final int mVercalTestHeight;
    private final ScaleGestureDetector mGestureDetector;
    float lastY;
    float lastX;

    private class MyScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            try {
                // While the hosting screen reports video state, pinches are consumed without
                // touching the scaling flags. A context that is not a HomeActivityImpl throws here
                // and is only logged.
                if (((HomeActivityImpl) getContext()).isVideoState()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            GeckoRuntime sGeckoRuntime = (GeckoRuntime) BaseApplication.getAppContext().sGeckoRuntime;
            boolean powser = sGeckoRuntime.getSettings().getForceUserScalableEnabled();
            // The first pinch in a gesture, with forcing off, just raises onTouchUpShow so the
            // release can show the hint. A pinch after such a release (powserScale set) takes the
            // second branch instead: it records the zoom and turns forcing on for the whole
            // runtime.
            if (!powser && !onTouchUpShow) {
                //这个字段只会在down初始化一次
                if (!isNoNeedForce) {
                    onTouchUpShow = true;
                }
            } else if (!powser && onTouchUpShow && powserScale) {
                //用于过滤掉首次 onTouch防止快速切换几次
                //记下本次缩放倍数
                TabSession mSession = (TabSession) getSession();
                if (mSession != null) {
                    mLastScaleZoom = mSession.getLastZoom();
                }
                sGeckoRuntime.getSettings().setForceUserScalableEnabled(true);
                isFourceScale = true;
            }
            // Each further pinch step while forcing is on pushes the settle check back to 3
            // seconds after the last step.
            if (isFourceScale) {
                mHandler.removeCallbacksAndMessages(null);
                GeckoInnerWeb.this.mHandler.sendEmptyMessageDelayed(1, 3000);
            }


            // A factor above 1 means the fingers are spreading.
            if (scaleFactor > 1 && canRegisterScale) {
                //由放大而放大
                if (UserPreference.read("SCALEFITXTXT", false)) {
                    GeckoWebView mGeckoWebView = getParentCtrol();
                    if (mGeckoWebView != null) {
                        // Script text comes from the cached preference, falling back to
                        // Constants.AUTOSCALEJS.
                        String scalefitxtxtjs = UserPreference.read("SCALEFITXTXTCACHE", Constants.AUTOSCALEJS);
                        mGeckoWebView.evaluateJavascript(scalefitxtxtjs, null);
                    }
                    canRegisterScale=false;
                    // Uses the application's handler, so the re-enable is not wiped when mHandler
                    // is cleared.
                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canRegisterScale=true;
                        }
                    },800);

                }
            }

            return true;
        }
    }

    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    /**
     * Keeps the fast scroller thumb in step with scrolling and tells the screen when it takes
     * scroll changes.
     */
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mFastScroller != null) {
            mFastScroller.onScrollChanged(l, t, oldl, oldt);
        }
        if (getContext() instanceof ScrollChangeCallBack) {
            ((ScrollChangeCallBack) getContext()).onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Horizontal offset stored by setScrollX; the swipe-back check requires it to be below 10.
     */
    int mScrollX = 0;
    int mScrollY;
    float lastScrollY;
    private int mLastMotionX;
    private int mLastMotionY;
    private boolean isMoved;
    private boolean isReleased;
    boolean longPressDealed;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are truncated to whole pixels, so the direction and threshold tests compare
        // ints against the float last positions.
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (mParent != null) {
                    mParent.setTrueouchByUser(true);
                }

                if (mViewHeight <= 0) {
                    // The screen height is read only once per view, and only when the context is
                    // an Activity.
                    mViewHeight = ViewUtil.getSceenHeight(((Activity) getContext()));
                }
                verticalDirection = -1;
                velocityTracker = VelocityTracker.obtain();
                mPointerCount = event.getPointerCount();

                longPressDealed = false;
                down_time = System.currentTimeMillis();
                // Allows the pull gesture by default; updateInputResult clears it again once Gecko
                // says the page can overscroll at the top.
                AppAllUseUtil.getInstance().setPullInterept(true);
                mLoadGoBackJs = false;
                lastY = event.getY();
                lastX = event.getX();
                lastMoveY = lastY;
                lastScrollY = mScrollY;
                velocityTracker.addMovement(event);
                mLastMotionX = x;
                mLastMotionY = y;
                mCounter++;
                isReleased = false;
                isMoved = false;
                isNoNeedForce = false;
                isDirectLine = true;
                isChecked = false;
                // The down event reaches Gecko here; the early return below skips the fast
                // scroller, the scale detector and GeckoView's own onTouchEvent for it.
                updateInputResult(event);
                try {
                    GeckoSession session = getSession();
                    // A selection active at touch-down blocks the swipe-back script for this
                    // gesture.
                    this.mInselectText = session != null && session instanceof TabSession && ((TabSession) session).isInSelect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postDelayed(mLongPressRunnable, 700);
                return true;
            case MotionEvent.ACTION_MOVE:
                try {
                    // verticalDirection: -1 is undecided, 1 is moving up, 2 is moving down. Once it
                    // is 2 it stays 2 until the next down.
                    if (y != lastMoveY) {
                        if (verticalDirection == -1) {
                            if (y < lastMoveY) {
                                //过后只跟第一次有关。
                                verticalDirection = 1;
                            } else {
                                verticalDirection = 2;
                            }
                        } else {
                            if (verticalDirection == 1) {
                                if (y > lastMoveY) {
                                    verticalDirection = 2;
                                }
                            }

                        }

                    }
                    lastMoveY = y;
                } catch (Exception ignored) {
                }

                // Swipe-back handling only runs in go-back mode 1.
                if (com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGoBackMode() == 1) {
                    try {
                        //注入返回
                        if (mScrollX < 10 && Math.abs(x - lastX) > 10 && Math.abs(x - lastX) > Math.abs(y - lastY) && !mLoadGoBackJs && event.getPointerCount() == 1) {
                            if (!mInselectText) {
                                mLoadGoBackJs = true;
                                String js = com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getVellanexGobackjs();
                                js = js.replace("#GECKOTOUCHX#", "" + touchX);
                                js = js.replace("#GECKOWIDTH#", "" + getWidth());
                                js = js.replace("#GECKOTOUCHY#", "" + touchY);
                                js = js.replace("#GECKOHEIGHT#", "" + getHeight());
                                // True when the finger moved right of its down point.
                                js = js.replace("#GECKOLEFT#", "" + ((x - lastX) > 0));
                                ((HomeActivityImpl) getContext()).loadGeckoJS(js);
                                AppAllUseUtil.getInstance().setPullInterept(true);
                            }

                        }
                    } catch (Exception ignored) {

                    }

                    // Past 46 dp horizontally, a straight swipe marks an edge only when the zoom
                    // is below 2 and Gecko reported overscroll in the matching direction. A
                    // rightward swipe needs firstClick_left and a leftward one needs
                    // firstClick_right.
                    if (Math.abs(x - lastX) > mHorizlTestWidth) {
                        //横线滑动
                        if (isDirectLine && !isChecked) {
                            boolean toRight = x > lastX;
                            if (toRight) {
                                try {
                                    TabSession mSession = (TabSession) getSession();
                                    float lastZoom = mSession.getLastZoom();
                                    if (lastZoom < 2) {
                                        if (firstClick_left) {
                                            AppAllUseUtil.getInstance().setLeftrightEdge(true);
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                            } else {
                                try {
                                    TabSession mSession = (TabSession) getSession();
                                    float lastZoom = mSession.getLastZoom();
                                    if (lastZoom < 2) {
                                        if (firstClick_right) {
                                            AppAllUseUtil.getInstance().setLeftrightEdge(true);
                                        }
                                    }

                                } catch (Exception ignored) {
                                }
                            }


                        }

                    } else if (Math.abs(y - lastY) > mVercalTestHeight) {
                        isDirectLine = false;
                    }
                }

                if (!isMoved && (Math.abs(mLastMotionX - x) > TOUCH_SLOP || Math.abs(mLastMotionY - y) > TOUCH_SLOP)) {
                    isMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isReleased = true;
                // Requests a fresh page height on every release, in addition to the delayed
                // request from mTask.
                updateHeight();
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                }
                this.inputResultDetail = InputResultDetail.Companion.newInstance(true);

                if (mTask != null) {
                    mTask.run();
                }

                mPointerCount = 0;
                powserScale = false;
                boolean FORCESCALE = UserPreference.read(UserPrefConstant.FORCESCALE, true);
                // A pinch during this gesture (onTouchUpShow) shows the keep-scale hint unless it
                // has been seen before, then arms powserScale so the next pinch forces scaling.
                // When forcing is already on, or the FORCESCALE preference (default true) is off,
                // nothing happens.
                if (onTouchUpShow && !isFourceScale && FORCESCALE) {
                    try {
                        //第一次提示过，就不再烦用户
                        boolean isTips = BaseMmkv.read("POWERSMALLWEBMSG", false);
                        if (!isTips) {
                            ToastUtil.showEventBus(getContext().getString(R.string.keep_scale), 600);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    powserScale = true;
                    onTouchUpShow = false;
                }


                try {
                    // Removes the elements added by the swipe-back script if it ran in this
                    // gesture.
                    if (mLoadGoBackJs) {
                        ((HomeActivityImpl) getContext()).loadGeckoJS("if(window.yujianstyleElement){window.yujianstyleElement.remove();}if(window.yujianstyleDiv){window.yujianstyleDiv.remove();}");
                    }
                } catch (Exception ignored) {
                }


                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mPointerCount = event.getPointerCount();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Any finger lifting resets the count to 0, even if others remain down.
                mPointerCount = 0;
                break;
        }
        // The fast scroller sees every event except the down, and when it consumes one, neither
        // the scale detector nor Gecko gets it.
        if (mFastScroller != null) {
            boolean intercept = mFastScroller.onTouchEvent(event);
            if (intercept) {
                return true;
            }
        }

        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    /**
     * Asks the page script on the extension port to report its height again; without a port it
     * does nothing.
     */
    private void updateHeight() {
        if (mPort != null) {
            JSONObject msg = new JSONObject();
            try {
                msg.put("type", "FRESHHEIGHT");
                mPort.postMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * Asks the page script on the extension port to start a long capture; without a port it does
     * nothing.
     */
    public void captureLongPic() {
        if (mPort != null) {
            JSONObject msg = new JSONObject();
            try {
                msg.put("type", "CAPTURELONGPIC");
                mPort.postMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        try {
            return super.onGenericMotionEvent(event);

        } catch (Exception e) {
            // An exception from GeckoView is swallowed and the event is reported as handled.
            return true;
        }
    }

    private void updateInputResult(MotionEvent event) {
        // In go-back mode 1 the edge flag starts each gesture equal to the loading state, and a
        // horizontal swipe may later set it.
        if (com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().getGoBackMode() == 1) {
            boolean isLoading = AppAllUseUtil.getInstance().isLoading();
            AppAllUseUtil.getInstance().setLeftrightEdge(isLoading);
        }
        // Direction stays -1 unless Gecko's reply shows horizontal overscroll: 2 for both sides, 0
        // for left only, 1 for right only.
        AppAllUseUtil.getInstance().setDirection(-1);

        super.onTouchEventForDetailResult(event).accept(new GeckoResult.Consumer<PanZoomController.InputResultDetail>() {

            @Override
            public void accept(final PanZoomController.InputResultDetail it) {
                // The update is posted to the UI thread after Gecko replies. A late reply can overwrite
                // flags while later events of the gesture are already being handled.
                GeckoInnerWeb.this.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null reply copies nulls for all three parts into the detail.
                        GeckoInnerWeb.this.inputResultDetail = GeckoInnerWeb.this.inputResultDetail.copy(it == null ? null : it.handledResult(), it == null ? null : it.scrollableDirections(), it == null ? null : it.overscrollDirections());
                        if (GeckoInnerWeb.this.inputResultDetail.canOverscrollTop()) {
                            AppAllUseUtil.getInstance().setPullInterept(false);
                        }
                        if (!GeckoInnerWeb.this.inputResultDetail.canOverscrollLeft() && !GeckoInnerWeb.this.inputResultDetail.canOverscrollRight()) {

                        }
                        firstClick_left = GeckoInnerWeb.this.inputResultDetail.canOverscrollLeft();
                        firstClick_right = GeckoInnerWeb.this.inputResultDetail.canOverscrollRight();

                        if (GeckoInnerWeb.this.inputResultDetail.canOverscrollLeft() && GeckoInnerWeb.this.inputResultDetail.canOverscrollRight()) {
                            AppAllUseUtil.getInstance().setDirection(2);
                        } else if (GeckoInnerWeb.this.inputResultDetail.canOverscrollLeft()) {
                            AppAllUseUtil.getInstance().setDirection(0);
                        } else if (GeckoInnerWeb.this.inputResultDetail.canOverscrollRight()) {
                            AppAllUseUtil.getInstance().setDirection(1);
                        }
                    }
                });


            }
        });

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //如果是fast滚动
        if (mFastScroller != null && mFastScroller.onInterceptTouchEvent(ev)) {
            // When the fast scroller claims the event, the touch point is not updated and the
            // event is not intercepted.
            return false;
        }
        // getAction is not masked here, so only a single-finger down records the touch point.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    touchX = (int) ev.getRawX();
                    touchY = (int) ev.getY();
                } catch (Exception ignored) {
                }


                break;
        }

        return super.onInterceptTouchEvent(ev);

    }


    FastScrollerHelper mFastScroller;
    private Runnable mLongPressRunnable;
    int canBackwidthPx;
    int canBackwidthMaxPx;


    public void setVerticalScrollRange(int vRange) {
        mVerticalScrollRange = vRange;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollBarEnabled) {
        // The request goes to the page script over the port, whose key is spelled "visiable";
        // GeckoView's own setting is never changed.
        if (mPort != null) {
            JSONObject msg = new JSONObject();
            try {
                msg.put("type", "SCROLLBAR");
                msg.put("visiable", verticalScrollBarEnabled);
                mPort.postMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setPSession(GeckoWebView parent) {
        this.mParent = parent;
        // Adopts the parent's session, which scrollTo and the zoom checks read through getSession
        // and mSession.
        super.setSession(parent.getSession());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }


    @Override
    public void scrollTo(int x, int y) {
        // Scrolls through Gecko's pan-zoom controller using screen pixels, not through View
        // scrolling.
        PanZoomController zoomController = this.mSession.getPanZoomController();
        if (zoomController != null) {
            zoomController.scrollTo(ScreenLength.fromPixels(x), ScreenLength.fromPixels(y), 1);
        }
    }

    @Override
    public boolean gatherTransparentRegion(Region region) {
        try {
            return super.gatherTransparentRegion(region);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure is logged and reported as no transparent region.
            return false;
        }
    }


    public int getVerticalScrollRange() {
        return mVerticalScrollRange;
    }

    public int getMyScrollY() {
        return mScrollY;
    }

    @Override
    public void setScrollX(int i) {
        // Only records the value for the swipe-back check; View's own scroll position is left
        // unchanged.
        this.mScrollX = i;
    }

    public int getHorizontalScrollOffset() {
        return mHorizontalScrollOffset;
    }


    public void setMyScrollY(int i) {
        mScrollY = i;
    }

    private VelocityTracker velocityTracker;

    public void setPort(WebExtension.Port mPort) {
        this.mPort = mPort;
    }

    /**
     * Detaches this view from any ViewGroup holding it, logging instead of throwing if that fails.
     */
    public void clearParent() {
        try {
            ViewParent viewParent = this.getParent();
            if (viewParent != null) {
                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
