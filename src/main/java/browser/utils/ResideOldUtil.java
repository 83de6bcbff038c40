/*
 * Drives the home screen's side drawer: it finds or inflates the drawer content, fills it when the
 * drawer opens, and keeps it in step with the user, history and theme. initRoot must run first,
 * because every other method reads mDrawer or mMDrawercontentView. Opening the drawer triggers
 * onPageOpened, which runs init once and then refreshes the box, the history list and the login
 * header. Slow lookups run on GeekThreadPools, and their results reach the views through post,
 * postDelayed or runOnUiThread. The fields init and mType make the lazy set-up and the theme
 * switches run once per state, and setViewChange clears both.
 */
package browser.utils;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import browser.ui.activities.HomeActivity;
import browser.view.CustomBox;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.AccountProviderWrapper;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.AboutHistoryItem;
import com.example.moduledatabase.utils.UserUtil;
import com.geek.thread.GeekThreadPools;
import com.geek.thread.ThreadPriority;
import com.geek.thread.ThreadType;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.DesUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.reside.adapters.SingleTextAdapter;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.views.MutiCtrolRecycleView;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.moduleuser.ui.view.flowingdrawer.ElasticDrawer;
import com.norvanex.moduleuser.ui.view.flowingdrawer.FlowingDrawer;
import com.norvanex.moduleuser.utils.IntentUtil;

import java.util.ArrayList;

public class ResideOldUtil implements ResideUtilImpl {

    /**
     * The owning activity; besides views and strings, the code reads its current URL, WebView and
     * action mode.
     */
    private final HomeActivity mContext;
    private CustomBox mCb_box;
    /**
     * Quick-button and bottom grids of the drawer; they are bound in initView and filled by
     * initData or by a theme switch.
     */
    private MutiCtrolRecycleView mMcrv_bottom, mMcrv_quick;
    /**
     * Null until initRoot runs; the drawer methods test for null, so they do nothing before then.
     */
    public FlowingDrawer mDrawer;
    /**
     * Set by init and cleared by setViewChange, so the drawer content is bound at most once per
     * inflated view.
     */
    private boolean init = false;
    /**
     * Theme now applied to the drawer: 0 after changetoNight, 1 after changetoLight. It starts at
     * 1, so a first changetoLight does nothing.
     */
    private int mType = 1;
    /**
     * Root of the drawer content; setViewChange replaces it, and every findViewById in this class
     * searches it.
     */
    public View mMDrawercontentView;
    /**
     * Callback from the constructor; the code uses it only for the avatar click, which calls
     * login.
     */
    ResideUtil.CallBack mCallBack;
    private ListView mLv_history;
    /**
     * The same list instance is shared with mSingleTextAdapter and with the item click handler, so
     * the list is refilled in place rather than replaced.
     */
    private ArrayList<AboutHistoryItem> mAboutHistory;
    private SingleTextAdapter mSingleTextAdapter;
    /**
     * Callback given through setCallBack; it shows and hides the background, enters translate mode
     * and is handed to the box.
     */
    private CallBack mGlobeCb;
    private ImageView mCiv_title;
    /**
     * Last user shown in the header; initLoginMsg compares against it to skip redrawing the same
     * user.
     */
    private UserMsgBean mUserInfo;
    public ResideOldUtil(HomeActivity context, ResideUtil.CallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
    }

