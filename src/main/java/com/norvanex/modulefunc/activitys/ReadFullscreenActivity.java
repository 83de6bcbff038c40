/*
 * Shows a web novel as paged full-screen text: a hidden WebView loads each source page, scripts
 * injected after every page load hand the page HTML back through the JSInterface bridge, and
 * cb_html pulls out the title, body text and the link to the following page. Startup runs in
 * order: initRule fetches an optional per-host extraction rule, then initData starts the WebView,
 * while initView binds the reader controls. After each page is shown, the WebView moves on to the
 * next page and keeps its HTML in mTempContent until the reader reaches the last page, so chapters
 * are prefetched one step ahead. Read-aloud runs through ReadAloudService and EventBus events, a
 * wake lock keeps the screen on when enabled, and the bookshelf is a Gson JSON list stored in
 * UserPreference.
 */
package com.norvanex.modulefunc.activitys;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.bifan.txtreaderlib.bean.TxtChar;
import com.bifan.txtreaderlib.bean.TxtMsg;
import com.bifan.txtreaderlib.events.TtsAlertEvent;
import com.bifan.txtreaderlib.events.TtsAloudEvent;
import com.bifan.txtreaderlib.events.TtsEvent;
import com.bifan.txtreaderlib.interfaces.ICenterAreaClickListener;
import com.bifan.txtreaderlib.interfaces.IChapter;
import com.bifan.txtreaderlib.interfaces.ILoadListener;
import com.bifan.txtreaderlib.interfaces.IPageChangeListener;
import com.bifan.txtreaderlib.interfaces.IPageEdgeListener;
import com.bifan.txtreaderlib.interfaces.ISliderListener;
import com.bifan.txtreaderlib.interfaces.ITextSelectListener;
import com.bifan.txtreaderlib.main.TxtConfig;
import com.bifan.txtreaderlib.main.TxtReaderView;
import com.bifan.txtreaderlib.read.ReadAloudService;
import com.bifan.txtreaderlib.ui.ChapterList;
import com.bifan.txtreaderlib.utils.InJavaScriptLocalRead;
import com.bifan.txtreaderlib.utils.readUtil.analyzeRule.AnalyzeRule;
import com.bifan.txtreaderlib.utils.readUtil.webBook.Book;
import com.example.moduledatabase.runnables.HistoryUpdater;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.AdBlockerBase;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.modulebase.beans.BookShelf;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.syswebview.SysWebView;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulenetrequest.utils.TousuUtil;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements InJavaScriptLocalRead.DoSomeThing, whose cb_html callback receives page HTML;
 * loadWebView builds the InJavaScriptLocalRead bridge with this activity and registers it under
 * the name the injected scripts call.
 */
public class ReadFullscreenActivity extends AppCompatActivity implements InJavaScriptLocalRead.DoSomeThing{
    protected ChapterList mChapterListPop;
    /**
     * Created eagerly so initView can fill its view fields; the delayed cleanup in exist sets it
     * to null.
     */
    protected MenuHolder mMenuHolder = new MenuHolder();
    /**
     * Filled by findViewById in initView; the menus, cover and chapter preview are toggled with
     * Show and Gone.
     */
    protected View mTopDecoration, mBottomDecoration, mTopMenu, mBottomMenu, mCoverView, ClipboardView, mChapterMsgView;

    protected TextView mChapterNameText, mChapterMenuText,mChapterMsgName, mChapterMsgProgress, mProgressText, mSettingText, mSelectedText;

    protected TxtReaderView mTxtReaderView;
    /**
     * Built while the activity is constructed on the main thread, so its runnables run on the UI
     * thread, where WebView calls must happen. It carries the delayed page re-reads and the
     * chapter-list highlight.
     */
    protected Handler mHandler = new Handler();
    /**
     * Text colours for the five reading styles; entry i pairs with background colour
     * hwtxtreader_stylecolor(i+1) in setStyleChangeListener.
     */
    private final int[] StyleTextColors = new int[]{Color.parseColor("#4a453a"),
            Color.parseColor("#505550"),
            Color.parseColor("#453e33"),
            Color.parseColor("#8f8e88"),
            Color.parseColor("#27576c")};
    /**
     * Last selection reported by the reader's selection and slider callbacks; onCopyText and
     * onSearchText consume it and reset it to an empty string.
     */
    protected String CurrentSelectedText;
    protected String FilePath = null;
    protected String FileName = null;

    /**
     * All text handed to the reader so far. While it is empty, cb_html does a full loadStr; once
     * it has text, new pages are appended with addText. onNewIntent empties it to start a new
     * book.
     */
    private String mTestText = "";

