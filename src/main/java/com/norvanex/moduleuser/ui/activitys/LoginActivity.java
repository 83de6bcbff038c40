/*
 * Shows the signed-in user's profile screen. It fills the header, nickname and binding icons from
 * cached user info, and lets the user rename, change the head image, bind a phone, email, QQ or
 * WeChat, reset the password, delete the account or sign out. A new head image goes from the file
 * chooser result, through a copy in the cache directory and a multipart upload, into editService,
 * which posts the returned URL. WeChat binding shares mWxLoginKey between a one-second countdown
 * and a five-second server poll, and clearing the key stops both. Network callbacks arrive off the
 * main thread, so view updates are posted with runOnUiThread.
 */
package com.norvanex.moduleuser.ui.activitys;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.UserUtil;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SearchInputEvent;
import com.norvanex.modulebase.events.UploadBean;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.FullPasUtil;
import com.norvanex.modulebase.utils.GlideRoundTransform;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.moduleuser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

/**
 * mContext, directLogin, Login(), qqCallback, REQUEST_LOGIN and REQUEST_APPBAR are used here but
 * not declared in this class, so they come from the inherited base activity.
 */
public class LoginActivity extends LoginNoQQBaseActivity {
    private ImageView mCiv_head, mIv_phone, mIv_email, mIv_qq, mIv_wx;
    /**
     * Seconds left in the WeChat binding countdown. It is set to 480 when a binding starts and
     * again when the countdown expires, and it is decremented once per TimeReduce tick.
     */
    private int mWxLoginTime;
    private TextView tv_nickname, mTv_time;
    /**
     * A non-empty value means a WeChat binding is pending. TimeReduce and requireWxLogin both
     * return at once when it is empty, so setting it to "" ends the countdown and the polling on
     * their next pass.
     */
    private String mWxLoginKey = "";
    /**
     * The profile captured by initData. It stays null when no cached user exists; editService and
     * the phone confirm button then do nothing, and the binding icons fall through to their
     * not-yet-bound branch.
     */
    @SuppressLint("HandlerLeak")
    private UserMsgBean mUserMsgBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is assigned before anything else so the dialogs and toasts created later can
        // cast it to AppCompatActivity or Activity.
        mContext=this;
        super.onCreate(savedInstanceState);
        UserPreference.ensureIntializePreference(this);
        Intent intent = getIntent();
        String tag = intent.getStringExtra("tag");
        setContentView(R.layout.activity_login);
        // Views must be looked up before either branch below runs, because both Login() callbacks
        // and initData write into them.
        initView();
        // A "qqlogin" tag skips loading the profile and goes straight into the QQ login flow. Any
        // other tag, or none, shows the cached profile.
        if (!TextUtils.isEmpty(tag) && TextUtils.equals(tag, "qqlogin")) {
            Login();
        } else {
            initData();
        }
    }


    /**
     * Asks the server whether the cached user info is still valid. Success is ignored. On failure
     * the saved login message is cleared on the main thread and an "invalid login" toast is shown,
     * which effectively signs the user out.
     */
    public void checkValidity() {
        NetRequestUtil.getInstance().CheckValidity(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {

            }

            @Override
            public void onFaiRequestFinish() {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserPreference.saveLoginMsg("");
                        ToastUtil.show(R.string.loginInvalid);
                    }
                });
            }
        }, UserUtil.getUserInfo());
    }


    /**
     * Drives the on-screen WeChat countdown by rescheduling itself every 1000 ms on mTv_time.
     * Starting from 480, the first tick shows "479s". The tick after the counter drops below zero
     * shows the timeout dialog, clears the key and resets the counter to 480. The following tick
     * then returns because the key is empty.
     */
    private void TimeReduce() {
        if (TextUtils.isEmpty(mWxLoginKey))
            return;
        // The expiry check runs before the decrement, so the timeout dialog appears one tick after
        // the counter has passed zero.
        if (mWxLoginTime < 0) {
            MessageDialog.show((AppCompatActivity) mContext, getResources().getString(R.string.tip), getString(R.string.wx_register_out_time));
            mWxLoginKey = "";
            mWxLoginTime = 480;
        }
        mTv_time.setText((--mWxLoginTime) + "s");
        // Rescheduling happens even on the expiry tick; the empty-key guard at the top is what
        // actually stops the loop.
        mTv_time.postDelayed(new Runnable() {
            @Override
            public void run() {
                TimeReduce();
            }
        }, 1000);
    }

    /**
     * type 0 sends value as the new head image URL. Any other type sends the same argument as the
     * nickname. Failures are ignored, and on any response the UI and the cached user info are
     * updated without reading the body.
     */
    public void editService(int type, String value) {
        // There is no session key until initData has loaded a profile, so the edit is dropped
        // rather than sent without a cookie.
        if (mUserMsgBean == null)
            return;
        RequestBody formBody;
        String url;
        if (type == 0) {
            url = ServiceApi.getEditHeadimg();
            formBody = new FormBody.Builder()
                    .add("cookie", mUserMsgBean.getKey())
                    .add("img", value)
                    .build();
        } else {
            url = ServiceApi.getEditNickname();
            formBody = new FormBody.Builder()
                    .add("cookie", mUserMsgBean.getKey())
                    .add("nickname", value)
                    .build();
        }
        // A fresh client with 5-second connect and read timeouts is built for each edit.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS).build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is never read, so the response is closed at once; any HTTP status
                // counts as success for the UI refresh below.
                response.close();
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The type 0 path reloads the head view with the same rounded-corner
                            // options used elsewhere, so the new image shows without refetching
                            // the profile.
                            if (type == 0) {
                                RequestOptions options = new RequestOptions()
                                        .placeholder(R.drawable.nologintitle)
                                        .transform(new GlideRoundTransform(mCiv_head.getContext(), 50))
                                        .error(R.drawable.nologintitle);
                                Glide.with(BaseApplication.getAppContext())
                                        .load(value).apply(options)
                                        .into(mCiv_head);
                                // The shared cached user object is updated in place, and
                                // checkValidity then revalidates the session with that updated
                                // info.
                                UserMsgBean userInfo = UserUtil.getUserInfo();
                                if (userInfo != null) {
                                    userInfo.setImg(value);
                                    checkValidity();
                                }
                            } else {
                                tv_nickname.setText(value);
                                UserMsgBean userInfo = UserUtil.getUserInfo();
                                if (userInfo != null) {
                                    userInfo.setNickname(value);
                                    checkValidity();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Populates the screen from the cached user. Each binding icon switches to its "bound"
     * drawable only when the matching field is non-empty. Because this runs after initView, these
     * drawables replace the white night-mode icons for bound accounts.
     */
    public void initData() {
        UserMsgBean userInfo = UserUtil.getUserInfo();
        if (userInfo != null) {
            mUserMsgBean = userInfo;
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.nologintitle)
                    .error(R.drawable.nologintitle);
            try {
                // The head image goes through GlideLoadUtils with a 50 dp radius; any load
                // exception is swallowed so the rest of the profile still fills in.
                GlideLoadUtils.getInstance().glideLoad(mContext, mUserMsgBean.getImg(), mCiv_head, ViewUtil.dp2px(50));
            }catch (Exception xs){

            }
            tv_nickname.setText(mUserMsgBean.getNickname());
            if (!TextUtils.isEmpty(mUserMsgBean.getMailbox())) {
                mIv_email.setImageResource(R.drawable.email);
            }
            if (!TextUtils.isEmpty(mUserMsgBean.getTel())) {
                mIv_phone.setImageResource(R.drawable.phone);
            }
            if (!TextUtils.isEmpty(mUserMsgBean.getQq())) {
                mIv_qq.setImageResource(R.drawable.qq);
            }
            if (!TextUtils.isEmpty(mUserMsgBean.getWx())) {
                mIv_wx.setImageResource(R.drawable.wx);
            }
        } else {
            // No cached user means the session is unusable, so the login is cleared and the user
            // is sent back to log in.
            onerror();
        }
    }

    /**
     * Clears the saved login and shows a dialog. Confirming posts a sticky DIRECTLOGIN event,
     * which a subscriber registering later still receives, and closes this screen. Cancelling only
     * closes the dialog and leaves this screen open.
     */
    private void onerror() {
        UserPreference.saveLoginMsg("");
        MessageDialog.show((AppCompatActivity) mContext, getResources().getString(R.string.xieyi), getString(R.string.login_fail)).setOkButton(mContext.getResources().getString(R.string.sureopen)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DIRECTLOGIN));
                finish();
                return false;
            }
        }).setCancelButton(R.string.cancel);
    }

    /**
     * 初始化view
     */
    private void initView() {
        SettingHeader sh_top = findViewById(R.id.sh_top);
        sh_top.setTitle(R.string.user_center);
        sh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_nickname = findViewById(R.id.tv_nickname);
        mCiv_head = findViewById(R.id.civ_head);
        // The rename dialog accepts 1 to 8 characters: "abcdefgh" (length 8) is sent as the
        // nickname via editService(1, ...), a 9-character name shows the too-long toast, and empty
        // input shows the cannot-be-empty toast.
        findViewById(R.id.tv_editname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputDialog.build((AppCompatActivity) mContext)
                        .setTitle(R.string.tip)
                        .setMessage(getString(R.string.input_name))
                        .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                if (!TextUtils.isEmpty(inputStr)) {
                                    if (inputStr.length() < 9) {
                                        editService(1, inputStr);
                                    } else {
                                        ToastUtil.show(getString(R.string.name_to_long));
                                    }
                                } else {
                                    ToastUtil.show(R.string.cannotnull);
                                }
                                return false;
                            }
                        })
                        .setCancelButton(R.string.cancel)
                        .setCancelable(true)
                        .show();
            }
        });

        // Night mode recolours the header, text and icons. The icon images are set through
        // findViewById because the mIv_ fields are assigned further down in this method.
        if (BaseApplication.getAppContext().isNightMode()) {
            sh_top.changeToNight();
            tv_nickname.setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.tv_editname)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.tv_edithead)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.edit_pw)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.tv_zhuxiao)).setTextColor(Color.WHITE);
            ((ImageView) findViewById(R.id.iv_email)).setImageResource(R.drawable.email_white);
            ((ImageView) findViewById(R.id.iv_phone)).setImageResource(R.drawable.phone_white);
            ((ImageView) findViewById(R.id.iv_qq)).setImageResource(R.drawable.qq_white);
            ((ImageView) findViewById(R.id.iv_wx)).setImageResource(R.drawable.wx_white);
        }
        findViewById(R.id.tv_edithead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the file chooser; the picked file returns through onActivityResult with
                // FileUtil.OPEN_FILE_CHOOSER_ACTIVITY and is uploaded from there.
                FileUtil.selectFile(LoginActivity.this);
            }
        });

        // The password-reset and account-delete actions do not call the server here. They post a
        // sticky SearchInputEvent carrying the target URL and finish, so the subscriber that picks
        // up the event handles the page.
        findViewById(R.id.edit_pw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchInputEvent searchInputEvent = new SearchInputEvent();
                searchInputEvent.setUrl("https://api.app.example/index.php/api/User/resetpassword");
                EventBus.getDefault().postSticky(searchInputEvent);
                finish();
            }
        });
        findViewById(R.id.tv_zhuxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchInputEvent searchInputEvent = new SearchInputEvent();
                searchInputEvent.setUrl("https://api.app.example/index.php/api/User/delete");
                EventBus.getDefault().postSticky(searchInputEvent);
                finish();
            }
        });
        mIv_phone = findViewById(R.id.iv_phone);
        mIv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already bound phone only shows a toast with the number; otherwise a
                // verification-code dialog is opened.
                if (mUserMsgBean != null && !TextUtils.isEmpty(mUserMsgBean.getTel())) {
                    ToastUtil.show(getString(R.string.have_bind) + mUserMsgBean.getTel());
                } else {
                    // The dialog layer is shown before its child views are fetched, so getView
                    // finds the inflated content.
                    DialogLayer mAnyLayer = AnyLayer.dialog(mContext)
                            .contentView(R.layout.dialog_yzmdialog)
                            .avoidStatusBar(true)
                            .backgroundColorInt(Color.parseColor("#370C0C0C"))
                            .gravity(Gravity.CENTER)
                            .cancelableOnTouchOutside(true)
                            .cancelableOnClickKeyBack(true)
                            .contentAnimator(new Layer.AnimatorCreator() {
                                @Override
                                public Animator createInAnimator(View target) {
                                    return AnimatorHelper.createAlphaInAnim(target);
                                }

                                @Override
                                public Animator createOutAnimator(View target) {
                                    return AnimatorHelper.createAlphaOutAnim(target);
                                }
                            });
                    mAnyLayer.show();
                    EditText et_phone = (EditText) mAnyLayer.getView(R.id.et_phone);
                    EditText et_code = (EditText) mAnyLayer.getView(R.id.et_code);
                    TextView tv_getcode = (TextView) mAnyLayer.getView(R.id.tv_getcode);
                    TextView tv_sure = (TextView) mAnyLayer.getView(R.id.tv_sure);
                    tv_getcode.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The phone number is encrypted before being sent for the code
                            // request. The confirm step below sends the plain text of the same
                            // field.
                            String encryptedPhone = FullPasUtil.encrypt(et_phone.getText().toString().trim(), "PLACEHOLDER_KEY");
                            NetRequestUtil.getInstance().doPhoneSend(encryptedPhone, new NetRequestUtil.RequestCallBack() {
                                @Override
                                public void onSucRequestFinish(Object obj) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On success the server's message string is shown and
                                            // the confirm button is turned green as a visual cue;
                                            // the button is clickable either way.
                                            ToastUtil.showShortToast(mContext, (String) obj);
                                            tv_sure.setBackgroundResource(R.drawable.ignore_allgreen);
                                        }
                                    });
                                }

                                @Override
                                public void onFaiRequestFinish() {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showShortToast(mContext, mContext.getString(R.string.send_code_error));
                                        }
                                    });
                                }
                            });

                        }
                    });
                    tv_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The bind call needs the session key, so without a loaded profile the
                            // confirm tap does nothing.
                            if (mUserMsgBean == null)
                                return;
                            InputTools.HideKeyboard(v);
                            NetRequestUtil.getInstance().bindPhone(mUserMsgBean.getKey(), et_phone.getText().toString(),
                                    et_code.getText().toString(), new NetRequestUtil.RequestCallBack() {
                                        @Override
                                        public void onSucRequestFinish(Object obj) {
                                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The callback object is expected to be an Integer
                                                    // status. 0 means bound, which updates the icon; 1
                                                    // means the phone is already bound elsewhere. Both
                                                    // dismiss the dialog, and any other value leaves it
                                                    // open with no message.
                                                    int status = (int) obj;
                                                    if (status == 0) {
                                                        mIv_phone.setImageResource(R.drawable.phone);
                                                        mAnyLayer.dismiss();
                                                        ToastUtil.showShortToast(mContext, getString(R.string.bind_success));
                                                    } else if (status == 1) {
                                                        ToastUtil.showShortToast(mContext, getString(R.string.phone_be_binded));
                                                        mAnyLayer.dismiss();
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFaiRequestFinish() {
                                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtil.showShortToast(mContext, R.string.code_error);
                                                }
                                            });
                                        }
                                    });

                        }
                    });
                }
            }
        });

        mIv_email = findViewById(R.id.iv_email);
        mIv_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unbound email is handled by posting a sticky TOURL event with the
                // email-binding address and closing this screen rather than by an in-app dialog.
                if (mUserMsgBean != null && !TextUtils.isEmpty(mUserMsgBean.getMailbox())) {
                    ToastUtil.show(getString(R.string.have_bind) + mUserMsgBean.getMailbox());
                } else {
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.emailbind()));
                    ((Activity) mContext).finish();
                }
            }
        });

        mIv_wx = findViewById(R.id.iv_wx);
        mIv_qq = findViewById(R.id.iv_qq);
        // When OsUtil.checkIsGoogle reports true, the QQ, phone and WeChat binding icons are
        // hidden; only email binding stays visible.
        if (OsUtil.checkIsGoogle(mContext)) {
            mIv_qq.setVisibility(View.GONE);
            mIv_phone.setVisibility(View.GONE);
            mIv_wx.setVisibility(View.GONE);
        }
        mIv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserMsgBean != null && !TextUtils.isEmpty(mUserMsgBean.getQq())) {
                    ToastUtil.show(getString(R.string.bind_qq));
                } else {
                    // directLogin is cleared before Login() so the inherited QQ flow runs in
                    // binding mode rather than as a direct login.
                    directLogin = false;
                    Login();
                }
            }
        });
        mTv_time = findViewById(R.id.tv_time);
        mIv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserMsgBean != null && !TextUtils.isEmpty(mUserMsgBean.getWx())) {
                    ToastUtil.show(getString(R.string.bind_wx));
                } else {
                    //提交注册
                    boolean pending = !TextUtils.isEmpty(mWxLoginKey);
                    if (TextUtils.isEmpty(mWxLoginKey)) {
                        UserMsgBean userInfo = UserUtil.getUserInfo();
                        // If the cached user has no key, mWxLoginKey stays empty. The panel then
                        // shows "bind:" with nothing after it, and requireWxLogin and TimeReduce
                        // both return immediately.
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getKey())) {
                            mWxLoginKey = userInfo.getKey();
                            mWxLoginTime = 480;
                        }
                    }
                    findViewById(R.id.ll_wxreg).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.tv_key)).setText("bind:" + mWxLoginKey);
                    findViewById(R.id.ll_key).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApplicationUtils.copyTextToClipboard(mContext, "bind:" + mWxLoginKey, getResources().getString(R.string.copysuccess));
                        }
                    });
                    findViewById(R.id.ll_count).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApplicationUtils.copyTextToClipboard(mContext, getString(R.string.yjkj), getString(R.string.copy_gongz));
                        }
                    });
                    if (!pending) {
                        requireWxLogin();
                        TimeReduce();
                    }
                }

            }
        });
        // Signing out only clears the saved login message and closes the screen; no server call is
        // made.
        findViewById(R.id.iv_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPreference.saveLoginMsg("");
                finish();
            }
        });

    }

    /**
     * Polls the WeChat binding endpoint with the user's key as "uuid" until binding succeeds.
     * Network failures and non-success replies each retry after 5 seconds on a new thread, and the
     * empty-key check at the top is what stops the chain once binding succeeds or the screen is
     * destroyed.
     */
    private void requireWxLogin() {
        if (TextUtils.isEmpty(mWxLoginKey))
            return;
        // The request key is reread from the cached user on every poll rather than taken from
        // mWxLoginKey, so mWxLoginKey only gates whether polling continues.
        UserMsgBean userInfo = UserUtil.getUserInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getKey())) {
            RequestBody formBody = new FormBody.Builder()
                    .add("uuid", userInfo.getKey())
                    .build();
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS).build();
            Request request = new Request.Builder()
                    .url(ServiceApi.getWxBind())
                    .post(formBody)
                    .build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("body", e.getMessage());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5000);
                                requireWxLogin();
                            } catch (InterruptedException interruptedException) {
                                interruptedException.printStackTrace();
                            }
                        }
                    }).start();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String body = response.body().string();
                    // Success is detected by a substring match on the raw body. The "msg" field is
                    // itself a JSON string that is parsed again to reach the "cookie" value.
                    if (body.contains("success")) {
                        try {
                            JSONObject json = new JSONObject(body);
                            String msg = json.getString("msg");
                            json = new JSONObject(msg);
                            String cookie = json.getString("cookie");
                            // The new cookie becomes the saved login and is revalidated at once.
                            // Clearing the key afterwards stops both the countdown and this
                            // polling loop.
                            UserPreference.saveLoginMsg(cookie);
                            checkValidity();
                            mWxLoginKey = "";
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MessageDialog.show((AppCompatActivity) mContext, getResources().getString(R.string.tip), getString(R.string.wx_bind_success));
                                    findViewById(R.id.ll_wxreg).setVisibility(View.GONE);
                                    mIv_wx.setImageResource(R.drawable.wx);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(5000);
                                    requireWxLogin();
                                } catch (InterruptedException interruptedException) {
                                    interruptedException.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    response.close();
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        TipDialog.dismiss();
        // Clearing the key here stops any pending countdown tick and the next scheduled poll after
        // the activity is gone.
        mWxLoginKey = "";
        super.onDestroy();
    }

    /**
     * 上传单文件，传入一个文件全路径
     */
    public void uploadMultiFile(String uri) {
        // The argument is a filesystem path, not a content URI; a missing file ends the upload
        // silently.
        File file = new File(uri);
        if (!file.exists()) {
            return;
        }
        MediaType MEDIA_TYPE_STREAM = MediaType.parse("application/octet-stream");
        RequestBody fileBody = RequestBody.create(MEDIA_TYPE_STREAM, file);
        // The file is sent as the multipart part "file" with the fixed file name "headimg" and a
        // generic octet-stream type.
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "headimg", fileBody)
                .build();
        Request request = new Request.Builder()
                .url(ServiceApi.getFileUpload())
                .post(requestBody)
                .build();

        // This client uses a 10-second connect timeout and a 15-second write timeout, which are
        // longer than the edit requests use, to allow for sending the file.
        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
        OkHttpClient okHttpClient = mBuilder
                .connectTimeout(10, TimeUnit.SECONDS)

                .writeTimeout(15, TimeUnit.SECONDS)
                .build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("aa", "uploadMultiFile() e=" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx reply is closed and dropped, so the head image stays unchanged and no
                // message is shown.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                String body = response.body().string();
                Log.i("bb", "uploadMultiFile() response=" + body);
                Gson gson = new Gson();
                UploadBean uploadBean;
                try {
                    // Malformed JSON stops the chain here; only a parsed UploadBean moves on to
                    // editService.
                    uploadBean = gson.fromJson(body, UploadBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (uploadBean == null)
                    return;
                // The uploaded file's URL is handed to editService as a type 0 edit, which saves
                // it as the new head image and refreshes the view.
                editService(0, uploadBean.getFileurl());
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        TipDialog.dismiss();
        // QQ login and app-bar results go to the inherited qqCallback, file-chooser results to the
        // upload path, and any other request code shows a tip that closes this screen on OK.
        if (requestCode == REQUEST_LOGIN || requestCode == REQUEST_APPBAR) {
            qqCallback(requestCode, resultCode, data);
        } else if (requestCode == FileUtil.OPEN_FILE_CHOOSER_ACTIVITY) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        ContentResolver resolver = mContext.getContentResolver();
                        InputStream inStream = resolver.openInputStream(uri);
                        // The file name is guessed from the content URI. When the guess ends in
                        // ".bin", a real path is resolved and the name is guessed again from it,
                        // so the cached copy keeps a more useful name when possible.
                        String fileName = URLUtil.guessFileName(uri.toString(), null, null);
                        try {
                            if (fileName.endsWith(".bin")) {
                                String path = FileUtil.getPathFromURI(mContext, uri);
                                if (!TextUtils.isEmpty(path)) {
                                    fileName = URLUtil.guessFileName(path, null, null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The picked content is copied into the cache directory first because
                        // uploadMultiFile needs a real file path, not a content URI.
                        File file = new File(FileUtil.getClearCache() + "/" + fileName);
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        FileUtil.copyToFile(inStream, fileOutputStream);
                        uploadMultiFile(file.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            MessageDialog.show(this, getResources().getString(R.string.tip), getResources().getString(R.string.LoginActivity_tip2)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    finish();
                    return false;
                }
            });
        }
        // The superclass handler is called after all branches, including the one that schedules
        // finish on dialog confirmation.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
