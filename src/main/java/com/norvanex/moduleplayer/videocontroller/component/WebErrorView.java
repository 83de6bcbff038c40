/*
 * Shows an error overlay over the video player after repeated playback failures and offers ways
 * out: replay, remove the player view (optionally with the block-list flag), pick another entry
 * from the host activity's video list, or act on the web page. The player calls attach, then
 * pushes states through onPlayStateChanged, which counts errors, silently retries the first one
 * and otherwise makes the view visible. Each switch to VISIBLE reloads the list on a background
 * pool thread, which copies the host activity's videos and installs the adapter on the UI thread.
 * setUrl feeds the web-page button and setPlayUrl feeds the adapter.
 */
package com.norvanex.moduleplayer.videocontroller.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.RemovePlayViewEvent;
import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.impls.HomeActivityImpl;
import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.adapter.VideoLeftdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 加载失败时的界面
 */
public class WebErrorView extends LinearLayout implements IControlComponent {


    /**
     * Set by attach; the delayed retry and the replay button both call it, so attach must run
     * before either can fire.
     */
    private ControlWrapper mControlWrapper;
    private float mDownY;
    /**
     * Value from setUrl; the web-page button does nothing while it is null or empty.
     */
    private String mFrompage;
    private float mDownX;
    /**
     * Errors seen since the last STATE_IDLE: at 0 the next error is retried silently, at 1 it also
     * posts PLAYERHEADER and shows the view, at 2 or more it only shows the view.
     */
    int errorcount;
    /**
     * Generation counter bumped on every STATE_IDLE; a delayed retry captures it and returns early
     * if it changed, so a retry scheduled for an old playback never replays a new one.
     */
    int errorGen;

    public WebErrorView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Handed to each new VideoLeftdapter on refresh, so a change takes effect only the next time
     * the view becomes visible.
     */
    String mPlayUrl;

    ListView lv_video;
    TextView tv_change;

