/*
 * Shows the home-screen icons in a drag-to-reorder grid, with a horizontal strip of light apps
 * above it. The user can select, delete, retitle and re-skin icons, and can sync the icon list
 * with a user account. onCreate builds the views and then starts initGridViewdb, which assembles
 * the list on a pool thread, starts the cloud sync through startUpload, and replaces the static
 * dataSourceList_sc on the UI thread. Drags reorder that shared list in place, and finishDone
 * writes the resulting order through HomePosBlockWrapper. EventBus ties the steps together:
 * IconUpdateEvent applies a cropped image to the selected icon, and UpdateGridFirstEvent triggers
 * a reload.
 */
package com.norvanex.moduleuser.ui.activitys;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.enums.theme.Theme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.HomePosBlockWrapper;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.MiniProgProviderWrapper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.example.moduledatabase.sql.model.MiniProgramLists;
import com.example.moduledatabase.utils.UserUtil;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.IconUpdateEvent;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.utils.ZipUtils;
import com.norvanex.modulebase.views.WrapContentGridLayoutManager;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulecommon.views.IconPopupVipWindow;
import com.norvanex.modulecommon.views.IconPopupWindow;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.ImageClipperActivity;
import com.norvanex.modulefunc.utils.CookieGetUtil;
import com.norvanex.modulefunc.utils.DonwloadSimpleUtil;
import com.norvanex.modulefunc.utils.MutiUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.adapter.DragLightAppAdapter;
import com.norvanex.moduleuser.ui.view.draggridview.DragAdapter;
import com.norvanex.moduleuser.utils.DataListUtil;
import com.norvanex.moduleuser.utils.FormTextChange;
import com.norvanex.moduleuser.utils.LauncherTool;
import com.norvanex.moduleuser.utils.MyUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 排序页面
 */

public class DragActivity extends BaseActivity {


    private TextView mTv_time;
    private EditText mEt_title;
    private RecyclerView mSc_app;

    /**
     * Created by the tv_addpink click; onActivityResult for request 2422 hands the picked bitmap
     * to it only if this popup has been created by then.
     */
    private IconPopupVipWindow mMIconPopupWindow;
    /**
     * Static, so the list outlives this activity instance. It holds the grid entries in their
     * current display order and is the list the DragAdapter renders. Reloads replace its contents
     * on the UI thread, drags swap entries in place, and finishDone persists its order.
     */
    public static ArrayList<LauncherIconBean> dataSourceList_sc = new ArrayList<>();
    private DragAdapter mScGirdViewCardAdapter;
    Context mContext;

    /**
     * Id of the entry to preselect. It starts from the "selectid" intent extra, which defaults to
     * 0, and on every later reload it is taken from the adapter's current selection.
     */
    private int mSelectId;

    private RecyclerView mRv_light;
    private DragLightAppAdapter mLightAppAdapter;
    /**
     * Backing list of the light-app strip. The DragLightAppAdapter keeps a reference to this
     * instance, so later loads clear and refill it instead of assigning a new list.
     */
    private ArrayList<LauncherIconBean> mPre_dataSourceList_sc;
    /**
     * The entry that title, icon and background edits apply to. A reload sets it by matching
     * mSelectId, and a tap in the grid sets it through onSelect.
     */
    private LauncherIconBean mSelectItem;

    /**
     * Gates updategridF: reloads triggered by UpdateGridFirstEvent run only while this is true.
     * initView sets it one second after start, and finish sets it again.
     */
    private boolean destory = true;
    /**
     * Cell chosen in the background picker dialog; -1 means no choice yet. Cells 0 to 18 are
     * bundled backgrounds, and cell 19 (totalCount - 1) is the site's own icon.
     */
    private int mSelectPos;

