/*
 * Builds and runs the web-browsing settings screen. initData assembles a list of
 * SettleActivityBean rows on a pool thread from stored preferences (BaseMmkv, UserPreference,
 * UserPreferenceDefault) and engine checks, then hands the list to the adapter on the UI thread
 * along with a click listener that dispatches on each row's numeric id. Each handler flips a
 * stored flag, opens a dialog whose callback saves an index, or starts another screen, and almost
 * every path ends in initData so the rows redraw from stored values. Settings read at startup are
 * followed by restartApp, some after resetAboutConfig rewrites a YAML prefs file. A parallel task,
 * buildFontList, fills the font tables that selectFonts and onActivityResult use to install a page
 * font.
 */
package browser.ui.activities.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;
import browser.utils.DownloadSimpleUtil;
import browser.utils.StringUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.UaCustomProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.example.moduledatabase.utils.UserUtil;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.beans.TwoStringBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.QuickEvent;
import com.norvanex.modulebase.events.SettleChangeEvent;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.FileUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.NetworkUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.TTFParser;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.moduleuser.ui.activitys.PowerActivity;
import com.norvanex.moduleuser.ui.view.PdfPopupWindow;
import com.norvanex.moduleuser.utils.DataUtil;
import com.norvanex.modulewebbase.emums.WebViewType;
import com.norvanex.modulewebbase.utils.ProxyUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * SimpleListActivity supplies the inherited mSh_top, mLv_main, mDetails, mContext and setAdapter
 * members, which this class fills and wires. Nearly every setting lives in persisted preferences,
 * so the activity itself holds little state: the advanced-rows flag, the keep-alive state and the
 * font tables.
 */
public class WebSettleActivity extends SimpleListActivity {

    /**
     * Each int array below lists string resource ids. A stored preference value is used directly
     * as an index into one of them, so reordering an array changes the meaning of every value
     * already saved.
     */
    int[] dlna = new int[]{
            R.string.choise_to, R.string.touping1, R.string.touping2, R.string.touping3};
    /**
     * Four entries for the back-navigation no-refresh choice. The last one is not a mode but opens
     * a help page, which nofresh_settle detects by comparing the picked index with fhbczs.length -
     * 1.
     */
    int[] fhbczs = new int[]{R.string.fhbczs_0, R.string.just_search_wise, R.string.fhbczs_2, R.string.help_doc};
    /**
     * Image mode labels, indexed by the stored noimg value 0..2 that image_settle saves.
     */
    int[] imgs = new int[]{R.string.normal, R.string.wifi_pic, R.string.all_noimg};
    /**
     * Five labels for the autostoresettle index, read in initData and saved by autorecocy_settle.
     */
    int[] newpages = new int[]{R.string.newpages_1, R.string.newpages_2, R.string.newpages_3, R.string.newpages_4, R.string.recoveryAll};
    /**
     * Labels for GOBACKMODEv2 in selectGoBack. Index 0 is the off state, matching how row 3 in
     * initData treats mode 0.
     */
    int[] gobackMode = new int[]{R.string.not_open, R.string.bottom_horozon};

    /**
     * Labels for the background-tab open mode. UserPreference.getBackTabMode supplies the index in
     * both initData and selectBackMode.
     */
    int[] backopenMode = new int[]{R.string.open_front, R.string.open_back};
    /**
     * Maps each font label shown in selectFonts to a file path, using the placeholder "sans" for
     * entries that have no file. buildFontList adds to this map on every run and never clears it,
     * so a label seen earlier keeps its last path.
     */
    private HashMap<String, String> mFontsPathList = new HashMap<>();
    /**
     * Maps each system font label to the bare name parsed from its file. selectFonts stores this
     * name under UP_CHINAFONTNAME, and buildFontList compares against it to find the font in use.
     */
    private HashMap<String, String> mFontsOrginNameList = new HashMap<>();
    /**
     * Https-Only labels, indexed by the value stored under
     * UserPrefConstant.allowInsecureConnections (0..2).
     */
    int[] httpsonle = new int[]{R.string.close, R.string.wuhen, R.string.openthis};

    /**
     * Media autoplay labels. VIDEOSUTOPLAY defaults to index 2 everywhere it is read.
     */
    int[] videoautoplay = new int[]{R.string.videoayto_0, R.string.videoayto_1, R.string.videoayto_2, R.string.videoayto_3};
    /**
     * Effective state of the keep-alive switch (row 324) as of the last list build: the stored
     * CANSAVELIFE flag, forced off when overlay permission is missing. It is only recomputed when
     * the Gecko branch of the build runs. The click handler reads it to choose between switching
     * off and openLife.
     */
    private boolean mCanFloat;

