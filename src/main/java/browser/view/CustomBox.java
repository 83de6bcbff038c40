/*
 * Builds the panel inside the home screen's side drawer: a paged grid of menu entries, a page
 * indicator, and a tip bar about the current web engine. initData reads the grid size from MMKV,
 * fills dataSourceList_sc through FunCutomUtil and builds mIndexSparseArray, which maps each item
 * id to its list position. onShow, setHandActive and checkHaveInputs use that map to flip one
 * item's active flag and redraw only that cell. The casts assume the context is a HomeActivity.
 * initData must run before setHandActive or checkHaveInputs, because those two read
 * mIndexSparseArray without creating it.
 */
package browser.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import browser.ui.activities.HomeActivity;
import browser.ui.activities.settle.MenuSettleActivity;
import browser.utils.ResideUtil;
import browser.utils.ResideUtilImpl;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.AccountProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.stx.xhb.pagemenulibrary.PageMenuLayout;
import com.stx.xhb.pagemenulibrary.holder.AbstractHolder;
import com.stx.xhb.pagemenulibrary.holder.PageMenuViewHolderCreator;
import com.norvanex.modulebase.beans.MenuItemBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.DesUtils;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.HlWindowUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import custom.OsUtil;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.utils.AnimatorHelper;

/**
 * The box is itself the root of the inflated reside_box layout, so its own padding and background
 * frame the whole panel.
 */
public class CustomBox extends ConstraintLayout {

    /**
     * Tip bar showing which web engine is in use; its visibility, text and click action are set by
     * initCoreMsg and hideTipBar.
     */
    private TextView mTv_core;
    /**
     * Arrow beside the tip bar; hideTipBar shows and hides it together with mTv_core.
     */
    private ImageView mCl_box_title_right;
    /**
     * Holds the value returned by inflate with attachToRoot, which is this box itself, so lookups
     * through it search the same tree as plain findViewById.
     */
    private View mMDrawercontentView;
    private Context mContext;

    ArrayList<MenuItemBean> dataSourceList_sc = new ArrayList<>();    // 给表格填入数据源
    private PageMenuLayout mPageMenuLayout;
    private IndicatorView mEntranceIndicatorView;
    /**
     * Refreshed from HomeActivity each time isUa runs.
     */
    public String mCurrenturl;
    /**
     * Maps MenuItemBean id to its index in dataSourceList_sc. It stays null until the first
     * initData and is rebuilt on every later call.
     */
    SparseArray<Integer> mIndexSparseArray;


    /**
     * Every constructor ends in initView, so the layout is inflated however the view is created.
     */
    public CustomBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomBox(Context context) {
        super(context);
        initView(context);
    }

    public PageMenuLayout getPageMenuLayout() {
        return mPageMenuLayout;
    }

