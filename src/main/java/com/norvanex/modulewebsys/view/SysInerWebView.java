/*
 * Wraps the platform WebView as one browser page and adds long-press menus, page thumbnails, page
 * freezing and night mode. Construction applies fixed settings and, when the context implements
 * onSelectItemListener, installs a long-click handler. That handler reads the hit-test type and
 * the last ACTION_DOWN position, then reports images through requestFocusNodeHref and mHandler,
 * and links straight to the listener. Freezing pauses media, turns JavaScript off and can save the
 * page into mBundle before loading a blank page. The next unfreeze restores that state and
 * reinstalls the clients recorded by the overridden setters, so freeze and unfreeze calls are
 * expected to come in pairs.
 */
package com.norvanex.modulewebsys.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.BitmapUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.YjWebSettings;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.FindBaseListener;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.InnerWebViewImpls;
import com.norvanex.modulewebbase.impls.VideoCtrolImpls;
import com.norvanex.modulewebbase.impls.YjHitTestResult;
import com.norvanex.modulewebbase.impls.YjInerWebview;
import com.norvanex.modulewebbase.impls.YjWebBackForwardList;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.impls.ScrollChangeCallBack;
import com.norvanex.modulewebbase.impls.onSelectItemListener;
import com.norvanex.modulewebbase.utils.UIController;
import com.norvanex.modulewebsys.R;
import com.norvanex.modulewebsys.view.util.TransFormationUtil;
import com.norvanex.modulewebsys.view.util.VideoCtrol;

import java.util.ArrayList;

