/*
 * Turns vertical drags on this container into a progress value pushed to the attached HomePageImpl
 * through setDownAnim. dispatchTouchEvent sees each touch first: a press records its height and
 * arms the gesture, the GestureDetector's onScroll then maps live drag distance to a value between
 * -1 and 1, and release animates the value from getDownAnim to 1 or -1 as isDownAnim decides.
 * Nothing acts on the page until setHome supplies it, and events still reach the children.
 */
package com.norvanex.moduletheme.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.moduledatabase.utils.FunCutomUtil;
import com.norvanex.modulebase.impls.HomePageImpl;
import com.norvanex.modulebase.utils.BottomTools;

public class HomeRootView extends ConstraintLayout {
    /**
     * Raw screen Y of the latest press, compared with the release point to measure total vertical
     * travel.
     */
    private int mY;
    boolean homeActionAmin = true;
    /**
     * Armed on each press and cleared by a second finger; onScroll and the release branch act only
     * while it is set.
     */
    boolean startHomeAmin = false;
    private HomePageImpl mHomeFragment;
    private GestureDetector mGestureDetector;

    public HomeRootView(Context context) {
        super(context);
        initHomeGesture();
    }

    public HomeRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHomeGesture();
    }

    public HomeRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHomeGesture();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction works for ACTION_DOWN, which carries no pointer index, but pointer-down needs
        // getActionMasked because getAction also holds the new finger's index.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mY = (int) ev.getRawY();
            startHomeAmin = true;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            if (homeActionAmin && mHomeFragment != null) {
                // A second finger disarms the gesture, so onScroll and the release branch leave
                // this touch alone and the value only animates to its resting end.
                startHomeAmin = false;
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(mHomeFragment.getDownAnim(), mHomeFragment.isDownAnim() ? 1.0f : -1.0f);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        try {
                            if (mHomeFragment != null) {
                                mHomeFragment.setDownAnim((float) animation.getAnimatedValue());
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                valueAnimator.start();
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            try {
                if (homeActionAmin && mHomeFragment != null && startHomeAmin) {
                    // Positive when the finger moved down, since raw Y grows downward; a press at
                    // 400 released at 700 gives 300.
                    float dis = ev.getRawY() - mY;
                    // Travel beyond 200 px is a committed swipe that reports its direction and
                    // finishes in 100 ms; shorter travel only animates, at the default duration.
                    if (Math.abs(dis) > 200) {
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mHomeFragment.getDownAnim(), mHomeFragment.isDownAnim() ? 1.0f : -1.0f);
                        valueAnimator.setDuration(100);
                        try {
                            if (dis > 0) {
                                // A downward swipe reports settle_down, an upward one settle_up;
                                // failures here are swallowed so the animation still runs.
                                FunCutomUtil.doFunc(BottomTools.key_home_down, BottomTools.settle_down);
                            } else {
                                FunCutomUtil.doFunc(BottomTools.key_home_down, BottomTools.settle_up);
                            }
                        } catch (Exception e) {
                        }
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                try {
                                    if (mHomeFragment != null) {
                                        mHomeFragment.setDownAnim((float) animation.getAnimatedValue());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        valueAnimator.start();
                    } else {
                        ValueAnimator valueAnimator = ValueAnimator.ofFloat(mHomeFragment.getDownAnim(), mHomeFragment.isDownAnim() ? 1.0f : -1.0f);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                try {
                                    if (mHomeFragment != null) {
                                        mHomeFragment.setDownAnim((float) animation.getAnimatedValue());
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                        valueAnimator.start();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The detector receives every event, including those handled above; its callbacks return
        // false, so super still dispatches to the children.
        mGestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }


    private void initHomeGesture() {
        // Each constructor calls this, and the guard keeps a single detector.
        if (mGestureDetector != null) {
            return;
        }
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mHomeFragment == null || !startHomeAmin) {
                    return false;
                }
                if (e2.getRawY() > e1.getRawY()) {
                    // Downward drag lowers the value from 1 toward 0 over 250 px: 100 px gives 1 -
                    // 100/250 = 0.6, and 300 px clamps to 0.
                    float f = 1 - (e2.getRawY() - e1.getRawY()) / 250;
                    if (f < 0) {
                        f = 0;
                    }
                    mHomeFragment.setDownAnim(f);
                } else {
                    // Upward drag mirrors this as a negative value: 50 px up gives -0.8, and zero
                    // vertical movement lands here as -1.
                    float f = 1 - (e1.getRawY() - e2.getRawY()) / 250;
                    if (f < 0) {
                        f = 0;
                    }
                    mHomeFragment.setDownAnim(-f);
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });

    }

    public void setHome(HomePageImpl neTheme) {
        mHomeFragment = neTheme;
    }

}
