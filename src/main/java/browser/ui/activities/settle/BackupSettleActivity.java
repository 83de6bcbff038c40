/*
 * Builds a backup-and-restore settings screen: a list whose rows start a backup, open the last
 * backup file, pick a file to restore, or open the bookmark, password and launcher screens. A
 * backup writes each chosen data set as a .back file into a timestamped folder under
 * FileUtil.getClearCache(), zips that folder into one .back archive, then asks the user for a
 * destination folder; onActivityResult moves the archive there and records its path under
 * "LASTSAVEDATA". A restore unzips an archive, taken from the "importUrl" extra or from a picked
 * file, into a temp folder, offers a checklist of the entries it recognises, and passes the chosen
 * paths to startRestore before restarting the app. Slow work runs on GeekThreadPools, and dialogs
 * and list updates go back through runOnUiThread. mLastOutFile carries the archive path from the
 * backup step to the folder-pick result.
 */
package browser.ui.activities.settle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sp.UserPreferenceUa;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.sql.model.CustSetting;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.geek.thread.GeekThreadPools;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ZipUtils;
import com.norvanex.modulecommon.utils.DownloadViewUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.ui.activitys.DragActivity;
import com.norvanex.moduleuser.utils.BookMarkTool;
import com.norvanex.moduleuser.utils.LauncherTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class BackupSettleActivity extends SimpleListActivity {

    /**
     * Path of the newest zipped archive returned by startBackUp, or null when the backup failed;
     * it is assigned on a worker thread before the folder picker opens and read in
     * onActivityResult once the picker returns.
     */
    private String mLastOutFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.back_title);
        // Handled right after the base setup so that opening the screen with an "importUrl" extra
        // goes straight to the restore checklist.
        tradeIntent(getIntent());
    }

    @Override
    protected void initData() {
        // Rows are built off the main thread, then swapped into mDetails and bound on the UI
        // thread; the first constructor argument (330 to 335, or -1 for the title and separator)
        // is the id that the click listener switches on.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SettleActivityBean> mDetails = new ArrayList<>();
                mDetails.add(new SettleActivityBean(-1, getString(R.string.back_title), SettleAdapter.Type.MAINTITLE, null));
                mDetails.add(new SettleActivityBean(330, getString(R.string.output_data), SettleAdapter.Type.BUTTOM, ""));
                // Holds the full path saved by onActivityResult; only its file name is shown, and
                // with the empty default the "last output" row is left out.
                String lastFile = UserPreference.read("LASTSAVEDATA", "");
                try {
                    if (!TextUtils.isEmpty(lastFile)) {
                        File file = new File(lastFile);
                        mDetails.add(new SettleActivityBean(331, getString(R.string.last_output), SettleAdapter.Type.SELECT, file.getName()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mDetails.add(new SettleActivityBean(332, getString(R.string.input_data), SettleAdapter.Type.BUTTOM, ""));
                mDetails.add(new SettleActivityBean(-1, getString(R.string.activity_drag_gridview_layout_text_5), SettleAdapter.Type.SBLIT, ""));
                mDetails.add(new SettleActivityBean(333, getString(R.string.collect), SettleAdapter.Type.BUTTOM, ""));
                // The password row exists only when OsUtil.isGecko() is true, so id 334 can only
                // be clicked in that mode.
                if (OsUtil.isGecko()) {
                    mDetails.add(new SettleActivityBean(334, getString(R.string.password_data), SettleAdapter.Type.BUTTOM, ""));
                }
                mDetails.add(new SettleActivityBean(335, getString(R.string.lightappsettle), SettleAdapter.Type.BUTTOM, ""));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same local list is captured by the listener below, so a click
                        // position always indexes the rows built in this pass.
                        BackupSettleActivity.this.mDetails = mDetails;
                        setAdapter();
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Guards against a position past the end of the list, for example
                                // a click that arrives while the list is being replaced.
                                if (mDetails == null || mDetails.size() <= position) {
                                    return;
                                }
                                SettleActivityBean bean = mDetails.get(position);
                                switch (bean.getPos()) {
                                    case 330:
                                        // Returns instead of breaking so the list is not rebuilt
                                        // here; after a backup the refresh happens in
                                        // onActivityResult, once the archive has been placed and
                                        // "LASTSAVEDATA" updated.
                                        mutiSettleCache();
                                        return;
                                    case 331:
                                        FileUtil.showOnAPP(UserPreference.read("LASTSAVEDATA", ""), mContext);
                                        break;
                                    case 332:
                                        FileUtil.selectAllFile((Activity) mContext);
                                        break;

                                    case 333:
                                        IntentUtil.openCollect(mContext);
                                        break;
                                    case 334:
                                        IntentUtil.goPassWord(mContext);
                                        break;
                                    case 335:
                                        mContext.startActivity(new Intent(mContext, DragActivity.class));
                                        break;
                                }
                                // Rebuilds the rows after each other action so the "last output"
                                // row and the mode-dependent rows match the current state.
                                initData();
                            }
                        });
                    }
                });
            }
        });
    }

    private void tradeIntent(Intent intent) {
        if (intent != null) {
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String dois = intent.getStringExtra("importUrl");
                        if (!TextUtils.isEmpty(dois)) {
                            dois = dois.replace("file://", "");
                            showRestoreAlert(dois);
                        }
                    } catch (Exception e) {
                        //这里容易出错 ，要try
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the folder picker opened after a successful backup; the archive named by
        // mLastOutFile is moved into the chosen tree.
        if (requestCode == DownloadViewUtil.REQUEST_PICK_FOLDER
                && resultCode == Activity.RESULT_OK) {
            Uri treeUri = data.getData();
            File file = new File(mLastOutFile);
            FileUtil.getPermissionAndMoveFile(treeUri, file, mContext);
            // Derives a readable path from the tree URI, e.g. "/tree/primary:Download" becomes
            // "/storage/emulated/0/Download" followed by "/" and the archive name; only when the
            // result starts with "/storage/" is it saved, shown with an open button, and the list
            // refreshed.
            String path = treeUri.getPath().replace("/tree/primary:", "/storage/emulated/0/") + "/" + file.getName();
            if (path.startsWith("/storage/")) {

                UserPreference.save("LASTSAVEDATA", path);
                MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), getString(R.string.out_put_success) + path).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        FileUtil.showOnAPP(path, mContext);
                        return false;
                    }
                }).setOkButton(R.string.open).setCancelButton(R.string.cancel);
                initData();
            }

        } else if (requestCode == FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS) {
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    if (data != null) {
                        Uri data_url = data.getData();
                        if (data_url == null) {
                            return;
                        }
                        try {
                            ContentResolver resolver = mContext.getContentResolver();
                            InputStream inStream = resolver.openInputStream(data_url);  //据Uri获取文件流
                            // The picked content is copied to "temp<millis>.back" in the cache
                            // folder because the restore works from a File path, not from a Uri.
                            File file = new File(FileUtil.getClearCache() + "/temp" + System.currentTimeMillis() + ".back");
                            FileUtil.copyToFile(inStream, new FileOutputStream(file));
                            showRestoreAlert(file.getAbsolutePath());
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Must run off the main thread since it unzips first and only then posts the dialog; an unzip
     * failure is thrown to the caller. Each call extracts into its own "backtemp_<millis>/"
     * folder, so earlier extractions are not mixed in.
     */
    private void showRestoreAlert(String zipPath) throws Exception {
        String backtemp = FileUtil.getClearCache() + "/backtemp_" + System.currentTimeMillis() + "/";
        File fi = new File(backtemp);
        if (!fi.exists()) {
            fi.mkdirs();
        }
        ZipUtils.upZipFile(new File(zipPath), backtemp);
        File file = new File(backtemp);
        File fs[] = file.listFiles();
        // Each entry is {label, key, absolute path}; only files at the top level of the extracted
        // folder are matched by exact name. icon.zip is not listed but stays beside launcher.back,
        // where importLauncher looks for it. plug.back and password.back are offered only when
        // OsUtil.isGecko() is true, and js.back only when it is false.
        ArrayList<String[]> backList = new ArrayList<>();
        for (File f : fs) {
            String fileName = f.getName();
            if (TextUtils.equals(fileName, "bookmark.back")) {
                backList.add(new String[]{getString(R.string.collect), "backrestore0", f.getAbsolutePath()});
            } else if (TextUtils.equals(fileName, "launcher.back")) {
                backList.add(new String[]{getString(R.string.lightappsettle), "backrestore1", f.getAbsolutePath()});
            } else if (TextUtils.equals(fileName, "setting.back")) {
                backList.add(new String[]{getString(R.string.custom_settle), "backrestore3", f.getAbsolutePath()});
            } else if (TextUtils.equals(fileName, "plug.back")) {
                if (OsUtil.isGecko()) {
                    backList.add(new String[]{getString(R.string.plug_data), "backrestore2", f.getAbsolutePath()});
                }
            } else if (TextUtils.equals(fileName, "js.back")) {
                if (!OsUtil.isGecko()) {
                    backList.add(new String[]{getString(R.string.browser_js), "backrestore2", f.getAbsolutePath()});
                }
            } else if (TextUtils.equals(fileName, "password.back")) {
                if (OsUtil.isGecko()) {
                    backList.add(new String[]{getString(R.string.password_data), "backrestore4", f.getAbsolutePath()});
                }
            }

        }
        // Every item starts checked and every path is preselected in shouldDoneSet, so confirming
        // without touching the list restores everything offered. The dialog's which index matches
        // backList order because strings was filled in that same order.
        String[] strings = new String[backList.size()];
        boolean[] boolOrgin = new boolean[backList.size()];
        final HashSet<String> shouldDoneSet = new HashSet<>();
        int index = 0;
        for (String[] item : backList) {
            strings[index] = item[0];
            boolOrgin[index] = true;
            index++;
            shouldDoneSet.add(item[2]);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
                alertBuilder.setTitle(R.string.please_select_reback);
                alertBuilder.setMultiChoiceItems(strings, boolOrgin, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        if (isChecked) {
                            shouldDoneSet.add(backList.get(which)[2]);
                        } else {
                            shouldDoneSet.remove(backList.get(which)[2]);
                        }
                    }
                });
                // Shows a wait dialog, runs the restore on a worker thread, then calls
                // TipDialog.dismiss() and restartApp() on the UI thread so the app starts again
                // with the restored data.
                alertBuilder.setPositiveButton(com.norvanex.moduleuser.R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        WaitDialog.show((AppCompatActivity) mContext, "wait...");
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                startRestore(shouldDoneSet);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        TipDialog.dismiss();
                                        restartApp();
                                    }
                                });
                            }
                        });
                        dialogInterface.dismiss();
                    }

                });
                alertBuilder.setNegativeButton(com.norvanex.moduleuser.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                alertBuilder.show();
            }
        });
    }

    /**
     * Dispatches on file name alone; iteration order of the HashSet is not fixed, so the data sets
     * are not restored in any set order. Names that match no branch are ignored. The import
     * helpers catch their own exceptions and the plug branch catches here, so one failing set does
     * not stop the rest.
     */
    final void startRestore(HashSet<String> shouldDoneSet) {
        for (String fpath : shouldDoneSet) {
            File file = new File(fpath);
            String fileName = file.getName();
            if (TextUtils.equals(fileName, "bookmark.back")) {
                importBookMark(file);
            } else if (TextUtils.equals(fileName, "launcher.back")) {
                importLauncher(file);
            } else if (TextUtils.equals(fileName, "setting.back")) {
                importSetting(file);
            } else if (TextUtils.equals(fileName, "plug.back")) {
                if (OsUtil.isGecko()) {
                    try {
                        custom.OsUtil.recoveryBack(file.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (TextUtils.equals(fileName, "js.back")) {
                if (!OsUtil.isGecko()) {
                    importJs(file);
                }
            } else if (TextUtils.equals(fileName, "password.back")) {
                custom.OsUtil.importPassword(file);
            }
        }
    }

    /**
     * Shows five items when OsUtil.isGecko() is true and four otherwise; index 2 means plugin data
     * in the first list and scripts in the second. Each checkbox is persisted at once as
     * "back"+which, so choices are kept even when the dialog is cancelled, and startBackUp reads
     * the same five keys, each defaulting to true.
     */
    protected void mutiSettleCache() {
        //处理为可多选
        String items[] = new String[]{getString(R.string.collect), getString(R.string.lightappsettle), getString(R.string.plug_data), getString(R.string.custom_settle), getString(R.string.password_data)};
        if (!OsUtil.isGecko()) {
            items = new String[]{getString(R.string.collect), getString(R.string.lightappsettle), getString(R.string.browser_js), getString(R.string.custom_settle)};
        }
        UserPreferenceUa.ensureIntializePreference(mContext);
        boolean[] items_b = {UserPreference.read("back0", true), UserPreference.read("back1", true), UserPreference.read("back2", true), UserPreference.read("back3", true),
                UserPreference.read("back4", true)};
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle(R.string.please_select_back);
        alertBuilder.setMultiChoiceItems(items, items_b, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                UserPreference.save("back" + which, isChecked);
            }
        });
        alertBuilder.setPositiveButton(com.norvanex.moduleuser.R.string.sure, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                WaitDialog.show((AppCompatActivity) mContext, "wait...");
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // startBackUp returns null when permission is missing or a step aborts,
                        // and then only the wait dialog is closed; on success the folder picker
                        // opens with REQUEST_PICK_FOLDER, and onActivityResult finishes the job.
                        mLastOutFile = startBackUp();
                        if (TextUtils.isEmpty(mLastOutFile)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    TipDialog.dismiss();
                                }
                            });
                            return;
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TipDialog.dismiss();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FileUtil.chooseDoc(DownloadViewUtil.REQUEST_PICK_FOLDER, mContext);
                                    }
                                });
                            }
                        });
                    }
                });
                dialog.dismiss();
            }

        });
        alertBuilder.setNegativeButton(com.norvanex.moduleuser.R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBuilder.show();
    }

    private String startBackUp() {
        boolean[] items_b = {UserPreference.read("back0", true), UserPreference.read("back1", true), UserPreference.read("back2", true), UserPreference.read("back3", true),
                UserPreference.read("back4", true)};

        // The folder name is "yjdata_" followed by two digits of month, two of day, an underscore,
        // then the hour (24-hour) and minute, so backups made within the same minute get the same
        // name.
        SimpleDateFormat formatter = new SimpleDateFormat("MMdd_HHmm");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = "yjdata_" + formatter.format(curDate);
        String outPutPath = FileUtil.getClearCache() + "/" + str;
        // Permission is checked before any folder is created, so a refusal leaves nothing behind
        // and returns null.
        boolean hasPermission = FileUtil.getFilePermissionV6(mContext);
        if (!hasPermission) {
            return null;
        }
        File file = new File(outPutPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        // Only the bookmark step can abort the whole backup, since backBookMark throws; the other
        // helpers catch their own errors, so a failed section just leaves its file out of the
        // archive.
        if (items_b[0]) {
            try {
                backBookMark(outPutPath);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        if (items_b[1]) {
            backHomeApp(outPutPath);
        }

        // Slot 2 holds plugin data when custom.OsUtil.checkIsGecko() is true and the script list
        // otherwise, matching the label shown at index 2 of the checklist.
        if (items_b[2]) {
            if (custom.OsUtil.checkIsGecko()) {
                custom.OsUtil.backPlug(outPutPath);
            } else {
                backJs(outPutPath);
            }
        }
        if (items_b[3]) {
            backCustomSetting(outPutPath);
        }
        // Slot 4 exists in the checklist only in the OsUtil.isGecko() mode, so its stored flag is
        // used only in that mode.
        if (OsUtil.isGecko()) {
            if (items_b[4]) {
                custom.OsUtil.backPassWord(outPutPath);
            }
        }

        // Zips into a sibling "<folder>.back" and then deletes the working folder so only the
        // archive remains; if zipping fails null is returned and the folder is kept.
        try {
            ZipUtils.ZipFolder(outPutPath, outPutPath + ".back");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        MyUtils.deleteFile(new File(outPutPath));
        return outPutPath + ".back";
    }


    /**
     * Collects chosen preference keys into a CustSetting list through CustSetting.fillList,
     * grouped by value type (Boolean, String, Integer) and by store class (UserPreferenceDefault
     * or UserPreference); the second column of each pair is passed along with the key as its
     * default. importSetting later routes each entry by its storage field.
     */
    private void backCustomSetting(String path) {
        try {
            ArrayList<CustSetting> custSettings = new ArrayList<>();
            String upd_bool[][] = {
                    {UserPrefConstant.doubleTapZoomingEnabled, "1"},
                    {"fontsizewhithsys", "0"},
                    {UserPreferenceDefault.USERPREFER_FRESH, "0"},
                    {"STATUSCOLOR", "0"},
                    {"UserPreference_instead", "0"},
                    {"POWERSMALLWEBMSG", "1"},
            };

            CustSetting.fillList(upd_bool, custSettings, Boolean.class, UserPreferenceDefault.class);
            String upd_string[][] = {
                    {"enginev2", "default"},
                    {"engine_0", ""},
                    {"BOTTOMVIEWv4", ""},
            };

            CustSetting.fillList(upd_string, custSettings, String.class, UserPreferenceDefault.class);
            // Theme values above HomeTheme.QUARK's state are replaced by HomeTheme.OLD's state
            // before they are stored under "BOTTOMVIEWSTYLE".
            int homeTheme = BaseApplication.getAppContext().getHomeTheme();
            if (homeTheme > HomeTheme.QUARK.getState()) {
                homeTheme = HomeTheme.OLD.getState();
            }
            // The PROGRESSCOLOR default is the colorAccent int written as a decimal string;
            // importSetting treats this key specially.
            String upd_int[][] = {
                    {"fontsize", "2"},
                    {"autostorev2", "0"},
                    {"autostoresettle", "0"},
                    {"bottomtheme", BottomTheme.NEWMIMICRY.getState() + ""},
                    {"xiaoqiuposv2", "0"},

                    {"BOTTOMVIEWSTYLE", homeTheme + ""},
                    {"PROGRESSCOLOR", getResources().getColor(R.color.colorAccent) + ""},

            };
            CustSetting.fillList(upd_int, custSettings, Integer.class, UserPreferenceDefault.class);

            String up_bool[][] = {
                    {"ZHINENGDIAODU", "0"},
                    {"openLx", "0"},
                    {"isUselishi", "0"},
                    {"USECOLLECT", "0"},
                    {"drwpic", "0"},
                    {"UserPreference_autosmallv2", "0"},
                    {"READMODE", "0"},
                    {UserPrefConstant.AUTOINSTALLAPP, "0"},
                    {"CLASSTOP", "1"},
                    {"BOOKOPENTYPE", "1"},
                    {"WEBMENU_URL", "1"},
                    {"SCALEFITXTXT", "1"},
                    {"CLEATTABKEEPCURRENT", "1"},
                    {"MENUINDICATORSHOW", "1"},
                    {"MEDIAHELP", "0"},
                    {"MEDIAHELPSHOW", "0"},
                    {"HIDETIEHI", "1"},
                    {UserPrefConstant.DOWNLOADSNACKBAR, "0"},//来自于 userpreference 包的属性
                    {UserPrefConstant.FORCESCALE, "0"},
            };
            CustSetting.fillList(up_bool, custSettings, Boolean.class, UserPreference.class);

            String up_string[][] = {
                    {"RESIDEDATAv3", ""},
                    {"RESIDEDATA_LEFTv2", ""},
                    {"CACHE_USERAGENT", ""},
                    {"SEARCHV2LOCALCACHEv2", "[ { \"title\": \"搜狗\", \"icon\": \"\", \"url\": \"https://wap.sogou.com/web/sl?bid=sogou-mobb-674b1117ecbd3cbd&keyword=%s\", \"preload\":1, \"netId\":0 }, { \"title\": \"百度\", \"icon\": \"\", \"url\": \"https://m.baidu.com/s?from=1015011i&word=%s\", \"preload\":0, \"netId\":2 }, { \"title\": \"Google\", \"icon\": \"\", \"url\": \"https://www.google.com/search?q=%s\", \"preload\":1, \"netId\":22 }," +
                            "\t{ \"title\": \"头条搜索\", \"icon\": \"\", \"url\": \"https://m.toutiao.com/search?keyword=%s\", \"preload\":0, \"netId\":4 }, { \"title\": \"必应\", \"icon\": \"\", \"url\": \"http://cn.bing.com/search?q=%s\", \"preload\":0, \"netId\":5 }, { \"title\": \"夸克百科\", \"icon\": \"\", \"url\": \"https://yz.m.sm.cn/s?from=wm751642&q=%s夸克百科\", \"preload\":0, \"netId\":8 }, { \"title\": \"360百科\", \"icon\": \"\", \"url\": \"https://m.baike.so.com/api/doc/search?word=%s&c=doc&a=search\", \"preload\":0, \"netId\":6 }, { \"title\": \"头条百科\", \"icon\": \"\", \"url\": \"https://m.baike.com/search?keyword=%s&baike_source=msite\", \"preload\":0, \"netId\":7 } ]\n"},
                    {"NEWV2LOCALCACHEv2", ""},
                    {"SEARCHVIEWV2LOCALCACHEv6", ""},
                    {"GECKOID2CRXID", ""},
            };
            CustSetting.fillList(up_string, custSettings, String.class, UserPreference.class);

            // The DOWNLOADREVIEW default is "1" when OsUtil.checkIsGoogle is true and "0"
            // otherwise.
            String up_int[][] = {
                    {"touchHideBottom", "1"},
                    {"USERNERSIONv2", "0"},
                    {"ONLONGSPEED", "3"},
                    {UserPreference.UP_BACKPACEMODE, "0"},
                    {"BOOKMARKSORTTYPE", "0"},
                    {"BOOKMARKSORTTYPEPC", "0"},
                    {UserPrefConstant.DOWNLOADREVIEW, !OsUtil.checkIsGoogle(mContext) ? "0" : "1"},
                    {"HOMEBOTTOMBALLPLACE", "0"}
            };
            CustSetting.fillList(up_int, custSettings, Integer.class, UserPreference.class);


            // The whole list is written as one JSON array; any exception is only logged, so the
            // archive lacks setting.back and a later restore will not offer it.
            String txt = AppAllUseUtil.getInstance().getGson().toJson(custSettings);
            File file = new File(path + "/setting.back");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileUtil.saveText(file, txt);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Entries whose storage is 0 go to UserPreferenceDefault, the rest go to UserPreference; an
     * unreadable file or bad JSON is logged and nothing further is applied.
     */
    private void importSetting(File file) {
        try {
            String txt = FileUtil.getString(new FileInputStream(file));
            ArrayList<CustSetting> newDatas = AppAllUseUtil.getInstance().getGson().fromJson(txt, new TypeToken<ArrayList<CustSetting>>() {
            }.getType());
            for (CustSetting item : newDatas) {
                String key = item.key;
                Object value = item.value;
                int storage = item.storage;
                if (storage == 0) {
                    if (TextUtils.equals(key, "PROGRESSCOLOR")) {
                        // Gson reads an untyped JSON number as a Double, so the colour is narrowed
                        // through double to int before it goes to BaseMmkv, e.g. -16738680.0
                        // becomes -16738680; other values are saved as they were parsed.
                        int v = (int) (double) (value);
                        BaseMmkv.save(key, v);
                        continue;
                    }
                    UserPreferenceDefault.save(key, value);
                } else {
                    UserPreference.save(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes every row returned by MySptProviderWrapper.getOutData as one JSON array in js.back;
     * failures are only logged, so the file may be missing from the archive.
     */
    private void backJs(String outPutPath) {
        try {
            ArrayList<MySptBean> outData = MySptProviderWrapper.getOutData();
            String txt = AppAllUseUtil.getInstance().getGson().toJson(outData);
            File file = new File(outPutPath + "/js.back");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileUtil.saveText(file, txt);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the current rows and the rows in the file, then writes each row from the file through
     * MySptProviderWrapper.set.
     */
    private void importJs(File file) {
        try {
            ArrayList<MySptBean> oldData = MySptProviderWrapper.getOutData();
            String txt = FileUtil.getString(new FileInputStream(file));
            ArrayList<MySptBean> newData = AppAllUseUtil.getInstance().getGson().fromJson(txt, new TypeToken<ArrayList<MySptBean>>() {
            }.getType());
            for (MySptBean item : newData) {
                boolean findSame = false;
                for (MySptBean subitem : oldData) {
                    if (TextUtils.equals(item.getMd5(), subitem.getMd5())) {
                        findSame = true;
                        break;
                    }
                }
                MySptProviderWrapper.set(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the launcher icons to icon.zip and the entries to launcher.back in the same folder,
     * so both go into the archive and come out side by side on restore.
     */
    private void backHomeApp(String path) {
        try {
            ArrayList<LauncherIconBean> stockLuncher = LauncherProviderWrapper.getStockLuncher();
            String paths = path + "/icon.zip";
            LauncherTool.createIconZip(stockLuncher, paths, mContext);
            String s = AppAllUseUtil.getInstance().getGson().toJson(stockLuncher);
            File file = new File(path + "/launcher.back");
            if (!file.exists()) {
                file.createNewFile();
            }
            FileUtil.saveText(file, s);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void importLauncher(File file) {
        try {
            // Finds icon.zip by replacing "launcher.back" in this file's path, which depends on
            // the two files having been extracted to the same folder; the icons are unzipped
            // before the entries are imported.
            String zipString = file.getAbsolutePath().replace("launcher.back", "icon.zip");
            ZipUtils.upZipFile(new File(zipString), mContext.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath() + "/");

            String txt = FileUtil.getString(new FileInputStream(file));
            ArrayList<LauncherIconBean> origin = LauncherProviderWrapper.getStockLuncher();
            ArrayList<LauncherIconBean> newData = AppAllUseUtil.getInstance().getGson().fromJson(txt, new TypeToken<ArrayList<LauncherIconBean>>() {
            }.getType());
            // Passes the restored entries together with the current launcher list, so
            // LauncherTool.importAll can compare them against what is installed.
            LauncherTool.importAll(newData, origin, mContext, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Serialises the bookmark tree built from parent id "0"; any exception is thrown to
     * startBackUp, which then ends the whole backup with null.
     */
    private void backBookMark(String path) throws Exception {
        ArrayList<BookGeckoBean> bookGeckoBeans = NewBookmarksProviderWrapper.buildChild("0");
        String s = AppAllUseUtil.getInstance().getGson().toJson(bookGeckoBeans);
        File file = new File(path + "/bookmark.back");
        if (!file.exists()) {
            file.createNewFile();
        }
        FileUtil.saveText(file, s);
    }

    /**
     * An empty list is skipped; otherwise the bookmarks are handed to
     * BookMarkTool.downloadBookMark under parent "0", the same root that backBookMark reads from.
     */
    private void importBookMark(File file) {
        try {
            String s = FileUtil.readFile(file);
            ArrayList<BookGeckoBean> netLists = com.norvanex.modulefunc.utils.AppAllUseUtil.getInstance().getGson().fromJson(s, new com.google.gson.reflect.TypeToken<ArrayList<BookGeckoBean>>() {
            }.getType());
            if (netLists.size() > 0) {
                BookMarkTool.downloadBookMark(netLists, "0", null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
