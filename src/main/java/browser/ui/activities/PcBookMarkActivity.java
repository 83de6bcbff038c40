/*
 * Shows the bookmarks that PC devices have synced to the account, with one header card per device
 * plus a search card. Each device's bookmark JSON is loaded from preferences first (fillCacheData)
 * and then from the network (fillData). It is parsed, reduced by findFirstBook, and stored in
 * md5Cache under the device's md5. initAdapter sorts a list by the saved sort type and shows it in
 * the RecyclerView on the UI thread. Opening a folder records its parent in mParentcList so back
 * can return to it, and lastPos restores the scroll offset. mNetLoaded makes the network result
 * win over the cached one whichever finishes first.
 */
package browser.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.example.modulewebExposed.views.YuLanWebviewWindow;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.beans.HuLianListBean;
import com.norvanex.modulebase.beans.MenuItem;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.FloatMenu;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.adapters.BookMarkAdapter;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.HlUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.ui.view.CollectDialog;
import com.norvanex.moduleuser.utils.BookMarkTool;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class PcBookMarkActivity extends SimpleListActivity implements BookMarkAdapter.CallBack {
    /**
     * Created once by the first initAdapter call; later calls clear and refill its data list in
     * place, so getData() keeps returning the same list object.
     */
    BookMarkAdapter mMsimpleAdapter;
    FloatMenu mPingbiMenu;
    /**
     * Maps the parent id of a list's first item to that list's vertical scroll offset. Because it
     * is a WeakHashMap, an entry can drop once nothing else references the key string; a missing
     * entry only means no scroll restore.
     */
    WeakHashMap<String, Integer> lastPos = new WeakHashMap<>();
    /**
     * Written from a pool thread in fillData and from the UI thread in fillCacheData, hence
     * volatile; index i matches header card i.
     */
    private volatile List<HuLianListBean.DataBean> mData;
    private HorizontalScrollView mItem_pc_book;
    /**
     * Header card views in display order, device cards first and the search card last. An index
     * here is what selectPos and setDeviceSelect use.
     */
    ArrayList<View> mDevice = new ArrayList<>();
    private Context mContext;
    /**
     * Raw screen coordinates of the last ACTION_DOWN on the list, used to place the long-press
     * menu near the finger.
     */
    private Point point;
    /**
     * Device md5 to that device's bookmark list after findFirstBook. Writes synchronize on the map
     * itself because the cache loader and OkHttp callbacks fill it from different threads.
     */
    HashMap<String, ArrayList<NewBookmarkBean>> md5Cache = new HashMap<>();
    /**
     * Set once the network device list arrives; the cached path checks it before touching mData,
     * the header or the adapter.
     */
    private volatile boolean mNetLoaded;
    /**
     * Index into mDevice of the highlighted card; equals mData.size() when the search card is
     * selected.
     */
    int selectPos = 0;
    private YuLanWebviewWindow mJingXuanWindow;
    /**
     * True only when going back to a parent list, which tells initAdapter's delayed step to
     * reapply the saved offset from lastPos.
     */
    boolean scrollToPos = false;
    /**
     * Child list to parent list. Keys are ArrayLists compared by element-wise equals and hashCode,
     * so a lookup matches any list holding the same items in the same order.
     */
    HashMap<ArrayList<NewBookmarkBean>, ArrayList<NewBookmarkBean>> mParentcList = new HashMap<>();
    private EditText mEt_search;
    private RecyclerView mLv_rvmain;
    private LinearLayout mLlTopviewInner;
    /**
     * True between an adapter refill and the delayed scroll restore, so onScrolled does not store
     * offsets of the half-laid-out list.
     */
    private boolean notSetMapPos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reuses the base screen's layout: hides its mLv_main and shows the RecyclerView lv_rvmain
        // in its place.
        super.onCreate(savedInstanceState);
        mContext = this;
        mSh_top.setTitle(R.string.pc_bookmark);
        mLv_main.setVisibility(View.GONE);
        mLv_rvmain = findViewById(R.id.lv_rvmain);
        mLv_rvmain.setVisibility(View.VISIBLE);
        ImageView iv_more = findViewById(R.id.iv_more);
        iv_more.setVisibility(View.VISIBLE);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu entries map to the index values handled below: 0 toggles URL display, 1
                // jumps to search, 2 merges the selected device into local bookmarks, 3 opens
                // sorting.
                BottomMenu.show((AppCompatActivity) mContext, new String[]{UserPreference.read("bookurls", false) ? getString(com.norvanex.moduleuser.R.string.hide_url) : getString(com.norvanex.moduleuser.R.string.show_url)
                        , getString(R.string.search)
                        , getString(R.string.conbine_local_book)
                        , getString(com.norvanex.moduleuser.R.string.sort_type)}, new OnMenuItemClickListener() {
                    @Override
                    public void onClick(String text, int index) {
                        if (index == 0) {
                            try {
                                // Flips the "bookurls" preference; the first menu label reads the
                                // same key, so it always offers the opposite of the current state.
                                UserPreference.save("bookurls", !UserPreference.read("bookurls", false));
                                mMsimpleAdapter.notifyDataSetInvalidated();
                            } catch (Exception e) {
                            }
                        } else if (index == 1) {
                            if (mItem_pc_book != null) {
                                // Jumps to the right end of the header, where the search card
                                // sits; 10000 exceeds the header width and HorizontalScrollView
                                // clamps scrollTo to its end.
                                mItem_pc_book.scrollTo(10000, 0);
                            }
                        } else if (index == 2) {
                            if (mData == null || mData.isEmpty()) {
                                return;
                            }
                            // selectPos points at the search card when that is selected. For
                            // example, with two devices and search selected, selectPos is 2, which
                            // is not below mData.size() of 2, so the first device is merged
                            // instead.
                            int select = selectPos;
                            if (select >= mData.size()) {
                                select = 0;
                            }
                            String name = mData.get(select).getName();
                            String md5 = mData.get(select).getMd5();
                            MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip)
                                            , getString(R.string.download_tip_0) + name + getString(R.string.download_tip_1))
                                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            // Closed by the TipDialog.dismiss call in the
                                            // UI-thread runnable below once the import finishes.
                                            WaitDialog.show((AppCompatActivity) mContext, "wait...");
                                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A device whose list has not been downloaded yet
                                                    // gives null here;
                                                    // tranNewBookmarkBeanToBookGeckoBean turns that into
                                                    // an empty list.
                                                    ArrayList<NewBookmarkBean> newBookmarkBeans = md5Cache.get(md5);
                                                    ArrayList<NewBookmarkBean> allDocument = NewBookmarksProviderWrapper.getAllDocument();
                                                    ArrayList<NewBookmarkBean> allBookMark = NewBookmarksProviderWrapper.getAllBookMark();
                                                    // Counts before and after the import give the number
                                                    // added. For example, 40 bookmarks before and 55
                                                    // after reports 15.
                                                    int orgin_doc = allDocument.size();
                                                    int orgin_bok = allBookMark.size();
                                                    // Passes the current local folders and bookmarks
                                                    // along with the converted tree.
                                                    NewBookmarksProviderWrapper.dimport(tranNewBookmarkBeanToBookGeckoBean(newBookmarkBeans), "0", true, allDocument, allBookMark);
                                                    ArrayList<NewBookmarkBean> allDocument2 = NewBookmarksProviderWrapper.getAllDocument();
                                                    ArrayList<NewBookmarkBean> allBookMark2 = NewBookmarksProviderWrapper.getAllBookMark();
                                                    int new_doc = allDocument2.size();
                                                    int new_bok = allBookMark2.size();
                                                    String combine_tip = getString(R.string.combine_tip);
                                                    // The format receives bookmarks added first, then
                                                    // folders added, in the order the string expects.
                                                    combine_tip = String.format(combine_tip, new_bok - orgin_bok, new_doc - orgin_doc);
                                                    String finalCombine_tip = combine_tip;
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            TipDialog.dismiss();
                                                            MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip)
                                                                    , finalCombine_tip);
                                                        }
                                                    });

                                                }
                                            });
                                            return false;
                                        }
                                    }).setCancelButton(R.string.cancel).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                        @Override
                                        public boolean onClick(BaseDialog baseDialog, View v) {
                                            return false;
                                        }
                                    });

                        } else {
                            showSort();
                        }
                    }
                }).setTitle(getString(R.string.pc_bookmark));
            }
        });

        if (BaseApplication.getAppContext().isNightMode()) {
            iv_more.setImageResource(R.drawable.more_white);
        }
        mItem_pc_book = findViewById(R.id.ll_topview);
        mLlTopviewInner = findViewById(R.id.ll_topview_inner);
        findViewById(R.id.ll_topview).setVisibility(View.VISIBLE);

        // Only records where a touch began and always returns false, so scrolling and item clicks
        // pass through unchanged.
        mLv_rvmain.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    if (point == null) {
                        point = new Point();
                    }
                    point.x = (int) e.getRawX();
                    point.y = (int) e.getRawY();
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        mLv_rvmain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                BookMarkAdapter mMsimpleAdapter = PcBookMarkActivity.this.mMsimpleAdapter;
                if (mMsimpleAdapter != null) {
                    List<NewBookmarkBean> data = mMsimpleAdapter.getData();
                    // Offsets are kept only for lists longer than five items and outside the
                    // refill window. For example, scrolling a 20-item folder whose first item has
                    // parent id "7" to 600 px stores "7" to 600.
                    if (data.size() > 5 && !notSetMapPos) {
                        lastPos.put(data.get(0).getParentId(), mLv_rvmain.computeVerticalScrollOffset());
                        Log.e("scrollsave" + data.get(0).getParentId(), "" + mLv_rvmain.computeVerticalScrollOffset());
                    }
                }
            }
        });

        mSh_top.setProgress(1);
        mSh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Mirrors onBackPressed: if the shown list has a recorded parent, that parent
                    // is shown again. Otherwise the screen closes; an exception, such as a null
                    // adapter before any data loaded, also closes it.
                    if (mParentcList.get(mMsimpleAdapter.getData()) != null) {
                        // Returning to a parent should land at the offset saved while it was last
                        // scrolled.
                        scrollToPos = true;
                        initAdapter(mParentcList.get(mMsimpleAdapter.getData()));
                    } else {
                        finish();
                    }
                } catch (Exception e) {
                    finish();
                }
            }
        });
        // Both loaders run asynchronously: the cached data usually appears first and the network
        // result then replaces it.
        fillCacheData();
        fillData();
    }

    /**
     * Recursively copies a NewBookmarkBean tree into BookGeckoBeans for the local import. A null
     * list gives an empty list, and an item whose copy throws is skipped without stopping the
     * rest.
     */
    private ArrayList<BookGeckoBean> tranNewBookmarkBeanToBookGeckoBean(ArrayList<NewBookmarkBean> newBookmarkBeans) {
        ArrayList<BookGeckoBean> bookGeckoBeans = new ArrayList<>();
        if (newBookmarkBeans == null) {
            return bookGeckoBeans;
        }
        for (NewBookmarkBean item : newBookmarkBeans) {
            try {
                BookGeckoBean bookGeckoBean = new BookGeckoBean();
                bookGeckoBean.setUrl(item.getUrl());
                bookGeckoBean.setChildren(tranNewBookmarkBeanToBookGeckoBean(item.getChildren()));
                bookGeckoBean.setTitle(item.getTitle());
                bookGeckoBean.setParentId(item.getParentId());
                bookGeckoBean.setId(item.getId());
                bookGeckoBeans.add(bookGeckoBean);
            } catch (Exception e) {

            }
        }
        return bookGeckoBeans;
    }

    @Override
    public void onBackPressed() {
        // Goes up one folder level instead of closing while the shown list has a recorded parent.
        if (mMsimpleAdapter != null && mParentcList != null && mParentcList.get(mMsimpleAdapter.getData()) != null) {
            scrollToPos = true;
            initAdapter(mParentcList.get(mMsimpleAdapter.getData()));
            return;
        }
        super.onBackPressed();
    }

    /**
     * Runs on a pool thread. It reads the device list saved under the "_type_1" key and shows it
     * unless the network has already answered, then fills md5Cache from each device's saved JSON.
     */
    private void fillCacheData() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                String read = UserPreference.read(UserPrefConstant.getHuLianBookMark + "_type_1", "");
                if (!TextUtils.isEmpty(read)) {
                    HuLianListBean deviceList = null;
                    deviceList = AppAllUseUtil.getInstance().getGson().fromJson(read, HuLianListBean.class);
                    HuLianListBean finalDeviceList = deviceList;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The network list arrived first, so the older cached list must not
                            // overwrite the header or mData.
                            if (mNetLoaded) {
                                return;
                            }
                            mData = finalDeviceList.getData();
                            buildHeadView(finalDeviceList.getData());
                            if (mData == null || mData.size() == 0) {
                                ToastUtil.showEventBus(getString(R.string.no_pc_book_data));
                            }
                            // The first device card starts highlighted, matching the adapter
                            // filled with the first device's list below.
                            setDeviceSelect(0);
                        }
                    });
                    // Ensures only the first device's list is shown; the rest are only cached.
                    boolean load = false;
                    for (HuLianListBean.DataBean item : finalDeviceList.getData()) {
                        String md5 = item.getMd5();
                        // Per-device bookmark JSON is stored under the device name, while the
                        // in-memory cache is keyed by md5.
                        String bookmarkJson = UserPreference.read(UserPrefConstant.getHuLianBookMark + "_" + item.getName(), "");
                        Gson gson = AppAllUseUtil.getInstance().getGson();
                        ArrayList<NewBookmarkBean> bookmarks = gson.fromJson(bookmarkJson, new TypeToken<ArrayList<NewBookmarkBean>>() {
                        }.getType());
                        ArrayList<NewBookmarkBean> firstBook = findFirstBook(bookmarks);
                        synchronized (md5Cache) {
                            // If a network download already stored this md5, that entry is kept
                            // rather than replaced by the saved copy.
                            if (!md5Cache.containsKey(md5)) {
                                md5Cache.put(md5, firstBook);
                            }
                        }
                        if (!load) {
                            load = true;
                            if (!mNetLoaded) {
                                initAdapter(firstBook);
                            }
                        }
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Nothing cached: the loading dialog stays until initAdapter, or a
                            // failed device list request, calls TipDialog.dismiss().
                            WaitDialog.show((AppCompatActivity) mContext, "loading...");
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests the device list with type "1". On success it replaces mData and the header, then
     * fills md5Cache for every device, either from the cache or by downloading its bookmark file.
     */
    private void fillData() {
        NetRequestUtil.getInstance().getHuLianBookMark(HlUtil.token, "1", new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                if (obj == null) {
                    return;
                }
                HuLianListBean deviceList = (HuLianListBean) obj;
                // Set before anything is posted, so a cached-data runnable that runs later returns
                // early.
                mNetLoaded = true;
                mData = deviceList.getData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buildHeadView(mData);
                        setDeviceSelect(0);
                    }
                });
                int index = 0;
                for (HuLianListBean.DataBean item : mData) {
                    // A device whose md5 is already cached is not downloaded again; as the first
                    // device, its cached list is shown right away.
                    if (md5Cache.containsKey(item.getMd5())) {
                        ArrayList<NewBookmarkBean> newBookmarkBeans = md5Cache.get(item.getMd5());
                        if (index == 0) {
                            // A freshly loaded list starts at the top instead of at a saved
                            // offset.
                            scrollToPos = false;
                            initAdapter(newBookmarkBeans);
                        }
                    } else {
                        String downloadurl = item.getDownloadurl();
                        // Each download is enqueued asynchronously and its callback runs on an
                        // OkHttp thread, not the UI thread; initAdapter posts its view work to the
                        // UI thread itself.
                        OkHttpClient client = new OkHttpClient().newBuilder()
                                .build();
                        Request request = new Request.Builder()
                                .url(downloadurl)
                                .method("GET", null)
                                .build();
                        // Captures the device position so only the first device's download
                        // refreshes the visible list.
                        int finalIndex = index;
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {

                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String bookmarkJson = response.body().string();
                                try {
                                    Gson gson = AppAllUseUtil.getInstance().getGson();
                                    ArrayList<NewBookmarkBean> bookmarks = gson.fromJson(bookmarkJson, new TypeToken<ArrayList<NewBookmarkBean>>() {
                                    }.getType());
                                    // Saves the raw JSON under the device name so fillCacheData
                                    // can show it on the next launch without a download.
                                    UserPreference.save(UserPrefConstant.getHuLianBookMark + "_" + item.getName(), bookmarkJson);
                                    ArrayList<NewBookmarkBean> firstBook = findFirstBook(bookmarks);
                                    synchronized (md5Cache) {
                                        // Unlike the cached path, this overwrites any entry, so
                                        // the downloaded list replaces one loaded from
                                        // preferences.
                                        md5Cache.put(item.getMd5(), firstBook);
                                    }
                                    if (finalIndex == 0) {
                                        scrollToPos = false;
                                        initAdapter(firstBook);
                                    } else {
                                        int size = md5Cache.size();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });
                    }
                    index++;
                }
            }

            @Override
            public void onFaiRequestFinish() {
                // Closes the loading dialog that fillCacheData shows when nothing was cached.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Rebuilds the header from scratch: one card per device in list order, then the search card.
     * mDevice is cleared and refilled in the same order, so device i sits at mDevice index i.
     */
    private synchronized void buildHeadView(List<HuLianListBean.DataBean> mData) {
        if (mLlTopviewInner.getChildCount() > 0) {
            mLlTopviewInner.removeAllViews();
        }
        mDevice.clear();
        for (HuLianListBean.DataBean item : mData) {
            String name = item.getName();
            int updatetime = item.getUpdatetime();
            View inflate = getLayoutInflater().inflate(R.layout.item_pc_book, null);
            LinearLayout ll_view = inflate.findViewById(R.id.ll_view);
            ll_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf gives the device's position, which equals its card index in mDevice
                    // because both were filled in the same order.
                    setDeviceSelect(mData.indexOf(item));
                    // Before that device's data is cached this is null, and initAdapter then shows
                    // an empty list.
                    initAdapter(md5Cache.get(item.getMd5()));
                }
            });
            mDevice.add(ll_view);

            TextView tv_title = inflate.findViewById(R.id.tv_title);
            tv_title.setText(getString(R.string.device_name) + name);
            TextView tv_time = inflate.findViewById(R.id.tv_time);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // Converts seconds to milliseconds as a long; with int math, any value above 2,147,483
            // seconds times 1000 would overflow int.
            String result = sdf.format(new Date(updatetime * 1000L));
            tv_time.setText(getString(R.string.update_at) + result);
            mLlTopviewInner.addView(inflate);
        }
        View item_search = getLayoutInflater().inflate(R.layout.item_search, null);
        LinearLayout ll_view = item_search.findViewById(R.id.ll_view);
        // Added after every device card, so its index is mData.size().
        mDevice.add(ll_view);

        item_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDeviceSelect(mDevice.indexOf(ll_view));
            }
        });
        // Reassigned on every rebuild, so it always refers to the search field currently in the
        // header.
        mEt_search = item_search.findViewById(R.id.et_search);
        mEt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setDeviceSelect(mDevice.indexOf(ll_view));
                }
            }
        });
        View iv_close = item_search.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEt_search.setText("");
                InputTools.HideKeyboard(mEt_search);
            }
        });

        mEt_search.setTextColor(BaseApplication.getAppContext().isNightMode() ?
                Color.WHITE : Color.BLACK);
        mEt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String s1 = s.toString();
                // Emptying the field starts no search and leaves the last results shown.
                if (!TextUtils.isEmpty(s1)) {
                    // Records the newest keyword so that a slower, older search can tell it is
                    // stale and drop its result.
                    mSearchKw = s1;
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            startSearchList(s1);
                        }
                    });
                    iv_close.setVisibility(View.VISIBLE);
                    setDeviceSelect(mDevice.indexOf(ll_view));
                }
            }
        });
        mLlTopviewInner.addView(item_search);
    }

    /**
     * All devices' top-level lists flattened together, built lazily by the first search and reused
     * by later ones.
     */
    private ArrayList<NewBookmarkBean> mAllList;
    /**
     * Written on the UI thread and read on pool threads, hence volatile.
     */
    private volatile String mSearchKw;

    /**
     * Synchronized, so searches run one at a time and only one of them builds mAllList.
     */
    private synchronized void startSearchList(String s) {
        if (mAllList == null) {
            mAllList = new ArrayList<>();
            for (HuLianListBean.DataBean item : mData) {
                try {
                    ArrayList<NewBookmarkBean> newBookmarkBeans = md5Cache.get(item.getMd5());
                    // A device with no cached list gives null, addAll throws, and that device is
                    // skipped.
                    mAllList.addAll(newBookmarkBeans);
                } catch (Exception e) {

                }
            }
        }

        ArrayList<NewBookmarkBean> mResult = new ArrayList<>();
        // Lowercasing both sides makes matching case-insensitive.
        findKwFromList(s.toLowerCase(), mAllList, mResult);
        // Drops results for a keyword the user has already changed. For example, typing "ab" then
        // "abc" starts two searches; if the "ab" search finishes after mSearchKw became "abc", its
        // result is discarded.
        if (!s.equals(mSearchKw)) {
            return;
        }
        initAdapter(mResult);
    }

    /**
     * Flattens matches into mResult. An item with a URL matches when its URL or title contains s;
     * an item without a URL is treated as a folder and searched recursively, and the folder's own
     * title is never matched.
     */
    private void findKwFromList(String s, ArrayList<NewBookmarkBean> newBookmarkBeans, ArrayList<NewBookmarkBean> mResult) {
        for (NewBookmarkBean item : newBookmarkBeans) {
            if (!TextUtils.isEmpty(item.getUrl())) {
                if (item.getUrl().toLowerCase().contains(s) || (!TextUtils.isEmpty(item.getTitle()) && item.getTitle().toLowerCase().contains(s))) {
                    mResult.add(item);
                }
            } else {
                if (item.getChildren() != null && item.getChildren().size() > 0) {
                    findKwFromList(s.toLowerCase(), item.getChildren(), mResult);
                }
            }
        }
    }

    /**
     * Highlights card i and scrolls the header for it. The first card scrolls to the start, and
     * the last card, which is the search card, scrolls to the end. Any card except the last also
     * drops focus from the search field and hides the keyboard.
     */
    private void setDeviceSelect(int i) {
        if (mDevice == null) {
            return;
        }
        selectPos = i;
        if (i == 0) {
            mItem_pc_book.scrollTo(0, 0);
            if (mEt_search != null) {
                mEt_search.clearFocus();
                InputTools.HideKeyboard(mEt_search);
            }
        } else if (i == mDevice.size() - 1) {
            mItem_pc_book.scrollTo(10000, 0);
        } else {
            if (mEt_search != null) {
                mEt_search.clearFocus();
                InputTools.HideKeyboard(mEt_search);
            }
        }
        for (int j = 0; j < mDevice.size(); j++) {
            if (j == i) {
                View view = mDevice.get(j);
                view.setBackgroundResource(R.drawable.ignore_blue_line_small);
                // In night mode the selected card's title turns white and the others black; cards
                // without tv_title, such as the search card's layout, are skipped by the null
                // check.
                if (BaseApplication.getAppContext().isNightMode()) {
                    TextView tv_title = view.findViewById(R.id.tv_title);
                    if (tv_title != null) {
                        tv_title.setTextColor(Color.WHITE);
                    }
                }
            } else {
                View view = mDevice.get(j);
                view.setBackgroundResource(R.drawable.ignore_gray_small);
                if (BaseApplication.getAppContext().isNightMode()) {
                    TextView tv_title = view.findViewById(R.id.tv_title);
                    if (tv_title != null) {
                        tv_title.setTextColor(Color.BLACK);
                    }
                }
            }
        }
    }

    /**
     * Strips wrapper levels from a parsed bookmark tree. A single root with a title gives its
     * children; a single root without a title is unwrapped again. Any other list is returned as
     * is. For example, [untitled root containing [A, B]] gives [A, B]. Null input or any exception
     * gives an empty list.
     */
    private ArrayList<NewBookmarkBean> findFirstBook(ArrayList<NewBookmarkBean> bookmarks) {
        try {
            if (bookmarks.size() == 1) {
                if (!TextUtils.isEmpty(bookmarks.get(0).getTitle())) {
                    return bookmarks.get(0).getChildren();
                } else {
                    return findFirstBook(bookmarks.get(0).getChildren());
                }
            } else {
                return bookmarks;
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }

    }

    private void showSort() {
        // Stored index 0 to 4 follows sortNames and selects the matching case in initAdapter's
        // switch.
        int read = UserPreference.read("BOOKMARKSORTTYPEPC", 0);
        String[] sortNames = {getString(com.norvanex.moduleuser.R.string.sort_default)
                , getString(com.norvanex.moduleuser.R.string.time_down)
                , getString(com.norvanex.moduleuser.R.string.time_up)
                , "0-9-a-z"
                , "z-a-9-0"};
        BottomMenu.show((AppCompatActivity) mContext, MyUtils.chooseStringFormat(sortNames, read), new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // The new sort type is saved before the refill, because initAdapter reads it from
                // the preference.
                UserPreference.save("BOOKMARKSORTTYPEPC", index);
                try {
                    // With the search card selected, selectPos equals mData.size() and get throws;
                    // that is caught below and the list is not refilled.
                    HuLianListBean.DataBean dataBean = mData.get(selectPos);
                    setDeviceSelect(selectPos);
                    initAdapter(md5Cache.get(dataBean.getMd5()));
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }).setTitle(com.norvanex.moduleuser.R.string.sort_type);
    }

    /**
     * Sorts by the saved sort type on the calling thread, then shows the list on the UI thread. It
     * may be called from any thread. Each sort works on a new ArrayList, so a list held in
     * md5Cache keeps its original order.
     */
    private void initAdapter(ArrayList<NewBookmarkBean> list) {
        int read = UserPreference.read("BOOKMARKSORTTYPEPC", 0);
        // Null input, such as a device not yet downloaded, shows an empty list.
        if (list == null) list = new ArrayList<>();
        switch (read) {
            case 1:
                list = (ArrayList<NewBookmarkBean>) BookMarkTool.sortByTime(new ArrayList<>(list));
                break;
            case 2:
                list = (ArrayList<NewBookmarkBean>) BookMarkTool.sortByTimeDx(new ArrayList<>(list));
                break;
            case 3:
                list = (ArrayList<NewBookmarkBean>) BookMarkTool.sortByAz(new ArrayList<>(list));
                break;
            case 4:
                list = (ArrayList<NewBookmarkBean>) BookMarkTool.sortByZa(new ArrayList<>(list));
                break;
            default:
                break;
        }
        final ArrayList<NewBookmarkBean> finalList = list;

        // Called from the UI thread, runOnUiThread runs this at once, which onItemClick relies on
        // when it reads the adapter data right after calling initAdapter.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    TipDialog.dismiss();
                    // A new layout manager each time starts the list at the top, so the saved
                    // offset can be applied with a relative scrollBy.
                    LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
                    mLv_rvmain.setLayoutManager(layoutManager);
                    if (mMsimpleAdapter == null) {
                        // The adapter gets its own copy, so later clear/addAll refills never
                        // modify a list held in md5Cache or mParentcList.
                        final ArrayList<NewBookmarkBean> mBeanList = new ArrayList<>(finalList);
                        mMsimpleAdapter = new BookMarkAdapter(PcBookMarkActivity.this, PcBookMarkActivity.this, mBeanList);
                        mLv_rvmain.setAdapter(mMsimpleAdapter);
                    } else {
                        List<NewBookmarkBean> data = mMsimpleAdapter.getData();
                        data.clear();
                        data.addAll(finalList);
                        // Stays hidden until the delayed restore below, so the jump from top to
                        // the saved offset is not seen.
                        mLv_rvmain.setVisibility(View.INVISIBLE);
                        mMsimpleAdapter.notifyDataSetChanged();
                    }
                    notSetMapPos = true;
                    // The 10 ms delay lets the refilled list lay out before scrollBy is applied.
                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Uses the same more-than-five-items threshold as onScrolled,
                                // keyed by the first item's parent id.
                                if (scrollToPos && finalList.size() > 5 && !TextUtils.isEmpty(finalList.get(0).getParentId()) && lastPos.containsKey(finalList.get(0).getParentId())) {
                                    Integer integer = lastPos.get(finalList.get(0).getParentId());
                                    mLv_rvmain.scrollBy(0, integer);
                                }
                                mLv_rvmain.setVisibility(View.VISIBLE);
                                notSetMapPos = false;
                            } catch (Exception e) {

                            }
                        }
                    }, 10);
                } catch (Exception e) {

                }

            }
        });

    }


    @Override
    public void onItemClick(int pos) {
        NewBookmarkBean item = mMsimpleAdapter.getItem(pos);
        if (TextUtils.isEmpty(item.getUrl())) {
            // Records the current list as the parent of the opened folder. Back then finds it by
            // looking up the adapter's data, a copy of which is the key after the refill.
            ArrayList<NewBookmarkBean> parent = new ArrayList<>(mMsimpleAdapter.getData());
            // Entering a folder starts at the top.
            scrollToPos = false;
            initAdapter(item.getChildren());
            mParentcList.put(new ArrayList<>(mMsimpleAdapter.getData()), parent);
        } else {
            // A sticky event is used so the home screen can still receive the URL when it is
            // started by goHome right after.
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, item.getUrl()));
            IntentUtil.goHome(mContext, "");
        }
    }


    /**
     * Creates the preview window on first use and reuses it afterwards.
     */
    private void initYuLan() {
        if (mJingXuanWindow == null) {
            mJingXuanWindow = new YuLanWebviewWindow(this);
        }
    }


    @Override
    public void onItemLongClick(int pos) {
        if (mPingbiMenu == null) {
            mPingbiMenu = new FloatMenu((Activity) mContext);
        }
        NewBookmarkBean item = mMsimpleAdapter.getItem(pos);
        ArrayList<MenuItem> objects = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getUrl())) {
            objects.add(new MenuItem(0, mContext.getString(com.norvanex.moduleuser.R.string.Main_MenuOpenNewTab)));
            objects.add(new MenuItem(1, mContext.getString(com.norvanex.moduleuser.R.string.Main_MenuCopyLinkUrl)));
            objects.add(new MenuItem(2, mContext.getString(com.norvanex.moduleuser.R.string.Main_MenuShareLinkUrl)));
            objects.add(new MenuItem(5, mContext.getString(com.norvanex.moduleuser.R.string.bookemark_input_adddesk)));
            objects.add(new MenuItem(20, mContext.getString(com.norvanex.moduleuser.R.string.backopen)));
            objects.add(new MenuItem(6, mContext.getString(com.norvanex.moduleuser.R.string.yulan)));
        }
        mPingbiMenu.items(objects);

        mPingbiMenu.show(point);

        mPingbiMenu.setOnItemClickListener(new FloatMenu.OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Converts the clicked row position into that entry's MenuItem id, which onlong
                // switches on.
                onlong(objects.get(position).getId(), pos);
            }
        });
    }


    /**
     * menuId is a MenuItem id from onItemLongClick, not a list index. Ids 0, 1, 2, 5, 6 and 20
     * are offered there; 7 is never added by that menu.
     */
    protected void onlong(int menuId, int list_position) {
        NewBookmarkBean bookmarkItem = mMsimpleAdapter.getItem(list_position);
        switch (menuId) {
            case 0: {
                // Like a normal click, but the event asks the home screen to open the URL in a new
                // tab.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, bookmarkItem.getUrl()));
                IntentUtil.goHome(mContext, "");
            }
            break;
            case 1:
                if (bookmarkItem != null) {
                    ApplicationUtils.copyTextToClipboard(mContext, bookmarkItem.getUrl(), getString(com.norvanex.moduleuser.R.string.copyok));
                }
                break;
            case 2:
                if (bookmarkItem != null) {
                    ApplicationUtils.sharePage((Activity) mContext, bookmarkItem.getTitle(), bookmarkItem.getUrl());
                }
                break;
            case 5:
                // Adds the bookmark to the launcher grid, then a sticky event tells the grid to
                // refresh.
                LauncherProviderWrapper.setToLuncher(bookmarkItem.getTitle(), bookmarkItem.getUrl());
                EventBus.getDefault().postSticky(new UpdateGridFirstEvent());
                ToastUtil.showLongToast(mContext, com.norvanex.moduleuser.R.string.addsuccess);
                break;
            case 6:
                initYuLan();
                mJingXuanWindow.showPopupWindow(bookmarkItem.getUrl());
                mJingXuanWindow.hideBarVisiable();
                break;
            case 7:
                new CollectDialog(mContext, true, null).show();
                break;
            case 20:
                // Posts the URL to be opened in the background and, unlike cases 0 and 6, stays on
                // this screen.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.OPENINBACK, bookmarkItem.getUrl()));
                break;
            default:
                break;
        }
    }

    @Override
    public void finishView() {

    }

    @Override
    public void onMove(BookMarkAdapter.ViewHolder vh) {

    }

    @Override
    public void onMoveFinish(BookMarkAdapter.ViewHolder vh) {

    }
}