    /**
     * Teardown called from onDestroy. Read-aloud is stopped and EventBus unregistered on every
     * call, but hasExisted ensures that progress is saved and the delayed cleanup is scheduled
     * only once.
     */
    protected void exist() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        BaseApplication.getAppContext().removeActivity(this);
        ReadAloudService.stop(mContext);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (!hasExisted) {
            hasExisted = true;
            // Progress is saved now, before the delayed runnable clears the reader context that
            // holds it.
            if (mTxtReaderView != null)
                mTxtReaderView.saveCurrentProgress();
            // Clearing happens 300 ms later rather than at once; the runnable checks each field
            // for null before use.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mTxtReaderView != null)
                        mTxtReaderView.getTxtReaderContext().Clear();
                    if (mHandler != null)
                        mHandler.removeCallbacksAndMessages(null);
                    if (null != mChapterListPop) {
                        if (mChapterListPop.isShowing()) {
                            mChapterListPop.dismiss();
                        }
                        // The popup is dismissed before onDestroy and then dropped, so later menu
                        // taps find mChapterListPop null and skip it.
                        mChapterListPop.onDestroy();
                        mChapterListPop = null;
                    }

                    mMenuHolder = null;

                }
            }, 300);
        }
    }

    /**
     * True when the next text handed to the reader starts a new chapter and gets the prefixed
     * title line. cb_html clears it after use and sets it again whenever a page has no next-page
     * link.
     */
    private boolean mAddtitle = true;
    /**
     * HTML of the last page that was turned into text; cb_html ignores a repeat of the same HTML
     * so one page is not appended twice.
     */
    private String lastContent = "";
    /**
     * Counts empty extractions in a row. After more than two, a site content rule is replaced by
     * whole-body text; this matters only on the rule path, since the fallback selectors do not
     * read mContent.
     */
    private double dailycount = 0;

    /**
     * Set from onReceivedTitle; used as the chapter title when the title rule yields nothing.
     */
    private String currentWebTitle = "";

    /**
     * Turns one page of HTML into reader text. It is synchronized because it can be entered from
     * the JavaScript bridge and also from getNext on the UI thread, and it reads and writes the
     * shared page state. A successful run records the page, appends its text, picks the next URL
     * or the "click" marker, sets the waiting marker and calls getNext to prefetch.
     */
    @Override
    public synchronized void cb_html(String content) {
        // A second report of the page just processed, such as from a reload, is dropped here.
        if (TextUtils.equals(lastContent, content))
            return;
        // While mTempContent holds the waiting marker, this HTML belongs to a prefetched page. It
        // is stored, and getNext feeds it back into this method once the reader reaches its last
        // page.
        if (TextUtils.equals("waityjinput", mTempContent)) {
            mTempContent = content;
            return;
        }
        String str = content;
        String titler = "";
        Book book = new Book();
        // Links on the page are made absolute against the page itself.
        book.setBookUrl(mMainurl);
        // The Book carries the page URL so relative links found by the rules resolve against the
        // current page; getString and getStringList take selector strings such as
        // "class.content@text".
        AnalyzeRule analyzeRule = new AnalyzeRule(book);
        analyzeRule.setContent(str);
        List<String> nextUrl;
        // Without a site title rule, common content selectors are tried in order, falling back to
        // all body text. The title comes from the WebView title, and the next-page link is the
        // anchor whose text is 下一页 ("next page"), then 下页.
        if (TextUtils.isEmpty(mTitler)) {
            str = analyzeRule.getString("class.content@text");
            if (TextUtils.isEmpty(str))
                str = analyzeRule.getString("id.content@text");
            if (TextUtils.isEmpty(str))
                str = analyzeRule.getString("id.chaptercontent@html");
            if (TextUtils.isEmpty(str))
                str = analyzeRule.getString("class.chaptercontent@html");
            if (TextUtils.isEmpty(str))
                str = analyzeRule.getString("class.nr_nr@html");
            if (TextUtils.isEmpty(str))
                str = analyzeRule.getString("tag.body@text");
            titler = mTitle;
            nextUrl = analyzeRule.getStringList("text.下一页@href", true);
            if (nextUrl.isEmpty()) {
                nextUrl = analyzeRule.getStringList("text.下页@href", true);
            }

        } else {
            // Site-rule path: the content, title and next-page selectors all come from the JSON
            // fetched in initRule.
            str = analyzeRule.getString(mContent);
            titler = analyzeRule.getString(mTitler);
            // A title rule can match several lines, and only the last line, trimmed, is kept. For
            // example "Book\nChapter 5 " becomes "Chapter 5"; an empty title stays empty and falls
            // back to currentWebTitle below.
            String[] list = titler.split("\n");
            if (list.length > 0) {
                titler = list[list.length - 1].trim();
            }
            nextUrl = analyzeRule.getStringList(mNtpage, true);
        }

        if (TextUtils.isEmpty(titler)) {
            titler = currentWebTitle;
        }
        // Empty text usually means the page has not finished rendering. The HTML is requested
        // again 700 ms later, and lastContent is left unchanged so identical HTML is still
        // processed on the retry.
        if (TextUtils.isEmpty(str)) {
            // Trace: empty results with the count at 0, 1 and 2 only retry; on the fourth the
            // count is 3, so mContent becomes body text, the count resets to 0 and then rises to
            // 1.
            if (dailycount > 2) {
                mContent = "tag.body@text";
                dailycount = 0;
            }
            dailycount++;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs in the handler on the UI thread, because the WebView may only be used
                    // there and this method may be running on the bridge thread.
                    mTitle = mWeb.getTitle();
                    mWeb.evaluateJavascript("javascript:var txt=document.getElementsByTagName('html')[0].outerHTML;JSInterface.html(txt);", null);
                }
            }, 700);
            return;
        }

        lastContent = content;
        // The first text of the book and the first page of each chapter get a fixed prefix before
        // the title, as in "prefix：Chapter 5\n<text>"; continuation pages within a chapter only
        // get the plain title line.
        if (mAddtitle || TextUtils.isEmpty(mTestText)) {
            titler = "雨见阅读：" + titler;
            str = titler + "\n" + str;
            mAddtitle = false;
        } else
            str = titler + "\n" + str;
        // No next-page link means the chapter ended. The following text therefore starts a
        // chapter, and the next-chapter rule is used, or anchors reading 下一章 ("next chapter") then
        // 下章.
        if (nextUrl == null || 0 == nextUrl.size()) {
            mAddtitle = true;
            nextUrl = analyzeRule.getStringList(TextUtils.isEmpty(mNtcha) ? "text.下一章@href" : mNtcha, true);
            if (nextUrl.isEmpty()) {
                nextUrl = analyzeRule.getStringList("text.下章@href", true);
            }
        }
        // The first link found wins. "click" is a marker telling getNext to trigger the page's own
        // next control by script instead of navigating.
        if (nextUrl.size() > 0)
            mNexturl = nextUrl.get(0);
        else
            mNexturl = "click";
        mTempwaitEnd = str;
        String finalTitle = titler;
        // A history entry is written on a new thread only when isOpenIncognitog() returns 0; the
        // URL is read inside runOnUiThread because the WebView needs the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (BaseApplication.getAppContext().isOpenIncognitog() == 0) {
                    new Thread(new HistoryUpdater(ReadFullscreenActivity.this.mContext, finalTitle, mWeb.getUrl(), mWeb.getUrl())).start();
                }
            }
        });
        // First text goes through loadStr, which also sets up the reader; later pages are appended
        // in place with addText on the UI thread.
        if (TextUtils.isEmpty(mTestText)) {
            loadStr(str);
        } else {
            String finalStr = str;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTxtReaderView.addText(finalStr, new ILoadListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFail(TxtMsg msg) {

                        }

                        @Override
                        public void onMessage(String message) {

                        }
                    });
                    // The loading overlay is hidden after every append, whatever the append
                    // listener reports.
                    showpg(false);
                }
            });
        }
        // Set before getNext runs so that the HTML of the page it opens is stashed instead of
        // shown at once.
        mTempContent = "waityjinput";

        // currentUrl and currenTitle track the newest page shown, for the bookshelf; getNext then
        // starts the prefetch of the following page.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentUrl = mWeb.getUrl();
                currenTitle = currentWebTitle;
                getNext();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Setup order matters. Views must exist before initView binds them, and the rule fetch in
     * initRule is asynchronous and posts initData to the UI thread, so the WebView normally starts
     * after initView has bound the controls its callbacks touch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_fullscreen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        BaseApplication.getAppContext().addActivity(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // On API 28 and later, text may extend into the display cutout on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // The "play" extra makes loadStr start read-aloud about a second after the first text
        // loads.
        mPlay = getIntent().getBooleanExtra("play", false);
        mUrl = getIntent().getStringExtra("url");
        initRule();
        initTG();

        initView();
        // The loading overlay and web panel stay visible until the first text reaches the reader.
        showpg(true);
        initAllLight();

    }

    /**
     * The wake lock is released while the screen is hidden and acquired again in onResume. It is
     * not reference counted, so one release undoes any number of acquires.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isAlawyLight()) {
            if (mWakeLock != null) {
                mWakeLock.release();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isAlawyLight()) {
            if (mWakeLock != null) {
                mWakeLock.acquire();
            }
        }
    }

    private PowerManager.WakeLock mWakeLock;

    /**
     * Creates the full wake lock on first use and acquires it with no timeout, then shows the
     * button as "turn off keep-on". The preference store is initialized before isAlawyLight reads
     * it.
     */
    private void initAllLight() {
        UserPreference.ensureIntializePreference(this);
        if (isAlawyLight()) {
            if (mWakeLock == null) {
                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Tag");
                mWakeLock.setReferenceCounted(false);
            }
            mWakeLock.acquire();
            mMenuHolder.mAlwayLight.setBackgroundResource(R.drawable.ignore_yellowline);
            mMenuHolder.mAlwayLight.setText("关闭常亮");
        }

    }

    /**
     * The keep-screen-on setting is stored under "readlight" and defaults to off.
     */
    private boolean isAlawyLight() {
        return UserPreference.read("readlight", false);
    }

    /**
     * The new setting is saved first. Turning it on reuses initAllLight; turning it off releases
     * and drops the lock, and resets the button only when a lock existed.
     */
    private void setAlawyLight(boolean keepOn) {
        UserPreference.save("readlight", keepOn);
        if (keepOn) {
            initAllLight();
        } else {
            if (mWakeLock != null) {
                mWakeLock.release();
                mWakeLock = null;
                mMenuHolder.mAlwayLight.setBackgroundResource(R.drawable.ignore_lightapp_white_line);
                mMenuHolder.mAlwayLight.setText("开启常亮");
            }

        }


    }

    private View mLoading;
    private View mLl_web;

    /**
     * Hiding makes the web panel GONE so it leaves the layout, while the tip and spinner become
     * INVISIBLE and keep their space.
     */
    private void showpg(boolean show) {
        if (show) {
            mTv_zjpj.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.VISIBLE);
            mLl_web.setVisibility(View.VISIBLE);
        } else {
            mTv_zjpj.setVisibility(View.INVISIBLE);
            mLoading.setVisibility(View.INVISIBLE);
            mLl_web.setVisibility(View.GONE);
        }
    }

    private View mTv_zjpj;

    /**
     * Binds every reader view and click handler, then registerListener. onNewIntent calls it
     * again; setOnClickListener replaces the earlier handlers on the same views.
     */
    private void initView() {
        mChapterMsgView = findViewById(R.id.activity_hwtxtplay_chapter_msg);
        mChapterMsgName = (TextView) findViewById(R.id.chapter_name);
        mChapterMsgProgress = (TextView) findViewById(R.id.chapter_progress);
        mTopDecoration = findViewById(R.id.activity_hwtxtplay_top);
        mBottomDecoration = findViewById(R.id.activity_hwtxtplay_bottom);
        mTxtReaderView = (TxtReaderView) findViewById(R.id.activity_hwtxtplay_readerView);

        // Both tip views let the user ask for the next text by hand through getNext.
        findViewById(R.id.tv_zjpj2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNext();
            }
        });
        mTv_zjpj = findViewById(R.id.tv_zjpj);
        mTv_zjpj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNext();
            }
        });
        mLoading = findViewById(R.id.loading);
        mLl_web = findViewById(R.id.ll_web);
        // The origin button reveals the source web page, and btn_hide hides it again without
        // affecting extraction.
        findViewById(R.id.activity_origin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLl_web.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.btn_hide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLl_web.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.iv_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload fires onPageFinished again, which re-injects the scripts and re-sends
                // the page HTML.
                if (mWeb != null) {
                    mWeb.reload();
                }
            }
        });
        mTv_download = findViewById(R.id.tv_download);
        mTv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sticky so it is still delivered after the home screen opens and
                // subscribes; it carries the download URL fetched in initTG.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, mDownload_url));
                IntentUtil.goHome(mContext, "");
            }
        });
        mChapterNameText = (TextView) findViewById(R.id.activity_hwtxtplay_chaptername);
        mChapterMenuText = (TextView) findViewById(R.id.activity_hwtxtplay_chapter_menutext);
        mProgressText = (TextView) findViewById(R.id.activity_hwtxtplay_progress_text);
        mSettingText = (TextView) findViewById(R.id.activity_hwtxtplay_setting_text);
        mTopMenu = findViewById(R.id.activity_hwtxtplay_menu_top);
        mBottomMenu = findViewById(R.id.activity_hwtxtplay_menu_bottom);
        mCoverView = findViewById(R.id.activity_hwtxtplay_cover);
        ClipboardView = findViewById(R.id.activity_hwtxtplay_Clipboar);
        mSelectedText = (TextView) findViewById(R.id.activity_hwtxtplay_selected_text);
        mMenuHolder.mTitle = (TextView) findViewById(R.id.txtreader_menu_title);
        mMenuHolder.mTitle_sub = (TextView) findViewById(R.id.txtreader_menu_title_sub);
        mMenuHolder.mTitle_sub.setVisibility(View.VISIBLE);
        TextView txtreader_menu_title_sub2 = (TextView) findViewById(R.id.txtreader_menu_title_sub2);
        txtreader_menu_title_sub2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is prefilled with the subtitle text, which onPageFinished sets to the
                // current page URL.
                TousuUtil mTousuUtil = new TousuUtil(ReadFullscreenActivity.this, mMenuHolder.mTitle_sub.getText().toString());
                mTousuUtil.show();
                mTousuUtil.hide();
                mTousuUtil.setEtTitle(getString(R.string.book_tip2));
            }
        });
        mTv_time = (TextView) findViewById(R.id.tv_time);
        mMenuHolder.hsv_readers = findViewById(R.id.hsv_readers);
        mMenuHolder.mPreChapter = (TextView) findViewById(R.id.txtreadr_menu_chapter_pre);
        mMenuHolder.mNextChapter = (TextView) findViewById(R.id.txtreadr_menu_chapter_next);
        mMenuHolder.mSeekBar = (SeekBar) findViewById(R.id.txtreadr_menu_seekbar);
        mMenuHolder.mTextSizeDel = findViewById(R.id.txtreadr_menu_textsize_del);
        mMenuHolder.mTextSize = (TextView) findViewById(R.id.txtreadr_menu_textsize);
        mMenuHolder.mTextSizeAdd = findViewById(R.id.txtreadr_menu_textsize_add);
        mMenuHolder.mBoldSelectedLayout = findViewById(R.id.txtreadr_menu_textsetting1_bold);
        mMenuHolder.mCoverSelectedLayout = findViewById(R.id.txtreadr_menu_textsetting2_cover);
        mMenuHolder.mShearSelectedLayout = findViewById(R.id.txtreadr_menu_textsetting2_shear);
        mMenuHolder.mTranslateSelectedLayout = findViewById(R.id.txtreadr_menu_textsetting2_translate);
        mMenuHolder.mAlwayLight = (TextView) findViewById(R.id.txtreadr_menu_alway_light);
        mMenuHolder.mAlwayLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAlawyLight(!isAlawyLight());
            }
        });
        mIv_read = findViewById(R.id.iv_read);
        // onMediaButton decides from aloudStatus whether this tap starts or stops reading.
        mIv_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ReadAloudService.running) {
                    onMediaButton("mediaBtnPlay");
                } else {
                    onMediaButton("mediaBtnPlay");
                }
            }
        });
        mIv_clock = findViewById(R.id.iv_clock);
        mIv_clock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadAloudService.setTimer(mContext, 10);
            }
        });
        // Opens the system text-to-speech settings through its action string, in a new task.
        findViewById(R.id.tv_changeread).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.android.settings.TTS_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_getread).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.goHome(mContext, ServiceApi.clubApi() + "read.html");

            }
        });
        AppCompatSeekBar acs_speed = findViewById(R.id.acs_speed);
        // The speech rate lives in the "CONFIG" preferences under "speechRate", default 33, and
        // seeds the speed bar. A running service is paused and resumed here, as after each saved
        // change below.
        int rate = BaseApplication.getAppContext().getSharedPreferences("CONFIG", Context.MODE_PRIVATE).getInt("speechRate", 33);
        acs_speed.setProgress(rate);
        if (ReadAloudService.running) {
            ReadAloudService.pause(this);
            ReadAloudService.resume(this);
        }
        acs_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The rate is saved only when the drag ends, not on each progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferences preference = BaseApplication.getAppContext().getSharedPreferences("CONFIG", Context.MODE_PRIVATE);
                preference.edit().putInt("speechRate", seekBar.getProgress()).apply();
                if (ReadAloudService.running) {
                    ReadAloudService.pause(ReadFullscreenActivity.this);
                    ReadAloudService.resume(ReadFullscreenActivity.this);
                }
            }
        });
        mMenuHolder.mStyle1 = findViewById(R.id.hwtxtreader_menu_style1);
        mMenuHolder.mStyle2 = findViewById(R.id.hwtxtreader_menu_style2);
        mMenuHolder.mStyle3 = findViewById(R.id.hwtxtreader_menu_style3);
        mMenuHolder.mStyle4 = findViewById(R.id.hwtxtreader_menu_style4);
        mMenuHolder.mStyle5 = findViewById(R.id.hwtxtreader_menu_style5);
        registerListener();
    }

    /**
     * A new intent restarts the reader only for a non-empty URL different from the current one:
     * accumulated text and reader content are cleared, the rule is fetched again and the views are
     * rebound. The "play" flag is taken even when the URL is unchanged.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        String urlString = intent.getStringExtra("url");
        mPlay = intent.getBooleanExtra("play", false);
        if (!TextUtils.isEmpty(urlString) && !TextUtils.equals(mUrl, urlString)) {
            mUrl = urlString;
            mTestText = "";
            mTxtReaderView.getTxtReaderContext().Clear();
            initRule();
            initView();
            showpg(true);
        }
        super.onNewIntent(intent);
    }

    private SysWebView mWeb;
    private String mUrl;
    /**
     * mContent, mNtcha, mTitler, mNtpage, mPrejs and mNextjs are selector or script strings from
     * the site rule JSON; each stays null when no rule is fetched.
     */
    private String mContent;
    private String mNtcha;
    private String mTitler;
    private String mTitle;
    private String mNtpage;
    private String mPrejs;
    private String mNextjs;
    private TextView mTv_download;
    private String mDownload_url;
    /**
     * Optional user agent from the "ua" intent extra, applied in loadWebView when not empty.
     */
    private String mUa;

    /**
     * Assigns mContext before the WebView starts, since the JavaScript bridge is built with it.
     */
    private void initData() {
        mContext = this;
        loadWebView();
    }

    /**
     * Sets up the hidden WebView. Injected scripts reach the activity through the bridge named
     * "JSInterface", network images are blocked to lighten page loads, and mHost from the start
     * URL limits which links may load. The clients are set in the same UI task as loadUrl, before
     * its callbacks arrive.
     */
    private void loadWebView() {
        mWeb = findViewById(R.id.web);
        InJavaScriptLocalRead mInJavaScriptLocalVellaNexObj = new InJavaScriptLocalRead(mContext);
        mWeb.addJavascriptInterface(mInJavaScriptLocalVellaNexObj,
                "JSInterface");
        if (!TextUtils.isEmpty(mUa)) {
            mWeb.getSettings().setUserAgentString(mUa);
        }
        mWeb.getSettings().setBlockNetworkImage(true);

        try {
            mHost = UrlUtils.getHost(mUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWeb.loadUrl(mUrl);
        mWeb.setWebViewClient(new WebViewClient() {

            // Every page records its URL and host; the ad filter and the AnalyzeRule base URL in
            // cb_html read them.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    mMainurl = url;
                    mMainurlHost = new URL(url).getHost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageStarted(view, url, favicon);
            }

            // Requests the ad blocker matches against the current page get an empty response. Any
            // exception falls through to normal loading.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    String url = request.getUrl().toString();
                    if (AdBlocker.getInstance().isAd(mMainurl, mMainurlHost, url)) {
                        return AdBlockerBase.cscreateEmptyResource();
                    }
                } catch (Exception e) {
                }
                return super.shouldInterceptRequest(view, request);
            }

            // Link loads are kept in the WebView only when they are http or https and the link
            // host and start host contain one another. For example, with start host "a.b", a link
            // to "m.a.b" loads, while any other host or non-http scheme is blocked by returning
            // true; exceptions also block.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    if (request.getUrl().toString().startsWith("http")) {
                        String host = UrlUtils.getHost(request.getUrl().toString());
                        if (!host.contains(mHost) && !mHost.contains(host)) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            // After each page load the URL is shown in the menu subtitle, the page is trimmed and
            // its HTML is sent to the bridge, or the site's prejs runs first.
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    mTitle = mWeb.getTitle();
                    if (null != mMenuHolder.mTitle_sub) {
                        mMenuHolder.mTitle_sub.setText(url);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Without a content rule, anchors shorter than 10 characters and buttons whose
                    // text lacks 下一 ("next") are removed. Navigation clutter therefore stays out
                    // of the body text, while next controls remain for the click fallback.
                    if (TextUtils.isEmpty(mContent)) {
                        mWeb.evaluateJavascript("var as=document.querySelectorAll(\"a\");\n" +
                                "for(var i=0;i<as.length;i++){\n" +
                                "if(as[i].innerText.length<10&&as[i].innerText.indexOf(\"下一\")==-1){\n" +
                                "as[i].remove();\n" +
                                "}\n" +
                                "}\n" +
                                "var as=document.querySelectorAll(\"button\");\n" +
                                "for(var i=0;i<as.length;i++){\n" +
                                "if(as[i].innerText.indexOf(\"下一\")==-1){\n" +
                                "as[i].remove();\n" +
                                "}\n" +
                                "}", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {

                            }
                        });
                    }

                    if (TextUtils.isEmpty(mPrejs)) {
                        // With no prejs, images are stripped and the HTML is sent at once; with
                        // one, the script runs and the HTML is sent 500 ms later so its changes
                        // are included.
                        view.evaluateJavascript("javascript:var imgs=document.querySelectorAll(\"img\");for(var i=0;i<imgs.length;i++){imgs[i].remove();}var txt=document.getElementsByTagName('html')[0].outerHTML;JSInterface.html(txt);", null);
                    } else {
                        view.evaluateJavascript(mPrejs, null);
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                view.evaluateJavascript("javascript:var txt=document.getElementsByTagName('html')[0].outerHTML;JSInterface.html(txt);", null);
                            }
                        }, 500);

                    }

                    // Recorded for the bookshelf, which saves the newest page reached.
                    currentUrl = url;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onPageFinished(view, url);
            }
        });
        mWeb.setWebChromeClient(new WebChromeClient() {

            // Alerts, confirms and prompts are all cancelled and reported as handled, so pages
            // cannot show dialogs over the reader.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                currentWebTitle = title;
                super.onReceivedTitle(view, title);
            }

        });


    }

    private ReadFullscreenActivity mContext;
    private boolean mPlay;
    private boolean aloudNextPage;
    /**
     * mPar_start is the first paragraph of the current read-aloud batch, and mYuYinstartCharIndex
     * is that paragraph's start character in the whole text; service offsets are added to it to
     * find the spoken position.
     */
    private int mPar_start;
    private int mYuYinstartCharIndex;
    /**
     * Paragraph count when the current batch started; onTtsEvent compares against it to find text
     * appended since then.
     */
    private int mParagraphNum;
    private ImageView mIv_read;
    private TextView mTv_time;
    private View mIv_clock;
    /**
     * Host of the start URL, set in loadWebView; an empty value makes every http host pass the
     * contains check in shouldOverrideUrlLoading.
     */
    private String mHost = "";
    private String mMainurl = "";
    private String mMainurlHost = "";

    /**
     * When the service is not running, the status is forced to STOP so play always starts reading.
     * Trace: STOP or any unlisted status reads aloud; PAUSE with "mediaBtnPlay" resumes by reading
     * from the current page; PLAY with it stops the service and hides the timer, clock and voice
     * list; NEXT does nothing.
     */
    public void onMediaButton(String cmd) {
        if (!ReadAloudService.running) {
            aloudStatus = TtsAloudEvent.Status.STOP;
        }
        switch (aloudStatus) {
            case PAUSE:
                switch (cmd) {
                    case "mediaBtnPlay":
                        readAloud();
                        break;
                }
                break;
            case PLAY:
                switch (cmd) {
                    case "mediaBtnPlay":
                        ReadAloudService.stop(this);
                        mIv_read.setImageResource(R.drawable.book_read);
                        mTv_time.setVisibility(View.GONE);
                        mIv_clock.setVisibility(View.GONE);
                        mMenuHolder.hsv_readers.setVisibility(View.GONE);
                        break;
                }
                break;
            case NEXT:
                break;
            default:
                readAloud();
                break;
        }

    }

    /**
     * Reads from the paragraph holding the first character of the middle page to the end of loaded
     * text. For example, if the page starts in paragraph 12 of 40, paragraphs 12 to 39 are joined
     * and sent. Nothing is sent for empty text, and exceptions, such as before any text exists,
     * are printed and dropped.
     */
    private void readAloud() {
        try {
            aloudNextPage = false;
            mPar_start = mTxtReaderView.getTxtReaderContext().getPageData().MidPage().getFirstChar().ParagraphIndex;
            mYuYinstartCharIndex = mTxtReaderView.getTxtReaderContext().getParagraphData().getParaStartCharIndex(mPar_start);
            mParagraphNum = mTxtReaderView.getTxtReaderContext().getParagraphData().getParagraphNum();
            String unReadContent = "";
            for (int i = mPar_start; i < mParagraphNum; i++) {
                unReadContent += mTxtReaderView.getTxtReaderContext().getParagraphData().getParagraphStr(i);
            }
            String title = mTxtReaderView.getCurrentFirstLines().toString();
            String chapterTitle = mTxtReaderView.getCurrentChapter().getTitle();
            if (!TextUtils.isEmpty(unReadContent)) {
                ReadAloudService.play(this, false, unReadContent, title, chapterTitle, false, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updated by every TtsEvent, and reset to STOP by onMediaButton when the service is not
     * running.
     */
    private TtsAloudEvent.Status aloudStatus = TtsAloudEvent.Status.STOP;
    private Toast currentToast;


    /**
     * PLAY switches the button to pause and shows the timer and voice list. NEXT queues text
     * appended since the last batch: with 40 paragraphs before and 65 now, the new batch starts at
     * paragraph 41 and runs to 64. Without new paragraphs nothing is queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTtsEvent(TtsEvent event) {
        TtsAloudEvent.Status stats = event.getStatus();
        aloudStatus = stats;
        switch (stats) {
            case PLAY:
                mIv_read.setImageResource(R.drawable.ic_pause_outline_24dp);
                mTv_time.setVisibility(View.VISIBLE);
                mIv_clock.setVisibility(View.VISIBLE);
                try {
                    mMenuHolder.hsv_readers = findViewById(R.id.hsv_readers);
                    mMenuHolder.hsv_readers.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
                break;
            case NEXT:
                int paragraphNum = mTxtReaderView.getTxtReaderContext().getParagraphData().getParagraphNum();
                if (paragraphNum > mParagraphNum) {
                    mPar_start = mParagraphNum + 1;
                    mYuYinstartCharIndex = mTxtReaderView.getTxtReaderContext().getParagraphData().getParaStartCharIndex(mPar_start);
                    mParagraphNum = paragraphNum;
                    String unReadContent = "";
                    for (int i = mPar_start; i < mParagraphNum; i++) {
                        unReadContent += mTxtReaderView.getTxtReaderContext().getParagraphData().getParagraphStr(i);
                    }
                    String title = mTxtReaderView.getCurrentFirstLines().toString();
                    String chapterTitle = mTxtReaderView.getCurrentChapter().getTitle();
                    if (!TextUtils.isEmpty(unReadContent)) {
                        ReadAloudService.play(this, false, unReadContent, title, chapterTitle, false, 2);
                    }
                }

                break;
            default:
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTtsAloudEvent(TtsAloudEvent event) {
        String stats = event.getStatus();
        switch (stats) {
            case "READ_ALOUD_END":
                break;
            case "READ_ALOUD_NUMBER":
                break;
            case "READ_ALOUD_START":
                // The event value is an offset within the spoken batch; adding the batch start
                // gives a whole-text character index. The reader opens one paragraph before the
                // one found, or paragraph 0, so the page follows the voice.
                int paragraphIndexByCharIndex = mTxtReaderView.getTxtReaderContext().getParagraphData().findParagraphIndexByCharIndex(event.getV() + mYuYinstartCharIndex);
                mTxtReaderView.loadFromProgressByparagraph(paragraphIndexByCharIndex - 1 >= 0 ? paragraphIndexByCharIndex - 1 : 0);
                break;
            case "AUDIO_SIZE":
                break;
            case "AUDIO_DUR":
                break;
            case "ERROR_TIP":
                // A missing speech engine leads to a dialog whose confirm button opens the reading
                // help page and resets the read-aloud controls.
                ApplicationUtils.showYesNoDialog(this, -1, com.bifan.txtreaderlib.R.string.tip, com.bifan.txtreaderlib.R.string.no_tts_download, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        IntentUtil.goHome(ReadFullscreenActivity.this, ServiceApi.clubApi() + "read.html");
                        mIv_read.setImageResource(R.drawable.book_read);
                        mTv_time.setVisibility(View.GONE);
                        mIv_clock.setVisibility(View.GONE);
                        mMenuHolder.hsv_readers.setVisibility(View.GONE);
                        return false;
                    }
                });
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTtsAlertEvent(TtsAlertEvent event) {
        upAloudTimer(event.getV());
    }


    /**
     * Shows the remaining-time text from TtsAlertEvent exactly as received.
     */
    public void upAloudTimer(String second) {

        mTv_time.setText(second);
    }

    /**
     * Fetches a JSON object with "name" and "url" from the book-rule service. A non-empty url
     * shows the download button with that name, updated via runOnUiThread because OkHttp calls
     * back on a worker thread. Failures and missing keys leave the button hidden.
     */
    private void initTG() {
        OkHttpClient okHttpClient = new OkHttpClient();

        Request request = new Request.Builder()
                .url(ServiceApi.getBookRule())
                .build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String body = response.body().string();
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject json = new JSONObject(body);
                        String download_name = json.getString("name");
                        mDownload_url = json.getString("url");
                        if (!TextUtils.isEmpty(mDownload_url)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTv_download.setVisibility(View.VISIBLE);
                                    mTv_download.setText(download_name);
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
     * When not reading aloud, volume up turns back a page and volume down turns forward; the down
     * case falls through into the up label on purpose. While reading aloud, the keys reach the
     * system and change volume.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN://音量减
            case KeyEvent.KEYCODE_VOLUME_UP://音量加
                if (!ReadAloudService.running) {
                    if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                        mTxtReaderView.onSingleTapPre();
                    } else {
                        mTxtReaderView.onSingleTapUp();
                    }

                    return true;

                }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Looks up an extraction rule for the start URL's host. Success and network failure both start
     * the WebView on the UI thread; a malformed URL starts it at once. Fields are read in order
     * and a missing key throws, so with no "name" none are set, and with no "titler" only content,
     * ntpage and ntcha are set.
     */
    private void initRule() {
        mUa = getIntent().getStringExtra("ua");
        try {
            URL url = new URL(mUrl);
            String host = url.getHost();
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(ServiceApi.getSingleBook() + host)
                    .build();
            final Call call = okHttpClient.newCall(request);
            final Runnable loadPage = new Runnable() {
                @Override
                public void run() {
                    initData();
                }
            };
            call.enqueue(new Callback() {


                @Override
                public void onFailure(Call call, IOException e) {
                    // Without the site's rule the page is read with the general rules.
                    runOnUiThread(loadPage);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String body = response.body().string();
                    if (!TextUtils.isEmpty(body)) {
                        try {
                            JSONObject json = new JSONObject(body);
                            json.getString("name");
                            mContent = json.getString("content");
                            mNtpage = json.getString("ntpage");
                            mNtcha = json.getString("ntcha");
                            mTitler = json.getString("titler");
                            mNextjs = json.getString("nextjs");
                            mPrejs = json.getString("prejs");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    runOnUiThread(loadPage);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            initData();
        }
    }

    /**
     * mNexturl holds the next page URL or the "click" marker, and mTempContent is null before the
     * first page, the waiting marker while a prefetch is pending, or the stashed HTML.
     */
    private String mNexturl;
    private String mTempContent;
    private String mTempwaitEnd;

    /**
     * Appends the text after a newline and reloads the whole document, so the first call loads
     * "\n" plus the page. Success names the book, syncs the menu and hides loading. Reaching the
     * last page calls getNext, which shows any stashed page, and read-aloud starts a second later
     * when "play" was requested and it is not already running.
     */
    private void loadStr(String str) {
        mTestText = mTestText + "\n" + str;
        mTxtReaderView.loadText(mTestText, new ILoadListener() {
            @Override
            public void onSuccess() {
                setBookName("雨见阅读模式");
                initWhenLoadDone();
                showpg(false);
            }

            @Override
            public void onFail(TxtMsg msg) {
                toast(msg + "");
            }

            @Override
            public void onMessage(String message) {

            }
        });
        mTxtReaderView.setOnPageEndMoveListener(new TxtReaderView.EndEventListener() {
            @Override
            public void onEnd() {
            }
        });
        mTxtReaderView.setOnPageEdgeListener(new IPageEdgeListener() {
            @Override
            public void onCurrentFirstPage() {
            }

            @Override
            public void onCurrentLastPage() {
                getNext();
            }
        });

        mTxtReaderView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPlay && !ReadAloudService.running) {
                    onMediaButton("mediaBtnPlay");
                }
            }
        }, 1000);
    }

    /**
     * With nothing stashed, this moves the WebView on. A null stash, before the first page, shows
     * loading. The "click" marker runs the site's nextjs, relying on the next page load to send
     * HTML, or else a fixed fallback script followed by an HTML re-read after 700 ms. Otherwise it
     * navigates to mNexturl. A stashed page is handed to cb_html instead.
     */
    private void getNext() {
        try {
            if (TextUtils.isEmpty(mTempContent) || TextUtils.equals(mTempContent, "waityjinput")) {
                if (TextUtils.isEmpty(mTempContent)) {
                    showpg(true);
                }
                if (TextUtils.equals(mNexturl, "click")) {
                    if (!TextUtils.isEmpty(mNextjs)) {
                        mWeb.evaluateJavascript("javascript:" + mNextjs, null);
                    } else {
                        mWeb.evaluateJavascript("javascript:eval(function(p,a,c,k,e,r){e=function(c){return c.toString(a)};if(!''.replace(/^/,String)){while(c--)r[e(c)]=k[c]||e(c);k=[function(e){return r[e]}];e=function(){return'\\\\w+'};c=1};while(c--)if(k[c])p=p.replace(new RegExp('\\\\b'+e(c)+'\\\\b','g'),k[c]);return p}('l h(a){2(3){j}2(a.4&&a.4.e>0){5 b=p;n(5 c=0;c<a.4.e;c++){2(a.4[c].f.g(k)!=-1){h(a.4[c]);b=7}}2(!b){8.9(a);8.9(\"u\");3=7;a.o()}}q{2(a.f.g(k)!=-1){8.9(a);8.9(\"s\");3=7;a.o()}}}l m(a){j 7}5 k=\"\u4e0b\u4e00\";5 d=[\"r\",\"a\",\"y\",\"t\"];3=p;n(5 i=0;i<d.e;i++){v.w(d[i]).x((6)=>{2(3){j}2(6.f.g(k)!=-1&&m(6)){h(6)}})}',35,35,'||if|stoptag|children|var|item|true|console|log||||arr_dom|length|outerText|indexOf|bianliziji||return||function|isElementInViewport|for|click|false|else|button|111|div|222|document|querySelectorAll|forEach|span'.split('|'),0,{}))", null);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTitle = mWeb.getTitle();
                                mWeb.evaluateJavascript("javascript:var txt=document.getElementsByTagName('html')[0].outerHTML;JSInterface.html(txt);", null);
                            }
                        }, 700);
                    }

                } else {
                    // JSONObject.quote escapes quotes and backslashes, so the URL becomes a valid
                    // JavaScript string literal.
                    mWeb.evaluateJavascript("javascript:window.location=" + JSONObject.quote(mNexturl), null);
                }
                return;
            }
            cb_html(mTempContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs the menu with the reader's current size, bold and page-switch settings, and builds the
     * chapter list. Mode 1 is cover, 2 translate and 3 shear; any other value leaves the reader
     * unchanged.
     */
    protected void initWhenLoadDone() {
        if (mTxtReaderView.getTxtReaderContext().getFileMsg() != null) {
            FileName = mTxtReaderView.getTxtReaderContext().getFileMsg().FileName;
        }

        mMenuHolder.mTextSize.setText("" + mTxtReaderView.getTextSize());

        mTopDecoration.setBackgroundColor(mTxtReaderView.getBackgroundColor());
        mBottomDecoration.setBackgroundColor(mTxtReaderView.getBackgroundColor());
        onTextSettingUi(mTxtReaderView.getTxtReaderContext().getTxtConfig().Bold);
        onPageSwitchSettingUi(mTxtReaderView.getTxtReaderContext().getTxtConfig().Page_Switch_Mode);
        int Page_Switch_Mode = mTxtReaderView.getTxtReaderContext().getTxtConfig().Page_Switch_Mode;
        if (Page_Switch_Mode == 2) {
            mTxtReaderView.setPageSwitchByTranslate();
        } else if (Page_Switch_Mode == 1) {
            mTxtReaderView.setPageSwitchByCover();
        } else if (Page_Switch_Mode == 3) {
            mTxtReaderView.setPageSwitchByShear();
        }

        // With no chapters the chapter menu entry is hidden and no popup exists, so the chapter
        // taps and seek preview do nothing.
        if (null == mTxtReaderView.getChapters() || mTxtReaderView.getChapters().size() <= 0) {
            Gone(mChapterMenuText);
        } else {
            WindowManager m = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            m.getDefaultDisplay().getMetrics(metrics);
            // Popup height is the screen height minus the top strip; for example 2340 px minus 60
            // px gives 2280 px.
            int ViewHeight = metrics.heightPixels - mTopDecoration.getHeight();

            mChapterListPop = new ChapterList(this, ViewHeight, mTxtReaderView.getChapters(), mTxtReaderView.getTxtReaderContext().getParagraphData().getCharNum());
            mChapterListPop.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing a chapter closes the popup and opens the reader at that chapter's
                    // first paragraph.
                    IChapter chapter = (IChapter) mChapterListPop.getAdapter().getItem(position);
                    mChapterListPop.dismiss();
                    mTxtReaderView.loadFromProgress(chapter.getStartParagraphIndex(), 0);
                }
            });
        }
    }

    /**
     * Each setter assumes initView has already bound the views it uses.
     */
    protected void registerListener() {
        mSettingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show(mTopMenu, mBottomMenu, mCoverView);
            }
        });

        setMenuListener();

        setSeekBarListener();

        setCenterClickListener();

        setPageChangeListener();

        setOnTextSelectListener();

        setStyleChangeListener();

        setExtraListener();
    }

    /**
     * Previous and next chapter, text size up and down by 2, bold toggle, and the three
     * page-switch modes, where 1 is cover, 2 translate and 3 shear.
     */
    private void setExtraListener() {
        mMenuHolder.mPreChapter.setOnClickListener(new ChapterChangeClickListener(true));
        mMenuHolder.mNextChapter.setOnClickListener(new ChapterChangeClickListener(false));
        mMenuHolder.mTextSizeAdd.setOnClickListener(new TextChangeClickListener(true));
        mMenuHolder.mTextSizeDel.setOnClickListener(new TextChangeClickListener(false));
        mMenuHolder.mBoldSelectedLayout.setOnClickListener(new TextSettingClickListener());
        mMenuHolder.mTranslateSelectedLayout.setOnClickListener(new SwitchSettingClickListener(2));
        mMenuHolder.mCoverSelectedLayout.setOnClickListener(new SwitchSettingClickListener(1));
        mMenuHolder.mShearSelectedLayout.setOnClickListener(new SwitchSettingClickListener(3));
    }

    protected void setStyleChangeListener() {
        mMenuHolder.mStyle1.setOnClickListener(new StyleChangeClickListener(ContextCompat.getColor(this, R.color.hwtxtreader_stylecolor1), StyleTextColors[0]));
        mMenuHolder.mStyle2.setOnClickListener(new StyleChangeClickListener(ContextCompat.getColor(this, R.color.hwtxtreader_stylecolor2), StyleTextColors[1]));
        mMenuHolder.mStyle3.setOnClickListener(new StyleChangeClickListener(ContextCompat.getColor(this, R.color.hwtxtreader_stylecolor3), StyleTextColors[2]));
        mMenuHolder.mStyle4.setOnClickListener(new StyleChangeClickListener(ContextCompat.getColor(this, R.color.hwtxtreader_stylecolor4), StyleTextColors[3]));
        mMenuHolder.mStyle5.setOnClickListener(new StyleChangeClickListener(ContextCompat.getColor(this, R.color.hwtxtreader_stylecolor5), StyleTextColors[4]));
    }

    /**
     * Live and final selection both update the selected text and counter; showing the slider also
     * shows the copy and search bar, and releasing it hides the bar.
     */
    protected void setOnTextSelectListener() {
        mTxtReaderView.setOnTextSelectListener(new ITextSelectListener() {
            @Override
            public void onTextChanging(TxtChar firstSelectedChar, TxtChar lastSelectedChar) {

            }

            @Override
            public void onTextChanging(String SelectedText) {
                onCurrentSelectedText(SelectedText);
            }

            @Override
            public void onTextSelected(String SelectedText) {
                onCurrentSelectedText(SelectedText);
            }
        });
        mTxtReaderView.setOnSliderListener(new ISliderListener() {
            @Override
            public void onShowSlider(TxtChar firstSelectedChar) {

            }

            @Override
            public void onShowSlider(String CurrentSelectedText) {
                onCurrentSelectedText(CurrentSelectedText);
                Show(ClipboardView);
            }

            @Override
            public void onReleaseSlider() {
                Gone(ClipboardView);
            }
        });
    }

    /**
     * Progress is a fraction between 0 and 1. For 0.4567, the label gets 456 tenths and shows
     * "45.6%" while the seek bar gets 45; both are truncated, not rounded.
     */
    protected void setPageChangeListener() {
        mTxtReaderView.setPageChangeListener(new IPageChangeListener() {
            @Override
            public void onCurrentPage(float Progress) {
                int percent = (int) (1000 * Progress);
                mProgressText.setText(percent / 10.0f + "%");
                mMenuHolder.mSeekBar.setProgress((int) (100 * Progress));
                IChapter chapter = mTxtReaderView.getCurrentChapter();
                if (null != chapter) {
                    mChapterNameText.setText(("" + chapter.getTitle()).trim());
                } else {
                    mChapterNameText.setText("无章节");
                }
            }
        });
    }

    /**
     * A centre tap toggles the menu through the settings view's click. An outside tap closes an
     * open menu and consumes the tap; otherwise it returns false so the reader handles it.
     */
    protected void setCenterClickListener() {
        mTxtReaderView.setOnCenterAreaClickListener(new ICenterAreaClickListener() {
            @Override
            public boolean onCenterClick(float WidthPercentInView) {
                mSettingText.performClick();
                return true;
            }

            @Override
            public boolean onOutSideCenterClick(float WidthPercentInView) {
                if (mBottomMenu.getVisibility() == View.VISIBLE) {
                    mSettingText.performClick();
                    return true;
                }
                return false;
            }
        });
    }

    protected void setMenuListener() {
        // Both menus consume every touch so taps on them never reach the reader below.
        mTopMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mBottomMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Touching the dim cover hides both menus, the cover and the chapter preview together.
        mCoverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Gone(mTopMenu, mBottomMenu, mCoverView, mChapterMsgView);
                return true;
            }
        });

        // Toggles the chapter popup. When it opens, the current chapter is highlighted 300 ms
        // later, once the list is on screen.
        View.OnClickListener chapterMsgShowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mChapterListPop) {
                    if (!mChapterListPop.isShowing()) {
                        mChapterListPop.showAsDropDown(mTopDecoration);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IChapter chapter = mTxtReaderView.getCurrentChapter();
                                if (null != chapter) {
                                    mChapterListPop.setCurrentIndex(chapter.getIndex());
                                    mChapterListPop.notifyDataSetChanged();
                                }
                            }
                        }, 300);
                        return;
                    }
                    mChapterListPop.dismiss();
                }
            }
        };
        mChapterNameText.setOnClickListener(chapterMsgShowClick);
        mChapterMenuText.setOnClickListener(chapterMsgShowClick);
        mTopMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChapterListPop.isShowing()) {
                    mChapterListPop.dismiss();
                }
            }
        });
    }

    /**
     * Lifting the finger jumps the reader to the bar's progress. Returning false lets the SeekBar
     * still handle the touch, and only user changes post a chapter preview.
     */
    protected void setSeekBarListener() {
        mMenuHolder.mSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mTxtReaderView.loadFromProgress(mMenuHolder.mSeekBar.getProgress());
                    Gone(mChapterMsgView);
                }
                return false;
            }
        });
        mMenuHolder.mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                if (fromUser) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onShowChapterMsg(progress);
                        }
                    });
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Gone(mChapterMsgView);
            }
        });
    }

    /**
     * The preview shows the chapter's start as a share of all characters. A start of 25000 of
     * 100000 gives 25%; the share is capped at 100%. It needs the popup, because the total count
     * comes from it.
     */
    private void onShowChapterMsg(int value) {
        if (null != mTxtReaderView && null != mChapterListPop) {
            IChapter chapter = mTxtReaderView.getChapterFromProgress(value);
            if (null != chapter) {
                float percent = chapter.getStartIndex() / (float) mChapterListPop.getAllCharNum();
                if (percent > 1.0f)
                    percent = 1.0f;
                Show(mChapterMsgView);
                mChapterMsgName.setText(chapter.getTitle());
                mChapterMsgProgress.setText((int) (percent * 100) + "%");
            }
        }
    }

    private void onCurrentSelectedText(String SelectedText) {
        mSelectedText.setText("选中" + (("" + SelectedText).length()) + "个文字");
        CurrentSelectedText = SelectedText;
    }

    /**
     * Shows the bold button as selected or normal.
     */
    private void onTextSettingUi(Boolean isBold) {
        mMenuHolder.mBoldSelectedLayout.setBackgroundDrawable(getResources().getDrawable(isBold ? R.drawable.ic_bold_selected : R.drawable.ic_bold_normal));
    }

    /**
     * Highlights exactly one page-switch button for modes 1, 2 and 3; any other value changes
     * none.
     */
    private void onPageSwitchSettingUi(int PageSwite) {
        if (PageSwite == 2) {
            mMenuHolder.mTranslateSelectedLayout.setBackgroundResource(R.drawable.shape_menu_textsetting_selected);
            mMenuHolder.mCoverSelectedLayout.setBackgroundResource(R.drawable.shape_menu_textsetting_unselected);
            mMenuHolder.mShearSelectedLayout.setBackgroundResource(R.drawable.shape_menu_textsetting_unselected);
        } else if (PageSwite == 1) {
            mMenuHolder.mTranslateSelectedLayout.setBackgroundResource(R.drawable.shape_menu_textsetting_unselected);
            mMenuHolder.mCoverSelectedLayout.setBackgroundResource(R.drawable.shape_menu_textsetting_selected);
            mMenuHolder.mShearSelectedLayout.setBackgroundResource(R.drawable.shape_menu_textsetting_unselected);
        } else if (PageSwite == 3) {
            mMenuHolder.mTranslateSelectedLayout.setBackgroundResource(R.drawable.shape_menu_textsetting_unselected);
            mMenuHolder.mCoverSelectedLayout.setBackgroundResource(R.drawable.shape_menu_textsetting_unselected);
            mMenuHolder.mShearSelectedLayout.setBackgroundResource(R.drawable.shape_menu_textsetting_selected);
        }
    }

    protected void setBookName(String FileName) {
        mMenuHolder.mTitle.setText("" + FileName);
    }

    protected void Show(View... views) {
        for (View v : views)
            v.setVisibility(View.VISIBLE);
    }

    protected void Gone(View... views) {
        for (View v : views)
            v.setVisibility(View.GONE);
    }

    /**
     * Cancels the previous toast so quick messages replace each other instead of queuing.
     */
    protected void toast(String message) {
        if (null != currentToast)
            currentToast.cancel();
        currentToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    @Override
    protected void onDestroy() {
        exist();
        super.onDestroy();

    }


    public void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * A sticky event first hands the current page URL to the home screen. While reading aloud,
     * confirm finishes and cancel moves the task back so speech continues. Otherwise the bookshelf
     * is checked off the UI thread: a saved book is updated at once and the dialog only asks
     * whether to leave, while an unsaved book is added only if the user confirms.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, mMainurl));
        if (ReadAloudService.running) {


            MessageDialog.show(mContext, getResources().getString(R.string.tip), getString(R.string.sure_quit_play)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    finish();
                    return false;
                }
            }).setCancelButton(R.string.back_play).setOkButton(R.string.sure).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    moveTaskToBack(true);
                    return false;
                }
            });

        } else {
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    if (checkBookShelf()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MessageDialog.show(mContext, getResources().getString(R.string.tip), getString(R.string.quit_read_msg)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        finish();
                                        return false;
                                    }
                                }).setCancelButton(getString(R.string.back_runing)).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        moveTaskToBack(true);
                                        return false;
                                    }
                                });
                                addBookShelf();
                            }
                        });
                        return;
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    MessageDialog.show(mContext, getResources().getString(R.string.tip), getString(R.string.quit_read)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            addBookShelf();
                                            finish();
                                            return false;
                                        }
                                    }).setCancelButton(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            finish();
                                            return false;
                                        }
                                    }).setCancelButton(R.string.quit);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });

        }

    }

    /**
     * Parses the stored JSON list and matches entries by the start URL mUrl; an empty store counts
     * as an empty list.
     */
    private boolean checkBookShelf() {
        List<BookShelf> bookShelves;
        Gson gson = AppAllUseUtil.getInstance().getGson();
        String bookshelf = UserPreference.read("bookshelf", "");
        if (!TextUtils.isEmpty(bookshelf)) {
            bookShelves = gson.fromJson(bookshelf, new TypeToken<ArrayList<BookShelf>>() {
            }.getType());
        } else {
            bookShelves = new ArrayList<>();
        }
        for (int i = 0; i < bookShelves.size(); i++) {
            if (TextUtils.equals(bookShelves.get(i).getUrl(), mUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Newest page URL and title reached, set by onPageFinished and cb_html and saved by
     * addBookShelf.
     */
    String currentUrl = "";
    String currenTitle = "";

    /**
     * Set by exist so its one-time save and cleanup run at most once.
     */
    protected boolean hasExisted = false;

    /**
     * Runs on the pool thread and does nothing before any page has loaded. An entry matching the
     * start URL is moved to the front with the newest URL, time and title; otherwise a new entry
     * is placed first. The whole list is then written back as JSON.
     */
    private void addBookShelf() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(currentUrl))
                    return;
                List<BookShelf> bookShelves;
                Gson gson = AppAllUseUtil.getInstance().getGson();
                String bookshelf = UserPreference.read("bookshelf", "");
                if (!TextUtils.isEmpty(bookshelf)) {
                    bookShelves = gson.fromJson(bookshelf, new TypeToken<ArrayList<BookShelf>>() {
                    }.getType());
                } else {
                    bookShelves = new ArrayList<>();
                }
                for (int i = 0; i < bookShelves.size(); i++) {
                    if (TextUtils.equals(bookShelves.get(i).getUrl(), mUrl)) {
                        BookShelf bookShelf = bookShelves.get(i);
                        bookShelf.setUrl(currentUrl);
                        bookShelf.setTime(System.currentTimeMillis());
                        bookShelf.setName(currenTitle);
                        bookShelves.remove(i);
                        bookShelves.add(0, bookShelf);
                        UserPreference.save("bookshelf", gson.toJson(bookShelves));
                        ToastUtil.showEventBus(getString(R.string.update_book_success));
                        return;
                    }
                }
                BookShelf bookShelf = new BookShelf();
                bookShelf.setName(currenTitle);
                bookShelf.setTime(System.currentTimeMillis());
                bookShelf.setUrl(currentUrl);
                bookShelves.add(0, bookShelf);
                UserPreference.save("bookshelf", gson.toJson(bookShelves));
                ToastUtil.showEventBus(getString(R.string.add_book_success));
            }
        });
    }


    /**
     * finishAndRemoveTask also removes the task from the recent-apps list, and every finish() call
     * in this activity goes through it.
     */
    @Override
    public void finish() {
        finishAndRemoveTask();
    }

    /**
     * Copies the selection when there is one; in every case it then clears the selection and hides
     * the copy and search bar.
     */
    public void onCopyText(View v) {
        if (!TextUtils.isEmpty(CurrentSelectedText)) {
            toast("已经复制到粘贴板");
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText("" + CurrentSelectedText);
        }
        onCurrentSelectedText("");
        mTxtReaderView.releaseSelectedState();
        Gone(ClipboardView);
    }

    /**
     * Hands the selected text to the home screen as a sticky URL event, then clears the selection
     * as onCopyText does.
     */
    public void onSearchText(View v) {
        if (!TextUtils.isEmpty(CurrentSelectedText)) {
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, CurrentSelectedText));
            IntentUtil.goHome(mContext, "");
        }
        onCurrentSelectedText("");
        mTxtReaderView.releaseSelectedState();
        Gone(ClipboardView);
    }

    /**
     * Holds the menu views bound in initView; exist sets it to null during cleanup.
     */
    protected class MenuHolder {
        public TextView mTitle, mPreChapter, mNextChapter, mTextSize, mTitle_sub;
        public TextView mAlwayLight;
        public View mTextSizeDel, mTextSizeAdd, mBoldSelectedLayout, mCoverSelectedLayout, mShearSelectedLayout, mTranslateSelectedLayout;
        public View mStyle1, mStyle2, mStyle3, mStyle4, mStyle5;
        public SeekBar mSeekBar;
        public View hsv_readers;
    }

    /**
     * true moves to the previous chapter, false to the next.
     */
    private class ChapterChangeClickListener implements View.OnClickListener {
        private Boolean Pre;

        public ChapterChangeClickListener(Boolean pre) {
            Pre = pre;
        }

        @Override
        public void onClick(View v) {
            if (Pre)
                mTxtReaderView.jumpToPreChapter();
            else
                mTxtReaderView.jumpToNextChapter();
        }
    }

    /**
     * Changes the size in steps of 2 within TxtConfig's limits. For example, 24 becomes 26 only if
     * 26 is at most MAX_TEXT_SIZE; otherwise the tap does nothing. Exceptions are swallowed.
     */
    private class TextChangeClickListener implements View.OnClickListener {
        private Boolean Add;

        public TextChangeClickListener(Boolean add) {
            Add = add;
        }

        @Override
        public void onClick(View v) {
            try {
                int TextSize = mTxtReaderView.getTextSize();
                if (Add) {
                    if (TextSize + 2 <= TxtConfig.MAX_TEXT_SIZE) {
                        mTxtReaderView.setTextSize(TextSize + 2);
                        mMenuHolder.mTextSize.setText("" + (TextSize + 2));
                    } else {
                        return;
                    }
                } else {
                    if (TextSize - 2 >= TxtConfig.MIN_TEXT_SIZE) {
                        mTxtReaderView.setTextSize(TextSize - 2);
                        mMenuHolder.mTextSize.setText("" + (TextSize - 2));
                    } else {
                        return;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Flips the reader's bold setting and updates the button to the new value.
     */
    private class TextSettingClickListener implements View.OnClickListener {
        public TextSettingClickListener() {
        }

        @Override
        public void onClick(View v) {
            Boolean Bold = mTxtReaderView.getTxtReaderContext().getTxtConfig().Bold;
            mTxtReaderView.setTextBold(!Bold);
            onTextSettingUi(!Bold);
        }
    }

    /**
     * Mode 1 selects cover, 2 translate and 3 shear, then the buttons are updated to match.
     */
    private class SwitchSettingClickListener implements View.OnClickListener {
        private int pageSwitchMode;

        public SwitchSettingClickListener(int pageSwitchMode) {
            this.pageSwitchMode = pageSwitchMode;
        }

        @Override
        public void onClick(View v) {
            if (pageSwitchMode == 1)
                mTxtReaderView.setPageSwitchByCover();
            else if (pageSwitchMode == 2)
                mTxtReaderView.setPageSwitchByTranslate();
            if (pageSwitchMode == 3)
                mTxtReaderView.setPageSwitchByShear();
            onPageSwitchSettingUi(pageSwitchMode);
        }
    }

    /**
     * Applies the background and text colour to the reader and paints the top and bottom strips
     * the same background.
     */
    private class StyleChangeClickListener implements View.OnClickListener {
        private int BgColor;
        private int TextColor;

        public StyleChangeClickListener(int bgColor, int textColor) {
            BgColor = bgColor;
            TextColor = textColor;
        }

        @Override
        public void onClick(View v) {
            try {
                mTxtReaderView.setStyle(BgColor, TextColor);
                mTopDecoration.setBackgroundColor(BgColor);
                mBottomDecoration.setBackgroundColor(BgColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
