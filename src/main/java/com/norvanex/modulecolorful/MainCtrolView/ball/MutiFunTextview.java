/*
 * Text-based variant of the bottom-bar gesture view, with mAction starting at key_center. As in
 * the image version, gestures are detected only inside a HomeActivityImpl, and flings and long
 * presses become FunCutomUtil.doFunc calls. isIconClick first splits taps and long presses by
 * where they land. Without a tap listener, a tap on the left compound icon posts DIFINEDFUC "34",
 * and a tap elsewhere plays the click effect and posts "20". A long press on the icon posts "19"
 * instead of running the long-press function. setImageResource and setRotation are empty, so calls
 * through MutiFunView leave the text as it is.
 */
package com.norvanex.modulecolorful.MainCtrolView.ball;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulecolorful.MainCtrolView.MutiFunView;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("AppCompatCustomView")
public class MutiFunTextview extends TextView implements MutiFunView {
    // move的最大位移
    private float mMaxMoveDistance;
    private static final long LONG_CLICK_LIMIT = 300L;
    private GestureDetector mGestureDetector;
    private int mScaleTouchSlop;


    private OnClickListener mOnSingleTapUp;

    private float mUpThreshold = 0.99f;
    private float mDownThreshold = 0.0f;
    private DoSomeThing callBackValue;
    private Context mContext;
    private long[] mPattern = {0, 100};
    /**
     * Default action, used until seAction replaces it.
     */
    private int mAction = BottomTools.key_center;
    private Vibrator mVibrator;

    public MutiFunTextview(Context context) {
        // Both shorter constructors delegate to the three-argument one, so the setup runs exactly
        // once whichever constructor inflation picks.
        this(context, null);
    }

    public MutiFunTextview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MutiFunTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        mScaleTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(getContext(),
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent motionEvent) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent motionEvent) {

                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent motionEvent) {
                        // A set listener takes every tap, so the icon and text checks below apply
                        // only when none was given.
                        if (mOnSingleTapUp != null) {
                            mOnSingleTapUp.onClick(MutiFunTextview.this);
                        } else {
                            // 判断是否点击的是icon
                            if (isIconClick(motionEvent)) {
                                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "34"));
                            } else {
                                doClickEffect();
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {


                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent motionEvent) {
                        // A long press on the icon skips doLongPressEffect entirely, including its
                        // vibration and animation.
                        if (isIconClick(motionEvent)) {
                            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "19"));
                        } else {
                            doLongPressEffect();
                        }
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        Mode mode = judgeWhichDirection(velocityX, velocityY);
                        doFunction(mode);
                        return false;
                    }
                });
    }

    /**
     * A 200x100 view gives radius 50 and bounds of 49.5 and 0. A fling of (-800, 100) has a
     * distance of about 806, passes, and gives LEFT because the x component is larger and
     * negative. A view not yet measured has radius 0, so only a zero fling fails both bounds and
     * stays NONE.
     */
    private Mode judgeWhichDirection(float velocityX, float velocityY) {
        Mode temp = Mode.NONE;
        double distance = Math.sqrt(velocityX * velocityX + velocityY * velocityY);
        int radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
        if (distance < radius * mUpThreshold || distance > radius * mDownThreshold) {
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0) {
                    temp = Mode.RIGHT;
                } else {
                    temp = Mode.LEFT;
                }
            } else {
                if (velocityY > 0) {
                    temp = Mode.DOWN;
                } else {
                    temp = Mode.UP;
                }

            }
        }
        return temp;
    }

    @Override
    public void seAction(int action) {
        mAction = action;
    }

    @Override
    public void onSingleTapUp(View.OnClickListener onClickListener) {
        mOnSingleTapUp = onClickListener;
    }

    @Override
    public void setImageResource(int resId) {

    }

    @Override
    public void setRotation(int i) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true takes every event, so in the home context no TextView click or selection
        // handling runs; in any other context the plain TextView behavior applies.
        if(mContext instanceof HomeActivityImpl) {
            mGestureDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public boolean isIconClick(MotionEvent motionEvent) {
        // 判断触点是否落在左侧图标区域内
        try {
            // Index 0 is the left compound drawable. If none is set, getBounds throws, the catch
            // prints the trace and the method returns false.
            Drawable drawable = getCompoundDrawables()[0];
            Rect rect = drawable.getBounds();
            int x = (int) motionEvent.getX();
            // Outside a MimicryLayout, x is shifted left by 17dp. For example, at density 2 a
            // touch at x=30 becomes 30-34=-4, which counts as an icon hit.
            if (!(getParent() instanceof MimicryLayout)) {
                x = (int) (motionEvent.getX() - ViewUtil.dp2px(17));
            }
            // Any x left of the shifted origin counts as the icon. Otherwise the test uses a fixed
            // y of 2 against the drawable bounds, so only the horizontal position decides,
            // provided the bounds cover y=2.
            return x < 0 || rect.contains(x, 2);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public interface DoSomeThing {

    }

    public void setCallBack(DoSomeThing callback) {
        callBackValue = callback;
    }

    public void doFunction(Mode newMode) {
        // Only LEFT, UP, RIGHT and NONE have cases; the other modes, DOWN and LONGCLICK among
        // them, fall through with no action.
        switch (newMode) {
            case LEFT: {
                FunCutomUtil.doFunc(mAction, BottomTools.settle_left);
                break;
            }

            case UP:
                FunCutomUtil.doFunc(mAction, BottomTools.settle_up);
                break;
            case RIGHT:
                FunCutomUtil.doFunc(mAction, BottomTools.settle_right);
                break;
            case NONE:
                Log.i("phoneTest", "响应NONE操作");
                break;
        }
    }

    private boolean isClick(MotionEvent motionEvent) {
        if (mMaxMoveDistance < mScaleTouchSlop) {
            return true;
        } else {
            return false;
        }
    }

    public void doClickEffect() {
        // The scale-out animation starts before the "20" event is posted.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_out_bottom);
        startAnimation(animation);
        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, 20 + ""));
    }

    private void doLongPressEffect() {
        // Feedback depends on doFunc reporting true. Vibration also checks the LONGCLICKVER
        // preference, which defaults to true, and then plays 100 ms once.
        boolean result = FunCutomUtil.doFunc(mAction, BottomTools.settle_onlong);
        if (result) {
            if (UserPreference.read(UserPrefConstant.LONGCLICKVER, true)) {
                mVibrator.vibrate(mPattern, -1);
            }
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_out_bottom);
            startAnimation(animation);
            doFunction(Mode.LONGCLICK);
        }
    }


    public enum Mode {
        ICONLONGCLICK,
        ICONCLICK,
        CLICK,
        LEFT,
        UP,
        RIGHT,
        DOWN,
        NONE,
        LONGCLICK
    }


}
