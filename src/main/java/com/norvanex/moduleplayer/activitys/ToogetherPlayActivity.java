package com.norvanex.moduleplayer.activitys;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.moduledatabase.utils.UserUtil;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileManager;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UUIDUtil;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulebase.views.MimicryLinnerLayout;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.FileUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulenetrequest.utils.ImageEngine;
import com.norvanex.moduleplayer.R;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ToogetherPlayActivity extends BaseActivity {
    private ImageView mTv_url;
    private View mHsv_result;
    private RelativeLayout mRl_ad;
    private TextView mTv_jiasu;
    private TextView mTv_kouling;
    private EditText mEt_url;
    /**
     * Seconds left in the countdown; go sets it to 8 and each countReduce tick lowers it by one.
     */
    private int reduceCount;

    private Context mContext;
    /**
     * Starts as the intent URL and is replaced by the uploadTempM3u8 result; sendToPc falls back
     * to it and always builds the share link from it.
     */
    private String mText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_together);
        initView();
        nighchange();
        initData();
    }

    /**
     * Only in night mode does this tint the five mimicry panels gray; in day mode the layout's own
     * colors stay.
     */
    private void nighchange() {
        if (BaseApplication.getAppContext().isNightMode()) {
            (( MimicryLayout) findViewById(R.id.ml_input)).setInnerColor(mContext.getResources().getColor(R.color.nightgray));
            (( MimicryLinnerLayout) findViewById(R.id.mll_ok)).setInnerColor(mContext.getResources().getColor(R.color.nightgray));
            (( MimicryLinnerLayout) findViewById(R.id.mll_qrcode)).setInnerColor(mContext.getResources().getColor(R.color.nightgray));
            (( MimicryLinnerLayout) findViewById(R.id.mll_copy)).setInnerColor(mContext.getResources().getColor(R.color.nightgray));
            (( MimicryLayout) findViewById(R.id.ml_ad)).setInnerColor(mContext.getResources().getColor(R.color.nightgray));
        }
    }

    private void initData() {
        // With no logged-in user this posts a sticky LOGIN event to the home screen and finishes;
        // the return skips reading the extra and uploading.
        if (UserUtil.getUserInfo() == null) {
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.LOGIN, ""));
            IntentUtil.goHome(mContext, "");
            finish();
            return;
        }
        mText = getIntent().getStringExtra("togetherurl");
        if (!TextUtils.isEmpty(mText)) {
            // Such links show placeholder text instead of the raw URL, and mText keeps the real
            // one. The placeholder does not start with "http", so tapping OK makes sendToPc send
            // mText.
            if(mText.contains("/admin/image")){
                mEt_url.setText("file://yujiantogether/video");
            }else {
                mEt_url.setText(mText);
            }
        }
        // This runs even when the extra is empty; the callback stores the returned value as mText
        // and then decides how to send it.
        ImageEngine.getInstance().uploadTempM3u8(mText, "", new ImageEngine.Callbacks() {
            @Override
            public void onResult(String result) {
                mText = result;
                go();
            }
        });
    }

    private void go() {
        // Only an overdue value of exactly 8023 sends right away, and only if mText is non-empty.
        // Any other value starts the countdown: 8 ticks show 8 down to 1, then count 0 triggers
        // the permission step.
        if (AppAllUseUtil.getInstance().getOverdue() == 8023) {
            if (!TextUtils.isEmpty(mText)) {
                mTv_jiasu.setText("高级会员秒投中");
                sendToPc(mText);
            }
        } else {
            mTv_jiasu.setText("资源拥堵 拼命加载中 请等待");
            reduceCount = 8;
            countReduce();
        }
    }

    /**
     * Posts key, timestamp and signature to setTempVip. On a reply containing "success" it stores
     * the "time" field as the overdue value, then sends the field's text if the send flag is still
     * unclaimed. Failures are ignored here, so mSendTask is left to send.
     */
    private void startGetPermission() {
        UserMsgBean userBean = UserUtil.getUserInfo();
        if (userBean == null) {
            ToastUtil.showLongToast(mContext, R.string.nologin);
            return;
        }

        String times = System.currentTimeMillis() + "";
        // The signature is the lower-case MD5 of key, timestamp, salt and the lower-case MD5 of
        // the key, concatenated in that order.
        RequestBody body = new FormBody.Builder()
                .add("key", userBean.getKey())
                .add("t", System.currentTimeMillis() + "")
                .add("sign",
                        Md5Util.MD5(userBean.getKey() + times + "YOUR_SIGN_SALT" + Md5Util.MD5(userBean.getKey()).toLowerCase())
                                .toLowerCase())
                .build();


        //创建okHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(ServiceApi.setTempVip())
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String reply = response.body().string();
                if (!TextUtils.isEmpty(reply) && reply.contains("success")) {
                    try {
                        JSONObject json = new JSONObject(reply);
                        String overdueTime = json.getString("time");
                        // A non-integer "time" throws here and is caught below, so this path sends
                        // nothing.
                        AppAllUseUtil.getInstance().setOverdue(Integer.parseInt(overdueTime));
                        if (mCountdownSent.compareAndSet(false, true)) {
                            sendToPc(mEt_url.getText().toString());
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Claim flag for the post-countdown send, shared by mSendTask on the UI thread and the OkHttp
     * callback thread. compareAndSet lets exactly one of them win; countReduce resets it and
     * onDestroy sets it to block both.
     */
    private final AtomicBoolean mCountdownSent = new AtomicBoolean(false);

    /**
     * Posted once per second to drive the next tick.
     */
    private final Runnable mCountTask = new Runnable() {
        @Override
        public void run() {
            countReduce();
        }
    };

    /**
     * Runs one second after the countdown ends and sends mText unless the permission reply already
     * claimed the flag.
     */
    private final Runnable mSendTask = new Runnable() {
        @Override
        public void run() {
            if (mCountdownSent.compareAndSet(false, true)) {
                sendToPc(mText);
            }
        }
    };

    /**
     * Each call with a positive count shows it, decrements it and schedules itself one second
     * later. At 0 it stops rescheduling and starts the send stage.
     */
    public void countReduce() {
        if (reduceCount > 0) {
            mTv_jiasu.setText("资源拥堵 预计" + reduceCount + "s 完成");
            reduceCount--;
            mTv_jiasu.postDelayed(mCountTask, 1000);
        } else {
            // Both paths here can reach sendToPc: after one second with mText, or from the
            // startGetPermission reply using the text in the field; only the first one sends.
            mCountdownSent.set(false);
            startGetPermission();
            mTv_jiasu.postDelayed(mSendTask, 1000);
        }
    }

    private void initView() {
        mEt_url = findViewById(R.id.et_url);
        mHsv_result = findViewById(R.id.hsv_result);
        mTv_jiasu = findViewById(R.id.tv_jiasu);
        mTv_kouling = findViewById(R.id.tv_kouling);
        // Copies the full share-code text; it is empty until a send succeeds, so the button shows
        // a toast before that.
        findViewById(R.id.mll_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mTv_kouling.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.showLongToast(mContext, R.string.nourltip);
                } else {
                    ApplicationUtils.copyTextToClipboard(mContext, text, mContext.getString(R.string.copyok));
                }
            }
        });
        mRl_ad = findViewById(R.id.rl_ad);

        mTv_url = findViewById(R.id.tv_url);

        findViewById(R.id.mll_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshots the poster layout, saves it as a PNG and hands the file to
                // FileManager.share; any exception along the way shows a "fail" toast.
                Bitmap bitmap = buildTextViewBitmap(findViewById(R.id.ll_poster));
                if (bitmap != null) {
                    try {
                        String fileName = saveToLocal(bitmap);
                        File file = new File(fileName);
                        FileManager fileManager = new FileManager(mContext);
                        fileManager.share(file.getName(), file.getPath());
                    } catch (Exception e) {
                        ToastUtil.showShortToast(mContext, "fail");
                        e.printStackTrace();
                    }
                }
            }
        });
        findViewById(R.id.tv_see).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mThisurl stays null until a send succeeds, and that is also when this button
                // becomes visible.
                IntentUtil.goQlVideo(mContext, mThisurl);
            }
        });
        findViewById(R.id.tv_que).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the home screen a sticky TOURL event for the together-detail page, then
                // closes.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, Constants.VIPTOGETHERDETAIL));
                finish();
            }
        });

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.mll_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = mEt_url.getText().toString();
                // An empty field focuses the input and opens the keyboard instead of sending.
                if (TextUtils.isEmpty(url)) {
                    mEt_url.requestFocus();
                    InputMethodManager inputManager =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mEt_url, 0);
                    return;
                }
                // A manual send bypasses mCountdownSent, so it can happen in addition to the
                // countdown's send.
                sendToPc(url);
            }
        });


    }

    /**
     * Share link from the last successful send; the watch button opens it.
     */
    private String mThisurl;

    private void sendToPc(String url) {
        if (!url.startsWith("http")) {
            url = mText;
        }

        UserMsgBean userBean = UserUtil.getUserInfo();
        if (userBean == null) {
            ToastUtil.showLongToast(mContext, R.string.nologin);
            return;
        }
        // "position" is always "0" and "url" is the possibly substituted URL.
        RequestBody body = new FormBody.Builder()
                .add("key", userBean.getKey())
                .add("t", System.currentTimeMillis() + "")
                .add("position", "0")
                .add("url", url)
                .build();


        //创建okHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()
                .url(ServiceApi.uploadTogether())
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToast(mContext, "fail");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String reply = response.body().string();
                // Only a reply containing "success" is parsed for "userid"; anything else shows
                // the not-VIP toast, and a network failure shows "fail".
                if (!TextUtils.isEmpty(reply) && reply.contains("success")) {
                    try {
                        JSONObject json = new JSONObject(reply);
                        String userId = json.getString("userid");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {


                                    // The link's sign is the MD5 of key plus mText, and its url is
                                    // mText URL-encoded in UTF-8, even when a different url was
                                    // posted.
                                    mThisurl = "yjv://vip:8888/together?userid=" + userId + "&sign="
                                            + Md5Util.MD5(userBean.getKey() + mText) + "&url=" + URLEncoder.encode(mText, "utf-8");
                                    // Base64.DEFAULT wraps lines and adds a trailing newline, and
                                    // these are kept in the shown code and URL-encoded for the QR
                                    // request.
                                    String thisCode = Base64.encodeToString(mThisurl.getBytes(), Base64.DEFAULT);
                                    mTv_kouling.setText(getString(R.string.usekoling) + thisCode + getString(R.string.openyj));
                                    // The QR image is loaded into a SimpleTarget that only sets it
                                    // on the image view; failures are not handled.
                                    Glide.with(ToogetherPlayActivity.this).load("https://qrcode.example/qrcode/build?text=" + URLEncoder.encode(thisCode, "utf-8") + "&label=norvanex&logo=0&labelalignment=center&foreground=%23728195&background=%23f5f5f5&size=300&padding=10&logosize=50&labelfontsize=14&errorcorrection=medium").into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            mTv_url.setImageDrawable(resource);
                                        }
                                    });
                                    ToastUtil.showLongToast(mContext, R.string.dlansuccess);
                                    // Reveals the result area, the tip text and the watch button
                                    // only after the link exists.
                                    mHsv_result.setVisibility(View.VISIBLE);
                                    mTv_jiasu.setText(R.string.together_tip1);
                                    findViewById(R.id.tv_see).setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showLongToast(mContext, R.string.you_are_not_vip);
                        }
                    });
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Marks the send flag as claimed and removes both pending tasks, so neither the countdown
        // nor a late permission reply sends after destruction.
        mCountdownSent.set(true);
        mTv_jiasu.removeCallbacks(mCountTask);
        mTv_jiasu.removeCallbacks(mSendTask);
        super.onDestroy();
    }

    /**
     * Rebuilds the view's drawing cache from scratch and copies it with createBitmap, so the
     * result stays valid after the cache is destroyed below.
     */
    private Bitmap buildTextViewBitmap(View tv) {

        try {
            tv.destroyDrawingCache();
            tv.setDrawingCacheEnabled(false);
            tv.setDrawingCacheEnabled(true);
            // 启用DrawingCache并创建位图
            tv.buildDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmap = Bitmap.createBitmap(tv
                .getDrawingCache());
        tv.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Writes the bitmap under a random UUID .png name in FileUtil's temp image folder and returns
     * the path; a null bitmap returns "" and writes nothing.
     */
    private String saveToLocal(Bitmap longImage) {
        if (longImage != null) {
            String name = UUIDUtil.genUUID() + ".png";
            String path = FileUtil.getImgTemp();
            String destfile = path + File.separator + name;
            FileUtil.saveBitmap(longImage, destfile);
            return destfile;
        }
        return "";
    }

}