    /**
     * Set only after uploadLight succeeds. From then on startUpload returns at once, so a
     * successful upload happens at most once per activity instance.
     */
    private boolean haveUpload = false;
    /**
     * Whether the site icon in the picker's last cell loaded. The Glide listener sets it, and the
     * picker allows the last cell only when it is true.
     */
    boolean iconLoaded = false;
    String paintText = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views must exist before either load starts, because the load callbacks write to
        // mTv_time, mEt_title and mRv_light.
        mContext = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drag_gridview_layout);
        // If no entry has id 0 when the extra is absent, the first load preselects nothing and
        // selectItem is not called.
        mSelectId = getIntent().getIntExtra("selectid", 0);
        // Preferences are initialised before initView reads HOMEICONYUN and before the sync code
        // reads ICONYUN.
        UserPreference.ensureIntializePreference(mContext);
        EventBus.getDefault().register(this);
        initView();
        initGridViewdb();
        initLightApp();
    }

    /**
     * Fills the light-app strip from DataListUtil and appends any of the three built-in pages that
     * are not already on the grid. The layout manager is attached only while the adapter is still
     * null, which means only before the first non-empty result. The delete callback calls this
     * method again so a removed light app reappears in the strip, and all view changes inside the
     * callback are posted with runOnUiThread.
     */
    private void initLightApp() {
        if (mLightAppAdapter == null) {
            LinearLayoutManager ms = new WrapContentLinearLayoutManager(mContext);
            ms.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRv_light.setLayoutManager(ms);
        }
        DataListUtil.getInstance(mContext).lightappNoCacheShow(new DataListUtil.CallBack() {
            @Override
            public void bk(ArrayList<LauncherIconBean> pre_dataSourceList_sc, int color) {
                // The list is created once and refilled in place, because the adapter built below
                // keeps this same instance.
                if (mPre_dataSourceList_sc == null)
                    mPre_dataSourceList_sc = new ArrayList<>();
                mPre_dataSourceList_sc.clear();
                mPre_dataSourceList_sc.addAll(pre_dataSourceList_sc);


                boolean hasDownload = false;
                boolean hashistory = false;
                boolean hasBookmarks = false;

                // The loop is guarded. A failure leaves the flags false, and all three built-in
                // pages are then offered.
                try {
                    // The scan reads the static grid list. On first open the grid load started
                    // just before may not have finished yet, so the list can still be empty or
                    // hold the previous instance's entries.
                    for (LauncherIconBean item : dataSourceList_sc) {
                        if (TextUtils.equals(item.getUrl(), "ktllq://downloads")) {
                            hasDownload = true;
                        }
                        if (TextUtils.equals(item.getUrl(), "ktllq://history")) {
                            hashistory = true;
                        }
                        if (TextUtils.equals(item.getUrl(), "ktllq://bookmarks")) {
                            hasBookmarks = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Example: if the grid already contains only the history page, the download and
                // bookmark pages are appended here and history is not.
                if (!hasDownload)
                    mPre_dataSourceList_sc.add(createChromeIcon("ktllq://downloads", mContext.getResources().getString(R.string.download)));
                if (!hashistory)
                    mPre_dataSourceList_sc.add(createChromeIcon("ktllq://history", mContext.getResources().getString(R.string.hisotry)));
                if (!hasBookmarks)
                    mPre_dataSourceList_sc.add(createChromeIcon("ktllq://bookmarks", mContext.getResources().getString(R.string.bookmark)));
                // The list can be empty here only when DataListUtil returned nothing and all three
                // built-in pages are already on the grid; the whole strip section is then hidden.
                if (mPre_dataSourceList_sc.size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.ll_lightapp).setVisibility(View.GONE);
                        }
                    });
                    return;
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.ll_lightapp).setVisibility(View.VISIBLE);
                            // The adapter is built on the first non-empty result; later results
                            // only refresh it, since it already holds mPre_dataSourceList_sc.
                            if (mLightAppAdapter == null) {
                                mLightAppAdapter = new DragLightAppAdapter(mPre_dataSourceList_sc, mContext, new MutiUtil.CallBack2() {
                                    @Override
                                    public void fresh(int pos) {

                                    }
                                });
                                mRv_light.setAdapter(mLightAppAdapter);
                            }
                            mLightAppAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void bk2(ArrayList<LauncherIconBean> defaultIcons, ArrayList<LauncherIconBean> shortcutIcons, ArrayList<MiniProgramEvent> miniApps) {

            }
        });
    }

    /**
     * Builds a strip entry for a built-in page: the title is the given text and the image is
     * whatever UrlUtils.getIconByUrlNet derives from the url.
     */
    private LauncherIconBean createChromeIcon(String url, String name) {
        LauncherIconBean launcherIconBean = new LauncherIconBean();
        LauncherIconTitleBean launcherIconTitleBean = new LauncherIconTitleBean();
        launcherIconTitleBean.setTitle(name);
        launcherIconBean.setUrl(url);
        launcherIconBean.setTitle(launcherIconTitleBean);
        launcherIconTitleBean.setImg(UrlUtils.getIconByUrlNet(url));
        return launcherIconBean;
    }

    /**
     * Cloud icon list parsed from the downloadLight response. Once it is non-null, startUpload
     * skips the download and goes straight to upload.
     */
    ArrayList<LauncherIconBean> mSettles;

    /**
     * Cloud sync, called from initGridViewdb's pool thread with the stored launcher entries.
     * Without a logged-in user it only shows a login prompt. On the first call it downloads the
     * cloud list and counts the cloud entries whose url is missing locally. If any are missing, a
     * dialog offers to import them; otherwise, or if parsing fails, it uploads. Example: cloud [a,
     * b, c] and local [a, c] give a count of 1, and the dialog reports 1.
     */
    private void startUpload(ArrayList<LauncherIconBean> stockLuncher) {
        if (haveUpload)
            return;
        UserMsgBean userInfo = UserUtil.getUserInfo();
        if (userInfo == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTv_time.setText(R.string.please_login);
                }
            });
            return;
        }
        // After a successful download mSettles is set, so the reload that follows an import takes
        // the else branch and uploads the merged list.
        if (mSettles == null) {
            NetRequestUtil.getInstance().downloadLight(new NetRequestUtil.RequestCallBack() {
                @Override
                public void onSucRequestFinish(Object obj) {
                    if (obj == null)
                        return;
                    try {
                        String jsonStr = (String) obj;
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String res = jsonObject.getString("res");
                        String icon = jsonObject.getString("icon");
                        String md5 = jsonObject.getString("md5");

                        // Hash of the icon set last sent by upload. Comparing it with the cloud
                        // md5 decides whether the cloud icon zip needs to be downloaded.
                        String read = UserPreference.read("ICONYUN", "");

                        // If "res" is not a JSON list of entries this throws, and the catch below
                        // falls back to upload.
                        mSettles = new Gson().fromJson(res, new TypeToken<ArrayList<LauncherIconBean>>() {
                        }.getType());
                        int localNotHaveNum = 0;
                        for (LauncherIconBean item : mSettles) {
                            boolean have = false;
                            // A linear scan for each cloud entry, so the cost grows with cloud
                            // size times local size.
                            for (LauncherIconBean item2 : stockLuncher) {
                                if (TextUtils.equals(item2.getUrl(), item.getUrl())) {
                                    have = true;
                                    break;
                                }
                            }
                            if (!have)
                                localNotHaveNum++;
                        }

                        if (localNotHaveNum > 0) {
                            // Copied into a final local so the Runnable below can capture it.
                            int finalLocalNotHaveNum = localNotHaveNum;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String msg = String.format(mContext.getResources().getString(R.string.yunduantip), "" + finalLocalNotHaveNum);
                                    MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.tip), msg,
                                            mContext.getResources().getString(R.string.sure), mContext.getResources().getString(R.string.cancel))
                                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    // The import runs on the pool thread because it
                                                    // downloads, unpacks and writes through
                                                    // LauncherTool.
                                                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (!TextUtils.isEmpty(icon)) {
                                                                // The zip is fetched only when the cloud supplies an
                                                                // icon url and its md5 differs from the locally
                                                                // stored hash.
                                                                if (!TextUtils.equals(read, md5)) {
                                                                    String s = FileUtil.getClearCache() + "/icondownload" + ".zip";
                                                                    new DonwloadSimpleUtil().donwloadImg(mContext,
                                                                            s, icon, new CookieGetUtil.CallBack() {
                                                                                @Override
                                                                                public void onResult(String path) {
                                                                                    try {
                                                                                        // Unpacks into the same external-files directory
                                                                                        // that onActivityResult uses for cropped icons.
                                                                                        ZipUtils.upZipFile(new File(s), mContext.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath() + "/");
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            });
                                                                }
                                                            }
                                                            // importAll runs as soon as donwloadImg returns.
                                                            // Whether the icons are unpacked by then depends on
                                                            // when that utility calls onResult.
                                                            LauncherTool.importAll(mSettles, stockLuncher, mContext, dataSourceList_sc);
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    ToastUtil.show(DragActivity.this.getString(R.string.download_local_success));
                                                                    // Reloading shows the imported entries. Because
                                                                    // mSettles is now set, that reload's startUpload
                                                                    // call uploads the merged list.
                                                                    initGridViewdb();
                                                                }
                                                            });
                                                        }

                                                    });
                                                    return false;
                                                }
                                            })
                                            .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    // Declining the import sends the local list to the
                                                    // account instead.
                                                    upload(stockLuncher, userInfo);
                                                    return false;
                                                }
                                            });
                                }
                            });
                        } else {
                            upload(stockLuncher, userInfo);
                        }
                    } catch (Exception e) {
                        // Any failure while reading the response, such as a missing key or bad
                        // JSON, ends in a plain upload of the local list.
                        upload(stockLuncher, userInfo);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFaiRequestFinish() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("fail");
                        }
                    });
                }
            }, userInfo);
        } else {
            upload(stockLuncher, userInfo);
        }
    }

    /**
     * Runs two independent sends. The icon images go as a zip on a pool thread, but only when
     * their hash changed. The JSON of the whole list is sent through uploadLight, which is started
     * right away on the calling thread and does not wait for the zip step.
     */
    final void upload(ArrayList<LauncherIconBean> stockLuncher, UserMsgBean userInfo) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String read = UserPreference.read("ICONYUN", "");
                    StringBuilder stringBuilder = new StringBuilder();
                    // The hash covers each entry's img string concatenated in list order. For
                    // example, "a.png" then "b.png" gives "a.pngb.png". Reordering entries or
                    // changing any icon path changes the hash and causes a new zip upload.
                    for (LauncherIconBean stockLuncher1 : stockLuncher) {
                        // An entry without a title bean throws here. The catch below ends only
                        // this zip step; the list upload still runs.
                        String img = stockLuncher1.getTitle().getImg();
                        stringBuilder.append(img);
                    }
                    String iconUrls = stringBuilder.toString();

                    String iconsMd5 = Md5Util.MD5(iconUrls);
                    // No image strings means there is nothing to zip; an unchanged hash means the
                    // server already has this set.
                    if (TextUtils.isEmpty(iconUrls))
                        return;
                    else if (TextUtils.equals(iconsMd5, read))
                        return;

                    // The hash is stored only after the zip has been sent, so a failed attempt is
                    // repeated on the next call.

                    String paths = FileUtil.getClearCache() + "/icon.zip";
                    // The zip is written to one fixed cache path, overwriting the previous file on
                    // each call.
                    LauncherTool.createIconZip(stockLuncher, paths, mContext);
                    NetRequestUtil.getInstance().createIcon(userInfo, iconsMd5, paths, new NetRequestUtil.RequestCallBack() {
                        @Override
                        public void onSucRequestFinish(Object obj) {
                            UserPreference.save("ICONYUN", iconsMd5);
                        }

                        @Override
                        public void onFaiRequestFinish() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The list is serialised with Gson as it stands now. The success path below runs on the UI
        // thread and sets haveUpload, so a failed upload is retried on the next reload.
        NetRequestUtil.getInstance().uploadLight(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        haveUpload = true;
                        // The success time is saved under HOMEICONYUN, which initView shows the
                        // next time the screen opens.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());
                        //获取当前时间
                        String str = formatter.format(curDate);
                        UserPreference.save("HOMEICONYUN", str);
                        mTv_time.setText(str);
                    }
                });
            }

            @Override
            public void onFaiRequestFinish() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show("fail");
                    }
                });

            }
        }, new Gson().toJson(stockLuncher), userInfo);
    }

    /**
     * Chains three results. 2418 is the picked image: it is copied locally and sent to the cropper
     * as 2417. 2417 is the cropped file: it is scaled to 400x400, saved as a PNG and announced
     * with an IconUpdateEvent, which onIconUpdateEvent applies to the selected entry. 2422 is a
     * picked image that is decoded and handed to the VIP icon popup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2418) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // An empty path means nothing to crop, and the chain stops here silently.
                    String path = FileUtil.tranLocalFileToloaclRadom(mContext, data);
                    if (!TextUtils.isEmpty(path)) {
                        Intent intent = new Intent(getApplication(), ImageClipperActivity.class);
                        intent.putExtra("IMAGE_URI", path);
                        intent.putExtra("IMAGE_KGSIZE", 1f);
                        startActivityForResult(intent, 2417);
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage(), e);
                    EventBus.getDefault().post(new ShowToastMessageEvent(getString(R.string.deny_read)));
                }
            }
        } else if (requestCode == 2417) {
            String cropFilePath = "";
            try {
                //获取剪切后图片的url
                cropFilePath = data.getStringExtra("CLIPPED_IMG_PATH_RESULT");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Both sides are forced to 400 pixels, so an image that is not square is stretched
                // rather than cropped.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(BitmapFactory
                        .decodeFile(cropFilePath, options), 400, 400, true);
                long currentTimeMillis = System.currentTimeMillis();
                // The millisecond timestamp gives each crop a new file name. The icon path
                // therefore changes, which also changes the hash that upload compares.
                File file = new File(mContext.getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath(), "icon" + currentTimeMillis + ".png");
                if (!file.exists())
                    file.createNewFile();
                FileOutputStream fOut = new FileOutputStream(file);
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
                fOut.close();
                IconUpdateEvent iconUpdateEvent = new IconUpdateEvent();
                iconUpdateEvent.setUrl(file.getAbsolutePath());
                EventBus.getDefault().post(iconUpdateEvent);
            } catch (Exception e) {
                Log.e("Exception", e.getMessage(), e);
                EventBus.getDefault().post(new ShowToastMessageEvent(getString(R.string.deny_read)));
            }
        } else if (requestCode == 2422) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                ContentResolver cr = this.getContentResolver();
                try {
                    Bitmap bitmap;
                    // The stream is closed by try-with-resources before the bitmap is used.
                    try (InputStream in = cr.openInputStream(uri)) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    if (mMIconPopupWindow != null)
                        mMIconPopupWindow.updateLogo(bitmap);
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage(), e);
                }
            }
        }
        // super runs after the local handling, so BaseActivity also receives every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 替换ICON
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIconUpdateEvent(IconUpdateEvent updateInputEvent) {
        if (!TextUtils.isEmpty(updateInputEvent.getUrl())) {
            Bitmap myBitmap = BitmapFactory.decodeFile(updateInputEvent.getUrl(), null);
            if (myBitmap != null) {
                if (mSelectItem == null) {
                    ToastUtil.showLongToast(mContext, getString(R.string.please_choose_icon));
                    return;
                }
                mSelectItem.getTitle().setImg(updateInputEvent.getUrl());
                LauncherProviderWrapper.saveEdit(mSelectItem);
                EventBus.getDefault().post(new UpdateGridFirstEvent());
                initGridViewdb();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering is guarded by isRegistered because finish may already have unregistered
        // this activity.
        distoryEventBus();
        super.onDestroy();
    }

    private void distoryEventBus() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }


    /**
     * Back always asks whether to save the order. Confirming persists the drag order through
     * finishDone. Declining closes without writing positions, but finish still posts the sticky
     * UpdateGridFirstEvent.
     */
    @Override
    public void onBackPressed() {
        MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.tip),
                        getString(R.string.save_result_sort))
                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        finishDone();
                        DragActivity.this.finish();
                        return false;
                    }
                }).setCancelButton(R.string.cancel)
                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        DragActivity.this.finish();
                        return false;
                    }
                });
    }


    private void initView() {
        TextView tv_parmtxt = (TextView) findViewById(R.id.tv_parmtxt);
        // Text colour follows the application's night mode: white at night, black otherwise.
        tv_parmtxt.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
        mTv_time = findViewById(R.id.tv_time);
        mRv_light = findViewById(R.id.rv_light);
        // Reloads triggered by UpdateGridFirstEvent are let through one second after the views are
        // set up.
        mTv_time.postDelayed(new Runnable() {
            @Override
            public void run() {
                destory = true;
            }
        }, 1000);
        // Shows the last sync time, or a fixed placeholder text when none has been saved.
        String read = UserPreference.read("HOMEICONYUN", "未同步");
        mTv_time.setText(read);
        mSc_app = findViewById(R.id.dragGridView);
        // Column count per home theme: 4 for NEWMIMICRY and CHROME, 5 for the others. Any theme
        // not listed keeps the default of 5.
        int count = 5;
        if (BaseApplication.getAppContext().getHomeTheme() == HomeTheme.NEWMIMICRY.getState()) {
            count = 4;
        } else if (BaseApplication.getAppContext().getHomeTheme() == HomeTheme.OLD.getState()) {
            count = 5;
        } else if (BaseApplication.getAppContext().getHomeTheme() == HomeTheme.QUARK.getState()) {
            count = 5;
        } else if (BaseApplication.getAppContext().getHomeTheme() == HomeTheme.CHROME.getState()) {
            count = 4;
        } else if (BaseApplication.getAppContext().getHomeTheme() == HomeTheme.VIA.getState()) {
            count = 5;
        }
        mSc_app.setLayoutManager(new WrapContentGridLayoutManager(DragActivity.this, count));


        // Saves the order and closes. finish() only schedules closing, so the typed title is still
        // written to the selected entry and UpdateGridFirstEvent is still posted afterwards.
        findViewById(R.id.tv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDone();
                if (mSelectItem != null) {
                    // setTitle on the title bean returns that bean, which is then set back on the
                    // entry before saving.
                    LauncherIconTitleBean title = mSelectItem.getTitle().setTitle(mEt_title.getText().toString());
                    mSelectItem.setTitle(title);
                    LauncherProviderWrapper.saveEdit(mSelectItem);
                }
                EventBus.getDefault().post(new UpdateGridFirstEvent());
            }
        });


        TextView tv_theme = (TextView) findViewById(R.id.tv_theme);
        int appTheme = BaseApplication.getAppContext().getAppTheme();
        // The button becomes visible only under the NEWMIMICRY app theme; otherwise it keeps the
        // visibility from the layout.
        if (appTheme == Theme.NEWMIMICRY.getState()) {
            tv_theme.setVisibility(View.VISIBLE);
        }
        tv_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Posted sticky after finish() so a subscriber registered later can still receive
                // it.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.ResideUtil, null));
            }
        });


        mEt_title = findViewById(R.id.et_title);
        View ll_upload = findViewById(R.id.ll_upload);
        ll_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the image picker with request 2418, which starts the pick, crop and apply
                // chain in onActivityResult.
                FileUtil.chooseImg(mContext, 2418);
            }
        });


        findViewById(R.id.tv_addpink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A screenshot of this screen is passed to the popup. The popup is kept in a field
                // so a 2422 result can update its logo.
                Bitmap bitmap = ViewUtil.onCut((Activity) mContext);
                mMIconPopupWindow = new IconPopupVipWindow((Activity) mContext, mSelectItem, null, bitmap, mStatusBarHeight);
                mMIconPopupWindow.showPopupWindow();
            }
        });

        // Opens a bottom dialog for the selected entry's short title and background.
        View ll_intro = findViewById(R.id.ll_intro);
        ll_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectItem == null) {
                    ToastUtil.showLongToast(mContext, getString(R.string.please_choose_icon));
                    return;
                }
                // Reset before binding; onBind then restores it from the current image if that
                // image is a bundled background.
                mSelectPos = -1;
                BottomDialog.show((AppCompatActivity) mContext, R.layout.dialog_bottom_intro_icon, new BottomDialog.OnBindView() {
                    @Override
                    public void onBind(BottomDialog dialog, View v) {
                        // Twenty cells: 0 to 18 show bundled backgrounds, and the last cell (19)
                        // shows the site's icon.
                        int totalCount = 20;
                        String img = mSelectItem.getTitle().getImg();
                        EditText et_title = v.findViewById(R.id.et_title);
                        et_title.addTextChangedListener(new FormTextChange(1));
                        et_title.setText(mSelectItem.getTitle().getStitle());

                        View btn_selectPositive = v.findViewById(R.id.btn_selectPositive);
                        v.findViewById(R.id.btn_selectCancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.doDismiss();
                            }
                        });
                        btn_selectPositive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String s = et_title.getText().toString();
                                // Confirming without picking anything, when the current image is
                                // not a bundled background, falls back to cell 5.
                                if (mSelectPos == -1)
                                    mSelectPos = 5;
                                LauncherIconTitleBean launcherIconTitleBean;
                                // The last cell stores the site icon URL with mode 1. Any other
                                // cell stores "bd" plus its index with mode 0, for example cell 3
                                // gives "bd3".
                                if (mSelectPos == totalCount - 1) {
                                    launcherIconTitleBean = mSelectItem.getTitle().setStitle(s)
                                            .setImg(UrlUtils.getIconByUrlNet(mSelectItem.getUrl()));
                                    mSelectItem.getTitle().setMode(1);
                                } else {
                                    launcherIconTitleBean = mSelectItem.getTitle().setStitle(s)
                                            .setImg("bd" + mSelectPos);
                                    mSelectItem.getTitle().setMode(0);
                                }
                                mSelectItem.setTitle(launcherIconTitleBean);
                                LauncherProviderWrapper.saveEdit(mSelectItem);
                                EventBus.getDefault().post(new UpdateGridFirstEvent());
                                initGridViewdb();
                                dialog.doDismiss();
                            }
                        });


                        try {
                            // Example: an img of "bd7" preselects cell 7. If the remainder is not
                            // a number, parsing throws, the error is printed and the selection
                            // stays at -1.
                            if (img.startsWith("bd")) {
                                String bg = img.replace("bd", "");
                                mSelectPos = Integer.parseInt(bg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        GridView gv_bg = v.findViewById(R.id.gv_bg);
                        gv_bg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // The site-icon cell can be chosen only after Glide reports that
                                // it loaded; otherwise a no_web_icon toast is shown.
                                if (position == totalCount - 1) { //取最后一项图标，代表选择域名图标
                                    if (iconLoaded) {
                                        BaseAdapter adapter = (BaseAdapter) gv_bg.getAdapter();
                                        if (adapter != null) {
                                            mSelectPos = position;
                                            // Invalidating makes the grid rebuild its cells, so
                                            // getView moves the check mark to mSelectPos.
                                            adapter.notifyDataSetInvalidated();
                                        }
                                    } else {
                                        ToastUtil.show(getString(R.string.no_web_icon));
                                    }
                                } else {
                                    BaseAdapter adapter = (BaseAdapter) gv_bg.getAdapter();
                                    if (adapter != null) {
                                        mSelectPos = position;
                                        adapter.notifyDataSetInvalidated();
                                    }
                                }
                            }
                        });

                        // Only the array's length is used by the adapter. Indices 0 to 18 get
                        // their number as text and the last slot stays null.
                        String[] icons = new String[totalCount];
                        for (int i = 0; i <= totalCount - 2; i++) {
                            icons[i] = "" + i;
                        }


                        gv_bg.setAdapter(new BaseAdapter() {
                            @Override
                            public int getCount() {
                                return icons.length;
                            }

                            @Override
                            public Object getItem(int position) {
                                return position;
                            }

                            @Override
                            public long getItemId(int position) {
                                return position;
                            }

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                View view = View.inflate(mContext, R.layout.item_drag_bgselect, null);
                                ImageView civ_img = view.findViewById(R.id.civ_img);
                                View iv_select = view.findViewById(R.id.iv_select);
                                // The last cell loads the site icon with memory and disk caching
                                // turned off, so it is fetched fresh each time the cell is drawn.
                                if (position == icons.length - 1) {
                                    RequestOptions requestOptions = new RequestOptions();
                                    requestOptions.skipMemoryCache(true); //去掉这一行，图片不清除
                                    requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE); //去掉这一行，图片不清除
                                    Glide.with(civ_img.getContext())
                                            .load(UrlUtils.getIconByUrlNet(mSelectItem.getUrl()))
                                            .apply(requestOptions)
                                            .listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                    // A failed load leaves the last cell unselectable
                                                    // until a later load succeeds.
                                                    iconLoaded = false;
                                                    // Toasts are posted through the application's
                                                    // handler.
                                                    BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ToastUtil.show(getString(R.string.web_icon_srror));
                                                        }
                                                    });
                                                    // Returning false lets Glide go on with its normal
                                                    // handling of the target.
                                                    return false;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    iconLoaded = true;
                                                    BaseApplication.getAppContext().getHandler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ToastUtil.show(getString(R.string.web_icon_success));
                                                        }
                                                    });
                                                    return false;
                                                }
                                            })
                                            .into(civ_img);
                                } else {
                                    // Bundled backgrounds are looked up by resource name "icon_bd"
                                    // plus the position in the mipmap folder.
                                    GlideLoadUtils.getInstance().glideLoadNoan(mContext,
                                            mContext.getResources().getIdentifier("icon_bd" + position, "mipmap",
                                                    mContext.getPackageName()), civ_img, 100);
                                }
                                // The check mark shows on the cell that matches mSelectPos.
                                if (position == mSelectPos) {
                                    iv_select.setVisibility(View.VISIBLE);
                                } else {
                                    iv_select.setVisibility(View.GONE);
                                }
                                return view;
                            }
                        });
                    }
                });
            }
        });


        View ll_fresh = findViewById(R.id.ll_fresh);
        ll_fresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // Requires a selected entry, then opens IconPopupWindow with a screenshot of this
        // activity.
        View ll_more = findViewById(R.id.ll_more);
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectItem == null) {
                    ToastUtil.showLongToast(mContext, getString(R.string.please_choose_icon));
                    return;
                }
                Bitmap bitmap2 = ViewUtil.onCut(DragActivity.this);
                IconPopupWindow iconPopupWindow = new IconPopupWindow(DragActivity.this, mSelectItem, bitmap2, 50);
                iconPopupWindow.showPopupWindow();
            }
        });

        // At night, the backgrounds of the four action buttons are removed.
        if (BaseApplication.getAppContext().isNightMode()) {
            ll_fresh.setBackground(null);
            ll_more.setBackground(null);
            ll_upload.setBackground(null);
            ll_intro.setBackground(null);
        }
    }

    /**
     * Clears the DataListUtil cache so the reload reads fresh data, and only while destory is
     * true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updategridF(UpdateGridFirstEvent updateGridFirstEvent) {
        if (destory) {
            DataListUtil.getInstance(mContext).clearcache();
            initGridViewdb();
        }
    }

    /**
     * Unregisters before posting, so this activity does not receive its own sticky
     * UpdateGridFirstEvent; the sticky post still reaches subscribers that register later.
     */
    @Override
    public void finish() {
        destory = true;
        distoryEventBus();
        EventBus.getDefault().postSticky(new UpdateGridFirstEvent());
        super.finish();
    }

    /**
     * Replaces the stored positions with the current order of dataSourceList_sc, which is where
     * drags take effect, and then closes.
     */
    private void finishDone() {
        HomePosBlockWrapper.clear();
        HomePosBlockWrapper.setAll(dataSourceList_sc);
        finish();
    }


    /**
     * Rebuilds the grid on a pool thread. The entries DataListUtil returns come first, then mini
     * programs placed at 0, then the stored launcher entries, and MyUtils.sortData orders the
     * combined list. The selection is resolved against the sorted list, and then a UI-thread
     * runnable replaces dataSourceList_sc and refreshes the adapter. The shared list is only
     * written on the UI thread.
     */
    public void initGridViewdb() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                DataListUtil.getInstance(mContext).lightappNoCache(true, new DataListUtil.CallBack() {
                    @Override
                    public void bk(ArrayList<LauncherIconBean> pre_dataSourceList_sc, int color) {
                        try {
                            ArrayList<MiniProgramLists> miniProgramLists = MiniProgProviderWrapper.get();
                            // Mini programs placed at 0 are added as grid entries with id -1, mode
                            // 1 and the light-app title colour. Entries without an event are
                            // skipped.
                            for (MiniProgramLists keyitem : miniProgramLists) {
                                MiniProgramEvent miniProgramEvent = keyitem.getMiniProgramEvent();
                                if (miniProgramEvent == null)
                                    continue;
                                if (keyitem.getPlace() == 0) {
                                    LauncherIconBean appmap5 = new LauncherIconBean();
                                    appmap5.setId(-1);
                                    appmap5.setUrl(miniProgramEvent.getUrl());
                                    LauncherIconTitleBean title = new LauncherIconTitleBean();
                                    title.setTitle(miniProgramEvent.getName());
                                    title.setMode(1);
                                    title.setImg(miniProgramEvent.getImg());
                                    title.setStitle(miniProgramEvent.getTopcoler());
                                    title.setColorbg(0);
                                    title.setColortitle(color);
                                    appmap5.setTitle(title);

                                    pre_dataSourceList_sc.add(appmap5);
                                }
                            }

                            ArrayList<LauncherIconBean> stockLuncher = LauncherProviderWrapper.getStockLuncher();
                            // The sync sees only stored launcher entries, not light apps or mini
                            // programs. It runs on this pool thread.
                            startUpload(stockLuncher);
                            pre_dataSourceList_sc.addAll(stockLuncher);
                            ArrayList<LauncherIconBean> launcherIconBeans = MyUtils.sortData(pre_dataSourceList_sc);
                            if (mScGirdViewCardAdapter != null) {
                                // After the first load the adapter's current selection replaces
                                // the intent's id, so a reload keeps the user's pick.
                                mSelectId = mScGirdViewCardAdapter.getSelect();
                            }
                            for (LauncherIconBean item : launcherIconBeans) {
                                // The first id match wins. Light apps and mini programs all use id
                                // -1, so selecting id -1 picks the first of them in sorted order.
                                if (item.getId() == mSelectId) {
                                    mSelectItem = item;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Posted before the list-replacement runnable, and
                                            // both run on the UI thread in that order.
                                            selectItem();
                                        }
                                    });
                                    break;
                                }
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing and refilling happen in one UI-thread step because
                                    // the adapter renders this same list instance.
                                    dataSourceList_sc.clear();
                                    try {
                                        dataSourceList_sc.addAll(launcherIconBeans);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    init_sc_GridView();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void bk2(ArrayList<LauncherIconBean> defaultIcons, ArrayList<LauncherIconBean> shortcutIcons, ArrayList<MiniProgramEvent> miniApps) {

                    }
                });
            }
        });

    }

    /**
     * Entries with id -1 (light apps and mini programs) hide the edit controls and show a tip.
     * Other entries load their title into the text field and show the controls. mSelectItem must
     * be non-null; both callers set it first.
     */
    private void selectItem() {
        if (mSelectItem.getId() == -1) {
            View ll_ctrol = findViewById(R.id.ll_ctrol);
            ll_ctrol.setVisibility(View.GONE);
            View tv_lighttip = findViewById(R.id.tv_lighttip);
            if (tv_lighttip.getVisibility() == View.GONE) {
                tv_lighttip.setVisibility(View.VISIBLE);
            }
        } else {
            mEt_title.setText(mSelectItem.getTitle().getTitle());
            View ll_ctrol = findViewById(R.id.ll_ctrol);
            if (ll_ctrol.getVisibility() == View.GONE) {
                ll_ctrol.setVisibility(View.VISIBLE);
            }
            View tv_lighttip = findViewById(R.id.tv_lighttip);
            if (tv_lighttip.getVisibility() == View.VISIBLE) {
                tv_lighttip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first call creates the adapter over the static list and attaches drag handling; later
     * calls only refresh it.
     */
    private void init_sc_GridView() {
        if (mScGirdViewCardAdapter == null) {
            mScGirdViewCardAdapter = new DragAdapter(mContext, dataSourceList_sc, mSelectId, new DragAdapter.CallBack() {
                @Override
                public void delete(int pos) {
                    //删除普通的图标
                    LauncherIconBean launcherIconBean = dataSourceList_sc.get(pos);
                    if (launcherIconBean.getId() != -1) {
                        LauncherProviderWrapper.deleteStockLauncher(launcherIconBean.getId());
                        dataSourceList_sc.remove(pos);
                        mScGirdViewCardAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new UpdateGridFirstEvent());
                    } else {
                        String url = dataSourceList_sc.get(pos).getUrl();
                        String lightApp = DragLightAppAdapter.getLightApp(url);
                        if (lightApp == null) {  //小程序列表那边
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ArrayList<MiniProgramLists> miniProgramLists = MiniProgProviderWrapper.get();
                                        for (MiniProgramLists keyitem : miniProgramLists) {
                                            MiniProgramEvent miniProgramEvent = keyitem.getMiniProgramEvent();
                                            if (miniProgramEvent == null)
                                                continue;
                                            if (keyitem.getPlace() == 0) {
                                                if (TextUtils.equals(url, miniProgramEvent.getUrl())) {
                                                    MiniProgProviderWrapper.delete(miniProgramEvent.getId());
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        } else //原生的
                            BaseMmkv.save(lightApp, false);
                        dataSourceList_sc.remove(pos);
                        mScGirdViewCardAdapter.notifyDataSetChanged();
                        initLightApp();
                        DataListUtil.getInstance(mContext).clearcache();
                    }
                }

                @Override
                public void onSelect(int position) {
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            // The entry is read on a pool thread, and the selection is stored by
                            // id so it survives reloads through mSelectId. The redraw and control
                            // update are posted to the UI thread.
                            mSelectItem = dataSourceList_sc.get(position);
                            mScGirdViewCardAdapter.setSelect(mSelectItem.getId());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mScGirdViewCardAdapter.notifyDataSetChanged();
                                    selectItem();
                                }
                            });
                        }
                    });
                }
            });

            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                    // A grid allows dragging in all four directions, while a linear list allows
                    // only up and down. Swiping is turned off.
                    int dragFlag = 0;
                    int swipeFlag = 0;
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    if (lm instanceof GridLayoutManager) {
                        dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    } else {
                        dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    }
                    return makeMovementFlags(dragFlag, swipeFlag);
                }

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView,
                                      @NonNull RecyclerView.ViewHolder viewHolder,
                                      @NonNull RecyclerView.ViewHolder target) {
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    // A move is done as a chain of adjacent swaps. Example: moving from 1 to 4 in
                    // [A, B, C, D, E] swaps 1-2, 2-3 and 3-4, giving [A, C, D, E, B].
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(dataSourceList_sc, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(dataSourceList_sc, i, i - 1);
                        }
                    }
                    // Only the in-memory list changes here; the new order is saved by finishDone.
                    mScGirdViewCardAdapter.notifyItemMoved(fromPosition, toPosition);
                    return true;
                }

                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

                }
            });
            // Drag handling is attached once, together with the first adapter, so it is never
            // attached twice.
            itemTouchHelper.attachToRecyclerView(mSc_app);
            mSc_app.setAdapter(mScGirdViewCardAdapter);
        } else {
            mScGirdViewCardAdapter.notifyDataSetChanged();
        }
    }


}
