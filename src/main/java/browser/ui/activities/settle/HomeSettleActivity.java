/*
 * Builds the home page settings screen: a header with a sliding row of home style icons, plus a
 * list of home options that depends on which kind of home page is configured. onCreate reads the
 * saved home URL to decide which icon is marked and whether the HTML/CSS mode is on, then wires
 * the icon row, the URL field and an auto-scroll timer. initData rebuilds the option rows on a
 * pool thread and swaps them in on the UI thread, where item clicks toggle preferences or open
 * dialogs and then usually call initData again. The shared isHtmlCss flag links both paths, and
 * most style changes end by posting sticky EventBus events and restarting the app.
 */
package browser.ui.activities.settle;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import browser.ui.activities.settle.base.SimpleListActivity;
import browser.utils.BottomActionUtil;
import browser.utils.BottomKeyUtil;
import browser.utils.HtmlCssUtil;
import browser.view.SelectHorzView;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.enums.theme.Theme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.adapters.SelectHorAdapter;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.IntStringBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.HomeFragmentChange;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.BottomTools;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.utils.DataListUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class HomeSettleActivity extends SimpleListActivity {
    /**
     * Header view holding the URL field and icon row; it is added once above the list and kept
     * across list rebuilds.
     */
    private View mHome_select;
    /**
     * Drives the icon row's auto-scroll; created in onCreate and cancelled in onPause.
     */
    private Timer mTimer;
    /**
     * True when the home is the user-written HTML/CSS page; it selects which rows initData builds,
     * and initData only ever sets it to true, so only choosing another icon clears it.
     */
    boolean isHtmlCss = false;
    /**
     * Animation names indexed by the stored home animation value, so that value must stay between
     * 0 and 5, where 5 is the close entry.
     */
    int[] anims = {R.string.anim_circle, R.string.anim_vertical, R.string.anim_right, R.string.anim_left, R.string.anim_alpha, R.string.close};
    private int currentPosition = 0;
    /**
     * Set while a finger drags the icon row, so the timer stops nudging it.
     */
    boolean isTouing = false;
    /**
     * Schedules the delayed resume of auto-scroll after a touch ends; its pending tasks are
     * removed on each new move or lift and on destroy.
     */
    public Handler touchHandler = new Handler();
    /**
     * Search style names indexed by the stored SEARCHSTYLE value, which must be 0 or 1.
     */
    int[] searchStyle = {R.string.search_in_window, R.string.page_search};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.ui_home);
        mHome_select = getLayoutInflater().inflate(R.layout.view_settle_home, null);
        // Index of the icon to mark; it stays -1 when a web URL is the home, so no style icon is
        // marked.
        int position = -1;
        TextView tv_url = mHome_select.findViewById(R.id.tv_url);
        if (BaseApplication.getAppContext().isNightMode()) {
            TextView tv_main = mHome_select.findViewById(R.id.tv_main);
            tv_main.setTextColor(Color.WHITE);
        }

        LinearLayout ll_url_root = mHome_select.findViewById(R.id.ll_url_root);
        String url = AppAllUseUtil.getInstance().getDaohangUrl();
        int globalHome = BaseApplication.getAppContext().getHomeTheme();
        // Icon index is theme plus one because icon 0 is the code home; for example a saved home
        // theme of 2 marks icon 3.
        if (TextUtils.equals(url, "file:///android_asset/pages/homepage.html")) {
            ll_url_root.setBackgroundResource(0);
            position = globalHome + 1;
            tv_url.setText("");
        } else if (url.startsWith("https://m/")) {
            ll_url_root.setBackgroundResource(0);
            position = 0;
            tv_url.setText("");
            isHtmlCss = true;
        } else {
            // Any other URL is a web home, so the field shows it on a highlighted background.
            ll_url_root.setBackgroundResource(R.drawable.ignore_allblue_small_readow);
            tv_url.setText(url);
        }

        tv_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A plugin-provided home blocks editing here; checkPlugHome has already shown the
                // toast.
                if (checkPlugHome())
                    return;
                InputDialog inputDialog = InputDialog.build((AppCompatActivity) mContext);
                inputDialog.setTitle(R.string.input_web_home);
                inputDialog.setMessage(null);
                inputDialog.setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        // Empty input is not applied and returns true instead, while a real URL
                        // becomes the home and clears every saved home background before the list
                        // is rebuilt and the app restarted.
                        if (!TextUtils.isEmpty(inputStr)) {
                            AppAllUseUtil.getInstance().setDaohangUrl(inputStr, true);

                            UserPreferenceDefault.setBg("");
                            UserPreference.save("HOMEBGTOPV", "");
                            UserPreference.save("HOMEBGV", "");
                            UserPreference.save("HOMEBGVCOLOR", Color.WHITE);
                            initData();
                            restartApp();
                            return false;
                        }
                        return true;
                    }
                }).setCancelButton(R.string.cancel).setOkButton(R.string.use).show();
            }
        });
        // Six entries follow: index 0 is the code home and indexes 1 to 5 map to home themes 0 to
        // 4, matching the position computed above.
        SelectHorzView rv_icons = (SelectHorzView) mHome_select.findViewById(R.id.rv_icons);
        ArrayList<IntStringBean> mLists = new ArrayList<>();
        mLists.add(new IntStringBean(R.drawable.home_5, getString(R.string.code_home)));
        mLists.add(new IntStringBean(R.drawable.home_0, getString(R.string.uiset_11)));
        mLists.add(new IntStringBean(R.drawable.home_1, getString(R.string.uiset_12)));
        mLists.add(new IntStringBean(R.drawable.home_2, getString(R.string.uiset_13)));
        mLists.add(new IntStringBean(R.drawable.home_3, getString(R.string.uiset_15)));
        mLists.add(new IntStringBean(R.drawable.home_4, getString(R.string.uiset_14)));
        rv_icons.setData(mLists, position, new SelectHorAdapter.CallBack() {
            @Override
            public boolean select(int pos) {
                // Returning false here rejects the tap while a plugin home is active.
                if (checkPlugHome())
                    return false;
                // Code home path: theme writes run on a pool thread while the UI thread at once
                // offers the HTML then CSS editing chain.
                if (pos == 0) {
                    //此时是夸克样式主页
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            isHtmlCss = true;
                            // Passing null to saveHtml and saveCss is what this path uses to
                            // rewrite the page from the stored text; the editors below do the same
                            // after saving new input.
                            HtmlCssUtil.saveHtml(null);
                            HtmlCssUtil.saveCss(null);
                            BaseApplication.getAppContext().setHomeTheme(HomeTheme.QUARK.getState(), true);

                            int btype = BaseApplication.getAppContext().getBottomTheme();
                            // A custom bottom bar is kept; any other bottom style is reset to the
                            // old style before the sticky reload event tells the home screen to
                            // rebuild its bar.
                            if (btype != BottomTheme.CUSTOM.getState()) {
                                btype = BottomTheme.OLD.getState();
                                BaseApplication.getAppContext().setBottomTheme(btype, true);
                            }

                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOAOTTOM));

                            BaseApplication.getAppContext().setAppTheme(Theme.FLAT.getState(), true);
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));

                            // Rebuilds the rows from this pool thread; initData itself hops to
                            // another pool thread and then to the UI thread.
                            initData();
                        }
                    });

                    // Confirming starts addHtml(true), which chains into addCss(true) and then a
                    // last prompt that opens the home screen in edit mode.
                    ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.html_css_theme_tip, new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            addHtml(true);
                            return false;
                        }
                    });
                    return true;
                } else {
                    isHtmlCss = false;
                    // Converts the icon index to a home theme index, for example icon 1 becomes
                    // theme 0.
                    pos = pos - 1;

                    ll_url_root.setBackgroundResource(0);
                    DataListUtil.getInstance(mContext).clearcache();
                    // Any built-in theme points the home URL back at the bundled asset page, after
                    // clearing the data cache.
                    AppAllUseUtil.getInstance().setDaohangUrl("file:///android_asset/pages/homepage.html", true);

                    BaseApplication.getAppContext().setHomeTheme(pos, true);
                    BaseApplication.getAppContext().setHomeTheme(pos, true);
                    boolean isCustom = false;
                    //跟随底栏
                    int btype = BaseApplication.getAppContext().getBottomTheme();
                    // With a custom bottom bar, the bar style follows the home theme, and themes
                    // after QUARK fall back to OLD before being saved; pos keeps that clamped
                    // value, so the NEWMIMICRY check below sees the clamped theme.
                    if (btype == BottomTheme.CUSTOM.getState()) {
                        if (pos > HomeTheme.QUARK.getState())
                            pos = HomeTheme.OLD.getState();
                        BaseMmkv.save("BOTTOMVIEWSTYLE", pos);
                        isCustom = true;
                    }
                    // The NEWMIMICRY theme brings its own app theme and bottom style and clears
                    // saved backgrounds; every other theme uses the flat app theme and old bottom
                    // style. In both cases a custom bottom bar is left as it is.
                    if (pos == HomeTheme.NEWMIMICRY.getState()) {
                        BaseApplication.getAppContext().setAppTheme(Theme.NEWMIMICRY.getState(), true);
                        UserPreferenceDefault.setBg("");
                        UserPreference.save("HOMEBGTOPV", "");
                        UserPreference.save("HOMEBGV", "");
                        UserPreference.save("HOMEBGVCOLOR", Color.WHITE);
                        if (!isCustom) {
                            btype = BottomTheme.NEWMIMICRY.getState();
                            BaseApplication.getAppContext().setBottomTheme(btype, true);
                        }
                    } else {
                        BaseApplication.getAppContext().setAppTheme(Theme.FLAT.getState(), true);
                        if (!isCustom) {
                            btype = BottomTheme.OLD.getState();
                            BaseApplication.getAppContext().setBottomTheme(btype, true);
                        }
                    }
                    // The sticky RELOADHOME event is posted before the restart so the home screen
                    // still receives it after restarting.
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                    restartApp();
                    return true;
                }
            }
        });
        mTimer = new Timer();
        // Every 50 ms after a 500 ms delay, the row is scrolled one pixel on the UI thread, so it
        // drifts about 20 pixels per second.
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Skipped while isTouing is set, so a drag is not fought by the timer.
                            if (rv_icons != null && !isTouing) {
                                rv_icons.scrollBy(1, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                        }

                    }
                });
            }
        }, 500, 50);

        rv_icons.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only a move pauses the drift, so a plain tap without movement never sets
                // isTouing.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    touchHandler.removeCallbacksAndMessages(null);
                    isTouing = true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // resume auto-scrolling a second after the finger is lifted
                    touchHandler.removeCallbacksAndMessages(null);
                    touchHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isTouing = false;
                        }
                    }, 1000);
                }
                // Returning false leaves the event to the row itself, so scrolling and icon
                // selection still work.
                return false;
            }
        });

    }

    /**
     * Returns true, after showing a toast, when the home URL comes from a browser extension page;
     * callers then skip any change to the home setting.
     */
    private boolean checkPlugHome() {
        if (AppAllUseUtil.getInstance().getDaohangUrl().startsWith("moz-extension://")) {
            ToastUtil.showEventBus(getString(R.string.detect_plug_home_place));
            return true;
        }
        return false;
    }


    /**
     * Rebuilds the option rows for the current home type off the UI thread, then installs them and
     * a fresh click listener on the UI thread.
     */
    @Override
    protected void initData() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // The rows are built in a local list that hides the field, and replace the shown
                // list on the UI thread below.
                ArrayList<SettleActivityBean> mDetails = new ArrayList<>();
                String currentUrl = AppAllUseUtil.getInstance().getDaohangUrl();
                if (currentUrl.startsWith("https://m/")) {
                    isHtmlCss = true;
                }
                if (isHtmlCss) {
                    // Rows with id -1 are section headers; the numeric ids are the keys the click
                    // switch below dispatches on.
                    mDetails.add(new SettleActivityBean(-1, getString(R.string.custom_code), SettleAdapter.Type.SBLIT, ""));
                    mDetails.add(new SettleActivityBean(368, getString(R.string.log_html), SettleAdapter.Type.BUTTOM, ""));
                    mDetails.add(new SettleActivityBean(369, getString(R.string.log_css), SettleAdapter.Type.BUTTOM, ""));
                    mDetails.add(new SettleActivityBean(103, getString(R.string.setBgi), SettleAdapter.Type.BUTTOM, ""));

                    mDetails.add(new SettleActivityBean(401, getString(R.string.debug_pc), SettleAdapter.Type.BUTTOM, ""));

                    mDetails.add(new SettleActivityBean(-1, getString(R.string.other_settle), SettleAdapter.Type.SBLIT, ""));


                } else if (currentUrl.startsWith("http")) {
                    // Switch rows hold "0" for on and "1" for off, so full web shows on when
                    // WEBHOMETOBOTTOM is true.
                    mDetails.add(new SettleActivityBean(381, getString(R.string.full_web), SettleAdapter.Type.SWITCH, BaseMmkv.read("WEBHOMETOBOTTOM", false) ? "0" : "1"));
                    SettleActivityBean settleActivityBean = new SettleActivityBean(409, getString(R.string.use_same), SettleAdapter.Type.SWITCH, UserPreference.read("USERSMALLAPPOPENSAME", true) ? "0" : "1");
                    settleActivityBean.setSmallIntro(R.string.home_intro);
                    mDetails.add(settleActivityBean);
                }
                mDetails.add(new SettleActivityBean(127, getString(R.string.right_whit_fast), SettleAdapter.Type.SWITCH, BaseMmkv.read("CEBIANSHUQIAN", true) ? "0" : "1"));

                // Id 103 is added in exactly one of the two modes, so the background row never
                // appears twice.
                if (!isHtmlCss) {
                    mDetails.add(new SettleActivityBean(103, getString(R.string.uiset_22), SettleAdapter.Type.BUTTOM, ""));
                }
                mDetails.add(new SettleActivityBean(316, getString(R.string.home_down_event), SettleAdapter.Type.SELECT, BottomKeyUtil.getDescById(BottomTools.key_home_down, BottomTools.settle_down, mContext)));
                if (!isHtmlCss) {
                    mDetails.add(new SettleActivityBean(317, getString(R.string.home_up_event), SettleAdapter.Type.SELECT, BottomKeyUtil.getDescById(BottomTools.key_home_down, BottomTools.settle_up, mContext)));
                }
                // The stored animation value indexes anims directly; a value outside 0 to 5 would
                // throw here on the pool thread.
                mDetails.add(new SettleActivityBean(328, getString(R.string.animing), SettleAdapter.Type.SELECT, mContext.getResources().getString(anims[AppAllUseUtil.getInstance().isHomeInam()])));

                if (!isHtmlCss) {
                    mDetails.add(new SettleActivityBean(367, getString(R.string.search_style), SettleAdapter.Type.SELECT, mContext.getString(searchStyle[UserPreference.read("SEARCHSTYLE", 0)])));
                }

                // The night mask row only appears once a home background image is set.
                if (!TextUtils.isEmpty(UserPreferenceDefault.getBg())) {
                    mDetails.add(new SettleActivityBean(378, getString(R.string.night_mask_back), SettleAdapter.Type.SWITCH, !UserPreference.read("NIGHTBGMASKER", true) ? "1" : "0"));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is replaced only here on the UI thread, so the adapter never
                        // sees a list while it is still being filled.
                        HomeSettleActivity.this.mDetails = mDetails;
                        setAdapter();
                        // initData runs many times, so the header is added only when it has no
                        // parent yet, which keeps it from being added twice.
                        if (mHome_select.getParent() == null) {
                            mLv_main.addHeaderView(mHome_select);
                        }
                        // A new listener is set on every rebuild and replaces the previous one.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                                SettleActivityBean settleActivityBean = null;
                                try {
                                    // Positions count the header too, and with a header the list
                                    // wraps the adapter, so tapping the header yields null data
                                    // and returns below.
                                    settleActivityBean = (SettleActivityBean) adapterView.getAdapter().getItem(pos);
                                } catch (Exception e) {
                                    return;
                                }
                                if (settleActivityBean == null) {
                                    return;
                                }

                                switch (settleActivityBean.getPos()) {
                                    // Flips the follow-along small app preference; its stored
                                    // default is true.
                                    case 409://随行小程序共同打开
                                    {
                                        UserPreference.save("USERSMALLAPPOPENSAME", !UserPreference.read("USERSMALLAPPOPENSAME", true));
                                    }
                                    break;
                                    // Opens the home screen with the edit dialog event already
                                    // posted, and returns so no rebuild runs for a screen being
                                    // left.
                                    case 103: {
                                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.EDITUIDIALOG));
                                        IntentUtil.goHome(mContext, "");
                                    }
                                    return;
                                    case 401: {
                                        // Copies a fixed demo page address for desktop debugging
                                        // of the custom home code.
                                        ApplicationUtils.copyTextToClipboard(mContext, "https://demo.example/homedemo.html", getString(R.string.https_norvanex_com_homedemo_html));
                                    }
                                    break;

                                    case 378: {
                                        // Toggles the night background mask and, only in night
                                        // mode, tells the home fragment to redraw the background
                                        // at once.
                                        UserPreference.save("NIGHTBGMASKER", !UserPreference.read("NIGHTBGMASKER", true));
                                        if (BaseApplication.getAppContext().isNightMode())
                                            EventBus.getDefault().post(new HomeFragmentChange(HomeFragmentChange.Type.BGTRANS, null));
                                    }
                                    break;
                                    case 381: {
                                        // Toggling full web needs a sticky reload event and an app
                                        // restart, since the home layout changes.
                                        BaseMmkv.save("WEBHOMETOBOTTOM", !BaseMmkv.read("WEBHOMETOBOTTOM", false));
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                                        restartApp();
                                    }
                                    break;
                                    case 127: {
                                        // The side bookmark switch takes effect only after a
                                        // restart, so the method returns without rebuilding the
                                        // list.
                                        BaseMmkv.save("CEBIANSHUQIAN", !BaseMmkv.read("CEBIANSHUQIAN", true));
                                        restartApp();
                                    }
                                    return;


                                    case 368:
                                        // false here means the editors save without chaining to
                                        // the next step.
                                        addHtml(false);
                                        break;
                                    case 369:
                                        addCss(false);
                                        break;
                                    case 316: {
                                        // The bottom action sheet refreshes the list through its
                                        // callback after a choice, so these cases return instead
                                        // of rebuilding now.
                                        BottomActionUtil bottomDownAction = BottomActionUtil.getInstance((Activity) mContext);
                                        bottomDownAction.setCallBack(new BottomActionUtil.CallBack() {
                                            @Override
                                            public void setData() {
                                                initData();
                                            }
                                        });
                                        // Both gesture rows pass key_home_down as the first key
                                        // and differ only in settle_down or settle_up.
                                        bottomDownAction.show(BottomTools.key_home_down, BottomTools.settle_down);
                                    }
                                    return;
                                    case 317: {
                                        BottomActionUtil bottomUpAction = BottomActionUtil.getInstance((Activity) mContext);
                                        bottomUpAction.setCallBack(new BottomActionUtil.CallBack() {
                                            @Override
                                            public void setData() {
                                                initData();
                                            }
                                        });
                                        bottomUpAction.show(BottomTools.key_home_down, BottomTools.settle_up);
                                    }
                                    return;
                                    case 328: {
                                        // The menu stays open on its own; the rebuild below runs
                                        // at once, and its selection callback rebuilds again
                                        // afterward.
                                        animStyleSettle();
                                    }
                                    break;
                                    case 367: {
                                        searchStyleSettle();
                                    }
                                    break;


                                }
                                // Reached by the break cases only, so toggled switches and new
                                // values show in the list right away.
                                initData();
                            }
                        });

                    }
                });

            }
        });
    }


    /**
     * Edits the stored CSS for the code home, starting from the saved text; when addFileNext is
     * true, a last prompt after saving sends the user to the home screen in edit mode.
     */
    private void addCss(boolean addFileNext) {
        InputDialog inputDialog = InputDialog.build((AppCompatActivity) mContext);

        inputDialog.setTitle(R.string.log_css);
        inputDialog.setMessage(R.string.exam_tip);
        inputDialog.setOtherButton(getString(R.string.example_data));
        inputDialog.setInputText(UserPreference.read("CUSTCOMHTMLCSS", ""));
        inputDialog.setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                // The input is saved as given, even when empty, before the CSS is written out.
                UserPreference.save("CUSTCOMHTMLCSS", inputStr);
                HtmlCssUtil.saveCss(null);
                if (addFileNext) {
                    ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.last_step_1, new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.EDITUIDIALOG));
                            IntentUtil.goHome(mContext, "");
                            return false;
                        }
                    });
                }
                return false;
            }
        }).setOnOtherButtonClickListener(new OnInputDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v, String s) {
                // The example button fills in the sample CSS and returns true instead of the false
                // the save path returns.
                inputDialog.setInputText(HtmlCssUtil.example_CSS);
                return true;
            }
        });
        inputDialog.setCancelButton(R.string.cancel);
        inputDialog.setOkButton(R.string.use);
        inputDialog.show();
    }

    /**
     * Edits the stored HTML for the code home; with addCssNext true, saving opens the CSS editor
     * with the same flag, so the two-step setup continues.
     */
    private void addHtml(boolean addCssNext) {
        InputDialog inputDialog = InputDialog.build((AppCompatActivity) mContext);
        inputDialog.setTitle(R.string.log_html);
        inputDialog.setInputText(UserPreference.read("CUSTCOMHTML", ""));
        inputDialog.setMessage(R.string.exam_tip);

        inputDialog.setOtherButton(getString(R.string.example_data));
        inputDialog.setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                // The input is saved as given, even when empty, before the HTML is written out.
                UserPreference.save("CUSTCOMHTML", inputStr);
                HtmlCssUtil.saveHtml(null);
                if (addCssNext)
                    addCss(addCssNext);
                return false;
            }
        }).setOnOtherButtonClickListener(new OnInputDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v, String s) {
                inputDialog.setInputText(HtmlCssUtil.example_HTML);
                return true;
            }
        }).setCancelButton(R.string.cancel).setOkButton(R.string.use).show();
    }


    /**
     * Offers the animation names built from anims and the current value; the chosen menu index is
     * stored directly, so the menu order must match anims for initData to show the right name.
     */
    protected void animStyleSettle() {
        int style = AppAllUseUtil.getInstance().isHomeInam();
        String[] styles = MyUtils.chooseStringFormat(anims, style);
        BottomMenu bottomMenu = BottomMenu.show((AppCompatActivity) mContext, styles, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                AppAllUseUtil.getInstance().setHomeInam(index);
                initData();
            }
        });
        bottomMenu.setTitle(getString(R.string.animing));
    }

    /**
     * Same pattern for the search style: the menu index is stored as SEARCHSTYLE and read back by
     * initData as a searchStyle index.
     */
    protected void searchStyleSettle() {
        int style = UserPreference.read("SEARCHSTYLE", 0);
        String[] styles = MyUtils.chooseStringFormat(searchStyle, style);
        BottomMenu bottomMenu = BottomMenu.show((AppCompatActivity) mContext, styles, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {

                UserPreference.save("SEARCHSTYLE", index);
                initData();
            }
        });
        bottomMenu.setTitle(getString(R.string.search_style));
    }

    @Override
    protected void onPause() {
        // Cancelling stops the auto-scroll task; a cancelled Timer cannot be scheduled again.
        if (mTimer != null)
            mTimer.cancel();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending auto-scroll resume so it does not run after the screen is gone, and
        // releases the shared bottom action helper that the gesture rows used.
        touchHandler.removeCallbacksAndMessages(null);
        BottomActionUtil.getInstance((Activity) mContext).destory();
    }


}
