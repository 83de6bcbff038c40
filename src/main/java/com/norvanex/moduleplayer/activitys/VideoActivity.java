/*
 * Plays a video full screen from the "url"/"name" extras or the intent data, and reloads whenever
 * a new intent arrives. chargeIntent encodes the URL, swaps in a local m3u8 when M3u8Util has a
 * cached copy, and starts SuperPlayerView with a StandardVideoController. onPause saves the
 * position per URL in UserPreference and the prepared-state listener seeks back to it. The "small"
 * and "full" extras switch to a tiny window or full screen after 500 ms, and back needs two
 * presses within 1.5 s.
 */
package com.norvanex.moduleplayer.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulecomom.elonen.util.M3u8Util;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.sysplayer.SuperPlayerView;
import com.norvanex.moduleplayer.videocontroller.StandardVideoController;

import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class VideoActivity extends BaseActivity {

    private VideoActivity mContext;

    private SuperPlayerView mMSuperPlayerView;
    private boolean mSmall;
    private boolean mFull;
    private String mName;

    /**
     * Static, so it keeps the last orientation onConfigurationChanged saw across instances.
     */
    public static boolean isLANDSCAPE = false;
    /**
     * The current URL, which is also the key under which the playback position is saved and read;
     * chargeIntent overwrites this initial value.
     */
    String mp4 = "http://videos.kpie.com.cn/videos/20170526/037DCE54-EECE-4520-AA92-E4002B1F29B0.mp4";
    Handler handler = new Handler();
    /**
     * True during the 1.5 s after a first back press; a second press then exits.
     */
    boolean quitNow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // UserPreference must be set up before the player reads or saves positions.
        UserPreference.ensureIntializePreference(this);
        mContext = this;
        setImmersiveStatusBar(true, Color.BLACK);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Started without the main screen (a new process), the player's config is not set yet.
        com.norvanex.modulemain.BrowserApp.initPlayerConfig();
        setContentView(R.layout.activity_txvideo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        initView();
        ininPlayerView();
        chargeIntent(getIntent());
        // Keeps onPause from saving a position during the first 2 seconds after creation.
        notpause = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notpause = false;
            }
        }, 2000);
    }


    private void chargeIntent(Intent intent) {
        mp4 = intent.getStringExtra("url");
        mName = intent.getStringExtra("name");
        if (TextUtils.isEmpty(mp4)) {
            Uri uri = intent.getData();
            if (uri != null
            ) {
                mp4 = intent.getData().toString();
            }
        } else {
            try {
                // Characters in the allowed set, including '%', stay as they are, so
                // already-escaped sequences are not double-encoded; spaces and other characters
                // are percent-encoded.
                mp4 = Uri.encode(mp4, "-![.:/,%?&=]");
                Log.e("mp4", mp4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(mp4)) {
            ToastUtil.showShortToast(mContext, "打开视频失败");
            return;
        }
        // Only http URLs are looked up in the local m3u8 cache; a hit replaces the URL with the
        // local playlist.
        if (mp4.startsWith("http")) {
            String f = M3u8Util.checkLocalHave(mp4);
            if (!TextUtils.isEmpty(f)) {
                mp4 = M3u8Util.createLocalM3u8Net(f);
            }
        }

        // Releases any previous playback, since onNewIntent reuses the same player view.
        mMSuperPlayerView.release();

        VideoViewManager.instance().setPlayOnMobileNetwork(true);
        StandardVideoController controller = new StandardVideoController(this);
        controller.addDefaultControlComponent(mName, false,mp4);

        mMSuperPlayerView.setVideoController(controller);
        mMSuperPlayerView.setUrl(mp4);
        mMSuperPlayerView.start();


        // The small and full flags are read per intent and checked 500 ms later; if both are set,
        // both switches run.
        mSmall = intent.getBooleanExtra("small", false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSmall) {
                    mMSuperPlayerView.startTinyScreen();
                    // After shrinking to the tiny window it opens the home screen, leaving the
                    // player floating.
                    IntentUtil.goHome(mContext, "");
                }

            }
        }, 500);

        mFull = intent.getBooleanExtra("full", false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mFull) {
                    controller.startFullScreen();
                }
            }
        }, 500);
    }


    private boolean notpause = true;

    @Override
    protected void onPause() {
        super.onPause();
        if (notpause) {
            return;
        }
        AppAllUseUtil.getInstance().setLastResume(System.currentTimeMillis());
        if (mMSuperPlayerView != null) {
            // Saves only while playing at a non-zero position, so a paused or just-started video
            // keeps its earlier saved position.
            if (mMSuperPlayerView.getCurrentPosition() != 0 && mMSuperPlayerView.isPlaying()) {
                UserPreference.save(mp4, mMSuperPlayerView.getCurrentPosition());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Reloads the player with the new intent's URL, name and flags.
        chargeIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMSuperPlayerView.resume();
    }

    @Override
    protected void onDestroy() {
        // Drops the pending 500 ms and 2 s runnables so they don't touch a released player.
        handler.removeCallbacksAndMessages(null);
        if (mMSuperPlayerView.isTinyScreen()) {
            mMSuperPlayerView.stopTinyScreen();
        }
        mMSuperPlayerView.release();
        if (hp_myHandler != null) {
            hp_myHandler.removeCallbacksAndMessages(null);
            hp_myHandler = null;
        }
        super.onDestroy();

    }

    private Handler hp_myHandler = new Handler();

    /**
     * 处理返回事件
     */
    @Override
    public void onBackPressed() {
        // The player handles back first, for example to leave full screen; only if it declines
        // does the double-press exit apply.
        if (!mMSuperPlayerView.onBackPressed()) {

            if (quitNow) {
                // Set so the onPause caused by finishing doesn't save a position.
                notpause = true;
                if (mMSuperPlayerView != null)
                    mMSuperPlayerView.release();
                finish();
            } else {
                ToastUtil.showShortToast(mContext, getString(R.string.press_more));
                quitNow = true;
                hp_myHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        quitNow = false;
                    }
                }, 1500);
            }
        }
    }

    @Override
    public void finish() {
        // finishAndRemoveTask also removes the task from the recents list.
        finishAndRemoveTask();
    }

    private void ininPlayerView() {
        mMSuperPlayerView = (SuperPlayerView) findViewById(R.id.qs);
        mMSuperPlayerView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            /** 视频播放状态 */
            @Override
            public void onPlayStateChanged(int playState) {
                switch (playState) {
                    // Once prepared, it seeks to the position onPause saved for this URL, or 0 if
                    // there is none.
                    case VideoView.STATE_PREPARED:
                        // Seeks to the position onPause saved under this URL, or 0 when none is
                        // stored.
                        mMSuperPlayerView.seekTo(UserPreference.read(mp4, 0L));
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测屏幕的方向：纵向或横向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLANDSCAPE = true;
        } else {
            //竖屏
            isLANDSCAPE = false;
        }
    }

    private void initView() {

    }

    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
    }

}