    private void initView(Context context) {
        mContext = context;
        // Giving the box the id R.id.ll_box means changetoLight and changetoNight find this box
        // itself when they look up that id, because a view matches its own id before searching its
        // children.
        setId(R.id.ll_box);
        setBackgroundResource(BaseApplication.getAppContext().isNightMode() ? R.drawable.ignore_alertdialog_night : R.drawable.ignore_alertdialog);
        // The same 15 dp value is used for all four sides of padding.
        int i = ViewUtil.dp2px(15.0F);
        setPadding(i, i, i, i);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // The layout is attached directly to this box, so its views become children of the box and
        // no wrapper is added.
        mMDrawercontentView = mInflater.inflate(R.layout.reside_box, this);
        TextView cl_box_title = mMDrawercontentView.findViewById(R.id.cl_box_title);
        cl_box_title.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
        mTv_core = findViewById(R.id.tv_core);
        mCl_box_title_right = findViewById(R.id.cl_box_title_right);
        mPageMenuLayout = mMDrawercontentView.findViewById(R.id.pagemenu);
        // Taps that reach the box, meaning those not consumed by a child, close the drawer.
        mMDrawercontentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ResideUtil.getInstance(((HomeActivity) mContext)).dismiss();
            }
        });
        mEntranceIndicatorView = mMDrawercontentView.findViewById(R.id.main_home_entrance_indicator);
        // The preference is read on a pool thread and only the visibility change goes back to the
        // UI thread. This path can only hide the indicator; onShow sets it visible again when the
        // flag allows it.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {

                // Defaults to true, so the indicator stays visible unless the setting was
                // explicitly turned off.
                boolean read = UserPreference.read("INDICATORSHOW", true);
                if (!read) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mEntranceIndicatorView.setVisibility(GONE);
                        }
                    });

                }
            }
        });
    }

    /**
     * Repaints the box for day mode and must stay in step with changetoNight, which sets the same
     * views to their night values.
     */
    public void changetoLight() {
        mTv_core.setTextColor(Color.GRAY);
        ConstraintLayout ll_box = mMDrawercontentView.findViewById(R.id.ll_box);
        ll_box.setBackgroundResource(R.drawable.ignore_alertdialog);
        TextView cl_box_title = mMDrawercontentView.findViewById(R.id.cl_box_title);
        cl_box_title.setTextColor(Color.BLACK);
        TextView tv_core = mMDrawercontentView.findViewById(R.id.tv_core);
        tv_core.setTextColor(Color.BLACK);
        ImageView cl_box_title_right = mMDrawercontentView.findViewById(R.id.cl_box_title_right);
        cl_box_title_right.setImageResource(R.drawable.reside_right_arr_new);
        // Night mode uses plain white for the indicator instead of this dark grey.
        mEntranceIndicatorView.setIndicatorColor(Color.parseColor("#333333"));
    }


    /**
     * Night counterpart of changetoLight: the same views, with white text and the white arrow
     * icon.
     */
    public void changetoNight() {
        mTv_core.setTextColor(Color.WHITE);
        ConstraintLayout ll_box = mMDrawercontentView.findViewById(R.id.ll_box);
        ll_box.setBackgroundResource(R.drawable.ignore_alertdialog_night);
        TextView cl_box_title = mMDrawercontentView.findViewById(R.id.cl_box_title);
        cl_box_title.setTextColor(Color.WHITE);
        TextView tv_core = mMDrawercontentView.findViewById(R.id.tv_core);
        tv_core.setTextColor(Color.WHITE);
        ImageView cl_box_title_right = mMDrawercontentView.findViewById(R.id.cl_box_title_right);
        cl_box_title_right.setImageResource(R.drawable.reside_right_arr_new_white);
        mEntranceIndicatorView.setIndicatorColor(Color.WHITE);

    }


    /**
     * Synchronized so two calls cannot interleave while clearing and refilling the shared list and
     * id map. isLeft selects the _RIGHT keys with defaults of 3 rows by 4 columns; otherwise the
     * defaults are 2 rows by 4 columns.
     */
    public synchronized void initData(boolean isLeft) {

        try {
            int hang;
            int lie;

            if (isLeft) {
                hang = BaseMmkv.read("PAGEHANG_RIGHTv2", 3);
                lie = BaseMmkv.read("PAGELIE_RIGHT", 4);

            } else {
                hang = BaseMmkv.read("PAGEHANGv2", 2);
                lie = BaseMmkv.read("PAGELIE", 4);

            }
            // The row and column counts must be set before setPageDatas so the pages are split
            // using the new grid size.
            mPageMenuLayout.setRowCount(hang);
            // 每行显示的列数
            mPageMenuLayout.setSpanCount(lie);
            // Cleared first so a repeated call does not append a second copy of every entry.
            dataSourceList_sc.clear();
            FunCutomUtil.getMenuList(dataSourceList_sc, isLeft, mContext);
            if (mIndexSparseArray == null) {
                mIndexSparseArray = new SparseArray<>();
            }
            // Rebuilt from the fresh list. For example, ids 5, 7 and 32 in that order give the map
            // {5:0, 7:1, 32:2}. If two items share an id, put keeps the later position.
            mIndexSparseArray.clear();
            for (int i = 0; i < dataSourceList_sc.size(); i++) {
                MenuItemBean menuItemBean = dataSourceList_sc.get(i);
                mIndexSparseArray.put(menuItemBean.getId(), i);
            }
            // Binding is posted to the application handler. Any exception raised inside this
            // Runnable happens after the surrounding try has returned, so the catch below does not
            // cover it.
            BaseApplication.getAppContext().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mPageMenuLayout.setPageDatas(dataSourceList_sc, new PageMenuViewHolderCreator() {
                        @Override
                        public int getLayoutId() {
                            return R.layout.reside_simple_layout_item;
                        }

                        @Override
                        public AbstractHolder createHolder(View itemView) {
                            return new AbstractHolder<MenuItemBean>(itemView) {
                                private ImageView entranceIconImageView;
                                private TextView entranceNameTextView;

                                @Override
                                protected void initView(View itemView) {
                                    entranceIconImageView = itemView.findViewById(R.id.iv_icon);
                                    entranceNameTextView = itemView.findViewById(R.id.tv_title);
                                    int w = com.norvanex.modulebase.utils.ViewUtil.getScreenWidth(mContext);
                                    int h = com.norvanex.modulebase.utils.ViewUtil.getSceenHeight((Activity) mContext);
                                    // Each cell takes the full width of its grid column, with
                                    // height wrapped to the icon and title.
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT

                                    );
                                    itemView.setLayoutParams(layoutParams);
                                }

                                @Override
                                public void bindView(RecyclerView.ViewHolder holder, MenuItemBean data, final int pos) {
                                    entranceNameTextView.setText(data.getName());
                                    boolean nightMode = BaseApplication.getAppContext().isNightMode();
                                    // An active item shows its active icon in both themes;
                                    // otherwise the icon follows the current night-mode setting.
                                    if (data.isActive()) {
                                        entranceIconImageView.setImageResource(data.getActiveIcon());
                                    } else {
                                        entranceIconImageView.setImageResource(nightMode ? data.getNightIcon() : data.getIcon());
                                    }
                                    entranceNameTextView.setTextColor(nightMode ? Color.WHITE : -11447983);
                                    holder.itemView.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The drawer is dismissed first and the event is sent
                                            // 200 ms later, so HomeActivity handles the action
                                            // after the close has started. The id is sent as a
                                            // string and is read from the list at click time.
                                            ResideUtil.getInstance(((HomeActivity) mContext)).dismiss();
                                            BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, dataSourceList_sc.get(pos).getId() + ""));

                                                }
                                            }, 200);

                                        }
                                    });

                                    holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                                        @Override
                                        public boolean onLongClick(View v) {
                                            // A long press opens the menu settings screen.
                                            // Returning true consumes the press, so no click
                                            // follows it.
                                            mContext.startActivity(new Intent(mContext, MenuSettleActivity.class));
                                            return true;
                                        }
                                    });
                                }
                            };
                        }
                    });

                    // The indicator count is taken after setPageDatas, because the page count
                    // depends on the data just set.
                    mEntranceIndicatorView.setIndicatorCount(mPageMenuLayout.getPageCount());
                    mPageMenuLayout.setOnPageListener(new ViewPager.SimpleOnPageChangeListener() {
                        @Override
                        public void onPageSelected(int position) {
                            mEntranceIndicatorView.setCurrentIndicator(position);
                        }
                    });
                    // Every rebuild starts the indicator on the first page.
                    mEntranceIndicatorView.setCurrentIndicator(0);

                }
            });
        } catch (Exception e) {
            // Only failures while reading the sizes or building the list and map reach this
            // handler; they are printed and the grid is left as it was.
            e.printStackTrace();
        }


    }

    /**
     * Runs each time the drawer opens. It resets the page if configured, syncs indicator
     * visibility with the setting, then refreshes the active state of every entry that has one.
     */
    public void onShow(String finalUrl) {

        // Defaults to false. When it is true, each show jumps back to the first page.
        boolean read1 = UserPreference.read("MENUINDICATORSHOW", false);
        if (read1) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPageMenuLayout.setCurrentItem(0);
                    mEntranceIndicatorView.setCurrentIndicator(0);

                }
            });

        }
        // Unlike initView, this branch can also make the indicator visible again after the setting
        // has been turned back on.
        boolean read = UserPreference.read("INDICATORSHOW", true);
        if (!read) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEntranceIndicatorView != null) {
                        mEntranceIndicatorView.setVisibility(GONE);
                    }
                }
            });

        } else {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mEntranceIndicatorView != null) {
                        mEntranceIndicatorView.setVisibility(VISIBLE);
                    }
                }
            });
        }


        // Skipped until initData has built the map. An item's pos is used as a menu item id, and
        // -1 from the lookup means that entry is not on this grid.
        if (mIndexSparseArray != null) {
            ArrayList<SettleActivityBean> haveActiveList = FunCutomUtil.getHaveActiveList();
            for (SettleActivityBean item : haveActiveList) {
                Integer index = mIndexSparseArray.get(item.getPos(), -1);
                if (index != -1) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // For example, with night mode on, pos 7 at index 3 gives 0 here,
                                // so item 3 becomes active and notifyData(3) redraws it with its
                                // active icon.
                                int activeByPos = getActiveByPos(item.getPos(), finalUrl);
                                if (activeByPos != -1) {
                                    dataSourceList_sc.get(index).setActive((activeByPos == 0) ? true : false);
                                    if (mPageMenuLayout != null) {
                                        mPageMenuLayout.notifyData(index);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
            }
        }


    }

    // 0 表示激活，1 表示未激活，-1 表示不处理
    public int getActiveByPos(int pos, String finalUrl) {
        // Maps a menu item id to 0 (on), 1 (off) or -1 (leave unchanged). Id 32 returns -1 because
        // its state comes only from setHandActive. Ids 47 and 48 depend on the page URL or current
        // web view, and the others read global settings.
        switch (pos) {
            case 5:
                return !UaCustomProviderWrapper.isPc() ? 1 : 0;
            case 7:
                return !BaseApplication.getAppContext().isNightMode() ? 1 : 0;
            case 32:
                return -1;
            case 35:
                // Incognito counts as on for any value above zero.
                return !(BaseApplication.getAppContext().isOpenIncognitog() > 0) ? 1 : 0;
            case 47:
                return !NewBookmarksProviderWrapper.getByHUrl(finalUrl) ? 1 : 0;
            case 48:
                return !isUa(finalUrl) ? 1 : 0;
            case 52:
                return !AppAllUseUtil.getInstance().isBigTxt() ? 1 : 0;
            case 53:
                return !HlWindowUtil.getInstance(((Activity) mContext)).isConnect() ? 1 : 0;
            default:
                return -1;
        }
    }


    //onShow中调用
    public boolean isUa(String tag) {
        // The result depends only on whether the current web view's key is in the custom
        // user-agent map. Any exception, such as no current web view, is printed and gives false.
        try {
            mCurrenturl = ((HomeActivity) mContext).mCurrenturl;
            Map<String, String> uaBean = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getUaBean();
            String key = ((HomeActivity) mContext).mCurrentWebView.getKey();
            if (uaBean.containsKey(key)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets the active flag of the item with id 32 directly. If that id is not on the grid, the
     * call does nothing. mIndexSparseArray must already have been built by initData.
     */
    public void setHandActive(final boolean b) {
        Integer index = mIndexSparseArray.get(32, -1);
        if (index != -1) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dataSourceList_sc.get(index).setActive(b ? true : false);
                    if (mPageMenuLayout != null) {
                        mPageMenuLayout.notifyData(index);
                    }
                }
            });
        }
    }


    /**
     * Autofills the current page and marks item 49 as active when anything was filled. Saved
     * inputs are stored under the page's host-and-path plus "inputs". Saved inputs take precedence
     * over a stored account for the same host.
     */
    public void checkHaveInputs() throws Exception {
        String mCurrenturl = ((HomeActivity) mContext).mCurrenturl;
        String path = UrlUtils.getHostAndPath(mCurrenturl);
        String finalUrl = path;
        String read = UserPreference.read(path + "inputs", "");
        final String detail;
        boolean active = false;
        if (!TextUtils.isEmpty(read)) {
            active = true;
            // The cipher key is derived from the same host-and-path string. A decryption failure
            // propagates out of this method through its throws clause before any script is loaded.
            detail = new DesUtils(path + "moujiji").decrypt(read);
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    YjWebViewImpls currentWebView = ((HomeActivity) mContext).getCurrentWebView();
                    // detail is spliced in as a JavaScript array literal. Input i gets arr[i] only
                    // if that element is truthy and the field is empty, so user-typed values are
                    // kept. For example, ["a","","b"] fills only inputs 0 and 2. The dispatched
                    // input event lets the page's own scripts see each change.
                    currentWebView.loadJs("javascript:try {var arr=" + detail + ";var inputs=document.querySelectorAll(\"input\");for(var i=0;i<inputs.length;i++){if(arr[i]&&inputs[i].value==''){inputs[i].value=arr[i];inputs[i].style.background = \"#F9FBBF\";inputs[i].dispatchEvent(new Event('input'));}" +
                            "}}catch(e){}");
                }
            });

        } else {
            // Without saved inputs, a stored account for this host-and-path triggers the page-side
            // auto_fill_form, and the try/catch in the script keeps pages without that function
            // from throwing.
            if (AccountProviderWrapper.getByHost(finalUrl) != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((HomeActivity) mContext).mCurrentWebView.loadJs("javascript:try {auto_fill_form();}catch(e){}");

                    }
                });
                active = true;
            }
        }
        Integer index = mIndexSparseArray.get(49, -1);
        if (index != -1) {
            // Copied into an effectively final local because the Runnable cannot capture the
            // reassigned active variable.
            boolean finalActive = active;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dataSourceList_sc.get(index).setActive(finalActive ? true : false);
                    if (mPageMenuLayout != null) {
                        mPageMenuLayout.notifyData(index);
                    }
                }
            });
        }
    }

    /**
     * Wires the tip bar's click handler and sets its text, the arrow and the plugin tip for the
     * current engine. The work runs on the UI thread because it touches views.
     */
    public void initCoreMsg(ResideUtilImpl.CallBack mGlobeCb, TextView plugTip) {
        ((HomeActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTv_core != null) {
                    mTv_core.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ResideUtil.getInstance(((HomeActivity) mContext)).dismiss();
                            // In a Gecko build, leaving GeckoView first asks for confirmation in a
                            // dialog; every other case switches the engine immediately through the
                            // callback.
                            if (OsUtil.checkIsGecko()) {
                                YjWebViewImpls currentWebView = ((HomeActivity) mContext).getCurrentWebView();
                                if (currentWebView != null && currentWebView.getCoreTag() == WebViewType.GECKOVIEW.getState()) {
                                    ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.jianrong_tio, new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            mGlobeCb.coreChange();
                                            return false;
                                        }
                                    });

                                } else {
                                    mGlobeCb.coreChange();
                                }

                            } else {
                                mGlobeCb.coreChange();
                            }

                        }
                    });

                }

                try {
                    YjWebViewImpls currentWebView = ((HomeActivity) mContext).getCurrentWebView();
                    // The plugin tip is reset to the default text first; only the system WebView
                    // and YJSEARCHVIEW branches replace it.
                    if (plugTip != null) {
                        plugTip.setText(R.string.all_plug);
                    }
                    if (currentWebView != null) {
                        int coreTag = currentWebView.getCoreTag();
                        if (coreTag == WebViewType.GECKOVIEW.getState()) {
                            // This check must run before hideTipBar(false) makes the bar visible.
                            // The fade-in plays only when the bar was hidden, so reopening with it
                            // already shown does not animate again.
                            boolean anim = false;
                            if (mTv_core.getVisibility() == GONE) {
                                anim = true;
                            }
                            hideTipBar(false);
                            mTv_core.setText(R.string.find_problem);
                            if (anim) {
                                Animator animator = AnimatorHelper.createAlphaInAnim(mTv_core);
                                animator.start();
                            }

                        } else if (coreTag == WebViewType.X5WEBVIEW.getState()) {
                            hideTipBar(false);
                            // The X5 hint text depends on the result of OsUtil.checkX5Core.
                            boolean x5read = OsUtil.checkX5Core(mContext);
                            if (x5read) {
                                mTv_core.setText(R.string.go_sys);
                            } else {
                                mTv_core.setText(R.string.webchange_tip_11);
                            }
                        } else if (coreTag == WebViewType.SYSWEBVIEW.getState()) {
                            hideTipBar(false);
                            if (OsUtil.checkIsGecko()) {
                                mTv_core.setText(R.string.run_in_normal_mode);
                            } else {
                                mTv_core.setText(R.string.go_x5);
                            }
                            if (plugTip != null) {
                                plugTip.setText(R.string.sys_disable_plug);
                            }
                        } else if (coreTag == WebViewType.HOMEVIEW.getState()) {
                            // The home page, the search view and the case with no web view all
                            // hide the tip bar and arrow.
                            hideTipBar(true);
                        } else if (coreTag == WebViewType.YJSEARCHVIEW.getState()) {
                            hideTipBar(true);
                            if (plugTip != null) {
                                plugTip.setText(R.string.muti_no_run);
                            }


                        }
                    } else {
                        hideTipBar(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

    }

    /**
     * true hides the tip bar and arrow, starting the fade-out animation only if the bar was
     * visible. false shows both at once with no animation, and callers that want a fade-in start
     * it themselves.
     */
    private void hideTipBar(boolean b) {
        if (b) {
            if (mTv_core.getVisibility() == VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.animal_alpha_dismiss);
                mTv_core.startAnimation(animation);
            }
            mTv_core.setVisibility(GONE);
            mCl_box_title_right.setVisibility(GONE);
        } else {
            mTv_core.setVisibility(VISIBLE);
            mCl_box_title_right.setVisibility(VISIBLE);
        }

    }
}
