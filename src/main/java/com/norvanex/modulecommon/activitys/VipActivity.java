/*
 * Shows the VIP web page and, depending on the launching intent, a popup drawn over a capture of
 * this activity. onCreate builds the header and a CustWebView whose callback registers the
 * "yjbrowser" bridge and loads the VIP page for the current user key. After setup, chargeIntent
 * picks one popup from the intent extras and gates most of them on checkvip. Page scripts call
 * JavaScriptInterface.doFunc, whose url markers choose an action on the UI thread. goSeeAd fetches
 * a signed link from the server once, caches it in wxurl, and opens it as an intent.
 */
package com.norvanex.modulecommon.activitys;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.example.moduledatabase.utils.UserUtil;
import com.example.modulewebExposed.ctrollers.CustWebView;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulecommon.R;
import com.norvanex.modulecommon.views.DlanToPcVipWindow;
import com.norvanex.modulecommon.views.IconPopupVipWindow;
import com.norvanex.modulecommon.views.TogetherPlayWindow;
import com.norvanex.modulecommon.views.WidgetPopupVipWindow;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulewebbase.custom.CustInnerWebViewImpl;
import com.norvanex.modulewebbase.custom.CustWebViewClient;
import com.norvanex.modulewebbase.impls.WebResourceRequestBase;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import per.goweii.anylayer.AnyLayer;

public class VipActivity extends BaseActivity {

    /**
     * Assigned in initView, but its inner view joins the layout only when the CustWebView callback
     * fires; it is null-checked before back navigation, reload and destroy.
     */
    private CustWebView mCurrentWeb;

    private Context mContext;

    public String seeVipKeyUrl = "";

    private IconPopupVipWindow mIconPopupWindow;

    /**
     * Set when a dlanurl or togetherurl popup is refused for lack of VIP. A later successful check
     * in chageFromLauncher that finds an unexpired overdue time clears it and re-runs
     * chargeIntent.
     */
    private boolean shouldRecharge = false;

    boolean first = true;

