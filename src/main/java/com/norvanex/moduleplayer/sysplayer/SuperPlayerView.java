/*
 * Extends the doikki VideoView with ExoPlayer buffer settings, a floating tiny-screen window,
 * full-screen handling and saved playback history. Tiny mode takes mPlayerContainer out of this
 * view and puts it inside a TCControllerFloat, which is added to the WindowManager with a size and
 * position read from UserPreference. stopTinyScreenReal undoes that and brings the host activity's
 * task back to the front. startFullScreen records whether a tiny window was open, closes it, and
 * stopFullScreen reopens it a second later, so the two calls must come as a pair. pause and
 * release write the URL, duration and position to the history provider on a worker thread.
 */
package com.norvanex.moduleplayer.sysplayer;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.PlayerHistoryProviderWrapper;
import com.geek.thread.GeekThreadPools;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.RemovePlayViewEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulefunc.impls.HomeActivityImpl;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.utils.PlayerUtils;
import com.norvanex.moduleplayer.videocontroller.GeckoWebVideoController;
import com.norvanex.moduleplayer.videocontroller.component.GeckoWebTitleView;
import com.norvanex.moduleplayer.videocontroller.component.GeckoWebVodControlView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.exo.ExoMediaPlayer;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Tiny-screen state is spread over mIsTinyScreen from the base class, tinyInScreen,
 * mControllerFloat, mWindowManager and mWindowParams, and each enter or exit path sets them
 * together.
 */
public class SuperPlayerView extends VideoView {
    /**
     * Assigned after the super constructor runs. The brightness, orientation and size code casts
     * it to Activity, so those paths expect an Activity context; most of the casts sit inside try
     * blocks.
     */
    private Context mContext;
    //小窗口布局参数
    private WindowManager.LayoutParams mWindowParams;
    //悬浮窗控制器
    private TCControllerFloat mControllerFloat;
    //窗口管理器，悬浮窗需要此管理器才能够在屏幕上跳窗口
    private WindowManager mWindowManager;

    /**
     * Below API 23 this op code is passed to checkOp to decide whether the overlay window may be
     * shown.
     */
    private final int OP_SYSTEM_ALERT_WINDOW = 24;
    /**
     * -1 means no brightness has been captured yet. startFullScreen and the tiny-screen entry
     * points overwrite it with the system setting, and the exit paths use it only to decide
     * whether to reset the window brightness.
     */
    private  float mBrightness = -1;

    public BaseVideoController getMediaController() {
        return mediaController;
    }

    /**
     * A local copy of the controller made by setVideoController; release and the full-screen code
     * cast it to GeckoWebVideoController to reach that class's components.
     */
    BaseVideoController mediaController;

    @Override
    public void setUrl(String url) {
        // Passing null headers means getHeaders returns null after a plain setUrl call.
        setUrlWith(url, null);
    }

    public void setUrlWith(String url, Map<String, String> headers) {
        // A view hidden with GONE is made visible again so that a new source is shown.
        if (getVisibility()==View.GONE){
            setVisibility(View.VISIBLE);
        }
        // Stored before calling the base class, so getHeaders always reflects the latest call of
        // setUrlWith.
        this.urlHeaders=headers;
        super.setUrl(url, headers);
    }

    public String getUrl() {
        return mUrl;
    }



    public Map<String, String> getHeaders() {
        return urlHeaders;
    }

    Map<String, String> urlHeaders;

    public SuperPlayerView(Context context) {
        super(context);
        initConfig();
        this.mContext = context;
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        // The three-argument constructor already runs initConfig and assigns mContext, so the two
        // lines after this call repeat that work.
        this(context, attrs, 0);
        initConfig();
        this.mContext = context;
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig();
        this.mContext = context;
    }

    @Override
    protected boolean startPlay() {
        return super.startPlay();

    }


