/*
 * Builds the browser's top-level settings screen as a flat list of rows, and sends each tap either
 * to a dedicated settings activity or to a dialog handled here. initData fills mDetails with
 * SettleActivityBean rows, and each row's numeric id drives the click switch. Several rows appear
 * only under build checks from OsUtil and custom.OsUtil. Several dialog handlers write the user's
 * choice to BaseMmkv and then call initData again so the row subtitles refresh. Cache clearing
 * runs on a GeekThreadPools thread and comes back to the UI thread for a restart prompt; it relies
 * on clearWeb, which deletes app data directories and clears the WebView stores.
 */
package browser.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.AboutSettleActivity;
import browser.ui.activities.settle.BackupSettleActivity;
import browser.ui.activities.settle.DownloadSettleActivity;
import browser.ui.activities.settle.ObsessionSettleActivity;
import browser.ui.activities.settle.PlugSettleActivity;
import browser.ui.activities.settle.SearchSettleActivity;
import browser.ui.activities.settle.StyleSettleActivity;
import browser.ui.activities.settle.VideoSettleActivity;
import browser.ui.activities.settle.WebSettleActivity;
import browser.ui.activities.settle.YunSettleActivity;
import browser.ui.activities.settle.base.SimpleListActivity;
import browser.utils.FilesUtil;
import browser.view.ReadSelectDialog;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceUa;
import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.db.BrowserDao;
import com.example.moduledatabase.utils.UserUtil;
import com.example.modulewebExposed.ctrollers.AllCookeManager;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SettleChangeEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ClipeBoardUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.LanguageUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.modulefunc.cachewebviewlib.WebViewCacheInterceptorInst;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.views.FlowLayout;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.moduleuser.utils.DataUtil;
import com.norvanex.moduleuser.utils.MyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

//设置的树形列表
public class SettingsActivity extends SimpleListActivity {
    /**
     * String ids for a four-entry choice list. initData swaps in a three-entry array without
     * touping2 whenever OsUtil.checkIsRainsee returns true, and that replacement persists on the
     * instance for later rebuilds.
     */
    int[] dlna = {R.string.choise_to, R.string.touping1, R.string.touping2, R.string.touping3};
    /**
     * Labels for the language row's subtitle and for the language menu on builds where
     * OsUtil.checkIsGoogle is true. The stored "LANGUAGE" value indexes this array directly, and
     * entry 0 means following the device locale.
     */
    String[] languages = {"依照设备语言(device language)", "简体中文", "English", "Afrikaans", "አማርኛ", "العربي", "Deutsch", "euskara", "Français", "bahasa Indonesia"
            , "italiano", "日本", "Español", "Русский язык",  "shqiptare", "ภาษาไทย", "বাংলা"};

