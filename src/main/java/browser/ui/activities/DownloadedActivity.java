/*
 * Shows download records in a list, merging records from the download provider with m3u8 folders
 * found on disk, and lets the user add tasks, filter by file type, delete selected entries or drop
 * records whose files are gone. initView wires the header, menu and buttons, then loads the list
 * on a pool thread through initdate, which builds the adapter on the UI thread. EventBus
 * registration is queued on the UI thread after that adapter-creating runnable, so the progress
 * handlers onJiexi and onPic run only once a first load has succeeded. The adapter's list is the
 * shared state: the handlers patch its items in place, sortData swaps in a filtered subset, and
 * deletions remove the selected items from it. Edit mode is a flag on the adapter that is always
 * switched together with the footer's visibility. Provider reads and file deletion run on the
 * pool, and their results are applied through runOnUiThread.
 */
package browser.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import browser.adapter.DownloadAdapter;
import browser.ui.activities.settle.DownloadSettleActivity;

import com.example.moduledatabase.sql.DownloadV3ProviderWrapper;
import com.example.moduledatabase.sql.model.DownloadV2Bean;
import com.geek.thread.GeekThreadPools;
import com.jeffmony.downloader.VideoDownloadManager;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.events.AddNewDownloadTaskEvent;
import com.norvanex.modulebase.events.InJiexiInputEvent;
import com.norvanex.modulebase.events.PicInputEvent;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileManager;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulebase.views.pullListView.FloatMenu;
import com.norvanex.modulecommon.utils.DownloadViewUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulemain.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadedActivity extends BaseBackActivity implements View.OnClickListener {
    /**
     * Null until the first initdate run posts its UI runnable; it holds both the displayed list
     * and the edit-mode flag.
     */
    private DownloadAdapter adapter;
    public TextView select;
    /**
     * Bar with the select and delete actions, visible only while edit mode is on.
     */
    private View footer;
    /**
     * Empty-state view, shown by updateUI when the list is empty; tapping it opens the add-task
     * dialog.
     */
    private View hint;
    private RecyclerView recyclerView;
    private Context mContext;
    /**
     * File-type filter strip; sortData hides it while a filtered result is on screen.
     */
    private HorizontalScrollView mHs_view;
    /**
     * Set to null in onDestroy, which initdate checks so that a reload finishing after the screen
     * is gone does nothing.
     */
    private DownloadV3ProviderWrapper mDownloadV3ProviderWrapper;
    private SettingHeader mSh_top;
    /**
     * Used only by sortData to classify a record by the extension of its name.
     */
    private FileManager fileManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_downloaded);
        mContext = this;
        fileManager = new FileManager(this);
        mDownloadV3ProviderWrapper = new DownloadV3ProviderWrapper(mContext);
        initView();
        // Any non-empty "from" extra opens the add-task dialog as soon as the screen is built.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("from")))
            add();

    }

    public void initView() {
        //顶部view
        mSh_top = findViewById(R.id.sh_top);
        // The header switches to its night look when the app is in night mode.
        if(BaseApplication.getAppContext().isNightMode())
            mSh_top.changeToNight();
        mSh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back in the header first leaves edit mode, and closes the screen only when not
                // editing, matching onBackPressed.
                if (adapter != null && adapter.isEditMode) {
                    exitEditMode();
                } else {
                    ((Activity) mContext).finish();
                }
            }
        });
        mSh_top.setTitle(mContext.getString(R.string.opendown));
        View iv_more = mSh_top.findViewById(R.id.iv_more);
        iv_more.setVisibility(View.VISIBLE);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order of this label array is what clickOne's index refers to, so reordering
                // it changes which action each entry runs.
                new FloatMenu(view, new String[]{mContext.getString(com.norvanex.modulecolorful.R.string.settings), mContext.getString(com.norvanex.modulecolorful.R.string.add_task), mContext.getString(com.norvanex.modulecolorful.R.string.edit_s)}, new FloatMenu.CallBack() {
                    @Override
                    public void clickOne(int index) {
                        // Index 0 opens download settings, 1 opens the add-task dialog, and 2
                        // enters edit mode.
                        switch (index) {
                            case 0:
                                startActivity(new Intent(mContext, DownloadSettleActivity.class));
                                break;
                            case 1:
                                add();
                                break;
                            case 2:
                                enterEditMode();
                                break;
                        }
                    }
                });
            }
        });


        mHs_view = findViewById(R.id.hs_view);
        hint = findViewById(R.id.download_hint);
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                add();

            }
        });
        footer = findViewById(R.id.download_footer);
        select = findViewById(R.id.download_select);
        recyclerView = findViewById(R.id.download_recycler_view);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Every view registered here goes to onClick; any id that is not delete, select or
        // delete_no is handled as a format filter.
        select.setOnClickListener(this);
        findViewById(R.id.download_delete).setOnClickListener(this);
        findViewById(R.id.download_delete_no).setOnClickListener(this);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        findViewById(R.id.format_video).setOnClickListener(this);
        findViewById(R.id.format_apk).setOnClickListener(this);
        findViewById(R.id.format_music).setOnClickListener(this);
        findViewById(R.id.format_compress).setOnClickListener(this);
        findViewById(R.id.format_picture).setOnClickListener(this);
        findViewById(R.id.format_other).setOnClickListener(this);
        findViewById(R.id.format_document).setOnClickListener(this);
        recyclerView.setLayoutManager(layoutManager);
        // The first provider read and disk scan run off the UI thread; if initdate throws, the
        // catch skips both the UI refresh and the event registration.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    initdate();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateUI(true);
                            // Registering after updateUI means progress events cannot reach
                            // onJiexi or onPic before the adapter from the first load has been
                            // set.
                            EventBus.getDefault().register(DownloadedActivity.this);
                        }
                    });
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the folder-pick request is passed on to DownloadViewUtil,
        // together with the picked folder's URI.
        if (requestCode == DownloadViewUtil.REQUEST_PICK_FOLDER && resultCode == RESULT_OK) {
            DownloadViewUtil.folderPicked(mContext, data.getData());
        }
    }

    /**
     * Opens the add-task dialog, prefilled with the last download location, only when
     * checkCardState reports usable storage.
     */
    private void add() {
        String lastDownUrl = com.norvanex.modulefunc.utils.FileUtil.getDownload();
        if (ApplicationUtils.checkCardState(mContext, true)) {
            DownloadViewUtil.getInstance(mContext).show("", "", lastDownUrl, "", new DownloadViewUtil.CallBack() {
                @Override
                public void download(String url, String filePath, String fileName) {
                    // Without file permission the request is dropped without any message.
                    if (!FileUtil.getFilePermissionV6(mContext)) {
                        return;
                    }
                    // URL, folder and file name are all required; if any is empty, a toast event
                    // is posted and no task is created.
                    if (TextUtils.isEmpty(fileName) || TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
                        EventBus.getDefault().post(new ShowToastMessageEvent("不能为空"));
                        return;
                    }
                    // The task itself is created by whoever handles AddNewDownloadTaskEvent; this
                    // screen only posts the request and a success toast.
                    EventBus.getDefault().post(new AddNewDownloadTaskEvent(fileName, url, filePath, "null"));
                    EventBus.getDefault().post(new ShowToastMessageEvent(getResources().getString(R.string.download_task_added_successfully)));
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Waiting a second before re-reading the provider lets a record
                                // written by the event's handler in that time appear in the
                                // reloaded list; an interrupt just cuts the wait short.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {

                            }
                            initdate();
                        }
                    });

                }

                // The other dialog callbacks are left empty, so choosing those options does
                // nothing on this screen.
                @Override
                public void idm(String key) {

                }

                @Override
                public void adm(String key) {

                }

                @Override
                public void adm_p(String key) {

                }

                @Override
                public void xunlei(String key) {

                }
            }, 0);
        }
    }

    private void initdate() {
        // Called on a pool thread from initView and add, but on the UI thread from startClear and
        // the sort reset. Reads the provider, adds local m3u8 folders that have no record, then
        // hands the list to the adapter on the UI thread.
        // Null once the screen is destroyed, which add()'s delayed reload can come after.
        DownloadV3ProviderWrapper wrapper = mDownloadV3ProviderWrapper;
        if (wrapper == null)
            return;
        // The provider's current records; the disk scan below may add entries to this same list
        // before it is shown.
        final ArrayList<DownloadV2Bean> mDownloadV2Beans = wrapper.get();
        //查找有没有本地遗漏的
        try {
            // Scans the browser's folder under the public Downloads directory; plain files at that
            // level are ignored, and only subfolders are looked at.
            String rootPath2 = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/YjBrowser/Downloads";
            File fileRoot2 = new File(rootPath2);
            if (fileRoot2.exists()) {
                File[] files = fileRoot2.listFiles();
                // If listFiles returns null, the loop throws, and the catch skips the rest of the
                // scan while the provider records are still shown.
                for (File file : files) {
                    String fileName = file.getName();
                    if (file.isDirectory()) {
                        //只要指定特征文件
                        File[] fileList = file.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                // 判断文件名是否以指定的后缀结尾
                                return name.toLowerCase().endsWith(".m3u8");
                            }
                        });

                        // A folder with at least one m3u8 file is offered as one local download,
                        // unless a record already points at it.
                        if (fileList.length > 0) {
                            addLocalFileToList(mDownloadV2Beans, file, fileList);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }

        // A null provider result leaves whatever the screen already shows.
        if (mDownloadV2Beans == null)
            return;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The first load gives the adapter its own copy of the list; later loads hand
                    // the new records to updateList and redraw everything.
                    if (adapter == null) {
                        ArrayList<DownloadV2Bean> mList = new ArrayList<>(mDownloadV2Beans);
                        adapter = new DownloadAdapter(DownloadedActivity.this, mList, mDownloadV3ProviderWrapper);
                        recyclerView.setAdapter(adapter);
                    } else {
                        adapter.updateList(mDownloadV2Beans);
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Adds a completed entry for a file or folder on disk unless a record already points at it;
     * synchronized on the activity, so two scans adding to lists cannot interleave here.
     */
    private synchronized void addLocalFileToList(ArrayList<DownloadV2Bean> mDownloadV2Beans, File file, File[] fileList) {
        ListIterator<DownloadV2Bean> iterator = mDownloadV2Beans.listIterator();
        boolean netHave = false;
        while (iterator.hasNext()) {
            DownloadV2Bean item = iterator.next();
            // With a file list, a record matches when its path equals the folder's absolute path;
            // without one, the record's path plus "/" plus name is compared with the file's path.
            String localPatg = fileList == null ? item.getPath() + "/" + item.getName() : item.getPath();
            String localPatg2 = file.getAbsolutePath();
            if (TextUtils.equals(localPatg, localPatg2)) {
                netHave = true;
                break;
            }
        }
        if (!netHave) {
            DownloadV2Bean bean = new DownloadV2Bean();
            String fileName = file.getName();
            String filePath = file.getPath();
            // For a folder, the entry takes the name of the first m3u8 found and keeps the folder
            // as its path. For example, folder ".../Downloads/show" holding "show.m3u8" gives name
            // "show.m3u8" and path ".../Downloads/show".
            if (fileList != null && fileList.length > 0) {
                fileName = fileList[0].getName();
            } else {
                // For a single file, the entry's path is the parent folder and its length is the
                // file size in bytes, as a string.
                filePath = file.getParent();
                bean.setLength(file.length() + "");

            }
            bean.setName(fileName);
            bean.setPath(filePath);
            // The URL field holds the local absolute path, so deletion later takes the "/storage"
            // branch when that path starts with it.
            bean.setUrl(file.getAbsolutePath());
            bean.setDATE((int) System.currentTimeMillis());
            bean.setPercent("100");
            // Local entries are marked complete at 100 percent, with id -1 and "local" as web URL,
            // which sets them apart from provider records.
            bean.setStatus("taskComplete");
            bean.setId(-1);
            bean.setWeburl("local");
            mDownloadV2Beans.add(bean);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the wrapper makes any initdate call that arrives later, such as add()'s delayed
        // reload, return before reading.
        mDownloadV3ProviderWrapper = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJiexi(InJiexiInputEvent event) {
        // Every row whose URL equals the event's URL is marked as parsing and gets the event's
        // progress as its percent; several rows with the same URL are all updated.
        ArrayList<DownloadV2Bean> mDownloadV2Beans = adapter.getList();
        for (int i = 0; i < mDownloadV2Beans.size(); i++) {
            if (event.getUrl().equals(mDownloadV2Beans.get(i).getUrl())) {
                mDownloadV2Beans.get(i).setStatus("jiexi");
                mDownloadV2Beans.get(i).setPercent(event.getProgress() + "");
                adapter.notifyItemChanged(i);
            }
        }
        // Refreshes the title count and the visibility of views without scrolling the list.
        updateUI(false);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPic(PicInputEvent event) {
        ArrayList<DownloadV2Bean> mDownloadV2Beans = adapter.getList();
        Log.e("PicInputEvent", AppAllUseUtil.getInstance().getGson().toJson(mDownloadV2Beans));
        for (int i = 0; i < mDownloadV2Beans.size(); i++) {
            if (event.getId() == mDownloadV2Beans.get(i).getId()) {
                // Progress 100 completes the row, clears its speed and takes the event's name when
                // one is given. For example, 42 with speed "1.2MB/s" sets the row to running at
                // "42". Any negative value marks it failed at "0".
                if (event.getProgress() == 100) {
                    mDownloadV2Beans.get(i).setStatus("taskComplete");
                    mDownloadV2Beans.get(i).setSpeed("");
                    mDownloadV2Beans.get(i).setPercent(event.getProgress() + "");
                    String name = event.getName();
                    if (!TextUtils.isEmpty(name)) {
                        mDownloadV2Beans.get(i).setName(name);
                    }
                } else if (event.getProgress() >= 0) {
                    mDownloadV2Beans.get(i).setStatus("running");
                    mDownloadV2Beans.get(i).setSpeed(event.getSpeed());
                    mDownloadV2Beans.get(i).setPercent(event.getProgress() + "");
                } else {
                    mDownloadV2Beans.get(i).setStatus("taskFail");
                    mDownloadV2Beans.get(i).setPercent("0");
                }
                // The size is overwritten only when the event carries a non-empty one, so events
                // without a size keep the last known length.
                if (!TextUtils.isEmpty(event.getFileSize())) {
                    mDownloadV2Beans.get(i).setLength(event.getFileSize());
                }
                adapter.notifyItemChanged(i);
            }
        }
        updateUI(false);

    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // While editing, the call leaves edit mode and reports that it was handled, instead of
        // moving the task to the back.
        if (adapter.isEditMode) {
            exitEditMode();
            return true;
        }
        return super.moveTaskToBack(nonRoot);
    }

    /**
     * Syncs the title and the empty state with the adapter's list; any exception, such as a
     * missing adapter before the first load, is swallowed.
     */
    public void updateUI(boolean redraw) {
        try {
            ArrayList<DownloadV2Bean> mDownloadV2Beans = adapter.getList();
            boolean isDownloadExist = mDownloadV2Beans.size() > 0;
            // The count is appended only when there are rows. For example, three rows give the
            // base title followed by "(3)", and zero rows give the bare title.
            mSh_top.setTitle(mContext.getString(R.string.opendown) + (isDownloadExist ? "(" + mDownloadV2Beans.size() + ")" : ""));
            // An empty list hides the RecyclerView and shows the hint; a non-empty list does the
            // reverse and brings back the filter strip if it is gone.
            if (!isDownloadExist) {
                if (recyclerView.getVisibility() == View.VISIBLE) {
                    recyclerView.setVisibility(View.GONE);
                }
                if (hint.getVisibility() != View.VISIBLE) {
                    hint.setVisibility(View.VISIBLE);
                }
            } else {
                if (recyclerView.getVisibility() != View.VISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (hint.getVisibility() == View.VISIBLE) {
                    hint.setVisibility(View.GONE);
                }
                //如果没在排序啊
                if (mHs_view.getVisibility() == View.GONE) {
                    mHs_view.setVisibility(View.VISIBLE);
                }
            }
            // A redraw also scrolls to the top, so a reload or a deletion starts at the first row.
            if (redraw)
                recyclerView.scrollToPosition(0);
        } catch (Exception e) {

        }

    }

    private void enterEditMode() {
        //已出发编辑模式则直接返回; before the first load there is no list to edit
        if (adapter == null || adapter.isEditMode) {
            return;
        }
        // The flag is set before the adapter is told, so the adapter already sees edit mode when
        // it redraws.
        adapter.isEditMode = true;
        footer.setVisibility(View.VISIBLE);
        adapter.enterEditMode();
    }

    private void exitEditMode() {
        // Leaving edit mode when not in it does nothing, so back handling can call this without
        // checking first.
        if (!adapter.isEditMode) {
            return;
        }
        adapter.isEditMode = false;
        footer.setVisibility(View.GONE);
        adapter.exitEditMode();
    }

    @Override
    public void onBackPressed() {
        try {
            // A missing adapter, as before the first load, simply closes the screen; if anything
            // throws, the screen is still closed.
            if (adapter != null && adapter.isEditMode) {
                exitEditMode();
            } else {
                ((Activity) mContext).finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ((Activity) mContext).finish();
        }
    }

    /**
     * Asks for confirmation and deletes the selected entries. The OK button removes the records
     * and tasks, clearing local files only for "/storage" URLs; the other button removes each
     * task, its record and its file.
     */
    private void deleteSelections() {
        try {
            final List<DownloadV2Bean> selections = adapter.getSelections();
            // With nothing selected, only a warning toast appears and no dialog is shown.
            if (selections.size() == 0) {
                Toast.makeText(mContext, R.string.download_select_waring, Toast.LENGTH_SHORT).show();
                return;
            }
            MessageDialog messageDialog = MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.download_delete_waring, R.string.sure, R.string.cancel, R.string.deletewithfile);
            messageDialog.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            for (DownloadV2Bean info : selections) {
                                try {
                                    // 针对不同文件框架，提供特殊删除逻辑，其它则备用其它逻辑
                                    if (info.getUrl().startsWith("/storage")) {
                                        try {
                                            MyUtils.deleteFileSaf(new File(info.getPath() + File.separator + info.getName()));
                                        } catch (Exception e) {

                                        }
                                        try {
                                            File file;
                                            if (info.getName().contains(".ts") || (info.getName().contains(".m3u8"))) {
                                                //给我删除临时目录文件
                                                file = new File(info.getPath() + File.separator + "." + info.getName().replace(".ts", ".m3u8") + "_0");
                                                MyUtils.deleteFileSaf(file);
                                                //删除目录格式是文件
                                                if (TextUtils.equals(info.getPath().substring(info.getPath().lastIndexOf("/") + 1), info.getName().replace(".m3u8", "").replace(".ts", ""))) {
                                                    file = new File(info.getPath());
                                                    MyUtils.deleteFileSaf(file);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    File file = new File(info.getPath() + File.separator + info.getName());
                                    // The record and the downloader's task are removed for every
                                    // selection, whichever file branch ran above.
                                    DownloadV3ProviderWrapper.delete(info.getId());
                                    VideoDownloadManager.getInstance().deleteVideoTask(info.getUrl(), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The list reference is read on the pool thread but changed only in
                            // the UI runnable, after every selection has been handled.
                            ArrayList<DownloadV2Bean> mDownloadV2Beans = adapter.getList();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Removing the selections from the live list, then leaving
                                    // edit mode and refreshing, keeps the rows, title count and
                                    // footer in step.
                                    mDownloadV2Beans.removeAll(selections);
                                    adapter.notifyDataSetChanged();
                                    exitEditMode();
                                    updateUI(true);
                                }
                            });
                        }
                    });
                    return false;
                }
            });
            messageDialog.setOnOtherButtonClickListener(new OnDialogButtonClickListener() {

                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    // A wait dialog covers the deletion and can be cancelled by the user;
                    // TipDialog.dismiss is given 5000 to bound how long it stays up.
                    WaitDialog.show((AppCompatActivity) mContext, R.string.deleteHc).setCancelable(true);
                    TipDialog.dismiss(5000);
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    for (DownloadV2Bean info : selections) {
                                        try {
                                            VideoDownloadManager.getInstance().deleteVideoTask(info.getUrl(), false);
                                            File file = new File(info.getPath() + File.separator + info.getName());
                                            DownloadV3ProviderWrapper.delete(info.getId());
                                            //m3u8关联文件不处理
                                            if (file.getName().endsWith(".m3u8")) {
                                                continue;
                                            }
                                            DownloadV3ProviderWrapper.delete(info.getId());
                                            MyUtils.deleteFileSaf(file);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Back on the UI thread, the deleted entries are
                                            // removed from the shown list, the dialog is closed
                                            // and edit mode is left.
                                            adapter.getList().removeAll(selections);
                                            adapter.notifyDataSetChanged();
                                            TipDialog.dismiss();
                                            exitEditMode();
                                            updateUI(true);
                                        }
                                    });
                                }
                            });
                        }
                    });
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // The three fixed ids go to delete, select-all and clear; any other id, meaning one of the
        // format buttons, goes to sortData.
        int id = v.getId();
        if (R.id.download_delete == id) {
            deleteSelections();
        } else if (R.id.download_select == id) {
            adapter.select();
        } else if (R.id.download_delete_no == id) {
            startClear();
        } else {
            sortData(id);
        }
    }

    /**
     * Removes provider records whose file no longer exists, then reloads; edit mode is left first
     * so no selection survives the reload.
     */
    private void startClear() {
        if (adapter.isEditMode) {
            exitEditMode();
        }
        WaitDialog.show((AppCompatActivity) mContext, getString(R.string.in_delete));
        TipDialog.dismiss(5000);
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                ArrayList<DownloadV2Bean> downloadV2Beans = mDownloadV3ProviderWrapper.get();
                if (downloadV2Beans == null) return;
                for (DownloadV2Bean info : downloadV2Beans) {
                    File file = new File(info.getPath() + File.separator + info.getName());
                    // Existence is checked on the record's path joined with its name. For example,
                    // path "/sdcard/Download" and name "a.apk" check "/sdcard/Download/a.apk".
                    if (!file.exists()) {
                        DownloadV3ProviderWrapper.delete(info.getId());
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                        // This reload runs initdate on the UI thread, so the provider read and the
                        // disk scan happen there this time.
                        initdate();
                    }
                });
            }
        });
    }

    /**
     * Shows only the records of one file type: the filter strip is hidden and a result banner is
     * shown, and tapping the banner restores the strip and reloads the full list.
     */
    private void sortData(int id) {
        View sort_result = findViewById(R.id.sort_result);
        View hs_view = findViewById(R.id.hs_view);
        hs_view.setVisibility(View.GONE);
        sort_result.setVisibility(View.VISIBLE);
        sort_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                hs_view.setVisibility(View.VISIBLE);
                initdate();
            }
        });
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    int txt = R.string.filetype_5;
                    // Filtering starts from a fresh provider read, not from the shown list, so
                    // local m3u8 entries added by initdate are never in a filtered result.
                    ArrayList<DownloadV2Bean> downloadV2Beans = mDownloadV3ProviderWrapper.get();
                    if (downloadV2Beans == null) return;
                    ArrayList<DownloadV2Bean> foruse = new ArrayList<>();
                    if (id == R.id.format_video) {
                        //视频
                        txt = R.string.filetype_0;
                        for (DownloadV2Bean item : downloadV2Beans) {
                            String extension = fileManager.getExtension(item.getName());
                            if (fileManager.isVideo(extension))
                                foruse.add(item);
                        }
                    } else if (id == R.id.format_apk) {
                        //应用
                        txt = R.string.filetype_3;
                        for (DownloadV2Bean item : downloadV2Beans) {
                            String extension = fileManager.getExtension(item.getName());
                            if (fileManager.isApk(extension))
                                foruse.add(item);
                        }
                    } else if (id == R.id.format_music) {
                        //音乐
                        txt = R.string.filetype_1;
                        for (DownloadV2Bean item : downloadV2Beans) {
                            String extension = fileManager.getExtension(item.getName());
                            if (fileManager.isMusic(extension))
                                foruse.add(item);
                        }
                    } else if (id == R.id.format_compress) {
                        //压缩
                        txt = R.string.filetype_4;
                        for (DownloadV2Bean item : downloadV2Beans) {
                            String extension = fileManager.getExtension(item.getName());
                            if (fileManager.isZip(extension) ||
                                    fileManager.isRar(extension))
                                foruse.add(item);
                        }
                    } else if (id == R.id.format_picture) {
                        //图片
                        txt = R.string.filetype_6;
                        for (DownloadV2Bean item : downloadV2Beans) {
                            String extension = fileManager.getExtension(item.getName());
                            if (fileManager.isPic(extension))
                                foruse.add(item);
                        }
                    } else if (id == R.id.format_document) {
                        //文档
                        txt = R.string.filetype_2;
                        for (DownloadV2Bean item : downloadV2Beans) {
                            String extension = fileManager.getExtension(item.getName());
                            if (fileManager.isDocument(extension) ||
                                    fileManager.isHtml(extension))
                                foruse.add(item);
                        }
                    } else if (id == R.id.format_other) {
                        //其他
                        for (DownloadV2Bean item : downloadV2Beans) {
                            String extension = fileManager.getExtension(item.getName());
                            if (!fileManager.isDocument(extension) &&
                                    !fileManager.isPic(extension) &&
                                    !fileManager.isRar(extension) &&
                                    !fileManager.isZip(extension) &&
                                    !fileManager.isMusic(extension) &&
                                    !fileManager.isVideo(extension) &&
                                    !fileManager.isApk(extension))
                                foruse.add(item);
                        }
                    }
                    final int finalTxt = txt;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter's own list is emptied and refilled, so the adapter keeps
                            // the same list object that the event handlers and deletions work on.
                            adapter.getList().clear();
                            adapter.getList().addAll(foruse);

                            adapter.notifyDataSetChanged();
                            TextView sort_txt = findViewById(R.id.sort_txt);
                            // The banner text names the chosen category, so the user can see which
                            // filter is on.
                            sort_txt.setText(finalTxt);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

}
