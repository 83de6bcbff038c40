/*
 * Runs a shared "watch together" video room: it parses a launch URI, plays the video and polls a
 * server every 10 seconds to keep viewers in step and to exchange danmaku comments. onCreate reads
 * the video address, room user id and signature from the URI, then builds the player, controller
 * and danmaku view. Each onResume calls getRoomId, which fetches the room id once and then starts
 * the timer. On each tick an admin posts its own playback position through setPostion, and any
 * other viewer pulls the admin position through getPostion. Both paths append new danmaku and save
 * the last seen id per room, so polling resumes from there.
 */
package com.norvanex.moduleplayer.activitys;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.UserUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.beans.DanmuBean;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.TwoEditCustomDialog;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.moduleplayer.R;
import com.norvanex.moduleplayer.events.DanmuEvent;
import com.norvanex.moduleplayer.sysplayer.SuperPlayerView;
import com.norvanex.moduleplayer.videocontroller.TogetherController;
import com.norvanex.moduleplayer.videocontroller.component.MyDanmakuView;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import xyz.doikki.videoplayer.player.VideoView;

public class VideoTogetherActivity extends BaseActivity {

    /**
     * Set on each configuration change so other classes can read the current orientation without
     * holding a reference to this activity.
     */
    public static boolean isLANDSCAPE = false;


    private SuperPlayerView mMSuperPlayerView;
    private Context mContext;
    private TogetherController mController;
    private MyDanmakuView mMyDanmakuView;
    private String userid;
    /**
     * Default video address; onCreate overwrites it from the launch URI before anything plays, and
     * the final value also serves as the preference key for the saved playback position.
     */
    String mp4="http://videos.kpie.com.cn/videos/20170526/037DCE54-EECE-4520-AA92-E4002B1F29B0.mp4";


    /**
     * Chosen once in onCreate by role: the admin task pushes position, the viewer task pulls it.
     * It is scheduled only after the room id arrives.
     */
    private TimerTask mTask;
    private Timer mTimer;
    /**
     * Id of the newest danmaku already shown, sent as startid so the server returns only later
     * entries; restored from preferences per room in getRoomId.
     */
    private int danmuId = 0;
    /**
     * True only when the URI signature matches the MD5 of the logged-in user's key plus the raw
     * video URL.
     */
    boolean admin = false;
    /**
     * -1 means no room yet; getRoomId assigns it at most once, which also keeps the timer from
     * being scheduled a second time.
     */
    private int mRoomid = -1;
    /**
     * Grows with every polled danmaku; only its last element is used, to advance danmuId.
     */
    public ArrayList<DanmuBean> danmuBeanList = new ArrayList<>();

    /**
     * Read by the timer thread on each tick; while true, ticks do nothing, so polling stops
     * between onPause and onResume without cancelling the Timer.
     */
    private boolean ispause = false;


    @Override

