/*
 * Full-screen gesture overlay for a video player that turns touches into seeking, brightness,
 * volume and hold-to-speed-up, and hosts a slide-in side panel of controls and speed buttons. All
 * touch handling happens in onInterceptTouchEvent, which watches each event passed to its
 * children. A down records the start point and baselines. Moves pick one mode per gesture and
 * drive the slideTo methods. Up or cancel applies a seek through stopSlide, restores speed and
 * handles taps. The host acts through Callback, set with setCallBack, and answers
 * checkCanCtrolVideo via CanCtrolVideoCallBack; that answer and setUrl decide whether speed
 * controls and seeking are offered.
 */
package browser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.google.android.flexbox.FlexboxLayout;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.views.MutiCtrolRecycleView;
import com.norvanex.modulemain.R;

import java.math.BigDecimal;

import xyz.doikki.videoplayer.util.PlayerUtils;

//自定义全屏面板
public class CustomFullPlayerView extends FrameLayout {


    /**
     * Overlay in the middle of the screen holding mIcon, mProgressPercent and mTextPercent;
     * onStartSlide shows it during a drag and stopSlide fades it out on release.
     */
    private LinearLayout mCenterContainer;
    private ImageView mIcon;
    private ProgressBar mProgressPercent;
    private TextView mTextPercent;
    private AudioManager mAudioManager;
    /**
     * Music stream volume read on each ACTION_DOWN. slideToChangeVolume adds the drag offset to
     * this baseline rather than to the live volume, so the result depends only on total travel
     * since the down.
     */
    private int mStreamVolume;
    /**
     * Window brightness read on each ACTION_DOWN, or 0 when no Activity is found; the baseline
     * that slideToChangeBrightness adds the drag offset to.
     */
    private float mBrightness;

    /**
     * Host callback; stays null until setCallBack is called.
     */
    private Callback mCb;
    private String mUrl;
    /**
     * Set by setUrl from UrlUtils.checkIsVideoNetwork_d. While true, the speed row stays hidden,
     * long-press speed-up and horizontal seeking are skipped, and answers to
     * mCanCtrolVideoCallBack are ignored.
     */
    private boolean isYouku;
    /**
     * Set when the host reports that the video cannot be controlled; blocks long-press speed-up
     * and horizontal seeking the same way isYouku does.
     */
    private boolean isNotAble = false;

    /**
     * Receives the host's answer to checkCanCtrolVideo. A true answer clears isNotAble, shows the
     * speed row and puts the helper tip in the intro text; false hides the row, sets isNotAble and
     * shows the other message. When isYouku is set the answer is dropped, so the text and hidden
     * row chosen by setUrl stay.
     */
    CanCtrolVideoCallBack mCanCtrolVideoCallBack = new CanCtrolVideoCallBack() {
        @Override
        public void result(boolean can) {

            if (isYouku)
                return;

            if (can) {
                isNotAble = false;
                showSpeedVoew();
                TextView tv_player_intro = findViewById(R.id.tv_player_intro);
                tv_player_intro.setText(R.string.media_helper_tip);
            } else {
                hideSpeedVoew();
                isNotAble = true;
                TextView tv_player_intro = findViewById(R.id.tv_player_intro);
                tv_player_intro.setText(R.string.web_safe_request);
            }
        }
    };


    /**
     * Runs the 550 ms long-press timer posted on ACTION_DOWN; cleared on up or cancel and on
     * detach, so a released finger cannot trigger the speed-up.
     */
    Handler mHandler = new Handler();
    /**
     * Holds the side panel's delayed control checks and its 3 s auto-hide. It is cleared when the
     * panel is touched, when the collapsed handle is clicked and on detach, so the panel is not
     * hidden while the user is working in it.
     */
    Handler mScrollViewHandler = new Handler();

    private ScrollView mSv_right;
    private View mSv_right_small;
    /**
     * Speed last chosen from the speed buttons; copied into origin_speed when a long-press starts,
     * so releasing goes back to it.
     */
    private float currentSpeed = 1.0f;

    /**
     * Label shown while a long-press speed-up is active; the touch code also reads its visibility
     * to tell whether the speed-up is running.
     */
    public TextView mTv_speed_3x;


    /**
     * Inflates the layout and wires the side panel. A click on the collapsed handle expands the
     * panel, and a long press on it quits. When the MEDIAHELPSHOW preference is true, the panel
     * starts open, asks the host about control three times and collapses after 3 s. It then builds
     * the speed buttons and hides their row until the host allows control.
     */
    public CustomFullPlayerView(@NonNull Context context) {
        super(context);
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.custom_full_view, this, true);
            mSv_right = findViewById(R.id.sv_right);
            mSv_right_small = findViewById(R.id.sv_right_small);

