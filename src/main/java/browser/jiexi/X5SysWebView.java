/*
 * A WebView that configures itself in both constructors and can move between its parent layout and
 * a floating overlay window. startTinyScreen checks overlay permission and builds window
 * parameters. It then swaps this view for an icon placeholder at a recorded index and places the
 * view inside a WebFloat added to the WindowManager. stopTinyScreen reverses those steps at the
 * same index, then brings matching activities' tasks to the front. setDayOrNight switches dark
 * styling through WebView force-dark or by injecting or removing page CSS.
 */
package browser.jiexi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulecommon.activitys.LightApp;
import com.norvanex.modulecommon.views.NoScrollViewPage;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulewebbase.WebFloat;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;

import xyz.doikki.videoplayer.util.PlayerUtils;

public class X5SysWebView extends WebView {
    /**
     * Guards both floating calls; true from a successful startTinyScreen until stopTinyScreen or a
     * failed window add.
     */
    private boolean mIsTinyScreen = false;
    /**
     * Child index in mParent where the placeholder sits while floating and where this view is put
     * back; -1 until the first startTinyScreen.
     */
    private int mSelectePosition = -1;
    /**
     * Fallback title read by getTitle; only setTitle writes it, since this class installs no
     * chrome client.
     */
    String title = "";

    public X5SysWebView(Context context) {
        super(context);
        // mContext is later used by startTinyScreen for the placeholder image and the LightApp
        // index lookup.
        mContext=context;
        initWebViewSettings();
    }

