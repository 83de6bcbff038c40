/*
 * Runs a full-screen login and registration dialog built from a custom layout. The first step
 * checks the typed account with the server. Later steps slide the account, code and password boxes
 * across the screen and swap the dialog's OK and cancel handlers at each step. Server results from
 * NetRequestUtil arrive off the UI thread, so each one is posted back through the context cast to
 * Activity before any view is touched; outcomes reach the host through the CallBack interface. A
 * separate Wx path polls a server endpoint with a random key while a per-second countdown runs,
 * and a static instance is handed out by getInstance. init must run before any step, because the
 * view fields are only filled when the layout binds.
 */
package browser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import browser.Customizedwebview.detect.util.IntentUtil;

import com.bumptech.glide.Glide;
import com.example.moduledatabase.sp.UserPreference;
import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.FullScreenDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FullPasUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.moduleuser.ui.activitys.LoginActivity;

import custom.OsUtil;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all dialog state in plain instance fields. mContext must be an AppCompatActivity, because
 * nearly every method casts it to Activity or AppCompatActivity.
 */
public class LoginScreenUtil {
    /**
     * Created and shown by init. The Wx poll and the countdown also dismiss it from outside the
     * button handlers.
     */
    private FullScreenDialog mLoginDialog;
    /**
     * Its width is the slide distance for every box animation. With a width of 1080, a box at x =
     * 1080 sits just off the right edge, one at x = -1080 just off the left, and x = 0 is on
     * screen.
     */
    private RelativeLayout activityRootView;
    /**
     * Receives the avatar image whose URL string comes back from a successful account check.
     */
    ImageView iv_head;
    /**
     * Set in init. It receives saveLogin after a successful login or registration, navigateToUrl
     * for the register and reset pages, and checkValidity when the dialog is dismissed.
     */
    CallBack mCb;
    private CheckBox cb_agree;
    private EditText editPassword;
    EditText editUserName;
    TextView tv_error;
    EditText editCode;
    private TextView tv_code;
    /**
     * Picks the register or login label and request in codeIsRight and accountIsRight. The second
     * dismiss listener in init sets it back to false.
     */
    boolean isRegister = false;
    private View tv_canonekey;
    private View boxUserName;
    private View boxPassword;
    private View boxCode;
    /**
     * The value returned by a successful code confirmation. The phone login sends it to
     * loginPhone, and the register path stores it before moving to the password step.
     */
    String mSign;
    /**
     * First-step OK handler. Every "last step" handler in this class restores it, so going back
     * always lands on this account check. It returns true on every path, like every other button
     * handler here.
     */
    OnDialogButtonClickListener nextStepListener = new OnDialogButtonClickListener() {
        @Override
        public boolean onClick(BaseDialog baseDialog, View v) {
            String account = editUserName.getText().toString().trim();
            // The agreement checkbox is tested first, so an empty account with the box unchecked
            // shows only the agreement warning.
            if (!cb_agree.isChecked()) {
                TipDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.please_click_ys), TipDialog.TYPE.WARNING);
                return true;
            }
            if (TextUtils.isEmpty(account)) {
                TipDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.input_accout), TipDialog.TYPE.WARNING);
                return true;
            }
            if (TextUtils.isEmpty(account)) {
                TipDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.input_accout), TipDialog.TYPE.WARNING);
                return true;
            }
            // Outside registration, the account is checked behind a wait dialog. With isRegister
            // set, a message code is requested straight away.
            if (!isRegister) {
                WaitDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.check_accout)).setOnBackClickListener(new OnBackClickListener() {
                    @Override
                    public boolean onBackClick() {
                        return false;
                    }
                });
                // The outcome picks the next screen: success goes to accountIsRight, the password
                // step, and failure goes to codeIsRight.
                checkAcount((FullScreenDialog) baseDialog);
            } else {
                toGetMsgCode((FullScreenDialog) baseDialog);
            }
            return true;
        }
    };
    /**
     * Set true only by the one-key option and reset to false in init. In toGetMsgCode it decides
     * which box slides out and which OK handler is installed.
     */
    private boolean isPhoneLogin = false;
    final Context mContext;
    /**
     * Shared instance returned by getInstance. It is cleared by the dismiss listeners and by
     * destory, so the next getInstance builds a fresh one.
     */
    private static LoginScreenUtil mInstance = null;

    /**
     * Public, so callers can also create an instance directly instead of going through
     * getInstance.
     */
    public LoginScreenUtil(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * Seconds left for the Wx login. A tap that starts polling sets it to 480 (60*8), TimeReduce
     * lowers it by one per second, and the dismiss listeners reset it.
     */
    private int mWxLoginTime;
    /**
     * Random UUID used as the Wx login key. An empty value means no login is pending:
     * requireWxLogin and TimeReduce both return at once, so clearing it ends both loops.
     */
    private String mWxLoginKey;

    /**
     * Posts the key as the "uuid" form field and handles the reply on OkHttp's callback thread. It
     * only touches views through runOnUiThread, after a successful reply.
     */
    private void requireWxLogin() {
        if (TextUtils.isEmpty(mWxLoginKey)) {
            return;
        }
        //进行参数设置
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", mWxLoginKey) //设置参数名称和参数值
                .build();
        // A new client is built for every attempt. Its connect and read limits are each 5 seconds,
        // and a timeout arrives as onFailure, which schedules the next attempt.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder()//创建Request 对象。
                .url(ServiceApi.getWxLogin())
                .post(formBody)
                .build();
        Call call = client.newCall(request);
        // Polls every 5 seconds until the login succeeds or the key is cleared
        call.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                // The 5-second wait runs on a new thread, so the OkHttp callback thread is not
                // blocked while waiting.
                new Thread(new Runnable() {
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

            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string. The "success" test is a plain substring
                // match made before any JSON parsing.
                String responseData = response.body().string();
                if (responseData.contains("success")) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseData);
                        // The "msg" field holds a JSON text of its own, so it is parsed a second
                        // time to reach "cookie". For example, {"msg":"{\"cookie\":\"abc\"}"}
                        // yields abc.
                        String result = jsonObject.getString("msg");
                        JSONObject object = new JSONObject(result);
                        String cookie = object.getString("cookie");
                        UserPreference.saveLoginMsg(cookie);
                        // Clearing the key here makes the countdown's next tick return, so the
                        // timeout message cannot appear after a successful login.
                        mWxLoginKey = "";
                        ((Activity)mContext).runOnUiThread(new Runnable() {
                            public void run() {
                                mLoginDialog.doDismiss();
                                mContext.startActivity(new Intent(mContext, LoginActivity.class));
                            }
                        });
                    } catch (JSONException e) {
                        // A parse failure is only logged, and this branch schedules no further
                        // poll.
                        e.printStackTrace();
                    }

                } else {
                    // Any reply without "success" counts as "not yet" and leads to another attempt
                    // 5 seconds later.
                    new Thread(new Runnable() {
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
                // Closes the response once the body has been consumed, on both the success and the
                // retry branch.
                response.close();
            }
        });
    }

    /**
     * Countdown label. Its postDelayed also drives the timer, so each tick runs on the UI thread.
     */
    private TextView mTv_time;

    /**
     * Re-posts itself every 1000 ms until the key is empty. Starting from 480, the first call
     * shows "479s" right away.
     */
    private void TimeReduce() {
        if (TextUtils.isEmpty(mWxLoginKey)) {
            return;
        }
        // Trace from the end: the call with 0 shows "-1s"; the call with -1 shows the timeout
        // message, clears the key, dismisses the dialog and still shows "-2s"; the next tick
        // returns. The message therefore appears about 481 seconds after the start.
        if (mWxLoginTime < 0) {
            MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.tip), mContext.getString(R.string.wx_outtime));
            mWxLoginKey = "";
            mLoginDialog.doDismiss();
        }
        mWxLoginTime--;
        mTv_time.setText(mWxLoginTime + "s");
        mTv_time.postDelayed(new Runnable() {
            @Override
            public void run() {
                TimeReduce();
            }
        }, 1000);
    }

    /**
     * Builds the dialog, binds the layout's views and shows it. Every step method depends on the
     * view fields and the mCb set here, so init must run first.
     */
    public void init(RelativeLayout av, CallBack cb) {
        mCb = cb;
        activityRootView = av;
        mLoginDialog = FullScreenDialog.build((AppCompatActivity) mContext);
        // Releases the shared instance when the dialog closes, so the next getInstance creates a
        // new one.
        mLoginDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mInstance = null;
            }
        });
        mLoginDialog.setCustomView(R.layout.layout_full_login
                , new FullScreenDialog.OnBindView() {
                    @Override
                    public void onBind(FullScreenDialog dialog, View rootView) {
                        // View fields are assigned only here, when the layout binds. Before that,
                        // the step methods would find them null.
                        iv_head = rootView.findViewById(R.id.iv_head);
                        rootView.findViewById(R.id.tv_yinsi).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens the privacy page returned by OsUtil through
                                // IntentUtil.LightApp; the next listener does the same for the
                                // service page.
                                new IntentUtil().LightApp(mContext, OsUtil.getPrivice());
                            }
                        });
                        rootView.findViewById(R.id.tv_service).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new IntentUtil().LightApp(mContext, OsUtil.getService());
                            }
                        });
                        cb_agree = rootView.findViewById(R.id.cb_agree);
                        boxUserName = rootView.findViewById(R.id.box_userName);
                        editUserName = rootView.findViewById(R.id.edit_userName);
                        // When checkIsGoogle is true, the account hint asks for an email. The same
                        // check later hides the QQ and Wx entries.
                        if (com.norvanex.modulebase.utils.OsUtil.checkIsGoogle(mContext)) {
                            editUserName.setHint(R.string.input_email);
                        }
                        // Night mode only turns the listed title and login labels white. All other
                        // views keep their layout colours.
                        boolean mIsNightMode = BaseApplication.getAppContext().isNightMode();
                        if (mIsNightMode) {
                            ((TextView) rootView.findViewById(R.id.tv_title_1)).setTextColor(android.graphics.Color.WHITE);
                            ((TextView) rootView.findViewById(R.id.tv_title_2)).setTextColor(android.graphics.Color.WHITE);
                            ((TextView) rootView.findViewById(R.id.tv_title_3)).setTextColor(android.graphics.Color.WHITE);
                            ((TextView) rootView.findViewById(R.id.tv_title_4)).setTextColor(android.graphics.Color.WHITE);
                            ((TextView) rootView.findViewById(R.id.tv_login1)).setTextColor(android.graphics.Color.WHITE);
                            ((TextView) rootView.findViewById(R.id.tv_title_5)).setTextColor(android.graphics.Color.WHITE);
                            ((TextView) rootView.findViewById(R.id.tv_title_6)).setTextColor(android.graphics.Color.WHITE);
                            ((TextView) rootView.findViewById(R.id.tv_title_9)).setTextColor(android.graphics.Color.WHITE);
                        }
                        boxPassword = rootView.findViewById(R.id.box_password);
                        editPassword = rootView.findViewById(R.id.edit_password);
                        tv_canonekey = rootView.findViewById(R.id.tv_canonekey);
                        // Enters the code path with isPhoneLogin set. It calls toGetMsgCode
                        // directly, without the agreement and empty-account checks that
                        // nextStepListener makes.
                        tv_canonekey.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isPhoneLogin = true;
                                toGetMsgCode(dialog);
                            }
                        });
                        boxCode = rootView.findViewById(R.id.box_code);
                        editCode = rootView.findViewById(R.id.edit_code);
                        tv_code = rootView.findViewById(R.id.tv_code);
                        tv_error = rootView.findViewById(R.id.tv_error);
                        mTv_time = rootView.findViewById(R.id.tv_time);
                        // The QQ entry closes this dialog before starting the native QQ login
                        // flow.
                        View iv_qq = rootView.findViewById(R.id.iv_qqlogin);
                        iv_qq.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mLoginDialog.doDismiss();
                                com.norvanex.moduleuser.utils.IntentUtil.QQLoginNative(mContext);
                            }
                        });
                        View iv_wx = rootView.findViewById(R.id.iv_wxlogin);
                        iv_wx.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the first tap creates a key and starts the loops. Later
                                // taps while a key exists reuse it and show the same key again,
                                // without a second poll or countdown.
                                boolean startPolling = TextUtils.isEmpty(mWxLoginKey);
                                if (startPolling) {
                                    mWxLoginKey = UUID.randomUUID().toString();
                                    // 60*8 gives 480 seconds, which is eight minutes.
                                    mWxLoginTime = 60*8;
                                }
                                rootView.findViewById(R.id.ll_wxreg).setVisibility(View.VISIBLE);
                                ((TextView)rootView.findViewById(R.id.tv_key)).setText("reg:"+mWxLoginKey);
                                rootView.findViewById(R.id.ll_key).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ApplicationUtils.copyTextToClipboard(mContext, "reg:"+mWxLoginKey, mContext.getString(R.string.copy_pw));
                                    }
                                });
                                rootView.findViewById(R.id.ll_count).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Copies a fixed string resource rather than the key.
                                        ApplicationUtils.copyTextToClipboard(mContext, mContext.getString(R.string.yjkj), mContext.getString(R.string.copy_gongz));
                                    }
                                });
                                if (startPolling) {
                                    requireWxLogin();
                                    TimeReduce();
                                }
                            }
                        });
                        if (com.norvanex.modulebase.utils.OsUtil.checkIsGoogle(mContext)) {
                            iv_qq.setVisibility(View.GONE);
                            iv_wx.setVisibility(View.GONE);
                            rootView.findViewById(R.id.tv_login1).setVisibility(View.GONE);
                        }
                    }
                })
                .setOkButton(R.string.next_step, nextStepListener)
                .setCancelButton(R.string.cancel)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mWxLoginTime = 60*8;
                        mWxLoginKey = "";
                    }
                })
                .setTitle(mContext.getString(R.string.login_register))
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        isRegister = false;
                        mWxLoginTime = 60*8;
                        mWxLoginKey = "";
                        mInstance = null;
                        mCb.checkValidity();
                    }
                });
        // Every new showing starts in the normal flow rather than the one-key code flow.
        isPhoneLogin = false;
        mLoginDialog.show();

    }

    /**
     * The context is only used when no instance exists or its screen is destroyed (a recreated
     * main screen gets a fresh one). While one is alive, later calls get it back bound to the first
     * context.
     */
    public static synchronized LoginScreenUtil getInstance(Context context) {
        // Synchronized on the class. The cast means the context held by an existing instance must
        // be an Activity, or this check throws.
        if (mInstance == null || ((Activity) mInstance.mContext).isDestroyed()) {
            mInstance = new LoginScreenUtil(context);
        }
        return mInstance;
    }

    /**
     * Sends the trimmed account. Both outcomes first call TipDialog.dismiss(100) on the UI thread
     * and then advance the dialog.
     */
    private void checkAcount(FullScreenDialog baseDialog) {
        NetRequestUtil.getInstance().checkAccount(editUserName.getText().toString().trim(), new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss(100);
                        accountIsRight(baseDialog);
                        // On success, the returned object is treated as an image URL string and
                        // loaded into the avatar with Glide.
                        Glide.with(iv_head.getContext()).load((String) obj).into(iv_head);
                    }
                });

            }

            @Override
            public void onFaiRequestFinish() {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss(100);
                        codeIsRight(baseDialog);
                    }
                });
            }
        });
    }

    /**
     * Sends the trimmed account, encrypted by FullPasUtil, to request a message code. The UI then
     * moves to the code box at once, without waiting for the reply.
     */
    private void toGetMsgCode(FullScreenDialog baseDialog) {
        String encryptedAccount = FullPasUtil.encrypt(editUserName.getText().toString().trim(), "YOUR_AES_KEY_16B");
        NetRequestUtil.getInstance().doPhoneSend(encryptedAccount, new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showShortToast(mContext, (String) obj);
                        // The server message is always toasted. The code label changes only when
                        // the message contains the fixed success phrase.
                        if (((String) obj).contains("发送成功")) {
                            tv_code.setText(R.string.code_get_right);
                        }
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
        // In the one-key flow this step is reached from the password screen, so the password box
        // slides out. Otherwise it is reached from the account screen, and the account box slides
        // out.
        if (isPhoneLogin) {
            boxPassword.animate().x(-activityRootView.getWidth())
                    .setDuration(300);
            // The code box is placed just past the right edge before it animates to 0, so it
            // slides in. With a width of 1080, it travels from 1080 to 0 in 300 ms while the
            // password box moves to -1080.
            boxCode.setX(activityRootView.getWidth());
            boxCode.setVisibility(View.VISIBLE);
            boxCode.animate().x(0).setDuration(300);
            editCode.setFocusable(true);
            editCode.requestFocus();
            tv_error.setVisibility(View.GONE);
            // Going back slides the password box in again and the code box off to the right. It
            // then restores the Cancel button and the first-step OK handler.
            baseDialog.setCancelButton(mContext.getString(R.string.last_step), new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    boxPassword.animate().x(0)
                            .setDuration(300);
                    boxCode.animate().x(activityRootView.getWidth()).setDuration(300);
                    editUserName.setFocusable(true);
                    editUserName.requestFocus();
                    ((FullScreenDialog) baseDialog).setCancelButton(R.string.cancel, null);
                    ((FullScreenDialog) baseDialog).setOkButton(mContext.getString(R.string.next_step), nextStepListener);
                    return true;
                }
            });
            // Login takes two requests: doPhoneConfirm checks the code and returns the sign, then
            // loginPhone uses that sign with the account text.
            baseDialog.setOkButton(mContext.getString(R.string.login), new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    if (TextUtils.isEmpty(editCode.getText().toString().trim())) {
                        TipDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.please_input_code), TipDialog.TYPE.WARNING);
                        return true;
                    }
                    // The account is encrypted again from the current field text; the code itself
                    // is sent trimmed and unencrypted.
                    String encryptedAccount = FullPasUtil.encrypt(editUserName.getText().toString().trim(), "YOUR_AES_KEY_16B");
                    NetRequestUtil.getInstance().doPhoneConfirm(encryptedAccount, editCode.getText().toString().trim(), new NetRequestUtil.RequestCallBack() {
                        @Override
                        public void onSucRequestFinish(Object obj) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mSign = (String) obj;
                                    // Sends the account text as typed, neither trimmed nor
                                    // encrypted, together with the sign just received.
                                    NetRequestUtil.getInstance().loginPhone(editUserName.getText().toString(),
                                            mSign, new NetRequestUtil.RequestCallBack() {
                                                @Override
                                                public void onSucRequestFinish(Object obj) {
                                                    // On success the dialog closes and LoginActivity
                                                    // starts, the same end state as a successful Wx
                                                    // poll.
                                                    baseDialog.doDismiss();
                                                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                                }

                                                @Override
                                                public void onFaiRequestFinish() {
                                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            TipDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.login_fail), TipDialog.TYPE.WARNING);
                                                        }
                                                    });
                                                }
                                            });
                                }
                            });
                        }

                        @Override
                        public void onFaiRequestFinish() {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(mContext, mContext.getString(R.string.code_error));
                                }
                            });
                        }
                    });
                    return true;
                }
            });
        } else {
            // In the normal flow the account box leaves to the left while the code box enters from
            // the right.
            boxUserName.animate().x(-activityRootView.getWidth())
                    .setDuration(300);
            boxCode.setX(activityRootView.getWidth());
            boxCode.setVisibility(View.VISIBLE);
            boxCode.animate().x(0).setDuration(300);
            editCode.setFocusable(true);
            editCode.requestFocus();
            tv_error.setVisibility(View.GONE);
            baseDialog.setCancelButton(mContext.getString(R.string.last_step), new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    boxUserName.animate().x(0)
                            .setDuration(300);
                    boxCode.animate().x(activityRootView.getWidth()).setDuration(300);
                    editUserName.setFocusable(true);
                    editUserName.requestFocus();
                    ((FullScreenDialog) baseDialog).setCancelButton(R.string.cancel, null);
                    ((FullScreenDialog) baseDialog).setOkButton(mContext.getString(R.string.next_step), nextStepListener);
                    return true;
                }
            });
            // Registration confirms the code first. Only after that does codeIsRight show the
            // password box, where the account is actually created.
            baseDialog.setOkButton(mContext.getString(R.string.register), new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog2, View v) {
                    if (TextUtils.isEmpty(editCode.getText().toString().trim())) {
                        TipDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.please_input_code), TipDialog.TYPE.WARNING);
                        return true;
                    }
                    String encryptedAccount = FullPasUtil.encrypt(editUserName.getText().toString().trim(), "YOUR_AES_KEY_16B");
                    NetRequestUtil.getInstance().doPhoneConfirm(encryptedAccount, editCode.getText().toString().trim(), new NetRequestUtil.RequestCallBack() {
                        @Override
                        public void onSucRequestFinish(Object obj) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Keeps the returned sign before switching to the password
                                    // step.
                                    mSign = (String) obj;
                                    codeIsRight(baseDialog);
                                }
                            });
                        }

                        @Override
                        public void onFaiRequestFinish() {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showShortToast(mContext, mContext.getString(R.string.code_error));
                                }
                            });
                        }
                    });
                    return true;
                }
            });
        }

    }


    /**
     * Moves from the code box to the password box. It installs a back handler that returns to the
     * code box, and an OK handler that logs in or registers depending on isRegister.
     */
    final void codeIsRight(FullScreenDialog baseDialog) {
        boxCode.animate().x(-activityRootView.getWidth())
                .setDuration(300);
        boxPassword.setX(activityRootView.getWidth());
        boxPassword.setVisibility(View.VISIBLE);
        boxPassword.animate().x(0).setDuration(300);
        editPassword.setFocusable(true);
        editPassword.requestFocus();
        tv_error.setVisibility(View.GONE);
        // The back handler brings the code box back but restores nextStepListener. Pressing OK
        // again therefore runs the first-step account check, not a code confirmation.
        baseDialog.setCancelButton(mContext.getString(R.string.last_step), new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                boxCode.animate().x(0)
                        .setDuration(300);
                boxPassword.animate().x(activityRootView.getWidth()).setDuration(300);
                editCode.setFocusable(true);
                editCode.requestFocus();
                ((FullScreenDialog) baseDialog).setCancelButton(R.string.cancel, null);
                ((FullScreenDialog) baseDialog).setOkButton(mContext.getString(R.string.next_step), nextStepListener);
                return true;
            }
        });
        // The label is chosen when this method runs, so a later change to isRegister does not
        // relabel the button.
        baseDialog.setOkButton(mContext.getString(isRegister ? R.string.register : R.string.login), new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {

                // An empty trimmed password stops here with a warning, and no request is sent.
                if (TextUtils.isEmpty(editPassword.getText().toString().trim())) {
                    TipDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.input_pw), TipDialog.TYPE.WARNING);
                    return true;
                }
                if (isRegister) {
                    // Argument order is password first, then account, for both register and login.
                    NetRequestUtil.getInstance().register(editPassword.getText().toString().trim(),
                            editUserName.getText().toString().trim(), new NetRequestUtil.RequestCallBack() {
                                @Override
                                public void onSucRequestFinish(Object obj) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The host is given an empty string, then the waiting
                                            // tip and the dialog are closed.
                                            mCb.saveLogin("");
                                            TipDialog.dismiss();
                                            baseDialog.doDismiss();
                                        }
                                    });

                                }

                                @Override
                                public void onFaiRequestFinish() {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            TipDialog.dismiss();
                                            MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.tip), mContext.getString(R.string.register_fail_d));
                                            // After a failed registration the message dialog is
                                            // shown and the host is also sent to the register
                                            // page.
                                            mCb.navigateToUrl("https://api.browser.example/index.php/api/User/register");
                                        }
                                    });
                                }
                            });
                } else {
                    NetRequestUtil.getInstance().login(editPassword.getText().toString().trim(),
                            editUserName.getText().toString().trim(), new NetRequestUtil.RequestCallBack() {
                                @Override
                                public void onSucRequestFinish(Object obj) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mCb.saveLogin("");
                                            TipDialog.dismiss();
                                            baseDialog.doDismiss();
                                        }
                                    });

                                }

                                @Override
                                public void onFaiRequestFinish() {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            TipDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.pw_wrong), TipDialog.TYPE.WARNING);
                                            // After a failed login, the error text becomes a link
                                            // that closes the dialog and opens the reset page.
                                            tv_error.setText(R.string.forget_find);
                                            tv_error.setVisibility(View.VISIBLE);
                                            tv_error.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    baseDialog.doDismiss();
                                                    // The platform query value depends on checkIsRainsee
                                                    // for this context.
                                                    mCb.navigateToUrl("https://api.browser.example/index.php/api/User/resetpassword?platform=" + (com.norvanex.modulebase.utils.OsUtil.checkIsRainsee(mContext) ? "rains" : "vellanex"));
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                }

                // Shown right after the request is queued, and before its callback can run on the
                // UI thread. The success and register-failure callbacks call TipDialog.dismiss;
                // the login-failure callback shows a warning tip instead.
                WaitDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.login_in));
                return true;
            }
        });
    }

    /**
     * Moves from the account box to the password box after a successful account check. Its OK
     * handler matches the one in codeIsRight; the back handler returns to the account box.
     */
    final void accountIsRight(FullScreenDialog baseDialog) {
        boxUserName.animate().x(-activityRootView.getWidth())
                .setDuration(300);
        boxPassword.setX(activityRootView.getWidth());
        boxPassword.setVisibility(View.VISIBLE);
        boxPassword.animate().x(0).setDuration(300);
        editPassword.setFocusable(true);
        editPassword.requestFocus();
        tv_error.setVisibility(View.GONE);
        // Accepts exactly eleven digits starting with 1. For example, 12345678901 matches, while
        // 1234567890 (ten digits) and 22345678901 do not. On a match the one-key code option
        // appears.
        Pattern pattern = Pattern.compile("^[1]\\d{10}$");
        if (pattern.matcher(editUserName.getText().toString().trim()).matches()) {
            tv_canonekey.setVisibility(View.VISIBLE);
        }
        // Going back slides the account box in and the password box off to the right. It then
        // restores the first-step buttons.
        baseDialog.setCancelButton(mContext.getString(R.string.last_step), new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                boxUserName.animate().x(0)
                        .setDuration(300);
                boxPassword.animate().x(activityRootView.getWidth()).setDuration(300);
                editUserName.setFocusable(true);
                editUserName.requestFocus();
                ((FullScreenDialog) baseDialog).setCancelButton(R.string.cancel, null);
                ((FullScreenDialog) baseDialog).setOkButton(mContext.getString(R.string.next_step), nextStepListener);
                return true;
            }
        });
        // As in codeIsRight, the button label and the request are fixed by isRegister when this
        // method runs.
        baseDialog.setOkButton(mContext.getString(isRegister ? R.string.register : R.string.login), new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {

                if (TextUtils.isEmpty(editPassword.getText().toString().trim())) {
                    TipDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.input_pw), TipDialog.TYPE.WARNING);
                    return true;
                }
                if (isRegister) {
                    // Registers with the trimmed password and account. Success reports to the host
                    // and closes the dialog; failure shows a message and opens the register page.
                    NetRequestUtil.getInstance().register(editPassword.getText().toString().trim(),
                            editUserName.getText().toString().trim(), new NetRequestUtil.RequestCallBack() {
                                @Override
                                public void onSucRequestFinish(Object obj) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mCb.saveLogin("");
                                            TipDialog.dismiss();
                                            baseDialog.doDismiss();
                                        }
                                    });

                                }

                                @Override
                                public void onFaiRequestFinish() {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            TipDialog.dismiss();
                                            MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.tip), mContext.getString(R.string.register_fail_d));
                                            mCb.navigateToUrl("https://api.browser.example/index.php/api/User/register");
                                        }
                                    });
                                }
                            });
                } else {
                    // Logs in with the trimmed password and account. Only failure turns the error
                    // text into a reset link.
                    NetRequestUtil.getInstance().login(editPassword.getText().toString().trim(),
                            editUserName.getText().toString().trim(), new NetRequestUtil.RequestCallBack() {
                                @Override
                                public void onSucRequestFinish(Object obj) {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mCb.saveLogin("");
                                            TipDialog.dismiss();
                                            baseDialog.doDismiss();
                                        }
                                    });

                                }

                                @Override
                                public void onFaiRequestFinish() {
                                    ((Activity) mContext).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            TipDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.pw_wrong), TipDialog.TYPE.WARNING);
                                            tv_error.setText(R.string.forget_find);
                                            tv_error.setVisibility(View.VISIBLE);
                                            tv_error.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    baseDialog.doDismiss();
                                                    mCb.navigateToUrl("https://api.browser.example/index.php/api/User/resetpassword?platform=" + (com.norvanex.modulebase.utils.OsUtil.checkIsRainsee(mContext) ? "rains" : "vellanex"));
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                }

                // Wait dialog shown while the login or register request is in flight.
                WaitDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.login_in));
                return true;
            }
        });
    }


    /**
     * The host's hooks. Every call from this class comes from the UI thread, either through
     * runOnUiThread or from a dismiss listener.
     */
    public interface CallBack {
        /**
         * Always called with an empty string after a successful password login or registration.
         */
        void saveLogin(String url);

        /**
         * Called from a dismiss listener set in init when the dialog closes.
         */
        void checkValidity();

        /**
         * Receives the register page after a failed registration, and the reset page from the
         * error link after a failed login.
         */
        void navigateToUrl(String aurl);
    }

    /**
     * Only drops the static reference; the dialog and this object's fields are left as they are.
     * The next getInstance builds a new instance.
     */
    public void destory() {
        mInstance = null;
    }

}