            // Expanding first cancels any pending auto-hide so the panel does not slide straight
            // out again, then asks the host again so the speed row matches the current video.
            mSv_right_small.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //展开
                    mScrollViewHandler.removeCallbacksAndMessages(null);
                    mSv_right.setVisibility(VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
                    mSv_right.startAnimation(animation);
                    if (mCb != null) {
                        mCb.checkCanCtrolVideo((mCanCtrolVideoCallBack));
                    }
                }
            });

            mSv_right_small.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mCb != null)
                        mCb.quit();
                    return true;
                }
            });

            // Defaults to true when unset, so the panel is open on first use; when false, only the
            // collapsed handle is shown.
            boolean read = UserPreference.read("MEDIAHELPSHOW", true);
            mSv_right.setVisibility(read ? VISIBLE : GONE);

            // Returns false so the panel's children still get the touch; it only marks the gesture
            // as belonging to the panel and cancels the pending timers, including the 3 s
            // auto-hide.
            mSv_right.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isTouchingRightView = true;
                        if (mScrollViewHandler != null) {
                            mScrollViewHandler.removeCallbacksAndMessages(null);
                        }
                    }
                    return false;
                }
            });
            // Asks the host at 500, 1500 and 2000 ms, so a later change in its answer still
            // updates the speed row, then collapses the panel at 3000 ms unless a touch has
            // cancelled these first.
            if (read) {
                mScrollViewHandler.removeCallbacksAndMessages(null);
                mScrollViewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCb != null) {
                            mCb.checkCanCtrolVideo((mCanCtrolVideoCallBack));
                        }
                    }
                }, 500);
                mScrollViewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCb != null) {
                            mCb.checkCanCtrolVideo((mCanCtrolVideoCallBack));
                        }
                    }
                }, 1500);

                mScrollViewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCb != null) {
                            mCb.checkCanCtrolVideo((mCanCtrolVideoCallBack));
                        }
                    }
                }, 2000);

                mScrollViewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏右边面板
                        hideRightView();
                    }
                }, 3000);
                mSv_right_small.setVisibility(GONE);
            } else {
                mSv_right_small.setVisibility(VISIBLE);
            }

            // These overlay views come from the player module's resources, not from this module's
            // R.
            mTv_speed_3x = findViewById(com.norvanex.moduleplayer.R.id.tv_speed_3x);
            mCenterContainer = findViewById(com.norvanex.moduleplayer.R.id.center_container);
            mIcon = findViewById(com.norvanex.moduleplayer.R.id.iv_icon);
            mProgressPercent = findViewById(com.norvanex.moduleplayer.R.id.pro_percent);
            mTextPercent = findViewById(com.norvanex.moduleplayer.R.id.tv_percent);
            //初始化滚动面板
            MutiCtrolRecycleView rv_settle = findViewById(R.id.rv_settle);
            // Menu positions: 0 quits, 1 asks the host to rotate, 2 collapses the panel, and any
            // other position quits and opens video settings, which requires the Context to be an
            // AppCompatActivity.
            rv_settle.initCustomFullPlayer();
            rv_settle.setPosCallBack(new MutiCtrolRecycleView.CallBackPos() {
                @Override
                public void clickOn(int pos) {
                    if (pos == 0) {
                        mCb.quit();
                    } else if (pos == 1) {
                        mCb.rotation();
                    } else if (pos == 2) {
                        //scrollview隐藏
                        hideRightView();
                    } else {
                        //退出当前界面
                        mCb.quit();
                        IntentUtil.goVideoSetting((AppCompatActivity) getContext());
                    }
                }
            });

            // Used on each down to read the starting volume, and by slideToChangeVolume to set it.
            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

            FlexboxLayout fbl_speed = findViewById(R.id.fbl_speed);
            // Labels double as values, because the click handler strips the x and parses the rest:
            // "x1.25" gives 1.25f and "x3" gives 3.0f. New entries must keep that form or
            // parseFloat throws.
            String[] speed = {"x0.5", "x0.75", "x1.0", "x1.25", "x1.5", "x1.75", "x2.0", "x2.5", "x3", "x4", "x5", "x6", "x7", "x8"};
            for (String it : speed) {
                TextView textView = new TextView(getContext());
                textView.setText(it);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(30, 8, 30, 8);
                textView.setMaxEms(6);
                textView.setLines(1);
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT);

                lp.setMargins(10, 10, 10, 10);
                textView.setBackgroundResource(R.drawable.ignore_white_line);
                textView.setTextColor(getResources().getColor(R.color.white));
                // Selecting a speed resets every button to the white outline, marks this one blue,
                // stores the value in currentSpeed and sends it to the host. Setting
                // isTouchingRightView keeps the release from being read as a tap on the video.
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = it.replace("x", "");
                        float value = Float.parseFloat(title);
                        isTouchingRightView = true;

                        currentSpeed = value;

                        int childCount = fbl_speed.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            TextView childAt = (TextView) fbl_speed.getChildAt(i);
                            childAt.setBackgroundResource(R.drawable.ignore_white_line);
                        }
                        mCb.setSpeed(value);
                        textView.setBackgroundResource(R.drawable.ignore_blue_line);
                    }
                });
                fbl_speed.addView(textView, lp);
            }

            // The speed row starts hidden and appears only once the host answers true through
            // mCanCtrolVideoCallBack.
            hideSpeedVoew();
        } catch (Exception e) {
        }
    }

    /**
     * Same setup as the single-argument constructor, used when the view is inflated from XML.
     */
    public CustomFullPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.custom_full_view, this, true);
            mSv_right = findViewById(R.id.sv_right);
            mSv_right_small = findViewById(R.id.sv_right_small);

            mSv_right_small.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //展开
                    mScrollViewHandler.removeCallbacksAndMessages(null);
                    mSv_right.setVisibility(VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
                    mSv_right.startAnimation(animation);
                    if (mCb != null) {
                        mCb.checkCanCtrolVideo((mCanCtrolVideoCallBack));
                    }
                }
            });
            mSv_right_small.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mCb != null)
                        mCb.quit();
                    return true;
                }
            });

            boolean read = UserPreference.read("MEDIAHELPSHOW", true);
            mSv_right.setVisibility(read ? VISIBLE : GONE);

            mSv_right.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isTouchingRightView = true;
                        if (mScrollViewHandler != null) {
                            mScrollViewHandler.removeCallbacksAndMessages(null);
                        }
                    }
                    return false;
                }
            });
            if (read) {
                mScrollViewHandler.removeCallbacksAndMessages(null);
                mScrollViewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCb != null) {
                            mCb.checkCanCtrolVideo((mCanCtrolVideoCallBack));
                        }
                    }
                }, 500);
                mScrollViewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCb != null) {
                            mCb.checkCanCtrolVideo((mCanCtrolVideoCallBack));
                        }
                    }
                }, 1500);

                mScrollViewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCb != null) {
                            mCb.checkCanCtrolVideo((mCanCtrolVideoCallBack));
                        }
                    }
                }, 2000);

                mScrollViewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏右边面板
                        hideRightView();
                    }
                }, 3000);
                mSv_right_small.setVisibility(GONE);
            } else {
                mSv_right_small.setVisibility(VISIBLE);
            }

            mTv_speed_3x = findViewById(com.norvanex.moduleplayer.R.id.tv_speed_3x);
            mCenterContainer = findViewById(com.norvanex.moduleplayer.R.id.center_container);
            mIcon = findViewById(com.norvanex.moduleplayer.R.id.iv_icon);
            mProgressPercent = findViewById(com.norvanex.moduleplayer.R.id.pro_percent);
            mTextPercent = findViewById(com.norvanex.moduleplayer.R.id.tv_percent);
            //初始化滚动面板
            MutiCtrolRecycleView rv_settle = findViewById(R.id.rv_settle);
            rv_settle.initCustomFullPlayer();
            rv_settle.setPosCallBack(new MutiCtrolRecycleView.CallBackPos() {
                @Override
                public void clickOn(int pos) {
                    if (pos == 0) {
                        mCb.quit();
                    } else if (pos == 1) {
                        mCb.rotation();
                    } else if (pos == 2) {
                        //scrollview隐藏
                        hideRightView();
                    } else {
                        //退出当前界面
                        mCb.quit();
                        IntentUtil.goVideoSetting((AppCompatActivity) getContext());
                    }
                }
            });

            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

            FlexboxLayout fbl_speed = findViewById(R.id.fbl_speed);
            String[] speed = {"x0.5", "x0.75", "x1.0", "x1.25", "x1.5", "x1.75", "x2.0", "x2.5", "x3", "x4", "x5", "x6", "x7", "x8"};
            for (String it : speed) {
                TextView textView = new TextView(getContext());
                textView.setText(it);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(30, 8, 30, 8);
                textView.setMaxEms(6);
                textView.setLines(1);
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT);

                lp.setMargins(10, 10, 10, 10);
                textView.setBackgroundResource(R.drawable.ignore_white_line);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = it.replace("x", "");
                        float value = Float.parseFloat(title);
                        isTouchingRightView = true;

                        currentSpeed = value;

                        int childCount = fbl_speed.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            TextView childAt = (TextView) fbl_speed.getChildAt(i);
                            childAt.setBackgroundResource(R.drawable.ignore_white_line);
                        }
                        mCb.setSpeed(value);
                        textView.setBackgroundResource(R.drawable.ignore_blue_line);
                    }
                });
                fbl_speed.addView(textView, lp);
            }

            hideSpeedVoew();
        } catch (Exception e) {
        }
    }

    /**
     * Same setup as the other constructors, also taking a default style attribute.
     */
    public CustomFullPlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        try {


            LayoutInflater.from(getContext()).inflate(R.layout.custom_full_view, this, true);
            mSv_right = findViewById(R.id.sv_right);
            mSv_right_small = findViewById(R.id.sv_right_small);

            mSv_right_small.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //展开
                    mScrollViewHandler.removeCallbacksAndMessages(null);
                    mSv_right.setVisibility(VISIBLE);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_right);
                    mSv_right.startAnimation(animation);
                    if (mCb != null) {
                        mCb.checkCanCtrolVideo((mCanCtrolVideoCallBack));
                    }
                }
            });

            mSv_right_small.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mCb != null)
                        mCb.quit();
                    return true;
                }
            });

            boolean read = UserPreference.read("MEDIAHELPSHOW", true);
            mSv_right.setVisibility(read ? VISIBLE : GONE);

            mSv_right.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isTouchingRightView = true;
                        if (mScrollViewHandler != null) {
                            mScrollViewHandler.removeCallbacksAndMessages(null);
                        }
                    }
                    return false;
                }
            });
            if (read) {
                mScrollViewHandler.removeCallbacksAndMessages(null);
                mScrollViewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCb != null) {
                            mCb.checkCanCtrolVideo((mCanCtrolVideoCallBack));
                        }
                    }
                }, 500);
                mScrollViewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCb != null) {
                            mCb.checkCanCtrolVideo((mCanCtrolVideoCallBack));
                        }
                    }
                }, 1500);

                mScrollViewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mCb != null) {
                            mCb.checkCanCtrolVideo((mCanCtrolVideoCallBack));
                        }
                    }
                }, 2000);

                mScrollViewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏右边面板
                        hideRightView();
                    }
                }, 3000);
                mSv_right_small.setVisibility(GONE);
            } else {
                mSv_right_small.setVisibility(VISIBLE);
            }

            mTv_speed_3x = findViewById(com.norvanex.moduleplayer.R.id.tv_speed_3x);
            mCenterContainer = findViewById(com.norvanex.moduleplayer.R.id.center_container);
            mIcon = findViewById(com.norvanex.moduleplayer.R.id.iv_icon);
            mProgressPercent = findViewById(com.norvanex.moduleplayer.R.id.pro_percent);
            mTextPercent = findViewById(com.norvanex.moduleplayer.R.id.tv_percent);
            //初始化滚动面板
            MutiCtrolRecycleView rv_settle = findViewById(R.id.rv_settle);
            rv_settle.initCustomFullPlayer();
            rv_settle.setPosCallBack(new MutiCtrolRecycleView.CallBackPos() {
                @Override
                public void clickOn(int pos) {
                    if (pos == 0) {
                        mCb.quit();
                    } else if (pos == 1) {
                        mCb.rotation();
                    } else if (pos == 2) {
                        //scrollview隐藏
                        hideRightView();
                    } else {
                        //退出当前界面
                        mCb.quit();
                        IntentUtil.goVideoSetting((AppCompatActivity) getContext());
                    }
                }
            });

            mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

            FlexboxLayout fbl_speed = findViewById(R.id.fbl_speed);
            String[] speed = {"x0.5", "x0.75", "x1.0", "x1.25", "x1.5", "x1.75", "x2.0", "x2.5", "x3", "x4", "x5", "x6", "x7", "x8"};
            for (String it : speed) {
                TextView textView = new TextView(getContext());
                textView.setText(it);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(30, 8, 30, 8);
                textView.setMaxEms(6);
                textView.setLines(1);
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT);

                lp.setMargins(10, 10, 10, 10);
                textView.setBackgroundResource(R.drawable.ignore_white_line);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = it.replace("x", "");
                        float value = Float.parseFloat(title);
                        isTouchingRightView = true;
                        currentSpeed = value;

                        int childCount = fbl_speed.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            TextView childAt = (TextView) fbl_speed.getChildAt(i);
                            childAt.setBackgroundResource(R.drawable.ignore_white_line);
                        }
                        mCb.setSpeed(value);
                        textView.setBackgroundResource(R.drawable.ignore_blue_line);
                    }
                });
                fbl_speed.addView(textView, lp);
            }

            hideSpeedVoew();
        } catch (Exception e) {

        }
    }


    /**
     * Acts only when the panel is visible, so repeated calls from the timer, taps and the menu do
     * nothing extra. The slide-out plays as a view animation while the visibility change applies
     * at once, and the collapsed handle takes the panel's place.
     */
    private void hideRightView() {
        if (mSv_right.getVisibility() == VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_right);
            mSv_right.startAnimation(animation);
            mSv_right.setVisibility(GONE);
            mSv_right_small.setVisibility(VISIBLE);
        }
    }


    //当用户左右滑动
    public void onPositionChange(int goTime) {
        // Shows the seek offset in whole seconds, truncated toward zero: goTime 30000 shows "+30s"
        // and -1500 shows "-1s". The progress bar is hidden because a seek has no percentage. The
        // value is kept in onTouchChangePos so stopSlide can apply it on release.
        try {


            mProgressPercent.setVisibility(GONE);
            if (goTime > 0) {
                mIcon.setImageResource(com.norvanex.moduleplayer.R.drawable.dkplayer_ic_action_fast_forward);
                mTextPercent.setText("+" + goTime / 1000 + "s");
            } else {
                mTextPercent.setText(goTime / 1000 + "s");
            }
            onTouchChangePos = goTime / 1000;
        } catch (Exception e) {
        }
    }

    /**
     * Maps a drag across the full measured width to 120 s, measured from the gesture's start
     * rather than the previous move. Example: with width 1920, a finger moved 480 px right gives
     * deltaX -480 and goTime 480/1920*120000 = 30000 ms.
     */
    protected void slideToChangePosition(float deltaX) {
        int width = getMeasuredWidth();
        //根据滑动的距离计算出要前进或者后退的时间
        int goTime = (int) (-deltaX / width * 120000f);
        onPositionChange(goTime);
    }


    /**
     * Called on each move of a seek, brightness or volume drag; alpha is reset because stopSlide
     * fades the overlay to 0.
     */
    public void onStartSlide() {
        mCenterContainer.setVisibility(VISIBLE);
        mCenterContainer.setAlpha(1f);
    }

    /**
     * Speed used during a long-press; reloaded from AppAllUseUtil when a press starts and on
     * release, and changed by vertical drags while the press lasts.
     */
    float default_speed = 2f;

    /**
     * Local Y of the previous ACTION_MOVE. A value of 0 means there is no sample yet, so the first
     * move only records a position. Reset to 0 on up or cancel.
     */
    private float lastpos = 0;
    /**
     * Speed in effect before the long-press started, sent back to the host on release.
     */
    float origin_speed = 0f;

    /**
     * Direction flags for the current gesture, both true on down. A move that stays under 50 px on
     * one axis while passing 20 px on the other rules out the other direction for the rest of the
     * gesture.
     */
    boolean isHorizen = true;
    boolean isVertiacal = true;

    /**
     * True from the down until the finger lifts or moves more than 20 px; the long-press timer
     * applies its speed-up only while this holds.
     */
    boolean isInClick = false;

    /**
     * Observes every touch: the down captures the start state, moves run either speed tuning or
     * the seek, brightness and volume modes, and the release ends them and detects taps.
     * Exceptions are printed and the event still goes to the superclass.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        try {
            //点击
            Log.e("onTouchEvent", "" + ev.getAction());
            // On down, every per-gesture flag is reset and the start point and time are recorded;
            // onTouchChangePos goes back to Integer.MIN_VALUE so an earlier seek is not sent
            // again.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                isHorizen = true;
                isInClick = true;
                isVertiacal = true;
                mLastRawY = ev.getRawY();
                mLastRawX = ev.getRawX();
                mLastTime = System.currentTimeMillis();
                mChangePosition = false;
                mChangeBrightness = false;
                mChangeVolume = false;
                onTouchChangePos = Integer.MIN_VALUE;
                int screenWidth = ViewUtil.getScreenWidth(getContext());
                // ViewUtil.getSceenHeight receives the Context cast to Activity, so this view
                // needs an Activity context.
                int sceenHeight = ViewUtil.getSceenHeight((Activity) getContext());

                // The screen is split at half its width, using raw screen coordinates.
                left = mLastRawX < (screenWidth / 2);
                int i = ViewUtil.dp2px(70);
                // Seeking is allowed only when the touch starts more than 70 dp from every edge.
                // Example: if 70 dp is 210 px on a 1080 px high screen, the start Y must lie
                // between 210 and 870.
                InChangePosHeight = mLastRawY > i && mLastRawY < sceenHeight - i && mLastRawX > i && mLastRawX < screenWidth - i;

                // Raw coordinates are screen-relative, so the panel's on-screen rectangle is used
                // for the hit test. A down inside it disables the long-press, move handling and
                // tap handling for this gesture.
                if (mSv_right != null && mSv_right.getVisibility() == View.VISIBLE) {
                    int[] location = new int[2];
                    mSv_right.getLocationOnScreen(location);
                    Rect rect = new Rect(location[0], location[1],
                            location[0] + mSv_right.getWidth(),
                            location[1] + mSv_right.getHeight());
                    isTouchingRightView = rect.contains((int) mLastRawX, (int) mLastRawY);
                }
                if (mAudioManager != null) {
                    mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                // Baselines for this gesture: later moves add their offset to these values rather
                // than to the live ones.
                Activity activity = PlayerUtils.scanForActivity(getContext());
                if (activity == null) {
                    mBrightness = 0;
                } else {
                    mBrightness = activity.getWindow().getAttributes().screenBrightness;
                }


                // Long-press: if the finger is still down after 550 ms, has not moved 20 px, and
                // control is allowed, the current speed is saved and the configured long-press
                // speed is applied and shown on the label.
                if (!isTouchingRightView) {

                    //长按开启倍速
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isInClick && !isYouku && !isNotAble) {
                                origin_speed = currentSpeed;
                                default_speed = AppAllUseUtil.getInstance().getOnLongSpeed();
                                mTv_speed_3x.setText(getContext().getString(com.norvanex.moduleplayer.R.string.speed_f) + "" + default_speed);
                                mTv_speed_3x.setVisibility(VISIBLE);
                                if (mCb != null) {
                                    mCb.setSpeed(AppAllUseUtil.getInstance().getOnLongSpeed());
                                }
                            }
                        }
                    }, 550);
                }
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                // On release, any active speed-up ends: the label hides, origin_speed is restored,
                // and default_speed is reloaded so the next press starts from the configured value
                // rather than a dragged one.
                isInClick = false;
                if (mTv_speed_3x.getVisibility() == VISIBLE) {
                    //隐藏三倍速文本
                    mTv_speed_3x.setVisibility(GONE);

                    default_speed = AppAllUseUtil.getInstance().getOnLongSpeed();
                    mTv_speed_3x.setText(getContext().getString(com.norvanex.moduleplayer.R.string.speed_f) + default_speed);
                    if (mCb != null) {
                        mCb.setSpeed(origin_speed);
                    }
                }
                lastpos = 0;
                // A tap is a release within 500 ms of the down that moved less than 20 px on each
                // axis and did not start on the panel. A tap collapses an open panel; otherwise it
                // toggles the collapsed handle.
                float x = ev.getRawX();
                float y = ev.getRawY();
                //点击或者滑动
                //offset是否在误差允许范围内
                if ((System.currentTimeMillis() - mLastTime < 500) && !isTouchingRightView && Math.abs(x - mLastRawX) < 20 && Math.abs(y - mLastRawY) < 20) {
                    //右边面板显示时先隐藏面板
                    if (mSv_right.getVisibility() == VISIBLE) {
                        hideRightView();
                    } else {//切换手势区域显示
                        if (mSv_right_small.getVisibility() == VISIBLE) {
                            mSv_right_small.setVisibility(GONE);
                        } else {
                            mSv_right_small.setVisibility(VISIBLE);
                        }

                    }
                }

                // stopSlide runs before the panel flag is cleared, and the long-press timer is
                // cancelled last so it cannot fire after the finger lifts.
                stopSlide();
                isTouchingRightView = false;

                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // While the speed-up is active, vertical drags tune the speed instead of seeking
                // or changing brightness or volume. Each pixel upward adds 0.0125, so 40 px up
                // adds 0.5.
                if (mTv_speed_3x.getVisibility() == VISIBLE) {
                    if (lastpos != 0) {
                        default_speed = default_speed + (lastpos - ev.getY()) * 0.0125f;
                        // Outside 0.5 to 4 the label and player are not updated, but default_speed
                        // keeps accumulating, so a drag back must first return into range before
                        // anything changes.
                        if (default_speed <= 4 && default_speed >= 0.5f) {
                            // The label rounds half up to one decimal, so 2.46 shows as 2.5; the
                            // host still receives the unrounded value.
                            float temp = new BigDecimal(default_speed).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                            mTv_speed_3x.setText(getContext().getString(com.norvanex.moduleplayer.R.string.speed_f) + temp);
                            if (mCb != null) {
                                mCb.setSpeed(default_speed);
                            }
                        }
                    }
                } else {
                    // Gestures that began on the panel are left to the panel.
                    if (!isTouchingRightView) {
                        float x = ev.getRawX();
                        float y = ev.getRawY();
                        if (Math.abs(x - mLastRawX) < 50 && Math.abs(y - mLastRawY) > 20)
                            isHorizen = false;
                        if (Math.abs(y - mLastRawY) < 50 && Math.abs(x - mLastRawX) > 20)
                            isVertiacal = false;

                        // A mode is chosen once per gesture, on the first move that passes 50 px
                        // in an allowed direction, and then keeps handling all later moves. A
                        // horizontal start outside the seek area, or with control blocked, sets no
                        // mode on that move.
                        if (!mChangePosition && !mChangeBrightness && !mChangeVolume) {
                            if (isHorizen && Math.abs(x - mLastRawX) > 50) {
                                //横向
                                if (!isNotAble & !isYouku && InChangePosHeight)
                                    mChangePosition = true;
                            } else if (isVertiacal && Math.abs(y - mLastRawY) > 50) {
                                // Uses the half decided on down: the left half drives brightness
                                // and the right half drives volume.
                                if (left) {
                                    mChangeBrightness = true;
                                } else {
                                    //纵向
                                    mChangeVolume = true;
                                }
                            }
                        }

                        // The seek is previewed on each move, but the host is asked to seek only
                        // once, in stopSlide on release.
                        if (mChangePosition) {
                            float deltaX = mLastRawX - x;
                            onStartSlide();
                            slideToChangePosition(deltaX);
                        } else {
                            float deltaY = mLastRawY - y;
                            if (mChangeBrightness) {
                                slideToChangeBrightness(deltaY);
                                onStartSlide();
                            } else if (mChangeVolume) {
                                slideToChangeVolume(deltaY);
                                onStartSlide();
                            }
                        }

                        // Any move beyond 20 px on either axis stops this gesture from counting as
                        // a long-press.
                        if (Math.abs(x - mLastRawX) > 20 || Math.abs(y - mLastRawY) > 20) {
                            isInClick = false;
                        }
                    }
                }

                // Recorded on every move, even before a speed-up starts, so the first tuning step
                // measures from the last move rather than from the down point.
                lastpos = ev.getY();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning the superclass's result lets children such as the panel and speed buttons
        // still receive the events this method watches.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 滑动改变亮度
     */
    protected void slideToChangeBrightness(float deltaY) {
        // A drag over half the measured height changes brightness by 1.0 from the baseline, and
        // only the Activity's own window is changed. Example: height 1080, baseline 0.5 and an
        // upward drag of 270 px give 0.5 + 540/1080 = 1.0, shown as 100%.
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        int height = getMeasuredHeight();
        // BRIGHTNESS_OVERRIDE_NONE means the window follows the system setting, which gives no
        // usable number, so 0.5 is used as the starting point; the result is then clamped to 0..1.
        if (mBrightness == WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE) {
            mBrightness = 0.5f;
        }
        float brightness = deltaY * 2 / height * 1.0f + mBrightness;
        if (brightness < 0) {
            brightness = 0f;
        }
        if (brightness > 1.0f) {
            brightness = 1.0f;
        }
        int percent = (int) (brightness * 100);
        attributes.screenBrightness = brightness;
        window.setAttributes(attributes);
        onBrightnessChange(percent);
    }

    /**
     * 滑动改变声音大小
     */
    protected void slideToChangeVolume(float deltaY) {
        // Unmutes through the host first so a change is audible. A drag over half the height spans
        // the whole volume range. Example: max 15, height 1080 and baseline 7; an upward drag of
        // 108 px adds 108*2/1080*15 = 3, giving index 10 and 66%. The index is clamped to 0..max
        // and truncated when set, and flag 0 asks for no system volume UI.
        if (mCb != null) {
            mCb.mute(false);
        }
        final int streamMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int height = getMeasuredHeight();
        float deltaV = deltaY * 2 / height * streamMaxVolume;
        float index = mStreamVolume + deltaV;
        if (index > streamMaxVolume)
            index = streamMaxVolume;
        if (index < 0)
            index = 0;
        int percent = (int) (index / streamMaxVolume * 100);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) index, 0);
        onVolumeChange(percent);
    }

    /**
     * Shows brightness as icon, percent text and progress bar; the bar is made visible again
     * because a seek preview hides it.
     */
    public void onBrightnessChange(int percent) {
        try {


            mProgressPercent.setVisibility(VISIBLE);
            mIcon.setImageResource(com.norvanex.moduleplayer.R.drawable.dkplayer_ic_action_brightness);
            mTextPercent.setText(percent + "%");
            mProgressPercent.setProgress(percent);
        } catch (Exception e) {
        }
    }

    /**
     * Same display for volume, switching to the muted icon at 0% or below.
     */
    public void onVolumeChange(int percent) {
        try {


            mProgressPercent.setVisibility(VISIBLE);
            if (percent <= 0) {
                mIcon.setImageResource(com.norvanex.moduleplayer.R.drawable.dkplayer_ic_action_volume_off);
            } else {
                mIcon.setImageResource(com.norvanex.moduleplayer.R.drawable.dkplayer_ic_action_volume_up);
            }
            mTextPercent.setText(percent + "%");
            mProgressPercent.setProgress(percent);
        } catch (Exception e) {
        }
    }


    /**
     * Runs on every release but does its work only if the overlay is visible. It then fades the
     * overlay over 300 ms, hides it when the animation ends and sends any seek to the host, so a
     * gesture that never showed the overlay neither animates nor seeks.
     */
    private void stopSlide() {
        if (mCenterContainer == null) {
            return;
        }
        if (mCenterContainer.getVisibility() == VISIBLE) {
            mCenterContainer.animate()
                    .setDuration(300)
                    .alpha(0f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            mCenterContainer.setVisibility(GONE);
                        }
                    }).start();
            // onTouchChangePos stays Integer.MIN_VALUE unless a horizontal seek ran in this
            // gesture, so brightness and volume swipes never seek.
            if (onTouchChangePos != Integer.MIN_VALUE && mCb != null) {
                mCb.setPos(onTouchChangePos);
            }
        }
    }

    /**
     * Seek offset in seconds for the current gesture; Integer.MIN_VALUE means none.
     */
    int onTouchChangePos = Integer.MIN_VALUE;
    /**
     * Raw screen coordinates and time of the ACTION_DOWN; moves, the seek offset and tap detection
     * all measure from them.
     */
    private float mLastRawY;
    private float mLastRawX;
    /**
     * Mode flags for the current gesture, at most one set at a time; all are cleared on down.
     */
    private boolean mChangePosition;
    private boolean mChangeBrightness;
    private boolean mChangeVolume;
    private long mLastTime;

    /**
     * True when the gesture started on the left half of the screen, which selects brightness over
     * volume.
     */
    boolean left = false;

    /**
     * Actions the host performs. setPos receives the gesture's seek offset in seconds, setSpeed a
     * playback multiplier, and checkCanCtrolVideo must report back through the given callback,
     * possibly later.
     */
    public interface Callback {
        void setPos(int pos);

        void quit();

        void setSpeed(float speed);

        void mute(boolean mute);

        void rotation();

        void checkCanCtrolVideo(CanCtrolVideoCallBack callBack);
    }

    /**
     * Stores the URL and recomputes isYouku. When it is set, the speed row is hidden and the intro
     * text is replaced; a false result does not show the row again, which waits for the next
     * control check.
     */
    public void setUrl(String url) {
        mUrl = url;
        isYouku = UrlUtils.checkIsVideoNetwork_d(url);
        if (isYouku) {
            hideSpeedVoew();
            TextView tv_player_intro = findViewById(R.id.tv_player_intro);
            tv_player_intro.setText(R.string.falv_tip);
        }
    }

    /**
     * Hides the speed buttons and their title. It is called during construction, by setUrl when
     * isYouku is set, and when the host denies control.
     */
    private void hideSpeedVoew() {
        View tv_speed_title = findViewById(R.id.tv_speed_title);
        View fbl_speed = findViewById(R.id.fbl_speed);
        fbl_speed.setVisibility(GONE);
        tv_speed_title.setVisibility(GONE);
    }

    /**
     * Reverse of hideSpeedVoew, reached only from a true host answer while isYouku is false.
     */
    private void showSpeedVoew() {
        View tv_speed_title = findViewById(R.id.tv_speed_title);
        View fbl_speed = findViewById(R.id.fbl_speed);
        fbl_speed.setVisibility(VISIBLE);
        tv_speed_title.setVisibility(VISIBLE);
    }


    /**
     * True while the current gesture belongs to the side panel. It is set on down by the hit test,
     * by the panel's touch listener and by speed clicks, and cleared on release.
     */
    private boolean isTouchingRightView;
    /**
     * Recomputed on each down; false when the touch began within 70 dp of an edge, which disables
     * seeking for that gesture.
     */
    boolean InChangePosHeight = true;

    /**
     * Answer channel for Callback.checkCanCtrolVideo; true enables the speed row, seeking and
     * long-press speed-up.
     */
    public interface CanCtrolVideoCallBack {
        void result(boolean can);
    }

    /**
     * Asks the host as soon as a callback is set, so the speed row reflects the current video
     * without waiting for the panel's timers.
     */
    public void setCallBack(Callback cb) {
        this.mCb = cb;
        if (cb != null) {
            cb.checkCanCtrolVideo(mCanCtrolVideoCallBack);
        }
    }

    //恢复默认倍速并清理延时任务
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {


            // Goes back to 1x rather than origin_speed or currentSpeed, so neither a held
            // long-press nor a chosen speed outlasts the overlay.
            if (mCb != null) {
                mCb.setSpeed(1f);
            }
            // Pending runnables use this view and mCb; removing them stops a long-press, control
            // check or auto-hide from running after detach.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            if (mScrollViewHandler != null) {
                mScrollViewHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
