/*
 * Turns a floating video window into an interactive controller. It inflates the window layout and
 * wires up the close, restore, seek, resize and drag controls. It also shows and hides a bottom
 * control strip with height animations, and it can shrink the window to a 50 dp "music" square.
 * Moving, resizing and closing the window are handed to the host through Callback, with positions
 * computed from the coordinates stored in the wmparams_x and wmparams_y preferences. Gesture state
 * lives in shared fields and is written by the interceptor, by onTouchEvent and by two handle
 * listeners. setCallback must be called before closing, going full screen, or entering or leaving
 * music mode, because those paths call the callback without a null check.
 */
package com.norvanex.moduleplayer.sysplayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UiUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.videocontroller.GeckoWebVideoController;
import com.norvanex.moduleplayer.videocontroller.impl.IGestureComponentExt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.controller.IControlComponent;

public class TCControllerFloat extends RelativeLayout implements View.OnClickListener {

    /**
     * Guide view, visible while the VIDEOFLOATYINDAOv2 preference is true; the first real resize
     * drag hides it and stores false in that preference.
     */
    private View mTv_record;
    private ViewGroup mLl_bottom;
    private ImageView mIv_close2;
    /**
     * Size of this view captured at ACTION_DOWN on the resize handle; each move adds the finger
     * delta to this captured size.
     */
    private int mHeight;
    private int mWidth;
    private CardView mIv_full;

    /**
     * Down timestamp shared by the interceptor, onTouchEvent and the iv_ctrol listener; a tap
     * means less than 200 ms and under 20 px on both axes.
     */
    private long downtime;

    /**
     * Raw screen coordinates of the resize handle's ACTION_DOWN; they are zeroed again at
     * ACTION_UP.
     */
    int startrawY;
    int startrawX;
    private SuperPlayerView mSuperPlayerView1;
    /**
     * Cached lazily; 0 means not fetched yet, so a failed lookup is retried on the next call.
     */
    private int statusBarHeight;
    /**
     * Saved window position, read from preferences at the start of each drag; the new position is
     * this value plus the finger delta.
     */
    private int mRead_x;
    private int mRead_y;


