/*
 * Screen for managing saved browser logins: a settings list leads to either a list of saved logins
 * or a list of blocked sites, and switchList decides which ListView is visible and what the header
 * shows. Saved logins come from UserPreference, where a JSON index under "MKWVLIST" names keys
 * whose values are DesUtils-encrypted JSON arrays of GeckoView LoginEntry objects. Preference,
 * disk and parsing work runs on GeekThreadPools, and results return through runOnUiThread.
 * Revealing a password and exporting CSV first pass through the device credential screen, and
 * onActivityResult routes each returned request code to its reveal, export, save-to-folder or
 * import step.
 */
package com.norvanex.geckomainbase;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.geckomainbase.utils.PwCsvTool;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.DesUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.TimeUil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulewebgecko.utils.PassWordUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.mozilla.geckoview.Autocomplete;

///密码管理
public class PassWordActivity extends BaseBackActivity {

    /**
     * The activity itself, set in onCreate before initView runs because initView calls
     * mContext.getString; it is cast to AppCompatActivity wherever the dialog library needs one.
     */
    Activity mContext;
    ListView lv_settle;
    /**
     * Cache path of the CSV most recently written by buildOutPutCsv; the 848461 result branch
     * reads it to know which file to move into the chosen folder.
     */
    private String mLastOutFile;
    /**
     * Fetched lazily just before each showScreenLockPwd call, which dereferences it without a null
     * check, so any new caller must assign it first.
     */
    KeyguardManager mKeyguardMgr = null;
    /**
     * Full text of the last CSV export, kept after buildOutPutCsv writes it to the cache file.
     */
    private String mLastOutString;
    /**
     * Maps the MD5 of a LoginEntry's toString to the "MKWVL" preference key it was loaded from, so
     * onDeletePw can tell PassWordUtil.deletePw where the entry lives. getPWDbData fills it on
     * worker threads and onDeletePw reads it on the UI thread, so both sides lock on it. Entries
     * with identical toString share one slot and the last one loaded wins.
     */
    HashMap<String, String> deleteIndex = new HashMap<>();
    private SettingHeader mSh_top;