    /**
     * Set after a #pay action sends the user out to pay, so the page reloads once when this
     * activity resumes; it stays set until the web view exists.
     */
    boolean reloadWeb = false;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        if (reloadWeb) {
            if (mCurrentWeb != null) {
                mCurrentWeb.reload();
                reloadWeb = false;
            }
        }
        if (!TextUtils.isEmpty(seeVipKeyUrl)
                && seeVipKeyUrl.startsWith("yjv://")) {
            IntentUtil.goQlVideo(mContext, seeVipKeyUrl);
            seeVipKeyUrl = "";
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        UserPreference.ensureIntializePreference(this);
        setContentView(R.layout.activity_vip);
        setImmersiveStatusBar(true, 0xfff5f8ff);
        initView();
        // Posted to the decor view so chargeIntent runs on the main thread after onCreate and
        // initView have returned, not during creation.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                chargeIntent();
            }
        });
    }


    /**
     * Checks the extras in a fixed order and acts only on the first that matches: a serialized
     * "screen" icon, a "from" value starting with "from_appwidget_search_input", a non-empty
     * "dlanurl", then a non-empty "togetherurl". Each popup gets ViewUtil.onCut's bitmap of this
     * activity and the status bar height, and any exception is only printed.
     */
    private void chargeIntent() {
        try {
            if (getIntent().getSerializableExtra("screen") != null) {
                Bitmap bitmap = ViewUtil.onCut(this);
                // Kept in a field so onActivityResult can later update its logo; a missing
                // "miniProgram" extra is passed on as null.
                mIconPopupWindow = new IconPopupVipWindow(this, (LauncherIconBean) getIntent().getSerializableExtra("screen"), (MiniProgramEvent) getIntent().getSerializableExtra("miniProgram"), bitmap, mStatusBarHeight);
                mIconPopupWindow.showPopupWindow();
            } else if (!TextUtils.isEmpty(getIntent().getStringExtra("from")) && getIntent().getStringExtra("from").startsWith("from_appwidget_search_input")) {
                // A non-VIP widget launch goes to a server validity check, which shows the same
                // popup if it succeeds.
                if (!checkvip()) {
                    chageFromLauncher();
                    return;
                }
                Bitmap bitmap = ViewUtil.onCut(this);
                new WidgetPopupVipWindow(this, bitmap, mStatusBarHeight, UserPreference.read(Constants.yiyancheckstring, "")).showPopupWindow();
            } else if (!TextUtils.isEmpty(getIntent().getStringExtra("dlanurl"))) {
                if (!checkvip()) {
                    shouldRecharge = true;
                    return;
                }
                Bitmap bitmap = ViewUtil.onCut(this);
                DlanToPcVipWindow mDlanToPcVipWindow = new DlanToPcVipWindow(this, bitmap, mStatusBarHeight, getIntent().getStringExtra("dlanurl"));
                mDlanToPcVipWindow.showPopupWindow();
            } else if (!TextUtils.isEmpty(getIntent().getStringExtra("togetherurl"))) {
                try {
                    if (!getIntent().getStringExtra("togetherurl").startsWith("http")) {
                        MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), mContext.getString(R.string.local_video_nocan));
                    } else {
                        if (!checkvip()) {
                            shouldRecharge = true;
                            return;
                        }
                        Bitmap bitmap = ViewUtil.onCut(this);
                        new TogetherPlayWindow(this, bitmap, mStatusBarHeight, getIntent().getStringExtra("togetherurl")).showPopupWindow();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        if (mCurrentWeb != null)
            mCurrentWeb.destroy();
        super.onDestroy();
    }

    /**
     * Once the server returns a link, goSeeAd opens this cached value directly without another
     * request.
     */
    private String wxurl;

    /**
     * Posts the user key, a millisecond timestamp and a signature to the donate url. On status 0
     * it stores msg.result in wxurl and calls goSeeAd again. With no stored user the key is "0".
     */
    private void getWeixinKey() {
        WaitDialog.show((AppCompatActivity) mContext, "loading..");
        UserMsgBean userMsgBean = UserUtil.getUserInfo();
        String userkey = "0";
        if (userMsgBean != null) {
            userkey = userMsgBean.getKey();
        }


        String t = System.currentTimeMillis() + "";
        String k = "YOUR_SIGN_SALT";
        // The concatenation order is key, t, k, then the lowercase MD5 of the key. For example,
        // key "0" and t "123" hash "0" + "123" + k + md5("0").
        String signori = userkey + t + k + Md5Util.MD5(userkey).toLowerCase();
        String sign = Md5Util.MD5(signori).toLowerCase();

        RequestBody formBody = new FormBody.Builder()
                .add("key", userkey)
                .add("t", t)
                .add("sign", sign)
                .build();

        //创建OkHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        //创建Request
        Request request = new Request.Builder()
                .url(ServiceApi.createDonateUrl())
                .post(formBody)                                            //请求方式为POST
                .build();
        //创建Call
        Call call = okHttpClient.newCall(request);
        //发送网络请求
        call.enqueue(new Callback() {
            // OkHttp delivers these callbacks off the main thread, so dialog and toast work is
            // posted with runOnUiThread.
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                    }
                });
                showDonateFailToast();
            }

            @Override
            public void onResponse(@NonNull Call call, Response response) throws IOException {
                // The body is read on the worker thread before anything is posted. A body without
                // "status", or one that fails JSON parsing, ends in the failure toast.
                String str = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                    }
                });
                // The expected shape is {"msg":{"status":0,"result":link}}; any other status also
                // shows the failure toast.
                if (!TextUtils.isEmpty(str) && str.contains("status")) {
                    try {
                        JSONObject josnObj = new JSONObject(str);
                        JSONObject msg = josnObj.getJSONObject("msg");
                        int status = msg.getInt("status");
                        if (status == 0) {
                            wxurl = msg.getString("result");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    goSeeAd();
                                }
                            });
                        } else {
                            showDonateFailToast();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showDonateFailToast();
                    }

                } else {
                    showDonateFailToast();
                }
            }
        });
    }

    private void showDonateFailToast() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnyLayer.toast().message("生成广告失败了，感谢您的支持").textColorInt(Color.WHITE).backgroundColorRes(R.color.red).gravity(Gravity.CENTER).show();
            }
        });
    }


    /**
     * Asks NetRequestUtil to validate the stored user. On success it shows the widget popup with
     * the saved check string and, if the overdue time is still ahead and a recharge was pending,
     * re-runs chargeIntent. On failure it clears the saved login message and shows a login-invalid
     * toast.
     */
    private void chageFromLauncher() {
        NetRequestUtil.getInstance().CheckValidity(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                VipActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bitmap = ViewUtil.onCut(VipActivity.this);
                            WidgetPopupVipWindow widgetPopupVipWindow = new WidgetPopupVipWindow(VipActivity.this, bitmap, mStatusBarHeight, UserPreference.read(Constants.yiyancheckstring, ""));
                            widgetPopupVipWindow.showPopupWindow();
                            // Overdue is in seconds, compared with the current millis divided by
                            // 1000. The value 8023 is excluded here, although checkvip counts it
                            // as VIP.
                            if (AppAllUseUtil.getInstance().getOverdue() != 8023
                                    && AppAllUseUtil.getInstance().getOverdue() >= System.currentTimeMillis() / 1000) {
                                String moner = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(AppAllUseUtil.getInstance().getOverdue() * 1000L));
                                if (shouldRecharge) {
                                    shouldRecharge = false;
                                    chargeIntent();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFaiRequestFinish() {
                VipActivity.this.runOnUiThread(new Runnable() {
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
     * Returns false only when the overdue time is already past and is not exactly 8023. For
     * example, overdue 1000 with now at 2000 seconds gives false, while 8023 always gives true.
     */
    private boolean checkvip() {
        boolean isvip = true;
        if (AppAllUseUtil.getInstance().getOverdue() < System.currentTimeMillis() / 1000 && AppAllUseUtil.getInstance().getOverdue() != 8023) {
            isvip = false;
        }
        return isvip;
    }


    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        // On request 2422 with RESULT_OK, the returned uri is decoded into a bitmap for
        // mIconPopupWindow.updateLogo. Try-with-resources closes the stream, and any failure is
        // only logged.
        if (requestCode == 2422 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            ContentResolver cr = getContentResolver();
            try (InputStream in = cr.openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                mIconPopupWindow.updateLogo(bitmap);
            } catch (Exception e) {
                Log.e("Exception", e.getMessage(), e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Back steps through web history before leaving, as the header's back button in initView
        // also does.
        if (mCurrentWeb != null && mCurrentWeb.canGoBack()) {
            mCurrentWeb.goBack();
        } else
            finish();
    }

    private void initView() {
        SettingHeader sh_top = findViewById(R.id.sh_top);
        sh_top.setTitle(R.string.donate);
        sh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentWeb != null && mCurrentWeb.canGoBack()) {
                    mCurrentWeb.goBack();
                } else
                    finish();

            }
        });
        LinearLayout cl_root = findViewById(R.id.cl_root);

        // The callback registers the bridge, installs a client that keeps the default url
        // handling, and loads the VIP url with the user key appended. The key is empty when there
        // is no user, unlike the "0" in getWeixinKey. It then adds the inner view to fill cl_root.
        mCurrentWeb = new CustWebView(mContext, null, new CustWebView.CallBack() {
            @Override
            public void success(CustWebView mweb) {

                mweb.addJavascriptInterface(new JavaScriptInterface(mContext), "yjbrowser");
                mweb.setWebViewClient(new CustWebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(CustInnerWebViewImpl view, WebResourceRequestBase customQequest, boolean isMainFrame) {
                        return super.shouldOverrideUrlLoading(view, customQequest, isMainFrame);
                    }
                });
                UserMsgBean userMsgBean = UserUtil.getUserInfo();
                String userkey = "";
                if (userMsgBean != null) {
                    userkey = userMsgBean.getKey();
                }
                mweb.loadUrl(ServiceApi.getVipUrl() + userkey);
                cl_root.addView(mweb.getmInnerView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }, true);
    }


    /**
     * An empty wxurl starts the request, which calls back here once the link arrives; a cached
     * link is opened with ACTION_VIEW.
     */
    private void goSeeAd() {
        if (TextUtils.isEmpty(wxurl)) {
            getWeixinKey();
        } else {
            //bilibili://search?keyword=        intent://search?keyword=
            String url = wxurl;
            String result_url = null;
            try {
                if (url.contains("scheme=") && url.contains(";package")
                        && url.lastIndexOf(";package") > url.lastIndexOf("scheme=") + 7) {
                    String poke = url.substring(url.lastIndexOf("scheme=") + 7, url.lastIndexOf(";package"));
                    result_url = url.replace("intent", poke);
                }
            } catch (Exception e) {

            }

            try {
                Intent i;
                if (TextUtils.isEmpty(result_url)) {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                } else {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(result_url));
                }
                // The intent starts only when some activity resolves the uri; otherwise nothing
                // happens, and any exception is swallowed.
                if (i.resolveActivity(getPackageManager()) != null) {
                    startActivity(i);
                }
            } catch (Exception e) {

            }
        }
    }

    public class JavaScriptInterface {

        private Context mContext;


        public JavaScriptInterface(Context mContext) {
            this.mContext = mContext;
        }


        /**
         * Markers are tested with contains in this order, so only the first one present acts. The
         * work is posted to the UI thread because it opens dialogs, popups and activities.
         */
        @JavascriptInterface
        public void doFunc(final String url) {
            VipActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (url.contains("#quit")) {
                        VipActivity.this.finish();
                    } else if (url.contains("#goseead")) {
                        goSeeAd();
                    } else if (url.contains("#login")) {
                        // Posted as sticky, so the DIRECTLOGIN event is still delivered to a
                        // subscriber that registers after this activity finishes.
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DIRECTLOGIN));
                        VipActivity.this.finish();
                    } else if (url.contains("#pay")) {
                        // Everything after the first "#pay" is appended to the donate url;
                        // "page#pay30" yields "30".
                        String money = url.split("#pay")[1];
                        IntentUtil.goSysLight(mContext, ServiceApi.getDonateUrl() + money);
                        reloadWeb = true;
                    } else if (url.contains("#trans")) {
                        // OK saves both VIPZHONGYINHUYI and HUACIMENU as true; cancel saves only
                        // VIPZHONGYINHUYI as false.
                        MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), VipActivity.this.getString(R.string.userchaandeng))
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        UserPreference.save(Constants.VIPZHONGYINHUYI, true);
                                        UserPreference.save(Constants.HUACIMENU, true);
                                        return false;
                                    }
                                }).setOkButton(VipActivity.this.getString(R.string.openthis)).setCancelButton(R.string.close).setCancelButton(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                UserPreference.save(Constants.VIPZHONGYINHUYI, false);
                                return false;
                            }
                        });
                    } else if (url.contains("#yiyan")) {
                        // A non-empty saved check string opens the widget popup and returns.
                        // Otherwise a sticky TOURL event for the club "archives/122/" path is
                        // posted and the home screen opened.
                        String read = UserPreference.read(Constants.yiyancheckstring, "");
                        if (!TextUtils.isEmpty(read)) {
                            Bitmap bitmap = ViewUtil.onCut(VipActivity.this);
                            WidgetPopupVipWindow widgetPopupVipWindow = new WidgetPopupVipWindow(VipActivity.this, bitmap, mStatusBarHeight, read);
                            widgetPopupVipWindow.showPopupWindow();
                            return;
                        }
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.clubApi() +
                                "archives/122/"));
                        IntentUtil.goHome(mContext, null);
                    } else if (url.contains("#qinglv")) {
                        Bitmap bitmap = ViewUtil.onCut(VipActivity.this);
                        // Opened with an empty url, unlike the togetherurl path in chargeIntent.
                        TogetherPlayWindow mTogetherPlayWindow = new TogetherPlayWindow(VipActivity.this, bitmap, mStatusBarHeight, "");
                        mTogetherPlayWindow.showPopupWindow();
                    }
                }
            });
        }
    }


}
