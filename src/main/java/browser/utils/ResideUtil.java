/*
 * Builds and hands out one side-menu implementation for the home activity, and acts as that
 * implementation's callback, turning its menu actions into work on the activity's current web
 * view. getInstance stores the activity in the static mContext on every call and creates the
 * ResideUtil singleton once. It creates the implementation only while none exists:
 * ResideOldPadUtil on pads, ResideOldUtil when the menu is forced or the stored reside mode is
 * set, and ResideSimpleUtil otherwise. Auto refresh and auto scroll are toggles held in timer
 * fields, and translation is a handler loop that repeats while the activity's istrans flag stays
 * true. destory drops the activity and the implementation, so the next getInstance rebuilds both
 * from the current settings.
 */
package browser.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import browser.ui.activities.HomeActivity;

import com.baoyz.bigbang.core.BigBang;
import com.baoyz.bigbang.core.action.CopyAction;
import com.baoyz.bigbang.core.action.SearchAction;
import com.baoyz.bigbang.core.action.ShareAction;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sp.UserPreferenceUa;
import com.example.moduledatabase.sql.AccountProviderWrapper;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.example.moduledatabase.sql.model.AccountBean;
import com.example.moduledatabase.utils.UserUtil;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.interfaces.OnNotificationClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.BottomDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.Notification;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.DesUtils;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.ScreenCaptureActivity;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.SnackUtil;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.model.NewBean;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;
import com.norvanex.modulewebbase.utils.PdfUtil;