    public TCControllerFloat(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TCControllerFloat(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TCControllerFloat(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The only constructor that sets mSuperPlayerView1, which the seek buttons, tap handling and
     * isLongPress all dereference.
     */
    public TCControllerFloat(@NonNull Context context, SuperPlayerView mSuperPlayerView) {
        super(context);
        this.mSuperPlayerView1 = mSuperPlayerView;
        initView(context);
    }

    public boolean isMusic() {
        return isMusic;
    }

    /**
     * Hides every sibling of mIv_full in its parent and clears the root background. It then asks
     * the host to shrink the window to 50x50 dp, passing false as the third flag. While isMusic is
     * set, onInterceptTouchEvent steals every gesture, so a tap reaches onTouchEvent, which leaves
     * music mode.
     */
    public void goMusic() {
        isMusic = true;
        ViewGroup parent = (ViewGroup) mIv_full.getParent();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = parent.getChildAt(i);
            if (childAt == mIv_full) {
                continue;
            } else {
                parent.getChildAt(i).setVisibility(View.GONE);
            }
        }
        setBackgroundResource(0);
        mControllerCallback2.updateViewSizw(ViewUtil.dp2px(50f), ViewUtil.dp2px(50f), false);
        mIv_full.setVisibility(View.VISIBLE);
    }

    @Override
    public void setBackgroundResource(int resid) {
        findViewById(R.id.ll_root).setBackgroundResource(resid);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }


    /**
     * Reverses goMusic: it shows the first child and all of mIv_full's siblings, then hides
     * mIv_full. It restores the window size stored in preferences, which defaults to 200x100 when
     * nothing was saved.
     */
    private void quitMusic() {
        View childAt = getChildAt(0);
        childAt.setVisibility(View.VISIBLE);
        ViewGroup parent = (ViewGroup) mIv_full.getParent();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            parent.getChildAt(i).setVisibility(View.VISIBLE);
        }
        mIv_full.setVisibility(View.GONE);

        int width = UserPreference.read("wmparams_widthv3v", 200);
        int height = UserPreference.read("wmparams_heightv3v", 100);

        UserPreference.read("wmparams_y", 0);
        UserPreference.read("wmparams_x", 0);

        mControllerCallback2.updateViewSizw(width, height, false);
        isMusic = false;
    }

    private void initView(final Context context) {
        // Passing this as the root attaches the inflated views to this layout, so getChildAt(0) in
        // quitMusic refers to inflated content.
        LayoutInflater.from(context).inflate(R.layout.vod_controller_float, this);

        ImageView mIvClose = (ImageView) findViewById(R.id.iv_close);
        mIvClose.setOnClickListener(this);
        mIv_full = (CardView) findViewById(R.id.iv_full);
        mIv_full.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quitMusic();
            }
        });
        mIv_close2 = (ImageView) findViewById(R.id.iv_close2);
        mIv_close2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mControllerCallback2.onClose();
            }
        });
        mLl_bottom = (ViewGroup) findViewById(R.id.ll_bottom);
        ImageView iv_size = (ImageView) findViewById(R.id.iv_size);
        mTv_record = findViewById(R.id.tv_record);


        // Defaults to true, so the guide and its triangle show until the first resize drag stores
        // false.
        boolean isShow = UserPreference.read("VIDEOFLOATYINDAOv2", true);
        if (isShow) {
            mTv_record.setVisibility(VISIBLE);
            findViewById(R.id.iv_triangle).setVisibility(VISIBLE);
        }

        findViewById(R.id.iv_left).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step is read in seconds and 0 falls back to 10; at position 65000 ms with a
                // 10 s step, the player seeks to 55000 ms.
                int seekSeconds = UserPreference.read("QUICKSPEED", 10);
                if (seekSeconds == 0) {
                    seekSeconds = 10;
                }
                long position = mSuperPlayerView1.getCurrentPosition();
                mSuperPlayerView1.seekTo(position - seekSeconds * 1000);
                BaseVideoController mediaController = mSuperPlayerView1.getMediaController();

                // The indicator is shown only under a GeckoWebVideoController, and only on
                // components that implement IGestureComponentExt.
                if (mediaController instanceof GeckoWebVideoController) {
                    GeckoWebVideoController geckoWebVideoController = (GeckoWebVideoController) mediaController;
                    LinkedHashMap<IControlComponent, Boolean> mControlComponents = geckoWebVideoController.getmControlComponents();
                    Set<Map.Entry<IControlComponent, Boolean>> entries = mControlComponents.entrySet();
                    for (Map.Entry<IControlComponent, Boolean> entry : entries) {
                        IControlComponent key = entry.getKey();
                        if (key instanceof IGestureComponentExt) {
                            ((IGestureComponentExt) key).showLeftSpeed();
                        }
                    }
                }

            }
        });

        findViewById(R.id.iv_right).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int seekSeconds = UserPreference.read("QUICKSPEED", 10);
                if (seekSeconds == 0) {
                    seekSeconds = 10;
                }
                long position = mSuperPlayerView1.getCurrentPosition();
                // Same step rule forward: 65000 ms plus 10 s seeks to 75000 ms.
                mSuperPlayerView1.seekTo(position + seekSeconds * 1000);
                BaseVideoController mediaController = mSuperPlayerView1.getMediaController();

                if (mediaController instanceof GeckoWebVideoController) {
                    GeckoWebVideoController geckoWebVideoController = (GeckoWebVideoController) mediaController;
                    LinkedHashMap<IControlComponent, Boolean> mControlComponents = geckoWebVideoController.getmControlComponents();
                    Set<Map.Entry<IControlComponent, Boolean>> entries = mControlComponents.entrySet();
                    for (Map.Entry<IControlComponent, Boolean> entry : entries) {
                        IControlComponent key = entry.getKey();
                        if (key instanceof IGestureComponentExt) {
                            ((IGestureComponentExt) key).showRightSpeed();
                        }
                    }
                }

            }
        });

        // Resize handle. A down records the origin and current size. Each move sets the size to
        // the captured size plus the delta, so 400x225 dragged by (+40, +20) becomes 440x245, sent
        // with the flag true. A release within 10 px on both axes counts as a click and requests
        // full screen.
        iv_size.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startrawX = (int) event.getRawX();
                        startrawY = (int) event.getRawY();
                        mWidth = getWidth();
                        mHeight = getHeight();
                        break;
                    case MotionEvent.ACTION_UP:
                        //判断一下 放大缩小按钮点击是否满足
                        if (Math.abs((int) event.getRawX() - startrawX) < 10 && Math.abs((int) event.getRawY() - startrawY) < 10) {
                            mControllerCallback2.startFull();
                        }
                        startrawY = startrawX = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int rawX = (int) event.getRawX();
                        int rawY = (int) event.getRawY();
                        int disX = rawX - startrawX;
                        int disY = rawY - startrawY;
                        // A zero delta skips the resize call, since the size would not change.
                        if (disX == 0 && disY == 0) return true;
                        if (mTv_record.getVisibility() == VISIBLE) {
                            UserPreference.save("VIDEOFLOATYINDAOv2", false);
                            mTv_record.setVisibility(GONE);
                            findViewById(R.id.iv_triangle).setVisibility(GONE);
                        }
                        updateViewSizw(mWidth + disX, mHeight + disY, true);
                        break;
                    default:
                        break;
                }

                return true;
            }
        });
        View iv_ctrol = findViewById(R.id.iv_ctrol);
        // Drag handle that moves the window the same way onTouchEvent does, but a quick tap only
        // shows a hint toast.
        iv_ctrol.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downtime = System.currentTimeMillis();
                        xLastInScreen = event.getRawX();
                        yLastInScreen = event.getRawY();
                        mRead_x = UserPreference.read("wmparams_x", 0);
                        mRead_y = UserPreference.read("wmparams_y", 0);
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap needs under 20 px of travel on both axes and under 200 ms; it is
                        // consumed here, so no drag update follows.
                        if (Math.abs(xLastInScreen - event.getRawX()) < 20 && Math.abs(yLastInScreen - event.getRawY()) < 20 && System.currentTimeMillis() - downtime < 200) {
                            ToastUtil.showShortToast(getContext(), getContext().getString(R.string.float_click_tip));
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        xInScreen = event.getRawX();
                        yInScreen = event.getRawY();
                        updateViewPosition();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

    }


    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.iv_close) {
            mControllerCallback2.onClose();

        }
    }

    boolean isMusic = false;
    boolean isVertailLineBlock = false;
    boolean isVertailLine = true;
    boolean isTouchBottom = false;

    /**
     * Decides when this layout steals a gesture from its children. Music mode and a detected
     * vertical drag always intercept, so onTouchEvent moves the window. A down within 30 dp of the
     * bottom edge sets isTouchBottom. The rest of that gesture then goes to the children untouched
     * until the flag clears on ACTION_UP.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isMusic) {
            return true;
        }
        if (isVertailLineBlock) {
            return true;
        }
        if (isTouchBottom) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                isTouchBottom = false;
            }
            return false;
        }
        // In every other case the events are only observed here, and false lets the children keep
        // them.
        switch (ev.getAction()) {

            // Every per-gesture flag is reset on each new down, so state from the previous gesture
            // cannot carry over.
            case MotionEvent.ACTION_DOWN:
                xInView = ev.getRawX();
                yInView = ev.getRawY();
                isTouchBottom = false;
                if (ev.getY() > getHeight() - ViewUtil.dp2px(30f)) {
                    //启动监听位置
                    isTouchBottom = true;
                }
                downtime = System.currentTimeMillis();
                isVertailLineBlock = false;
                isVertailLine = true;
                firstLongCheck = true;
                longPressBlock = false;
                break;
            case MotionEvent.ACTION_UP:
                longPressBlock = false;
                try {
                    // On a tap, the media controller state is read 300 ms later rather than at
                    // once. If the controller is showing and the strip is gone, the strip slides
                    // in; if it is not showing, the strip slides out.
                    if (Math.abs(xInView - ev.getRawX()) < 20 && Math.abs(yInView - ev.getRawY()) < 20 && System.currentTimeMillis() - downtime < 200) {
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    BaseVideoController mediaController = mSuperPlayerView1.getMediaController();
                                    int i = ViewUtil.dp2px(30f);
                                    if (mediaController.isShowing()) {
                                        if (mLl_bottom.getVisibility() == View.GONE) {
                                            showBottom(i);
                                        }
                                    } else {
                                        hideBottom(i);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 300);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getRawY();
                float x = ev.getRawX();
                // A vertical travel over 80 px (down at y=500, move to y=590) starts a window
                // drag. That happens only if the gesture was not already judged horizontal, no
                // long-press indicator is visible, and UP_CTROL_LIGHT_GETURE is off. The drag
                // origin and saved position are snapshotted before later events are intercepted.
                if (Math.abs(y - yInView) > 80) {
                    if (isVertailLine && !isLongPress() && !UserPreference.read("UP_CTROL_LIGHT_GETURE", false)) {
                        xLastInScreen = ev.getRawX();
                        yLastInScreen = ev.getRawY();
                        mRead_x = UserPreference.read("wmparams_x", 0);
                        mRead_y = UserPreference.read("wmparams_y", 0);
                        isVertailLineBlock = true;
                    }

                } else if (Math.abs(y - yInView) > 5 && Math.abs(y - yInView) < Math.abs(x - xInView)) {
                    isVertailLine = false;
                }


                break;

        }
        return false;
    }

    /**
     * Returns true only while a GeckoWebVideoController shows its 3x speed label; any other
     * controller, or an exception, gives false.
     */
    private boolean isLongPress() {
        try {
            BaseVideoController mediaController = mSuperPlayerView1.getMediaController();

            if (mediaController instanceof GeckoWebVideoController) {
                GeckoWebVideoController geckoWebVideoController = (GeckoWebVideoController) mediaController;
                return geckoWebVideoController.mTv_speed_3x.getVisibility() == View.VISIBLE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    boolean firstLongCheck = false;
    boolean longPressBlock = false;

    /**
     * Animates the strip height from i down to 0 while the rl_movie top margin shrinks in
     * proportion: margin = height * 7dp / i. With i=90 px and 7 dp=21 px, a height of 45 gives a
     * margin of 10. At 0 the strip is hidden, the background is cleared and the second close
     * button appears. i must be non-zero because it is the divisor.
     */
    private void hideBottom(int i) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(i, 0);
        final View rl_movie = findViewById(R.id.rl_movie);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLl_bottom.getLayoutParams();
                layoutParams.height = (int) animation.getAnimatedValue();
                mLl_bottom.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) rl_movie.getLayoutParams();
                layoutParams1.topMargin = (layoutParams.height * ViewUtil.dp2px(7f) / i);
                rl_movie.setLayoutParams(layoutParams1);
                if (layoutParams.height == 0) {
                    mLl_bottom.setVisibility(View.GONE);
                    setBackgroundResource(0);
                    mIv_close2.setVisibility(View.VISIBLE);
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * The strip is made visible and the background is set before the animation, so the strip grows
     * from 0 to i with the same proportional margin as hideBottom.
     */
    private void showBottom(int i) {
        mLl_bottom.setVisibility(View.VISIBLE);
        mIv_close2.setVisibility(View.GONE);
        setBackgroundResource(R.drawable.ignore_black_small);
        final View rl_movie = findViewById(R.id.rl_movie);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, i);

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLl_bottom.getLayoutParams();
                layoutParams.height = (int) animation.getAnimatedValue();
                mLl_bottom.setLayoutParams(layoutParams);
                LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) rl_movie.getLayoutParams();
                layoutParams1.topMargin = (layoutParams.height * ViewUtil.dp2px(7f) / i);
                rl_movie.setLayoutParams(layoutParams1);

            }
        });
        valueAnimator.start();
    }

    /**
     * Receives gestures that no child consumed, and every gesture the interceptor steals.
     * Returning true keeps the rest of each gesture coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Snapshots the drag origin and the saved window position, which later moves
                // offset from.
                downtime = System.currentTimeMillis();
                xLastInScreen = event.getRawX();
                yLastInScreen = event.getRawY();
                mRead_x = UserPreference.read("wmparams_x", 0);
                mRead_y = UserPreference.read("wmparams_y", 0);
                break;
            case MotionEvent.ACTION_UP:
                // Releasing ends any intercepted drag, so the next gesture goes through the normal
                // intercept checks again.
                isVertailLineBlock = false;
                longPressBlock = false;
                isTouchBottom = false;
                if (Math.abs(xLastInScreen - event.getRawX()) < 20 && Math.abs(yLastInScreen - event.getRawY()) < 20 && System.currentTimeMillis() - downtime < 200) {
                    // In music mode a tap restores the full window and slides the strip in;
                    // otherwise it shows the media controller and the strip.
                    if (isMusic) {
                        quitMusic();
                        int i = ViewUtil.dp2px(30f);
                        showBottom(i);
                        break;
                    }
                    BaseVideoController mediaController = mSuperPlayerView1.getMediaController();
                    mediaController.show();
                    int i = ViewUtil.dp2px(30f);
                    showBottom(i);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY();
                updateViewPosition();
                break;
            default:
                break;
        }
        return true;
    }

    private float xInScreen;
    private float yInScreen;
    float xInView;
    float yInView;
    private float xLastInScreen;
    private float yLastInScreen;

    /**
     * Returns the cached height and fetches it only while the cache holds 0; an exception leaves 0
     * in place.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == 0) {
            try {
                statusBarHeight = UiUtil.getStatusBarHeight(getContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * Collapses the strip when the view becomes hidden and USESCROLLCTROLLAUTOHIDE is on; that
     * preference defaults to true.
     */
    public void onVisibilityChanged(boolean isVisible) {
        boolean read = UserPreference.read("USESCROLLCTROLLAUTOHIDE", true);
        if (read && !isVisible) {
            int i = ViewUtil.dp2px(30f);
            hideBottom(i);
        }
    }


    public void setCallback(Callback controllerCallback) {
        mControllerCallback2 = controllerCallback;
    }

    private Callback mControllerCallback2;

    /**
     * Implemented by the host that owns the floating window, which applies closing, full-screen,
     * moving and resizing.
     */
    public interface Callback {
        void onClose();

        void startFull();

        /**
         * Receives absolute window coordinates built from the saved position plus the drag delta.
         */
        void onFloatPositionChange(int xInScreen, int yInScreen);

        void onVisibilityChanged(boolean isVisible);

        /**
         * The third argument is true from resize drags and false from entering or leaving music
         * mode.
         */
        void updateViewSizw(int width, int height, boolean full);
    }

    /**
     * With a saved position of (100, 300) and a finger moved from (500, 800) to (520, 760), the
     * callback receives (120, 260); the float deltas are truncated to int.
     */
    private void updateViewPosition() {
        int x = (int) (xInScreen - xLastInScreen);
        int y = (int) (yInScreen - yLastInScreen);
        if (mControllerCallback2 != null) {
            mControllerCallback2.onFloatPositionChange(mRead_x + x, mRead_y + y);
        }
    }

    /**
     * Forwards resize requests only when a callback is set, so drags before setCallback do
     * nothing.
     */
    private void updateViewSizw(int w, int h, boolean isSave) {
        if (mControllerCallback2 != null) {
            mControllerCallback2.updateViewSizw(w, h, isSave);
        }
    }
}