    /**
     * Shorter label list used when OsUtil.checkIsGoogle is false, with indexes 0 to 2 only. A
     * stored "LANGUAGE" value above 2 therefore throws an index error in initData, and initData's
     * catch block handles it.
     */
    String[] languagesen = {"依照设备语言(According to device language)", "简体中文", "English"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.settle);
    }

    /**
     * Rebuilds the whole row list on the UI thread, then binds it and the click handler there as
     * well. The first argument of each row is the id the click switch dispatches on; -1 marks
     * title and section rows, which match no case. Dialog choices call this again so subtitles
     * pick up new values.
     */
    @Override
    protected void initData() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Reuses the existing list object and clears it, so each rebuild triggered by a
                // dialog replaces the rows instead of appending a second copy of every entry.
                if (mDetails == null) {
                    mDetails = new ArrayList<>();
                } else {
                    mDetails.clear();
                }

                int read = BaseMmkv.read("nightmodev2", 0);
                int themTitle = 0;
                if (read == 0) {
                    themTitle = com.norvanex.modulemain.R.string.HomeActivity_Background_color;

                } else {
                    themTitle = R.string.HomeActivity_Eye_protection;
                }

                // The swap happens inside the rebuild, so it is reapplied on every initData call;
                // once replaced, the field stays at the three-entry array.
                if (OsUtil.checkIsRainsee(mContext)) {
                    dlna = new int[]{R.string.choise_to, R.string.touping1, R.string.touping3};
                }

                // Rows with id -1 are headers only: the MAINTITLE row shows the screen title, and
                // the SBLIT rows below split the list into sections. Tapping them falls through
                // the click switch without effect.
                mDetails.add(new SettleActivityBean(-1
                        , mContext.getResources().getString(R.string.settle)
                        , SettleAdapter.Type.MAINTITLE
                        , null));


                mDetails.add(new SettleActivityBean(-1
                        , getString(R.string.normal_done)
                        , SettleAdapter.Type.SBLIT
                        , ""));

                mDetails.add(new SettleActivityBean(310
                        , getString(R.string.ui_settle)
                        , SettleAdapter.Type.SELECT
                        , ""));


                mDetails.add(new SettleActivityBean(302
                        , getString(R.string.search_settle)
                        , SettleAdapter.Type.SELECT
                        , ""));

                // Rows 304, 110 and 102 are added only when custom.OsUtil.checkIsGecko is true,
                // and row 380 only when it is false. So the plug row and the ad-filter row never
                // appear together, and row positions shift between builds; this is why clicks
                // dispatch on ids, not positions.
                if (custom.OsUtil.checkIsGecko()) {
                    mDetails.add(new SettleActivityBean(304
                            , getString(R.string.plug_settle)
                            , SettleAdapter.Type.SELECT
                            , ""));
                }

                mDetails.add(new SettleActivityBean(300
                        , getString(R.string.web_visit_settle)
                        , SettleAdapter.Type.SELECT
                        , ""));


                // The subtitle is the label at the stored "LANGUAGE" index, taken from the same
                // array languageSettle offers on this build, so the saved menu position maps back
                // to the label the user picked. For example, a stored 2 shows "English" in either
                // array.
                try {
                    if (OsUtil.checkIsGoogle(mContext)) {
                        mDetails.add(new SettleActivityBean(322
                                , getString(R.string.default_yy)
                                , SettleAdapter.Type.SELECT
                                , languages[BaseMmkv.read("LANGUAGE", 0)]));
                    } else {
                        mDetails.add(new SettleActivityBean(322
                                , getString(R.string.default_yy)
                                , SettleAdapter.Type.SELECT
                                , languagesen[BaseMmkv.read("LANGUAGE", 0)]));
                    }

                } catch (Exception e) {
                    // Reached when the stored index is out of range for the array chosen above,
                    // for example 5 saved while languagesen has only three entries. The value is
                    // reset to 0, and the language row is left out of this pass only; it reappears
                    // with the device-language label on the next rebuild.
                    BaseMmkv.save("LANGUAGE", 0);
                    e.printStackTrace();
                }


                mDetails.add(new SettleActivityBean(-1
                        , getString(R.string.high)
                        , SettleAdapter.Type.SBLIT
                        , ""));

                // Row 343 opens the interconnection settings screen; the click handler also
                // records that it was opened.
                mDetails.add(new SettleActivityBean(343
                        , getString(R.string.hulian_service)
                        , SettleAdapter.Type.SELECT
                        , ""));
                if (!custom.OsUtil.checkIsGecko()) {

                    mDetails.add(new SettleActivityBean(380
                            , getString(R.string.ad_filter)
                            , SettleAdapter.Type.SELECT
                            , ""));
                }


                mDetails.add(new SettleActivityBean(100
                        , getString(R.string.video_player)
                        , SettleAdapter.Type.SELECT
                        , ""));


                mDetails.add(new SettleActivityBean(306
                        , getString(R.string.download_main_settle)
                        , SettleAdapter.Type.SELECT
                        , ""));


                if (custom.OsUtil.checkIsGecko()) {
                    mDetails.add(new SettleActivityBean(110
                            , getString(R.string.read_action_select)
                            , SettleAdapter.Type.SELECT
                            , ""));
                }

                if (custom.OsUtil.checkIsGecko()) {
                    mDetails.add(new SettleActivityBean(102
                            , getString(R.string.page_pw_settle)
                            , SettleAdapter.Type.SELECT
                            , ""));
                }


                // Although typed BUTTOM like the plain action rows, id 96 opens
                // ObsessionSettleActivity through the click switch.
                mDetails.add(new SettleActivityBean(96
                        , getString(R.string.obsession_settle)
                        , SettleAdapter.Type.BUTTOM
                        , ""));


                // Voice settings are not offered on Rainsee builds
                if (!OsUtil.checkIsRainsee(mContext)) {
                    // The subtitle comes from MyUtils.getYuYinString, so it reflects the value
                    // yuyin_settle writes to "YUYINZHUSHOUv3" once initData rebuilds.
                    mDetails.add(new SettleActivityBean(12
                            , mContext.getResources().getString(R.string.yuyin_settle)
                            , SettleAdapter.Type.SELECT
                            , MyUtils.getYuYinString(mContext)));
                }


                mDetails.add(new SettleActivityBean(329
                        , mContext.getResources().getString(R.string.back_title)
                        , SettleAdapter.Type.BUTTOM
                        , ""));

                // The switch row is built only while getRelavantHistory returns false, so the
                // value it carries is always "1" when it appears. Tapping it (case 21) flips the
                // flag but does not rebuild; the row disappears on the next initData call.
                if (!new DataUtil(mContext).getRelavantHistory()) {
                    mDetails.add(new SettleActivityBean(21
                            , mContext.getResources().getString(R.string.about_his)
                            , SettleAdapter.Type.SWITCH
                            , new DataUtil(mContext).getRelavantHistory() ? "0" : "1"));
                }


                mDetails.add(new SettleActivityBean(-1
                        , mContext.getResources().getString(R.string.filetype_5)
                        , SettleAdapter.Type.SBLIT
                        , ""));

                mDetails.add(new SettleActivityBean(20
                        , mContext.getResources().getString(R.string.clear_cache)
                        , SettleAdapter.Type.BUTTOM
                        , ""));


                mDetails.add(new SettleActivityBean(383
                        , getString(R.string.help_doc)
                        , SettleAdapter.Type.BUTTOM
                        , ""));

                mDetails.add(new SettleActivityBean(382
                        , getString(R.string.setting_4)
                        , SettleAdapter.Type.BUTTOM
                        , ""));


                mDetails.add(new SettleActivityBean(365
                        , getString(R.string.set_default_broser)
                        , SettleAdapter.Type.BUTTOM
                        , ""));


                mDetails.add(new SettleActivityBean(27
                        , getString(R.string.cache_settle)
                        , SettleAdapter.Type.BUTTOM
                        , ""));
                // The outer Runnable already runs on the UI thread, and runOnUiThread executes
                // immediately when called from that thread. So the adapter is set and the listener
                // bound synchronously, after the list is complete.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setAdapter();
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Guards against a position beyond the current list, for example a
                                // tap arriving while a rebuild has shortened mDetails.
                                if (mDetails == null || mDetails.size() <= position) {
                                    return;
                                }
                                // Dispatches on the row's id, not its position, so rows that
                                // appear only on some builds do not shift which action a tap runs.
                                switch (mDetails.get(position).getPos()) {
                                    case 102:
                                        IntentUtil.goPassWord(mContext);
                                        break;
                                    case 100:
                                        startActivity(new Intent(mContext, VideoSettleActivity.class));
                                        break;
                                    case 310:
                                        startActivity(new Intent(mContext, StyleSettleActivity.class));
                                        break;
                                    case 302:
                                        startActivity(new Intent(mContext, SearchSettleActivity.class));
                                        break;
                                    case 300:
                                        startActivity(new Intent(mContext, WebSettleActivity.class));
                                        break;
                                    case 304:
                                        startActivity(new Intent(mContext, PlugSettleActivity.class));
                                        break;
                                    case 96:
                                        startActivity(new Intent(mContext, ObsessionSettleActivity.class));
                                        break;
                                    // Flips the stored history flag to its opposite and posts a
                                    // sticky SettleChangeEvent with tag 0. Because the event is
                                    // sticky, a subscriber that registers later still receives the
                                    // latest one.
                                    case 21:
                                        SettleChangeEvent event1 = new SettleChangeEvent();
                                        event1.setTag(0);
                                        new DataUtil(mContext).setRelavantHistory(!new DataUtil(mContext).getRelavantHistory());
                                        EventBus.getDefault().postSticky(event1);
                                        break;
                                    case 12:
                                        yuyin_settle();
                                        break;
                                    case 0:
                                        night_settle();
                                        break;
                                    case 20:
                                        showCleanDialogNoTitle();
                                        break;
                                    case 27:
                                        mutiSettleCache();
                                        break;
                                    case 382:
                                        startActivity(new Intent(mContext, AboutSettleActivity.class));
                                        break;
                                    case 322:
                                        languageSettle();
                                        break;
                                    case 343:
                                        // Stores HulianClicked as true before opening
                                        // YunSettleActivity, so the flag is set even if the launch
                                        // fails.
                                        UserPreference.save(UserPrefConstant.HulianClicked, true);
                                        mContext.startActivity(new Intent(mContext, YunSettleActivity.class));
                                        break;
                                    case 329:
                                        mContext.startActivity(new Intent(mContext, BackupSettleActivity.class));
                                        break;
                                    case 306:
                                        startActivity(new Intent(mContext, DownloadSettleActivity.class));
                                        break;
                                    case 110:
                                        new ReadSelectDialog(mContext).show();
                                        break;
                                    case 383:
                                        // Opens the help-document category page, built by
                                        // appending the category path to the ServiceApi.clubApi
                                        // base.
                                        IntentUtil.goSysLight(mContext, ServiceApi.clubApi() + "category/帮助文档/");
                                        break;
                                    case 380:
                                        com.norvanex.moduleuser.utils.IntentUtil.goAd(mContext, 0, "");
                                        break;
                                    case 365:
                                        // Not every device has a handler for the default-apps
                                        // settings action; the exception is swallowed, so on such
                                        // devices the tap simply does nothing.
                                        try {
                                            Intent intent = new Intent();
                                            intent.setAction("android.settings.MANAGE_DEFAULT_APPS_SETTINGS");
                                            startActivity(intent);
                                        } catch (Exception e) {

                                        }
                                        break;
                                    case 314:
                                        IntentUtil.goHome(mContext, "");
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.indexv2()));
                                        break;
                                }
                            }
                        });
                    }
                });
            }
        });

    }


    /**
     * Shows a bottom sheet of sample voice phrases with two buttons that decide the
     * "YUYINZHUSHOUv3" value. The ml_b1 button stores 1. The ml_b3 button stores 0 only when the
     * getOverdue check passes; otherwise it sends the user to login or to VipActivity. Both
     * buttons dismiss the sheet and call initData so the voice row's subtitle updates.
     */
    protected void yuyin_settle() {
        // Each phrase becomes one TextView chip in the FlowLayout; the chips get no click
        // listeners and serve only as examples.
        String[] texts = {"搜索 雨见浏览器", "念出网页上的关键词", "前进", "后退", "向下滚动", "向上滚动", "回到主页", "收藏网页", "翻译", "朗读网页", "停止滚动", "关闭识别", "清空结果"};
        BottomDialog.show((AppCompatActivity) mContext, com.norvanex.moduleuser.R.layout.dialog_yuyin, new BottomDialog.OnBindView() {
                    @Override
                    public void onBind(BottomDialog dialog, View rootView) {
                        FlowLayout fl_yuyin = rootView.findViewById(com.norvanex.moduleuser.R.id.fl_yuyin);
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        int length = texts.length;
                        for (int i = 0; i < length; i++) {
                            // Inflating with the FlowLayout as parent but attachToRoot false keeps
                            // the layout params from item_text; the view is then added explicitly.
                            TextView textView = (TextView) inflater.inflate(com.norvanex.moduleuser.R.layout.item_text, fl_yuyin, false);
                            textView.setText(texts[i]);
                            fl_yuyin.addView(textView);
                        }
                        MimicryLayout ml_b1 = (MimicryLayout) rootView.findViewById(com.norvanex.moduleuser.R.id.ml_b1);
                        ml_b1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This button stores 1 unconditionally, with no account or time
                                // check, before closing and rebuilding.
                                BaseMmkv.save("YUYINZHUSHOUv3", 1);
                                dialog.doDismiss();
                                initData();

                            }
                        });

                        // The variable named ml_b2 is bound to the view with id ml_b3; the branch
                        // below is what that button runs.
                        MimicryLayout ml_b2 = (MimicryLayout) rootView.findViewById(com.norvanex.moduleuser.R.id.ml_b3);
                        ml_b2.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // getOverdue is compared against the current time in seconds. For
                                // example, an overdue value of 100 with the current time at 200
                                // takes this branch, unless the value equals 8023, which always
                                // falls to the else branch and saves 0.
                                if (AppAllUseUtil.getInstance().getOverdue() < System.currentTimeMillis() / 1000
                                        && AppAllUseUtil.getInstance().getOverdue() != 8023) {
                                    UserMsgBean userMsgBean = UserUtil.getUserInfo();
                                    // With no stored user info, a sticky LOGIN event is posted and
                                    // this activity finishes, so the home screen can pick up the
                                    // event after it resumes.
                                    if (userMsgBean == null) {
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.LOGIN));
                                        finish();
                                    } else {
                                        Intent goVipActivity = new Intent(mContext, VipActivity.class);
                                        mContext.startActivity(goVipActivity);
                                    }
                                } else {
                                    BaseMmkv.save("YUYINZHUSHOUv3", 0);

                                }
                                // Runs in every branch, so the sheet closes and the list rebuilds
                                // even after finish() or after VipActivity was started.
                                dialog.doDismiss();
                                initData();
                            }
                        });
                    }

                }
        );
    }

    /**
     * Shows the language menu built from the same array initData used for the subtitle, selected
     * by OsUtil.checkIsGoogle, with the current stored index passed to the formatting helper.
     */
    private void languageSettle() {
        int read = BaseMmkv.read("LANGUAGE", 0);

        String[] strings_1;
        if (OsUtil.checkIsGoogle(mContext)) {
            strings_1 = com.norvanex.modulebase.utils.MyUtils.chooseStringFormat(languages, read);
        } else {
            strings_1 = com.norvanex.modulebase.utils.MyUtils.chooseStringFormat(languagesen, read);
        }
        BottomMenu.show((AppCompatActivity) mContext, strings_1, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        // The menu position is saved as is. Position 0 applies the device's
                        // Locale.getDefault() and restarts the app. Any other position maps to
                        // LanguageUtil.languagesen[index - 1], shifted by one because menu entry 0
                        // is the device-language choice; for example, tapping "English" at index 2
                        // reads languagesen[1].
                        BaseMmkv.save("LANGUAGE", index);
                        if (index != 0) {
                            LanguageUtil.setDefaultLanguage(mContext, LanguageUtil.languagesen[index - 1]);
                            // A sticky CHANGERESIDEMENU event lets the home screen rebuild its
                            // side menu in the new language without a restart.
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
                        } else {
                            LanguageUtil.setDefaultLanguage(mContext, Locale.getDefault());
                            restartApp();
                        }
                        // Rebuilds the list so the language row shows the new label; on the
                        // restart path this runs after restartApp has been called.
                        initData();
                    }
                }
        ).setTitle(mContext.getResources().getString(R.string.default_yy));
    }

    /**
     * Shows five checkboxes whose states live in UserPreferenceUa under the keys "cl0" to "cl4";
     * the first defaults to checked and the rest to unchecked. Each toggle is written at once, so
     * both buttons only dismiss, and Cancel does not undo changes already made.
     */
    protected void mutiSettleCache() {
        final String[] items = {getString(com.norvanex.moduleuser.R.string.cl0), getString(com.norvanex.moduleuser.R.string.cl1), getString(com.norvanex.moduleuser.R.string.cl2), getString(com.norvanex.moduleuser.R.string.cl3), getString(com.norvanex.moduleuser.R.string.cl4)};
        // Must run before the reads below so UserPreferenceUa has been set up with a context.
        UserPreferenceUa.ensureIntializePreference(mContext);
        final boolean[] items_b = {UserPreferenceUa.read("cl0", true)
                , UserPreferenceUa.read("cl1", false)
                , UserPreferenceUa.read("cl2", false)
                , UserPreferenceUa.read("cl3", false)
                , UserPreferenceUa.read("cl4", false)};

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(SettingsActivity.this);
        alertBuilder.setTitle(com.norvanex.moduleuser.R.string.cl6);
        alertBuilder.setMultiChoiceItems(items, items_b, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean isCheck) {
                // The key is built from the checkbox index, so toggling the third item writes
                // "cl2"; the item order must match the keys read above.
                UserPreferenceUa.save("cl" + i, isCheck);
            }
        });
        alertBuilder.setPositiveButton(com.norvanex.moduleuser.R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.setNegativeButton(com.norvanex.moduleuser.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = alertBuilder.create();
        dialog.show();
    }

    /**
     * Offers seven clearing actions and one size report in a bottom menu. The chosen position is
     * handed to a pool thread: positions 0 to 6 delete data and then prompt for a restart, and
     * position 7 measures the app's data directory and shows the result.
     */
    protected void showCleanDialogNoTitle() {
        String[] stringItems = {getResources().getString(com.norvanex.moduleuser.R.string.HomeActivity_clear_video_cache),
                getResources().getString(com.norvanex.moduleuser.R.string.HomeActivity_read_cache),
                getResources().getString(com.norvanex.moduleuser.R.string.HomeActivity_cookies_cache),
                getResources().getString(com.norvanex.moduleuser.R.string.HomeActivity_history_cache),
                getResources().getString(com.norvanex.moduleuser.R.string.HomeActivity_search_cache),
                getResources().getString(com.norvanex.moduleuser.R.string.clearread),
                getResources().getString(com.norvanex.moduleuser.R.string.HomeActivity_all), "copy cache message"

        };


        BottomMenu.show((AppCompatActivity) mContext, stringItems, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int position) {
                        try {
                            // The waiting dialog is told to dismiss after 800 ms regardless of
                            // whether the background work has finished.
                            WaitDialog.show((AppCompatActivity) mContext, "loading");
                            TipDialog.dismiss(800);
                            // Deletions and directory walks run off the UI thread; only the
                            // dialogs are posted back with runOnUiThread.
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        switch (position) {
                                            case 0: {
                                                com.norvanex.modulebase.utils.MyUtils.clearVideo(mContext);
                                                break;
                                            }
                                            case 1: {
                                                clearWeb();
                                                break;
                                            }
                                            case 2: {
                                                // Removes cookies only. The break below sits outside
                                                // the braces but still ends case 2.
                                                AllCookeManager.getInstance().removeAllCookies();
                                            }
                                            break;
                                            case 3: {
                                                BookmarksProviderWrapper.clearHistory();
                                                break;
                                            }
                                            case 4: {
                                                //搜索
                                                BrowserDao dao = new BrowserDao(mContext);
                                                dao.clearData();
                                                break;
                                            }
                                            case 5: {
                                                //语音识别缓存
                                                com.norvanex.modulebase.utils.MyUtils.deleteFile(Environment.getExternalStorageDirectory() + File.separator + "yjBrowser/yuyinshibie");
                                                break;
                                            }
                                            // Combines the web-cache, history and search-data
                                            // steps. Cookies are covered too, because clearWeb
                                            // removes them at its end, but the video cache of
                                            // position 0 and the voice files of position 5 are not
                                            // touched.
                                            case 6: {
                                                //所有
                                                clearWeb();
                                                BookmarksProviderWrapper.clearHistory();
                                                BrowserDao dao = new BrowserDao(mContext);
                                                dao.clearData();
                                                break;
                                            }

                                            // Starts a second pool task for the report; because
                                            // this case posts its own dialog, the finally block
                                            // below skips the restart prompt for position 7.
                                            case 7: {
                                                //显示
                                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        StringBuilder stringBuilder = new StringBuilder();
                                                        String packageName = mContext.getPackageName();
                                                        // Measures the app's private data root,
                                                        // /data/data/<package>, as a whole first.
                                                        File file = new File(Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName);
                                                        long allFiles = FilesUtil.allFiles(file);
                                                        // Integer division truncates to whole megabytes;
                                                        // 5,500,000 bytes becomes 5371 KB and then 5 MB, so
                                                        // anything under 1 MB shows as 0mb.
                                                        allFiles = allFiles / 1024 / 1024;
                                                        stringBuilder.append("根data大小:" + allFiles + "mb");
                                                        stringBuilder.append("\n");
                                                        File[] files = file.listFiles();
                                                        File maxzFile = null;
                                                        long max = 0;
                                                        // listFiles returns null when the directory cannot
                                                        // be read, so an empty array is used instead of
                                                        // throwing.
                                                        for (File file1 : files != null ? files : new File[0]) {
                                                            allFiles = FilesUtil.allFiles(file1);
                                                            // Keeps the child with the most bytes, using a
                                                            // strict greater-than, so on a tie the earliest
                                                            // listed child stays the maximum.
                                                            if (allFiles > max) {
                                                                max = allFiles;
                                                                maxzFile = file1;
                                                            }
                                                            stringBuilder.append(file1.getName() + ":" + allFiles / 1024 / 1024 + "mb");
                                                            stringBuilder.append("\n");
                                                        }
                                                        // Breaks the largest child down one level further,
                                                        // listing each of its entries with its size.
                                                        if (maxzFile != null) {
                                                            stringBuilder.append("最大子文件" + maxzFile.getName() + (FilesUtil.allFiles(maxzFile) / 1024 / 1024) + "mb");
                                                            stringBuilder.append("\n");
                                                            File[] maxzChildren = maxzFile.listFiles();
                                                            for (File fc : maxzChildren != null ? maxzChildren : new File[0]) {
                                                                long allFiles1 = FilesUtil.allFiles(fc);
                                                                stringBuilder.append(fc.getName() + ":" + allFiles1 / 1024 / 1024 + "mb");
                                                                stringBuilder.append("\n");
                                                            }
                                                        }

                                                        // The report is placed in an input dialog so it can
                                                        // be viewed, and it is also copied to the clipboard
                                                        // at once, before the user presses anything.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                InputDialog.show(((AppCompatActivity) mContext), "xx", null
                                                                        ).setOkButton(com.norvanex.modulebase.R.string.sure)
                                                                        .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                                                                    @Override
                                                                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                                        return false;
                                                                    }
                                                                }).setInputText(stringBuilder.toString())
                                                                        .setOnDismissListener(new OnDismissListener() {
                                                                            @Override
                                                                            public void onDismiss() {

                                                                            }
                                                                        }).setCancelButton(com.norvanex.modulebase.R.string.cancel).setCancelable(false);

                                                                ClipeBoardUtil.setClipeBoardContent(mContext, stringBuilder.toString());
                                                                ToastUtil.showShortToast(mContext, "复制成功");
                                                            }
                                                        });
                                                    }
                                                });
                                                break;
                                            }


                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    } finally {
                                        // Runs even when a deletion threw, because the exception
                                        // is caught above, so positions 0 to 6 always end with the
                                        // restart prompt. Pressing OK calls BaseApplication quit,
                                        // and the other two buttons just close the dialog.
                                        if (position != 7) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MessageDialog.show(((AppCompatActivity) mContext)
                                                            , com.norvanex.moduleuser.R.string.tip
                                                            , com.norvanex.moduleuser.R.string.restart_yic).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                                            BaseApplication.getAppContext().quit();
                                                            return false;
                                                        }
                                                    }).setOtherButton(com.norvanex.moduleuser.R.string.cancel).setCancelButton(com.norvanex.moduleuser.R.string.update_1);
                                                }
                                            });


                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {

                        }
                    }
                }
        );
    }

    /**
     * Posts a sticky CLEARCACHE2 event first so the home screen can clear its own state, then
     * deletes app data directories and clears WebView-wide stores. A failure in the outer try
     * stops all remaining steps, while the two inner tries let the database and cookie clearing
     * continue after their errors.
     */
    private void clearWeb() {
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CLEARCACHE2, ""));

        try {
            String packageName = mContext.getPackageName();
            String[] dirs = null;
            // When custom.OsUtil.checkIsGecko is true, the list also covers app_webview and
            // several engine-specific directories; otherwise it covers only the general cache,
            // appcache and h5 container directories plus the tab cache. Both lists include
            // FileUtil.getTabCache.
            if (custom.OsUtil.checkIsGecko()) {
                dirs = new String[]{
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/cache",
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_appcache",
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_webview",
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_h5container",
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_debugtbs",
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_SGLib",
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_sslcache",
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_tbs",
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_tbs_64",
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_tbs_common_share",
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_TBSqmsp",
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_u4_webview",
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_ucmsdk",
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_x5webview",
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_hws_webview",
                        FileUtil.getTabCache()
                };
            } else {
                dirs = new String[]{
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/cache",
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_appcache",
                        Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName + "/app_h5container",
                        FileUtil.getTabCache()
                };
            }
            // Each path is handed to MyUtils.deleteFile, one after another in array order.
            for (int i = 0; i < dirs.length; i++) {
                com.norvanex.modulebase.utils.MyUtils.deleteFile(new File(dirs[i]));
            }

            mContext.getCacheDir().delete();

            // Also deletes the cache path reported by AppAllUseUtil, which is separate from the
            // fixed paths above.
            com.norvanex.modulebase.utils.MyUtils.deleteFile(new File(AppAllUseUtil.getInstance().getCachePath(mContext)));

            // The inner try keeps a failure in either data wipe from skipping the credential, icon
            // and cookie clearing below.
            try {
                custom.OsUtil.deleteAllData();
                WebStorage.getInstance().deleteAllData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                FileUtil.clearCrx();

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clears saved site passwords, HTTP auth credentials, form data, favicons, granted
            // geolocation permissions, the interceptor cache and finally all cookies, in that
            // order.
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

    /**
     * Offers the two theme modes and stores the chosen index in "nightmodev2", the key initData
     * reads. A toast says a restart is needed, and the list is rebuilt right away.
     */
    protected void night_settle() {
        int read = BaseMmkv.read("nightmodev2", 0);
        String[] strings = {mContext.getResources().getString(com.norvanex.moduleuser.R.string.HomeActivity_Background_color),
                mContext.getResources().getString(com.norvanex.moduleuser.R.string.HomeActivity_Eye_protection)
        };
        String[] strings_1 = com.norvanex.modulebase.utils.MyUtils.chooseStringFormat(strings, read);

        BottomMenu.show((AppCompatActivity) mContext, strings_1, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        BaseMmkv.save("nightmodev2", index);
                        ToastUtil.showLongToast(mContext, getString(com.norvanex.moduleuser.R.string.restart_yejian));
                        initData();
                    }
                }
        ).setTitle(mContext.getResources().getString(R.string.HomeActivity_nightmode_settle));
    }


}
