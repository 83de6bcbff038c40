/*
 * Image button for the home bottom bar that turns gestures into configured functions. Touches
 * reach a GestureDetector only when the context is a HomeActivityImpl. A single tap calls the
 * listener stored by onSingleTapUp, a long press runs the long-press function with feedback, and a
 * fling is reduced to a direction that is passed with mAction to FunCutomUtil.doFunc. seAction
 * should be called before the first gesture, since mAction otherwise stays 0.
 */
package com.norvanex.modulecolorful.MainCtrolView.ball;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulecolorful.MainCtrolView.MutiFunView;
import com.norvanex.modulecolorful.R;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;

public class MutiFunImageView extends ImageButton implements MutiFunView {

    private GestureDetector mGestureDetector;



    private OnClickListener mOnSingleTapUp;
    protected Context mContext;
    /**
     * Fractions of half the smaller measured side, which judgeWhichDirection uses as bounds on the
     * fling speed.
     */
    private float mUpThreshold = 0.99f;
    private float mDownThreshold = 0.0f;
    private DoSomeThing callBackValue;
    /**
     * Android vibration pattern: wait 0 ms, then vibrate 100 ms. It plays once because the repeat
     * index passed is -1.
     */
    private long[] mPattern = {0, 100};
    private Vibrator mVibrator;
    private int mAction;

    public MutiFunImageView(Context context) {
        super(context);
        initInerView(context);
    }

    public MutiFunImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInerView(context);
    }

    public MutiFunImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initInerView(context);
    }

    private void initInerView(Context context) {
        mContext = context;
        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        mGestureDetector = new GestureDetector(getContext(),
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent motionEvent) {
                        // Returning false does not stop the detector: onTouchEvent still returns
                        // true, so the view keeps getting the rest of the gesture.
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent motionEvent) {

                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent motionEvent) {
                        // With no listener set, a tap does nothing but still counts as handled.
                        if (mOnSingleTapUp != null) {
                            mOnSingleTapUp.onClick(MutiFunImageView.this);
                        }
                        return true;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {


                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent motionEvent) {
                        doLongPressEffect();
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

    public void setCallBack(DoSomeThing callback) {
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
    public void setRotation(int i) {

    }

    /**
     * For a 120x80 view the radius is 40, so the bounds are 39.6 and 0. A fling of (300, -500) has
     * a distance of about 583, passes the test, and gives UP because the y component is larger and
     * negative. A zero fling on that view also passes, via 0 < 39.6, and ends as UP. A view not
     * yet measured has radius 0, so a zero fling fails both bounds and stays NONE.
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
    public boolean onTouchEvent(MotionEvent event) {
        // Outside a HomeActivityImpl the detector never runs and the view behaves as a plain
        // ImageButton. Returning true consumes every event, so the whole gesture keeps arriving
        // here.
        if(mContext instanceof HomeActivityImpl) {
            mGestureDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void doFunction(Mode newMode) {
        // Only LEFT, UP, RIGHT and NONE have cases; DOWN, LONGCLICK and the other modes match none
        // and do nothing here.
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




    private void doLongPressEffect() {
        // doFunc reports whether a long-press function ran. Vibration and animation happen only
        // then, and vibration also needs the LONGCLICKVER preference, which defaults to on.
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
        LEFT,
        UP,
        RIGHT,
        DOWN,
        NONE,
        LONGCLICK
    }

    public interface DoSomeThing {
    }


}