    public void onCreate(Bundle savedInstanceState) {
        // Registers before any early return, so onDestroy's unregister is always balanced, even
        // when the launch data is missing.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        UserPreference.ensureIntializePreference(this);
        setImmersiveStatusBar(true, Color.BLACK);

        // An explicit "url" extra takes priority over the intent's data URI; either one must carry
        // the query parameters read below.
        String url = getIntent().getStringExtra("url");
        Uri data = null;
        if (!TextUtils.isEmpty(url)) {
            data = Uri.parse(url);
        } else {
            data = getIntent().getData();
        }
        // With no URI the activity only shows an error dialog. The player and timer stay null, and
        // the null checks in the lifecycle methods depend on that.
        if (data == null) {
            mContext = this;
            MessageDialog.show((AppCompatActivity) mContext, getResources().getString(R.string.tip),
                    getResources().getString(R.string.error_msg));
            return;
        }

        // Query parameters come back already decoded. The signature below is checked against this
        // raw value, before the encoding step changes mp4.
        mp4=data.getQueryParameter("url");
        userid=data.getQueryParameter("userid");
        String signver=data.getQueryParameter("sign");
        UserMsgBean userMsgBean = UserUtil.getUserInfo();
        // Example: key "k" and url "u" make admin true only if sign equals MD5("ku"). A missing
        // user or a null sign leaves admin false.
        if (userMsgBean != null && TextUtils.equals(Md5Util.MD5(userMsgBean.getKey() + mp4), signver)) {
            admin = true;
        }


        // With no url parameter, the whole URI is URL-decoded as UTF-8 and used as the address.
        // Otherwise the parameter is re-encoded, leaving the listed characters such as ':', '/',
        // '?', '&', '=' and '%' as they are, so an existing URL structure survives.
        if (TextUtils.isEmpty(mp4)) {
            mp4 = data.toString();
            try {
                Log.e("mp4", mp4 = URLDecoder.decode(mp4,"utf-8"));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }else   try {
            Log.e("mp4", mp4 = Uri.encode(mp4, "-![.:/,%?&=]"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        mContext = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Started without the main screen (a new process), the player's config is not set yet.
        com.norvanex.modulemain.BrowserApp.initPlayerConfig();
        // The layout has to be set before ininPlayerView, which looks up the player view by id.
        setContentView(R.layout.activity_togethervideo);

        //6.0才用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Storage permissions are asked for at runtime only on API 23 and above. The result is
            // not checked here and playback starts without waiting for it.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }

        ininPlayerView();


        mController = new TogetherController(this);
        // The controller's title is a fixed label followed by the userid parameter, and it is also
        // given the final video address.
        mController.addDefaultControlComponent("房间号"+userid, false, mp4);
        mMyDanmakuView=new MyDanmakuView(this);
        mController.addControlComponent(mMyDanmakuView);

        // The controller, with the danmaku layer already added, must be attached before setUrl and
        // start so its components receive the playback states.
        mMSuperPlayerView.setVideoController(mController);
        mMSuperPlayerView.setUrl(mp4);
        mMSuperPlayerView.start();
        // The admin task hops to the UI thread because setPostion reads the player position. The
        // viewer task calls getPostion straight from the timer thread, since that method only
        // enqueues a request and posts its UI work itself.
        if(admin){
            mTask = new TimerTask() {
                @Override
                public void run() {
                    if(ispause) return;
                    try {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                setPostion();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        else
            mTask = new TimerTask() {
                @Override
                public void run() {
                    if(ispause) return;
                    try {
                        getPostion();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        // Created here but not scheduled; getRoomId schedules it once the room id is known.
        mTimer = new Timer();


    }


    /**
     * Joins or creates the room on the server with the video URL, display name, userid and role.
     * The name falls back to the not-logged-in string when there is no user or nickname.
     */
    private void getRoomId() {
        String name=getString(R.string.nologin);
        UserMsgBean userMsgBean = UserUtil.getUserInfo();
        if (userMsgBean != null && !TextUtils.isEmpty(userMsgBean.getNickname())) {
            name=userMsgBean.getNickname();
        }
        // isadmin is sent as "0" when admin is true and "1" otherwise, the same encoding used by
        // the danmaku senders.
        RequestBody formBody = new FormBody.Builder()
                .add("url", mp4)
                .add("name", name)
                .add("userid", userid)
                .add("isadmin", admin?"0":"1")
                .build();
        // A new client with 5-second connect and read timeouts is built per call. Failures are
        // ignored, so the room id stays -1 until a later onResume tries again.
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(ServiceApi.getRoom()).post(formBody).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Any body containing "roomid" is parsed as JSON. A parse error or a missing int
                // key lands in the catch and leaves mRoomid at -1.
                String body = response.body().string();
                if (!TextUtils.isEmpty(body) && body.contains("roomid")) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        // onResume can enqueue this request more than once, and responses arrive
                        // on OkHttp threads. The locked check lets only the first response set the
                        // room and reach the schedule call. Scheduling the same TimerTask twice
                        // would throw IllegalStateException.
                        synchronized (VideoTogetherActivity.this) {
                            if (mRoomid != -1) {
                                return;
                            }
                            mRoomid = jsonObject.getInt("roomid");
                        }
                        // Restores the last seen danmaku id for this room, falling back to the
                        // current value (0 on first use).
                        danmuId = UserPreference.read(Constants.DANMUID + mRoomid, danmuId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs the role-specific task right away and then every 10000 ms.
                                mTimer.schedule(mTask, 0, 10000);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Viewer poll: sends the room, the last seen danmaku id and a timestamp, then handles new
     * danmaku and position sync from the response.
     */
    private void getPostion() {
        RequestBody formBody = new FormBody.Builder()
                .add("t", System.currentTimeMillis()+"")
                .add("roomid", mRoomid+"")
                .add("startid", danmuId+"")
                .build();
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(ServiceApi.getTogether()).post(formBody).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String body = response.body().string();
                // A body counts only if it contains "pos". The JSON then needs "pos" and "t", or
                // the catch swallows the whole response, including its danmaku.
                if (!TextUtils.isEmpty(body) && body.contains("pos")) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        String pos = jsonObject.getString("pos");
                        Long sentAt = jsonObject.getLong("t");
                        // Danmaku are taken only while the controller's danmaku switch is on.
                        // Entries skipped while it is off are not fetched again unless danmuId has
                        // stayed unchanged.
                        if (mController.getshouldDanMu()) {
                            String danmu = jsonObject.getJSONArray("danmu").toString();
                            JsonParser parser = new JsonParser();
                            JsonArray danmuArray = parser.parse(danmu).getAsJsonArray();
                            for (JsonElement d : danmuArray) {
                                // 使用GSON，直接转成Bean对象
                                final DanmuBean danmuBean = (new Gson()).fromJson(d, DanmuBean.class);
                                danmuBeanList.add(danmuBean);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mMyDanmakuView.addDanmaku(danmuBean.getContent(), false);
                                    }
                                });

                            }
                            // danmuId is taken from the last element of the whole list, so an
                            // empty response keeps the previous id, which is saved per room for
                            // the next launch.
                            if (danmuBeanList.size() > 0) {
                                danmuId = danmuBeanList.get(danmuBeanList.size() - 1).getId();
                                UserPreference.save(Constants.DANMUID + mRoomid, danmuId);
                            }
                        }
                        if (mController.getShouldSyr()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Adds the time since the server's timestamp to the
                                        // reported position to estimate where the admin is now.
                                        // This assumes both clocks agree.
                                        long elapsed = System.currentTimeMillis() - sentAt;
                                        long targetPosition = Long.parseLong(pos);
                                        targetPosition = targetPosition + elapsed;
                                        // Seeks only when off by more than 2 seconds. Example: pos
                                        // 60000 sent 1000 ms ago gives target 61000; a player at
                                        // 58000 (3000 off) seeks, a player at 60500 (500 off) does
                                        // not.
                                        if (Math.abs(targetPosition - mMSuperPlayerView.getCurrentPosition()) > 2000) {
                                            mMSuperPlayerView.seekTo(targetPosition);
                                            ToastUtil.showShortToast(mContext, R.string.synchr_progress_tip);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows the user's own text at once as a local danmaku, then posts it prefixed with the
     * nickname. Blank input does nothing, and a success toast appears only if the body contains
     * "success".
     */
    private void sendTanmu(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Added locally before the request, so the sender sees the text even if the post fails.
        // The posted copy can come back later through polling.
        mMyDanmakuView.addDanmaku(content,true);
        String name=getString(R.string.nologin);
        UserMsgBean userMsgBean = UserUtil.getUserInfo();
        if (userMsgBean != null && !TextUtils.isEmpty(userMsgBean.getNickname())) {
            name=userMsgBean.getNickname();
        }
        RequestBody formBody = new FormBody.Builder()
                .add("roomid", mRoomid + "")
                .add("content", name + ":" + content)
                .add("fromid","")
                .add("isadmin", admin?"0":"1")
                .build();
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(ServiceApi.sendDanmu()).post(formBody).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String body = response.body().string();
                if (!TextUtils.isEmpty(body) && body.contains("success")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                ToastUtil.showShortToast(mContext, R.string.sendsuccess);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }
    /**
     * Same post as sendTanmu, but with no local display and no toast. It is used for the
     * leave-room notice in onPause.
     */
    private void sendXiTongTanmu(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Nothing is sent before a room id exists, for example when the user leaves before
        // getRoomId has answered.
        if(mRoomid==-1) return;
        String name=getString(R.string.nologin);
        UserMsgBean userMsgBean = UserUtil.getUserInfo();
        if (userMsgBean != null && !TextUtils.isEmpty(userMsgBean.getNickname())) {
            name=userMsgBean.getNickname();
        }
        RequestBody formBody = new FormBody.Builder()
                .add("roomid", mRoomid + "")
                .add("content", name + ":" + content)
                .add("fromid","")
                .add("isadmin", admin?"0":"1")
                .build();
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(ServiceApi.sendDanmu()).post(formBody).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is not needed, so the response is closed right away to release the
                // connection.
                response.close();
            }
        });
    }

    /**
     * Admin tick: posts the current position (under the form key "positon") with a timestamp.
     * Viewers use that timestamp to correct for delay, and new danmaku come back in the same
     * response.
     */
    private void setPostion() {
        RequestBody formBody = new FormBody.Builder()
                .add("positon", mMSuperPlayerView.getCurrentPosition()+"")
                .add("t", System.currentTimeMillis()+"")
                .add("roomid", mRoomid+"")
                .add("startid", danmuId+"")
                .build();
        OkHttpClient client = new OkHttpClient().newBuilder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(ServiceApi.setTogether()).post(formBody).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String body = response.body().string();
                // Any body containing "danmu" is processed, using the same append, display and
                // saved-id logic as getPostion.
                if (!TextUtils.isEmpty(body) && body.contains("danmu")) {
                    if (mController.getshouldDanMu()) {
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            String danmu = jsonObject.getJSONArray("danmu").toString();
                            JsonParser parser = new JsonParser();
                            JsonArray danmuArray = parser.parse(danmu).getAsJsonArray();
                            for (JsonElement d : danmuArray) {
                                // 使用GSON，直接转成Bean对象
                                final DanmuBean danmuBean = (new Gson()).fromJson(d, DanmuBean.class);
                                danmuBeanList.add(danmuBean);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mMyDanmakuView.addDanmaku(danmuBean.getContent(), false);
                                    }
                                });

                            }
                            if (danmuBeanList.size() > 0) {
                                danmuId = danmuBeanList.get(danmuBeanList.size() - 1).getId();
                                UserPreference.save(Constants.DANMUID + mRoomid, danmuId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    @Override
    protected void onPause() {
        // Set first so any timer tick that fires during the rest of the pause is skipped.
        ispause = true;
        super.onPause();
        if (mMSuperPlayerView == null) return;
        // A player in tiny-screen mode keeps playing in the background; otherwise playback pauses.
        if (!mMSuperPlayerView.isTinyScreen())
            mMSuperPlayerView.pause();
        sendXiTongTanmu(getString(R.string.quitroom));
        // The position is stored under the video address and read back on STATE_PREPARED. A
        // position of 0 is not saved, so an earlier saved position is kept.
        if (mMSuperPlayerView != null
                && mMSuperPlayerView.getCurrentPosition() != 0) {
            UserPreference.save(mp4,
                    mMSuperPlayerView.getCurrentPosition());
        }
    }

    /**
     * Posted as a DanmuEvent, presumably by a control component. It opens an input dialog that
     * stays open after each send so several comments can be entered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectPageEvent(DanmuEvent selectPageEvent) {
        TwoEditCustomDialog.Builder builder = new TwoEditCustomDialog.Builder(mContext);
        TwoEditCustomDialog twoEditCustomDialog= builder.setTitle(R.string.please_input).setName("not show").setUrl("")
                .setUrlHint(getString(R.string.inputdanmu))
                .setPositiveButton(R.string.senddanmu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // sendTanmu ignores empty text, so pressing send on an empty field changes
                        // nothing besides clearing focus.
                        sendTanmu(builder.getUrl());
                        builder.setUrlv("");
                        builder.getUrlView().setFocusable(false);
                        builder.getUrlView().setFocusableInTouchMode(false);
                        builder.getUrlView().clearFocus();
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        builder.getUrlView().setFocusable(false);
                        builder.getUrlView().setFocusableInTouchMode(false);
                        builder.getUrlView().clearFocus();
                    }
                }).create();
        twoEditCustomDialog.setCanceledOnTouchOutside(false);
        twoEditCustomDialog.show();
        // Focus is requested after show so the input field is focused as soon as the dialog
        // appears.
        twoEditCustomDialog.getUrlView().setFocusable(true);
        twoEditCustomDialog.getUrlView().setFocusableInTouchMode(true);
        twoEditCustomDialog.getUrlView().requestFocus();
    }

    @Override
    protected void onResume() {
        // Clearing the flag lets timer ticks run again. The timer itself was never stopped.
        ispause = false;
        super.onResume();
        if (mMSuperPlayerView == null) return;
        // Called on every resume. Once a room id is set, later responses return early, so only the
        // first one schedules the timer.
        getRoomId();
        mMSuperPlayerView.resume();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the null check because registration happened before onCreate's early
        // return.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // When onCreate stopped early, both the player and mTimer are null, and this return keeps
        // both calls below from failing.
        if (mMSuperPlayerView == null) return;
        mMSuperPlayerView.release();
        mTimer.cancel();
    }

    @Override
    public void onBackPressed() {
        // The player view handles back first, for example to leave fullscreen. The activity
        // finishes only when it declines.
        if (mMSuperPlayerView != null && mMSuperPlayerView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }


    /**
     * Finds the player and, once a video is prepared, seeks it to the position saved by onPause
     * for this address, or to 0 if none was saved.
     */
    private void ininPlayerView() {
        mMSuperPlayerView = (SuperPlayerView) findViewById(R.id.qs);
        mMSuperPlayerView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {

            }

            @Override
            public void onPlayStateChanged(int playState) {
                switch (playState) {
                    case VideoView.STATE_PREPARED:
                        // Must use the same key onPause writes with: the final, possibly encoded,
                        // mp4 string.
                        mMSuperPlayerView.seekTo(UserPreference.read(mp4, 0L));
                        break;
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than landscape, including undefined, counts as not landscape.
        isLANDSCAPE = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

    }


    @Override
    public void setTitle(CharSequence title) {
        // The title goes into the layout's own tv_title view instead of the action bar, so it
        // needs the content view to be set first.
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
    }


}