public class SysInerWebView extends FastScrollWebView implements InnerWebViewImpls,
        YjInerWebview {
    /**
     * Fallback title that getTitle returns when the page title is empty or "about:blank".
     */
    private String mtitle = "";
    /**
     * Set by resumeCurrent from UrlUtils.getSingledianHost applied to the current URL.
     */
    private String starthost = "";
    /**
     * Counter raised by addAdNum and set back to 0 by cleatAdNum.
     */
    private int adnum = 0;
    /**
     * Returned by getScale in place of WebView's own zoom value and changed only through setScale,
     * so a pinch leaves it as it was.
     */
    public float scale = 1;
    private String murl = "";

    /**
     * Video controller bound to this view; scrolling, freezing, reloading and destroy each forward
     * to it.
     */
    public VideoCtrol videoview = new VideoCtrol(this);
    /**
     * Created only when a YjWebViewImpls is passed in, so views built by the one- or two-argument
     * constructor have no pinch handling.
     */
    ScaleGestureDetector mGestureDetector;
    /**
     * Assigned only by the three-argument constructor; the two-argument constructor leaves it
     * null, so the instanceof checks below fail and initWebViewSettings passes null to
     * OsUtil.checkIsGoogle.
     */
    Context mContext;
    private YjWebViewImpls mWebView;

    /**
     * Set true on every ACTION_DOWN; only setTrueouchByUser clears it.
     */
    private boolean trueouchByUser = false;
    /**
     * Creation time in milliseconds as a string, set by the three-argument constructor only and
     * null otherwise.
     */
    private String webkey;

    /**
     * Page state saved by a freeze with toblank. A non-null value means the next unfreeze must
     * restore it; it is cleared after the restore and in destroy.
     */
    private Bundle mBundle;
    /**
     * Last clients passed through this class's setters, reinstalled after a frozen page is
     * restored.
     */
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the view. It receives the message filled by requestFocusNodeHref and forwards
     * its "url" entry to onImgSelected, together with the touch point and the type and extra
     * stored by the long-press runnable.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String url = null;
            try {
                // If the url cannot be read it stays null, and the listener is still called with
                // null.
                url = (String) msg.getData().get("url");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (mOnSelectItemListener != null) {
                    mOnSelectItemListener.onImgSelected(touchX, touchY,mType, mExtra, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set by onScaleEnd after a zoom-in and consumed by the next ACTION_UP.
     */
    boolean onTouchUpShow = false;
    /**
     * Set once the viewport meta has been rewritten and never cleared here, so the rewrite runs at
     * most once for each view.
     */
    boolean isFourceScale = false;
    boolean powserScale = false;
    /**
     * Scale read on ACTION_DOWN, which onScaleEnd compares with the current scale.
     */
    private float mDownScale;
    boolean isSingleUa = false;
    boolean isNewPage = false;

    @SuppressLint("SetJavaScriptEnabled")
    public SysInerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebViewSettings();
        // In this constructor every long press sends the DOM lookup script, whatever the hit type.
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = getHitTestResult();
                if (result == null) return false;
                int type = result.getType();
                // The script is built from the touch point and the view size and names
                // JSInterface.x5OnlongClick as its callback; it runs as a javascript: URL.
                String s = MyUtils.getDomByClick("" + touchX, "" + touchY, "" + getHeight(), "" + getWidth(), "JSInterface.x5OnlongClick(JSON.stringify(target_to_rules(result))," + type + ",JSON.stringify(target_to_rules(a)))");
                loadUrl("javascript:" + s);
                // Returning true consumes the press for image and link types, which keeps the
                // default handling away from them; other types pass it on.
                switch (type) {
                    case WebView.HitTestResult.IMAGE_TYPE:
                    case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                    case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public SysInerWebView(YjWebViewImpls mweb, Context context, AttributeSet attrs) {
        super(context, attrs);
        webkey = "" + System.currentTimeMillis();
        this.mWebView = mweb;
        mContext = context;
        initWebViewSettings();
        // The long-press handler is installed only when the context implements
        // onSelectItemListener; otherwise this view has none.
        if (mContext instanceof onSelectItemListener) {
            mOnSelectItemListener = (onSelectItemListener) mContext;

            setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(final View v) {
                    // Menu setting: 2 turns custom handling off at once. For text inputs any value
                    // except 0 returns before the script is sent. With 0 the script runs and the
                    // press passes on; other values decide after the script, as below.
                    int menu = UserPreference.readPageMenu();
                    if (menu == 2) {
                        return false;
                    }
                    WebView.HitTestResult result = getHitTestResult();
                    if (result == null) return false;
                    int type = result.getType();
                    // Copied into a final local so the delayed runnables read the value from the
                    // moment of the press.
                    final String extra = result.getExtra();

                    switch (type) {

                        case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE: // 带有链接的图片类型
                        case WebView.HitTestResult.IMAGE_TYPE: // 图片类型
                            // After 200 ms the listener and handler are checked again, because
                            // destroy may have set mHandler to null in the meantime. mType and
                            // mExtra must be set before requestFocusNodeHref, since handleMessage
                            // reads them when the message arrives.
                            postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (mOnSelectItemListener != null && extra != null && mHandler != null) {
                                                Message msg = mHandler.obtainMessage();
                                                mType = result.getType();
                                                mExtra = extra;
                                                requestFocusNodeHref(msg);
                                            }

                                        }
                                    }, 200);
                            return true;
                        case WebView.HitTestResult.SRC_ANCHOR_TYPE: // 超链接
                            postDelayed(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            // Only valid URLs or magnet links reach
                                            // onLinkSelected; any other anchor text is dropped
                                            // without a callback.
                                            if (mOnSelectItemListener != null && extra != null && (URLUtil.isValidUrl(extra) || extra.startsWith("magnet:?"))) {
                                                mOnSelectItemListener.onLinkSelected(touchX, touchY, result.getType(), extra);
                                            }
                                        }
                                    }, 200);
                            return true;
                        case WebView.HitTestResult.EDIT_TEXT_TYPE: // 输入框
                            if (menu != 0) {
                                return false;
                            }
                            break;
                        default:
                            break;
                    }
                    // Text inputs with menu 0 and every other hit type reach this point.
                    String s = MyUtils.getDomByClick("" + touchX, "" + touchY, "" + getHeight(), "" + getWidth(), "JSInterface.x5OnlongClick(JSON.stringify(target_to_rules(result))," + type + ",JSON.stringify(target_to_rules(a)))");
                    loadJs("javascript:" + s);
                    if (menu == 0) {
                        return false;
                    }
                    // Under Gecko the press is always passed on.
                    if (OsUtil.isGecko())
                        return false;

                    // The press is consumed only when auto-copy is off; with it on, the default
                    // handling proceeds.
                    return !AppAllUseUtil.getInstance().isAutoCopy();
                }
            });
        }
    }

    /**
     * webview中链接的操作回调
     */
    private onSelectItemListener mOnSelectItemListener;

    /**
     * Restores the page only; unlike an unfreeze it does not reinstall the recorded clients.
     */
    public void restoreMyState(Bundle inState) {
        super.restoreState(inState);
    }


    public String getStarthost() {
        return starthost;
    }

    public void setStarthost(String starthost) {
        this.starthost = starthost;
    }

    @Override
    public void addAdNum() {
        adnum++;
    }

    @Override
    public int getAdNum() {
        return adnum;
    }


    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public YjHitTestResult getMyHitTestResult() {
        // Null when WebView gives no hit-test result; otherwise converted to the YjHitTestResult
        // form.
        WebView.HitTestResult rs = getHitTestResult();
        if (rs != null)
            return TransFormationUtil.getInstance().getCustomYjHitTestResult(rs);
        else return null;
    }

    @Override
    public YjWebSettings getMySetting() {
        return TransFormationUtil.getInstance().getCustomYjWebSettings(getSettings());
    }

    /**
     * A non-empty removedViews list counts as forward history even when the WebView itself has
     * none; canWebGoForward gives WebView's own answer.
     */
    @Override
    public boolean canGoForward(ArrayList<Object> removedViews) {
        if (removedViews.size() > 0)
            return true;
        return super.canGoForward();
    }

    public String getMurl() {
        return murl;
    }

    public void setMurl(String murl) {
        this.murl = murl;
    }

    public boolean isTrueouchByUser() {
        return trueouchByUser;
    }

    @Override
    public void setTrueouchByUser(boolean trueouchByUser) {
        this.trueouchByUser = trueouchByUser;
    }

    @Override
    public String getRealUrl() {
        // Goes through the overridden getUrl, so an empty or blank page yields the fixed home
        // address.
        return getUrl();
    }

    @Override
    public void captureBitmapAsync(YjWebViewImpls.Callbackinterface callback) {

        try {
            if (BaseApplication.getAppContext().isNightMode()) {
                setBackgroundColor(getResources().getColor(R.color.nightgray));
            } else {
                setBackgroundColor(getResources().getColor(R.color.daygray));
            }


            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        setDrawingCacheEnabled(true);
                        buildDrawingCache();
                        Bitmap b = getDrawingCache();
                        // Integer thirds of each side: a 1080 x 1920 view gives a 360 x 640
                        // bitmap.
                        int width = getWidth() / 3;
                        int height = getHeight() / 3;
                        Bitmap bitmap = BitmapUtil.getBitmap(b, width, height);
                        callback.callbackfun(bitmap);
                        destroyDrawingCache();
                        setBackgroundColor(Color.TRANSPARENT);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 300);


        } catch (Exception e) {
            callback.callbackfun(null);
            e.printStackTrace();
        }
    }

    public String getUserAgentString() {
        return getSettings().getUserAgentString();
    }

    @Override
    public VideoCtrolImpls getVideoview() {
        return videoview;
    }

    public String getWebkey() {
        return webkey;
    }

    /**
     * Stores the fallback that getTitle uses when the page reports no usable title.
     */
    @Override
    public void setTitle(String string) {
        this.mtitle = string;
    }

    /**
     * Any scroll sets the pull-intercept flag and passes the vertical offset to the video control
     * and to the screen when it takes scroll changes.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Every scroll change sets the pull-intercept flag before the video control and the
        // context are told.
        com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setPullInterept(true);
        videoview.onScrollChanged(t);
        if (mContext instanceof ScrollChangeCallBack) {
            ((ScrollChangeCallBack) mContext).onScrollChanged(l, t, oldl, oldt);
        }
    }


    public YjWebBackForwardList copyMyBackForwardList() {

        // Converts WebView's back/forward list into the YjWebBackForwardList form.
        return TransFormationUtil.getInstance().getCustomWebBackForwardList(copyBackForwardList());
    }

    /**
     * Freezing here loads the pauseVideo script and calls dongjie2, but leaves JavaScript on and
     * does not pause the WebView. Unfreezing turns JavaScript on, resumes the video control and
     * the WebView, and never touches mBundle.
     */
    @Override
    public void onPauseJustVideo(boolean status_indongjie) {
        this.status_indongjie = status_indongjie;
        if (status_indongjie) {
            loadUrl(Constants.pauseVideo);
            if (videoview != null) {
                videoview.dongjie2();
            }
        } else {
            getSettings().setJavaScriptEnabled(true);
            if (videoview != null) {
                videoview.resume();
            }
            onResume();

        }

    }

    /**
     * Freezes or unfreezes without swapping the page for a blank one.
     */
    public void setStatus_indongjiewithmusic(boolean status_indongjie) {
        setStatus_indongjiewithmusic(status_indongjie, false);
    }

    public String getLastUrl() {
        return null;
    }

    /**
     * Freeze with media paused, keeping the current page loaded.
     */
    public void pause() {
        setStatus_indongjiewithmusic(true);
    }

    /**
     * Unfreezes first, so any page saved by a blank freeze is back before the host and the
     * homepage are read from getUrl. The day/night argument is the inverse of the app's night
     * flag.
     */
    @Override
    public void resumeCurrent(AlphaAnimation animation, UIController uiController) {
        setStatus_indongjie(false);
        setStarthost(UrlUtils.getSingledianHost(getUrl()));
        uiController.initHomepage(getUrl());
        if (getVideoview() != null) {
            getVideoview().showPlayer();
        }
        setDayOrNight(!BaseApplication.getAppContext().isNightMode());
    }

    @Override
    public boolean canWebGoForward() {
        return super.canGoForward();
    }

    @Override
    public void captureLongBitmapAsync(YjWebViewImpls.Callbackinterface callback) {
        if (BaseApplication.getAppContext().isNightMode()) {
            setBackgroundColor(this.getResources().getColor(R.color.nightgray));
        } else {
            setBackgroundColor(this.getResources().getColor(R.color.daygray));
        }
        // Measuring with UNSPECIFIED on both axes lets the view report its full content size, and
        // layout then applies it, so the capture covers the whole page rather than the visible
        // part.
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
        setDrawingCacheEnabled(true);
        // After 1500 ms the measure and layout are repeated, so content that loaded in the
        // meantime is included.
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
                    setDrawingCacheEnabled(true);
                    buildDrawingCache();
                    // RGB_565 takes 2 bytes per pixel: a 1080 x 6000 page needs about 13 MB, so
                    // very tall pages can run out of memory.
                    Bitmap longImage = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.RGB_565);
                    Canvas canvas = new Canvas(longImage);
                    Paint paint = new Paint();
                    canvas.drawBitmap(longImage, 0, getMeasuredHeight(), paint);
                    draw(canvas);
                    callback.callbackfun(longImage);
                    setBackgroundColor(Color.TRANSPARENT);
                } catch (OutOfMemoryError e) {
                    callback.callbackfun(null);
                    setBackgroundColor(Color.TRANSPARENT);
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.callbackfun(null);
                    setBackgroundColor(Color.TRANSPARENT);
                } finally {
                    // Frees the full-height cache, and the parent lays the view out at its own
                    // size again.
                    setDrawingCacheEnabled(false);
                    requestLayout();
                }
            }
        }, 1500);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * Freezing with toblank = true saves the page into mBundle and loads about:blank; the next
     * unfreeze through this method or setStatus_indongjie brings it back. Unfreezing with no saved
     * page only turns JavaScript on and resumes.
     */
    public void setStatus_indongjiewithmusic(boolean status_indongjie, boolean toblank) {
        this.status_indongjie = status_indongjie;
        if (status_indongjie) {
            WebSettings mWebSettings = getSettings();
            // Pauses every video and audio element; this script is issued before JavaScript is
            // turned off on the next line.
            loadUrl("javascript:var videos = document.querySelectorAll(\"video\");videos.forEach(vdo=>{ vdo.pause(); });var audios = document.querySelectorAll(\"audio\");audios.forEach(ado=>{ ado.pause(); });");
            mWebSettings.setJavaScriptEnabled(false);
            if (videoview != null) {
                videoview.dongjie();
            }
            onPause();
            if (toblank) {
                mBundle = new Bundle();
                // Through super, so the page's own clients stay recorded for the unfreeze.
                super.setWebChromeClient(null);
                // This client returns false for every request, so WebView loads each URL itself
                // while the page is blank.
                super.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        return false;
                    }
                });
                // State is saved before about:blank loads, so mBundle holds the real page and its
                // history.
                saveState(mBundle);
                // While the blank page shows, getUrl returns the fixed home address and getTitle
                // falls back to the stored title or that address.
                loadUrl("about:blank");
            }
        } else {
            getSettings().setJavaScriptEnabled(true);
            onResume();
            if (mBundle != null) {
                // Restores the saved page, then puts back the recorded clients; mBundle is cleared
                // so a second unfreeze does not restore again.
                restoreState(mBundle);
                setWebChromeClient(mWebChromeClient);
                setWebViewClient(mWebViewClient);
                mBundle = null;
            }
        }
    }

    /**
     * Freezing loads the pauseVideo script, turns JavaScript off, freezes the video control and
     * pauses the WebView. Unfreezing turns JavaScript on, resumes, reapplies day or night as
     * setDayOrNight does for the app's night flag, and restores a page saved by a blank freeze.
     */
    @Override
    public void setStatus_indongjie(boolean status_indongjie) {
        this.status_indongjie = status_indongjie;

        if (status_indongjie) {
            WebSettings mWebSettings = getSettings();

            loadUrl(com.norvanex.modulebase.globalvariable.Constants.pauseVideo);

            if (mWebSettings != null)
                mWebSettings.setJavaScriptEnabled(false);

            if (videoview != null) {
                videoview.dongjie2();
            }

            onPause();

        } else {
            WebSettings mWebSettings = getSettings();
            if (mWebSettings != null)
                mWebSettings.setJavaScriptEnabled(true);

            onResume();

            // With native night mode the platform's force-dark setting is used, which exists only
            // from Android 10 (API 29); older versions get no change on this branch.
            if (MyUtils.nativeNight()) {


                if (BaseApplication.getAppContext().isNightMode()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
                    }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
                    }
                }

            } else {
                if (BaseApplication.getAppContext().isNightMode()) {
                    // The script first removes any night style elements left by an earlier run,
                    // then adds a stylesheet link and a style element with the same rules, to the
                    // head or, if there is none, to the body. It then recolors font and p elements
                    // and makes the body background transparent.
                    loadJs("javascript:(function(){var fontcolor=\"728195\";var bgcolor=\"2121216b\";var inner=\"img{filter: brightness(0.7) !important} "
                            + "iframe{filter: invert(1) brightness(0.7) !important} "
                            + "html, body , html * { color: #eeeeee !important; background-color: #"+"\"+bgcolor+\" !important; }"
                            + " img, html video {z-index: 1}"
                            + "html * {border-color: #555555 !important}"
                            + " cite,  cite * {color: #029833 !important}"
                            + "html :link, html :link * {color: #8db2e5 !important}"
                            + " input,  textarea {background-color: #333333 !important}"
                            + " a,p {background-color: rgba(255, 255, 255, 0.01) !important}"
                            + "html :visited, html :visited * {color: rgb(211, 138, 138) !important}"
                            + "html, html::before, html body, html body::before, "
                            + " input,  select, button {background-image: none !important}"
                            + "html video, code { background: transparent !important; }\";"
                            + "var e=document.getElementById(\"yjbrowser_night_mode_style\");e&&document.getElementsByTagName(\"head\")[0].removeChild(e);if(document.getElementById(\"yjbrowser_night_mode_style\")){return}css=document.createElement(\"link\"),css.id=\"yjbrowser_night_mode_style\",css.rel=\"stylesheet\",css.href='data:text/css,  '+inner,document.getElementsByTagName(\"head\").length!=0?document.getElementsByTagName(\"head\")[0].appendChild(css):document.getElementsByTagName(\"body\")[0].appendChild(css);"
                            + "var e=document.getElementById(\"yjbrowser_night_mode_style2\");e&&document.getElementsByTagName(\"head\")[0].removeChild(e);if(document.getElementById(\"yjbrowser_night_mode_style2\")){return}css=document.createElement(\"style\"),css.id=\"yjbrowser_night_mode_style2\",css.innerHTML=inner,document.getElementsByTagName(\"head\").length!=0?document.getElementsByTagName(\"head\")[0].appendChild(css):document.getElementsByTagName(\"body\")[0].appendChild(css);"
                            + "var ps=document.getElementsByTagName(\"font\");for(var i=0;i<ps.length;i++){ps[i].style=\"color: #\"+fontcolor+\" !important;\"};ps=document.getElementsByTagName(\"P\");for(var i=0;i<ps.length;i++){ps[i].style=\"color: #\"+fontcolor+\" !important;\"}"
                            + "document.querySelector(\"body\").style.setProperty('background-color','transparent','important')})();");
                } else {
                    // Day mode removes both night style elements by id, so a page that never got
                    // them is left as it is.
                    loadJs("javascript:(function () {" +
                            "var link=document.getElementById(\"yjbrowser_night_mode_style\");" +
                            "if(link!=null){link.parentNode.removeChild(link);}var style=document.getElementById(\"yjbrowser_night_mode_style2\");if(style!=null){style.parentNode.removeChild(style);}})();");
                }

            }

            if (mBundle != null) {
                restoreState(mBundle);
                setWebChromeClient(mWebChromeClient);
                setWebViewClient(mWebViewClient);
                mBundle = null;
            }

        }
    }

    /**
     * True while the page is frozen; each freeze and unfreeze method writes it.
     */
    private boolean status_indongjie;

    @Override
    public void setDayOrNight(boolean isDay) {
        // The same two paths as the unfreeze branch of setStatus_indongjie: force dark on Android
        // 10 and later, or night styles injected through loadJs, which does nothing off the main
        // thread.
        if (MyUtils.nativeNight()) {
            if (!isDay) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
                }
            }

        } else {
            if (!isDay) {
                loadJs("javascript:(function(){var fontcolor=\"728195\";var bgcolor=\"2121216b\";var inner=\"img{filter: brightness(0.7) !important} "
                        + "iframe{filter: invert(1) brightness(0.7) !important} "
                        + "html, body , html * { color: #eeeeee !important; background-color: #"+"\"+bgcolor+\" !important; }"
                        + " img, html video {z-index: 1}"
                        + "html * {border-color: #555555 !important}"
                        + " cite,  cite * {color: #029833 !important}"
                        + "html :link, html :link * {color: #8db2e5 !important}"
                        + " input,  textarea {background-color: #333333 !important}"
                        + " a,p {background-color: rgba(255, 255, 255, 0.01) !important}"
                        + "html :visited, html :visited * {color: rgb(211, 138, 138) !important}"
                        + "html, html::before, html body, html body::before, "
                        + " input,  select, button {background-image: none !important}"
                        + "html video, code { background: transparent !important; }\";"
                       + "var e=document.getElementById(\"yjbrowser_night_mode_style\");e&&document.getElementsByTagName(\"head\")[0].removeChild(e);if(document.getElementById(\"yjbrowser_night_mode_style\")){return}css=document.createElement(\"link\"),css.id=\"yjbrowser_night_mode_style\",css.rel=\"stylesheet\",css.href='data:text/css,  '+inner,document.getElementsByTagName(\"head\").length!=0?document.getElementsByTagName(\"head\")[0].appendChild(css):document.getElementsByTagName(\"body\")[0].appendChild(css);"
                        + "var e=document.getElementById(\"yjbrowser_night_mode_style2\");e&&document.getElementsByTagName(\"head\")[0].removeChild(e);if(document.getElementById(\"yjbrowser_night_mode_style2\")){return}css=document.createElement(\"style\"),css.id=\"yjbrowser_night_mode_style2\",css.innerHTML=inner,document.getElementsByTagName(\"head\").length!=0?document.getElementsByTagName(\"head\")[0].appendChild(css):document.getElementsByTagName(\"body\")[0].appendChild(css);"
                        + "var ps=document.getElementsByTagName(\"font\");for(var i=0;i<ps.length;i++){ps[i].style=\"color: #\"+fontcolor+\" !important;\"};ps=document.getElementsByTagName(\"P\");for(var i=0;i<ps.length;i++){ps[i].style=\"color: #\"+fontcolor+\" !important;\"}"

                        + "document.querySelector(\"body\").style.setProperty('background-color','transparent','important')})();");
            } else
                loadJs("javascript:(function () {" +
                        "var link=document.getElementById(\"yjbrowser_night_mode_style\");" +
                        "if(link!=null){link.parentNode.removeChild(link);}var style=document.getElementById(\"yjbrowser_night_mode_style2\");if(style!=null){style.parentNode.removeChild(style);}})();");
        }
    }

    @Override
    public void destory() {
        // Calls WebView's destroy directly, so the cleanup in this class's destroy override does
        // not run.
        super.destroy();
    }

    @Override
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        // Recorded so an unfreeze can reinstall it; the blank freeze calls the superclass directly
        // so that this record stays unchanged.
        this.mWebChromeClient = webChromeClient;
        super.setWebChromeClient(webChromeClient);
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        this.mWebViewClient = webViewClient;
        super.setWebViewClient(webViewClient);
    }


    public boolean isStatus_indongjie() {
        return status_indongjie;
    }

    @Override
    public void saveMyState(Bundle bundle) {
        saveState(bundle);

    }


    @Override
    public String getTitle() {
        // Order of choice: the page title unless it is empty or "about:blank", then the stored
        // title, then getUrl, which has its own fallback. After a blank freeze with no stored
        // title the result is the home address.
        if (!TextUtils.isEmpty(super.getTitle()) && !TextUtils.equals(super.getTitle(), "about:blank")) {
            return super.getTitle();
        } else if (!TextUtils.isEmpty(mtitle))
            return mtitle;
        else return getUrl();
    }

    @Override
    public String getOutUrl(String fromUrl) {
        String ret = getUrl();
        if (TextUtils.isEmpty(ret) || ret.startsWith("data:")) {
            ret = getOriginalUrl();
        }
        if (!TextUtils.isEmpty(ret)) {
            if (ret.startsWith("data:")) {

            }
        }
        // The result is always getUrl(), with its fallback for empty or blank pages.
        return getUrl();
    }

    @Override
    public void setFindListener(FindBaseListener mcb) {
        // The anonymous FindListener selects WebView's own setFindListener overload, so this
        // method does not call itself; each result is passed on unchanged.
        this.setFindListener(new FindListener() {
            @Override
            public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                mcb.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
            }
        });
    }

    @Override
    public float getMyScrollX() {
        return 0;
    }

    @Override
    public void setTextZoom(int num) {
        WebSettings webSettings = this.getSettings();
        // Index to percent: 0 -> 200, 1 -> 150, 2 -> 100, 3 -> 80, 4 -> 50; any other value leaves
        // the zoom as it was.
        switch (num) {
            case 0:
                webSettings.setTextZoom(200);
                break;
            case 1:
                webSettings.setTextZoom(150);
                break;
            case 2:
                webSettings.setTextZoom(100);
                break;
            case 3:
                webSettings.setTextZoom(80);
                break;
            case 4:
                webSettings.setTextZoom(50);
                break;
        }
    }

    @Override
    public Bitmap getBitMapByCache(String url) {
        return null;
    }

    @Override
    public void setViewportMode(boolean isPc) {

    }

    @Override
    public boolean getIsPcViewPort() {
        return false;
    }

    /**
     * Works like captureBitmapAsync at a third of each side, but passes index back unchanged so
     * the caller can match the bitmap to its request. Failures are only printed and the callback
     * is not called.
     */
    @Override
    public void captureBitmap(YjWebViewImpls.Callbackinterfaceobj callback, final int index) {
        if (BaseApplication.getAppContext().isNightMode()) {
            setBackgroundColor(this.getResources().getColor(R.color.nightgray));
        } else {
            setBackgroundColor(this.getResources().getColor(R.color.daygray));
        }
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    SysInerWebView.this.setDrawingCacheEnabled(true);
                    Bitmap b = getDrawingCache();
                    int width = getWidth() / 3;
                    int height = getHeight() / 3;
                    Bitmap bitmap = BitmapUtil.getBitmap(b, width, height);
                    callback.objcallbackfun(bitmap, index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);

    }


    public SysInerWebView(Context context) {
        // Passes a null YjWebViewImpls, so this view gets no scale detector and no multiple
        // windows, but it still gets the full long-press handler when the context implements
        // onSelectItemListener.
        this(null, context, null);

    }

    /**
     * Called from the constructors before any page loads; which settings apply depends on whether
     * a host YjWebViewImpls was passed.
     */
    private void initWebViewSettings() {
        if (mWebView != null) {
            mGestureDetector = new ScaleGestureDetector(this.getContext(), new MyScaleGestureListener());
        }

        WebSettings webSetting = getSettings();

        webSetting.setLoadWithOverviewMode(true);
        webSetting.setSupportZoom(true); //支持缩放
        webSetting.setBuiltInZoomControls(true);//设置内置的缩放控件。若为false，则该WebView不可缩放
        webSetting.setDisplayZoomControls(false);//隐藏原生的缩放控件。
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Wide viewport together with overview mode lays pages out at their declared width and
        // zooms out to fit the screen.
        webSetting.setUseWideViewPort(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDomStorageEnabled(true);//开启DOM存储功能
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        if (mWebView != null) {
            // Multiple windows follow the "newpage" preference only when a host is present;
            // otherwise they are always off.
            webSetting.setSupportMultipleWindows(BaseMmkv.read("newpage", false));  //多窗口
        } else {
            webSetting.setSupportMultipleWindows(false);
        }
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);  //允许JS自动打开窗口
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);
        // Records the WebView's default user agent before any other code changes it.
        AppAllUseUtil.getInstance().setDefaultUa(webSetting.getUserAgentString());
        // When the font size follows the system, index 2 applies (100%); otherwise the stored
        // index applies, which defaults to 2.
        if (BaseMmkv.read("fontsizewhithsys", true)) {
            setTextZoom(2);
        } else {
            setTextZoom(BaseMmkv.read("fontsize", 2));
        }
        // Algorithmic darkening is allowed only for the check's positive case and only from
        // Android 13 (API 33).
        if (OsUtil.checkIsGoogle(this.mContext)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getSettings().setAlgorithmicDarkeningAllowed(true);
            }
        }
        // Images load automatically unless the app's no-image mode is on.
        webSetting.setLoadsImagesAutomatically(!AppAllUseUtil.getInstance().isNoimg());
    }


    @Override
    public void reload() {
        // Clears the resource cache, disk files included, before reloading; reload2 alone skips
        // this.
        clearCache(true);
        reload2();
        getVideoview().setNotshowvideo(false);
        super.reload();
    }

    public void reload2() {
        // Resets the video control and removes its player before the page reloads.
        videoview.reload();
        videoview.removePlayer();
        super.reload();
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // The app-wide handler and the optional callback both see every over-scroll before WebView
        // applies its default handling.
        AppAllUseUtil.getInstance().onOverScroll(this, deltaX, deltaY, scrollX, scrollY, scrollRangeX);

        // Read into a local so the null check and the call use the same callback.
        InnerWebViewImpls.overScrollByCallBack temp = mOverScrollByCallBack;
        if (temp != null) {
            temp.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    overScrollByCallBack mOverScrollByCallBack;

    @Override
    public void setOverScrollByCallBack(InnerWebViewImpls.overScrollByCallBack iinterface) {
        mOverScrollByCallBack = iinterface;
    }

    @Override
    public void destroy() {
        // The video is cleared while the WebView still exists.
        getVideoview().clearVideo();
        super.destroy();

        // Drops queued long-press messages so handleMessage cannot run after destroy; the delayed
        // image runnable also finds a null handler and sends nothing.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        // Detaches the view from its parent so no container keeps showing a destroyed WebView.
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);

        mBundle = null;

    }

    /**
     * Only turns the hardware layer on; false leaves the layer type unchanged.
     */
    public void setOpenLayerType(boolean isOpen) {


        if (isOpen) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }


    public void setSavePassword(boolean savePassword) {
        if (savePassword) {
            getSettings().setSavePassword(true);
        } else {
            getSettings().setSavePassword(false);
        }
    }

    /**
     * touchX is a screen coordinate from getRawX, while touchY is relative to this view from getY.
     * Both are set on ACTION_DOWN and used by the long-press handlers and handleMessage.
     */
    public int touchX;
    public int touchY;
    /**
     * Type and extra of the last image long-press, written before requestFocusNodeHref and read in
     * handleMessage.
     */
    private int mType;
    String mExtra;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                trueouchByUser = true;
                try {
                    // Failures while reading the touch are ignored, leaving the previous values in
                    // place.
                    touchX = (int) ev.getRawX();
                    touchY = (int) ev.getY();
                    mDownScale = getScale();
                    // 每次点击手指抬起的的时候不显示(如果开启了) 捏合智能适屏提示
                    onTouchUpShow = false;
                } catch (Exception e) {
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                // Runs only after a zoom-in has marked onTouchUpShow and only while the viewport
                // has not yet been rewritten.
                if (onTouchUpShow && !isFourceScale) {
                    try {
                        // The hint is shown unless the preference is true; it is not written here.
                        boolean isInit = BaseMmkv.read("POWERSMALLWEBMSG", false);
                        if (!isInit) {
                            ToastUtil.showEventBus(getContext().getString(R.string.keep_scale), 600L);
                        }
                        // Rewrites the viewport meta, or adds one when missing, to allow zoom from
                        // 0 to 10 with user scaling, so pages that block pinch zoom can be scaled.
                        evaluateJavascript("if(document.querySelector('meta[name=viewport]')){" +
                                "document.querySelector('meta[name=viewport]').setAttribute('content','width=device-width,minimum-scale=0,maximum-scale=10,user-scalable=1')" +
                                "}else{var oMeta=document.createElement('meta');" +
                                "oMeta.content='width=device-width,minimum-scale=0,maximum-scale=10,user-scalable=1';" +
                                "oMeta.name='viewport';" +
                                "document.getElementsByTagName('head')[0].appendChild(oMeta)}", null);

                        isFourceScale = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    powserScale = true;
                    onTouchUpShow = false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the detector, but its result is not used; super still decides the
        // return value.
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean getIsTop() {
        // True only at the very top, where the vertical scroll offset is 0.
        return getScrollY() == 0;
    }

    /**
     * Reacts only to the end of a pinch; the scale factor read there is the factor of the
     * gesture's last step.
     */
    private class MyScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            float scaleFactor = detector.getScaleFactor();
            try {
                // A context that is not a HomeActivityImpl throws on the cast; the exception is
                // printed and handling continues.
                if (((HomeActivityImpl) getContext()).isVideoState()) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (scaleFactor > 1.0f) {
                // 开启了-当这次捏合后依然是放大状态-保持手指抬起前后维持在同一次打开的会话时不响应
                if (!onTouchUpShow && mDownScale == getScale()) {
                    onTouchUpShow = true;
                }

                // 捏合放大后稍微处理下
                if (UserPreference.read("SCALEFITXTXT", false)) {
                    // Runs the script stored under "SCALEFITXTXTCACHE", or Constants.AUTOSCALEJS
                    // if none is stored.
                    evaluateJavascript(UserPreference.read("SCALEFITXTXTCACHE", Constants.AUTOSCALEJS), null);
                }
            }
            super.onScaleEnd(detector);
        }
    }

    @Override
    public void createPrintDocumentAdapter(String documentName, PrintCallBack mcb) {
        // Hands WebView's print adapter for the given document name to the callback.
        mcb.res(createPrintDocumentAdapter(documentName));
    }

    @Override
    public void setWebViewTransport(YjWebViewImpls webView, Object msg) {

    }

    public String getCookie(String url) {
        return null;
    }

    @Override
    public void loadJs(String script) {
        // Scripts are run only on the main thread; calls from any other thread are dropped without
        // notice.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {

            evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    public boolean checkIsWeb() {
        return false;
    }

    public void addWeb(String s) {

    }


    @Override
    public int getCore() {
        return WebViewType.SYSWEBVIEW.getState();
    }

    @Override
    public void cleatAdNum() {
        // Sets the counter raised by addAdNum back to zero.
        adnum = 0;
    }

    public void setLoadsImagesAutomatically(boolean ad) {
        getSettings().setLoadsImagesAutomatically(ad);
    }

    public boolean isSingleUa() {
        return isSingleUa;
    }

    public void setIsSingleUa(boolean isSingleUa) {
        this.isSingleUa = isSingleUa;
    }

    public void setIsNewPage(boolean isNewPage) {
        this.isNewPage = isNewPage;
    }

    @Override
    public String getUrl() {
        // Null, empty and "about:blank" all map to a fixed home address, so callers never receive
        // an empty URL or the blank page that a freeze loads.
        if (!TextUtils.isEmpty(super.getUrl()) && !TextUtils.equals(super.getUrl(), "about:blank")) {
            return super.getUrl();
        } else return "https://home.example/";
    }
}