    /**
     * Launches the system confirm-credential screen and gets its outcome back in onActivityResult
     * under the given code (1101 to reveal a row, 1102 to export).
     */
    public void showScreenLockPwd(int code) {

        Intent authIntent = mKeyguardMgr.createConfirmDeviceCredentialIntent(null, null);
        // createConfirmDeviceCredentialIntent returns null when the device has no secure lock, so
        // the user is asked to set one instead of the screen opening.
        if (authIntent != null) {
            startActivityForResult(authIntent, code);
        } else {
            Toast.makeText(this, R.string.please_set_pw, Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initView's findViewById, and initView must
        // assign mSh_top before switchList uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_settle_pw);
        mContext = this;
        initView();
        switchList(0);

    }

    /**
     * Type 0 shows the settings list, type 1 the saved logins, and any other value the
     * blocked-site list. Both ListViews are looked up again on every call, and the header's more
     * button (the search entry point) is visible only in type 1.
     */
    private void switchList(int type) {
        lv_settle = findViewById(R.id.lv_settle);
        lv_top_settle = findViewById(R.id.lv_top_settle);
        View iv_more = mSh_top.findViewById(R.id.iv_more);
        if (type == 0) {
            mSh_top.setTitle(R.string.page_pw_settle);
            lv_settle.setVisibility(View.GONE);
            lv_top_settle.setVisibility(View.VISIBLE);
            iv_more.setVisibility(View.GONE);
            initData();
        } else if (type == 1) {
            mSh_top.setTitle(R.string.password_tip_1);
            lv_settle.setVisibility(View.VISIBLE);
            lv_top_settle.setVisibility(View.GONE);
            iv_more.setVisibility(View.VISIBLE);
            // A fresh listener replaces the old one each time type 1 is shown; it opens an input
            // dialog whose non-empty text starts a search.
            iv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InputDialog inputDialog = InputDialog.build((AppCompatActivity) mContext).setTitle(R.string.tip)
                            .setMessage(mContext.getResources().getString(R.string.Translate_et_fy_name))
                            .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                    // Empty input is ignored, so the current list stays as it is.
                                    if (!TextUtils.isEmpty(inputStr)) {
                                        startSearchPw(inputStr);
                                    }
                                    return false;
                                }
                            }).setOnShowListener(new OnShowListener() {
                                @Override
                                public void onShow(BaseDialog dialog) {
                                    if (dialog instanceof InputDialog) {
                                        InputDialog inputDialog1 = (InputDialog) dialog;
                                        // Opens the soft keyboard 500 ms after the dialog reports
                                        // it is shown, on the application handler rather than
                                        // immediately.
                                        BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                inputDialog1.showKeyBord((AppCompatActivity) mContext);
                                            }
                                        }, 500);
                                    }

                                }
                            }).setCancelButton(R.string.cancel).setHintText(R.string.please_input).setCancelable(true);
                    inputDialog.show();
                }
            });
            initPwList();
        } else {
            mSh_top.setTitle(R.string.password_tip_2);
            lv_settle.setVisibility(View.VISIBLE);
            lv_top_settle.setVisibility(View.GONE);
            iv_more.setVisibility(View.GONE);
            initBlockList();
        }

    }

    /**
     * Current login search term; null or empty means the full list is shown, and both back paths
     * clear it to leave search mode.
     */
    private String searchKw;

    private void startSearchPw(String inputStr) {
        searchKw = inputStr;
        initPwList();
    }

    /**
     * Loads the blocked-site list off the UI thread, then binds it to lv_settle with a
     * tap-to-delete confirmation.
     */
    private void initBlockList() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> arrayList = PassWordUtil.getBlockList();
                // Nothing blocked: the toast goes through ToastUtil.showEventBus, which this
                // worker thread calls directly, and the screen drops back to the settings list on
                // the UI thread.
                if (arrayList == null || arrayList.size() == 0) {
                    ToastUtil.showEventBus(getString(R.string.save_pw_log));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switchList(0);
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter wraps arrayList itself, so removing from that list and
                        // calling notifyDataSetChanged is what makes a row disappear.
                        PwDeleteAdapter pwAdapter = new PwDeleteAdapter(mContext, arrayList);
                        lv_settle.setAdapter(pwAdapter);
                        lv_settle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.download_delete_waring,
                                        new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {
                                                // The entry is read before it is removed so the
                                                // background task still knows which string to drop
                                                // from storage after the list shifts.
                                                String blockEntry = arrayList.get(position);
                                                arrayList.remove(position);
                                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // SAVEPWBLOCK holds a JSON set of strings; it is
                                                        // read, the entry removed and the set written back
                                                        // as a whole, and an empty stored value yields an
                                                        // empty set being saved.
                                                        String Block = UserPreference.read("SAVEPWBLOCK", "");
                                                        Set<String> strings = new HashSet<String>();
                                                        Gson gson = AppAllUseUtil.getInstance().getGson();
                                                        if (!TextUtils.isEmpty(Block)) {
                                                            HashSet<String> mkwvlistX = gson.fromJson(Block, new TypeToken<HashSet<String>>() {
                                                            }.getType());
                                                            strings.addAll(mkwvlistX);
                                                        }
                                                        strings.remove(blockEntry);
                                                        UserPreference.save("SAVEPWBLOCK", gson.toJson(strings));
                                                    }
                                                });
                                                pwAdapter.notifyDataSetChanged();
                                                return false;
                                            }
                                        });
                            }
                        });
                    }
                });

            }
        });

    }


    private PwAdapter mPwAdapter;

    /**
     * Loads every saved login on a worker thread, filters it by searchKw when one is set, and
     * binds the result to lv_settle with reveal-on-tap and delete callbacks.
     */
    private void initPwList() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                ArrayList<Autocomplete.LoginEntry> loginEntries = getPWDbData();
                ArrayList<Autocomplete.LoginEntry> mResult = new ArrayList<>();
                // Without a search, an empty store sends the user back to settings; with a search,
                // no matches only shows a toast and leaves the previous list on screen.
                if (TextUtils.isEmpty(searchKw)) {
                    if (loginEntries.size() == 0) {
                        ToastUtil.showEventBus(getString(R.string.no_save_login));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switchList(0);
                            }
                        });
                        return;
                    }
                    mResult.addAll(loginEntries);
                } else {
                    for (Autocomplete.LoginEntry item : loginEntries) {
                        try {
                            if ((item.username != null && item.username.contains(searchKw)) || (item.formActionOrigin != null && item.formActionOrigin.contains(searchKw)) || (item.origin != null && item.origin.contains(searchKw))) {
                                mResult.add(item);
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (mResult.size() == 0) {
                        ToastUtil.showEventBus(getString(R.string.no_save_login));
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // During a search the header shows the term in quotes so the user can
                            // tell the list is filtered.
                            mSh_top.setTitle(mContext.getString(R.string.search) + "“" + searchKw + "”");
                        }
                    });
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter's delete button routes through onDeletePw, which uses the
                        // same confirmation and storage removal as the pre-M tap path.
                        mPwAdapter = new PwAdapter(mContext, mResult, new PwAdapter.CallBack() {
                            @Override
                            public void delete(int pos) {
                                onDeletePw(pos);
                            }
                        });
                        lv_settle.setAdapter(mPwAdapter);
                        lv_settle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                                // On Android M and later a tap reveals that row's password. Once
                                // one credential check has succeeded isChecked stays true, so
                                // later taps add the position to the adapter's showMap straight
                                // away; before that, the tapped position is kept in selectPos and
                                // the 1101 result reveals it. Below M a tap offers deletion
                                // instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    if (isChecked) {
                                        ///避免重复验证
                                        mPwAdapter.getShowMap().add(position);
                                        mPwAdapter.notifyDataSetChanged();
                                    } else {
                                        if (mKeyguardMgr == null) {
                                            mKeyguardMgr = getSystemService(KeyguardManager.class);
                                        }
                                        showScreenLockPwd(1101);
                                        selectPos = position;
                                    }
                                } else
                                    onDeletePw(position);

                            }
                        });
                    }
                });

            }
        });

    }

    /**
     * Rebuilds the full login list from UserPreference on each call and refreshes deleteIndex as a
     * side effect; callers run it off the UI thread.
     */
    private ArrayList<Autocomplete.LoginEntry> getPWDbData() {
        ArrayList<Autocomplete.LoginEntry> loginEntries = new ArrayList<>();
        Gson gson = AppAllUseUtil.getInstance().getGson();
        String keylist = UserPreference.read("MKWVLIST", "");
        ArrayList<String> strings = new ArrayList<>();
        if (!TextUtils.isEmpty(keylist)) {
            ArrayList<String> mkwvlistX = gson.fromJson(keylist, new TypeToken<ArrayList<String>>() {
            }.getType());
            strings.addAll(mkwvlistX);
        }
        // Duplicate index entries are collapsed through a HashSet, which also drops the stored
        // order, so each key is decrypted once.
        Set<String> uniqueSet = new HashSet<>(strings);
        strings = new ArrayList<>(uniqueSet);
        for (String item : strings) {
            // Each storage key is "MKWVL" plus the index entry, and the same key with a fixed
            // suffix forms the DES key, so data saved under one key cannot be decrypted under
            // another. A value that fails to decrypt or parse is skipped with a stack trace, and
            // the other keys still load.
            String key = "MKWVL" + item;
            String read = UserPreference.read(key, "");
            if (!TextUtils.isEmpty(read)) {
                try {
                    read = new DesUtils(key + "moujiji").decrypt(read);
                    ArrayList<Autocomplete.LoginEntry> mkwvlistX = gson.fromJson(read, new TypeToken<ArrayList<Autocomplete.LoginEntry>>() {
                    }.getType());
                    for (Autocomplete.LoginEntry subitem : mkwvlistX) {
                        try {
                            synchronized (deleteIndex) {
                                // Hashing can throw, and a failure here only leaves that entry out
                                // of deleteIndex, which later hands a null key to
                                // PassWordUtil.deletePw for it.
                                deleteIndex.put(Md5Util.MD5(subitem.toString()), key);
                            }
                        } catch (Exception e) {

                        }
                    }
                    loginEntries.addAll(mkwvlistX);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return loginEntries;
    }


    /**
     * After confirmation the entry is removed from the adapter's list at once for the UI, and
     * deleted from storage on a worker thread using the key deleteIndex recorded for it.
     */
    private void onDeletePw(int position) {
        ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.download_delete_waring,
                new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        ArrayList<Autocomplete.LoginEntry> list = mPwAdapter.getList();
                        Autocomplete.LoginEntry loginEntry = list.get(position);
                        list.remove(position);
                        String key = null;
                        try {
                            synchronized (deleteIndex) {
                                key = deleteIndex.get(Md5Util.MD5(loginEntry.toString()));
                            }
                        } catch (Exception e) {

                        }
                        // The looked-up key is copied into an effectively final local because the
                        // anonymous Runnable below can only capture such variables.
                        String finalKey = key;
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                PassWordUtil.deletePw(loginEntry, finalKey);
                            }
                        });
                        mPwAdapter.notifyDataSetChanged();
                        return false;
                    }
                });
    }


    /**
     * Set after the first successful 1101 credential check and never reset while this activity
     * lives, so one check unlocks every later reveal.
     */
    boolean isChecked = false;
    /**
     * Row position waiting for the 1101 credential result; -1 until a row is tapped.
     */
    int selectPos = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 848461 is the request code buildOutPutCsv passes to FileUtil.chooseDoc, so this is the
        // folder picked for an export. The cache file is moved there, then a display path is built
        // by replacing "/tree/primary:" with "/storage/emulated/0/" and appending the file name; a
        // tree path "/tree/primary:Download" becomes "/storage/emulated/0/Download/" plus the file
        // name. Only a result starting with "/storage/" is saved as LASTSAVEDATA and offered for
        // opening.
        if (requestCode == 848461 && resultCode == RESULT_OK) {
            Uri treeUri = data.getData();
            File file = new File(mLastOutFile);
            FileUtil.getPermissionAndMoveFile(treeUri, file, mContext);
            String pathFromURI = treeUri.getPath().replace("/tree/primary:", "/storage/emulated/0/") + "/" + file.getName();
            if (pathFromURI.startsWith("/storage/")) {
                UserPreference.save("LASTSAVEDATA", pathFromURI);
                MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip),
                        getString(R.string.out_put_success) + pathFromURI)
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                FileUtil.showOnAPP(pathFromURI, mContext);
                                return false;
                            }
                        })
                        .setOkButton(R.string.open)
                        .setCancelButton(R.string.cancel);
                // Rebuilds the settings rows after a successful export.
                initData();
            }
        } else if (requestCode == FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS) {
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            try {
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {

                                        try {
                                            ContentResolver contentResolver = mContext.getContentResolver();
                                            InputStream inStream = contentResolver.openInputStream(uri);
                                            File file1 = new File(FileUtil.getClearCache() + "/temp" + System.currentTimeMillis() + ".csv");
                                            FileOutputStream outputStream = new FileOutputStream(file1);
                                            FileUtil.copyToFile(inStream, outputStream);
                                            List<Autocomplete.LoginEntry> credentials = PwCsvTool.parseCsv(file1.getAbsolutePath());
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip),
                                                            mContext.getString(R.string.detect_pw_size) + credentials.size())
                                                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                                @Override
                                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // Entries that PassWordUtil.checkHave already finds
                                                                            // are counted as present and skipped; the rest are
                                                                            // added. The toast is issued inside the loop with
                                                                            // running totals, so for three entries where only
                                                                            // the second exists, the last toast reports 2
                                                                            // imported and 1 present.
                                                                            int have = 0;
                                                                            int success = 0;
                                                                            for (Autocomplete.LoginEntry item : credentials) {
                                                                                if (PassWordUtil.checkHave(item)) {
                                                                                    have++;
                                                                                } else {
                                                                                    success++;
                                                                                    PassWordUtil.addPw(item);
                                                                                }

                                                                                ToastUtil.showEventBus(getString(R.string.success_import) + success + "|" + getString(R.string.local_have) + have);
                                                                            }


                                                                        }
                                                                    });
                                                                    return false;
                                                                }
                                                            })
                                                            .setCancelButton(new OnDialogButtonClickListener() {
                                                                @Override
                                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                                    return false;
                                                                }
                                                            })
                                                            .setCancelButton(R.string.cancel)
                                                            .show();
                                                }
                                            });


                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            ToastUtil.showEventBus(e.toString());
                                        }

                                    }
                                });


                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });


        } else if (requestCode == 1101) {
            // The credential check for a row tap succeeded: the remembered row is revealed, and
            // isChecked spares later taps another check.
            if (resultCode == RESULT_OK) {
                mPwAdapter.getShowMap().add(selectPos);
                mPwAdapter.notifyDataSetChanged();
                isChecked = true;
            }
        } else if (requestCode == 1102) {
            // The credential check for export succeeded, so the CSV is built and the folder
            // chooser opens.
            if (resultCode == RESULT_OK) {
                buildOutPutCsv();
            }
        }
    }

    /**
     * Settings rows, reused and cleared on each initData call so the same list object backs each
     * new adapter.
     */
    private ArrayList<SettleActivityBean> mDetails;
    ListView lv_top_settle;

    /**
     * Rebuilds the settings rows from current preferences and binds them to lv_top_settle. Clicks
     * dispatch on the ListView position, not on the bean id, so the row order here decides what
     * each tap does.
     */
    private void initData() {
        if (mDetails == null)
            mDetails = new ArrayList<>();
        else mDetails.clear();
        boolean read = UserPreference.read("SAVEPW", true);
        String readtime = UserPreference.read("LASTUPLOADTIMEv2", "-1");
        // The default "-1" marks that no sync has happened yet; it shows the "not synced" text
        // instead of a formatted time.
        long lastUploadTime = Long.parseLong(readtime);
        String[] titles = {getString(R.string.pws_0), getString(R.string.pws_1), getString(R.string.pws_2)};
        int pws_forbiden_time = UserPreference.read("SAVEPWSETTLE", 1);
        // The switch value is "0" when password saving is on (the default) and "1" when it is off.
        mDetails.add(new SettleActivityBean(0, getString(R.string.password_tip_0), SettleAdapter.Type.SWITCH, read ? "0" : "1"));
        mDetails.add(new SettleActivityBean(1, getString(R.string.password_tip_1), SettleAdapter.Type.SELECT, ""));
        mDetails.add(new SettleActivityBean(2, getString(R.string.password_tip_2), SettleAdapter.Type.SELECT, ""));
        mDetails.add(new SettleActivityBean(3, getString(R.string.password_tip_3), SettleAdapter.Type.SELECT, lastUploadTime == -1 ? getString(R.string.no_sys) : TimeUil.format(new Date(lastUploadTime))));
        mDetails.add(new SettleActivityBean(4, getString(R.string.upload_no_yun), SettleAdapter.Type.BUTTOM, ""));
        ///6.0以上使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SettleActivityBean settleActivityBean = new SettleActivityBean(5, getString(R.string.outport_by_csv), SettleAdapter.Type.BUTTOM, "");
            settleActivityBean.setSmallIntro(R.string.imput_tip);
            mDetails.add(settleActivityBean);
        }
        SettleActivityBean settleActivityBean1 = new SettleActivityBean(6, getString(R.string.import_by_csv), SettleAdapter.Type.BUTTOM, "");
        settleActivityBean1.setSmallIntro(R.string.import_tip);
        mDetails.add(settleActivityBean1);
        SettleAdapter mMAdapter = new SettleAdapter(mDetails, mContext, new SettleAdapter.SettleAdapterCtrol() {
            @Override
            public boolean isNight() {
                return BaseApplication.getAppContext().isNightMode();
            }
        });
        lv_top_settle.setAdapter(mMAdapter);
        lv_top_settle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Flips SAVEPW and rebuilds the rows so the switch shows the new state.
                if (position == 0) {
                    UserPreference.save("SAVEPW", !UserPreference.read("SAVEPW",
                            true));
                    initData();
                } else if (position == 1) {
                    switchList(1);
                } else if (position == 2) {
                    switchList(2);
                } else if (position == 3) {
                    // Runs a sync and rebuilds the rows on success so the last-sync time updates;
                    // a failure leaves the screen unchanged.
                    PassWordUtil.sysPw(mContext, new NetRequestUtil.RequestCallBack() {
                        @Override
                        public void onSucRequestFinish(Object obj) {
                            runOnUiThread(() -> initData());
                        }

                        @Override
                        public void onFaiRequestFinish() {

                        }
                    });
                } else if (position == 5) {
                    // Export asks for device credentials first, and the 1102 result calls
                    // buildOutPutCsv.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (mKeyguardMgr == null) {
                                mKeyguardMgr = getSystemService(KeyguardManager.class);
                            }
                            showScreenLockPwd(1102);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (position == 6) {
                    FileUtil.selectAllFile(mContext);
                } else {
                    // Remaining position, the upload row: after confirmation, PassWordUtil.uplaod
                    // runs on a worker thread.
                    ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.yunduan_no_tip,
                            new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                        @Override
                                        public void run() {
                                            PassWordUtil.uplaod(mContext);
                                        }
                                    });
                                    return false;
                                }
                            });
                }
            }
        });
    }


    /**
     * Writes every saved login as CSV with a header row, quoting every field and doubling inner
     * quotes. The three time columns all get the export moment rather than stored values. The file
     * goes to the cache, then a document-tree chooser opens with code 848461, and onActivityResult
     * moves the file into the picked folder.
     */
    private void buildOutPutCsv() {
        ArrayList<Autocomplete.LoginEntry> loginEntries = getPWDbData();
        StringBuilder sb = new StringBuilder();
        sb.append("\"url\",\"username\",\"password\",\"httpRealm\",\"formActionOrigin\",\"guid\",\"timeCreated\",\"timeLastUsed\",\"timePasswordChanged\"");
        sb.append("\n");
        long now = System.currentTimeMillis();
        for (Autocomplete.LoginEntry item : loginEntries) {
            sb.append("\"");
            sb.append(csvEscape(item.origin));
            sb.append("\"");
            sb.append(",");
            sb.append("\"");
            sb.append(csvEscape(item.username));
            sb.append("\"");
            sb.append(",");
            sb.append("\"");
            sb.append(csvEscape(item.password));
            sb.append("\"");
            sb.append(",");
            sb.append("\"");
            // A null httpRealm or guid becomes an empty quoted field, while the other text fields
            // go straight to csvEscape.
            sb.append(item.httpRealm == null ? "" : csvEscape(item.httpRealm));
            sb.append("\"");
            sb.append(",");
            sb.append("\"");
            sb.append(csvEscape(item.formActionOrigin));
            sb.append("\"");
            sb.append(",");
            sb.append("\"");
            sb.append(item.guid == null ? "" : csvEscape(item.guid));
            sb.append("\"");
            sb.append(",");
            sb.append("\"");
            sb.append(now);
            sb.append("\"");
            sb.append(",");
            sb.append("\"");
            sb.append(now);
            sb.append("\"");
            sb.append(",");
            sb.append("\"");
            sb.append(now);
            sb.append("\"");
            sb.append("\n");
        }

        mLastOutString = sb.toString();
        // The name carries month, day, hour and minute with no year or seconds, so two exports in
        // the same minute get the same file name.
        SimpleDateFormat formatter = new SimpleDateFormat("MMdd_HHmm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        String filename = "yjpassword_" + str + ".csv";
        mLastOutFile = FileUtil.getClearCache() + "/" + filename;
        File file = new File(mLastOutFile);
        FileUtil.saveText(file, mLastOutString);
        FileUtil.chooseDoc(848461, mContext);
    }

    /**
     * Doubles each double quote so the field can sit inside quotes, turning a"b into a""b.
     * String.valueOf makes a null field the text "null".
     */
    private static String csvEscape(String s) {
        return String.valueOf(s).replace("\"", "\"\"");
    }


    /**
     * Binds the header, applies night mode, and gives the header's back arrow the same three-step
     * back behaviour as onBackPressed.
     */
    private void initView() {
        mSh_top = findViewById(R.id.sh_top);
        if (BaseApplication.getAppContext().isNightMode()) {
            mSh_top.changeToNight();
        }
        mSh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(searchKw)) {
                    searchKw = "";
                    switchList(1);
                    return;
                }
                if (lv_settle.getVisibility() == View.VISIBLE) {
                    switchList(0);
                } else finish();
            }
        });

        mSh_top.setTitle(mContext.getString(R.string.page_pw_settle));
    }

    /**
     * Back first leaves a search and shows the full login list, then returns from a login or
     * blocked list to the settings list, and only from the settings list closes the activity.
     */
    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(searchKw)) {
            searchKw = "";
            switchList(1);
            return;
        }
        if (lv_settle.getVisibility() == View.VISIBLE) {
            switchList(0);
        } else finish();

    }
}