    /**
     * Asks ActivityManager for just the most recent task, then tests whether its top activity's
     * class name contains the simple class name of mct. An empty task list throws at get(0); in
     * stopTinyScreenReal that exception reaches the outer catch.
     */
    private boolean isTopActivity(Context mct) {
        boolean isTopActivity = false;
        ActivityManager am = (ActivityManager) mct.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        ComponentName topActivity = taskInfos.get(0).topActivity;
        if (topActivity.getClassName().contains(mct.getClass().getSimpleName())) {
            isTopActivity = true;
        }
        return isTopActivity;

    }

    /**
     * Returns false while no player exists, for example before initPlayer or after release.
     */
    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    //获取播放实时位置
    public long getpos() {
        // Reads the position field cached by the base class instead of querying the player, so the
        // value is whatever the base class last recorded.
        return mCurrentPosition;
    }

    @Override
    public void replay(boolean resetPosition) {
        try {

            // true restarts from 0; false moves the stored position forward by a fixed 4653 before
            // preparing again.
            if (resetPosition) {
                mCurrentPosition = 0;
            } else {
                mCurrentPosition += 4653;
            }
            // Re-attaches the render view and prepares again with the stored position, keeping the
            // screen on while it plays.
            addDisplay();
            startPrepare(true);
            mPlayerContainer.setKeepScreenOn(true);
            // Any positive value stored in UserPreference under the URL key is reset to 0; a zero
            // or negative value is left as it is.
            long read = UserPreference.read(getUrl(), (long) 0);
            if (read > (long) 0) {
                UserPreference.save(getUrl(), (long) 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends video output straight to the given Surface. mMediaPlayer is used without a null check,
     * so initPlayer must have run first.
     */
    public void addTextureView(Surface surfaceTexture) {
        mMediaPlayer.setSurface(surfaceTexture);
    }

    /**
     * 初始化配置
     */
    private void initConfig() {

    }

    FullCallBack mFullCallBack;

    /**
     * Overrides the base class so that the Exo load control and renderers factory are set after
     * setInitOptions and before mMediaPlayer.initPlayer(), which builds the Exo player from them.
     */
    @Override
    protected void initPlayer() {
        mMediaPlayer = mPlayerFactory.createPlayer(getContext());
        mMediaPlayer.setPlayerEventListener(this);
        setInitOptions();
        try {
            // ExoPlayer buffer limits in milliseconds: at least 200 s buffered, at most 450 s, 1.5
            // s needed to start playback and 2 s to resume after a rebuffer.
            DefaultLoadControl lc = new DefaultLoadControl.Builder()
                    .setBufferDurationsMs(200000,450000,1500,2000)
                    .build();
            // EXTENSION_RENDERER_MODE_PREFER puts extension decoders ahead of the platform
            // decoders when the extensions are available.
            DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(getContext())
                    .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
            ((ExoMediaPlayer) mMediaPlayer).setRenderersFactory(defaultRenderersFactory);
            ((ExoMediaPlayer) mMediaPlayer).setLoadControl(lc);

        } catch (Exception e) {
            // If the factory produced a player that is not an ExoMediaPlayer, the casts throw, and
            // the player is then initialised with the library defaults.
            e.printStackTrace();
        }
        mMediaPlayer.initPlayer();
        setOptions();
    }

    /**
     * 是否是有选从打开的页面
     */
    boolean fromYouXuanClose = false;

    /**
     * When the flag is true, stopTinyScreen(boolean) posts RemovePlayViewEvent(true) on the
     * default EventBus before closing the window.
     */
    public boolean isFromYouXuanClose() {
        return fromYouXuanClose;
    }

    public void setFromYouXuanClose(boolean fromYouXuanClose) {
        this.fromYouXuanClose = fromYouXuanClose;
    }

    /**
     * 退出小窗口播放
     */
    public void stopTinyScreen(boolean hand) {
        //退出小屏
        if (isFromYouXuanClose()) {
            // Order matters: the event is posted first, then pause runs when hand is true (pause
            // also writes history), and last the tiny window closes through the overload that
            // notifies mFullCallBack.
            RemovePlayViewEvent removePlayViewEvent = new RemovePlayViewEvent(true);
            EventBus.getDefault().post(removePlayViewEvent);
        }
        if (hand) {
            pause();
        }
        stopTinyScreen();
    }

    /**
     * 退出小窗口播放
     */
    @Override
    public void stopTinyScreen() {
        // Tells mFullCallBack show(false) even when tiny mode is not active. A failure inside the
        // callback is caught, so the window still closes.
        try {
            if (mFullCallBack!=null)
                mFullCallBack.show(false);
        }catch (Exception e){
            e.printStackTrace();
        }
        stopTinyScreenReal();
    }

    /**
     * The close path without the callback, used by release, startFullScreen and the float's
     * onClose. It does nothing unless tiny mode is active, so callers can run it at any time, and
     * it swallows every failure.
     */
    private void stopTinyScreenReal() {
        try {
            if (!mIsTinyScreen) {
                return;
            }

            // mBrightness is only a flag here. Any value other than -1 resets the window to
            // BRIGHTNESS_OVERRIDE_NONE, which means follow the system brightness.
            try {
                //恢复屏幕亮度
                if (mBrightness != -1) {
                    Window window = ((Activity) mContext).getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                    window.setAttributes(lp);
                }
            } catch (Exception ignored) {
            }


            // A null content view returns early, leaving mIsTinyScreen set and the float still
            // attached.
            ViewGroup contentView = getContentView();
            if (contentView == null) {
                return;
            }
            // In music mode the float stays on screen and tiny state is kept, so this close
            // request has no effect.
            if (mControllerFloat.isMusic()) {
                return;
            }
            //移除悬浮窗
            mWindowManager.removeView(mControllerFloat);
            //从悬浮窗中取下播放器
            ViewGroup rl_movie = mControllerFloat.findViewById(R.id.rl_movie);
            // The container is detached from rl_movie before addView. Android refuses to add a
            // view that still has a parent.
            rl_movie.removeView(mPlayerContainer);
            //重新将播放器添加至原容器，并恢复至列表模式
            LayoutParams params =
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mPlayerContainer, params);
            // Both tiny flags are cleared before setPlayerState, so listeners reacting to
            // PLAYER_NORMAL see consistent state.
            mIsTinyScreen = false;
            tinyInScreen = false;
            setPlayerState(VideoView.PLAYER_NORMAL);
            //打开被固定的Activity
            Context viewContext = getContext();
            // For the main activity, the activity is relaunched by class only when it is not
            // already on top. A context that is not an Activity shows a failure toast instead.
            if (MyUtils.isMainAcitivity(mContext)) {

                if (!isTopActivity(viewContext)) {
                    if (viewContext instanceof Activity) {
                        Intent intent = new Intent(BaseApplication.getAppContext(), viewContext.getClass());
                        getContext().startActivity(intent);
                    } else {
                        Toast.makeText(viewContext, "悬浮播放失败4", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Otherwise every live activity of the view's class has its task moved to the
                // front after a delay. The delay is 5000 minus the time since the last resume.
                // Resumed 1200 ms ago gives 3800 ms; 5000 ms or more ago gives 80 ms.
                List<WeakReference<Activity>> task = BaseApplication.getAppContext().getActivities();
                for (int i = 0; i < task.size(); i++) {
                    // A cleared weak reference yields null here. The resulting exception lands in
                    // the outer catch and ends the scan.
                    Activity activity = task.get(i).get();
                    if (activity.getClass() == viewContext.getClass()) {
                        long lastResumeTime = AppAllUseUtil.getInstance().getLastResumeTime();

                        long delayMillis = 5000 - (System.currentTimeMillis() - lastResumeTime);
                        if (delayMillis <= 0) {
                            delayMillis = 80;
                        }
                        // new Handler() binds to the current thread's looper, so this path must
                        // run on a looper thread such as the main thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                                    // Failures from moveTaskToFront, such as a missing reorder
                                    // permission, are only printed.
                                    am.moveTaskToFront(activity.getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, delayMillis);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void pause() {
        // Duration is captured on the calling thread. getpos is read inside the runnable on the
        // worker thread, so it records the position at the moment the runnable runs.
        super.pause();
        long duration = getDuration();
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                PlayerHistoryProviderWrapper.update(mUrl, duration, getpos());
            }
        });
        AppAllUseUtil.setFull(getActivity());

    }

    @Override
    public void release() {
        // Tiny mode is left first, so the container is back in this view before the base class
        // tears it down.
        stopTinyScreenReal();
        // Duration and position are read before super.release, which resets the base class's
        // playback state. A negative duration is stored as 0.
        long duration = getDuration();
        long position = getpos();
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                PlayerHistoryProviderWrapper.update(mUrl, duration > 0 ? duration : 0, position);
            }
        });
        try {
            // A GeckoWebVideoController gets its own destory call first; then every controller has
            // its components removed.
            if (mediaController != null) {
                if (mediaController instanceof GeckoWebVideoController) {
                    ((GeckoWebVideoController) mediaController).destory();
                }
                mediaController.removeAllControlComponent();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.release();
        // setFull runs 800 ms after release on the application handler, not at once.
        com.norvanex.modulefunc.activitys.BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppAllUseUtil.setFull(getActivity());
            }
        }, 800);
    }

    //获取亮度
    public int getBrightness(Context context) {
        // Returns the raw system SCREEN_BRIGHTNESS setting, or 0 when the setting is missing.
        // Because 0 is not -1, a missing setting still makes the exit paths reset the window
        // brightness.
        int nowBrightnessValue = 0;
        ContentResolver resolver = context.getContentResolver();
        try {
            nowBrightnessValue = android.provider.Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    //通知记录是不是小窗口在全屏前
    int lasttiny = -1;
    /**
     * lasttiny is -1 when no tiny window was open before full screen, 0 for the in-app window
     * (startTinyScreenInwindow) and 1 for the overlay (startTinyScreen). The orientation value 999
     * means startFullScreen has not recorded an orientation, and stopFullScreen then leaves the
     * orientation alone.
     */
    int lastrequestedOrientation = 999;

    /**
     * 开启全屏
     */
    @Override
    public void startFullScreen() {
        // The requested orientation is read outside a try block, so a context that is not an
        // Activity throws here before any other state changes.
        if (mFullCallBack!=null)
            mFullCallBack.show(true);
        lastrequestedOrientation = ((Activity) getContext()).getRequestedOrientation();
        try {
            mBrightness = getBrightness(mContext);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Records which kind of tiny window was open, then closes it without the callback, so
            // the show(true) sent above still stands.
            if (isTinyScreen()) {
                if (tinyInScreen) {
                    lasttiny = 0;
                } else {
                    lasttiny = 1;
                }
                //退出小屏
                stopTinyScreenReal();
            } else {
                lasttiny = -1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Only a wider-than-tall video, such as 1920 by 1080, shows the left and right views
            // in the Gecko controls. An equal size, such as 0 by 0 before the size is known,
            // changes nothing.
            int[] size = getVideoSize();
            int width = size[0];
            int height = size[1];
            if (width > height) {
                BaseVideoController mediaController = getMediaController();
                if (mediaController instanceof GeckoWebVideoController) {
                    LinkedHashMap<IControlComponent, Boolean> mControlComponents = ((GeckoWebVideoController) mediaController)
                            .getmControlComponents();
                    Iterator<Map.Entry<IControlComponent, Boolean>> iterator = mControlComponents.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<IControlComponent, Boolean> next = iterator.next();
                        IControlComponent key = next.getKey();
                        if (key instanceof GeckoWebVodControlView) {
                            ((GeckoWebVodControlView) key).hideLeftRightView(false);
                        } else if (key instanceof GeckoWebTitleView) {
                            ((GeckoWebTitleView) key).hideLeftRightView(false);
                        }
                    }
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        // Runs last, so the base class moves the container into full screen only after the tiny
        // window has been taken down.
        super.startFullScreen();


    }

    /**
     * Undoes startFullScreen in order: brightness, orientation, tiny-window restore, event,
     * control views, and finally the base class.
     */
    @Override
    public void stopFullScreen() {
        try {
            //恢复屏幕亮度
            if (mBrightness != -1) {
                Window window = ((Activity) mContext).getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
                window.setAttributes(lp);
            }
        } catch (Exception ignored) {
        }
        try {
            // Only when ensureDirect returns false and startFullScreen recorded an orientation is
            // the activity set to SCREEN_ORIENTATION_UNSPECIFIED.
            if (!PlayerUtils.ensureDirect((Activity) mContext)) {
                //恢复为未指定方向
                if (lastrequestedOrientation != 999) {
                    ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The tiny window is reopened 1000 ms later, after the base class has left full
            // screen: lasttiny 0 reopens the in-app window and 1 reopens the overlay.
            // startFullScreen sets lasttiny again on every call.
            if (lasttiny != -1) {
                //延迟恢复全屏前的小窗口
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (SuperPlayerView.this != null) {
                            if (lasttiny == 0) {
                                startTinyScreenInwindow();
                            } else {
                                startTinyScreen();
                            }
                        }
                    }
                }, 1000);

            }else {
                // show(false) is sent only when no tiny window will be restored. Restoring through
                // startTinyScreen sends show(true) on its own.
                if (mFullCallBack!=null)
                    mFullCallBack.show(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted as a sticky event on every exit, so a subscriber that registers later still
        // receives the latest one.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.WEBVIEW, "resume"));
        try {
            BaseVideoController mediaController = getMediaController();
            if (mediaController instanceof GeckoWebVideoController) {
                LinkedHashMap<IControlComponent, Boolean> mControlComponents = ((GeckoWebVideoController) mediaController)
                        .getmControlComponents();
                Iterator<Map.Entry<IControlComponent, Boolean>> iterator = mControlComponents.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<IControlComponent, Boolean> next = iterator.next();
                    IControlComponent key = next.getKey();
                    // The mirror of startFullScreen: on exit the left and right views are hidden
                    // again whatever the video's shape.
                    if (key instanceof GeckoWebVodControlView) {
                        ((GeckoWebVodControlView) key).hideLeftRightView(true);
                    } else if (key instanceof GeckoWebTitleView) {
                        ((GeckoWebTitleView) key).hideLeftRightView(true);
                    }
                }
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
        super.stopFullScreen();
    }

    //小窗口是否显示在应用内
    boolean tinyInScreen = false;

    /**
     * 开启小窗口播放
     */
    @Override
    public void startTinyScreen() {
        // Opens the floating overlay that needs draw-over permission. The goMusic preference is a
        // one-shot flag, read and then cleared at once. If tiny mode is already on, the only work
        // left is switching to music mode and starting playback.
        tinyInScreen = false;

        boolean goMusic = UserPreference.read("goMusic", false);

        UserPreference.save("goMusic", false);

        try {
            mBrightness = getBrightness(mContext);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (mIsTinyScreen) {

            if (goMusic) {
                if (mControllerFloat != null) {
                    mControllerFloat.goMusic();
                    if (!isPlaying()) {
                        startPlay();
                    }
                }
            }
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 a missing overlay permission opens the settings screen; below that
                // checkOp decides and shows a toast. Both branches return before any state
                // changes.
                if (!Settings.canDrawOverlays(getContext())) {
                    IntentUtil.goFloatSettle(mContext);
                    return;
                }
            } else {
                //6.0以下通过AppOps检查悬浮窗权限
                if (!checkOp(getContext(), OP_SYSTEM_ALERT_WINDOW)) {
                    Toast.makeText(getContext(), "进入设置页面失败,请手动开启悬浮窗权限", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // mIsTinyScreen is set before the content-view check, so a null content view leaves
            // the flag true with nothing shown.
            mIsTinyScreen = true;
            //创建悬浮窗控制器
            mControllerFloat = new TCControllerFloat(getContext(), this);
            // The same callback object goes to the float and, when the controller is a
            // GeckoWebVideoController, to that controller too.
            TCControllerFloat.Callback floatCallBack = getFloatCallBack();

            mControllerFloat.setCallback(floatCallBack);
            if (mediaController instanceof GeckoWebVideoController) {
                ((GeckoWebVideoController) mediaController).setFloatCallBack(floatCallBack);
            }

            //获取当前Window内的视图
            ViewGroup contentView = getContentView();
            if (contentView == null) {
                return;
            }
            //移除原有的视图容器
            removeView(mPlayerContainer);

            // getWindowManager below rebuilds mWindowParams from the saved size and position each
            // time tiny mode opens.
            setPlayerState(VideoView.PLAYER_TINY_SCREEN);

            //获取WindowManager
            mWindowManager = getWindowManager();
            try {
                //将视图容器加到窗口中
                ViewGroup rl_movie = mControllerFloat.findViewById(R.id.rl_movie);
                // Index 0 places the player beneath the float's own child views.
                rl_movie.addView(mPlayerContainer, 0);
                mWindowManager.addView(mControllerFloat, mWindowParams);
                if (goMusic) {
                    if (mControllerFloat != null) {
                        mControllerFloat.goMusic();
                        if (!isPlaying()) {
                            startPlay();
                        }
                    }
                }

                if (mFullCallBack!=null)
                    mFullCallBack.show(true);

            } catch (Exception e) {
                // On failure the toast shows and resume is skipped. mIsTinyScreen and the
                // PLAYER_TINY_SCREEN state remain as already set.
                Toast.makeText(getContext(), "悬浮失败", Toast.LENGTH_SHORT).show();
                return;
            }
            // Playback resumes once the player sits in the overlay.
            resume();
        } catch (Exception e) {
            Toast.makeText(getContext(), "悬浮失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the array {height, width, screenHeight, screenWidth} and saves the chosen width and
     * height back to preferences. Example: with nothing saved, a 1080-wide portrait phone gets
     * width 1030 and height 1030*11/16 = 708; a 2340-wide landscape screen gets 780 and 536.
     */
    private int[] getPlayerHeightWidth() {
        int[] height_width_sch_scw = new int[]{0, 0, 0, 0};
        int screenWidth = xyz.doikki.videoplayer.util.PlayerUtils.getScreenWidth(getContext(), false);//屏幕宽度
        int screenHeight = xyz.doikki.videoplayer.util.PlayerUtils.getScreenHeight(getContext(), false);//屏幕高度

        int width_local = UserPreference.read("wmparams_widthv3v", -1);
        int height_local = UserPreference.read("wmparams_heightv3v", -1);

        int width;
        int height = 200;//临时数据
        int ori = getResources().getConfiguration().orientation; //获取屏幕方向
        if (width_local != -1) {
            width = width_local;
        } else {
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                width = screenWidth / 3;
            } else {
                if (MyUtils.isTablet(mContext)) {
                    width = screenWidth / 2;
                } else {
                    width = screenWidth - 50;
                }
            }

            height = width * 11 / 16;

        }

        // If a width is saved but no height, the height stays at the placeholder 200, which passes
        // the height check below.
        if (height_local != -1) {
            height = height_local;
        }

        // A width of 200 or less, or wider than the screen, becomes a third of the screen width in
        // landscape or two thirds in portrait.
        if (width <= 200 || width > screenWidth) {
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                width = screenWidth / 3;
            } else {
                width = (screenWidth * 2) / 3;
            }
        }

        // A height of 100 or less, or taller than the screen height minus 200, is recomputed as a
        // 16:9 height from the width.
        if (height <= 100 || height > screenHeight - 200) {
            height = width * 9 / 16;
        }

        UserPreference.save("wmparams_widthv3v", width);
        UserPreference.save("wmparams_heightv3v", height);


        height_width_sch_scw[0] = height;
        height_width_sch_scw[1] = width;
        height_width_sch_scw[2] = screenHeight;
        height_width_sch_scw[3] = screenWidth;
        return height_width_sch_scw;

    }


    /**
     * While in full screen, the activity's orientation follows the video's shape: 1920 by 1080
     * requests landscape. The orientation is set only when it differs from the current request.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        if (isFullScreen()) {
            int requestedOrientation = getActivity().getRequestedOrientation();
            // A square video is treated as portrait.
            int aim = width > height ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (requestedOrientation != aim) {
                getActivity().setRequestedOrientation(aim);
            }
        }

    }

    @Override
    public void setVideoController(BaseVideoController mediaController) {
        // A copy is kept here because this class casts the controller later; the base class still
        // receives it.
        this.mediaController = mediaController;
        super.setVideoController(mediaController);
    }

    /**
     * tinyInScreen is true when the tiny window came from startTinyScreenInwindow; startFullScreen
     * reads it to choose lasttiny.
     */
    public boolean isTinyInScreen() {
        return tinyInScreen;
    }

    public void setTinyInScreen(boolean tinyInScreen) {
        this.tinyInScreen = tinyInScreen;
    }

    /**
     * Each call builds a new callback. It reads mWindowParams, mWindowManager and mControllerFloat
     * when an event fires, so it acts on whatever window is current.
     */
    public TCControllerFloat.Callback getFloatCallBack() {

        return new TCControllerFloat.Callback() {
            @Override
            public void onFloatPositionChange(int x, int y) {
                //保存悬浮窗当前的位置
                mWindowParams.x = x;
                // The position is applied at once and saved; getWindowManager reads it back and
                // clamps it the next time a window opens.
                mWindowParams.y = y;
                UserPreference.save("wmparams_x", x);
                UserPreference.save("wmparams_y", y);
                mWindowManager.updateViewLayout(mControllerFloat, mWindowParams);
            }

            @Override
            public void onClose() {
                // When the host is a HomeActivityImpl, playback pauses and the window closes
                // without mFullCallBack before the host is told. Any other host goes through
                // stopTinyScreen(true).
                if (mContext instanceof HomeActivityImpl) {
                    pause();
                    stopTinyScreenReal();
                    ((HomeActivityImpl) mContext).SniffVideoView(false, false);
                    ((HomeActivityImpl) mContext).setInWaitting();
                } else {
                    stopTinyScreen(true);
                }
            }

            @Override
            public void updateViewSizw(int w, int h, boolean full) {
                // Forwards the resize; whether the size is saved depends on the full flag.
                updateViewSizwScreen(w, h, full);
            }

            @Override
            public void startFull() {
                try {
                    // Full screen is started by simulating a tap on the float's fullscreen view,
                    // so it runs through that view's click handler.
                    View fullscreen = mControllerFloat.findViewById(R.id.fullscreen);
                    fullscreen.performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                // mControllerFloat can be null before a tiny window has been created.
                if (mControllerFloat != null) {
                    mControllerFloat.onVisibilityChanged(visible);
                }
            }
        };
    }

    /**
     * Opens the same float as startTinyScreen but does not demand overlay permission: without it
     * the window type drops to TYPE_APPLICATION. Unlike startTinyScreen, it does not start
     * playback in music mode, does not notify mFullCallBack, and captures brightness only after
     * the already-tiny check.
     */
    public void startTinyScreenInwindow() {
        tinyInScreen = true;
        boolean goMusic = UserPreference.read("goMusic", false);
        UserPreference.save("goMusic", false);
        if (mIsTinyScreen) {
            if (goMusic) {
                if (mControllerFloat != null) {
                    mControllerFloat.goMusic();
                }
            }
            return;
        }

        try {
            mBrightness = getBrightness(mContext);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        mIsTinyScreen = true;
        //创建悬浮窗控制器
        mControllerFloat = new TCControllerFloat(getContext(), this);
        TCControllerFloat.Callback floatCallBack = getFloatCallBack();

        mControllerFloat.setCallback(floatCallBack);
        if (mediaController instanceof GeckoWebVideoController) {
            ((GeckoWebVideoController) mediaController).setFloatCallBack(floatCallBack);
        }

        //获取当前Window内的视图
        ViewGroup contentView = getContentView();
        if (contentView == null) {
            return;
        }
        //移除原有的视图容器
        removeView(mPlayerContainer);
        setPlayerState(VideoView.PLAYER_TINY_SCREEN);

        //获取WindowManager
        mWindowManager = getWindowManager();
        // The window type is set again after getWindowManager, then lowered to TYPE_APPLICATION
        // when overlay permission is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            }
        } else {
            //6.0以下通过AppOps检查悬浮窗权限
            if (!checkOp(getContext(), OP_SYSTEM_ALERT_WINDOW)) {
                mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            }
        }

        try {
            //将视图容器加到窗口中
            ViewGroup rl_movie = mControllerFloat.findViewById(R.id.rl_movie);
            rl_movie.addView(mPlayerContainer, 0);
            mWindowManager.addView(mControllerFloat, mWindowParams);
            if (goMusic) {
                if (mControllerFloat != null) {
                    mControllerFloat.goMusic();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure mIsTinyScreen and the tiny player state remain set.
            Toast.makeText(getContext(), "悬浮播放失败2", Toast.LENGTH_SHORT).show();
            return;
        }
        resume();
    }

    /**
     * Width is clamped to the range 200 to the screen width. A height below 200 becomes 200, and a
     * height above the screen height becomes the screen height minus 100: 2500 on a 2340 screen
     * gives 2240. The size is saved only when full is true.
     */
    private void updateViewSizwScreen(int width, int height, boolean full) {
        try {
            int screenWidth = ViewUtil.getScreenWidth((Activity) mContext);
            int sceenHeight = ViewUtil.getSceenHeight((Activity) mContext);
            if (width < 200) {
                width = 200;
            } else if (width > screenWidth) {
                width = screenWidth;
            }
            mWindowParams.width = width;
            if (height < 200) {
                height = 200;
            } else if (height > sceenHeight) {
                height = sceenHeight - 100;
            }
            mWindowParams.height = height;
            if (full) {
                UserPreference.save("wmparams_widthv3v", width);
                UserPreference.save("wmparams_heightv3v", mWindowParams.height);
            }

            mWindowManager.updateViewLayout(mControllerFloat, mWindowParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 获取WindowManager
     */
    private WindowManager getWindowManager() {
        //设置LayoutParam
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Builds fresh layout params on every call. NOT_TOUCH_MODAL with NOT_FOCUSABLE lets
        // touches outside the float reach the windows behind it and keeps key focus away from it.
        // LEFT|TOP gravity makes x and y offsets from the top-left corner.
        mWindowParams = new WindowManager.LayoutParams();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mWindowParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;

        int[] height_width_sch_scw = getPlayerHeightWidth();


        int read_x = UserPreference.read("wmparams_x", 0);
        int read_y = UserPreference.read("wmparams_y", 0);
        // A saved x outside the range 0 to screen width minus window width resets to 0. On a 1080
        // screen with a 1030 window, x 100 exceeds 50 and becomes 0. y is checked the same way
        // against the heights.
        if (read_x < 0 || read_x > (height_width_sch_scw[3] - height_width_sch_scw[1])) {
            read_x = 0;
        }

        if (read_y < 0 || read_y > (height_width_sch_scw[2] - height_width_sch_scw[0])) {
            read_y = 0;
        }
        //窗口的位置和宽高
        mWindowParams.x = read_x;
        mWindowParams.y = read_y;
        mWindowParams.width = height_width_sch_scw[1];
        mWindowParams.height = height_width_sch_scw[0];

        return mWindowManager;
    }

    /**
     * 通过反射调用AppOpsManager.checkOp检查权限，反射失败时视为允许
     */
    private boolean checkOp(Context context, int op) {
        // Outside an incoming binder call, Binder.getCallingUid returns this process's own uid, so
        // the check is made against this app.
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            return AppOpsManager.MODE_ALLOWED == (int) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
        } catch (Exception e) {
            return true;
        }
    }
    /**
     * Only stored and exposed here; nothing in this class reads it.
     */
    boolean scrollNoHide=false;

    public boolean isScrollNoHide() {
        return scrollNoHide;
    }

    public void setScrollNoHide(boolean scrollNoHide) {
        this.scrollNoHide = scrollNoHide;
    }

    public void setFullCallBack(FullCallBack fullCallBack) {
        this.mFullCallBack = fullCallBack;
    }

    /**
     * show(true) is sent when full screen or the overlay opens. show(false) is sent when tiny mode
     * is closed through stopTinyScreen, or when full screen ends with no tiny window to restore.
     */
    public interface FullCallBack{
        void show(boolean shown);
    }
}
