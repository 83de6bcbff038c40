/*
 * A guide screen that pages through four views built in code: browser features and engine choice,
 * home and side-menu style, video tools with a demo clip, and a list of setting rows. onCreate
 * reads the HOPOS extra to learn whether the screen was opened from settings, wires the next
 * button, and 100 ms later builds the pages in viewPagerNormalLookLike. The settings list is
 * rebuilt on a worker thread by setOrAddDatas and handed to setAdapter on the UI thread. Most row
 * clicks change a stored preference or open a dialog, then call initData so the rows are rebuilt
 * from the stored values. Other screens learn of changes through sticky EventBus events, and
 * finish clears the SHOWGUIDE flag and may first offer an app restart.
 */
package browser.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import browser.adapter.MyPagerAdapter;
import browser.ui.activities.settle.VideoSettleActivity;
import browser.utils.BottomViewUtil;
import browser.utils.StringUtil;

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
import com.kongzue.dialog.v3.BottomDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.FullScreenDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SettleChangeEvent;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.NetworkUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulecomom.DlnaViewUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.syswebview.SysWebView;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.moduleplayer.activitys.ToogetherPlayActivity;
import com.norvanex.moduleplayer.sysplayer.SuperPlayerView;
import com.norvanex.moduleplayer.videocontroller.GeckoWebVideoController;
import com.norvanex.moduleuser.ui.activitys.DragActivity;
import com.norvanex.moduleuser.ui.activitys.PowerActivity;
import com.norvanex.moduleuser.ui.activitys.SettleActivity;
import com.norvanex.moduleuser.ui.activitys.SupportJSActivity;
import com.norvanex.moduleuser.ui.view.PdfPopupWindow;
import com.norvanex.moduleuser.utils.DataListUtil;
import com.norvanex.moduleuser.utils.DataUtil;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.utils.ProxyUtils;

import custom.OsUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.AnyLayer;

/**
 * Extends SettleActivity, whose setting dialogs (reside_pos_settle, night_settle, restartApp,
 * yuyin_settle and the rest) it calls from row clicks. It overrides that class's setRestart and
 * initData hooks so they act on this screen's views and list.
 */
public class GuideActivity extends SettleActivity {
    /**
     * The pages are held at fixed indexes: 0 features and engine, 1 home and menu style, 2 video,
     * 3 settings list. Code elsewhere depends on these numbers: the next button checks index 1 for
     * a home-style choice, and rows 51 and 101 jump to pages 1 and 0.
     */
    private ViewPager vpGuiding;
    /**
     * Filled once by viewPagerNormalLookLike; its size decides which page counts as last when the
     * button label is set.
     */
    private ArrayList<View> viewArrayList;
    private MyPagerAdapter myPagerAdapter;
    /**
     * Set to this activity in onCreate and cast to Activity or AppCompatActivity wherever a dialog
     * library needs a host, so it must be assigned before any page is built.
     */
    Context mContext;
    TextView tv_next;
    /**
     * The settings page root, stored by initSettleView before the first initData. setAdapter and
     * the scroll-to-row task both find lv_settle inside it, so rows must never arrive before it is
     * set.
     */
    View v_four;
    /**
     * Always replaced with a whole new list on the UI thread, never edited in place. The row click
     * listener reads positions from this field, so a click always resolves against the rows most
     * recently shown.
     */
    private ArrayList<SettleActivityBean> mDetails;
    /**
     * Stays null until the first setAdapter; its null state decides whether a new adapter is
     * created or the existing one is refreshed.
     */
    private SettleAdapter mMAdapter;

    /**
     * Each array holds string resource ids for a menu, turned into text only when the menu is
     * shown. The array index is the value that gets stored, for example the page menu choice saved
     * as UP_PAGEMENU is read back through readPageMenu to pick the label in caidans.
     */
    int[] dlna = new int[]{R.string.choise_to, R.string.touping1, R.string.touping2, R.string.touping3};
    int[] videochoose = new int[]{R.string.zidong_0, R.string.video_2};
    int[] caidans = new int[]{R.string.caidan_0, R.string.caidan_1, R.string.caidan_2};
    int[] fhbczs = new int[]{R.string.fhbczs_0, R.string.just_search_wise, R.string.fhbczs_2};
    int[] imgs = new int[]{R.string.normal, R.string.wifi_pic, R.string.all_noimg,};
    /**
     * Stays false until a home-style image is tapped in this session. While false, the next button
     * will not leave page 1 and no home-style image is highlighted.
     */
    boolean homeSelect = false;
    /**
     * True when the HOPOS extra is 0 or more; it changes the button labels, the back behaviour,
     * the toasts after an engine change and the extra rows at the end of the settings list.
     */
    boolean fromSettle;

    /**
     * Sample clip address shared by the inline player, the together-play screen and the cast
     * dialog on the video page.
     */
    String testVideoUrl = "https://media.sample.example/video.mp4";

    /**
     * Makes the scroll to the row named by the VERPOS extra happen once, not on each rebuild of
     * the list.
     */
    boolean first = true;

