/*
 * Settings actions for a screen. Most protected methods open a dialog or bottom menu, write the
 * chosen option to a key-value store (BaseMmkv, UserPreference, UserPreferenceUa or
 * UserPreferenceDefault), then call initData so the screen can redraw, and often post a sticky
 * EventBus event so other components pick up the change. initData and setRestart do nothing here
 * and are meant to be overridden. Every dialog casts mContext to AppCompatActivity, so onCreate
 * must have run first. Some choices end in a dialog that quits the app so the new setting takes
 * effect on the next launch, and cache clearing runs on a GeekThreadPools worker before it comes
 * back to the UI thread.
 */
package com.norvanex.moduleuser.ui.activitys;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sp.UserPreferenceUa;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.db.BrowserDao;
import com.example.moduledatabase.utils.UserUtil;
import com.example.modulewebExposed.ctrollers.AllCookeManager;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.QuickEvent;
import com.norvanex.modulebase.events.SettleChangeEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.cachewebviewlib.WebViewCacheInterceptorInst;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.views.FlowLayout;
import com.norvanex.moduleuser.R;
import com.norvanex.modulewebbase.utils.EnigineMsgUtil;

import custom.OsUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class SettleActivity extends BaseActivity {
    /**
     * This activity, stored so the anonymous listeners below can reach it. Each cast of it to
     * AppCompatActivity assumes the activity is one.
     */
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before any settings method runs, because every dialog and preference call
        // below reads mContext.
        mContext = this;
    }


    /**
     * Shows a tip saying the change succeeded. setCancelable(false) stops back and outside touches
     * from closing it, so the only way out is OK, which quits the whole application through
     * BaseApplication.
     */
    protected void restartApp() {
        MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.tip), mContext.getResources().getString(R.string.change_success))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        BaseApplication.getAppContext().quit();
                        return false;
                    }
                }).setCancelable(false);
    }

    // 多缓存计算过滤
    protected void mutiSettleCache() {
        // Label i pairs with preference key "cl" + i. The listener builds the key from the clicked
        // index, so the labels must stay in the same order as keys cl0 to cl4.
        final String items[] = {getString(R.string.cl0), getString(R.string.cl1), getString(R.string.cl2), getString(R.string.cl3), getString(R.string.cl4)};
        // 确保初始化了该类的 mmkv
        UserPreferenceUa.ensureIntializePreference(mContext);
        // The starting checked state is read from storage. cl0 defaults to checked and the other
        // four to unchecked, so on a first run only the first box is ticked.
        boolean selectedItems[] = {UserPreferenceUa.read("cl0", true), UserPreferenceUa.read("cl1", false), UserPreferenceUa.read("cl2", false), UserPreferenceUa.read("cl3", false), UserPreferenceUa.read("cl4", false),};
        // 对话框构建器
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置对话框标题
        builder.setTitle(R.string.cl6);
        // 设置对话框绑定数据以及监听
        builder.setMultiChoiceItems(items, selectedItems, new DialogInterface.OnMultiChoiceClickListener() {
            // Each tick or untick is saved at once. Later buttons therefore have nothing left to
            // commit.
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                // 保存某个选中值的状态
                UserPreferenceUa.save("cl" + which, isChecked);
            }
        });
        // 设置显示的肯定按钮
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // 设置显示的否定按钮
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // 显示对话框
        builder.show();
    }

    /**
     * Hands engine selection to EnigineMsgUtil, with null as the second argument. When the
     * callback's res fires, the screen is refreshed through initData.
     */
    protected void engine_settle() {
        EnigineMsgUtil.getInstance(mContext).setEnigne(mContext, null, new EnigineMsgUtil.CallBackNull(){

            @Override
            public void res() {
                initData();
            }
        });
    }

    /**
     * Hook that every setting change calls after saving. It does nothing here, so a subclass
     * decides how the screen redraws.
     */
    protected void initData(){

    }

    /**
     * Five download choices. The stored value under Constants.DOWNLOADDEFAULT is the menu index,
     * not the label: 0 is the default entry and 1 to 4 the named ones, so choosing the third item
     * stores 2.
     */
    protected void download_settle(){
        String sharesprovices[] = {mContext.getString(R.string.moren), "ADM_PRO", "ADM_PAY","IDM+", "迅雷"};

        BottomMenu.show((AppCompatActivity) mContext, sharesprovices, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                UserPreference.save(Constants.DOWNLOADDEFAULT, index);
                ToastUtil.showShortToast(mContext,"success");
                initData();

            }
        }).setTitle(getString(R.string.download_settle));
    }

    /**
     * Two choices saved as a boolean. Only index 0 stores drwpic as true, and any other index
     * stores false.
     */
    protected void addnew_settle() {
        String sharesprovices[] = {getString(R.string.new_0), getString(R.string.new_1)};
        BottomMenu.show((AppCompatActivity) mContext, sharesprovices, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                if (index == 0) {
                    UserPreference.save("drwpic", true);
                } else {
                    UserPreference.save("drwpic", false);
                }
                initData();

            }
        }).setTitle(getString(R.string.new_title));
    }

    /**
     * OsUtil.checkIsGecko() decides which menu is shown. Only the Gecko branch has a sixth "follow
     * system" entry, and both branches end in the restart prompt.
     */
    protected void fonts_size_settle() {
        if (OsUtil.checkIsGecko()) {

            String provices[] = {mContext.getString(R.string.Super_large), mContext.getString(R.string.big), mContext.getString(R.string.normal), mContext.getString(R.string.smal),
                    mContext.getString(R.string.Super_small), getString(R.string.with_sys)};

            BottomMenu.show((AppCompatActivity) mContext, provices, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    // The last index, 5, means follow system: the flag is set and the stored
                    // fontsize is left as it was. Indexes 0 (super large) to 4 (super small) clear
                    // the flag, store the index and post QuickEvent(11).
                    if (index == provices.length - 1) {
                        BaseMmkv.save("fontsizewhithsys", true);
                        initData();
                    } else {
                        BaseMmkv.save("fontsizewhithsys", false);
                        BaseMmkv.save("fontsize", index);
                        initData();
                        EventBus.getDefault().postSticky(new QuickEvent(11));
                    }
                    // Runs for both kinds of choice, so every font change asks the user to quit
                    // the app.
                    restartApp();
                }
            }).setTitle(getString(R.string.page_font_size));
        } else {
            // Without Gecko there is no follow-system option. A choice always clears the flag,
            // stores index 0 to 4, posts QuickEvent(11) and shows the restart prompt.
            String provices[] = {mContext.getString(R.string.Super_large), mContext.getString(R.string.big), mContext.getString(R.string.normal), mContext.getString(R.string.smal),
                    mContext.getString(R.string.Super_small)};
            BottomMenu.show((AppCompatActivity) mContext, provices, new OnMenuItemClickListener() {
                @Override
                public void onClick(String text, int index) {
                    BaseMmkv.save("fontsizewhithsys", false);
                    BaseMmkv.save("fontsize", index);
                    initData();
                    EventBus.getDefault().postSticky(new QuickEvent(11));
                    restartApp();

                }
            }).setTitle(getString(R.string.page_font_size));
        }
    }


    /**
     * On versions below Android M the toast is only a warning, and the toggle still goes ahead.
     * The full-screen flag is flipped from its current value, and a sticky SettleChangeEvent with
     * tag 1 tells listeners to apply it.
     */
    protected void hideTopBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ToastUtil.showShortToast(mContext, getResources().getString(R.string.android_low));
        }
        AppAllUseUtil.getInstance().setFullScreenMode(!AppAllUseUtil.getInstance().isFullScreenMode(), true);
        SettleChangeEvent ad = new SettleChangeEvent();
        ad.setTag(1);
        EventBus.getDefault().postSticky(ad);
    }


    /**
     * Bottom dialog built from dialog_yuyin. It lists thirteen fixed phrases and offers two
     * buttons that set YUYINZHUSHOUv3. The inner braces only open a scope.
     */
    protected void yuyin_settle() {
        {
            final String texts[] = {"搜索 雨见浏览器", "念出网页上的关键词", "前进", "后退", "向下滚动", "向上滚动", "回到主页", "收藏网页","翻译", "朗读网页","停止滚动",  "关闭识别", "清空结果"};
            BottomDialog.show((AppCompatActivity) mContext, R.layout.dialog_yuyin, new BottomDialog.OnBindView() {
                @Override
                public void onBind(final BottomDialog dialog, View rootView) {
                    FlowLayout fl_yuyin = rootView.findViewById(R.id.fl_yuyin);
                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    // Each phrase gets its own item_text view. Inflating with the FlowLayout as
                    // parent but without attaching gives the view the right layout params, and
                    // addView then places it.
                    for (int i = 0, length = texts.length; i < length; i++) {
                        TextView tv = (TextView) inflater.inflate(R.layout.item_text, fl_yuyin, false);
                        tv.setText(texts[i]);
                        fl_yuyin.addView(tv);
                    }
                    MimicryLayout ml_b1 = rootView.findViewById(R.id.ml_b1);
                    ml_b1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This button stores 1 with no account or expiry check, then closes
                            // the dialog and refreshes.
                            BaseMmkv.save("YUYINZHUSHOUv3", 1);
                            dialog.doDismiss();
                            initData();
                        }
                    });
                    // The variable named ml_b2 is bound to the view with id ml_b3.
                    MimicryLayout ml_b2 = rootView.findViewById(R.id.ml_b3);
                    ml_b2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // getOverdue is compared with the current time in seconds. If it is
                            // earlier than now and is not 8023, the option is held back: with no
                            // stored user a sticky LOGIN event is posted and this activity
                            // finishes, otherwise VipActivity opens. For example, an overdue value
                            // of 0 always takes this path. Any other value stores 0.
                            if (AppAllUseUtil.getInstance().getOverdue() < (System.currentTimeMillis() / 1000) && AppAllUseUtil.getInstance().getOverdue() != 8023) {
                                UserMsgBean msgBean = UserUtil.getUserInfo();
                                if (msgBean == null) {
                                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.LOGIN));
                                    finish();
                                } else {
                                    Intent intent = new Intent(mContext, VipActivity.class);
                                    mContext.startActivity(intent);
                                }
                            } else {
                                BaseMmkv.save("YUYINZHUSHOUv3", 0);
                            }

                            // Runs on every branch, including after finish(), so the dialog always
                            // closes and initData always runs.
                            dialog.doDismiss();
                            initData();
                        }
                    });
                }
            });
        }
    }

    /**
     * RESIDEMODE is true only for the first entry. The sticky CHANGERESIDEMENU event tells the
     * home screen to rebuild its side menu.
     */
    protected void reside_tyle_settle() {
        BottomMenu.show((AppCompatActivity) mContext, new String[]{getString(R.string.menu_04), getString(R.string.menu_05)}, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                BaseMmkv.save("RESIDEMODE", index == 0);
                initData();
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
            }
        }).setTitle(getString(R.string.menu_06));
    }

    /**
     * Reads the stored side-menu position, defaulting to 0, and passes it with the two labels to
     * MyUtils.chooseStringFormat. Its result becomes the menu shown.
     */
    protected void reside_pos_settle() {
        int statue = BaseMmkv.read(UserPreferenceDefault.USERPREFER_RESIDEMENU, 0);
        String strings[] = {getString(R.string.reside_left), getString(R.string.reside_right)};
        String chooseStrings[] = MyUtils.chooseStringFormat(strings, statue);

        BottomMenu.show((AppCompatActivity) mContext, chooseStrings, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, final int index) {
                // The new position is saved only when the user confirms OK, and then setRestart is
                // called. Cancel leaves the stored value unchanged.
                MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.you_reload_o).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        BaseMmkv.save(UserPreferenceDefault.USERPREFER_RESIDEMENU, index);
                        setRestart();
                        return false;
                    }
                }).setCancelButton(R.string.cancel);
            }
        }).setTitle(getString(R.string.select_pos));
    }

    /**
     * Hook called after the side-menu position is saved. It does nothing here.
     */
    protected void setRestart() {

    }

    /**
     * Three startup choices, stored as index 0 to 2 under autostorev2, with 0 the default. The
     * current value is passed to chooseStringFormat to build the labels.
     */
    protected void resume_settle() {
        String name[] = {getString(R.string.qidong_0), getString(R.string.qidong_1), getString(R.string.qidong_2)};
        int statue = BaseMmkv.read("autostorev2", 0);
        String strings[] = MyUtils.chooseStringFormat(name, statue);
        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                BaseMmkv.save("autostorev2", index);
                initData();
            }
        }).setTitle(mContext.getResources().getString(R.string.resumesome));
    }

    /**
     * The menu title is the label of the current mode: 0 gives the background colour label and any
     * other value the eye protection label. The chosen index is saved and a long toast asks for a
     * restart.
     */
    protected void night_settle() {
        BottomMenu.show((AppCompatActivity) mContext, new String[]{mContext.getResources().getString(R.string.HomeActivity_Background_color), mContext.getResources().getString(R.string.HomeActivity_Eye_protection)}, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                BaseMmkv.save("nightmodev2", index);
                ToastUtil.showLongToast(mContext, getString(R.string.restart_yejian));
                initData();
            }
        }).setTitle(BaseMmkv.read("nightmodev2", 0) == 0 ? mContext.getResources().getString(R.string.HomeActivity_Background_color) : mContext.getResources().getString(R.string.HomeActivity_Eye_protection));
    }


    /**
     * uaposition must be 0, 1 or 2, and it picks key ua1, ua2 or ua3. Existing text is prefilled
     * and fully selected, so typing replaces it.
     */
    protected void getUAtext(final int uaposition) {
        final String[] stringUas = {"ua1", "ua2", "ua3"};
        final EditText editText = new EditText(mContext);
        if (!TextUtils.isEmpty(BaseMmkv.read(stringUas[uaposition], ""))) {
            editText.setText(BaseMmkv.read(stringUas[uaposition], ""));
            editText.selectAll();
        }
        new AlertDialog.Builder(mContext).setTitle(getResources().getString(R.string.HomeActivity_inputua)).setIcon(R.mipmap.icon_app).setView(editText).setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog closes first, then the text is saved under the same key and posted as
                // a sticky CHANGEUA event. This happens even when the text is empty.
                UserPreferenceDefault.save(stringUas[uaposition], editText.getText().toString());
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGEUA, editText.getText().toString()));
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


    /**
     * Six entries in parallel arrays. Positions 0 to 2 are the device default agent and two fixed
     * strings, and positions 3 to 5 are custom slots ua1 to ua3, read when the menu opens.
     */
    protected void showUADialogNoTitle() {
        final String[] stringItems = {getResources().getString(R.string.HomeActivity_mobile_ua), getResources().getString(R.string.HomeActivity_pc_chrome_ua), getResources().getString(R.string.HomeActivity_mobile_iphone_cache),
                getResources().getString(R.string.HomeActivity_custom1_cache), getResources().getString(R.string.HomeActivity_custom2_cache), getResources().getString(R.string.HomeActivity_custom3_cache)};
        final String defaultUA = AppAllUseUtil.getInstance().getUserAgentString();
        final String[] stringUas = {defaultUA, "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/110.0.4844.51 Safari/537.36", "Mozilla/5.0 (iPhone 84; CPU iPhone OS 10_3_3 like Mac OS X) AppleWebKit/603.3.8 (KHTML, like Gecko) Version/10.0 MQQBrowser/7.8.0 Mobile/14G60 Safari/8536.25 MttCustomUA/2 QBWebViewType/1 WKType/1", BaseMmkv.read("ua1", ""), BaseMmkv.read("ua2", ""), BaseMmkv.read("ua3", "")};
        // Used only for the menu title. It stays the default agent if ua_s cannot be parsed.
        String inselect = defaultUA;
        try {
            // ua_s is stored as text, so it is trimmed and parsed. A value of "4", for example,
            // picks stringUas[4], the ua2 custom string.
            inselect = stringUas[Integer.parseInt(BaseMmkv.read("ua_s", "0").trim())];
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        BottomMenu.show((AppCompatActivity) mContext, stringItems, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int position) {
                try {
                    UserPreferenceDefault.save("ua_s", "" + position);
                    // Reads ua_s back to pick the agent. Positions below 3 are posted at once. A
                    // custom slot opens the input dialog if it is empty, or the use-or-edit menu
                    // otherwise. For example, position 4 gives slot 1, which is key ua2.
                    String stringUa = stringUas[Integer.parseInt(BaseMmkv.read("ua_s", "0").trim())];
                    if (position < 3)
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGEUA, stringUa));
                    else if (TextUtils.isEmpty(stringUa)) {
                        getUAtext(position - 3);
                    } else {
                        showUAEDITDialogNoTitle(position - 3);
                    }
                } catch (NumberFormatException e) {

                }
                // Runs even when parsing failed and the catch above swallowed the error.
                initData();
            }
        }).setTitle(getString(R.string.current) + inselect);
    }

    /**
     * Menu for a custom slot that already has text. Index 0 posts the stored string, trimmed, as
     * the new agent, and index 1 reopens the editor for the same slot.
     */
    protected void showUAEDITDialogNoTitle(final int uaposition) {
        final String[] stringItems = {getResources().getString(R.string.direct_use), getResources().getString(R.string.edit)};
        final String[] stringUas = {"ua1", "ua2", "ua3"};
        BottomMenu.show((AppCompatActivity) mContext, stringItems, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                switch (index) {
                    case 0:
                        String stringUa = BaseMmkv.read(stringUas[uaposition], "").trim();
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGEUA, stringUa));
                        break;
                    case 1:
                        getUAtext(uaposition);
                        break;


                }
                initData();
            }
        });
    }



    /**
     * Seven clearing options at positions 0 to 6. The last means clear all, and the work for each
     * option is chosen by position in the switch below.
     */
    protected void showCleanDialogNoTitle() {
        final String[] stringItems = {getResources().getString(R.string.HomeActivity_clear_video_cache), getResources().getString(R.string.HomeActivity_read_cache),
                getResources().getString(R.string.HomeActivity_cookies_cache), getResources().getString(R.string.HomeActivity_history_cache), getResources().getString(R.string.HomeActivity_search_cache),getResources().getString(R.string.clearread), getResources().getString(R.string.HomeActivity_all)};

        BottomMenu.show((AppCompatActivity) mContext, stringItems, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, final int position) {
                try {
                    // The loading dialog is shown on the UI thread before the clearing work is
                    // queued on the pool.
                    WaitDialog.show((AppCompatActivity) mContext, "loading");
                    TipDialog.dismiss(800);

                    // File and database deletion runs off the UI thread. Any exception is printed,
                    // and the finally block still posts the result dialog, so the prompt appears
                    // whether or not clearing worked.
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                switch (position) {
                                    case 0:
                                        MyUtils.clearVideo(mContext);
                                        break;
                                    case 1:
                                        clearWeb();
                                        break;
                                    case 2:
                                        AllCookeManager.getInstance().removeAllCookies();
                                        break;
                                    case 3:
                                        BookmarksProviderWrapper.clearHistory();
                                        break;
                                    case 4:
                                        new BrowserDao(mContext);
                                        BrowserDao.clearData();
                                        break;
                                    case 5:
                                        MyUtils.deleteFile(Environment.getExternalStorageDirectory() + File.separator + "yjBrowser/yuyinshibie");
                                        break;
                                    // Clear all runs the web-cache, history and BrowserDao steps,
                                    // and clearWeb also removes cookies. It does not include the
                                    // video deletion of case 0 or the folder deletion of case 5,
                                    // and it posts CLEARCACHE when done.
                                    case 6:
                                        clearWeb();
                                        BookmarksProviderWrapper.clearHistory();
                                        new BrowserDao(mContext);
                                        BrowserDao.clearData();
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CLEARCACHE, ""));
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Dialogs must be shown on the main thread, so the worker hands
                                // back through runOnUiThread. Only OK quits the app, and the two
                                // other buttons just close the dialog.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.restart_yic).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                BaseApplication.getAppContext().quit();
                                                return false;
                                            }
                                        }).setOtherButton(R.string.cancel).setCancelButton(R.string.update_1);
                                    }
                                });
                            }
                        }
                    });

                } catch (Exception e) {

                }
            }
        });

    }

    /**
     * Called on the pool thread from the clear menu. It posts CLEARCACHE2 first, then deletes app
     * directories built from the data directory and package name. For package p, the first path is
     * the data directory followed by /data/p/cache. It then empties WebView storage, databases,
     * icons, geolocation grants, the interceptor cache and cookies.
     */
    private void clearWeb() {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CLEARCACHE2, ""));
        try {
            String packageName = mContext.getPackageName();
            String[] paths = new String[]{Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/cache", Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_appcache", Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_webview", Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_h5container"};
            for (int i = 0; i < paths.length; i++) {
                File file = new File(paths[i]);
                MyUtils.deleteFile(file);
            }
            mContext.getCacheDir().delete();
            MyUtils.deleteFile(new File(AppAllUseUtil.getInstance().getCachePath(mContext)));
            // This inner try lets a failure in OsUtil or WebStorage still reach the credential,
            // form, icon, geolocation, interceptor and cookie clearing below. The outer catch
            // keeps any later failure from reaching the caller.
            try {
                OsUtil.deleteAllData();
                WebStorage.getInstance().deleteAllData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            WebViewDatabase.getInstance(mContext).clearUsernamePassword();
            WebViewDatabase.getInstance(mContext).clearHttpAuthUsernamePassword();
            WebViewDatabase.getInstance(mContext).clearFormData();
            WebIconDatabase.getInstance().removeAllIcons();
            GeolocationPermissions.getInstance().clearAll();
            WebViewCacheInterceptorInst.getInstance().clearCache();
            AllCookeManager.getInstance().removeAllCookies();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