    public WebErrorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Hiding before lv_video is assigned starts no refresh, because only VISIBLE triggers
        // freshPlayList.
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_web_error_view, this, true);
        lv_video = findViewById(R.id.lv_video);
        lv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Plays the tapped entry's URL through the host activity, passing 0 as the second
                // argument.
                VideoLeftdapter videoLeftdapter = (VideoLeftdapter) lv_video.getAdapter();
                UpdateInputEvent updateInputEvent = videoLeftdapter.getItem(position);
                ((HomeActivityImpl) getContext()).goPlayer(updateInputEvent.getUrl(), 0);
            }
        });
        tv_change = findViewById(R.id.tv_change);

        // Removes the player view and sets the block-list flag on the event.
        findViewById(R.id.status_nothis).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RemovePlayViewEvent removePlayViewEvent = new RemovePlayViewEvent(true);
                removePlayViewEvent.setInblockList(true);
                EventBus.getDefault().post(removePlayViewEvent);
            }
        });

        // The overlay is hidden first so it does not cover the player while the replay starts.
        findViewById(R.id.status_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                mControlWrapper.replay(false);
            }
        });
        findViewById(R.id.status_goweb).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when a page value was set: with isUcCore it posts a sticky CHANGECORE
                // event, otherwise it removes the player view without the block-list flag.
                if (!TextUtils.isEmpty(mFrompage)) {
                    if (BaseApplication.getAppContext().isUcCore()) {
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGECORE, ""));
                    } else {
                        RemovePlayViewEvent removePlayViewEvent = new RemovePlayViewEvent(true);
                        EventBus.getDefault().post(removePlayViewEvent);
                    }
                }
            }
        });
        setClickable(true);
        errorcount = 0;
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every call with VISIBLE, even when already visible, reloads the list off the UI thread.
        if (visibility == VISIBLE) {
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    freshPlayList();
                }
            });
        }
    }

    private void freshPlayList() {
        Context context = getContext();
        if (context instanceof HomeActivityImpl) {
            HomeActivityImpl homeActivity = (HomeActivityImpl) context;
            // A null list means no refresh; the previous adapter stays in place.
            ArrayList<UpdateInputEvent> mNotifyHasVideos = homeActivity.getMNotifyHasVideos();
            if (mNotifyHasVideos == null)
                return;
            // Works on a copy so later changes to the activity's list do not alter the data
            // already handed to the adapter.
            ArrayList<UpdateInputEvent> updateInputEvents = new ArrayList<>(mNotifyHasVideos);
            homeActivity.runOnUiThread(() -> {
                lv_video.setAdapter(new VideoLeftdapter(context, updateInputEvents, mPlayUrl));
                // The change hint appears only with two or more videos to choose from; with 0 or 1
                // it is hidden.
                if (updateInputEvents.size() > 1) {
                    tv_change.setVisibility(VISIBLE);
                } else {
                    tv_change.setVisibility(GONE);
                }
            });

        }
    }

    /**
     * Repeats the two-argument constructor's setup; defStyleAttr only goes to the superclass.
     */
    public WebErrorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.dkplayer_layout_web_error_view, this, true);
        lv_video = findViewById(R.id.lv_video);
        lv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                VideoLeftdapter videoLeftdapter = (VideoLeftdapter) lv_video.getAdapter();
                UpdateInputEvent updateInputEvent = videoLeftdapter.getItem(pos);
                ((HomeActivityImpl) getContext()).goPlayer(updateInputEvent.getUrl(), 0);
            }
        });
        tv_change = findViewById(R.id.tv_change);

        findViewById(R.id.status_nothis).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RemovePlayViewEvent removePlayViewEvent = new RemovePlayViewEvent(true);
                removePlayViewEvent.setInblockList(true);
                EventBus.getDefault().post(removePlayViewEvent);
            }
        });

        findViewById(R.id.status_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                mControlWrapper.replay(false);
            }
        });
        findViewById(R.id.status_goweb).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mFrompage)) {
                    if (BaseApplication.getAppContext().isUcCore()) {
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGECORE, ""));
                    } else {
                        RemovePlayViewEvent removePlayViewEvent = new RemovePlayViewEvent(true);
                        EventBus.getDefault().post(removePlayViewEvent);
                    }
                }
            }
        });
        setClickable(true);
        errorcount = 0;
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    @Override
    public void onPlayStateChanged(int playState) {
        Log.e("onPlayStateChanged", playState + "::" + errorcount);
        // Trace from idle: the first error schedules a silent replay 600 ms later and returns with
        // the view still hidden; once that replay runs errorcount is 1, so a second error posts
        // PLAYERHEADER after 600 ms, sets errorcount to 2 and shows the view; a third error only
        // shows it.
        if (playState == VideoView.STATE_ERROR) {
            // 第一次出错先静默重试，不显示错误界面
            if (errorcount < 1) {
                final int gen = errorGen;
                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (gen != errorGen) return;
                        mControlWrapper.replay(false);
                        // errorcount rises only when the retry actually runs, so another error
                        // during the 600 ms wait schedules one more silent retry instead of
                        // showing the view.
                        errorcount++;
                    }
                }, 600);
                return;
            } else if (errorcount < 2) {
                com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.PLAYERHEADER));
                    }
                }, 600);
                // Incremented at once, unlike the retry branch, so every later error goes straight
                // to showing the view.
                errorcount++;
            }
            // Raised above sibling views so the overlay draws on top of the other player
            // components.
            bringToFront();
            setVisibility(VISIBLE);

        } else if (playState == VideoView.STATE_IDLE) {
            // Idle resets the counter and, through errorGen, cancels the effect of any pending
            // retry.
            setVisibility(GONE);
            errorcount = 0;
            errorGen++;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                //让父View不要拦截事件，从而产生滑动返回效果
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                // 滑动距离超过阈值后交还给父View处理
                if (Math.abs(moveX - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop() ||
                        Math.abs(moveY - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {

                    // Example: with a touch slop of 8 px, a 10 px drag on either axis lets the
                    // parent take the gesture, while taps and smaller jitters stay with this view.
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

        }
        // Always falls through to the default dispatch, so buttons and the list still get every
        // event; only the parent's interception changes.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only its emptiness is ever read, by the web-page button.
     */
    public void setUrl(String frompage) {
        mFrompage = frompage;
    }

    public void setPlayUrl(String url) {
        mPlayUrl = url;
    }
}
