/*
 * Runs a voice assistant for the browser's home screen. onBoLangClick checks the record-audio
 * permission, inflates the voice panel once, and starts the speech recognizer. The recognizer's
 * listener posts status messages to handler_yuyin. That handler animates the volume meter and
 * shows partial text in the panel. On a final sentence it tests keyword commands in a fixed order
 * against HomeActivity and its current web view, and falls back to page input or a URL event.
 * pause and pausestop stop listening and hide the panel, resume restarts it when the stored
 * setting is 0, and settle shows a dialog that toggles that setting.
 */
package browser.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import browser.ui.activities.HomeActivity;

import com.baidu.aip.asrwakeup3.core.mini.AutoCheck;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;
import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;
import com.baidu.aip.asrwakeup3.core.util.GuideViewUtil;
import com.baoyz.bigbang.core.BigBangLayout;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.utils.UserUtil;
import com.example.modulewebExposed.views.MutiYjSearchView;
import com.kongzue.dialog.v3.BottomDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.PluginConstants;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.views.FlowLayout;
import com.norvanex.modulefunc.views.yuyin.RecordViewOnly;
import com.norvanex.modulemain.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class YuYinUtil {


    /**
     * Shared instance created on the first getInstance call; it keeps that first context, and
     * later calls with another context get the same object.
     */
    private static YuYinUtil mInstance = null;

    /**
     * Cast to HomeActivity, AppCompatActivity and Activity throughout, so it must be the
     * HomeActivity.
     */
    private final Context mContext;

    public interface CallBack {
    }

    /**
     * The constructor is public, but close() goes through getInstance, so it acts on the shared
     * instance rather than on this one.
     */
    public YuYinUtil(Context context) {
        mContext = context;


    }


    public static synchronized YuYinUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new YuYinUtil(context);
        }
        return mInstance;
    }

    /**
     * Only drops the static reference so the next getInstance builds a new object; the recognizer
     * and views are left as they are.
     */
    public void destory() {
        mInstance = null;
    }


    /**
     * Built lazily by initPlayer on the first start; later starts reuse it through playerResume.
     */
    private MyRecognizer myRecognizer;

    /**
     * True when the next partial result must open a new item in mTv_result; cleared by the first
     * partial and set again by dismissYuyin.
     */
    private boolean sentinceStart = true;

    public RecordViewOnly mAllRecorfView;
    //需要连续更新的汉字
    public BigBangLayout mTv_result;

    /**
     * Assigned the same ScrollView as mSv_top in initYuyinView.
     */
    public ScrollView mCl_yuyin;

    public ScrollView mSv_top;

    /**
     * Set by pause and by the dialog's first button, cleared by onBoLangClick; once true,
     * yuyinRunable stops reposting itself on its next tick.
     */
    private boolean isPause = false;

    /**
     * Set only by pausestop and cleared by onBoLangClick; while set, resume does not restart
     * listening.
     */
    private boolean handleStop = false;

    /**
     * Drives the meter with a level from 0 to 99, since Math.random() below 1 times 100 is
     * truncated (0.734 gives 73), and repeats every 20 ms until isPause is set.
     */
    private Runnable yuyinRunable = new Runnable() {
        @Override
        public void run() {
            int db = (int) (Math.random() * 100);
            if (mAllRecorfView != null)
                mAllRecorfView.setVolume(db);
            if (!isPause)
                handler_yuyin.postDelayed(this, 20);
        }
    };

    /**
     * The no-argument Handler uses the looper of the thread that creates this object, and the
     * recognizer listener posts its status messages here.
     */
    private Handler handler_yuyin = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MessageStatusRecogListener.STATUS_READY:
                    // Runs the meter loop once directly; it then keeps reposting itself.
                    yuyinRunable.run();
                    break;
                case MessageStatusRecogListener.STATUS_PARTIAL:
                    try {

                        // A sentence's first partial adds an item, and later partials overwrite
                        // that last item, so the growing hypothesis updates in place; partials
                        // "打开" then "打开第二" leave one item showing "打开第二".
                        if (sentinceStart) {
                            Log.e("speakJustLast", "111");
                            mTv_result.addTextItem((String) msg.obj);
                            sentinceStart = false;
                            mCl_yuyin.setVisibility(View.VISIBLE);
                        } else {
                            Log.e("speakJustLast", "222");
                            mTv_result.editJustLast((String) msg.obj);
                            mCl_yuyin.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case MessageStatusRecogListener.STATUS_FINAL:
                    try {
                        String res = (String) msg.obj;
                        // Tabs, newlines and Chinese full stops and commas are stripped only to
                        // measure content: "好。" becomes "好", length 1, and returns with the panel
                        // text left as it is.
                        String text = res.replaceAll("\t", "").replaceAll("\n", "").replaceAll("。", "").replaceAll("，", "");
                        if (text.length() <= 1) {
                            return;
                        }
                        Log.e("shibie", res);
                        // Commands are tested in this order and the first match wins, so a
                        // sentence with both "搜索" and "前进" searches. The keyword and Chinese
                        // commas are removed: "搜索天气，" posts "天气" as a sticky TOURL event. If
                        // nothing remains, it breaks without clearing the panel.
                        if (res.contains("搜索")) {
                            String results = res.trim().replace("搜索", "").replace("，", "");
                            if (!TextUtils.isEmpty(results)) {
                                EventBus.getDefault()
                                        .postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, results));
                                dismissYuyin();
                            }
                            break;
                        }

                        if (res.contains("前进")) {
                            ((HomeActivity) mContext).mCurrentWebView.goForward();
                            dismissYuyin();
                            break;
                        }

                        if (res.contains("后退")) {
                            ((HomeActivity) mContext).mCurrentWebView.goBack();
                            dismissYuyin();
                            break;
                        }
                        if (res.contains("回到主页")) {
                            ((HomeActivity) mContext).navigateToHome();
                            dismissYuyin();
                            break;
                        }
                        //语义提取
                        if (res.contains("打开第") && ((HomeActivity) mContext).mCurrentWebView.checkIsYJsearch()) {
                            ((MutiYjSearchView) ((HomeActivity) mContext).mCurrentWebView.getCurrentChild()).chooseItem(res.trim().replace("打开结果", "").replace("，", ""));
                            dismissYuyin();
                            break;
                        }
                        if (res.contains("向下")) {
                            ((HomeActivity) mContext).mCurrentWebView.scrollPage();
                            dismissYuyin();
                            break;
                        }
                        if (res.contains("向上")) {
                            ((HomeActivity) mContext).mCurrentWebView.scrollPageTop();
                            dismissYuyin();
                            break;
                        }
                        // Collect, window mode, translate, read and stop do not call dismissYuyin,
                        // so sentinceStart stays false and the next partial overwrites the last
                        // shown item.
                        if (res.contains("收藏")) {
                            ((HomeActivity) mContext).collectClick();
                            break;
                        }
                        if (res.contains("窗口化")) {
                            ((HomeActivity) mContext).floatMode();
                            break;
                        }
                        if (res.contains("翻译")) {
                            try {
                                // These three commands go through ResideUtil's global callback,
                                // and any exception is swallowed.
                                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().translateMode();
                            } catch (Exception e) {
                            }
                            break;
                        }
                        if (res.contains("朗读")) {
                            try {
                                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().webread();
                            } catch (Exception e) {
                            }
                            break;
                        }
                        if (res.contains("停止")) {
                            try {
                                ResideUtil.getInstance((HomeActivity) mContext).getGlobeCb().cancelAutoScroll();
                            } catch (Exception e) {
                            }
                            break;
                        }
                        // Stops recognition through close() and then clears the shown text.
                        if (res.contains("关闭识别")) {
                            close();
                            mTv_result.reset();
                            break;
                        }
                        if (res.contains("清空")) {
                            mTv_result.reset();
                            break;
                        }
                        // Lowest-priority fallback. On a web page, the cleaned text is formatted
                        // into PluginConstants.voiceCtrol and run as script. On the result view it
                        // goes to voiceCtrol. Otherwise the raw sentence is posted as a TOURL
                        // event.
                        if (((HomeActivity) mContext).mCurrentWebView.checkIsWeb()) {
                            //其他的则是输入框的事情了  优先级最低
                            String script = String.format(PluginConstants.voiceCtrol, text);
                            ((HomeActivity) mContext).mCurrentWebView.loadJs(script);
                            dismissYuyin();
                        } else if (((HomeActivity) mContext).mCurrentWebView.checkIsYJsearch()) {
                            ((HomeActivity) mContext).mCurrentWebView.voiceCtrol(text);
                            dismissYuyin();
                        } else if (!TextUtils.isEmpty((String) msg.obj)) {
                            EventBus.getDefault()
                                    .postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, (String) msg.obj));
                            dismissYuyin();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                default:
                    break;
            }
        }

    };

    /**
     * Shows a bottom dialog with sample phrases and two buttons. The first requests permission,
     * sets isPause and stores setting 1, under which resume does not auto-start. The second stores
     * 0 only when getOverdue is 8023 or not yet past. When getOverdue is past and not 8023, it
     * instead opens login or VipActivity.
     */
    private void settle() {
        // Display only; matching is done by the keyword tests in handler_yuyin.
        String[] texts = new String[]{"搜索 雨见浏览器", "念出网页上的关键词", "前进", "后退", "向下滚动", "向上滚动", "回到主页", "收藏网页", "翻译", "朗读网页", "停止滚动", "关闭识别", "清空结果"};

        BottomDialog.show((AppCompatActivity) mContext, R.layout.dialog_yuyin, new BottomDialog.OnBindView() {
            @Override
            public void onBind(BottomDialog dialog, View rootView) {
                FlowLayout fl_yuyin = (FlowLayout) rootView.findViewById(R.id.fl_yuyin);
                LayoutInflater inflater = LayoutInflater.from(mContext);
                for (int i = 0, length = texts.length; i < length; i++) {
                    // Inflated with attachToRoot false so the item gets the FlowLayout's layout
                    // params and is then added explicitly.
                    TextView textView = (TextView) inflater.inflate(R.layout.item_text, fl_yuyin, false);
                    textView.setText(texts[i]);
                    fl_yuyin.addView(textView);
                }

                MimicryLayout ml_b1 = rootView.findViewById(R.id.ml_b1);
                ml_b1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initPermiss();
                        isPause = true;
                        BaseMmkv.save("YUYINZHUSHOUv3", 1);
                        dialog.doDismiss();
                    }
                });
                MimicryLayout ml_b3 = rootView.findViewById(R.id.ml_b3);
                ml_b3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getOverdue is compared with the current time in seconds
                        // (currentTimeMillis / 1000).
                        if (AppAllUseUtil.getInstance().getOverdue() < System.currentTimeMillis() / 1000 && AppAllUseUtil.getInstance().getOverdue() != 8023) {
                            UserMsgBean userInfo = UserUtil.getUserInfo();
                            if (userInfo == null) {
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.LOGIN));
                            } else {
                                Intent intent = new Intent(mContext, VipActivity.class);
                                mContext.startActivity(intent);
                            }
                        } else {
                            BaseMmkv.save("YUYINZHUSHOUv3", 0);
                        }
                        dialog.doDismiss();
                    }
                });
            }
        });
    }


    /**
     * Entry point for starting listening; the parameter shadows the mContext field. It returns at
     * once when the OsUtil check is true, or when a permission request was just issued, so a later
     * call starts listening once access is granted.
     */
    public void onBoLangClick(Activity mContext) {
        if (OsUtil.checkIsRainsee(mContext)) return;
        boolean requested = initPermiss();
        if (requested) {
            return;
        }
        // Guards the ViewStub so the panel is inflated and wired only once.
        if (!inited) {
            inited = true;
            initYuyinView(mContext);
        }

        try {

            GuideViewUtil.getInstance(mContext).dismiss();
            isPause = false;
            handleStop = false;
            if (myRecognizer == null) {
                initPlayer();
            } else {
                playerResume();
            }

            mCl_yuyin.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ToastUtil.showShortToast(mContext, mContext.getString(R.string.yuyin_tip));
            e.printStackTrace();
        }
    }

    /**
     * Checks permission again, then builds the recognizer with a listener that feeds
     * handler_yuyin. AutoCheck runs an asynchronous check of the same params; its result message
     * only calls obtainErrorMessage under the object's lock. start is called right away, without
     * waiting for that check.
     */
    private void initPlayer() {
        initPermiss();

        IRecogListener listener = new MessageStatusRecogListener(handler_yuyin);
        myRecognizer = new MyRecognizer(mContext, listener);
        Map<String, Object> params = new HashMap<>();
        params.put("key", "YOUR_API_KEY");
        params.put("appid", "YOUR_APP_ID");
        params.put("vad.endpoint-timeout", 0);
        params.put("secret", "YOUR_SECRET_KEY");

        new AutoCheck(mContext, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == AutoCheck.MESSAGE_CHECKED) {
                    AutoCheck autoCheck = (AutoCheck) msg.obj;
                    synchronized (autoCheck) {
                        autoCheck.obtainErrorMessage();
                    }
                }
            }

        }, false).checkAsr(params);
        myRecognizer.start(params);
    }

    /**
     * Returns true only when a RECORD_AUDIO request was issued, so callers stop and wait. Below
     * API 23 it returns false, since permissions there are granted at install. The request uses
     * code 123.
     */
    private boolean initPermiss() {
        // 需要授权
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        String[] permissions = {
                Manifest.permission.RECORD_AUDIO,
        };
        ArrayList<String> toApplyList = new ArrayList<>();

        for (String perm : permissions) {
            if (PackageManager.PERMISSION_GRANTED != mContext.checkSelfPermission(perm)) {
                toApplyList.add(perm);
                // 进入到这里代表没有权限.

            }
        }
        // Sized to the list so toArray fills this array rather than allocating a new one.
        String[] tmpList = new String[toApplyList.size()];
        if (!toApplyList.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) mContext, toApplyList.toArray(tmpList), 123);
            return true;
        }
        return false;
    }


    /**
     * Clears the shown sentence and sets sentinceStart so the next partial opens a new item; if
     * the panel was never inflated, the exception is only printed.
     */
    private void dismissYuyin() {
        try {
            mTv_result.reset();
            sentinceStart = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Marks the stop as user-initiated so resume will not restart listening.
     */
    public void pausestop() {
        handleStop = true;
        pause();
    }

    /**
     * Does nothing before the first start; otherwise it stops the recognizer, ends the meter loop
     * and hides the panel.
     */
    public void pause() {
        if (myRecognizer != null) {
            myRecognizer.stop();
            isPause = true;
            if (mCl_yuyin != null)
                mCl_yuyin.setVisibility(View.GONE);
        }

    }

    private boolean inited = false;


    /**
     * Setting 1 is the default. If the setting is 0 but getOverdue is past and not 8023, it is
     * treated as 1 and nothing starts. With 0 and no user stop, onBoLangClick is posted so it runs
     * after the current message.
     */
    public void resume(HomeActivity mct) {
        int read = BaseMmkv.read("YUYINZHUSHOUv3", 1);
        if (mTv_result != null)
            dismissYuyin();
        if (read == 0 && AppAllUseUtil.getInstance().getOverdue() != 8023 && AppAllUseUtil.getInstance().getOverdue() < System.currentTimeMillis() / 1000) {
            read = 1;
        }
        if (read == 1) {

        } else if (read == 0) {
            if (handleStop) return;
            handler_yuyin.post(new Runnable() {
                @Override
                public void run() {
                    onBoLangClick(mct);
                }
            });
        }
    }


    /**
     * On a repeat call the stub is gone from the hierarchy, so findViewById returns null and the
     * resulting exception is caught; the lookups below then bind the views again.
     */
    public void initYuyinView(Activity mContext) {
        try {
            ViewStub vs_yuyin = mContext.findViewById(R.id.vs_yuyin);
            vs_yuyin.inflate();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mTv_result = (BigBangLayout) mContext.findViewById(R.id.tv_result);
        // Cast to HomeActivity because it acts as BigBangLayout's action listener.
        mTv_result.setActionListener((HomeActivity) mContext);

        mAllRecorfView = (RecordViewOnly) mContext.findViewById(R.id.all_recordView);
        mAllRecorfView.setHintText("");
        mCl_yuyin = mSv_top = (ScrollView) mContext.findViewById(R.id.sv_top);
        TextView tv_clear = (TextView) mContext.findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTv_result.reset();
            }
        });
        TextView tv_closes = (TextView) mContext.findViewById(R.id.tv_closes);
        tv_closes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        ImageView iv_yuyin_settle = mContext.findViewById(R.id.iv_yuyin_settle);
        iv_yuyin_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settle();

            }
        });
    }

    /**
     * Stops through the shared instance with pausestop, so resume will not restart, and hides the
     * panel.
     */
    private void close() {
        try {
            getInstance(mContext).pausestop();
            mCl_yuyin.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Restarts the existing recognizer with the same params as initPlayer; any failure is rethrown
     * unchecked to the caller.
     */
    private void playerResume() {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("key", "YOUR_API_KEY");
            params.put("appid", "YOUR_APP_ID");
            params.put("vad.endpoint-timeout", 0);
            params.put("secret", "YOUR_SECRET_KEY");
            myRecognizer.start(params);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }
}