    /**
     * Font labels in menu order: follow-webpage, import, optionally the OS default font, then the
     * remaining system fonts. buildFontList replaces this list on each run.
     */
    ArrayList<String> mFontsList = new ArrayList<>();
    /**
     * Whether the advanced rows, drawn with a warning icon, are shown. The flag lives only in
     * memory, so each new instance starts with those rows hidden. Row 386 flips it, and the
     * rebuild that follows adds or drops the rows.
     */
    boolean hignLevel;
    /**
     * Position in mFontsList of the font currently in use, set by buildFontList. selectFonts
     * passes it to MyUtils.chooseStringFormat together with the labels.
     */
    int fontIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.web_visit_settle);

    }

    /**
     * Starts two independent pool tasks: one rescans the fonts, the other rebuilds the rows.
     * Neither waits for the other, so the font tables may still be filling when the list appears.
     * Handlers call this method again after every save, so it is built to be repeated freely; each
     * call replaces the row list rather than adding to it.
     */
    @Override
    protected void initData() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                buildFontList();
            }
        });

        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // The rows go into a local list, which replaces mDetails on the UI thread, so
                // repeated refreshes do not append duplicate rows.
                final ArrayList<SettleActivityBean> mDetails = new ArrayList<>();
                int mCore = new DataUtil(mContext).getPreCore();
                int yuanhe = R.string.origin_core;
                if (mCore == WebViewType.X5WEBVIEW.getState()) {
                    yuanhe = R.string.x5_core;
                }
                int justn = BaseMmkv.read("nightmodev2", 0);
                int nightMode = R.string.HomeActivity_Background_color;
                if (justn != 0) {
                    nightMode = R.string.HomeActivity_Eye_protection;
                }
                String[] uas = {mContext.getString(com.norvanex.moduleuser.R.string.moren), "ADM_PRO", "ADM_PAY", "IDM+", "迅雷"};
                String uaCusStr = "";
                try {
                    // The label of the selected user-agent entry is shown in row 15. Only a
                    // NumberFormatException is caught here, and in that case the label stays
                    // empty.
                    TwoStringBean twoStringBean = UaCustomProviderWrapper.read(mContext).get(UaCustomProviderWrapper.getSelectOne());
                    uaCusStr = twoStringBean.getKey();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // The five size labels are indexed by the stored fontsize value, default 2, which
                // is the normal size.
                String[] fontsize = {mContext.getString(R.string.Super_large), mContext.getString(R.string.big), mContext.getString(R.string.normal), mContext.getString(R.string.smal), mContext.getString(R.string.Super_small)};

                if (OsUtil.checkIsRainsee(mContext)) {
                    dlna = new int[]{
                            R.string.choise_to, R.string.touping1, R.string.touping3};
                }

                int dlnaIndex = UserPreference.read(UserPreference.UP_DLNA, -1);

                String[] qidongs = new String[]{getString(R.string.qidong_0), getString(R.string.qidong_1), getString(R.string.qidong_2), getString(R.string.Automatically_recover_to_background)};
                // autostorev2 indexes the four-entry qidongs array for row 7, and the fontsize
                // read below indexes the five labels above.
                int pgm = BaseMmkv.read("autostorev2", 0);
                String fontsizestring = fontsize[BaseMmkv.read("fontsize", 2)];
                // custom.OsUtil is a different class from the imported OsUtil. Under the Gecko
                // engine the follow-system flag (default true) replaces the size label, matching
                // the sixth option that fonts_size_settle offers.
                if (custom.OsUtil.checkIsGecko() && BaseMmkv.read("fontsizewhithsys", true)) {
                    fontsizestring = getString(com.norvanex.moduleuser.R.string.with_sys);
                }

                // switch items show "0" when on and "1" when off
                mDetails.add(new SettleActivityBean(-1, getString(R.string.web_visit_settle), SettleAdapter.Type.MAINTITLE, null));
                // The first argument, such as 386, is the id the click listener switches on. -1
                // marks titles and separators, which match no case. The optional drawable marks
                // advanced rows.
                mDetails.add(new SettleActivityBean(386, getString(R.string.show_high_level), SettleAdapter.Type.SWITCH, hignLevel ? "0" : "1", R.drawable.danger));
                // The core selector row only appears when OsUtil.checkIsRainsee is true.
                // getPreCore minus one indexes coreLabels: 1 gives the X5 label and 2 the original
                // one. Any other value throws out of range, and the catch falls back to the
                // original label.
                if (OsUtil.checkIsRainsee(mContext)) {
                    String[] coreLabels = {getString(R.string.x5_core), getString(R.string.origin_core)};
                    try {
                        mDetails.add(new SettleActivityBean(315, mContext.getResources().getString(R.string.item_viewpaper_one_core_text_0), SettleAdapter.Type.SELECT, coreLabels[(new DataUtil(mContext).getPreCore()) - 1]));

                    } catch (Exception e) {
                        mDetails.add(new SettleActivityBean(315, mContext.getResources().getString(R.string.item_viewpaper_one_core_text_0), SettleAdapter.Type.SELECT, coreLabels[1]));

                    }

                }

                // withsys defaults to true, so a fresh install shows this switch as on; case 25
                // flips it with the same default.
                mDetails.add(new SettleActivityBean(25, mContext.getResources().getString(R.string.nightwith), SettleAdapter.Type.SWITCH, BaseMmkv.read("withsys", true) ? "0" : "1"));
                mDetails.add(new SettleActivityBean(19, mContext.getResources().getString(R.string.page_font_size), SettleAdapter.Type.SELECT, fontsizestring));
                mDetails.add(new SettleActivityBean(15, getString(R.string.web_ua), SettleAdapter.Type.SELECT, uaCusStr));
                mDetails.add(new SettleActivityBean(7, getString(R.string.restore_tab_at_startup), SettleAdapter.Type.SELECT, qidongs[pgm]));
                mDetails.add(new SettleActivityBean(10, getString(R.string.restore_ab_ycle), SettleAdapter.Type.SELECT, getString(newpages[BaseMmkv.read("autostoresettle", 0)])));
                mDetails.add(new SettleActivityBean(53, getString(R.string.new_page_need), SettleAdapter.Type.SWITCH, BaseMmkv.read("newpage", false) ? "0" : "1"));

                // The accessibility-block row exists only for the Gecko engine. Its displayed
                // value comes from UserPreferenceDefault.getBlockAccess, while case 405 flips the
                // raw BLOCKACCESSBILITYv2 key.
                if (custom.OsUtil.checkIsGecko()) {
                    boolean blockAccess = UserPreferenceDefault.getBlockAccess();
                    SettleActivityBean settleActivityBean = new SettleActivityBean(405, getString(R.string.block_access), SettleAdapter.Type.SWITCH, blockAccess ? "0" : "1", R.drawable.red_gantanhao);
                    settleActivityBean.setSmallIntro(R.string.block_error);
                    mDetails.add(settleActivityBean);
                }
                // STATUSCOLOR defaults to true. Case 54 flips it and then posts a sticky
                // HomeActivityEvent.
                if (hignLevel) {
                    SettleActivityBean settleActivityBean2 = new SettleActivityBean(54, getString(R.string.browser_with_color), SettleAdapter.Type.SWITCH, BaseMmkv.read("STATUSCOLOR", true) ? "0" : "1", R.drawable.red_gantanhao);
                    settleActivityBean2.setSmallIntro(R.string.head_bottom_follow);
                    mDetails.add(settleActivityBean2);
                }

                // A non-empty UP_CHINAFONTNAME means a custom page font is set. Only then is the
                // extra font settings button (row 374) added, and the font row shows the stored
                // name instead of the fallback label.
                boolean showFontsPlugShow = false;
                String chinaFond = BaseMmkv.read("UP_CHINAFONTNAME", "");
                if (TextUtils.isEmpty(chinaFond)) {
                    chinaFond = "San Serif";
                } else {
                    showFontsPlugShow = true;
                }
                if (hignLevel) {
                    mDetails.add(new SettleActivityBean(14, mContext.getResources().getString(R.string.Pdf_output_settings), SettleAdapter.Type.BUTTOM, "", R.drawable.red_gantanhao));
                    if (!custom.OsUtil.checkIsGecko()) {
                        mDetails.add(new SettleActivityBean(35, mContext.getResources().getString(R.string.graphless_mode), SettleAdapter.Type.SELECT, getString(imgs[UserPreferenceDefault.getNoImg()], R.drawable.red_gantanhao)));
                    }
                }
                // getNoFresh indexes fhbczs for row 59. When the value is 1, row 385 is added as
                // well, which opens NoFreshSettleActivity.
                if (custom.OsUtil.checkIsGecko() && hignLevel) {
                    int nofresh = UserPreferenceDefault.getNoFresh();

                    mDetails.add(new SettleActivityBean(59, getString(R.string.nofreshbl), SettleAdapter.Type.SELECT, getString(fhbczs[nofresh]), R.drawable.red_gantanhao));
                    if (nofresh == 1) {
                        mDetails.add(new SettleActivityBean(385, getString(R.string.no_back_list), SettleAdapter.Type.BUTTOM, "", R.drawable.red_gantanhao));
                    }


                }
                // Rows 337 and 37 appear only outside the Gecko engine, and only while advanced
                // rows are shown.
                if (hignLevel) {
                    if (!custom.OsUtil.checkIsGecko()) {
                        mDetails.add(new SettleActivityBean(337, getString(R.string.backnofresh), SettleAdapter.Type.SWITCH, AppAllUseUtil.getInstance().isBacknofresh() ? "0" : "1", R.drawable.red_gantanhao));
                    }

                    if (!custom.OsUtil.checkIsGecko()) {
                        mDetails.add(new SettleActivityBean(37, getString(R.string.dailisettle), SettleAdapter.Type.SELECT, "", R.drawable.red_gantanhao));

                    }
                }


                // Row 36 takes its labels from getCaiDan, whose middle label differs by engine,
                // indexed by UserPreference.readPageMenu.
                mDetails.add(new SettleActivityBean(-1, getString(R.string.long_press), SettleAdapter.Type.SBLIT, null));
                mDetails.add(new SettleActivityBean(36, getString(R.string.page_menu), SettleAdapter.Type.SELECT, getString(getCaiDan()[UserPreference.readPageMenu()])));
                // This row is gated by OsUtil.isGecko rather than custom.OsUtil.checkIsGecko.
                // WEBMENU_URL defaults to false.
                if (OsUtil.isGecko()) {
                    SettleActivityBean ai_web = new SettleActivityBean(402, getString(R.string.ai_web), SettleAdapter.Type.SWITCH, UserPreference.read("WEBMENU_URL", false) ? "0" : "1");
                    ai_web.setSmallIntro(R.string.ai_web_intro);
                    mDetails.add(ai_web);
                }
                mDetails.add(new SettleActivityBean(388, getString(R.string.back_pace), SettleAdapter.Type.SELECT, getString(backopenMode[UserPreference.getBackTabMode()])));
                mDetails.add(new SettleActivityBean(-1, getString(R.string.shoushi), SettleAdapter.Type.SBLIT, ""));
                mDetails.add(new SettleActivityBean(32, getString(R.string.topfresh), SettleAdapter.Type.SWITCH, BaseMmkv.read(UserPreferenceDefault.USERPREFER_FRESH, true) ? "0" : "1"));
                // The default back-gesture mode is 1 when checkIsRainsee is true and 0 otherwise;
                // a stored GOBACKMODEv2 value overrides it, and selectGoBack uses the same
                // default. Mode 0 shows the switch off. Mode 1 also adds rows 373 and 366.
                int gobackmode = 0;
                if (OsUtil.checkIsRainsee(mContext)) {
                    gobackmode = 1;
                }
                gobackmode = BaseMmkv.read("GOBACKMODEv2", gobackmode);
                mDetails.add(new SettleActivityBean(3, getString(R.string.go_back_for_gesture), SettleAdapter.Type.SWITCH, gobackmode == 0 ? "1" : "0"));
                if (gobackmode == 1) {
                    SettleActivityBean openback = new SettleActivityBean(373, getString(R.string.open_back_2), SettleAdapter.Type.SWITCH, UserPreference.read(UserPrefConstant.GOBACKALLOW, true) ? "0" : "1");
                    openback.setSmallIntro(R.string.if_you_want_just_forwark);
                    mDetails.add(openback);
                    mDetails.add(new SettleActivityBean(366, getString(R.string.shodw_result), SettleAdapter.Type.SWITCH, UserPreference.read(UserPrefConstant.GOBACKWITHSH, true) ? "0" : "1"));
                }
                mDetails.add(new SettleActivityBean(-1, getString(R.string.yinsi_safe), SettleAdapter.Type.SBLIT, ""));
                mDetails.add(new SettleActivityBean(56, getString(R.string.traceless_privacy_mode_configuration), SettleAdapter.Type.BUTTOM, ""));
                // Gecko advanced rows. Https-Only reads allowInsecureConnections (0..2) into
                // httpsonle. DOH reads DOHSETTLEINDEX (0..3) into dohsettle, which must list the
                // same four choices in the same order as selectDoh. enterpriseRootsEnabled
                // defaults to true.
                if (custom.OsUtil.checkIsGecko() && hignLevel) {
                    String[] dohsettle = {getString(R.string.not_open), "CloudFlare", "NextDns", getString(R.string.custom_I)};
                    int httpsOnly = BaseMmkv.read(UserPrefConstant.allowInsecureConnections, 0);
                    SettleActivityBean settleActivityBean = new SettleActivityBean(327, "Https-Only", SettleAdapter.Type.SELECT, getString(httpsonle[httpsOnly], R.drawable.red_gantanhao));
                    settleActivityBean.setSmallIntro(R.string.just_https);
                    mDetails.add(settleActivityBean);
                    mDetails.add(new SettleActivityBean(370, getString(R.string.open_doh), SettleAdapter.Type.SELECT, dohsettle[UserPreference.read("DOHSETTLEINDEX", 0)], R.drawable.red_gantanhao));
                    mDetails.add(new SettleActivityBean(318, getString(R.string.reco_ca), SettleAdapter.Type.SWITCH, BaseMmkv.read("enterpriseRootsEnabled", true) ? "0" : "1", R.drawable.red_gantanhao));
                }
                // Shows the history retention number (default 30) as plain text. The dialog for
                // row 387 accepts values from 1 to 365.
                mDetails.add(new SettleActivityBean(387, getString(R.string.clear_history), SettleAdapter.Type.SELECT, UserPreference.read("CLEAROUTHISTORY", 30) + ""));


                mDetails.add(new SettleActivityBean(-1, getString(R.string.plug_detail_4), SettleAdapter.Type.SBLIT, ""));
                mDetails.add(new SettleActivityBean(303, getString(R.string.page_power_settle), SettleAdapter.Type.SELECT, ""));


                if (custom.OsUtil.checkIsGecko()) {
                    mDetails.add(new SettleActivityBean(357, getString(R.string.media_autoplay), SettleAdapter.Type.SELECT, getString(videoautoplay[UserPreference.read("VIDEOSUTOPLAY", 2)])));
                   if(hignLevel){
                       // This switch is on when PERMISSION is false: a stored true displays as
                       // "1". Case 364 flips the same key.
                       mDetails.add(new SettleActivityBean(364, getString(R.string.web_permission_request), SettleAdapter.Type.SWITCH, !UserPreference.read("PERMISSION", false) ? "0" : "1", R.drawable.red_gantanhao));
                   }

                    mDetails.add(new SettleActivityBean(-1, getString(R.string.backend), SettleAdapter.Type.SBLIT, ""));
                    // CANSAVELIFE defaults to the negation of a MyUtils device check. The stored
                    // flag only counts when overlay drawing is allowed, either through
                    // Settings.canDrawOverlays on API 23+ or through MyUtils.checkOp(mContext, 24)
                    // returning true. Without either, the row shows off whatever is stored.
                    mCanFloat = UserPreference.read("CANSAVELIFE", !MyUtils.isHuaWei());
                    if (!((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(mContext)) || (MyUtils.checkOp(mContext, 24)))) {
                        mCanFloat = false;
                    }

                    SettleActivityBean settleActivityBean2 = new SettleActivityBean(324, getString(R.string.back_stil_active), SettleAdapter.Type.SWITCH, mCanFloat ? "0" : "1");
                    settleActivityBean2.setSmallIntro(R.string.float_tip_new);
                    mDetails.add(settleActivityBean2);
                    // The time and music sub-rows appear only while the effective keep-alive state
                    // is on. CANSAVELIFETIME defaults to 5 and is shown followed by the minute
                    // label.
                    if(mCanFloat){
                        int time = UserPreference.read("CANSAVELIFETIME", 5);
                        mDetails.add(new SettleActivityBean(325, getString(R.string.active_time_c), SettleAdapter.Type.SELECT, time + "" + getString(R.string.minute)));

                        mDetails.add(new SettleActivityBean(326, getString(R.string.keep_music_life), SettleAdapter.Type.SWITCH, UserPreference.read("MUSICBACKKEEPLIFE", true) ? "0" : "1"));
                    }

                    mDetails.add(new SettleActivityBean(-1, getString(R.string.scale), SettleAdapter.Type.SBLIT, ""));
                    // Under Gecko, the scale-tip row (128) appears only while forced scaling is
                    // on. In the other branch it is always shown.
                    boolean forcescale = UserPreference.read(UserPrefConstant.FORCESCALE, true);
                    mDetails.add(new SettleActivityBean(414, getString(R.string.force_scale), SettleAdapter.Type.SWITCH, UserPreference.read(UserPrefConstant.FORCESCALE, true) ? "0" : "1"));
                    if (forcescale) {
                        mDetails.add(new SettleActivityBean(128, getString(R.string.hide_scale_tip), SettleAdapter.Type.SWITCH, BaseMmkv.read("POWERSMALLWEBMSG", false) ? "0" : "1"));
                    }
                    if(hignLevel)
                    {
                        mDetails.add(new SettleActivityBean(323, getString(R.string.double_scale), SettleAdapter.Type.SWITCH, BaseMmkv.read(UserPrefConstant.doubleTapZoomingEnabled, false) ? "0" : "1", R.drawable.red_gantanhao));
                        mDetails.add(new SettleActivityBean(377, getString(R.string.inputAutoZoomEnabled), SettleAdapter.Type.SWITCH, BaseMmkv.read(UserPrefConstant.inputAutoZoomEnabled, true) ? "0" : "1", R.drawable.red_gantanhao));
                    }
                    SettleActivityBean scalefit = new SettleActivityBean(404, getString(R.string.text_fit), SettleAdapter.Type.SWITCH, UserPreference.read("SCALEFITXTXT", false) ? "0" : "1");


                    scalefit.setSmallIntro(R.string.text_fit_intro);
                    mDetails.add(scalefit);

                } else {

                    mDetails.add(new SettleActivityBean(-1, getString(R.string.scale), SettleAdapter.Type.SBLIT, ""));
                    mDetails.add(new SettleActivityBean(128, getString(R.string.hide_scale_tip), SettleAdapter.Type.SWITCH, BaseMmkv.read("POWERSMALLWEBMSG", false) ? "0" : "1"));

                    SettleActivityBean scalefit = new SettleActivityBean(404, getString(R.string.text_fit), SettleAdapter.Type.SWITCH, UserPreference.read("SCALEFITXTXT", false) ? "0" : "1");
                    scalefit.setSmallIntro(R.string.text_fit_intro);
                    mDetails.add(scalefit);
                }
                // Font and memory sections are limited to the Gecko engine with advanced rows
                // shown. chinaFond is either the stored font name or the fallback label chosen
                // above.
                if (custom.OsUtil.checkIsGecko() && hignLevel) {
                    mDetails.add(new SettleActivityBean(-1, getString(R.string.fonts), SettleAdapter.Type.SBLIT, ""));
                    SettleActivityBean settleActivityBean = new SettleActivityBean(320, getString(R.string.font_settle), SettleAdapter.Type.SELECT, chinaFond, R.drawable.red_gantanhao);
                    settleActivityBean.setSmallIntro(R.string.font_change_tip);
                    mDetails.add(settleActivityBean);
                    mDetails.add(new SettleActivityBean(321, getString(R.string.fonts_doc), SettleAdapter.Type.BUTTOM, ""));

                    if (showFontsPlugShow)
                        mDetails.add(new SettleActivityBean(374, getString(R.string.fonts_other_settle), SettleAdapter.Type.BUTTOM, "", R.drawable.red_gantanhao));

                    mDetails.add(new SettleActivityBean(-1, getString(R.string.memery), SettleAdapter.Type.SBLIT, ""));
                    mDetails.add(new SettleActivityBean(371, getString(R.string.memory_settle), SettleAdapter.Type.SWITCH, UserPreference.read("MEMORYGC", false) ? "0" : "1", R.drawable.red_gantanhao));
                }

                // Three empty separator rows end the list.
                mDetails.add(new SettleActivityBean(-1, "", SettleAdapter.Type.SBLIT, ""));
                mDetails.add(new SettleActivityBean(-1, "", SettleAdapter.Type.SBLIT, ""));
                mDetails.add(new SettleActivityBean(-1, "", SettleAdapter.Type.SBLIT, ""));
                // The finished list is handed over on the UI thread, because the adapter and
                // ListView may only be touched there.
                WebSettleActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigning a freshly built list, instead of changing the shared one,
                        // means the adapter never sees a half-built list.
                        WebSettleActivity.this.mDetails = mDetails;
                        setAdapter();
                        // A new listener is installed on each rebuild. Inside it, mDetails refers
                        // to the captured local list, not the field, so lookups by position use
                        // the rows this listener was built with.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Guards against a click for a position beyond the current list.
                                if (mDetails == null || mDetails.size() <= position)
                                    return;
                                // Dispatch is on the row id, not the position, because rows appear
                                // or vanish with hignLevel, the engine and other settings. Ids
                                // with no case, such as -1, fall through to the rebuild at the
                                // end.
                                switch (mDetails.get(position).getPos()) {
                                    case 386:
                                        // Only the in-memory flag changes here; the rebuild at the
                                        // end of the listener adds or removes the advanced rows.
                                        hignLevel = !hignLevel;

                                        break;
                                    case 387:
                                        // The input is parsed as an int. Values above 365 are
                                        // clamped (500 becomes 365). Zero, negative or unparsable
                                        // input returns true, which in this dialog library keeps
                                        // the dialog open for another try.
                                        InputDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip),
                                                        getString(R.string.clear_history))
                                                .setOkButton(getString(R.string.start_use), new OnInputDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                        try {
                                                            int tm =
                                                                    Integer.parseInt(inputStr);
                                                            if (tm > 0) {
                                                                if (tm > 365)
                                                                    tm = 365;
                                                                UserPreference.save("CLEAROUTHISTORY", tm);
                                                                initData();
                                                                return false;
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        return true;
                                                    }
                                                })
                                                .setInputText(UserPreference.read("CLEAROUTHISTORY", 30) + "")
                                                .setInputInfo(new InputInfo()
                                                        .setInputType(InputType.TYPE_CLASS_NUMBER)
                                                );
                                        break;
                                    case 3:
                                        // isCanGoBack reports the current mode. true stores mode 0
                                        // (off) and false stores mode 1, the same values
                                        // selectGoBack passes to setGeckoGoBack.
                                        boolean read = AppAllUseUtil.getInstance().isCanGoBack();
                                        if (read) {
                                            AppAllUseUtil.getInstance().setGeckoGoBack(0, true);
                                        } else {
                                            AppAllUseUtil.getInstance().setGeckoGoBack(1, true);
                                        }
                                        break;
                                    case 404:
                                        // Plain toggles read the current value with the same
                                        // default the row used, so a click always flips what was
                                        // displayed.
                                        UserPreference.save("SCALEFITXTXT", !UserPreference.read("SCALEFITXTXT", false));
                                        break;
                                    case 15:
                                        showUADialogNoTitle();
                                        break;
                                    case 128:
                                        BaseMmkv.save("POWERSMALLWEBMSG", !BaseMmkv.read("POWERSMALLWEBMSG", false));
                                        break;
                                    case 32:
                                        AppAllUseUtil.getInstance().setCanFresh(!AppAllUseUtil.getInstance().isCanFresh(), true);
                                        break;

                                    case 19:
                                        fonts_size_settle();
                                        break;
                                    case 315:
                                        mContext.startActivity(new Intent(mContext, CoreSettleActivity.class));
                                        break;
                                    case 7:
                                        resume_settle();
                                        break;
                                    case 10:
                                        autorecocy_settle();
                                        break;
                                    case 25:
                                        BaseMmkv.save("withsys", !BaseMmkv.read("withsys", true));
                                        break;
                                    case 53:
                                        newpage_settle();
                                        break;
                                    case 54:
                                        BaseMmkv.save("STATUSCOLOR", !BaseMmkv.read("STATUSCOLOR", true));
                                        // postSticky keeps the event in EventBus, so a subscriber
                                        // that registers later still receives it.
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOAOTTOM));
                                        break;
                                    case 14:
                                        // Row 14 opens the PDF output options as a popup over this
                                        // activity.
                                        PdfPopupWindow pdfPopupWindow = new PdfPopupWindow((Activity) mContext, 0, 0);
                                        pdfPopupWindow.showPopupWindow();
                                        break;
                                    case 35:
                                        image_settle();
                                        break;
                                    case 36:
                                        page_settle();
                                        break;
                                    case 37:
                                        daili_settle();
                                        break;
                                    case 59:
                                        nofresh_settle();
                                        break;
                                    case 358:
                                        // The tip dialog embeds an ImageView whose picture Glide
                                        // loads asynchronously, resized to 115 by 163 dp and
                                        // fitted inside. The dialog shows at once, and the image
                                        // appears once it has loaded.
                                        ImageView imageView = new ImageView(mContext);
                                        RequestOptions options = new RequestOptions()
                                                .override(ViewUtil.dp2px(115.0F), ViewUtil.dp2px(163.0F))
                                                .fitCenter();

                                        String card = "https://file.app.example/img/phone_left_right.png";
                                        Glide.with(imageView.getContext())
                                                .load(card)
                                                .apply(options)
                                                .into(imageView);

                                        MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.shoushi_tip)
                                                .setCustomView(imageView)
                                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                        return false;
                                                    }
                                                });
                                        break;
                                    case 364:
                                        UserPreference.save("PERMISSION", !UserPreference.read("PERMISSION", false));
                                        break;

                                    case 56:
                                        mutiSettleCache();
                                        break;
                                    case 325:
                                        // Same parsing as row 387 but with no upper bound: any
                                        // positive number of minutes is saved, while 0 or bad text
                                        // keeps the dialog open.
                                        InputDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip),
                                                        getString(R.string.input_time))
                                                .setOkButton(getString(R.string.start_use), new OnInputDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                        try {
                                                            int tm =
                                                                    Integer.parseInt(inputStr);
                                                            if (tm > 0) {
                                                                UserPreference.save("CANSAVELIFETIME", tm);
                                                                initData();
                                                                return false;
                                                            }

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        return true;
                                                    }
                                                })
                                                .setInputText(UserPreference.read("CANSAVELIFETIME", 5) + "")
                                                .setInputInfo(new InputInfo()
                                                        .setInputType(InputType.TYPE_CLASS_NUMBER)
                                                );
                                        break;
                                    case 326:
                                        UserPreference.save("MUSICBACKKEEPLIFE", !UserPreference.read("MUSICBACKKEEPLIFE", true));

                                        break;
                                    case 324:
                                        // mCanFloat holds the effective state from the last build.
                                        // When it is on, only the stored flag is cleared. When it
                                        // is off, openLife stores true and asks for overlay
                                        // permission if it is missing.
                                        if (mCanFloat) {
                                            UserPreference.save("CANSAVELIFE", false);
                                        } else {
                                            openLife();
                                        }
                                        break;
                                    case 327:
                                        httpsonle_settle();
                                        break;


                                    case 320:
                                        selectFonts();
                                        break;
                                    case 323:
                                        // Double-tap zoom, input auto-zoom and enterprise root
                                        // certificates are each followed by restartApp after the
                                        // toggle.
                                        BaseMmkv.save(UserPrefConstant.doubleTapZoomingEnabled, !BaseMmkv.read(UserPrefConstant.doubleTapZoomingEnabled, false));
                                        restartApp();
                                        break;
                                    case 377:
                                        BaseMmkv.save(UserPrefConstant.inputAutoZoomEnabled, !BaseMmkv.read(UserPrefConstant.inputAutoZoomEnabled, true));
                                        restartApp();
                                        break;
                                    case 321:
                                        // goHome brings the home screen forward first. The sticky
                                        // TOURL event, addressed to the ttf.html page under
                                        // ServiceApi.clubApi(), then waits in EventBus until a
                                        // subscriber takes it.
                                        IntentUtil.goHome(mContext, "");
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServiceApi.clubApi() + "ttf.html"));
                                        break;
                                    case 374:
                                        IntentUtil.goHome(mContext, "");
                                        custom.OsUtil.goFontSettle();
                                        break;
                                    case 337:
                                        // The new value is computed from the raw BACKNOFRESH key
                                        // with default false, then handed to AppAllUseUtil.
                                        AppAllUseUtil.getInstance().setBacknofresh(!BaseMmkv.read("BACKNOFRESH", false), true);
                                        break;
                                    case 366:

                                        // The flag is saved and also pushed into the modulebase
                                        // AppAllUseUtil instance, which is a different class from
                                        // the modulefunc AppAllUseUtil imported and used elsewhere
                                        // here.
                                        boolean isSh = UserPreference.read(UserPrefConstant.GOBACKWITHSH, true);
                                        UserPreference.save(UserPrefConstant.GOBACKWITHSH, !isSh);
                                        com.norvanex.modulebase.utils.AppAllUseUtil.getInstance().setGobackBong(!isSh);
                                        break;
                                    case 373:

                                        UserPreference.save(UserPrefConstant.GOBACKALLOW, !UserPreference.read(UserPrefConstant.GOBACKALLOW, true));
                                        break;

                                    case 370:
                                        selectDoh();
                                        break;
                                    case 371:
                                        UserPreference.save("MEMORYGC", !UserPreference.read("MEMORYGC", false));
                                        // The prefs file is rewritten on a pool thread, and
                                        // restartApp is posted back to the UI thread only after
                                        // resetAboutConfig has returned, so the restarted app sees
                                        // the file with the new MEMORYGC line.
                                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                            @Override
                                            public void run() {
                                                resetAboutConfig();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        restartApp();

                                                    }
                                                });
                                            }
                                        });
                                        break;

                                    case 303:
                                        mContext.startActivity(new Intent(mContext, PowerActivity.class));
                                        break;
                                    case 301:
                                        goUa();
                                        break;
                                    case 318:
                                        BaseMmkv.save("enterpriseRootsEnabled", !BaseMmkv.read("enterpriseRootsEnabled", true));
                                        restartApp();
                                        break;
                                    case 357:
                                        mediaonle_settle();
                                        break;
                                    case 372:
                                        selectGoBack();
                                        break;
                                    case 385:
                                        startActivity(new Intent(mContext, NoFreshSettleActivity.class));
                                        break;
                                    case 388:
                                        selectBackMode();
                                        break;
                                    case 402:
                                        // The flag is both saved and pushed into AppAllUseUtil,
                                        // and a toast says the change takes effect on refresh.
                                        boolean aiWeb = UserPreference.read("WEBMENU_URL", false);
                                        UserPreference.save("WEBMENU_URL", !aiWeb);
                                        AppAllUseUtil.getInstance().setAiWebUrl(!aiWeb);
                                        ToastUtil.showEventBus(getString(R.string.for_open_fresh));
                                        break;
                                    case 405:
                                        // Turning the block on (currently off) asks for
                                        // confirmation first, while turning it off toggles at
                                        // once. Both paths rebuild the list and restart.
                                        boolean blocked = UserPreferenceDefault.getBlockAccess();
                                        if (blocked) {
                                            BaseMmkv.save("BLOCKACCESSBILITYv2", !BaseMmkv.read("BLOCKACCESSBILITYv2", false));
                                            initData();
                                            restartApp();
                                        } else {
                                            ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.block_error, new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    BaseMmkv.save("BLOCKACCESSBILITYv2", !BaseMmkv.read("BLOCKACCESSBILITYv2", false));
                                                    initData();
                                                    restartApp();
                                                    return false;
                                                }
                                            });
                                        }
                                        break;
                                    case 414:
                                        UserPreference.save(UserPrefConstant.FORCESCALE, !UserPreference.read(UserPrefConstant.FORCESCALE, true));
                                        break;
                                }

                                // Every click ends in a rebuild, even when the handler already
                                // called initData or only opened a dialog, so the rows keep
                                // matching the stored values.
                                initData();
                            }

                        });
                    }
                });


            }


        });

    }

    /**
     * Saves the keep-alive flag as on before checking permission. On API 23+ without overlay
     * permission, it opens the system overlay settings for this package with request code 1002,
     * and onActivityResult rebuilds on return. Below API 23, a failing MyUtils.checkOp only shows
     * a toast. If permission is already granted nothing more happens, and the flag takes effect at
     * the next rebuild.
     */
    private void openLife() {
        UserPreference.save("CANSAVELIFE", true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(mContext)) {
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                startActivityForResult(intent, 1002);
            }

        } else if (!MyUtils.checkOp(mContext, 24)) {
            Toast.makeText(mContext,
                    mContext.getString(R.string.float_requery), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Handles two results: a font file picked through selectFonts
     * (FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS) and the return from overlay settings (1002). For a
     * font, the content is copied to FileUtil.getTTFPath and its name read with TTFParser, falling
     * back to the file name. A confirmation dialog then installs the font. A parser failure shows
     * the ttf_error toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS) {
            if (resultCode != RESULT_CANCELED) {
                // A result that is not RESULT_OK, or that has no intent, gives a null Uri here.
                Uri result = data == null || resultCode != RESULT_OK ? null
                        : data.getData();
                // toFileUri returns the path of the local copy, so the parser below reads a real
                // file rather than a content Uri.
                String urlLix = toFileUri(this, result).toString();
                try {
                    File ttfF = new File(urlLix);
                    String str = ttfF.getName();
                    if(str.endsWith(".ttf")){

                    }
                    str.toLowerCase();
                    TTFParser parser = new TTFParser();
                    parser.parse(urlLix);
                    String fontName = parser.getFontName();
                    try {
                        if (TextUtils.isEmpty(fontName)) {
                            fontName = str;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip),
                                    getString(R.string.ensure_install) + fontName)
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    // Deleting the .woff beside the TTF path drops the earlier
                                    // converted font. Storing the customs label is what
                                    // buildFontList later matches in order to select index 1, the
                                    // import entry.
                                    MyUtils.deleteFile(FileUtil.getTTFPath().replace(".ttf", ".woff"));
                                    UserPreferenceDefault.save("UP_CHINAFONTNAME", getString(R.string.customs));
                                    restartApp();
                                    return false;
                                }

                            }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    return false;
                                }
                            });
                } catch (Exception e) {
                    ToastUtil.showEventBus(getString(R.string.ttf_error));
                    e.printStackTrace();
                }
            }
        } else if (requestCode == 1002) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the three page-menu labels indexed by UserPreference.readPageMenu. Only the middle
     * entry differs between engines, so stored indexes keep their meaning under both.
     */
    public int[] getCaiDan() {
        int[] caidans;
        if (OsUtil.isGecko()) {
            caidans = new int[]{R.string.caidan_0, R.string.txt_no_menu, R.string.caidan_2};
        } else {
            caidans = new int[]{R.string.caidan_0, R.string.caidan_1, R.string.caidan_2};

        }
        return caidans;
    }


    /**
     * Copies the picked content to the fixed TTF path and returns that file's absolute path. A Uri
     * whose text already equals the TTF path is returned as is, with no copy. Otherwise the method
     * tries two helpers to resolve a file path. If both fail, it asks the ContentResolver for the
     * MIME type, and when the type is missing or has no known suffix, it posts the upload_error
     * dialog. Copy failures are only logged.
     */
    private String toFileUri(Context context, Uri uri) {
        try {
            if (TextUtils.equals(uri.toString(), FileUtil.getTTFPath())) {
                return uri.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ContentResolver contentResolver = context.getContentResolver();
        String path = FileUtil.getPathFromURI(context, uri);
        if (TextUtils.isEmpty(path)) {
            try {
                path = new FileUtils(context).getFilePathByUri(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String suf = UUID.randomUUID().toString() + ".png";
        if (!TextUtils.isEmpty(path)) {
            suf = path.substring(path.lastIndexOf("/") + 1);
            if (!TextUtils.isEmpty(suf)) {

            }
        } else {
            try {
                String type = context.getContentResolver().getType(uri);
                if (!TextUtils.isEmpty(type)) {
                    String suffix = FileUtil.getEndByMime(type);
                    if (!TextUtils.isEmpty(suffix))
                        suf = UUID.randomUUID().toString() + suffix;
                    else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ApplicationUtils.showYesNoDialog(context, -1, R.string.tip, R.string.upload_error, new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        IntentUtil.goLight(context, ServiceApi.clubApi() + "archives/1296/");
                                        return false;
                                    }
                                });
                            }
                        });

                    }
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ApplicationUtils.showYesNoDialog(context, -1, R.string.tip, R.string.upload_error, new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    IntentUtil.goLight(context, ServiceApi.clubApi() + "archives/1296/");
                                    return false;
                                }
                            });
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each import overwrites the same TTF path, so only the most recently imported file is
        // kept there.
        File temporalFile = new File(FileUtil.getTTFPath());
        try {
            InputStream inStream = contentResolver.openInputStream(uri);
            copyFile(temporalFile, inStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return temporalFile.getAbsolutePath();
    }

    /**
     * Streams the input into the file in 1024-byte chunks until read returns -1, flushing after
     * each chunk, then closes both streams. An IOException is printed and ends the copy.
     */
    private Long copyFile(File temporalFile, InputStream input) {
        try {
            byte[] buf = new byte[1024];
            FileOutputStream downloadFile = new FileOutputStream(temporalFile);
            int len = 0;
            while ((len = input.read(buf)) != -1) {
                downloadFile.write(buf, 0, len);
                downloadFile.flush();
            }
            input.close();
            downloadFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Shows mFontsList as a bottom menu and acts on the position picked. 0 clears the custom font
     * and restarts. 1 opens the system file chooser, whose result arrives in onActivityResult. Any
     * other index installs that system font: its file is copied to FileUtil.getTTFPath on a pool
     * thread, uploaded with OkHttp for conversion, and the returned file is downloaded as a .woff
     * before restarting. A TipDialog shows progress meanwhile.
     */
    private void selectFonts() {
        // The labels are copied into an array because BottomMenu takes a String[]. Index i in the
        // menu is index i in mFontsList.
        String[] strings = new String[mFontsList.size()];
        for (int i = 0; i < strings.length; i++) {
            strings[i] = mFontsList.get(i);
        }

        // the plain names are kept for the path and name lookups
        final String[] finalS = strings;
        strings = MyUtils.chooseStringFormat(strings, fontIndex);


        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        if (index == 0) {
                            UserPreferenceDefault.save("UP_CHINAFONTNAME", "");
                            restartApp();
                        } else if (index == 1) {
                            // If FileUtil.selectAllFile returns false, the menu is shown again
                            // instead of the chooser.
                            boolean selectAllFile = FileUtil.selectAllFile(WebSettleActivity.this);
                            if (!selectAllFile) {
                                selectFonts();
                            }
                        } else {
                            // setTipTime(60000) keeps the tip up for at most 60 seconds, unless
                            // doDismiss closes it sooner on success or on an exception.
                            TipDialog build = TipDialog.build((AppCompatActivity) mContext);
                            build.setMessage("" + "loading...");
                            build.setTipTime(60000);
                            MyUtils.deleteFile(FileUtil.getTTFPath().replace(".ttf", ".woff"));
                            build.show();

                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    // The name is saved before the copy starts, so it stays stored
                                    // even if the copy or the upload fails.
                                    UserPreferenceDefault.save("UP_CHINAFONTNAME", mFontsOrginNameList.get(finalS[index]));
                                    try {
                                        // The chosen system file replaces whatever sits at the TTF
                                        // path. FileUtil.copyToFile does the copy, and both
                                        // streams are closed afterwards.
                                        String path = mFontsPathList.get(finalS[index]);
                                        FileInputStream fis = new FileInputStream(new File(path));
                                        FileOutputStream out = new FileOutputStream(new File(FileUtil.getTTFPath()));
                                        FileUtil.copyToFile(fis, out);
                                        fis.close();
                                        out.close();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            build.setMessage(WebSettleActivity.this.getString(R.string.froz));
                                            build.show();

                                        }
                                    });


                                    try {


                                        // The upload is a blocking multipart POST with a single
                                        // "file" part sent as application/octet-stream. The
                                        // trimmed response text is taken as the download address
                                        // of the converted font.
                                        OkHttpClient client = new OkHttpClient().newBuilder()
                                                .build();
                                        MediaType mediaType = MediaType.parse("text/plain");
                                        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                                                .addFormDataPart("file", FileUtil.getTTFPath(),
                                                        RequestBody.create(MediaType.parse("application/octet-stream"),
                                                                new File(FileUtil.getTTFPath())))
                                                .build();
                                        Request request = new Request.Builder()
                                                .url("https://woff.app.example/")
                                                .method("POST", body)
                                                .build();
                                        Response response = client.newCall(request).execute();
                                        String url = response.body().string().trim();
                                        DownloadV2Bean downloadV2Bean = new DownloadV2Bean();
                                        // The converted font is saved as Customized-Regular.woff
                                        // in the app-specific documents directory.
                                        downloadV2Bean.setPath(BaseApplication.getAppContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath());
                                        downloadV2Bean.setName("Customized-Regular.woff");
                                        downloadV2Bean.setUrl(url);

                                        // The download starts only when the reply begins with
                                        // http. Any other reply starts nothing further, and the
                                        // tip stays until its 60-second time runs out.
                                        if (!TextUtils.isEmpty(url) && url.startsWith("http"))
                                            DownloadSimpleUtil.get().download(downloadV2Bean, new DownloadSimpleUtil.OnDownloadListener() {
                                                @Override
                                                public void onDownloadSuccess() {
                                                    // Download callbacks switch to the UI thread before
                                                    // touching the TipDialog. Success dismisses it and
                                                    // restarts the app.
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            build.doDismiss();
                                                            restartApp();
                                                        }
                                                    });

                                                }

                                                @Override
                                                public void onDownloading(int progress) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Progress is shown as the label followed by the
                                                            // percentage, for example 40 followed by %.
                                                            build.setMessage("导入" + progress + "%");
                                                            build.show();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onDownloadFailed() {

                                                }
                                            });


                                    } catch (Exception e) {
                                        // An exception anywhere in the copy result, upload or
                                        // download setup dismisses the tip and restarts, just as
                                        // success does.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                build.doDismiss();
                                                restartApp();
                                            }
                                        });
                                    }

                                }
                            });


                        }

                    }
                }
        ).setTitle(getString(R.string.select_ttf))

                .setTypeFace(mFontsPathList);
    }

    //录入字体
    private void buildFontList() {
        // Reads the stored font name first, so the current font's position can be recorded in
        // fontIndex during the scan. mFontsList is replaced with a new list, while the two maps
        // keep their older entries and are overwritten label by label.
        String UP_CHINAFONTNAME = BaseMmkv.read("UP_CHINAFONTNAME", "");
        TTFParser parser = new TTFParser();
        mFontsList = new ArrayList<>();
        String path = "/system/fonts";

        File file2 = new File(path);
        File[] files = file2.listFiles();

        // The first two labels are fixed. Index 0 follows the webpage (path "sans"). Index 1
        // imports a file and points at the TTF path once a file exists there, otherwise at "sans".
        String followPage = getString(R.string.follow_webpage);
        mFontsList.add(followPage);
        mFontsPathList.put(followPage, "sans");

        String cutomer = getString(R.string.import_ttf);
        mFontsList.add(cutomer);
        String woffPath = FileUtil.getTTFPath();
        File tt = new File(woffPath);
        if (tt.exists()) {
            mFontsPathList.put(cutomer, woffPath);
        } else {
            mFontsPathList.put(cutomer, "sans");
        }

        // fonts.xml is parsed with Jsoup to find the system default font file. The first font of
        // the zh-Hans family is taken if its weight attribute is 100; otherwise the same test is
        // applied to the sans-serif family.
        String str = FileUtil.readFile("/system/etc/fonts.xml");
        Document document = Jsoup.parse(str);
        Elements elements = document.select("family[lang=\"zh-Hans\"]");


        String ttfstr = null;
        if (elements != null) {
            try {
                if (elements.size() > 0) {
                    // get(0) on an empty font list throws here. The catch leaves ttfstr null, so
                    // the sans-serif fallback below still runs.
                    Element chinaFont = elements.get(0).select("font").get(0);
                    String weight = chinaFont.attr("weight");
                    if (TextUtils.equals(weight, "100"))
                        ttfstr = chinaFont.text().trim();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (ttfstr == null) {
            elements = document.select("family[lang=\"sans-serif\"]");
            if (elements != null && elements.size() > 0) {
                Element chinaFont = elements.get(0).select("font").get(0);
                String weight = chinaFont.attr("weight");
                if (TextUtils.equals(weight, "100")) {
                    ttfstr = chinaFont.text().trim();
                    Log.e("fonts-默认字体", ttfstr);
                }
            }
        }

        // A stored name equal to the customs label means an imported file is in use, which is menu
        // index 1.
        if (TextUtils.equals(UP_CHINAFONTNAME, mContext.getString(R.string.customs))) {
            fontIndex = 1;
        }
        String defaultOsFontName = null;
        // When a default file was found, its parsed name gets the os_record prefix and becomes
        // index 2. fontIndex becomes 2 if that name matches the stored one. The name is also
        // remembered so the scan below does not list it twice.
        if (!TextUtils.isEmpty(ttfstr)) {
            File file1 = new File("/system/fonts/" + ttfstr);
            path = "/system/fonts/" + ttfstr;

            try {
                parser.parse(file1.getAbsolutePath());
                String fontName = parser.getFontName();

                if (!TextUtils.isEmpty(fontName)) {
                    if (TextUtils.equals(UP_CHINAFONTNAME, parser.getFontName())) {
                        fontIndex = 2;
                    }
                    String fontname = getString(R.string.os_record) + fontName;
                    mFontsList.add(fontname);
                    mFontsPathList.put(fontname, path);
                    mFontsOrginNameList.put(fontname, fontName);
                    defaultOsFontName = fontName;
                    Log.e("fonts-默认字体名称", parser.getFontName());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }


        }

        String showname = null;
        HashSet<String> fontsname = new HashSet<>();
        // Every file in /system/fonts is parsed. Files whose font name is empty or equals the
        // default font's name are skipped. Labels go into a HashSet, so several files with the
        // same font name yield one entry, with the maps keeping the path of the last such file.
        for (File item : files) {
            try {

                parser.parse(item.getAbsolutePath());
                if (!TextUtils.isEmpty(parser.getFontName()) && !TextUtils.equals(defaultOsFontName, parser.getFontName())) {

                    String fontname = getString(R.string.system_inner) + parser.getFontName();
                    fontsname.add(fontname);
                    if (TextUtils.equals(UP_CHINAFONTNAME, parser.getFontName())) {
                        showname = fontname;
                    }
                    mFontsPathList.put(fontname, item.getAbsolutePath());
                    mFontsOrginNameList.put(fontname, parser.getFontName());
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The set becomes the tail of the list. HashSet order is unspecified, so positions can
        // change between runs. fontIndex is the current list size plus the match's position in st:
        // with three fixed entries and a match at i = 4, fontIndex is 7. With no match, fontIndex
        // keeps its previous value.
        ArrayList<String> st = new ArrayList<>(fontsname);
        if (showname != null) {
            for (int i = 0; i < st.size(); i++) {
                if (TextUtils.equals(st.get(i), showname)) {
                    fontIndex = mFontsList.size() + i;
                }

            }
        }
        mFontsList.addAll(st);


    }

    /**
     * Shows four checkboxes for the traceless mode options, stored as notress0 to notress3
     * (default true). Each tick is saved at once, with the key built from the item index, so both
     * buttons only dismiss the dialog and Cancel does not undo ticks made while it was open.
     */
    protected void mutiSettleCache() {

        String[] items = new String[]{getString(R.string.notress_0),
                getString(R.string.notress_1),
                getString(R.string.notress_2),
                getString(R.string.notress_3)};

        final boolean[] itemsChecked = new boolean[]{
                UserPreference.read("notress0", true),
                UserPreference.read("notress1", true),
                UserPreference.read("notress2", true),
                UserPreference.read("notress3", true)
        };
        AlertDialog.Builder alertBuider = new AlertDialog.Builder(this, R.style.MyDialog);
        alertBuider.setTitle(R.string.traceless_privacy_mode_configuration);
        alertBuider.setMultiChoiceItems(items, itemsChecked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                UserPreference.save("notress" + i, b);
            }
        });

        alertBuider.setPositiveButton(com.norvanex.moduleuser.R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        alertBuider.setNegativeButton(com.norvanex.moduleuser.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        AlertDialog dialog = alertBuider.create();
        dialog.show();
    }


    /**
     * Writes configv9.yaml in the cache directory from the current DOH and memory settings;
     * callers restart the app afterwards. Each call rebuilds the whole text from stored values,
     * and nothing from the previous file is kept. The fixed header sets four engine preferences.
     */
    private void resetAboutConfig() {

        StringBuilder stringBuilder = new StringBuilder("prefs:\n" +
                "  extensions.webextensions.remote: true\n" +
                "  xpinstall.signatures.required: false\n" +
                "  nglayout.initialpaint.delay: 0\n" +
                "  browser.viewport.desktopWidth: 1280\n");
        // DOHSETTLEINDEX 1 or 2 adds mode 2 with a preset resolver. 3 adds the custom address from
        // DOHCUSTSTING only when it is non-empty, so an empty address leaves DOH unset. 0 adds
        // nothing.
        int doh = UserPreference.read("DOHSETTLEINDEX", 0);
        if (doh != 0) {
            if (doh == 1) {
                stringBuilder.append("  network.trr.mode: 2\n");
                stringBuilder.append("  network.trr.uri: https://mozilla.cloudflare-dns.com/dns-query\n");
            } else if (doh == 2) {
                stringBuilder.append("  network.trr.mode: 2\n");
                stringBuilder.append("  network.trr.uri: https://firefox.dns.nextdns.io/\n");
            } else if (doh == 3) {
                String ps = UserPreference.read("DOHCUSTSTING", "");
                if (!TextUtils.isEmpty(ps)) {
                    stringBuilder.append("  network.trr.mode: 2\n");
                    stringBuilder.append("  network.trr.uri: " + ps + "\n");
                }
            }
        }

        boolean MEMORYGC = UserPreference.read("MEMORYGC", false);
        if (MEMORYGC) {
            stringBuilder.append("  javascript.options.gc_on_memory_pressure: true\n");

        }
        // The file is created if missing and then overwritten with the full text. Any write error
        // is swallowed without a message.
        String configPath = mContext.getCacheDir().getAbsolutePath() + "/" + "configv9.yaml";
        try {
            File configFile = new File(configPath);
            if (!configFile.exists()) {
                configFile.createNewFile();
            }
            FileUtil.saveText(configFile, stringBuilder.toString());
        } catch (Exception e) {

        }
    }


    /**
     * Offers the two back-gesture modes, with the current one read using the same default as
     * initData. setGeckoGoBack(index, true) stores the pick, then the list is rebuilt.
     */
    private void selectGoBack() {
        String[] strings = MyUtils.chooseStringFormat(gobackMode, BaseMmkv.read("GOBACKMODEv2", OsUtil.checkIsRainsee(mContext) ? 1 : 0));

        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                AppAllUseUtil.getInstance().setGeckoGoBack(index, true);
                initData();
            }
        }).setTitle(R.string.goback_motation);

    }

    /**
     * Saves the picked index under UserPreference.UP_BACKPACEMODE (0 front, 1 back, per
     * backopenMode) and rebuilds.
     */
    private void selectBackMode() {
        String[] strings = MyUtils.chooseStringFormat(backopenMode, UserPreference.getBackTabMode());

        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                UserPreference.save(UserPreference.UP_BACKPACEMODE, index);
                initData();
            }
        }).setTitle(R.string.back_pace);

    }


    /**
     * Offers the four DOH choices in the same order as row 370. Choices 0 to 2 are saved on a pool
     * thread, the prefs file is rewritten and restartApp is posted back to the UI thread after the
     * write. Choice 3 first asks for a resolver address, prefilled from DOHCUSTSTING; empty input
     * closes the dialog and changes nothing.
     */
    private void selectDoh() {
        String[] dohsettle = {getString(R.string.not_open), "CloudFlare", "NextDns", getString(R.string.custom_I)};

        String[] strings = MyUtils.chooseStringFormat(dohsettle, UserPreference.read("DOHSETTLEINDEX", 0));

        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                if (index == 3) {
                    InputDialog.build((AppCompatActivity) mContext)
                            .setTitle(R.string.tip)
                            .setMessage(getString(R.string.doh_xy))
                            .setInputText(UserPreference.read("DOHCUSTSTING", ""))
                            .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v, String s) {
                                    if (!TextUtils.isEmpty(s)) {
                                        // The address and index are saved before resetAboutConfig
                                        // runs, because it reads both from preferences.
                                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                            @Override
                                            public void run() {
                                                UserPreference.save("DOHCUSTSTING", s);
                                                UserPreference.save("DOHSETTLEINDEX", 3);
                                                resetAboutConfig();
                                                initData();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        restartApp();

                                                    }
                                                });
                                            }
                                        });

                                        return false;
                                    }
                                    return false;
                                }
                            }).setCancelButton(R.string.cancel)
                            .setCancelable(true).show();
                } else {
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            UserPreference.save("DOHSETTLEINDEX", index);
                            resetAboutConfig();
                            initData();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    restartApp();

                                }
                            });
                        }
                    });

                }


            }
        }).setTitle(R.string.open_doh);

    }

    /**
     * Edits the proxy as host:port. The text is saved whatever it contains, and empty input
     * reverts the proxy. Otherwise it must split on ':' into exactly two parts with an integer
     * port. "host:8080" calls ProxyUtils.setProxy("host", 8080) and shows ip_tip4. "host:abc"
     * fails to parse, and "a:b:c" has three parts; both fall through to the ip_tip3 dialog. Every
     * path returns false, which closes the input dialog.
     */
    private void daili_settle() {
        String str = BaseMmkv.read("daili", "");

        InputDialog.build((AppCompatActivity) mContext).setTitle(R.string.tip)
                .setMessage(getString(R.string.ip_tip2))
                .setInputText(str)
                .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String s) {
                        UserPreferenceDefault.save("daili", s);
                        if (TextUtils.isEmpty(s)) {
                            ProxyUtils.revertBackProxy();
                            ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.ip_tip5, new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    return false;
                                }
                            });
                            return false;
                        }
                        if (s.contains(":")) {
                            String[] strs = s.split(":");
                            if (strs.length == 2) {
                                try {
                                    ProxyUtils.setProxy(strs[0], Integer.parseInt(strs[1]));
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

                        ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.ip_tip3, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        });


                        return false;
                    }
                }).setCancelButton(R.string.cancel)
                .setCancelable(true).show();

    }

    /**
     * Offers the no-refresh modes from fhbczs. Every save writes backnofreshv2, rebuilds the list
     * and posts a sticky FRESHFOX event.
     */
    private void nofresh_settle() {
        String[] strings = MyUtils.chooseStringFormat(fhbczs, UserPreferenceDefault.getNoFresh());

        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // The last entry, index 3 of four, opens the help document instead of being saved.
                if (index == fhbczs.length - 1) {
                    IntentUtil.goSysLight(mContext, ServiceApi.clubApi() + "archives/1593/");
                } else {
                    boolean newpageCan = AppAllUseUtil.getInstance().getIsNewPageCan();
                    // A non-zero mode conflicts with the new-page option, so while that option is
                    // on, the user must confirm. Confirming turns the option off and then saves.
                    if (index > 0 && newpageCan) {

                        MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.open_page_fresh_confi)
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        AppAllUseUtil.getInstance().setIsNewPageCan(false);
                                        BaseMmkv.save("backnofreshv2", index);
                                        initData();
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));

                                        return false;
                                    }
                                }).setCancelButton(R.string.cancel).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        return false;
                                    }
                                });

                    } else if (index == 2) {
                        // Mode 2 asks for confirmation with the button texts swapped: the OK
                        // button carries the cancel text and does nothing, while the cancel button
                        // carries the confirm text and saves.
                        MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.bcz_fx_tip).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        })
                                .setOkButton(R.string.cancel)
                                .setCancelButton(R.string.sure)
                                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        BaseMmkv.save("backnofreshv2", index);
                                        initData();
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                                        ToastUtil.showEventBus(mContext.getString(R.string.change_success2));

                                        return false;
                                    }
                                });
                    } else {
                        // Mode 0, and mode 1 while the new-page option is off, are saved without a
                        // dialog.
                        BaseMmkv.save("backnofreshv2", index);

                        initData();
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.FRESHFOX));
                    }
                }


            }
        }).setTitle(getString(R.string.nofreshbl));

    }

    /**
     * Saves the picked image mode to noimg and updates AppAllUseUtil's no-image flag. The flag is
     * cleared first, then set for mode 2, or for mode 1 when NetworkUtil.isNetworkAvailable2
     * returns 1. Mode 1 always posts a sticky SettleChangeEvent with tag 3. The cases that set the
     * flag post tag 2 and a toast event. Because postSticky keeps only the latest event of a
     * class, tag 2 replaces tag 3 when both are posted.
     */
    private void image_settle() {
        AlertDialog.Builder builderm = new AlertDialog.Builder(mContext, R.style.MyDialog);
        builderm.setItems(StringUtil.buildStringArr(imgs), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface,
                                int i) {

                BaseMmkv.save("noimg", i);
                int networkType = NetworkUtil.isNetworkAvailable2(mContext);
                AppAllUseUtil.getInstance().setNoimg(false);
                if(i==1){
                    SettleChangeEvent settleChangeEvent  = new SettleChangeEvent();
                    settleChangeEvent.setTag(3);
                    EventBus.getDefault().postSticky(settleChangeEvent);
                }
                if (i == 2) {

                    AppAllUseUtil.getInstance().setNoimg(true);
                    SettleChangeEvent settleChangeEvent  = new SettleChangeEvent();
                    settleChangeEvent.setTag(2);
                    EventBus.getDefault().postSticky(settleChangeEvent);
                    EventBus.getDefault().post(new ShowToastMessageEvent(getString(R.string.foryou_noimg)));

                } else if (networkType == 1 && i == 1) {

                    AppAllUseUtil.getInstance().setNoimg(true);
                    SettleChangeEvent settleChangeEvent  = new SettleChangeEvent();
                    settleChangeEvent.setTag(2);
                    EventBus.getDefault().postSticky(settleChangeEvent);
                    EventBus.getDefault().post(new ShowToastMessageEvent(getString(R.string.foryou_wifiimg)));

                }
                initData();
            }
        });
        builderm.create().show();
    }

    /**
     * Opens the feedback page with IntentUtil.goLight. For a logged-in user, the nickname and
     * avatar are appended as query parameters, with an MD5 hash of the user key, rather than the
     * key itself, as openid. Without a user, the bare page opens.
     */
    private void goUa() {

        UserMsgBean userMsgBean = UserUtil.getUserInfo();
        if (userMsgBean != null) {
            String nickname = userMsgBean.getNickname();
            String img = userMsgBean.getImg();
            String openid = Md5Util.MD5(userMsgBean.getKey());
            IntentUtil.goLight(mContext, "https://support.qq.com/product/PRODUCT_ID?nickname=" + nickname + "&avatar=" + img + "&openid=" + openid);

        } else
            IntentUtil.goLight(mContext, "https://support.qq.com/product/PRODUCT_ID");
    }

    /**
     * Toggles the open-in-new-page option. Under Gecko the flip goes through
     * AppAllUseUtil.setIsNewPageCan with a sticky SETTLENEWPAGE event. Turning the option on while
     * a no-refresh mode is active (getNoFresh above 0) first asks for confirmation and then resets
     * backnofreshv2 to 0, the same conflict nofresh_settle guards from the other side. The other
     * engine only flips the newpage key and posts no event.
     */
    private void newpage_settle() {
        if (custom.OsUtil.checkIsGecko()) {
            boolean newpage = BaseMmkv.read("newpage", false);
            if (!newpage) {
                if (UserPreferenceDefault.getNoFresh() > 0) {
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
                            }).setCancelButton(R.string.cancel).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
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
                AppAllUseUtil.getInstance().setIsNewPageCan(!BaseMmkv.read("newpage", false));
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SETTLENEWPAGE));
            }

        } else {
            BaseMmkv.save("newpage", !BaseMmkv.read("newpage", false));
        }
    }

    /**
     * Saves the picked page-menu index under UP_PAGEMENU. The labels come from getCaiDan, so their
     * count always matches the stored range 0..2.
     */
    private void page_settle() {
        int[] caidan = getCaiDan();

        String[] strings = MyUtils.chooseStringFormat(caidan, UserPreference.readPageMenu());

        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {

                        UserPreference.save(UserPreference.UP_PAGEMENU, index);

                        initData();
                    }
                }
        ).setTitle(getString(R.string.page_menu));

    }

    /**
     * Saves the autoplay index 0..3 under VIDEOSUTOPLAY and rebuilds, with no restart.
     */
    private void mediaonle_settle() {
        String[] strings = MyUtils.chooseStringFormat(videoautoplay, UserPreference.read("VIDEOSUTOPLAY", 2));

        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {

                        UserPreference.save("VIDEOSUTOPLAY", index);
                        initData();
                    }
                }
        ).setTitle(R.string.media_autoplay);

    }

    /**
     * The picked Https-Only index is not saved on the pick itself. A yes/no dialog comes first,
     * and only its confirm button saves the index and restarts, so dismissing the dialog keeps the
     * old value.
     */
    private void httpsonle_settle() {
        String[] strings = MyUtils.chooseStringFormat(httpsonle, BaseMmkv.read(UserPrefConstant.allowInsecureConnections, 0));

        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {

                        ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.httpsonly_tip, new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                BaseMmkv.save(UserPrefConstant.allowInsecureConnections, index);
                                restartApp();
                                return false;
                            }
                        });

                    }
                }
        ).setTitle("Https-Only");


    }

    /**
     * Saves the tab recovery cycle index 0..4 under autostoresettle.
     */
    private void autorecocy_settle() {
        String[] strings = MyUtils.chooseStringFormat(newpages, BaseMmkv.read("autostoresettle", 0));

        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        BaseMmkv.save("autostoresettle", index);

                        initData();
                    }
                }
        ).setTitle(getString(R.string.restore_ab_ycle));

    }


    /**
     * Saves the startup restore index 0..3 under autostorev2. qidongs here must list the same four
     * choices as the array initData builds for row 7.
     */
    protected void resume_settle() {
        String[] qidongs = {getString(com.norvanex.moduleuser.R.string.qidong_0), getString(com.norvanex.moduleuser.R.string.qidong_1), getString(com.norvanex.moduleuser.R.string.qidong_2), getString(R.string.Automatically_recover_to_background)};
        int pgm = BaseMmkv.read("autostorev2", 0);

        String[] strings = MyUtils.chooseStringFormat(qidongs, pgm);

        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        BaseMmkv.save("autostorev2", index);
                        initData();
                    }
                }
        ).setTitle(mContext.getResources().getString(com.norvanex.moduleuser.R.string.restore_tab_at_startup));

    }


    /**
     * Lists the user-agent entries from UaCustomProviderWrapper by name, passing the selected
     * index to chooseStringFormat. Picking one of the first three selects it. Later positions open
     * an editor: the last position adds a new entry, and the others edit or delete. Each change
     * selects the affected entry and posts a sticky CHANGEUA event with the UA string that
     * setSelectOne returns.
     */
    protected void showUADialogNoTitle() {

        ArrayList<TwoStringBean> objects = UaCustomProviderWrapper.read(mContext);

        String[] strings1 = new String[objects.size()];
        int i = 0;
        for (TwoStringBean ua : objects) {
            strings1[i++] = ua.getKey();
        }
        int index = UaCustomProviderWrapper.getSelectOne();

        String[] strings = MyUtils.chooseStringFormat(strings1, index);


        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int position) {
                        try {
                            // The first three positions are selected directly, without an editor.
                            if (position < 3) {
                                String urluas = UaCustomProviderWrapper.setSelectOne(position);
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGEUA, urluas));

                            } else {

                                // Later positions open an editor in which the custom view's
                                // EditText holds the entry name and the dialog's own input holds
                                // the UA text.
                                TwoStringBean twoStringBean = objects.get(position);
                                InputDialog build = InputDialog.build((AppCompatActivity) mContext);
                                View view = getLayoutInflater().inflate(R.layout.custom_edit, null);
                                build.setCustomView(view);
                                EditText et_sub = (EditText) view.findViewById(R.id.et_sub);
                                et_sub.setHint(R.string.dialog_searchso_text_3);

                                // The last position is treated as the add slot. For example, with
                                // six entries, 0 to 2 select, 3 and 4 edit or delete, and 5 adds.
                                if (position == strings.length - 1) {
                                    build.setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v, String s) {
                                            String et = et_sub.getText().toString();
                                            // Both fields are required. If either is empty, a
                                            // toast asks for input, and returning true keeps the
                                            // dialog open.
                                            if (!TextUtils.isEmpty(et)) {
                                                if (!TextUtils.isEmpty(s)) {
                                                    int newid = UaCustomProviderWrapper.add(new TwoStringBean(et, s));
                                                    String urluas = UaCustomProviderWrapper.setSelectOne(newid);
                                                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGEUA, urluas));
                                                    // After adding, the new id is selected and the menu
                                                    // reopens so the new entry shows in it.
                                                    showUADialogNoTitle();
                                                    initData();
                                                    return false;
                                                }
                                            }
                                            ToastUtil.showEventBus(getString(R.string.p_input));
                                            return true;
                                        }
                                    });
                                } else {
                                    build.setInputText(twoStringBean.getValue());
                                    et_sub.setText(twoStringBean.getKey());
                                    build.setOtherButton(R.string.delete);
                                    build.setOnOtherButtonClickListener(new OnInputDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                            // Deleting removes the entry at this position and
                                            // reopens the menu, leaving the selection to
                                            // UaCustomProviderWrapper.
                                            UaCustomProviderWrapper.delete(position);
                                            showUADialogNoTitle();
                                            return false;
                                        }
                                    });
                                    build.setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v, String s) {
                                            String et = et_sub.getText().toString();
                                            if (!TextUtils.isEmpty(et)) {
                                                if (!TextUtils.isEmpty(s)) {
                                                    UaCustomProviderWrapper.edit(position, new TwoStringBean(et, s));
                                                    String urluas = UaCustomProviderWrapper.setSelectOne(position);
                                                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGEUA, urluas));
                                                    initData();
                                                    return false;
                                                }
                                            }
                                            ToastUtil.showEventBus(getString(R.string.p_input));
                                            return true;
                                        }
                                    });
                                }


                                build.setMessage(null);
                                build.setTitle(R.string.ua_settle);
                                build.setHintText(R.string.HomeActivity_inputua);
                                build.setOkButton(getString(R.string.use));
                                build.setCancelButton(R.string.cancel);
                                build.show();

                            }
                        } catch (NumberFormatException e) {
                        }
                        // The rebuild runs after any pick, including when an editor has only just
                        // opened, and again when that editor saves.
                        initData();
                    }
                }
        ).setTitle(getString(R.string.ua_settle));

    }


    /**
     * Under Gecko, six choices are offered, the sixth meaning follow the system size; it is
     * preselected whenever fontsizewhithsys is set (default true). Choosing it only sets the flag.
     * Choosing 0 to 4 clears the flag, saves fontsize and posts a sticky QuickEvent(11). The other
     * engine offers only the five sizes and always clears the flag. Both paths restart the app
     * after saving.
     */
    protected void fonts_size_settle() {


        if (custom.OsUtil.checkIsGecko()) {
            String[] fontSizes = {mContext.getString(com.norvanex.moduleuser.R.string.Super_large), mContext.getString(com.norvanex.moduleuser.R.string.big), mContext.getString(com.norvanex.moduleuser.R.string.normal), mContext.getString(com.norvanex.moduleuser.R.string.smal), mContext.getString(com.norvanex.moduleuser.R.string.Super_small), getString(com.norvanex.moduleuser.R.string.with_sys)};

            int fontsize = BaseMmkv.read("fontsize", 2);
            if (BaseMmkv.read("fontsizewhithsys", true)) {
                fontsize = fontSizes.length - 1;
            }

            String[] strings = MyUtils.chooseStringFormat(fontSizes, fontsize);

            BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
                        @Override
                        public void onClick(String text, int index) {
                            if (index == fontSizes.length - 1) {
                                BaseMmkv.save("fontsizewhithsys", true);
                                initData();
                            } else {
                                BaseMmkv.save("fontsizewhithsys", false);
                                BaseMmkv.save("fontsize", index);
                                initData();
                                EventBus.getDefault().postSticky(new QuickEvent(11));
                            }
                            restartApp();
                        }
                    }
            ).setTitle(getString(com.norvanex.moduleuser.R.string.page_font_size));


        } else {
            String[] fontSizes = {mContext.getString(com.norvanex.moduleuser.R.string.Super_large), mContext.getString(com.norvanex.moduleuser.R.string.big), mContext.getString(com.norvanex.moduleuser.R.string.normal), mContext.getString(com.norvanex.moduleuser.R.string.smal), mContext.getString(com.norvanex.moduleuser.R.string.Super_small)};
            int fontsize = BaseMmkv.read("fontsize", 2);
            String[] strings = MyUtils.chooseStringFormat(fontSizes, fontsize);

            BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
                        @Override
                        public void onClick(String text, int index) {
                            BaseMmkv.save("fontsizewhithsys", false);
                            BaseMmkv.save("fontsize", index);
                            initData();
                            EventBus.getDefault().postSticky(new QuickEvent(11));
                            restartApp();

                        }
                    }
            ).setTitle(getString(com.norvanex.moduleuser.R.string.page_font_size));

        }

    }


}