    public X5SysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initWebViewSettings();
    }

    /**
     * Falls back to the title set via setTitle, then to the URL.
     */
    @Override
    public String getTitle() {
        // Example: with WebView's title empty and setTitle("Docs") called earlier, this returns
        // "Docs"; with both empty it returns the current URL.
        if(!TextUtils.isEmpty(super.getTitle()))
            return super.getTitle();
        if(!TextUtils.isEmpty(title))
            return title;
        return getUrl();
    }

    // Only evaluates when called on the main thread
    public void loadJs(String data) {
        // Off the main thread the script is dropped silently, so setDayOrNight's CSS changes only
        // take effect when called on the main thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
            evaluateJavascript(data, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });

    }

    public void setTitle(String s)
    {
        title = s;
    }


    /**
     * Unlike SysNoinitWebView's version, file-URL access is false from the start, the layout
     * algorithm is NORMAL, and no chrome or web client is set.
     */
    public void initWebViewSettings() {
        WebSettings mWebSettings = this.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);//显示放大缩小 controler
        mWebSettings.setSavePassword(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        mWebSettings.setLoadsImagesAutomatically(true);
        //多窗口
        mWebSettings.setSupportMultipleWindows(false);
        //设置可以访问文件
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setDatabaseEnabled(true);
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        //设置自适应屏幕，两者合用

        mWebSettings.setLoadWithOverviewMode(true); //和setUseWideViewPort(true)一起解决网页自适应问题
        mWebSettings.setUseWideViewPort(true); //缩放至屏幕的大小
        mWebSettings.setNeedInitialFocus(true);// 当WebView调用requestFocus时为WebView设置节点
        mWebSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        mWebSettings.setDefaultFontSize(16);
        mWebSettings.setMinimumFontSize(12);
        mWebSettings.setGeolocationEnabled(true);
        // One cache directory serves as both the geolocation database path and the database path.
        String cachePath = AppAllUseUtil.getInstance().getCachePath(getContext());
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setGeolocationDatabasePath(cachePath);
        mWebSettings.setDatabasePath(cachePath);
        this.requestFocus();
        mWebSettings.setSupportZoom(true);
        mWebSettings.setDisplayZoomControls(false);
    }


    /**
     * 是否在小屏模式
     *
     * @return true代表是小屏模式，false代表不在小屏模式
     */
    public boolean isFloat() {
        return mIsTinyScreen;
    }

    /**
     * Created in startTinyScreen and null before it, so stopTinyScreen relies on the mIsTinyScreen
     * guard before touching them.
     */
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private WebFloat mWebFloat;

    /**
     * 退出小屏
     */
    public void stopTinyScreen() {
        if (!mIsTinyScreen) {
            return;
        }
        // The window goes first, then this view is detached from the gesture layout, because a
        // view can have only one parent and addView would throw if it still had one.
        mWindowManager.removeView(mWebFloat);
        ((ViewGroup) mWebFloat.findViewById(R.id.gesture_layout)).removeView(this);
        // Removing the placeholder at the recorded index and inserting this view there restores
        // the parent's original child order.
        mParent.removeViewAt(mSelectePosition);
        mParent.addView(this, mSelectePosition);
        mIsTinyScreen = false;

        Context context=getContext();
        // Each registered activity whose class equals that of this view's context gets a delayed
        // request to move its task to the front.
        List<WeakReference<Activity>> activities = BaseApplication.getAppContext().getActivities();
        for (int i = 0; i < activities.size(); i++) {
            Activity activity = activities.get(i).get();
            if (activity.getClass() == context.getClass()) {
                long lastResumeTime = AppAllUseUtil.getInstance().getLastResumeTime();
                long elapsed = System.currentTimeMillis() - lastResumeTime;
                // The delay waits until 5000 ms after the last resume, with a floor of 80 ms.
                // Resumed 1200 ms ago gives 3800 ms; resumed 6000 ms ago gives -1000, so 80 ms is
                // used.
                long delay = 5000 - elapsed;
                delay = delay <= 0 ? 80 : delay;
                // new Handler() binds to the calling thread's looper, so the runnable runs on the
                // thread that called stopTinyScreen.
                Handler handler = new Handler();
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Any exception from the task move is printed and ignored; the view is
                        // already restored by then.
                        try {
                            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                            manager.moveTaskToFront(activity.getTaskId(), ActivityManager.MOVE_TASK_NO_USER_ACTION);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                handler.postDelayed(mRunnable, delay);
            }
        }
    }

    // Calls the hidden AppOpsManager.checkOp(int, int, String) by reflection
    private boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // Looks up checkOp(int, int, String) and calls it with the op, the calling uid and
            // this package name; only MODE_ALLOWED counts as granted.
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", paramTypes);
            Object[] args = new Object[3];
            args[0] = Integer.valueOf(op);
            args[1] = Integer.valueOf(Binder.getCallingUid());
            args[2] = context.getPackageName();
            int mode = ((Integer) method.invoke(manager, args)).intValue();
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Any lookup or invocation failure counts as granted, so startTinyScreen goes on to
            // add the window.
            return true;
        }
    }

    /**
     * 开启小屏
     */
    protected int[] mTinyScreenSize = new int[]{0, 0};
    /**
     * Layout that held this view before floating, kept so stopTinyScreen can restore the view into
     * it.
     */
    private ViewGroup mParent;
    Context mContext;
    /**
     * Returns without floating when already floating or when overlay permission is missing; on API
     * 23 and up it opens the overlay settings screen instead, and the caller must call again
     * afterwards.
     */
    public void startTinyScreen() {
        if (mIsTinyScreen) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(getContext())) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                intent.setData(Uri.parse("package:" + getContext().getPackageName()));
                getContext().startActivity(intent);
                return;
            }
        } else {
            // Below API 23 the permission is read through checkOp with op 24; a denied result only
            // shows a toast.
            if (!checkOp(getContext(), 24)) {
                Toast.makeText(getContext(),"进入设置页面失败,请手动开启悬浮窗权限",Toast.LENGTH_SHORT).show();
                return;
            }
        }
        mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mWindowParams = new WindowManager.LayoutParams();
        // The window type depends on API level, TYPE_APPLICATION_OVERLAY from API 26 and
        // TYPE_PHONE before; FLAG_NOT_FOCUSABLE keeps key input going to the window beneath.
        mWindowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                WindowManager.LayoutParams.TYPE_PHONE;
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWindowParams.x = 0;
        mWindowParams.y = 0;
        int width;
        int height;
        // Each entry of mTinyScreenSize above zero is used as is, while zero keeps the default. A
        // 1080 × 2340 screen gives 1080*8/9 = 960 wide and 2340/2 = 1170 tall.
        if (mTinyScreenSize[0] > 0) {
            width = mTinyScreenSize[0];
        } else {
            width = PlayerUtils.getScreenWidth(getContext(), false) * 8 / 9;
        }
        if (mTinyScreenSize[1] > 0) {
            height = mTinyScreenSize[1];
        } else {
            height = PlayerUtils.getScreenHeight(getContext(), false) / 2;
        }
        mWindowParams.width = width;
        mWindowParams.height = height;

        // The callback writes drag positions into the shared mWindowParams and pushes them with
        // updateViewLayout; closing the float runs stopTinyScreen.
        mWebFloat = new WebFloat(getContext(), mWindowParams, mWindowManager);
        mWebFloat.setCallback(new WebFloat.Callback() {
            @Override
            public void onFloatPositionChange(int x, int y) {
                mWindowParams.x = x;
                mWindowParams.y = y;
                mWindowManager.updateViewLayout(mWebFloat, mWindowParams);
            }

            @Override
            public void onClose() {
                stopTinyScreen();
            }
        });


        mParent = (ViewGroup)getParent();
        mParent.removeView(this);
        // A padded app icon fills this view's slot in the parent while it floats.
        ImageView placeholder = new ImageView(mContext);
        placeholder.setPadding(250,250,250,250);
        placeholder.setImageResource(R.mipmap.icon_app);
        try {
            // The index comes from the context when it is a LightApp; if the cast or call throws,
            // the placeholder is appended at the end instead.
            mSelectePosition = new Integer(((LightApp)mContext).getIndex());
        }catch (Exception e){
            mSelectePosition = mParent.getChildCount();
        }
        mParent.addView(placeholder,mSelectePosition);

        mIsTinyScreen = true;
        ((NoScrollViewPage)mParent).getChildAt(mSelectePosition);

        // If adding to the gesture layout or to the window manager throws, the swap is undone at
        // the same index, the flag is cleared and a toast reports failure.
        try {
            ((ViewGroup) mWebFloat.findViewById(R.id.gesture_layout)).addView(this, 0);
            mWindowManager.addView(mWebFloat, mWindowParams);
        }catch (Exception e){
            ((ViewGroup) mWebFloat.findViewById(R.id.gesture_layout)).removeView(this);
            mParent.removeViewAt(mSelectePosition);
            mParent.addView(this, mSelectePosition);
            mIsTinyScreen = false;
            Toast.makeText(getContext(),"悬浮播放失败",Toast.LENGTH_SHORT).show();
            return;
        }
        // A floating view showing no page or the bundled home page is sent to the URL from
        // ServiceApi.sinpleSearch.
        if(TextUtils.isEmpty(getUrl())||TextUtils.equals(getUrl(),"file:///android_asset/pages/homepage.html"))
        {
           loadUrl(ServiceApi.sinpleSearch());
        }

    }

    /**
     * Passing false turns dark mode on. With MyUtils.nativeNight true, WebView force-dark and a
     * black background are used. Otherwise a script removes any earlier copies, then inserts a
     * link and a style element with fixed ids carrying dark CSS.
     */
    public void setDayOrNight(boolean day)
    {
        if(!day)
        {
            if(MyUtils.nativeNight())
            {
                getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
                setBackgroundColor(Color.BLACK);
            }
            else {
                // The script also recolours every font and p element and makes the body background
                // transparent.
                this.loadJs("javascript:(function(){var fontcolor=\"728195\";var bgcolor=\"2121216b\";var inner=\"img{filter: brightness(0.7) !important} iframe{filter: invert(1) brightness(0.7) !important} html, body , html * { color: #eeeeee !important; background-color: #\"+bgcolor+\" !important; } img, html video {z-index: 1}html * {border-color: #555555 !important} cite,  cite * {color: #029833 !important}html :link, html :link * {color: #8db2e5 !important} input,  textarea {background-color: #333333 !important} a,p {background-color: rgba(255, 255, 255, 0.01) !important}html :visited, html :visited * {color: rgb(211, 138, 138) !important}html, html::before, html body, html body::before,  input,  select, button {background-image: none !important}html video, code { background: transparent !important; }\";var e=document.getElementById(\"yjbrowser_night_mode_style\");e&&document.getElementsByTagName(\"head\")[0].removeChild(e);if(document.getElementById(\"yjbrowser_night_mode_style\")){return}css=document.createElement(\"link\"),css.id=\"yjbrowser_night_mode_style\",css.rel=\"stylesheet\",css.href='data:text/css,  '+inner,document.getElementsByTagName(\"head\").length!=0?document.getElementsByTagName(\"head\")[0].appendChild(css):document.getElementsByTagName(\"body\")[0].appendChild(css);var e=document.getElementById(\"yjbrowser_night_mode_style2\");e&&document.getElementsByTagName(\"head\")[0].removeChild(e);if(document.getElementById(\"yjbrowser_night_mode_style2\")){return}css=document.createElement(\"style\"),css.id=\"yjbrowser_night_mode_style2\",css.innerHTML=inner,document.getElementsByTagName(\"head\").length!=0?document.getElementsByTagName(\"head\")[0].appendChild(css):document.getElementsByTagName(\"body\")[0].appendChild(css);var ps=document.getElementsByTagName(\"font\");for(var i=0;i<ps.length;i++){ps[i].style=\"color: #\"+fontcolor+\" !important;\"};ps=document.getElementsByTagName(\"P\");for(var i=0;i<ps.length;i++){ps[i].style=\"color: #\"+fontcolor+\" !important;\"}document.querySelector(\"body\").style.setProperty('background-color','transparent','important')})();");
            }
        }
        else {
            if(MyUtils.nativeNight())
            {
                getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
                setBackgroundColor(Color.WHITE);
            }
            else {
                // Removing the two elements by id drops the injected stylesheets; force-dark is
                // not touched on this path.
                this.loadJs("javascript:(function () {var link=document.getElementById(\"yjbrowser_night_mode_style\");if(link!=null){link.parentNode.removeChild(link);}var style=document.getElementById(\"yjbrowser_night_mode_style2\");if(style!=null){style.parentNode.removeChild(style);}})();");
            }
        }
    }
}