import custom.OsUtil;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class ResideUtil implements ResideUtilImpl.CallBack {

    /**
     * The one ResideUtil that receives every callback from the implementation. It is created
     * lazily and is not replaced by destory, which only clears its translation bar reference.
     */
    private static ResideUtil sResideUtil;
    /**
     * The implementation returned by getInstance. Once set, later getInstance calls return it
     * unchanged until destory nulls it; the next build then picks its kind again from the pad
     * check and preferences.
     */
    private static ResideUtilImpl mInstance = null;

    /**
     * Auto-scroll timer. Non-null means scrolling is running, and autoScroll uses that to decide
     * whether to ask for a speed or to stop.
     */
    private Timer mTimer;
    /**
     * Static and package-visible, so ResideHomeEditCallBack reaches the activity through it as
     * well. getInstance overwrites it on every call, even when mInstance already exists, so
     * callbacks act on the activity passed most recently.
     */
    static HomeActivity mContext;

    /**
     * Banner added at the top of ll_head while auto scroll runs. While it is non-null, startScroll
     * returns without doing anything.
     */
    private TextView mTextView;

    /**
     * Auto-refresh timer. Non-null means refresh is running, and autoFresh cancels it instead of
     * showing the interval dialog.
     */
    private Timer mTimer_fresh;

    /**
     * Clears the static activity and implementation. The translation root is nulled too, so the
     * next transalteView looks the bar up again in whichever activity is current then.
     */
    public static void destory() {
        mInstance = null;
        mContext = null;
        if (sResideUtil != null) {
            sResideUtil.mLl_transroot = null;
        }
    }

    /**
     * The activity is stored before the null checks. The login callback below therefore reads
     * mContext when it runs, not the activity that existed when the implementation was built.
     */
    public static synchronized ResideUtilImpl getInstance(HomeActivity muctiFuncBaseActivity) {
        mContext = muctiFuncBaseActivity;
        if (sResideUtil == null) {
            sResideUtil = new ResideUtil();
        }
        if (mInstance == null) {
            // Login action for the implementation. If stored user info is found, the activity gets
            // saveLogin(""); if there is none, or reading it throws, DoLogin runs instead.
            CallBack callBack = new CallBack() {
                @Override
                public void login() {
                    try {
                        UserMsgBean userInfo = UserUtil.getUserInfo();
                        if (userInfo != null)
                            mContext.saveLogin("");
                        else
                            mContext.DoLogin();
                    } catch (Exception e) {
                        mContext.DoLogin();
                    }
                }
            };
            // The pad check wins over everything else. On other devices, either the forced-menu
            // flag or the stored reside mode is enough to choose ResideOldUtil.
            if (BrowserApp.getInstance().isPad()) {
                mInstance = new ResideOldPadUtil(muctiFuncBaseActivity, callBack);
            } else {
                boolean forceMenu = AppAllUseUtil.getInstance().isForceMenu();
                boolean oldReside = UserPreferenceDefault.getResideMode(mContext);
                if (forceMenu || oldReside) {
                    mInstance = new ResideOldUtil(muctiFuncBaseActivity, callBack);
                } else {
                    mInstance = new ResideSimpleUtil(muctiFuncBaseActivity, callBack);
                }
            }
            // Wires the singleton in as the implementation's callback, so its menu items call the
            // methods below.
            mInstance.setCallBack(sResideUtil);
        }
        return mInstance;
    }


    /**
     * Posts an empty message with code 50 to the activity's handler; hideBg posts code 49 the same
     * way.
     */
    @Override
    public void showBg() {
        mContext.handler.sendEmptyMessage(50);
    }

    @Override
    public void translateMode() {
        translate();
    }

    /**
     * Only acts on tabs that checkIsWeb accepts. Other tabs get the source tip dialog instead.
     */
    @Override
    public void viewSource() {
        if (mContext.mCurrentWebView != null && mContext.mCurrentWebView.checkIsWeb()) {
            if (mContext.mCurrentWebView.getUrl().startsWith("view-source:")) {
                ToastUtil.show(mContext.getString(R.string.in_source));
            } else {
                mContext.mCurrentWebView.loadUrl("view-source:" + mContext.mCurrentWebView.getUrl());
            }
        } else {
            MessageDialog.show(mContext, mContext.getString(R.string.tip), mContext.getString(R.string.websourcetip));
        }
    }


    @Override
    public void bigBong() {

        // Sets the activity's dontpause flag, then registers three BigBang actions under the keys
        // search, copy and share. After that it launches ScreenCaptureActivity with
        // FLAG_ACTIVITY_NEW_TASK.
        if (mContext instanceof HomeActivity) {
            mContext.setDontpause(true);
        }
        BigBang.registerAction("search", SearchAction.create());
        BigBang.registerAction("copy", CopyAction.create());
        BigBang.registerAction("share", ShareAction.create());
        Intent intent = new Intent();
        intent.setClass(mContext, ScreenCaptureActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }


    @Override
    public void webread() {

        // The injected script waits for JSInterface, retrying every 500 ms up to 20 times, so it
        // gives up after roughly 10 seconds. It skips subtrees whose computed display is none,
        // trims each text node and drops empty ones. If the page has a .circle-html element, it
        // sends 'iscircle' to JSInterface.yuyin instead of the JSON text array.
        if (mContext.mCurrentWebView != null && mContext.mCurrentWebView.checkIsWeb()) {
            // collects the visible text nodes of the page and hands them to the reader
            mContext.mCurrentWebView.loadJs("(function(){function getTextNodesIn(node){var textNodes=[];function getTextNodes(node){if(node.nodeType==3){textNodes.push(node)}else{try{if(window.getComputedStyle(node).display==='none'){return}}catch(e){}var children=node.childNodes;for(var i=0,len=children.length;i<len;++i){getTextNodes(children[i])}}}getTextNodes(node);return textNodes}function getTextArray(){var body=document.body;var textNodes=getTextNodesIn(body);var textArray=[];for(var i=0,len=textNodes.length;i<len;++i){var node=textNodes[i];var text=node.textContent.trim();if(text){textArray.push(text)}}return textArray}function waitJSInterfaceRun(){if(typeof JSInterface==='undefined'){window.readerJSInterfaceRunTime++;if(window.readerJSInterfaceRunTime<20){setTimeout(waitJSInterfaceRun,500)}}else{var isCircleRead=document.querySelector('.circle-html');if(isCircleRead){JSInterface.yuyin('iscircle')}else{var res=JSON.stringify(getTextArray());console.log(res);JSInterface.yuyin(res)}}}window.readerJSInterfaceRunTime=0;waitJSInterfaceRun()})();");
        } else {
            MessageDialog.show(mContext, mContext.getString(R.string.tip), mContext.getString(R.string.readtip));
        }
    }


    @Override
    public void autoMode() {
        // Menu index 0 runs autoFresh and index 1 runs autoScroll. Both are toggles: if the chosen
        // one is already running, picking it stops it without showing a dialog.
        if (mContext.mCurrentWebView != null && mContext.mCurrentWebView.checkIsWeb()) {
            BottomMenu.show(mContext, new String[]{mContext.getString(R.string.auto_fresh), mContext.getString(R.string.HomeActivity_scrollauto)}, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    switch (index) {
                        case 0:
                            autoFresh();
                            break;
                        case 1:
                            autoScroll();
                            break;

                    }
                }
            });
        } else {
            MessageDialog.show(mContext, mContext.getString(R.string.tip), mContext.getString(R.string.autotip));
        }
    }


    /**
     * When no refresh is running, asks for the interval in seconds, prefilled with the last saved
     * value or "5". When one is running, the else branch cancels it and clears the field, so the
     * next call asks again.
     */
    private void autoFresh() {
        //开启自动刷新
        if (mTimer_fresh == null) {

            InputDialog.build(mContext).setTitle(R.string.tip)
                    .setMessage(mContext.getString(R.string.input_fresh))
                    .setInputText(UserPreference.read("UserPreference_fresh", "5"))
                    .setOkButton(R.string.sure,
                            new OnInputDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                    try {
                                        // Non-numeric input throws here, before anything is shown,
                                        // saved or scheduled, and ends in the integer toast. A
                                        // value of 0 or below is rejected here the same way.
                                        int secondTime = Integer.parseInt(inputStr);
                                        if (secondTime <= 0) {
                                            throw new IllegalArgumentException();
                                        }
                                        // The notification gives a second way to stop. Tapping it
                                        // cancels the refresh timer if one is set and shows the
                                        // stop toast.
                                        Notification.show(mContext, mContext.getResources().getString(R.string.tip), mContext.getResources().getString(R.string.isfresh), R.mipmap.bar_newpage_gray)
                                                .setOnNotificationClickListener(new OnNotificationClickListener() {
                                                    @Override
                                                    public void onClick() {
                                                        if (mTimer_fresh != null) {
                                                            mTimer_fresh.cancel();
                                                            mTimer_fresh = null;
                                                        }

                                                        ToastUtil.showLongToast(mContext, mContext.getResources().getString(R.string.stop_fresh));

                                                    }
                                                }).setOnDismissListener(new OnDismissListener() {
                                                    @Override
                                                    public void onDismiss() {

                                                    }
                                                });
                                        // The interval is saved only after it parses as a positive
                                        // number, so it is prefilled the next time the dialog
                                        // opens.
                                        UserPreference.save("UserPreference_fresh", inputStr);
                                        // The timer runs on a daemon thread, which must not touch
                                        // views. Its task therefore posts fresh() to the UI thread
                                        // through runOnUiThread.
                                        mTimer_fresh = new Timer(true);
                                        TimerTask tt = new TimerTask() {
                                            @Override
                                            public void run() {
                                                mContext.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mContext.fresh();
                                                    }
                                                });
                                            }
                                        };

                                        // The first refresh comes 50 ms after scheduling, then one
                                        // every secondTime*1000 ms; for example, 5 gives a refresh
                                        // every 5000 ms. The product is an int, so an input above
                                        // 2147483 wraps to a negative period, which Timer.schedule
                                        // rejects with an exception that lands in the catch below.
                                        mTimer_fresh.schedule(tt, 50, secondTime * 1000);
                                        // Closes the side menu once the timer is scheduled. On
                                        // failure the menu stays open behind the toast.
                                        mInstance.dismiss();
                                    } catch (Exception e) {
                                        ToastUtil.showLongToast(mContext, R.string.inputint);
                                    }
                                    return false;
                                }
                            }
                    )
                    .setCancelButton(R.string.cancel)
                    .setHintText(R.string.please_input)
                    .setCancelable(true)
                    .show();
        } else {
            mTimer_fresh.cancel();
            mTimer_fresh = null;
        }
    }


    /**
     * Same toggle shape as autoFresh. The number entered is the tick period in ms, and a negative
     * number scrolls up; see startScroll.
     */
    private void autoScroll() {
        //开启自动滑动
        if (mTimer == null) {
            InputDialog.build(mContext).setTitle(R.string.tip)
                    .setMessage(R.string.howmil)
                    .setInputText(UserPreference.read("UserPreference_scroll", "5"))
                    .setOkButton(R.string.sure,
                            new OnInputDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                    try {
                                        // The text is saved before startScroll checks it. An input
                                        // of 0 is therefore stored as the next prefill even though
                                        // startScroll then throws and the toast is shown.
                                        int speed = Integer.parseInt(inputStr);
                                        UserPreference.save("UserPreference_scroll", inputStr);
                                        startScroll(speed);
                                        mInstance.dismiss();
                                    } catch (Exception e) {
                                        ToastUtil.showLongToast(mContext, R.string.inputint);
                                    }
                                    return false;
                                }
                            }
                    )
                    .setCancelButton(R.string.cancel)
                    .setHintText(R.string.please_input)
                    .setCancelable(true)
                    .show();
        } else {
            cancelAutoScroll();
        }
    }


    @Override
    public void cancelAutoScroll() {
        try {
            mTimer.cancel();
            mTimer = null;
            try {
                if (mTextView != null) {
                    ViewGroup parent = (ViewGroup) mTextView.getParent();
                    parent.removeView(mTextView);
                    mTextView = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void startScroll(int speed) {

        // A banner that still exists means scrolling is already active, so a second start is
        // ignored rather than stacking a second timer.
        if (mTextView != null)
            return;
        if (speed == 0)
            throw new IllegalArgumentException();
        // The banner goes in at index 0 of ll_head, with the autoscroll id and night-gray colors.
        // Tapping it calls cancelAutoScroll, so the user can stop from the page as well as from
        // the menu.
        LinearLayout mainView = mContext.findViewById(R.id.ll_head);
        mTextView = new TextView(mContext);
        mTextView.setText(mContext.getString(R.string.isscrollin));
        mTextView.setPadding(0, 100, 0, 10);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setBackgroundColor(mContext.getResources().getColor(R.color.nightgray));
        mTextView.setTextColor(mContext.getResources().getColor(R.color.left_fonts_color));
        mTextView.setId(R.id.autoscroll);
        mainView.addView(mTextView, 0);
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAutoScroll();
            }
        });
        // Daemon timer thread. Each tick only changes the activity's mWebviewY and posts the
        // actual scrollTo to the UI thread.
        mTimer = new Timer(true);
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {

                // Logs the current offset on every tick, which at small periods means many log
                // lines per second.
                Log.e("mTimer", "" + mContext.mWebviewY);


                // Each tick moves one pixel. Forward scrolls to an ever larger mWebviewY. The
                // other branch decrements mWebviewY, stopping at 0, and scrolls up to it, so 3
                // becomes 2 and the view goes to 2.
                if (speed > 0) {
                    // mWebviewY is a field on the activity, written here on the timer thread and
                    // read inside the posted runnable. The scroll therefore goes to whatever value
                    // the field holds when the UI thread runs it.
                    mContext.mWebviewY += 1;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mContext.mCurrentWebView.scrollTo(0, mContext.mWebviewY);
                        }
                    });

                } else {
                    mContext.mWebviewY = Math.max(mContext.mWebviewY - 1, 0);
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mContext.mCurrentWebView.scrollTo(0, mContext.mWebviewY);
                        }
                    });
                }

            }
        };
        // Speed is the tick period in ms, and its sign only picks the direction, so 5 and -5 both
        // tick every 5 ms, about 200 px per second. A speed of 0 is refused above, before the
        // banner and timer exist, and autoScroll shows it as the integer toast.
        mTimer.schedule(tt, 50, Math.abs(speed));

    }

    @Override
    public void hideBg() {
        // Posts an empty message with code 49 to the activity's handler, the counterpart of
        // showBg's 50.
        mContext.handler.sendEmptyMessage(49);
    }

    @Override
    public void update(boolean park) {
        // Forwards to the activity's update with a first argument of 1, the given park flag and
        // the current web view.
        mContext.update(1, park, mContext.mCurrentWebView);
    }


    @Override
    public void saveInput() {
        try {
            String url = mContext.mCurrentWebView.getUrl();
            // Host plus path is the key: saved inputs live in the preference named host +
            // "inputs", and the account lookup uses the same host string.
            final String host = UrlUtils.getHostAndPath(url);

            String sp = UserPreference.read(host + "inputs", "");
            final AccountBean bean = AccountProviderWrapper.getByHost(host);
            if (!TextUtils.isEmpty(sp)) {

                // The stored value is DES-encrypted with a key made from the host and a fixed
                // suffix. Once decrypted, it is parsed as a JSON list of strings.
                sp = new DesUtils(host + "moujiji").decrypt(sp);
                Gson gson = new Gson();
                ArrayList<String> strings = gson.fromJson(sp, new TypeToken<ArrayList<String>>() {
                }.getType());
                ListIterator<String> stringListIterator = strings.listIterator();
                while (stringListIterator.hasNext()) {
                    int index = stringListIterator.nextIndex();
                    String ss = stringListIterator.next();
                    // Values longer than 8 characters have indexes 3 to 6 replaced by five
                    // asterisks; for example, abcdefghij becomes abc*****hij. Empty values are
                    // removed through the iterator. Values of 1 to 8 characters are shown
                    // unchanged. set is not a structural change, so it does not disturb the
                    // iterator.
                    if (ss.length() > 8) {
                        StringBuilder builder = new StringBuilder(ss);
                        builder.replace(3, 7, "*****");
                        strings.set(index, builder.toString());
                    } else if (TextUtils.isEmpty(ss)) {
                        stringListIterator.remove();
                    }
                }
                // The delete label is prepended at index 0, which shifts every saved value down by
                // one. Only index 0 does anything; the other rows are for display.
                strings.add(0, mContext.getResources().getString(R.string.delete));
                BottomMenu.showAsStringList(mContext, strings, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        if (index == 0) {
                            // Saving "" makes TextUtils.isEmpty true on the next call, so
                            // saveInput then moves on to the account or script branch.
                            UserPreference.save(host + "inputs", "");
                            getInstance(mContext).dismiss();
                        }
                    }
                }).setShowCancelButton(true);

            } else if (bean != null) {
                // Reached only when no inputs are saved for the host but an account is. OK deletes
                // that account by its id and closes the menu.
                MessageDialog.show(mContext, mContext.getString(R.string.tip), mContext.getString(R.string.delete_pw))
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                AccountProviderWrapper.delete("" + bean.getId());
                                getInstance(mContext).dismiss();
                                return false;
                            }
                        })
                        .setCancelButton(R.string.cancel)
                        .setOkButton(R.string.sure);
            } else {
                try {
                    Message msg = new Message();
                    String pageUrl = mContext.mCurrentWebView.getUrl();
                    // escape the url so it stays inside the single-quoted JS literal
                    String safeUrl = pageUrl == null ? null : pageUrl.replace("\\", "\\\\").replace("'", "\\'");
                    // The script reads every input element's value into an array and passes it, as
                    // JSON, to JSInterface.rememberAll with the page URL. A null URL concatenates
                    // as the literal text null inside the quotes.
                    String js = "javascript:var inputs=document.querySelectorAll(\"input\");" +
                            "var arr = new Array(inputs.length);" +
                            "for(var i=0;i<inputs.length;i++){" +
                            "arr[i]=inputs[i].value;" +
                            "}" +
                            "JSInterface.rememberAll(\'" + safeUrl + "\',JSON.stringify(arr));";
                    // The script travels as the message object with code 69 to the activity's
                    // handler, which handles running it.
                    msg.obj = js;
                    msg.what = 69;
                    mContext.handler.sendMessage(msg);
                } catch (Exception e) {
                    ToastUtil.showShortToast(mContext, "url can not be null!");
                }

                // The menu is closed whether or not posting the script succeeded.
                getInstance(mContext).dismiss();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void coreChange() {
        try {
            if (mContext.mCurrentWebView == null || !mContext.mCurrentWebView.checkIsWeb()) {
                EventBus.getDefault().postSticky(new ShowToastMessageEvent(mContext.getString(R.string.current_page_can_not_change_mode)));
                return;
            }

            Map<String, String> temp = AppAllUseUtil.getInstance().getCoreBean();

            String key = mContext.mCurrentWebView.getKey();
            if (!mContext.getCurrenturl().startsWith("http")) {
                EventBus.getDefault().postSticky(new ShowToastMessageEvent(mContext.getString(R.string.current_page_can_not_change_mode)));
                return;
            }

            String currenthost = mContext.getCurrenthost();
            if (TextUtils.isEmpty(currenthost)) {
                return;
            }

            // A tab already in the map is switched back. The map's value for the tab names the
            // corev2 preference; if that preference is on, it is turned off, with a toast on
            // Gecko. The tab key is then removed from the map.
            if (temp != null && temp.containsKey(key)) {
                //之前有打开过，现在要关闭了，就要记得去掉标记
                String key2 = temp.get(key);
                boolean preCore = UserPreference.read("corev2" + key2, false);
                if (preCore) {
                    UserPreference.save("corev2" + key2, false);
                    if (OsUtil.checkIsGecko()) {
                        EventBus.getDefault().postSticky(new ShowToastMessageEvent(mContext.getString(R.string.core_tip1)));
                    }
                }
                AppAllUseUtil.getInstance().getCoreBean().remove(mContext.mCurrentWebView.getKey());
            } else {

                // On Gecko, for a host that EnigineMsgUtil does not already treat as an engine
                // host, a snackbar counting down 3000 ms offers to save corev2 + host as true.
                boolean isEngineHost = EnigineMsgUtil.getInstance(mContext).isEngineHost(currenthost);

                if (!isEngineHost && OsUtil.checkIsGecko()) {
                    SnackUtil instance = SnackUtil.getInstance();
                    instance.setSnackBar(mContext, "", mContext.getString(R.string.next_auto_change), mContext.getString(R.string.sure),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UserPreference.save("corev2" + currenthost, true);
                                    EventBus.getDefault().postSticky(new ShowToastMessageEvent(mContext.getString(R.string.core_tip2)));
                                }
                            }
                    );
                    instance.countDown(3000);
                }


                // The tab is marked 800 ms later on the application handler. The host and tab key
                // are read when the runnable runs, not when it is posted.
                BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppAllUseUtil.getInstance().setCurrentCore(mContext.getCurrenthost(), mContext.mCurrentWebView.getKey());
                    }
                }, 800);
            }
            // Sticky CHANGECORE event with an empty payload, posted after either branch so
            // listeners pick up the new core state.
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGECORE, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies host's own user agent ua to the current tab, marks the tab and reloads the page.
     */
    public static void applySingleUa(HomeActivity activity, String host, String ua) {
        // Called by the input dialog in startChangeSingleUa after the agent string has been stored
        // under "ua" + MD5(host).
        activity.mCurrentWebView.getSettings().setUserAgentString(ua);
        AppAllUseUtil.getInstance().setCurrentSingleUa(host, activity.mCurrentWebView.getKey());
        activity.fresh();
    }

    @Override
    public void startChangeSingleUa() {
        mInstance.dismiss();
        try {
            final String url = mContext.mCurrentWebView.getUrl();
            final String host = UrlUtils.getHost(url);

            // Prepares the UA preferences before this method reads or writes any of them.
            UserPreferenceUa.ensureIntializePreference(mContext);

            Map<String, String> temp = AppAllUseUtil.getInstance().getUaBean();

            String key = mContext.mCurrentWebView.getKey();
            if (temp != null && temp.containsKey(key)) {
                //之前有打开过，现在要关闭了，就要记得去掉标记
                ApplicationUtils.showYesNoDialog(mContext, -1,
                        R.string.tip, R.string.deleteua,
                        new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // The stored agent is cleared by saving "" under "ua" plus the MD5
                                // of the tab's map value. The restore runs in its own try, so a
                                // failure there still leaves the map entry removed.
                                UserPreferenceUa.save("ua" + Md5Util.MD5(temp.get(key)), "");
                                temp.remove(key);
                                try {
                                    String selectString = UaCustomProviderWrapper.getSelectString();
                                    mContext.mCurrentWebView.getSettings().setUserAgentString(selectString);
                                    mContext.fresh();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return false;
                            }
                        });
            } else {
                InputDialog.build(mContext).setTitle(host + mContext.getResources().getString(R.string.duli_ua))
                        .setMessage(mContext.getString(R.string.HomeActivity_inputua))
                        .setInputText("Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/99.0.2924.90 Safari/537.36 ExampleBrowser/9.4.2.17629")
                        .setOkButton(R.string.sure,
                                new OnInputDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                        try {
                                            // Saved per host, as the MD5 of the host, so the agent
                                            // is stored by host although applySingleUa marks only
                                            // the current tab.
                                            UserPreferenceUa.save("ua" + Md5Util.MD5(host), inputStr);
                                            applySingleUa(mContext, host, inputStr);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return false;
                                    }
                                }
                        )
                        .setCancelButton(R.string.cancel)
                        .setHintText(R.string.please_input)
                        .setCancelable(true)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pdf() {
        if (!com.norvanex.modulefunc.utils.FileUtil.checkCanDownload(mContext))
            return;
        PdfUtil.getInstance(mContext).printPdf(mContext.mCurrentWebView, new PdfUtil.CallBack() {
            @Override
            public void downloadSnackBar() {
                SnackUtil.getInstance().downloadSnackBar(mContext.mCurrenturl, mContext);
            }
        });
    }

    /**
     * Single-method hook given to each implementation so its login entry runs the check in
     * getInstance.
     */
    public interface CallBack {
        void login();
    }


    /**
     * Sets the activity's istrans flag and starts the translate loop with a message 50 ms later.
     * For tabs that checkIsWeb rejects, it only shows the translation tip.
     */
    public void translate() {
        if (mContext.mCurrentWebView != null && mContext.mCurrentWebView.checkIsWeb()) {
            translateHandler.sendEmptyMessageDelayed(0, 50);
            mContext.istrans = true;
        } else {
            MessageDialog.show(mContext, mContext.getString(R.string.tip), mContext.getString(R.string.trans_tip));
        }


    }

    /**
     * Root of the translation bar, inflated once from a ViewStub. Its visibility also tells the
     * handler whether to inject the script or install the plugin first.
     */
    private LinearLayout mLl_transroot;


    /**
     * A Handler built without a Looper binds to the looper of the thread that constructs
     * sResideUtil. Each message re-posts itself after 1000 ms while mContext is set and istrans is
     * true; once either check fails, the queue is cleared and the loop ends.
     */
    public Handler translateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mContext != null && mContext.istrans) {
                // Cookie that sets the target language, for example googtrans=T_/auto/zh-CN, where
                // T is the current time in ms and zh-CN is the default when nothing has been
                // chosen.
                String timestap = System.currentTimeMillis() + "";
                String transkey = UserPreference.read("transkey", "zh-CN");
                String cookieValue = "googtrans=" + timestap + "_/auto/" + transkey;

                // The window.translateelemet flag means the script runs its body once per page,
                // however often the loop reinjects it. It retries every 300 ms until head and body
                // exist and readyState is interactive or complete. Then it adds the widget script,
                // a fixed bottom-right container and the init function. If no .goog-te-menu-value
                // element exists 1600 ms later, the page HTML is sent to JSInterface.addhtml.
                String js2 = "(function(){" +
                        "function inject(){" +
                        "console.log(window.translateelemet);" +
                        "if(window.translateelemet){return}" +
                        "window.translateelemet=true;" +
                        "injectHeadWaitHead()" +
                        "}" +
                        "function injectHeadWaitHead(){" +
                        "var head=document.querySelector('head');" +
                        "if(head&&document.body&&(document.readyState==='complete'||document.readyState==='interactive')){" +
                        "var script=document.createElement('script');" +
                        "script.src='https://cdn.browser.example/js/translate/element_new.js?t=1';" +
                        "document.querySelector('head').appendChild(script);" +
                        "var google_translate_element=document.createElement('div');" +
                        "google_translate_element.id='google_translate_element';" +
                        "google_translate_element.style='font-size: 16px;position:fixed; bottom:10px; right:10px; cursor:pointer;Z-INDEX: 99999;';" +
                        "document.documentElement.appendChild(google_translate_element);" +
                        "script=document.createElement('script');" +
                        "script.innerHTML=\"function googleTranslateElementInit() {new google.translate.TranslateElement({layout: google.translate.TranslateElement.InlineLayout.SIMPLE,multilanguagePage: true,pageLanguage: 'auto',includedLanguages: 'zh-CN,zh-TW,en,hr,cs,da,nl,fr,de,el,iw,hu,ga,it,ja,ko,pt,ro,ru,sr,es,th,vi,hmn,eo,my,mn,tl,ar,ms,no,la,lo'}, 'google_translate_element');}\";" +
                        "document.getElementsByTagName('head')[0].appendChild(script);" +
                        "setTimeout(function(){" +
                        "if(document.querySelectorAll('.goog-te-menu-value').length==0){" +
                        "var txt=document.getElementsByTagName('html')[0].innerHTML;" +
                        "JSInterface.addhtml(txt)" +
                        "}" +
                        "},1600)" +
                        "}else{" +
                        "setTimeout(function(){" +
                        "injectHeadWaitHead()" +
                        "},300)" +
                        "}" +
                        "}inject()" +
                        "})()";

                String js1 = "document.cookie=\"" + cookieValue + "\";";
                String dojs = "javascript:" + js1 + js2;
                // On the first tick the bar is not yet visible, so the plugin is installed and the
                // page reloads when that finishes. transalteView then shows the bar, so from the
                // next tick onward the script is injected each second.
                if (mLl_transroot != null && mLl_transroot.getVisibility() == View.VISIBLE) {
                    mContext.mCurrentWebView.loadJs(dojs);
                } else {
                    mContext.installOrUNTransPlug(true, new HomeActivity.CallBack() {
                        @Override
                        public void finish() {
                            mContext.mCurrentWebView.reload();
                        }
                    });
                }


                // transalteView returns early once the bar is visible, so calling it every second
                // does not reattach listeners.
                transalteView();
                translateHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                translateHandler.removeCallbacksAndMessages(null);
            }
        }
    };

    /**
     * Inflates the stub once if it is still there, then looks up ll_transroot. If the bar is
     * already visible it returns. Otherwise it shows the bar, labels the default language from the
     * saved name, and wires the language picker and the close button.
     */
    public void transalteView() {

        if (mLl_transroot == null) {
            ViewStub vs_tranlate = mContext.findViewById(R.id.vs_tranlate);
            if (vs_tranlate != null) vs_tranlate.inflate();
            mLl_transroot = mContext.findViewById(R.id.ll_transroot);
        } else {
            if (mLl_transroot.getVisibility() == View.VISIBLE) {
                return;
            }
        }

        mLl_transroot.setVisibility(View.VISIBLE);
        ImageView iv_close_trans = mContext.findViewById(R.id.iv_close_trans);
        TextView mTv_moren = mContext.findViewById(R.id.tv_moren);
        String name = UserPreference.read("transkey_zw", "中文");
        String s = mContext.getString(R.string.default_yy) + name;
        mTv_moren.setText(s);
        mTv_moren.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker offers 20 languages. Tapping one saves its code to transkey and its
                // display name to transkey_zw, updates the label, refreshes the page so the next
                // tick uses the new code, and closes the dialog.
                BottomDialog.show(mContext, R.layout.dialog_tranlsate_selecter, new BottomDialog.OnBindView() {
                    @Override
                    public void onBind(BottomDialog dialog, View v) {
                        FlexboxLayout gv_translate_selecter = v.findViewById(R.id.flexbox_layout);
                        ArrayList<NewBean> items = new ArrayList<>();
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_0), "zh-CN"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_1), "zh-TW"));
                        items.add(new NewBean(mContext.getString(R.string.albo_trans), "ar"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_2), "en"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_3), "fr"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_4), "it"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_5), "ko"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_6), "de"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_7), "ja"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_8), "hr"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_9), "cs"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_10), "da"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_11), "nl "));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_12), "el"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_13), "hu"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_14), "pt"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_15), "ru"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_16), "vi"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_17), "es"));
                        items.add(new NewBean(mContext.getResources().getString(R.string.transyy_18), "th"));
                        // 3 dp serves as the side padding and the margin around each chip, and 6
                        // dp as the top and bottom padding.
                        int gap = ViewUtil.dp2px(3);
                        int padding = ViewUtil.dp2px(6);
                        for (NewBean language : items) {
                            final TextView tv_title = new TextView(mContext);
                            tv_title.setPadding(gap, padding, gap, padding);
                            tv_title.setBackgroundResource(R.drawable.ignore_gray_small_trans);
                            tv_title.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UserPreference.save("transkey", language.getDetail());
                                    UserPreference.save("transkey_zw", language.getTitle());
                                    mTv_moren.setText(mContext.getResources().getString(R.string.default_yy) + language.getTitle());
                                    mContext.fresh();
                                    dialog.doDismiss();
                                }
                            });
                            // Each chip shows the name and the code joined by an underscore after
                            // a leading dot, for example ·X_en.
                            tv_title.setText("·" + language.getTitle() + "_" + language.getDetail());
                            tv_title.setTextColor(mContext.getResources().getColor(R.color.nightgraytext));
                            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            params.setMargins(gap, gap, gap, gap);
                            gv_translate_selecter.addView(tv_title, params);
                        }
                    }
                }).setTheme(
                        BaseApplication.getAppContext().isNightMode() ? DialogSettings.THEME.DARK : DialogSettings.THEME.LIGHT
                );

            }
        });

        // Closing clears istrans and the queued messages, so the loop stops even if a message was
        // pending. It hides the bar and uninstalls the plugin with no callback. The next translate
        // call finds the bar hidden and goes through the install path again.
        iv_close_trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.istrans = false;
                translateHandler.removeCallbacksAndMessages(null);
                mLl_transroot.setVisibility(View.GONE);
                mContext.installOrUNTransPlug(false, null);
            }
        });

    }

}