    @Override
    public void onBackPressed() {
        // When opened from settings, back on any page but the last one jumps to the settings page
        // instead of closing. With four pages and page 1 showing, 1 + 1 != 4, so the pager moves
        // to page 3. A second back there falls through to the default handling. An exception, such
        // as a pager with no adapter yet, is printed and the default handling runs.
        try {
            if (fromSettle) {
                int itemSum = vpGuiding.getAdapter().getCount();
                int currentItem = vpGuiding.getCurrentItem();
                if (currentItem + 1 != itemSum) {
                    vpGuiding.setCurrentItem(itemSum - 1);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Any value below 0, including the -1 default when the extra is missing, means a first-run
        // guide rather than a visit from settings.
        int home = getIntent().getIntExtra(IntentUtil.HOPOS, -1);
        fromSettle = home > -1;
        vpGuiding = (ViewPager) findViewById(R.id.main_vpGuiding);
        mContext = this;
        tv_next = findViewById(R.id.tv_next);
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (vpGuiding == null) {
                    return;
                }
                int currentItem = vpGuiding.getCurrentItem();
                int itemSum = vpGuiding.getAdapter().getCount();
                // Page 1 is the home-style page. Until a style has been tapped, the button shows a
                // toast and the on-page tip and stays put. Going back or swiping still moves
                // freely, because only this button checks.
                if (currentItem == 1 && !homeSelect) {
                    try {
                        ToastUtil.showEventBus(getString(R.string.select_home_style));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    findViewById(R.id.tv_select_tip).setVisibility(View.VISIBLE);
                    return;
                }
                // Finishes only on the last page. With four pages and currentItem 3, 3 + 1 > 3 is
                // true and finish runs. On page 1, 2 > 3 is false and the pager moves on.
                if ((currentItem + 1) > itemSum - 1) {
                    finish();
                } else {
                    //直接跳到最后页
                    if (fromSettle) {
                        vpGuiding.setCurrentItem(itemSum - 1);
                    } else {
                        vpGuiding.setCurrentItem(currentItem + 1);
                    }
                }
            }
        });
        // The pages and the pager adapter are created only when this runs, 100 ms after onCreate,
        // on the application's shared handler.
        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPagerNormalLookLike();
            }
        }, 100);
    }

    @Override
    protected void setRestart() {
        // Marks that a change needs a restart. finish looks at this view's visibility to decide
        // whether to ask.
        findViewById(R.id.tv_restartmsg).setVisibility(View.VISIBLE);
    }


    @Override
    public void finish() {
        View restartmsg = findViewById(R.id.tv_restartmsg);
        // Saved before the check, so the guide flag is cleared even if the user cancels the
        // restart dialog and stays on this screen.
        BaseMmkv.save("SHOWGUIDE", false);
        if (restartmsg != null && restartmsg.getVisibility() == View.VISIBLE) {
            // Three choices: OK saves the flag and quits the whole app, cancel only dismisses the
            // dialog and leaves this screen open, and the ignore button closes this screen without
            // restarting.
            MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.hexin_reatsart).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    BaseMmkv.save("SHOWGUIDE", false);
                    BaseApplication.getAppContext().quit();
                    return false;
                }
            }).setCancelButton(R.string.cancel).setOtherButton(R.string.gnore_this_tip).setOnOtherButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    // Calls the parent finish directly, because calling finish() here would
                    // re-enter this override and show the same dialog again.
                    GuideActivity.super.finish();
                    return false;
                }
            });
        } else {
            super.finish();
        }

    }

    public void viewPagerNormalLookLike() {
        viewArrayList = new ArrayList<>();
        // The Gecko and UC layout has no engine chooser, so initCoreChange runs only with the
        // standard layout, whose ll_x5, ll_sys and ll_vellanex views it needs.
        boolean isGeckoM = (OsUtil.checkIsUcCore() || OsUtil.checkIsGecko());
        View v_one;
        LayoutInflater lf = LayoutInflater.from(this);
        if (isGeckoM) {
            v_one = lf.inflate(R.layout.item_viewpaper_one_gecko, null, false);
        } else {
            v_one = lf.inflate(R.layout.item_viewpaper_one, null, false);
            initCoreChange(v_one);
        }
        initOne(v_one);
        viewArrayList.add(v_one);
        // Inflated second, so the style page sits at index 1 and the video page at index 2, ahead
        // of the settings page.
        View v_third = lf.inflate(R.layout.item_viewpaper_third, null, false);
        initThirdTheme(v_third);
        viewArrayList.add(v_third);

        View v_second = lf.inflate(R.layout.item_viewpaper_second, null, false);
        initSecondVideo(v_second);
        viewArrayList.add(v_second);

        View v_four = lf.inflate(R.layout.item_viewpaper_four, null, false);
        initSettleView(v_four);
        viewArrayList.add(v_four);

        myPagerAdapter = new MyPagerAdapter(viewArrayList);

        // The pager adapter gets the fixed list of four pages. Page order and count are set here
        // and not changed later.
        vpGuiding.setAdapter(myPagerAdapter);
        vpGuiding.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The last page gets a finish label, the other pages a continue label; each has a
                // different wording when opened from settings.
                if (position == viewArrayList.size() - 1) {
                    if (fromSettle) {
                        tv_next.setText(R.string.back_sttle2);
                    } else {
                        tv_next.setText(R.string.startuse);
                    }
                } else {
                    if (fromSettle) {
                        tv_next.setText(R.string.back_settle);
                    } else {
                        tv_next.setText(R.string.resume2);
                    }
                }

                // Leaving the page stops inline playback, but a player already moved into its
                // small floating window keeps playing across pages.
                if (spv_video != null && spv_video.isPlaying() && !spv_video.isTinyInScreen()) {
                    spv_video.pause();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // From settings the guide opens straight on the settings list, and its intro title and
        // subtitle are hidden. The local v_four used here is the same view that initSettleView
        // stored in the field.
        if (fromSettle) {
            vpGuiding.setCurrentItem(viewArrayList.size() - 1);
            v_four.findViewById(R.id.tv_title).setVisibility(View.GONE);
            v_four.findViewById(R.id.tv_subtitle).setVisibility(View.GONE);
        }
        try {
            // Night mode forces every text on all four pages to white. The lookup is guarded, so a
            // failure only skips the recolouring.
            boolean isNight = BaseApplication.getAppContext().isNightMode();
            if (isNight) {
                getAllChildViews(v_one);
                getAllChildViews(v_second);
                getAllChildViews(v_third);
                getAllChildViews(v_four);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks the view tree depth first. Any TextView subclass, such as a button, switch or edit
     * field, is turned white and its own children are not visited. Views that are neither text nor
     * containers are left as they are.
     */
    private void getAllChildViews(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
        } else if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View viewchild = vp.getChildAt(i);
                getAllChildViews(viewchild);
            }
        }
    }

    private void initThirdThemeHome(View v_third) {
        // Each tap on the arrow scrolls the row of home styles 200 px further right. For example,
        // scrollX 150 moves to 350, and the scroll view stops at its own end.
        HorizontalScrollView scv_home = (HorizontalScrollView) v_third.findViewById(R.id.scv_home);
        ImageView iv_more = (ImageView) v_third.findViewById(R.id.iv_more);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = scv_home.getScrollX();
                scv_home.smoothScrollTo(i + 200, 0);
            }
        });
        LinearLayout ll_home = (LinearLayout) v_third.findViewById(R.id.ll_home);
        // Read at the start of each call. The click handler re-runs this method after
        // setHomeTheme, so the highlight follows the stored choice.
        int homePos = UserPreferenceDefault.getHomeTheme();
        for (int i = 0; i < ll_home.getChildCount(); i++) {
            // Every child of ll_home must be an ImageView, or the cast fails. A child's index is
            // the home theme value saved for it and compared with HomeTheme.NEWMIMICRY.
            ImageView childAt = (ImageView) ll_home.getChildAt(i);
            int finalI = i;
            childAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the tip here matches the check in the next button, which now lets
                    // the user leave page 1.
                    homeSelect = true;
                    findViewById(R.id.tv_select_tip).setVisibility(View.GONE);
                    // Stores the picked home style, then redraws this row so the new highlight
                    // shows and the listeners are attached again.
                    BaseApplication.getAppContext().setHomeTheme(finalI, true);
                    initThirdThemeHome(v_third);
                    // Keeps the app theme and the home style in step. With the app on NEWMIMICRY
                    // and a different home style picked, the app drops to FLAT with the OLD bottom
                    // bar. With any other app theme and the NEWMIMICRY home style picked, the app
                    // and bottom bar both move to NEWMIMICRY. The cached data list is cleared
                    // before either switch.
                    if (UserPreferenceDefault.getTheme() == Theme.NEWMIMICRY.getState()) {
                        if (finalI != HomeTheme.NEWMIMICRY.getState()) {
                            DataListUtil.getInstance(mContext).clearcache();
                            BaseApplication.getAppContext().setAppTheme(Theme.FLAT.getState(), true);
                            BaseApplication.getAppContext().setBottomTheme(BottomTheme.OLD.getState(), true);
                        }
                    } else {
                        if (finalI == HomeTheme.NEWMIMICRY.getState()) {
                            DataListUtil.getInstance(mContext).clearcache();
                            BaseApplication.getAppContext().setAppTheme(Theme.NEWMIMICRY.getState(), true);
                            BaseApplication.getAppContext().setBottomTheme(BottomTheme.NEWMIMICRY.getState(), true);
                        }
                    }
                    // Sticky posts are kept by EventBus and handed to a subscriber when it
                    // registers, so the home screen picks up the reload, bottom-bar and side-menu
                    // changes even if it is not listening now.
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOAOTTOM));
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
                }
            });

            // A style is highlighted only after one has been picked here. On a fresh guide no
            // image is marked, even though a stored home theme exists.
            if (homeSelect) {
                if (i == homePos) {
                    childAt.setBackgroundResource(R.drawable.ignore_allblue_small_readow);
                } else {
                    childAt.setBackgroundResource(0);
                }
            } else {
                childAt.setBackgroundResource(0);
            }


        }
    }

    private void initThirdThemeMenu(View v_third) {
        LinearLayout ll_menu = (LinearLayout) v_third.findViewById(R.id.ll_menu);
        // A true reside mode selects image 0 and shows the link to the side-menu position setting.
        // False selects image 1 and makes that link invisible while still taking space.
        boolean isRight = UserPreferenceDefault.getResideMode(mContext);
        v_third.findViewById(R.id.tv_residepos).setVisibility(isRight ? View.VISIBLE : View.INVISIBLE);
        int menuPos = isRight ? 0 : 1;
        for (int i = 0; i < ll_menu.getChildCount(); i++) {
            ImageView childAt = (ImageView) ll_menu.getChildAt(i);
            int finalI = i;
            childAt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Image 0 stores RESIDEMODE true, any other image stores false. For example,
                    // tapping image 1 stores false, and the redraw then highlights image 1 and
                    // hides the position link.
                    BaseMmkv.save("RESIDEMODE", finalI == 0 ? true : false);
                    initThirdThemeMenu(v_third);
                    // The sticky side-menu event lets the home screen rebuild its side menu when
                    // it next reads events.
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
                    ToastUtil.showEventBus(getString(R.string.change_success2));
                }
            });
            if (i == menuPos) {
                childAt.setBackgroundResource(R.drawable.ignore_allblue_small_readow);
            } else {
                childAt.setBackgroundResource(0);
            }
        }
    }


    private void initThirdTheme(View v_third) {

        // The home-style row and the menu row share v_third. Each rebinds only its own children
        // when redrawn.
        initThirdThemeHome(v_third);
        initThirdThemeMenu(v_third);
        // The position link opens the inherited side-menu position dialog, and the bottom link
        // opens the bottom-bar chooser built by BottomViewUtil.
        v_third.findViewById(R.id.tv_residepos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reside_pos_settle();
            }
        });
        v_third.findViewById(R.id.tv_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomViewUtil.getInstance((Activity) mContext, false).show();
            }
        });
    }

    private void initCoreChange(View v_one) {
        // The stored engine becomes a box index: the X5 engine maps to 0, any other stored value
        // maps to 1.
        int i = new DataUtil(mContext).getPreCore();
        if (i == WebViewType.X5WEBVIEW.getState()) {
            i = 0;
        } else {
            i = 1;
        }
        // Three boxes, but only index 0 or 1 can be outlined as chosen. Index 2 opens a page
        // instead of storing an engine.
        int[] arrs = new int[]{R.id.ll_x5, R.id.ll_sys, R.id.ll_vellanex};

        for (int j = 0; j < arrs.length; j++) {
            View viewById = v_one.findViewById(arrs[j]);
            if (i == j) {
                viewById.setBackgroundResource(R.drawable.ignore_gray_small_line);
            } else {
                viewById.setBackgroundResource(R.drawable.ignore_gray_small);
            }
            int finalI = j;
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each box passes its own index to chooseCore, which saves the choice and
                    // calls back here to redraw the outlines.
                    chooseCore(finalI, v_one);
                }
            });
        }
    }

    private void initOne(View v_one) {
        // Opens a bottom sheet with a fixed layout; nothing is bound into it.
        v_one.findViewById(R.id.cl_lanyan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BottomDialog.show((AppCompatActivity) mContext, R.layout.item_viewpaper_one_lanyan_guide, new BottomDialog.OnBindView() {
                    @Override
                    public void onBind(BottomDialog dialog, View rootView) {

                    }
                });
            }
        });
        View cl_xiutan = v_one.findViewById(R.id.cl_xiutan);
        cl_xiutan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An information dialog only. Its button handler changes nothing.
                ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.qianglixiutan, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        return false;
                    }
                });
            }
        });
        // Hidden on the Gecko engine, so that entry is never shown there.
        if (OsUtil.checkIsGecko()) {
            cl_xiutan.setVisibility(View.GONE);
        }

        ((TextView) v_one.findViewById(R.id.tv_plug)).setText(R.string.tzzc);
        ((TextView) v_one.findViewById(R.id.tv_plug_sub)).setText(R.string.plugsub);
        v_one.findViewById(R.id.cl_plug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On Gecko the plug-in entry opens the plug-in screen, otherwise the script
                // support settings screen.
                if (OsUtil.checkIsGecko()) {
                    IntentUtil.goPlug(mContext, -1);
                } else {
                    mContext.startActivity(new Intent(mContext, SupportJSActivity.class));
                }
            }
        });
        v_one.findViewById(R.id.cl_quanxian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, PowerActivity.class));
            }
        });

        v_one.findViewById(R.id.cl_cloud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, DragActivity.class));
            }
        });


    }

    private void chooseCore(int choose, View v) {
        // Choice 2 only opens a page on the club server in the light browser. It returns before
        // saving and redrawing, so the engine outline stays where it was.
        if (choose == 2) {
            IntentUtil.goLight(mContext, ServiceApi.clubApi() + "single.html");
            return;
        }
        // Choice 0 saves the X5 engine and always shows a toast: one wording from settings,
        // another on a first run.
        if (choose == 0) {
            new DataUtil(mContext).setPreCore(WebViewType.X5WEBVIEW.getState());

            if (fromSettle) {
                ToastUtil.showEventBus(getString(R.string.core_set_tip));
            } else {
                ToastUtil.showEventBus(getString(R.string.next_open));
            }
        } else {
            // Any other choice saves the system engine; a toast shows only when opened from
            // settings.
            new DataUtil(mContext).setPreCore(WebViewType.SYSWEBVIEW.getState());
            if (fromSettle) {
                ToastUtil.showEventBus(getString(R.string.core_set_tip));
            }
        }
        // Redraws the outlines from the value just saved, so the highlight follows the stored
        // engine.
        initCoreChange(v);
    }

    private void initSecondVideo(View v_second) {
        Switch sb_video = (Switch) v_second.findViewById(R.id.sb_video);
        // The switch starts from the stored player setting.
        sb_video.setChecked(AppAllUseUtil.getInstance().isInsteadwebplayer());
        sb_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Saves only when the change comes from a touch, so a change made by setChecked in
                // code is never written back as a user choice.
                if (compoundButton.isPressed()) {
                    AppAllUseUtil.getInstance().setInsteadwebplayer(b);
                }
            }
        });
        ImageView iv_video = v_second.findViewById(R.id.iv_video);
        // Shows a preview image from the browser image service in place of the player until it is
        // tapped.
        GlideLoadUtils.getInstance().glideLoad(mContext, ServiceApi.getBrowserImg("guide_video.png"), iv_video, 4);
        v_second.findViewById(R.id.iv_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initVideo(v_second);
            }
        });

        // Opens the together-play screen with the sample clip under the togetherurl extra.
        v_second.findViewById(R.id.cl_qinglv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ToogetherPlayActivity.class);
                intent.putExtra("togetherurl", testVideoUrl);
                mContext.startActivity(intent);
            }
        });

        v_second.findViewById(R.id.cl_float).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds and starts the inline player if needed, then moves it into the small
                // floating window 500 ms later. If the player already exists, initVideo does
                // nothing and only the window switch happens.
                initVideo(v_second);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        spv_video.startTinyScreenInwindow();
                    }
                }, 500);
            }
        });
        v_second.findViewById(R.id.cl_dlna).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new cast helper is made on each tap and shown with the sample clip.
                DlnaViewUtil dlnaViewUtil = new DlnaViewUtil();
                dlnaViewUtil.show((AppCompatActivity) mContext, testVideoUrl, "my video", "");
            }
        });
    }

    /**
     * Null until the first initVideo. The page listener and onDestroy both check for null before
     * using it.
     */
    SuperPlayerView spv_video;

    /**
     * Only the first call finds the player view, attaches a controller and starts the sample clip.
     * Later calls return at once, so a second tap does not restart playback.
     */
    public void initVideo(View v_second) {
        if (spv_video == null) {
            spv_video = (SuperPlayerView) v_second.findViewById(R.id.spv_video);
            GeckoWebVideoController controller = new GeckoWebVideoController(spv_video.getContext());
            // The controller gets a title and the sample address in both of its address arguments.
            controller.addDefaultControlComponent("my video", false, testVideoUrl, testVideoUrl);
            spv_video.setVideoController(controller);
            spv_video.setUrl(testVideoUrl);
            spv_video.start();
        }
    }

    private void initSettleView(View v) {
        // The view must be stored before initData, because the background build later looks up
        // lv_settle in this field.
        v_four = v;
        initData();
    }

    @Override
    protected void initData() {
        setOrAddDatas();
    }
    private void setOrAddDatas() {
        // Rows are built on a pool thread. getString and the preference reads run there, and only
        // the hand-off to the list runs on the UI thread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {

                // Rows are built into a new list here, which replaces mDetails on the UI thread.
                // The adapter is built once and takes a copy of the new rows in setAdapter.
                ArrayList<SettleActivityBean> mDetails = new ArrayList<>();
                // A local copy of the context, used by the reads below and by the nested tasks.
                Context mContext = GuideActivity.this.mContext;
                int preCore = new DataUtil(mContext).getPreCore();
                int core_tip =
                        preCore == WebViewType.X5WEBVIEW.getState() ? R.string.x5_core :
                                R.string.origin_core;

                int night_tip =
                        BaseMmkv.read("nightmodev2", 0) == 0 ? R.string.HomeActivity_Background_color :
                                R.string.HomeActivity_Eye_protection;

                // Labels for the download handler, picked by the stored DOWNLOADDEFAULT index; the
                // default 0 picks the first label.
                String[] download = new String[]{getString(com.norvanex.moduleuser.R.string.moren), "ADM_PRO", "ADM_PAY", "IDM+", "迅雷"};
                String pre_downlandrenderTip = download[UserPreference.read(Constants.DOWNLOADDEFAULT, 0)];

                String[] home = new String[]{getString(R.string.moren), getString(R.string.duba), getString(R.string.d2345), getString(R.string.sougou), getString(R.string.hao123), getString(R.string.customs)};

                String[] ua = new String[]{getResources().getString(R.string.HomeActivity_mobile_ua),
                        getResources().getString(R.string.HomeActivity_pc_chrome_ua),
                        getResources().getString(R.string.HomeActivity_mobile_iphone_cache),
                        getResources().getString(R.string.HomeActivity_custom1_cache),
                        getResources().getString(R.string.HomeActivity_custom2_cache),
                        getResources().getString(R.string.HomeActivity_custom3_cache)};

                try {
                    String s = ua[Integer.parseInt(BaseMmkv.read("ua_s", "0").trim())];
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                String[] htmlzoom = new String[]{getString(R.string.Super_large), getString(R.string.big), getString(R.string.normal), getString(R.string.smal), getString(R.string.Super_small)};

                // Under checkIsRainsee the cast menu has three labels instead of four, so stored
                // index 2 shows the touping3 text there.
                if (com.norvanex.modulebase.utils.OsUtil.checkIsRainsee(mContext)) {
                    dlna = new int[]{R.string.choise_to, R.string.touping1, R.string.touping3};
                }
                UserPreference.read(UserPreference.UP_DLNA, -1);

                String[] startuppage = new String[]{getString(R.string.qidong_0), getString(R.string.qidong_1), getString(R.string.qidong_2)};
                // The stored font size indexes htmlzoom; the default 2 picks the normal label. On
                // Gecko with fontsizewhithsys on, the row shows the follow-system label instead.
                String font_size = htmlzoom[BaseMmkv.read("fontsize", 2)];
                if (OsUtil.checkIsGecko() && BaseMmkv.read("fontsizewhithsys", true)) {
                    font_size = getString(com.norvanex.moduleuser.R.string.with_sys);
                }
                //视频设置
                mDetails.add(new SettleActivityBean(100, getString(R.string.video_movie_settle), SettleAdapter.Type.SELECT, ""));
                //通过左右滑动手势返回前进后退
                mDetails.add(new SettleActivityBean(3, getResources().getString(R.string.go_back_for_gesture), SettleAdapter.Type.SWITCH, AppAllUseUtil.getInstance().isCanGoBack() ? "0" : "1"));
                //下拉刷新
                mDetails.add(new SettleActivityBean(32, getString(R.string.topfresh), SettleAdapter.Type.SWITCH, BaseMmkv.read(UserPreferenceDefault.USERPREFER_FRESH, true) ? "0" : "1"));
                // The related-history row is added only while that setting is off, so it always
                // appears off. Turning it on through row 21 drops the row on the next rebuild.
                if (!(new DataUtil(mContext).getRelavantHistory())) {
                    mDetails.add(new SettleActivityBean(21, getResources().getString(R.string.about_his), SettleAdapter.Type.SWITCH, new DataUtil(mContext).getRelavantHistory() ? "0" : "1"));
                }
                //搜索联想
                boolean isOpenLx = AppAllUseUtil.getInstance().isOpenLianXiang();
                // Switch rows carry "0" when the setting is on and "1" when it is off, the same
                // for every switch below.
                mDetails.add(new SettleActivityBean(95, getString(R.string.search_gl_0), SettleAdapter.Type.SWITCH, isOpenLx ? "0" : "1"));
                // The history and bookmark suggestion rows show only while search suggestions are
                // on, so turning row 95 off hides them on the next rebuild.
                if (isOpenLx) {
                    //历史
                    mDetails.add(new SettleActivityBean(34, getString(R.string.search_gl_1), SettleAdapter.Type.SWITCH, AppAllUseUtil.getInstance().isUseHistory() ? "0" : "1"));
                    //收藏
                    mDetails.add(new SettleActivityBean(94, getString(R.string.search_gl_2), SettleAdapter.Type.SWITCH, AppAllUseUtil.getInstance().isUseCollect() ? "0" : "1"));
                }

                //隐私保护
                mDetails.add(new SettleActivityBean(-1, getString(R.string.yinsi_safe), SettleAdapter.Type.SBLIT, ""));
                //页面密码设置
                if (OsUtil.checkIsGecko()) {
                    // The page password row is offered only on the Gecko engine.
                    mDetails.add(new SettleActivityBean(102, getString(R.string.page_pw_settle), SettleAdapter.Type.SELECT, ""));
                }
                //缓存清理
                mDetails.add(new SettleActivityBean(27, getString(R.string.cache_settle), SettleAdapter.Type.BUTTOM, ""));

                //自定义设置
                mDetails.add(new SettleActivityBean(-1, getResources().getString(R.string.setting_2), SettleAdapter.Type.SBLIT, ""));
                //页面字体大小
                mDetails.add(new SettleActivityBean(19, getResources().getString(R.string.page_font_size), SettleAdapter.Type.SELECT, font_size));
                // The page menu label is the caidans entry at the stored index.
                mDetails.add(new SettleActivityBean(36, getString(R.string.page_menu), SettleAdapter.Type.SELECT, getString(caidans[UserPreference.readPageMenu()])));


                //界面相关
                mDetails.add(new SettleActivityBean(-1, getResources().getString(R.string.setting_3), SettleAdapter.Type.SBLIT, ""));
                // Row 127 is a switch whose click also restarts the app.
                mDetails.add(new SettleActivityBean(127, getString(R.string.right_whit_fast), SettleAdapter.Type.SWITCH, BaseMmkv.read("CEBIANSHUQIAN", true) ? "0" : "1"));
                mDetails.add(new SettleActivityBean(55, getString(R.string.screen), SettleAdapter.Type.SWITCH, AppAllUseUtil.getInstance().isTouchHideBottom() ? "0" : "1"));
                mDetails.add(new SettleActivityBean(29, getString(R.string.new_title), SettleAdapter.Type.SELECT, getString(UserPreference.read("drwpic", true) ? R.string.new_0 : R.string.new_1)));
                mDetails.add(new SettleActivityBean(54, getString(R.string.color_change), SettleAdapter.Type.SWITCH, BaseMmkv.read("STATUSCOLOR", true) ? "0" : "1"));

                // From settings only, a basic section is added with cache, privacy, service terms,
                // change log and contact rows.
                if (fromSettle) {
                    //基础设置
                    mDetails.add(new SettleActivityBean(-1, getResources().getString(R.string.setting_4), SettleAdapter.Type.SBLIT, ""));
                    //清理缓存
                    mDetails.add(new SettleActivityBean(20, getResources().getString(R.string.clear_cache), SettleAdapter.Type.BUTTOM, ""));
                    mDetails.add(new SettleActivityBean(22, getResources().getString(R.string.yinsi), SettleAdapter.Type.BUTTOM, ""));
                    mDetails.add(new SettleActivityBean(23, getResources().getString(R.string.service_xy), SettleAdapter.Type.BUTTOM, ""));
                    // The change log row, which shows the installed version name as its value, is
                    // left out when checkIsGoogle is true.
                    if (!com.norvanex.modulebase.utils.OsUtil.checkIsGoogle(mContext)) {
                        // Stays empty if the package lookup fails, so the row then shows no
                        // version.
                        String version = "";
                        try {
                            PackageManager manager = getPackageManager();
                            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                            version = info.versionName;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mDetails.add(new SettleActivityBean(24, getResources().getString(R.string.comments), SettleAdapter.Type.SELECT, version));
                    }
                    mDetails.add(new SettleActivityBean(114, getString(R.string.contact_us), SettleAdapter.Type.BUTTOM, ""));
                }
                // The list is handed over on the UI thread, because the field and the ListView
                // adapter are read there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GuideActivity.this.mDetails = mDetails;
                        setAdapter();
                    }
                });

                //找到id
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped after the first successful scroll, so a rebuild after a row
                        // click does not move the list again.
                        if (!first) return;
                        // The VERPOS extra names the pos of a row to bring into view; without the
                        // extra nothing happens.
                        int state = getIntent().getIntExtra(IntentUtil.VERPOS, -1);
                        if (state == -1) {
                            return;
                        }
                        // Scans the list just built, not the field, so it works even before the UI
                        // thread has swapped the field. A match posts a smooth scroll to that
                        // row's index on the UI thread.
                        for (int i = 0; i < mDetails.size(); i++) {
                            if (mDetails.get(i).getPos() == state) {
                                int finalI = i;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ListView lv_settle = v_four.findViewById(R.id.lv_settle);
                                        lv_settle.smoothScrollToPosition(finalI);
                                    }
                                });
                                // Set only when a match is found, so a missing pos lets the next
                                // rebuild try again.
                                first = false;
                            }
                        }
                    }
                });
            }
        });
    }

    private void setAdapter() {
        // Looked up on each call from the stored settings page, so v_four must already be set.
        ListView lv_settle = v_four.findViewById(R.id.lv_settle);
        if (mMAdapter == null) {
            // Built once with the current rows and a callback the adapter asks for night mode when
            // it colours the rows.
            mMAdapter = new SettleAdapter(mDetails, mContext, new SettleAdapter.SettleAdapterCtrol() {
                @Override
                public boolean isNight() {
                    return BaseApplication.getAppContext().isNightMode();
                }
            });
            lv_settle.setAdapter(mMAdapter);
            lv_settle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked index is resolved through the current field list, and the row's
                    // pos, not its index, picks the action below. Section headers have pos -1,
                    // match no case and only trigger a rebuild.
                    int pos = mDetails.get(position).getPos();
                    switch (pos) {
                        case 0:
                            night_settle();
                            break;
                        case 1:
                            AppAllUseUtil.getInstance().setInsteadwebplayer(!AppAllUseUtil.getInstance().isInsteadwebplayer());
                            break;
                        case 2:
                            AppAllUseUtil.getInstance().setUseQuick(!AppAllUseUtil.getInstance().isUseQuick());
                            break;
                        case 3:
                            // Stores 0 when going back by gesture is currently on and 1 when it is
                            // off, which the next rebuild shows as the switch's new state.
                            boolean goBack = AppAllUseUtil.getInstance().isCanGoBack();
                            if (goBack) {
                                AppAllUseUtil.getInstance().setGeckoGoBack(0, true);
                            } else {
                                AppAllUseUtil.getInstance().setGeckoGoBack(1, true);
                            }
                            break;
                        // The only case that returns, so it skips the rebuild at the end.
                        case 6:
                            return;

                        case 7:
                            resume_settle();
                            break;

                        case 8:
                            AppAllUseUtil.getInstance().setYouHuiProbeMode(AppAllUseUtil.getInstance().isYouHuiProbeMode() != 0);
                            break;
                        case 10:
                            // The home page choices pair each label in mform with the address at
                            // the same index in srearch; the last slot is the user's own address.
                            String selecturl = AppAllUseUtil.getInstance().getDaohangUrl();
                            AlertDialog.Builder builder3 = new AlertDialog.Builder(mContext);
                            builder3.setIcon(R.mipmap.icon_app);
                            builder3.setTitle(mContext.getResources().getString(R.string.HomeActivity_daohang_settles));

                            String[] mform = new String[]{mContext.getString(R.string.moren), mContext.getString(R.string.duba), mContext.getString(R.string.d2345), mContext.getString(R.string.sougou), mContext.getString(R.string.hao123), mContext.getString(R.string.customs)};
                            String[] srearch = new String[]{"file:///android_asset/pages/homepage.html", ServiceApi.sinpleSearch(), "http://m.2345.com",
                                    "https://m.sogou.com/", "https://m.hao123.com/", selecturl};

                            // Pre-selects the entry whose address equals the stored one. With no
                            // match the custom slot stays selected, and because that slot holds
                            // the stored address itself, the scan finds it there at the latest.
                            int posTh = srearch.length - 1;
                            for (int i1 = 0; i1 < srearch.length; i1++) {
                                String name = srearch[i1];
                                if (name.equals(selecturl)) {
                                    posTh = i1;
                                    break;
                                }
                            }
                            builder3.setSingleChoiceItems(mform, posTh, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {

                                    // The custom slot opens a text field filled and fully selected
                                    // with the current address. Sure saves the text and restarts
                                    // the app, and cancel only closes the field's dialog.
                                    if (which == (srearch.length - 1)) {
                                        final EditText editText = new EditText(mContext);
                                        if (!TextUtils.isEmpty(AppAllUseUtil.getInstance().getDaohangUrl())) {
                                            editText.setText(AppAllUseUtil.getInstance().getDaohangUrl());
                                            editText.selectAll();
                                        }
                                        new AlertDialog.Builder(mContext).setTitle(R.string.setdaohang).setIcon(R.mipmap.icon_app).setView(editText).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                AppAllUseUtil.getInstance().setDaohangUrl(editText.getText().toString(), true);
                                                restartApp();
                                            }
                                        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                            @Override

                                            public void onClick(DialogInterface dialogInterface, int i) {

                                                dialogInterface.dismiss();

                                            }

                                        }).show();

                                    } else {
                                        // A preset slot saves its address, restarts the app and
                                        // closes the chooser.
                                        AppAllUseUtil.getInstance().setDaohangUrl(srearch[which], true);
                                        restartApp();
                                        dialog.dismiss();
                                    }
                                    // Runs for either branch, before the custom address dialog has
                                    // been answered.
                                    initData();

                                }

                            });
                            builder3.show();
                            break;
                        case 11:
                            // On Gecko, turning on full screen needs a confirmation first;
                            // otherwise hideTopBar runs at once.
                            if (OsUtil.checkIsGecko() && !AppAllUseUtil.getInstance().isFullScreenMode()) {
                                ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.kt_full_tip, new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        hideTopBar();
                                        initData();
                                        return false;
                                    }
                                });
                            } else {
                                hideTopBar();
                            }
                            break;
                        case 12:
                            yuyin_settle();
                            break;
                        case 13:
                            reside_pos_settle();
                            break;
                        case 14:
                            PdfPopupWindow p = new PdfPopupWindow((Activity) mContext, 0, 0);
                            p.showPopupWindow();
                            break;
                        case 15:
                            showUADialogNoTitle();
                            break;
                        case 16:
                            download_settle();
                            break;
                        case 17:
                            // The last of the three choices posts a sticky request to open a page
                            // on the club server and closes this screen. The first two save the X5
                            // or system engine, then rebuild and restart.
                            String[] x5core = new String[]{getString(R.string.x5intro), getString(R.string.sysintro), getString(R.string.singleintro)};
                            AlertDialog.Builder builder9 = new AlertDialog.Builder(mContext, R.style.MyDialog);
                            builder9.setItems(x5core, new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(android.content.DialogInterface dialog, int which) {

                                    if (which == x5core.length - 1) {
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.clubApi() + "single.html"));
                                        finish();
                                    } else {
                                        if (which == 0) {
                                            new DataUtil(mContext).setPreCore(WebViewType.X5WEBVIEW.getState());
                                        } else {
                                            new DataUtil(mContext).setPreCore(WebViewType.SYSWEBVIEW.getState());
                                        }
                                        initData();
                                        restartApp();
                                    }
                                }
                            });
                            builder9.create().show();
                            break;
                        case 18:
                            engine_settle();
                            break;
                        case 19:
                            fonts_size_settle();
                            break;
                        case 20:
                            //清理缓存详细
                            showCleanDialogNoTitle();
                            break;
                        case 21:
                            // Toggles related history, then posts a sticky change event with tag 0
                            // so other screens can react to it.
                            SettleChangeEvent eventNull = new SettleChangeEvent();
                            eventNull.setTag(0);
                            new DataUtil(mContext).setRelavantHistory(!new DataUtil(mContext).getRelavantHistory());
                            EventBus.getDefault().postSticky(eventNull);
                            break;
                        case 22:
                            // Rows 22, 23 and 24 each show a full screen dialog with a system
                            // WebView loading the privacy, service or change log page.
                            FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                                @Override
                                public void onBind(FullScreenDialog dialog, View rootView) {
                                    SysWebView webView = (SysWebView) rootView.findViewById(R.id.webView);
                                    webView.loadUrl(OsUtil.getPrivice());
                                }
                            }).setOkButton(R.string.close).setTitle(getString(R.string.yinsi));
                            break;
                        case 23:
                            FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                                @Override
                                public void onBind(FullScreenDialog dialog, View rootView) {
                                    SysWebView webView = (SysWebView) rootView.findViewById(R.id.webView);
                                    webView.loadUrl(OsUtil.getService());
                                }
                            }).setOkButton(R.string.close).setTitle(getString(R.string.service_xy));
                            break;
                        case 24:
                            FullScreenDialog.show((AppCompatActivity) mContext, R.layout.layout_full_webview, new FullScreenDialog.OnBindView() {
                                @Override
                                public void onBind(FullScreenDialog dialog, View rootView) {
                                    SysWebView webView = (SysWebView) rootView.findViewById(R.id.webView);
                                    // Any download started from the change log page is not
                                    // downloaded; instead a sticky request to open a page on the
                                    // club server is posted and the home screen is opened to show
                                    // it.
                                    webView.setDownloadListener(new DownloadListener() {
                                        @Override
                                        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.clubApi() + "archives/13/"));
                                            IntentUtil.goHome(mContext, "");
                                        }
                                    });
                                    webView.loadUrl(OsUtil.getUpdateLog());
                                }
                            }).setOkButton(R.string.close).setTitle(getString(R.string.comments));
                            break;
                        case 25:
                            BaseMmkv.save("withsys", !BaseMmkv.read("withsys", true));
                            break;

                        case 27:
                            //多按钮选择清理
                            mutiSettleCache();
                            break;
                        case 29:
                            addnew_settle();
                            break;
                        case 30:
                            UserPreference.save(UserPreference.UP_DUANSHIPIN, !UserPreference.read(UserPreference.UP_DUANSHIPIN, true));
                            break;
                        case 31:
                            UserPreference.save(UserPreference.UP_TUKU, !UserPreference.read(UserPreference.UP_TUKU, true));
                            break;
                        case 32:
                            AppAllUseUtil.getInstance().setCanFresh(!AppAllUseUtil.getInstance().isCanFresh(), true);
                            break;
                        case 33://显示缩略图
                            AppAllUseUtil.getInstance().setUserYuLan(!AppAllUseUtil.getInstance().isUseYuLan());
                            break;
                        case 34://使用历史
                            // Toggles use of history in suggestions and shows a centred
                            // white-on-primary toast.
                            AppAllUseUtil.getInstance().setLiShi(!AppAllUseUtil.getInstance().isUseHistory());
                            AnyLayer.toast().message(getString(R.string.huancun_no))
                                    .textColorInt(Color.WHITE)
                                    .backgroundColorRes(R.color.colorPrimary)
                                    .gravity(Gravity.CENTER)
                                    .show();
                            break;
                        case 35:
                            AlertDialog.Builder builderm = new AlertDialog.Builder(mContext, R.style.MyDialog);
                            builderm.setItems(StringUtil.buildStringArr(imgs), new android.content.DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(android.content.DialogInterface dialog, int which) {
                                    // Saves the chosen image mode, then resets no-image to false
                                    // before deciding again.
                                    BaseMmkv.save("noimg", which);
                                    int networkType = NetworkUtil.isNetworkAvailable2(mContext);
                                    AppAllUseUtil.getInstance().setNoimg(false);
                                    // Choice 1 always posts tag 3. Choice 2 turns no-image on and
                                    // posts tag 2 with a toast. Choice 1 also turns no-image on
                                    // and posts tag 2 when isNetworkAvailable2 returns 1, so in
                                    // that case both tag 3 and tag 2 are posted.
                                    if (which == 1) {
                                        SettleChangeEvent event = new SettleChangeEvent();
                                        event.setTag(3);
                                        EventBus.getDefault().postSticky(event);
                                    }
                                    if (which == 2) {
                                        AppAllUseUtil.getInstance().setNoimg(true);
                                        SettleChangeEvent event = new SettleChangeEvent();
                                        event.setTag(2);
                                        EventBus.getDefault().postSticky(event);
                                        EventBus.getDefault().post(new ShowToastMessageEvent(getString(R.string.foryou_noimg)));
                                    } else if (networkType == 1 && which == 1) {
                                        AppAllUseUtil.getInstance().setNoimg(true);
                                        SettleChangeEvent event = new SettleChangeEvent();
                                        event.setTag(2);
                                        EventBus.getDefault().postSticky(event);
                                        EventBus.getDefault().post(new ShowToastMessageEvent(getString(R.string.foryou_wifiimg)));
                                    }
                                    // Rebuilds inside the dialog handler, since the rebuild that
                                    // follows the click has already run before a choice is made.
                                    initData();
                                }
                            });
                            builderm.create().show();
                            break;

                        case 36:
                            // The page menu choices come from caidans and the stored index. The
                            // picked index is saved as UP_PAGEMENU, and the rebuild updates the
                            // row's label.
                            String[] strings = MyUtils.chooseStringFormat(caidans, UserPreference.readPageMenu());
                            BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
                                @Override
                                public void onClick(String text, int index) {
                                    UserPreference.save(UserPreference.UP_PAGEMENU, index);
                                    initData();
                                }
                            }).setTitle(getString(R.string.page_menu));

                            break;
                        case 37:

                            InputDialog.build((AppCompatActivity) mContext)
                                    .setTitle(R.string.tip)
                                    .setMessage(getString(R.string.ip_tip2))
                                    .setInputText(BaseMmkv.read("daili", ""))
                                    .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                            // The input is saved before it is checked, so an entry
                                            // that fails the checks below is stored too.
                                            UserPreferenceDefault.save("daili", inputStr);
                                            // An empty entry restores the previous proxy and
                                            // reports it.
                                            if (TextUtils.isEmpty(inputStr)) {
                                                ProxyUtils.revertBackProxy();
                                                ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.ip_tip5, new OnDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                        return false;
                                                    }
                                                });
                                                return false;
                                            }
                                            // Only host:port with exactly one colon is used. For
                                            // example, proxyhost:8080 splits into two parts and
                                            // sets port 8080. a:b:c splits into three parts, and
                                            // proxyhost:abc fails parseInt; both fall through to
                                            // the error tip below.
                                            if (inputStr.contains(":")) {
                                                String[] ips = inputStr.split(":");
                                                if (ips.length == 2) {
                                                    try {
                                                        ProxyUtils.setProxy(ips[0], Integer.parseInt(ips[1]));
                                                        ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.ip_tip4, new OnDialogButtonClickListener() {
                                                            @Override
                                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                                return false;
                                                            }
                                                        });
                                                        return false;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            // Reached for any entry that is neither empty nor a
                                            // valid host and port.
                                            ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.ip_tip3, new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    return false;
                                                }
                                            });
                                            return false;
                                        }
                                    })
                                    .setCancelButton(R.string.cancel)
                                    .setCancelable(true)
                                    .show();
                            break;
                        case 41:
                            BottomMenu.show((AppCompatActivity) mContext, StringUtil.buildStringArr(dlna), new OnMenuItemClickListener() {
                                @Override
                                public void onClick(String text, int index) {
                                    // Menu index 0 stores -1, the no-cast value that setOrAddDatas
                                    // also reads as its default. Any other index is stored as it
                                    // stands.
                                    if (index == 0) {
                                        //如果是关闭,radio 则确定
                                        UserPreference.save(UserPreference.UP_DLNA, -1);
                                        initData();
                                        return;
                                    }
                                    if (com.norvanex.modulebase.utils.OsUtil.checkIsRainsee(mContext)) {
                                        UserPreference.save(UserPreference.UP_DLNA, index);
                                    } else {
                                        UserPreference.save(UserPreference.UP_DLNA, index);
                                    }

                                    initData();
                                }
                            }).setTitle(getString(R.string.dlna_select));
                            break;
                        case 42:
                            reside_tyle_settle();
                            break;
                        case 51:
                            // Rows 51 and 101 jump to the style page and the first page by their
                            // fixed indexes.
                            vpGuiding.setCurrentItem(1);
                            break;
                        case 52:
                            BaseMmkv.save("PADNEEDCOLLECT", !BaseMmkv.read("PADNEEDCOLLECT", true));
                            restartApp();
                            break;
                        case 53:

                            if (OsUtil.checkIsGecko()) {
                                boolean isnew = BaseMmkv.read("newpage", false);
                                // On Gecko, turning the new-page mode on while a no-refresh back
                                // mode is stored needs a confirmation. Confirming resets
                                // backnofreshv2 to 0, then toggles, posts the new-page and refresh
                                // events and rebuilds.
                                if (!isnew && UserPreferenceDefault.getNoFresh() > 0) {
                                    MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.open_page_fresh_confi2)
                                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    BaseMmkv.save("backnofreshv2", 0);
                                                    AppAllUseUtil.getInstance().setIsNewPageCan(!BaseMmkv.read("newpage", false));
                                                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SETTLENEWPAGE));
                                                    initData();
                                                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                                    return false;
                                                }
                                            }).setCancelButton(R.string.cancel)
                                            .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    return false;
                                                }
                                            });
                                } else {
                                    AppAllUseUtil.getInstance().setIsNewPageCan(!BaseMmkv.read("newpage", false));
                                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SETTLENEWPAGE));
                                }
                            } else {
                                // Off Gecko, the newpage flag is simply flipped with no events
                                // posted.
                                BaseMmkv.save("newpage", !BaseMmkv.read("newpage", false));
                            }

                            break;
                        case 54:
                            BaseMmkv.save("STATUSCOLOR", !BaseMmkv.read("STATUSCOLOR", true));
                            break;
                        case 55:
                            // After toggling, a sticky event asks the home screen to show its
                            // bottom bar again.
                            AppAllUseUtil.getInstance().setTouchHideBottom(!AppAllUseUtil.getInstance().isTouchHideBottom());
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWBOTTOM));
                            break;
                        case 59:
                            // Picking a no-refresh mode above 0 while new-page mode is on needs a
                            // confirmation, which turns new-page mode off before saving the mode.
                            String[] strings59 = MyUtils.chooseStringFormat(fhbczs, UserPreferenceDefault.getNoFresh());
                            BottomMenu.show((AppCompatActivity) mContext, strings59, new OnMenuItemClickListener() {
                                @Override
                                public void onClick(String text, final int index) {
                                    boolean isNewPageCan = AppAllUseUtil.getInstance().getIsNewPageCan();
                                    if (index > 0 && isNewPageCan) {
                                        MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.open_page_fresh_confi)
                                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                        AppAllUseUtil.getInstance().setIsNewPageCan(false);
                                                        BaseMmkv.save("backnofreshv2", (index));
                                                        initData();
                                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                                        return false;
                                                    }
                                                }).setCancelButton(R.string.cancel)
                                                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                        return false;
                                                    }
                                                });
                                    } else {
                                        // Choice 2 otherwise warns first. In that dialog the OK
                                        // button is labelled cancel and does nothing, while the
                                        // cancel button is labelled sure and saves the mode,
                                        // rebuilds, posts the refresh event and shows a toast.
                                        if (index == 2) {
                                            MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.bcz_fx_tip)
                                                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                                            return false;
                                                        }
                                                    }).setOkButton(R.string.cancel).setCancelButton(R.string.sure)
                                                    .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                                            BaseMmkv.save("backnofreshv2", (index));
                                                            initData();
                                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                                            ToastUtil.showEventBus(mContext.getString(R.string.change_success2));
                                                            return false;
                                                        }
                                                    });
                                        } else {
                                            // Choices 0 and 1, when new-page mode is off, save at
                                            // once and post the refresh event.
                                            BaseMmkv.save("backnofreshv2", (index));
                                            initData();
                                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                        }
                                    }
                                }
                            }).setTitle(getString(R.string.nofreshbl));
                            break;
                        case 94://使用收藏
                            UserPreference.save("USECOLLECT", !UserPreference.read("USECOLLECT", true));
                            break;
                        case 95://使用搜索联想
                            boolean openLx = AppAllUseUtil.getInstance().isOpenLianXiang();
                            UserPreference.save("openLx", !openLx);
                            break;
                        case 100:
                            startActivity(new Intent(mContext, VideoSettleActivity.class));
                            break;
                        case 101:
                            vpGuiding.setCurrentItem(0);
                            break;
                        case 102:
                            IntentUtil.goPassWord(mContext);
                            break;
                        case 109:
                            //修改智能调度
                            boolean zhinengdiaodi = UserPreference.read("ZHINENGDIAODU", true);
                            // Turning this off needs a confirmation, whose handler flips the value
                            // and rebuilds. Turning it on flips it at once.
                            if (zhinengdiaodi) {
                                ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.shut_yh_tio, new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        UserPreference.save("ZHINENGDIAODU", !UserPreference.read("ZHINENGDIAODU", true));
                                        initData();
                                        return false;
                                    }
                                });
                            } else {
                                UserPreference.save("ZHINENGDIAODU", !UserPreference.read("ZHINENGDIAODU", true));
                            }
                            break;
                        case 113:
                            // Rows 113 and 114 post a sticky request to open a page on the club
                            // server, then open the home screen, which receives the request as a
                            // sticky event.
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.clubApi() + "wxjg.html"));
                            IntentUtil.goHome(mContext, "");
                            break;
                        case 114:
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.clubApi() + "archives/90/"));
                            IntentUtil.goHome(mContext, "");
                            break;
                        case 127:
                            // Flips the side bookmark setting and restarts the app so the change
                            // takes effect.
                            BaseMmkv.save("CEBIANSHUQIAN", !BaseMmkv.read("CEBIANSHUQIAN", true));
                            restartApp();
                            break;


                    }
                    // Every click except pos 6 ends with a rebuild. Choices made later inside
                    // dialogs call initData again themselves.
                    initData();
                }
            });
        } else {
            // Later rebuilds give the existing adapter the newly built list instead of creating a
            // new adapter.
            mMAdapter.notifyDataSetChanged(mDetails);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the demo player if it was ever created, before the activity is torn down.
        if (spv_video != null) {
            spv_video.release();
        }
        super.onDestroy();
        // Called after super.onDestroy, so the bottom-bar chooser tied to this activity is torn
        // down last.
        BottomViewUtil.getInstance((Activity) mContext, false).destory();
    }
}
