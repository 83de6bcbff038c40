/*
 * Builds the top title bar of a video player's controls and plugs it into the player's control
 * framework as an IControlComponent. Each constructor inflates the same layout and wires click
 * handlers for speed selection, tiny-screen toggling, a DLNA dialog, a shared-room launch, a
 * more-options callback and a music mode. Those handlers act through the ControlWrapper that
 * attach stores, so attach has to run before any of them is tapped. The host supplies the title
 * and stream address through setTitle and setUrl, and the more-options listener through
 * setCallback. The controller then drives visibility, lock state, full screen and cutout padding
 * through its callbacks, and every visibility change refreshes the speed label from the player's
 * current speed.
 */
package com.norvanex.moduleplayer.videocontroller.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.UserUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.norvanex.modulecomom.DlnaViewUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.utils.ImageEngine;
import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.activitys.ToogetherPlayActivity;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.PlayerUtils;

/**
 * 播放器界面顶部标题栏
 */
public class GeckoWebTitleView extends FrameLayout implements IControlComponent {

    /**
     * Set by attach and null until then; every click handler and state callback reaches the player
     * through it.
     */
    private ControlWrapper mControlWrapper;

    /**
     * Row whose left or right padding onPlayerStateChanged sets to the cutout height in the
     * landscape orientations.
     */
    private LinearLayout mTitleContainer;

    /**
     * Title text that setTitle fills; the DLNA handler reads it back as the name it passes on.
     */
    private TextView mTitle;
    /**
     * Only the constructor that takes a VideoCallBack assigns this; the other three constructors
     * leave it null.
     */
    GeckoWebVodControlView.VideoCallBack mVcb;
    /**
     * More-options icon, hidden together with mIv_small while the player is in tiny-screen mode.
     */
    private ImageView mIv_more;
    /**
     * Icon that switches from full screen to tiny screen and back; it hides itself when it starts
     * tiny mode.
     */
    private ImageView mIv_small;
    /**
     * Edge views that hideLeftRightView shows or hides as a pair; passing true hides both.
     */
    private View mV_right_hide;
    private View mV_left_hide;

    /**
     * Stream address stored by setUrl and passed to both the DLNA dialog and the room upload; it
     * is null until setUrl runs.
     */
    private String mUrl;
    /**
     * True between onAttachedToWindow and onDetachedFromWindow.
     */
    private boolean mIsRegister;
    /**
     * Receiver of the more-options tap, installed through setCallback.
     */
    private Callback mCallback;


