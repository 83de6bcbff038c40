/*
 * Builds and runs a download settings list. initData reads each value from UserPreference on a
 * GeekThreadPools thread and builds rows whose pos ids (16, 307, 31, 98, 376, 413) key the click
 * switch. It then swaps the rows into mDetails on the UI thread. A click either flips a boolean
 * preference or opens a bottom menu or input dialog whose callback saves the choice. Every path
 * ends by calling initData again, so the whole list is rebuilt from the stored values after any
 * change. Picking a custom folder finishes in onActivityResult, which checks the tree URI before
 * saving it and setting the location index to 1.
 */
package browser.ui.activities.settle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.documentfile.provider.DocumentFile;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulecommon.utils.DownloadViewUtil;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

public class DownloadSettleActivity extends SimpleListActivity {
    final float[] intItems = {
            0.5f, 0.75f, 1f, 1.25f, 1.5f, 1.75f, 2f, 4f, 6f, 8f};
    /**
     * Menu labels for reviewer(); the chosen position is stored as an int under DOWNLOADREVIEW, so
     * reordering these entries changes what saved values mean.
     */
    String viewers[] = {"xdoc", "微软 Office Web Viewer"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.download_main_settle);
    }

    @Override
    protected void initData() {
        // Runs off the UI thread because it only reads preferences and builds beans. Since every
        // change calls it again, concurrent calls can each build a list, and whichever UI post
        // runs last wins.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // The rows are collected in a local list, which replaces mDetails on the UI thread;
                // setAdapter hands the new rows to the adapter.
                final ArrayList<SettleActivityBean> rows = new ArrayList<>();
                // The title row uses pos -1, which no case in the click switch matches, so tapping
                // it only triggers the trailing refresh.
                rows.add(new SettleActivityBean(-1, getString(R.string.download_main_settle), SettleAdapter.Type.MAINTITLE, null));

                // The stored DOWNLOADDEFAULT index selects the label. download_settle offers five
                // entries in the same order, so any index it saves (0 to 4) fits this array.
                String[] downloaders = {mContext.getString(com.norvanex.moduleuser.R.string.moren), "ADM_PRO", "ADM_PAY", "IDM+", "迅雷"};
                String download_i = downloaders[UserPreference.read(Constants.DOWNLOADDEFAULT, 0)];
                rows.add(new SettleActivityBean(16, mContext.getResources().getString(R.string.download_settle), SettleAdapter.Type.SELECT, download_i));
                // Location index: onActivityResult saves 1 for a picked folder, and the reset
                // branch in case 307 saves 0. It selects the entry of stringItems shown below.
                int read = UserPreference.read(UserPreference.UP_DOWNLOADINDEX, 0);
                String UP_DOWNLOAD_URL = UserPreference.read(UserPreference.UP_DOWNLOAD_URL, "");
                String secondName = "";
                // Derives a short folder name from the last path segment, which Uri decodes. For
                // example, a segment "primary:Download" has no "/", so the ":" branch gives
                // "Download", while "primary:Download/Music" hits the "/" branch first and gives
                // "Music". If no branch matches, the name stays empty.
                if (!TextUtils.isEmpty(UP_DOWNLOAD_URL)) {
                    Uri uri = Uri.parse(UP_DOWNLOAD_URL);
                    String last = uri.getLastPathSegment();
                    if (last.contains("/")) {
                        secondName = last.substring(last.indexOf("/") + 1);
                    } else if (TextUtils.equals(last, "downloads")) {
                        secondName = "sdcard/downloads";
                    } else if (last.contains(":")) {
                        secondName = last.substring(last.indexOf(":") + 1);
                    }
                }
                String[] stringItems = {mContext.getString(com.norvanex.modulecommon.R.string.download_tip1), secondName};
                // With index 0 the row shows the default-location tip, and with 1 it shows the
                // derived folder name.
                rows.add(new SettleActivityBean(307, getString(R.string.download_settle_place), SettleAdapter.Type.SELECT, stringItems[read]));
                // Switch rows encode state as "0" for on and "1" for off. The default used here
                // must match the one read in the matching click case, which is true for all three
                // switches.
                SettleActivityBean confBean = new SettleActivityBean(31, getString(R.string.out_put_img), SettleAdapter.Type.SWITCH, UserPreference.read(UserPreference.UP_TUKU, true) ? "0" : "1");
                confBean.setSmallIntro(R.string.close_may_pic_no);
                rows.add(confBean);
                // Shows the threshold as text. With the default of 80 the row reads ">80M".
                SettleActivityBean multitThreadBean = new SettleActivityBean(98, getString(R.string.use_muti), SettleAdapter.Type.SELECT, ">" + UserPreference.read("MUTITHREAD", 80) + "M");
                multitThreadBean.setSmallIntro(R.string.smll_download_tip);
                rows.add(multitThreadBean);
                rows.add(new SettleActivityBean(376, getString(R.string.auto_install_app), SettleAdapter.Type.SWITCH, UserPreference.read(
                        UserPrefConstant.AUTOINSTALLAPP, true) ? "0" : "1"));
                rows.add(new SettleActivityBean(413, getString(R.string.use_snack), SettleAdapter.Type.SWITCH, UserPreference.read(
                        UserPrefConstant.DOWNLOADSNACKBAR, true) ? "0" : "1"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigning mDetails only on the UI thread keeps the adapter and the click
                        // handler reading the same list.
                        mDetails = rows;
                        setAdapter();
                        // The listener is set again on every rebuild, replacing the previous one.
                        // It reads mDetails at click time rather than capturing rows.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The size check guards against a position from a list that has
                                // since been replaced with a shorter one.
                                if (mDetails != null && mDetails.size() > position) {
                                    switch (mDetails.get(position).getPos()) {
                                        case 16:
                                            download_settle();
                                            break;
                                        case 307:
                                            int read = UserPreference.read(UserPreference.UP_DOWNLOADINDEX, 0);

                                            String[] stringItems = {mContext.getString(com.norvanex.modulecommon.R.string.download_tip1), getString(R.string.select_inner_doc)};
                                            // The current index is passed so the menu can reflect
                                            // the active choice.
                                            stringItems = MyUtils.chooseStringFormat(stringItems, read);
                                            BottomMenu.show((AppCompatActivity) mContext, stringItems, new OnMenuItemClickListener() {
                                                @Override
                                                public void onClick(String text, int index) {
                                                    // Index 1 starts the system folder picker, and the
                                                    // result arrives in onActivityResult. Any other
                                                    // index resets to FileUtil.getDefaultDownload() with
                                                    // index 0 and clears the download-out flag.
                                                    if (index == 1) {
                                                        FileUtil.chooseDoc(DownloadViewUtil.REQUEST_PICK_FOLDER, mContext);
                                                    } else {
                                                        UserPreference.save(UserPreference.UP_DOWNLOAD_URL, FileUtil.getDefaultDownload());
                                                        UserPreference.save(UserPreference.UP_DOWNLOADINDEX, 0);
                                                        AppAllUseUtil.getInstance().setDownloadOut(false);
                                                    }
                                                    // Refreshes right after the menu choice. For the
                                                    // picker branch, onActivityResult refreshes again
                                                    // once a folder is accepted.
                                                    initData();
                                                }
                                            }).setTitle(mContext.getString(com.norvanex.modulecommon.R.string.selectpath));
                                            break;
                                        case 31:
                                            // Flips the stored boolean using the same default
                                            // (true) as the row, so an unset key becomes false on
                                            // the first tap.
                                            UserPreference.save(UserPreference.UP_TUKU,
                                                    !UserPreference.read(UserPreference.UP_TUKU, true));
                                            break;
                                        case 376:
                                            UserPreference.save(UserPrefConstant.AUTOINSTALLAPP,
                                                    !UserPreference.read(UserPrefConstant.AUTOINSTALLAPP, true));
                                            break;
                                        case 399:
                                            reviewer();
                                            break;
                                        case 98:
                                            // Edits the size threshold in megabytes. Input "100"
                                            // saves 100, and the row then reads ">100M". A
                                            // negative number or non-numeric text only shows the
                                            // hint toast and saves nothing.
                                            InputDialog.build((AppCompatActivity) mContext)
                                                    .setTitle(com.norvanex.moduleuser.R.string.tip)
                                                    .setMessage(getString(com.norvanex.moduleuser.R.string.dwtp4))
                                                    .setInputText("" + UserPreference.read("MUTITHREAD", 80))
                                                    .setOkButton(com.norvanex.moduleuser.R.string.sure, new OnInputDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                            try {
                                                                int i = Integer.parseInt(inputStr);
                                                                if (i < 0)
                                                                    ToastUtil.show(getString(com.norvanex.moduleuser.R.string.dwtp4));
                                                                else {
                                                                    UserPreference.save("MUTITHREAD", i);
                                                                    initData();
                                                                }
                                                            } catch (NumberFormatException e) {
                                                                ToastUtil.show(getString(com.norvanex.moduleuser.R.string.dwtp4));
                                                                e.printStackTrace();
                                                            }
                                                            return false;
                                                        }
                                                    }).setCancelButton(com.norvanex.moduleuser.R.string.cancel)
                                                    .setCancelable(true)
                                                    .show();
                                            break;
                                        case 413:
                                            UserPreference.save(UserPrefConstant.DOWNLOADSNACKBAR,
                                                    !UserPreference.read(UserPrefConstant.DOWNLOADSNACKBAR, true));
                                            break;
                                    }
                                    // Runs after every handled click, including those that only
                                    // open a menu or dialog. Switch cases therefore redraw at
                                    // once, while dialog callbacks refresh again after they save.
                                    initData();
                                }
                            }
                        });
                    }
                });
            }
        });

    }

    private void reviewer() {
        // The default viewer index depends on OsUtil.checkIsGoogle: 1 when it returns true,
        // otherwise 0. An explicit saved choice overrides it.
        int review = UserPreference
                .read(UserPrefConstant.DOWNLOADREVIEW, OsUtil.checkIsGoogle(mContext) ? 1 : 0);
        String[] s = MyUtils.chooseStringFormat(viewers, review);
        BottomMenu.show((AppCompatActivity) mContext, s, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        // Stores the menu position itself, which is an index into viewers.
                        UserPreference.save(UserPrefConstant.DOWNLOADREVIEW, index);
                        initData();
                    }
                })
                .setTitle(getString(R.string.web_read));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the folder picker started in case 307 is handled.
        // Cancelling leaves the previous location untouched.
        if (requestCode == DownloadViewUtil.REQUEST_PICK_FOLDER && resultCode == Activity.RESULT_OK) {
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    // The work runs on the pool thread, and the effectively final data parameter
                    // is captured by the Runnable.
                    Uri treeUri = data.getData();
                    DocumentFile pickedDir = DocumentFile.fromTreeUri(mContext, treeUri);
                    // The folder's display name is stored under a key built from the MD5 of the
                    // tree URI string, so the name can later be looked up from the URI. This write
                    // happens before the Downloads check, so it also occurs for a rejected folder.
                    UserPreference.save("DOWNLOADURLKET_" + Md5Util.MD5(treeUri.toString()), pickedDir.getName());
                    Uri uri = pickedDir.getUri();
                    // Only the root of the Downloads provider is accepted; its sub folders are rejected
                    if (FileUtil.isDownloadsDocument(uri)) {
                        // The comparison is an exact string match against the Downloads root tree
                        // URI, so any other tree from that provider fails it.
                        if (!TextUtils.equals("content://com.android.providers.downloads.documents/tree/downloads", treeUri.toString())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MessageDialog messageDialog = MessageDialog
                                            .build((AppCompatActivity) mContext);
                                    messageDialog.setTitle(R.string.error)
                                            .setMessage(getString(R.string.choose_path_error));
                                    // The error dialog carries an image view that Glide fills
                                    // asynchronously from a remote animation.
                                    ImageView iv = new ImageView(mContext);

                                    RequestOptions options = new RequestOptions();

                                    Glide.with(mContext)
                                            .applyDefaultRequestOptions(options)
                                            .load("https://file.example/Video_20230906_023429_947.gif")
                                            .into(iv);

                                    messageDialog.setCustomView(iv);
                                    messageDialog.show();
                                }
                            });
                            // Returning here skips the permission and preference writes, so a
                            // rejected folder leaves the saved location as it was.
                            return;
                        }
                    }
                    // Taking a persistable permission keeps the tree URI usable after the app
                    // restarts. It is requested before the URI is saved as the download location.
                    FileUtil.takePersistableUriPermission(data.getData(), mContext);
                    UserPreference.save(UserPreference.UP_DOWNLOAD_URL, data.getData().toString());
                    UserPreference.save(UserPreference.UP_DOWNLOADINDEX, 1);
                    // Marks downloads as going to the picked folder. This mirrors the false set
                    // when case 307 resets to the default path.
                    AppAllUseUtil.getInstance().setDownloadOut(true);
                    // Safe to call from this background thread, because initData does its own
                    // thread hop before touching views.
                    initData();

                }
            });

        }
    }

    protected void download_settle() {
        // The labels and their order match the array read in initData, so the saved index shows
        // the same downloader there. Only the first label's string resource differs.
        String[] downloaders = {getString(R.string.iner_download), "ADM_PRO", "ADM_PAY", "IDM+", "迅雷"};
        int read = UserPreference.read(Constants.DOWNLOADDEFAULT, 0);
        String[] s = MyUtils.chooseStringFormat(downloaders, read);
        BottomMenu.show((AppCompatActivity) mContext, s, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        // Saves the raw menu position as the default downloader index, then
                        // confirms with a toast and rebuilds the list.
                        UserPreference.save(Constants.DOWNLOADDEFAULT, index);
                        ToastUtil.showShortToast(mContext, "success");
                        initData();
                    }
                })
                .setTitle(getString(com.norvanex.moduleuser.R.string.download_settle));
    }


}