    /**
     * Runs only once initView has bound mCiv_title. Two users count as the same when their
     * toString texts are equal, so an unchanged profile costs no reload.
     */
    public void initLoginMsg() {
        if (mCiv_title != null) {
            UserMsgBean temp=UserUtil.getUserInfo();
            if(mUserInfo!=null&&temp!=null&&TextUtils.equals(mUserInfo.toString(),temp.toString())){
                return;
            }
            // Null is stored as well, so a logout redraws the default header, and a later login
            // differs from it and is drawn.
            mUserInfo=temp;
            try {
                if (mUserInfo != null) {

                    // This can be called from a pool thread, so the view work is posted to the
                    // avatar view and runs on the UI thread after 100 ms.
                    mCiv_title.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TextView tv_nickname = mMDrawercontentView.findViewById(R.id.tv_nickname);
                            tv_nickname.setText(mUserInfo.getNickname());
                            GlideLoadUtils.getInstance().glideLoad(mCiv_title.getContext(), mUserInfo.getImg(), mCiv_title, 100);
                        }
                    },100);
                } else {
                    // With no user, the header shows the default nickname string and the default
                    // avatar.
                    mCiv_title.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TextView tv_nickname = mMDrawercontentView.findViewById(R.id.tv_nickname);
                            tv_nickname.setText(R.string.raindi);
                            mCiv_title.setImageResource(R.drawable.reside_headimg_new);
                        }
                    },100);
                }
            } catch (Exception e) {
                // Any failure while scheduling the header update falls back to the default avatar
                // only.
                mCiv_title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCiv_title.setImageResource(R.drawable.reside_headimg_new);
                    }
                },100);
            }
        }
    }

    @Override
    public void destory() {

    }

    @Override
    public void setCallBack(CallBack callBack) {
        mGlobeCb = callBack;
    }

    @Override
    public CallBack getGlobeCb() {
        return mGlobeCb;
    }

    /**
     * Autofills the page's inputs from data saved for the current host and path. Saved input
     * values take priority over a stored account; with neither, nothing is done.
     */
    @Override
    public void checkHaveInputs() {
        try {
            String url = UrlUtils.getHostAndPath(mContext.mCurrenturl);
            // The preference key is the host and path with "inputs" appended, so each page has its
            // own saved values.
            String value = UserPreference.read(url + "inputs", "");
            if (!TextUtils.isEmpty(value)) {
                // The decryption key comes from the same URL plus a fixed suffix, so a value
                // decrypts only with the URL it was saved under.
                DesUtils des = new DesUtils(url + "moujiji");
                String detail = des.decrypt(value);
                // WebView calls must run on the UI thread, so the script is posted there.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The decrypted text is pasted in as a JavaScript array, and value i goes
                        // to the i-th input in document order. Example: for ["a","b"], the first
                        // two inputs are filled only if empty, tinted, and sent an input event so
                        // page listeners see the change.
                        mContext.mCurrentWebView.loadJs("javascript:try {var arr=" + detail + ";" +
                                "var inputs=document.querySelectorAll(\"input\");" +
                                "for(var i=0;i<inputs.length;i++){if(arr[i]&&inputs[i].value==''){inputs[i].value=arr[i];inputs[i].style.background = \"#F9FBBF\";inputs[i].dispatchEvent(new Event('input'));}}}catch(e){}");
                    }
                });

            } else if (AccountProviderWrapper.getByHost(url) != null) {
                // No saved values but an account is stored for this host: the page's own
                // auto_fill_form function is called, and any script error is swallowed.
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContext.mCurrentWebView.loadJs("javascript:try {auto_fill_form();}catch(e){}");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Idempotent: once mDrawer is set, later calls return at once.
     */
    @Override
    public void initRoot() {
        if (mDrawer != null) {
            return;
        }
        mDrawer = (FlowingDrawer) mContext.findViewById(R.id.drawerlayout);
        // Touch mode 1 is passed to FlowingDrawer as is.
        mDrawer.setTouchMode(1);
        mDrawer.setOnDrawerStateChangeListener(new ElasticDrawer.OnDrawerStateChangeListener() {
            @Override
            public void onDrawerStateChange(int oldState, int newState) {
                // Exceptions are printed and ignored, including those from mGlobeCb when
                // setCallBack has not been called yet.
                try {
                    // State changes map as follows: closed hides the background; open to closing
                    // hides it; closed to opening shows it; reaching open runs onPageOpened. State
                    // 2 does nothing.
                    if (newState == ElasticDrawer.STATE_CLOSED) {
                        mGlobeCb.hideBg();
                    } else if (newState != 2) {
                        if (oldState == ElasticDrawer.STATE_OPEN && newState == ElasticDrawer.STATE_CLOSING) {
                            mGlobeCb.hideBg();
                        } else if (oldState == ElasticDrawer.STATE_CLOSED && newState == ElasticDrawer.STATE_OPENING) {
                            mGlobeCb.showBg();
                        } else if (newState == ElasticDrawer.STATE_OPEN) {
                            // nobg is false, so the background is shown again after the content
                            // refresh.
                            onPageOpened(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDrawerSlide(float openRatio, int offsetPixels) {

            }
        });
        // If the stub is gone, it has already been inflated, and sc_content is looked up directly.
        ViewStub mFrameLayoutContent =  (ViewStub) mContext.findViewById(R.id.id_container_menu);
        if (mFrameLayoutContent == null) {
            mMDrawercontentView = mContext.findViewById(R.id.sc_content);
        }
        // inflate the menu stub when the content view is not present yet
        if (mMDrawercontentView == null) {
            // When the stub exists, inflating it creates sc_content; an inflate failure is only
            // printed, and the lookup then runs anyway.
            try {
                mFrameLayoutContent.inflate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mMDrawercontentView = mContext.findViewById(R.id.sc_content);

        }

    }

    /**
     * Refreshes the drawer each time it opens. nobg set to true skips showing the background.
     */
    protected void onPageOpened(boolean nobg) {
        mContext.buildPlugMenu(mMDrawercontentView);
        // Finishing the action mode keeps a text-selection bar from staying over the open drawer.
        if (mContext.mMActionMode != null) mContext.mMActionMode.finish();
        // init runs here on the first open, so nothing is bound until the drawer is first shown.
        if (!init)
            init();
        String currenturl = mContext.mCurrenturl;
        // The box gets the URL the activity stored, before it is replaced below.
        if (mCb_box != null)
            mCb_box.onShow(currenturl);
        if (mContext.mCurrentWebView != null) {
            try {
                // The WebView's live URL takes priority for the history lookup; if getUrl throws,
                // the stored URL is kept.
                currenturl = mContext.mCurrentWebView.getUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A copy is made because the lambda-like Runnable can only capture an effectively final
        // variable.
        String finalCurrenturl = currenturl;
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                if (mContext.mCurrentWebView != null) {
                    try {
                        // The plug tip view is handed to the box along with mGlobeCb through
                        // initCoreView.
                        TextView cl_plug_more = mMDrawercontentView.findViewById(R.id.cl_plug_more);
                        initCoreView(cl_plug_more);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // History is fetched by host only, so every page on one site shows the same
                    // related history.
                    String mainhost = UrlUtils.getHost(finalCurrenturl);
                    if (BaseMmkv.read(UserPreferenceDefault.SHOWHIS, true)) {
                        ArrayList<AboutHistoryItem> historys = BookmarksProviderWrapper.getAboutHistory(mainhost);
                        // The database read stays on the pool thread; the list update is posted
                        // back to the ListView.
                        mLv_history.post(new Runnable() {
                            @Override
                            public void run() {
                                // The first result becomes the shared list; later results are
                                // copied into it, so the adapter's reference stays valid.
                                if (mAboutHistory == null) {
                                    mAboutHistory = historys;
                                } else {
                                    mAboutHistory.clear();
                                    mAboutHistory.addAll(historys);
                                }
                                View div_history_nodata = mMDrawercontentView.findViewById(R.id.iv_history_nodata);
                                // An empty result hides the list and shows the no-data image, if
                                // that view exists in the layout.
                                if (mAboutHistory.size() == 0) {
                                    mLv_history.setVisibility(View.GONE);
                                    if (div_history_nodata != null)
                                        div_history_nodata.setVisibility(View.VISIBLE);
                                } else {
                                    mLv_history.setVisibility(View.VISIBLE);
                                    if (div_history_nodata != null)
                                        div_history_nodata.setVisibility(View.GONE);
                                }
                                // The adapter is created once per inflated view, since
                                // setViewChange nulls it; after that, only a change notice is
                                // sent.
                                if (mSingleTextAdapter == null) {
                                    mSingleTextAdapter = new SingleTextAdapter(mContext, mAboutHistory);
                                    mLv_history.setAdapter(mSingleTextAdapter);
                                } else {
                                    mSingleTextAdapter.notifyDataSetChanged();
                                }
                                mLv_history.setVisibility(mAboutHistory.size() == 0 ? View.GONE : View.VISIBLE);
                            }
                        });

                    }
                } catch (Exception e) {
                    // On any failure the list is hidden rather than left showing stale rows.
                    mLv_history.post(new Runnable() {
                        @Override
                        public void run() {
                            mLv_history.setVisibility(View.GONE);
                        }
                    });
                    e.printStackTrace();
                }
                try {
                    // Runs on the pool thread; initLoginMsg reads the user there and posts the
                    // view changes.
                    initLoginMsg();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, ThreadType.REAL_TIME_THREAD, ThreadPriority.REAL_TIME);

        if (!nobg)
            mGlobeCb.showBg();

        try {
            // Skipped under Gecko. The script calls back JSInterface.checkHaveInput only when the
            // page has at least one input field.
            if (!OsUtil.isGecko()&&mContext.mCurrentWebView != null) {
                String js = "javascript:var inputs=document.querySelectorAll(\"input\");"
                        + "if(inputs.length>0){"
                        + "JSInterface.checkHaveInput();}";
                mContext.mCurrentWebView.loadJs(js);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tv_mp = mMDrawercontentView.findViewById(R.id.tv_mp);
        // The listener is set again on every open and replaces the previous one.
        tv_mp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getOverdue is read as epoch seconds, since currentTimeMillis divided by 1000
                // gives seconds. Example: at 1700000000123 ms, now is 1700000000, so an overdue
                // value of 1700000000 or more passes; so does the exact value 8023.
                if (AppAllUseUtil.getInstance().getOverdue() == 8023 || AppAllUseUtil.getInstance().getOverdue() >= (System.currentTimeMillis() / 1000)) {
                    MessageDialog.show(mContext, mContext.getResources().getString(R.string.tip),
                                    mContext.getString(R.string.happy_see_you))
                            .setCancelButton(R.string.cancel)
                            .setOkButton(R.string.sure);
                }
            }
        });
        // The same test decides the label color: TimeTextColor when it passes, left_fonts_color
        // otherwise.
        if (AppAllUseUtil.getInstance().getOverdue() == 8023 || AppAllUseUtil.getInstance().getOverdue() >= (System.currentTimeMillis() / 1000)) {
            tv_mp.setTextColor(mContext.getResources().getColor(R.color.TimeTextColor));
        } else
            tv_mp.setTextColor(mContext.getResources().getColor(R.color.left_fonts_color));
    }

    /**
     * Swaps in a fresh reside_cantain_normal layout in place of the current content view. addView
     * appends it as the parent's last child.
     */
    @Override
    public void setViewChange() {
        try {
            if (mMDrawercontentView != null) {
                ViewParent parent = mMDrawercontentView.getParent();
                if (parent != null) {
                    ViewGroup root = (ViewGroup) parent;
                    root.removeView(mMDrawercontentView);
                    mMDrawercontentView = LayoutInflater.from(mContext).inflate(R.layout.reside_cantain_normal, root, false);
                    root.addView(mMDrawercontentView);
                    // These resets make the next open run init again, rebind views and the
                    // adapter, and redraw the header. mType returns to 1, so the new view counts
                    // as light.
                    init = false;
                    mType = 1;
                    mSingleTextAdapter = null;
                    mUserInfo = null;
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setHandActive(boolean b) {
        if(mCb_box!=null){
            mCb_box.setHandActive(b);
        }
    }

    @Override
    public View getRootView() {
        return mMDrawercontentView;
    }

    /**
     * Only has an effect once initView has bound mCb_box.
     */
    private void initCoreView(TextView plugTip) {
        if (mCb_box != null) {
            mCb_box.initCoreMsg(mGlobeCb, plugTip);
        }
    }

    /**
     * The flag is set before initView, because initView calls changetoNight or changetoLight,
     * which return early while init is false.
     */
    @Override
    public void init() {
        init = true;
        initView();
        // Menu and grid data are loaded off the UI thread after the views are bound.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                initMenu(mGlobeCb);
                initData();
            }
        });

    }

    /**
     * The quick grid is filled on the calling thread, while the bottom grid gets a pool task of
     * its own.
     */
    private void initData() {
        mMcrv_quick.initQuickButton();
        if (mMcrv_bottom != null) {
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    mMcrv_bottom.initResideBottom();
                }
            });
        }
    }

    /**
     * Binds the content views and wires their clicks. It ends by applying the theme that matches
     * the app's night mode.
     */
    protected void initView() {
        mMcrv_quick = mMDrawercontentView.findViewById(R.id.mcrv_quick);
        mCb_box = mMDrawercontentView.findViewById(R.id.ll_box);
        mMcrv_bottom = mMDrawercontentView.findViewById(R.id.mcrv_bottom);
        ImageView iv_back = mMDrawercontentView.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dismiss();
            }
        });
        View ll_history = mMDrawercontentView.findViewById(R.id.ll_history);
        mLv_history = mMDrawercontentView.findViewById(R.id.lv_history);
        mLv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click position indexes the shared history list, which is the same list the
                // adapter displays.
                mContext.navigateToUrl(mAboutHistory.get(i).getUrl());
            }
        });
        // The history panel is visible unless the user turned it off; the preference defaults to
        // true.
        ll_history.setVisibility(BaseMmkv.read(UserPreferenceDefault.SHOWHIS, true) ? View.VISIBLE : View.GONE);
        ImageView tv_history_more = mMDrawercontentView.findViewById(R.id.tv_history_more);
        tv_history_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] stringItems = {mContext.getString(R.string.close_about_his), mContext.getString(R.string.go_his)};
                BottomMenu.show(mContext, stringItems, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        // Item 0 turns the history panel off for good and hides it; item 1 opens
                        // the full history screen.
                        switch (index) {
                            case 0:
                                BaseMmkv.save(UserPreferenceDefault.SHOWHIS, false);
                                ll_history.setVisibility(View.GONE);
                                break;
                            case 1:
                                IntentUtil.openHistory(mContext);
                                break;
                            default:
                                break;
                        }
                    }
                });

            }
        });
        View tv_share = mMDrawercontentView.findViewById(R.id.tv_share);
        // Not every layout has a share view, so the listener is set only when it exists.
        if (tv_share != null) {
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.share();
                }
            });
        }
        mCiv_title = mMDrawercontentView.findViewById(R.id.civ_title);
        mCiv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.login();
                }
            }
        });
        news();

        // The choice comes from the application's night flag, not from mType.
        if (BaseApplication.getAppContext().isNightMode()) {
            changetoNight();
        } else {
            changetoLight();
        }
    }

    private void news() {

    }

    @Override
    public void dismiss() {
        // Closes at once, without animation, and only when the menu is visible.
        if (mDrawer != null && mDrawer.isMenuVisible()) {
            mDrawer.closeMenu(false);
        }
    }

    @Override
    public void show() {
        if (mDrawer != null) {
            // Opens with animation; the state listener then runs onPageOpened once the drawer is
            // open.
            mDrawer.openMenu(true);
        }
    }

    @Override
    public boolean isResideShow() {
        return mDrawer != null && mDrawer.isMenuVisible();
    }

    @Override
    public void updateAd() {


    }


    /**
     * Reloads the box's data with true; the cb argument is not read.
     */
    public void initMenu(CallBack cb) {
        if (mCb_box != null) {
            mCb_box.initData(true);
        }
    }

    @Override
    public void translate() {
        if (mGlobeCb != null) {
            mGlobeCb.translateMode();
        }
    }

    /**
     * Applies night colors once per switch: it returns while the content is unbound or when mType
     * is already 0.
     */
    @Override
    public void changetoNight() {
        if (!init) return;
        if (mType == 0)
            return;
        mType = 0;
        // setBackground follows the app's night flag, so the menu color tracks the app setting.
        setBackground();
        if (mCb_box != null)
            mCb_box.changetoNight();
        ConstraintLayout cl_plug = mMDrawercontentView.findViewById(R.id.cl_plug);
        if (cl_plug != null) cl_plug.setBackgroundResource(R.drawable.ignore_alertdialog_night);
        TextView cl_plug_title = mMDrawercontentView.findViewById(R.id.cl_plug_title);
        if (cl_plug_title != null) cl_plug_title.setTextColor(Color.WHITE);
        TextView cl_plug_more = mMDrawercontentView.findViewById(R.id.cl_plug_more);
        if (cl_plug_more != null) {
            cl_plug_more.setTextColor(Color.WHITE);
        }
        ImageView cl_plug_title_right = mMDrawercontentView.findViewById(R.id.cl_plug_title_right);
        if (cl_plug_title_right != null) {
            cl_plug_title_right.setImageResource(R.drawable.reside_right_arr_new_white);
        }
        ConstraintLayout ll_history = mMDrawercontentView.findViewById(R.id.ll_history);
        if (ll_history != null) {
            ll_history.setBackgroundResource(R.drawable.ignore_alertdialog_night);
        }
        TextView tv_history = mMDrawercontentView.findViewById(R.id.tv_history);
        TextView tv_sub_history = mMDrawercontentView.findViewById(R.id.tv_sub_history);
        if (tv_history != null) {
            tv_history.setTextColor(Color.WHITE);
            // tv_sub_history is recolored inside the tv_history check, so both views are expected
            // to exist together.
            tv_sub_history.setTextColor(Color.WHITE);
        }
        ImageView iv_back = mMDrawercontentView.findViewById(R.id.iv_back);
        iv_back.setBackgroundResource(R.drawable.ignore_button_night);
        iv_back.setImageResource(R.drawable.reside_close_white);
        TextView tv_nickname = mMDrawercontentView.findViewById(R.id.tv_nickname);
        tv_nickname.setTextColor(Color.WHITE);
        // Box, quick and bottom data are reloaded on a pool thread; their failures are printed and
        // ignored.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCb_box != null)
                        mCb_box.initData(true);
                    mMcrv_quick.initQuickButton();
                    mMcrv_bottom.initResideBottom();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The plug menu is rebuilt only while the drawer is showing; otherwise onPageOpened builds
        // it on the next open.
        if (isResideShow()) {
            mContext.buildPlugMenu(mMDrawercontentView);
        }
    }

    /**
     * Needs mDrawer, so it runs only after initRoot. Night uses the nightgray resource, and light
     * uses a fixed hex color.
     */
    protected void setBackground() {
        if (BaseApplication.getAppContext().isNightMode()) {
            mDrawer.setMenuBackground(mContext.getResources().getColor(R.color.nightgray));
        } else {
            mDrawer.setMenuBackground(Color.parseColor("#F6F8F9"));
        }
    }

    /**
     * Mirror of changetoNight with light resources and black text. It returns while the content is
     * unbound or when mType is already 1.
     */
    @Override
    public void changetoLight() {
        if (!init) return;
        if (mType == 1)
            return;
        mType = 1;
        setBackground();
        if (mCb_box != null)
            mCb_box.changetoLight();
        ConstraintLayout cl_plug = mMDrawercontentView.findViewById(R.id.cl_plug);
        if (cl_plug != null) cl_plug.setBackgroundResource(R.drawable.ignore_alertdialog);
        TextView cl_plug_title = mMDrawercontentView.findViewById(R.id.cl_plug_title);
        if (cl_plug_title != null) cl_plug_title.setTextColor(Color.BLACK);
        TextView cl_plug_more = mMDrawercontentView.findViewById(R.id.cl_plug_more);
        if (cl_plug_more != null) {
            cl_plug_more.setTextColor(Color.BLACK);
        }
        ImageView cl_plug_title_right = mMDrawercontentView.findViewById(R.id.cl_plug_title_right);
        if (cl_plug_title_right != null) {
            cl_plug_title_right.setImageResource(R.drawable.reside_right_arr_new);
        }
        ConstraintLayout ll_history = mMDrawercontentView.findViewById(R.id.ll_history);
        if (ll_history != null) {
            ll_history.setBackgroundResource(R.drawable.ignore_alertdialog);
        }
        TextView tv_history = mMDrawercontentView.findViewById(R.id.tv_history);
        TextView tv_sub_history = mMDrawercontentView.findViewById(R.id.tv_sub_history);
        if (tv_history != null) {
            tv_history.setTextColor(Color.BLACK);
            tv_sub_history.setTextColor(Color.BLACK);
        }
        ImageView iv_back = mMDrawercontentView.findViewById(R.id.iv_back);
        iv_back.setBackgroundResource(R.drawable.ignore_button_white);
        iv_back.setImageResource(R.drawable.reside_close);
        TextView tv_nickname = mMDrawercontentView.findViewById(R.id.tv_nickname);
        tv_nickname.setTextColor(Color.BLACK);
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mCb_box != null)
                        mCb_box.initData(true);
                    mMcrv_quick.initQuickButton();
                    mMcrv_bottom.initResideBottom();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // As in changetoNight, a visible drawer gets its plug menu rebuilt for the new colors.
        if (isResideShow()) {
            mContext.buildPlugMenu(mMDrawercontentView);
        }
    }

    @Override
    public void alwayLight() {

    }

}