    /**
     * Inflates the title layout into this FrameLayout and wires every control; all four
     * constructors share this body. Any exception while finding views or setting listeners is
     * swallowed, so the views handled after the failing step keep no listeners.
     */
    public GeckoWebTitleView(@NonNull Context context) {
        super(context);
        try {
            // attachToRoot is true, so the inflated views become children of this view and the
            // findViewById calls below can reach them.
            LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_title_gecko_view, this, true);
            mTitleContainer = findViewById(R.id.title_container);
            TextView tv_speed = findViewById(R.id.tv_speed);
            tv_speed.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The panel's current visibility decides the action: GONE opens it and fills
                    // it on the first open, while any other state closes it.
                    FlexboxLayout fbl_speed = findViewById(R.id.fbl_speed);
                    showSpeedCtrol(fbl_speed.getVisibility() == View.GONE);
                }
            });
            mV_left_hide = findViewById(R.id.v_left_hide);
            mV_right_hide = findViewById(R.id.v_right_hide);
            mIv_small = findViewById(R.id.iv_small);
            mIv_small.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    // If there is a hosting activity and the player is not tiny, this icon is
                    // hidden, full screen ends and tiny mode starts. If the player is already
                    // tiny, tiny mode stops. With no activity and no tiny mode, nothing happens.
                    if (activity != null && !mControlWrapper.isTinyScreen()) {
                        mIv_small.setVisibility(GONE);
                        mControlWrapper.stopFullScreen();
                        mControlWrapper.startTinyScreen();
                    } else if (mControlWrapper.isTinyScreen()) {
                        mControlWrapper.stopTinyScreen();
                    }
                }
            });

            ImageView iv_dlna = findViewById(R.id.iv_dlna);
            iv_dlna.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    // Without a hosting activity there is nothing to show the dialog on, so the
                    // tap is ignored.
                    if (activity == null)
                        return;
                    // Playback pauses before the dialog opens; the dialog receives the activity,
                    // the stream address, the current title text and an empty string.
                    mControlWrapper.pause();
                    new DlnaViewUtil().show((AppCompatActivity) activity, mUrl, mTitle.getText().toString(), "");
                }
            });
            ImageView tv_room = findViewById(R.id.tv_room);
            // This check runs once at construction: with no user info the room icon is hidden, and
            // a later login does not show it again.
            if (UserUtil.getUserInfo() == null) {
                tv_room.setVisibility(GONE);
            }
            tv_room.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pauses playback, then passes mUrl to uploadTempM3u8; the path it returns
                    // becomes the togetherurl extra of the intent that opens
                    // ToogetherPlayActivity.
                    mControlWrapper.pause();

                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    Intent intent = new Intent(activity, ToogetherPlayActivity.class);
                    ImageEngine.getInstance().uploadTempM3u8(mUrl, "", new ImageEngine.Callbacks() {
                        @Override
                        public void onResult(String path) {
                            // The upload result may arrive off the main thread, so the intent is
                            // completed and started through runOnUiThread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    intent.putExtra("togetherurl", path);
                                    activity.startActivity(intent);
                                }
                            });
                        }
                    });
                }
            });
            mIv_more = findViewById(R.id.iv_more);
            mIv_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    // The registered Callback receives true only when a hosting activity is found.
                    if (activity != null) {
                        mCallback.onMoreView(true);
                    }
                }
            });
            //进入音乐模式
            ImageView mIv_music = findViewById(R.id.iv_music);
            mIv_music.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    // The goMusic flag is saved before any mode change, so it is set even when no
                    // activity is found.
                    UserPreference.save("goMusic", true);
                    // Outside tiny mode with an activity, the screen is forced to portrait and
                    // full screen ends before tiny mode starts. Otherwise startTinyScreen is
                    // called directly, even when the player is already tiny.
                    if (activity != null && !mControlWrapper.isTinyScreen()) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mControlWrapper.stopFullScreen();
                        mControlWrapper.startTinyScreen();
                    } else {
                        mControlWrapper.startTinyScreen();
                    }
                    // The controller is hidden after the switch in both branches.
                    mControlWrapper.hide();
                }
            });
            mTitle = findViewById(R.id.tv_title);
            // Runs 300 ms after construction, which gives the host time to call attach. If
            // mControlWrapper is still null, the else branch makes both icons visible.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mControlWrapper != null && mControlWrapper.isTinyScreen()) {
                            mIv_small.setVisibility(GONE);
                            mIv_more.setVisibility(GONE);
                        } else {
                            mIv_small.setVisibility(VISIBLE);
                            mIv_more.setVisibility(VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 300);
        } catch (Exception e) {
        }
    }

    /**
     * Constructor used for XML inflation; it inflates and wires the controls the same way as the
     * context-only constructor and passes attrs to FrameLayout.
     */
    public GeckoWebTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_title_gecko_view, this, true);
            mTitleContainer = findViewById(R.id.title_container);
            TextView tv_speed = findViewById(R.id.tv_speed);
            tv_speed.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlexboxLayout fbl_speed = findViewById(R.id.fbl_speed);
                    showSpeedCtrol(fbl_speed.getVisibility() == View.GONE);
                }
            });
            mV_left_hide = findViewById(R.id.v_left_hide);
            mV_right_hide = findViewById(R.id.v_right_hide);
            mIv_small = findViewById(R.id.iv_small);
            mIv_small.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    if (activity != null && !mControlWrapper.isTinyScreen()) {
                        mIv_small.setVisibility(GONE);
                        mControlWrapper.stopFullScreen();
                        mControlWrapper.startTinyScreen();
                    } else if (mControlWrapper.isTinyScreen()) {
                        mControlWrapper.stopTinyScreen();
                    }
                }
            });

            ImageView iv_dlna = findViewById(R.id.iv_dlna);
            iv_dlna.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    if (activity == null)
                        return;
                    mControlWrapper.pause();
                    new DlnaViewUtil().show((AppCompatActivity) activity, mUrl, mTitle.getText().toString(), "");
                }
            });
            ImageView tv_room = findViewById(R.id.tv_room);
            if (UserUtil.getUserInfo() == null) {
                tv_room.setVisibility(GONE);
            }
            tv_room.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mControlWrapper.pause();

                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    Intent intent = new Intent(activity, ToogetherPlayActivity.class);
                    ImageEngine.getInstance().uploadTempM3u8(mUrl, "", new ImageEngine.Callbacks() {
                        @Override
                        public void onResult(String path) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    intent.putExtra("togetherurl", path);
                                    activity.startActivity(intent);
                                }
                            });
                        }
                    });
                }
            });
            mIv_more = findViewById(R.id.iv_more);
            mIv_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    if (activity != null) {
                        mCallback.onMoreView(true);
                    }
                }
            });
            //进入音乐模式
            ImageView mIv_music = findViewById(R.id.iv_music);
            mIv_music.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    UserPreference.save("goMusic", true);
                    if (activity != null && !mControlWrapper.isTinyScreen()) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mControlWrapper.stopFullScreen();
                        mControlWrapper.startTinyScreen();
                    } else {
                        mControlWrapper.startTinyScreen();
                    }
                    mControlWrapper.hide();
                }
            });
            mTitle = findViewById(R.id.tv_title);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mControlWrapper != null && mControlWrapper.isTinyScreen()) {
                            mIv_small.setVisibility(GONE);
                            mIv_more.setVisibility(GONE);
                        } else {
                            mIv_small.setVisibility(VISIBLE);
                            mIv_more.setVisibility(VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 300);
        } catch (Exception e) {
        }
    }

    /**
     * Style-aware variant with the same body; defStyleAttr only reaches the FrameLayout
     * superclass.
     */
    public GeckoWebTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_title_gecko_view, this, true);
            mTitleContainer = findViewById(R.id.title_container);
            TextView tv_speed = findViewById(R.id.tv_speed);
            tv_speed.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlexboxLayout fbl_speed = findViewById(R.id.fbl_speed);
                    showSpeedCtrol(fbl_speed.getVisibility() == View.GONE);
                }
            });
            mV_left_hide = findViewById(R.id.v_left_hide);
            mV_right_hide = findViewById(R.id.v_right_hide);
            mIv_small = findViewById(R.id.iv_small);
            mIv_small.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    if (activity != null && !mControlWrapper.isTinyScreen()) {
                        mIv_small.setVisibility(GONE);
                        mControlWrapper.stopFullScreen();
                        mControlWrapper.startTinyScreen();
                    } else if (mControlWrapper.isTinyScreen()) {
                        mControlWrapper.stopTinyScreen();
                    }
                }
            });

            ImageView iv_dlna = findViewById(R.id.iv_dlna);
            iv_dlna.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    if (activity == null)
                        return;
                    mControlWrapper.pause();
                    new DlnaViewUtil().show((AppCompatActivity) activity, mUrl, mTitle.getText().toString(), "");
                }
            });
            ImageView tv_room = findViewById(R.id.tv_room);
            if (UserUtil.getUserInfo() == null) {
                tv_room.setVisibility(GONE);
            }
            tv_room.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mControlWrapper.pause();

                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    Intent intent = new Intent(activity, ToogetherPlayActivity.class);
                    ImageEngine.getInstance().uploadTempM3u8(mUrl, "", new ImageEngine.Callbacks() {
                        @Override
                        public void onResult(String path) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    intent.putExtra("togetherurl", path);
                                    activity.startActivity(intent);
                                }
                            });
                        }
                    });
                }
            });
            mIv_more = findViewById(R.id.iv_more);
            mIv_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    if (activity != null) {
                        mCallback.onMoreView(true);
                    }
                }
            });
            //进入音乐模式
            ImageView mIv_music = findViewById(R.id.iv_music);
            mIv_music.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    UserPreference.save("goMusic", true);
                    if (activity != null && !mControlWrapper.isTinyScreen()) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mControlWrapper.stopFullScreen();
                        mControlWrapper.startTinyScreen();
                    } else {
                        mControlWrapper.startTinyScreen();
                    }
                    mControlWrapper.hide();
                }
            });
            mTitle = findViewById(R.id.tv_title);
            postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (mControlWrapper != null && mControlWrapper.isTinyScreen()) {
                            mIv_small.setVisibility(GONE);
                            mIv_more.setVisibility(GONE);
                        } else {
                            mIv_small.setVisibility(VISIBLE);
                            mIv_more.setVisibility(VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 300);
        } catch (Exception e) {
        }
    }

    /**
     * Inflates and wires the controls like the other constructors, then stores vcb. The assignment
     * sits after the try block, so it happens even when wiring failed part way.
     */
    public GeckoWebTitleView(@NonNull Context context, GeckoWebVodControlView.VideoCallBack vcb) {
        super(context);
        try {
            LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_title_gecko_view, this, true);
            mTitleContainer = findViewById(R.id.title_container);
            TextView tv_speed = findViewById(R.id.tv_speed);
            tv_speed.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FlexboxLayout fbl_speed = findViewById(R.id.fbl_speed);
                    showSpeedCtrol(fbl_speed.getVisibility() == View.GONE);
                }
            });
            mV_left_hide = findViewById(R.id.v_left_hide);
            mV_right_hide = findViewById(R.id.v_right_hide);
            mIv_small = findViewById(R.id.iv_small);
            mIv_small.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    if (activity != null && !mControlWrapper.isTinyScreen()) {
                        mIv_small.setVisibility(GONE);
                        mControlWrapper.stopFullScreen();
                        mControlWrapper.startTinyScreen();
                    } else if (mControlWrapper.isTinyScreen()) {
                        mControlWrapper.stopTinyScreen();
                    }
                }
            });

            ImageView iv_dlna = findViewById(R.id.iv_dlna);
            iv_dlna.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    if (activity == null)
                        return;
                    mControlWrapper.pause();
                    new DlnaViewUtil().show((AppCompatActivity) activity, mUrl, mTitle.getText().toString(), "");
                }
            });
            ImageView tv_room = findViewById(R.id.tv_room);
            if (UserUtil.getUserInfo() == null) {
                tv_room.setVisibility(GONE);
            }
            tv_room.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mControlWrapper.pause();

                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    Intent intent = new Intent(activity, ToogetherPlayActivity.class);
                    ImageEngine.getInstance().uploadTempM3u8(mUrl, "", new ImageEngine.Callbacks() {
                        @Override
                        public void onResult(String path) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    intent.putExtra("togetherurl", path);
                                    activity.startActivity(intent);
                                }
                            });
                        }
                    });
                }
            });
            mIv_more = findViewById(R.id.iv_more);
            mIv_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    if (activity != null) {
                        mCallback.onMoreView(true);
                    }
                }
            });
            //进入音乐模式
            ImageView mIv_music = findViewById(R.id.iv_music);
            mIv_music.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity = PlayerUtils.scanForActivity(getContext());
                    UserPreference.save("goMusic", true);
                    if (activity != null && !mControlWrapper.isTinyScreen()) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        mControlWrapper.stopFullScreen();
                        mControlWrapper.startTinyScreen();
                    } else {
                        mControlWrapper.startTinyScreen();
                    }
                    mControlWrapper.hide();
                }
            });
            mTitle = findViewById(R.id.tv_title);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mControlWrapper != null && mControlWrapper.isTinyScreen()) {
                            mIv_small.setVisibility(GONE);
                            mIv_more.setVisibility(GONE);
                        } else {
                            mIv_small.setVisibility(VISIBLE);
                            mIv_more.setVisibility(VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 300);
        } catch (Exception e) {
        }
        mVcb = vcb;
    }

    /**
     * Opens the speed panel when b is true, building its entries first through initPlayer, and
     * collapses it when b is false. Exceptions are swallowed, so a missing panel makes this do
     * nothing.
     */
    private void showSpeedCtrol(boolean b) {
        try {
            FlexboxLayout fbl_speed = findViewById(R.id.fbl_speed);
            if (b) {
                initPlayer();
                fbl_speed.setVisibility(View.VISIBLE);
            } else {
                fbl_speed.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills the speed panel only once. The child-count guard returns early on every later open, so
     * the 14 speed entries and the closing entry (15 children) are never added twice.
     */
    void initPlayer() {
        FlexboxLayout fbl_speed = findViewById(R.id.fbl_speed);
        if (fbl_speed.getChildCount() != 0) {
            return;
        }
        // Each label keeps its x prefix for display; the click handler strips the prefix to get
        // the number.
        String[] speed = new String[]{"x0.5", "x0.75", "x1.0", "x1.25", "x1.5", "x1.75", "x2.0", "x2.5", "x3", "x4", "x5", "x6", "x7", "x8"};
        for (String it : speed) {
            TextView textView = new TextView(getContext());
            textView.setText(it);
            textView.setGravity(Gravity.CENTER);
            // Padding and margins here are given in raw pixels, not density-independent units.
            textView.setPadding(30, 8, 30, 8);
            textView.setMaxEms(6);
            textView.setLines(1);
            FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 10, 10, 10);
            textView.setBackgroundResource(R.drawable.ignore_white_line);
            textView.setTextColor(getResources().getColor(R.color.white));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping x1.25 strips the x to get 1.25, sets the player to 1.25f,
                    // saves that as the default speed, closes the panel and shows 1.25 on the
                    // speed button without the x.
                    String speedText = it.replace("x", "");
                    float speedValue = Float.parseFloat(speedText);
                    mControlWrapper.setSpeed(speedValue);
                    AppAllUseUtil.getInstance().setDefaultSpeed(speedValue);
                    showSpeedCtrol(false);
                    TextView tv_speed = findViewById(R.id.tv_speed);
                    tv_speed.setText(speedText);
                }
            });

            fbl_speed.addView(textView, lp);
        }
        // The last entry only closes the panel and changes no speed; it uses a different text
        // color and no background.
        TextView textView = new TextView(getContext());
        textView.setText(R.string.shouqi);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(30, 8, 30, 8);
        textView.setMaxEms(6);
        textView.setLines(1);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 10, 10, 10);
        textView.setTextColor(getResources().getColor(R.color.dialogButtonIOSNormal));
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSpeedCtrol(false);
            }
        });

        fbl_speed.addView(textView, lp);
    }

    /**
     * The more-options handler calls this callback directly, so it has to be set before that icon
     * is tapped.
     */
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Passing false shows both edge views and passing true hides them; any exception, such as the
     * views never having been found, is printed and ignored.
     */
    public void hideLeftRightView(boolean b) {
        try {

            if (!b) {
                mV_left_hide.setVisibility(View.VISIBLE);
                mV_right_hide.setVisibility(View.VISIBLE);
            } else {
                mV_left_hide.setVisibility(View.GONE);
                mV_right_hide.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the text shown in the bar, which the DLNA handler later passes on as the title.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Only stores the address; the DLNA and room icons read it when tapped, so the last call
     * before a tap is the one used.
     */
    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * Clears the registration flag on detach; it is set again when the view is reattached to a
     * window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (mIsRegister) {
                mIsRegister = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the registration flag each time the view is attached to a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mIsRegister) {
            mIsRegister = true;
        }
    }

    /**
     * Stores the wrapper that every handler uses and shows a saved speed on the speed button when
     * it differs from 1. Example: a stored speed of 1.5 shows x1.5, while exactly 1.0 leaves the
     * layout's own text.
     */
    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
        if (controlWrapper != null) {
            try {
                TextView tv_speed = findViewById(R.id.tv_speed);
                float videoSpeed = AppAllUseUtil.getInstance().getVideoSpeed();
                if (videoSpeed != 1f) {
                    tv_speed.setText("x" + videoSpeed);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The bar itself is the view that the controller adds.
     */
    @NonNull
    @Override
    public View getView() {
        return this;
    }


    /**
     * Shows or hides the whole bar when the controller's visibility changes and ignores anim. When
     * a hidden bar is shown, tiny mode is checked again so that the small and more icons stay
     * hidden on the tiny screen; a call that matches the current visibility does nothing.
     */
    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        try {
            if (isVisible) {
                if (getVisibility() == GONE) {
                    // Goes through the overriding setVisibility, which also refreshes the speed
                    // label.
                    setVisibility(VISIBLE);
                    try {
                        if (mIv_small != null) {
                            if (mControlWrapper != null && mControlWrapper.isTinyScreen()) {
                                mIv_small.setVisibility(GONE);
                                mIv_more.setVisibility(GONE);
                            } else {
                                mIv_small.setVisibility(VISIBLE);
                                mIv_more.setVisibility(VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (getVisibility() == VISIBLE) {
                    setVisibility(GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Play-state changes do not affect the title bar.
     */
    @Override
    public void onPlayStateChanged(int playState) {

    }

    /**
     * Every visibility change, including those from the lock and controller callbacks, rewrites
     * the speed button from the player's current speed; for example, 2.0f shows x2.0. Before
     * attach, or when the speed view is absent, only the visibility changes.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        TextView tv_speed = findViewById(R.id.tv_speed);
        if (tv_speed == null || mControlWrapper == null)
            return;
        float speed = mControlWrapper.getSpeed();
        tv_speed.setText("x" + speed);
    }

    /**
     * Handles full screen and cutout layout. In full screen the bar is shown only when the
     * controller is showing and unlocked, and the title is marked as selected; in any other state
     * the selected flag is cleared.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {
        try {
            if (playerState == VideoView.PLAYER_FULL_SCREEN) {
                if (mControlWrapper.isShowing() && !mControlWrapper.isLocked()) {
                    this.setVisibility(VISIBLE);
                }
                // Selection is what lets a TextView with marquee ellipsizing scroll its text.
                mTitle.setSelected(true);
            } else {
                mTitle.setSelected(false);
            }
            Activity activity = PlayerUtils.scanForActivity(getContext());
            // On a device with a cutout, padding moves the row clear of it: portrait clears the
            // padding, landscape puts the cutout height on the left, and reverse landscape puts it
            // on the right. Example: a cutout height of 80 in landscape gives padding (80, 0, 0,
            // 0). Any other requested orientation leaves the padding unchanged.
            if (activity != null && mControlWrapper.hasCutout()) {
                int orientation = activity.getRequestedOrientation();
                int cutoutHeight = mControlWrapper.getCutoutHeight();
                if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    mTitleContainer.setPadding(0, 0, 0, 0);
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    mTitleContainer.setPadding(cutoutHeight, 0, 0, 0);
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    mTitleContainer.setPadding(0, 0, cutoutHeight, 0);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Playback progress is not shown in the title bar.
     */
    @Override
    public void setProgress(int duration, int position) {
    }

    /**
     * Locking hides the whole bar and unlocking shows it again, both through the overriding
     * setVisibility.
     */
    @Override
    public void onLockStateChanged(boolean isLocked) {
        if (isLocked) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * Lets the host react when the more-options icon is tapped.
     */
    public interface Callback {

        /**
         * Called with true each time the more-options icon is tapped while a hosting activity is
         * found.
         */
        void onMoreView(boolean isShown);

    }

}
