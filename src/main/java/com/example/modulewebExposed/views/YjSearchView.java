/*
 * Runs one keyword search against several network sources at once and merges their results into
 * the single list shown by a pull-to-load list view. search() starts the vellanex query, an
 * app-store lookup and the web engine; on the first page the engine callback then starts the
 * WeChat and hot-news queries, and Baidu may also start express tracking. Each request fills its
 * own buffer on a background thread and calls watcher(), which posts watchersys() to the UI thread
 * to splice that buffer into mResultLists and clear the source's running flag. isRunning() ORs
 * those flags and gates pull-up paging, which increments page and reruns searchEngine().
 * recovery() restores a saved result set with every flag off, and destory() cancels calls and
 * empties the buffers.
 */
package com.example.modulewebExposed.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.utils.UserUtil;
import com.example.modulewebExposed.adapters.YjSearchAdapter;
import com.example.modulewebExposed.utils.DataApiUtil;
import com.example.modulewebExposed.utils.SearchDingyueApiUtil;
import com.geek.thread.GeekThreadPools;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulebase.views.MimicryLinnerLayout;
import com.norvanex.modulebase.views.pullListView.LoadMoreView;
import com.norvanex.modulebase.views.pullListView.PulmListView;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.CookieGetUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;
import com.norvanex.modulesearch.R;
import com.norvanex.modulesearch.beans.SaveYjSearchBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Search result page that merges several sources into one list (mResultLists): a web engine
 * (Baidu, Google or Sogou), vellanex results, an app match, express tracking, music, WeChat
 * articles, hot news and subscription groups. Each source fills its own list on a network thread,
 * then hands it to watcher(), which merges it on the UI thread.
 */
public class YjSearchView extends YjSearchBaseView {

    /**
     * Assigned in initWebView(); watcher() casts it to Activity, so the view must be built with an
     * Activity context.
     */
    Context mContext;
    /**
     * When non-null it is the list header added by the XSP case, which is why chooseItem() shifts
     * its index by one.
     */
    private RecyclerView mRcv_movie;
    /**
     * Created on the first notifyDate() call; whether it is null decides between one-time list
     * setup and a plain refresh.
     */
    private YjSearchAdapter mAdapter;
    /**
     * Per-source buffers, each filled on a network thread and read by watchersys() on the UI
     * thread; Google results also land in the Baidu buffer because google() reports as BAIDU.
     */
    ArrayList<YjSearchResultBean> mResultLists_baidu = new ArrayList<>();
    ArrayList<YjSearchResultBean> mResultLists_sogou = new ArrayList<>();
    ArrayList<YjSearchResultBean> mResultLists_video = new ArrayList<>();
    ArrayList<YjSearchResultBean> mResultLists_music = new ArrayList<>();
    ArrayList<YjSearchResultBean> mResultLists_app = new ArrayList<>();
    ArrayList<YjSearchResultBean> mResultLists_vellanex = new ArrayList<>();
    /**
     * Holds the express tracking row built by fast().
     */
    ArrayList<YjSearchResultBean> mResultLists_fast = new ArrayList<>();
    ArrayList<YjSearchResultBean> mResultLists_weixin = new ArrayList<>();
    ArrayList<YjSearchResultBean> mResultLists_hots = new ArrayList<>();
    ArrayList<YjSearchResultBean> mResultLists_dingyue = new ArrayList<>();
    /**
     * Maps a subscription keyword (a header's bottom text with R.string.ya_1 removed) to that
     * group's hidden rows; closeDingyueList() moves rows in here and forMateDingyueList() moves
     * them back after the header.
     */
    Map<String, ArrayList<YjSearchResultBean>> dingyueFormate = new HashMap<>();
    /**
     * Created in initWebView() and set to null in destory(); each request method returns before
     * enqueueing when it is null.
     */
    private OkHttpClient mOkHttpClient;

    int page_v = 1;

    /**
     * Tells watchersys() which buffer to merge; XSP adds a header instead of rows, and BOOKS only
     * clears its flag.
     */
    enum TYPE {
        BAIDU, SOUGOU, VIDEO, BOOKS, MUSIC, APP, VELLANEX, FAST, WEIXIN, HOT, XSP, DINGYUE
    }

    /**
     * Baidu, app, WeChat, hot news and subscription start as true, so isRunning() reports busy
     * from construction until each of them reports back.
     */
    private boolean mRunning_baidu = true;
    private boolean mRunning_sogou = false;
    private boolean mRunning_video = false;
    private boolean mRunning_books = false;
    private boolean mRunning_music = false;
    private boolean mRunning_app = true;
    private boolean mRunning_weixin = true;
    private boolean mRunning_hots = true;
    private boolean mRunning_dingyue = true;


    public YjSearchView(Context context, YjSearchAdapter.Callback callback) {
        super(context);
        mCb = callback;
        initWebView(context, callback);
    }

    /**
     * Remembers the first visible row and detaches the list so resume() can put it back at the
     * same place.
     */
    @Override
    public void pause() {
        if (mList != null) {
            mSelectedItemPosition = mList.getFirstVisiblePosition();
            removeView(mList);
            CookieGetUtil.getInstance().dismiss(mContext);
        }
    }

    @Override
    public void resume() {
        if (mList != null) {
            // The parent check keeps a second resume() from adding the list again, which addView()
            // would reject for a view that already has a parent.
            if (mList.getParent() == null) {
                addView(mList);
                // Row 0 is where a freshly attached list already starts, so only a later row needs
                // setSelection().
                if (mSelectedItemPosition > 0) {
                    mList.setSelection(mSelectedItemPosition);
                }
            }
        }

    }

    /**
     * Restores a saved search: query, page and rows come from the saved item, and every flag is
     * cleared so the next pull-up passes isRunning() and loads page + 1 through searchEngine().
     */
    @Override
    public void recovery(String Keywords, SaveYjSearchBean.SaveYjSearchBeanItem item) {
        //得到QUERY
        mWd1 = Keywords;
        try {
            // UTF-8 form encoding, e.g. "a b" becomes "a+b"; if encoding fails, mWd1_encode keeps
            // its previous value.
            mWd1_encode = URLEncoder.encode(mWd1, "utf-8");
        } catch (UnsupportedEncodingException e) {

        }
        page = item.getPage();
        mResultLists = item.getResultLists();
        initBaseView_List();
        notifyDate();
        // Nothing is fetched during recovery, so no callback would ever clear these flags.
        mRunning_baidu = false;
        mRunning_sogou = false;
        mRunning_video = false;
        mRunning_books = false;
        mRunning_music = false;
        mRunning_app = false;
        mRunning_hots = false;
        mRunning_weixin = false;
        mRunning_dingyue = false;
        mList.setSelection(item.getPos());
    }

    /**
     * Maps a Chinese numeral from 一 to 九 in the key to the nth visible row; numerals are tried in
     * order from 一, and the first one found wins.
     */
    @Override
    public void chooseItem(String key) {
        Log.e("chooseItem", key + "::" + mList.getFirstVisiblePosition());
        int[] is = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9};
        String[] chins = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九"};
        for (int i = 0; i < 9; i++) {
            if (key.contains(chins[i])) {
                int add = 0;
                if (mRcv_movie != null) {
                    add = 1;
                }
                // Example: key contains 三 (i = 2), a header is present (add = 1), and the first
                // visible position is 4, giving index 2 + 1 + 4 = 7.
                mCb.callback(mResultLists.get(i + add + mList.getFirstVisiblePosition()).getUrl());
                break;
            }
        }
    }

    /**
     * True while any source has a request in flight; the pull-up handler in notifyDate() refuses
     * to load another page until this is false.
     */
    public boolean isRunning() {
        return mRunning_dingyue || mRunning_baidu || mRunning_sogou || mRunning_video || mRunning_books || mRunning_music || mRunning_app || mRunning_weixin || mRunning_hots;
    }

    /**
     * Entries are matched as substrings by chargeInBlock(); baidu() and google() drop any result
     * whose URL contains one.
     */
    public String[] mBlockList = new String[]{"sigma.baidu.com", "mbd.baidu.com", "music.taihe.com", "music.baidu.com", "m.baidu.com/productcard", "nourl", "www.internal.video.baidu.com"};


    /**
     * Network callbacks call this from OkHttp or pool threads; the work is posted to the UI thread
     * because watchersys() changes mList and the adapter.
     */
    private synchronized void watcher(TYPE source) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                watchersys(source);
            }
        });

    }

    /**
     * Merges one source's buffer into mResultLists and clears that source's running flag. Video,
     * app, fast, music, vellanex and dingyue are inserted at the last visible row. Weixin, hot,
     * Sogou and Baidu are appended at the end.
     */
    private synchronized void watchersys(TYPE source) {
        // Clamped to 0..size because addAll(index, …) throws outside that range;
        // getLastVisiblePosition() returns -1 before any row is laid out, and it can exceed the
        // size when header or footer rows are counted, e.g. size 5 and last visible 7 gives 5.
        int pos = mList.getLastVisiblePosition();
        if (pos < 0) {
            pos = 0;
        } else if (pos > mResultLists.size()) {
            pos = mResultLists.size();
        }
        if (source == TYPE.VIDEO) {
            mResultLists.addAll(pos, mResultLists_video);
            notifyDate();
        } else if (source == TYPE.XSP) {
            // Only attaches mRcv_movie as a list header; no buffer is merged.
            mList.addHeaderView(mRcv_movie);
        } else if (source == TYPE.APP) {
            mResultLists.addAll(pos, mResultLists_app);
            notifyDate();
        } else if (source == TYPE.WEIXIN) {
            mResultLists.addAll(mResultLists_weixin);
            notifyDate();
        } else if (source == TYPE.HOT) {
            mResultLists.addAll(mResultLists_hots);
            notifyDate();
        } else if (source == TYPE.FAST) {

            mResultLists.addAll(pos, mResultLists_fast);
            notifyDate();
        } else if (source == TYPE.MUSIC) {

            mResultLists.addAll(pos, mResultLists_music);
            notifyDate();
        } else if (source == TYPE.VELLANEX) {

            mResultLists.addAll(pos, mResultLists_vellanex);
            notifyDate();
        } else if (source == TYPE.DINGYUE) {

            mResultLists.addAll(pos, mResultLists_dingyue);
            notifyDate();
            // dingyue() runs for every page and appends to this buffer, so it is emptied after
            // merging to keep headers from being inserted twice; the flag is cleared here because
            // the switch below has no DINGYUE case.
            mResultLists_dingyue.clear();
            mRunning_dingyue = false;
        } else if (source == TYPE.SOUGOU) {
            // An empty Sogou page adds the bottom row through addBottom() instead of merging.
            if (mResultLists_sogou.size() == 0) {
                addBottom();
            } else {
                //补救，出现与预见和百度重复抵挡
                ArrayList<YjSearchResultBean> temp1 = new ArrayList<>(mResultLists_vellanex);
                // Works on copies so the removal leaves the source buffers untouched; each Sogou
                // row is compared against every vellanex row.
                ArrayList<YjSearchResultBean> temp = new ArrayList<>(mResultLists_sogou);
                Iterator<YjSearchResultBean> it_yj = temp1.iterator();
                Iterator<YjSearchResultBean> it;
                while (it_yj.hasNext()) {
                    YjSearchResultBean ybd = it_yj.next();
                    it = temp.iterator();
                    while (it.hasNext()) {
                        YjSearchResultBean obd = it.next();
                        if (TextUtils.equals(obd.getUrl().replace("http://", "").replace("https://", ""), ybd.getUrl().replace("http://", "").replace("https://", ""))) {
                            it.remove();
                        }
                    }

                }
                mResultLists.addAll(temp);
                notifyDate();
            }
        } else if (source == TYPE.BAIDU) {
            // An empty engine result counts toward baiduempty and retries; once the count reaches
            // 3 (greater than 2), searchEngine() switches to Sogou.
            if (mResultLists_baidu.size() == 0) {
                baiduempty++;
                //百度结果为空，计数后重新搜索
                searchEngine();
            } else {
                //补救，出现与预见和百度重复抵挡
                ArrayList<YjSearchResultBean> temp1 = new ArrayList<>(mResultLists_vellanex);
                ArrayList<YjSearchResultBean> temp = new ArrayList<>(mResultLists_baidu);
                Iterator<YjSearchResultBean> it_yj = temp1.iterator();
                Iterator<YjSearchResultBean> it;
                while (it_yj.hasNext()) {
                    YjSearchResultBean ybd = it_yj.next();
                    it = temp.iterator();
                    while (it.hasNext()) {
                        YjSearchResultBean obd = it.next();
                        if (TextUtils.equals(obd.getUrl().replace("http://", "").replace("https://", ""), ybd.getUrl().replace("http://", "").replace("https://", ""))) {
                            it.remove();
                        }
                    }

                }
                mResultLists.addAll(temp);
                notifyDate();
            }
        }


        // VELLANEX, FAST, XSP and DINGYUE have no case here. DINGYUE clears its flag above; the
        // other three have no flag.
        switch (source) {
            case BAIDU:
                mRunning_baidu = false;
                break;
            case SOUGOU:
                mRunning_sogou = false;
                break;
            case VIDEO:
                mRunning_video = false;
                break;
            case BOOKS:
                mRunning_books = false;
                break;
            case MUSIC:
                mRunning_music = false;
                break;
            case APP:
                mRunning_app = false;
                break;
            case WEIXIN:
                mRunning_weixin = false;
                break;
            case HOT:
                mRunning_hots = false;
                break;
        }
    }


    /**
     * Sets destoryed first so callbacks that check it drop their responses, then empties every
     * buffer and cancels queued and running OkHttp calls.
     */
    @Override
    public void destory() {
        destoryed = true;
        mResultLists_baidu.clear();
        mResultLists_sogou.clear();
        mResultLists_video.clear();
        mResultLists_music.clear();
        mResultLists_app.clear();
        mResultLists_vellanex.clear();
        mResultLists_fast.clear();
        dingyueFormate.clear();

        mResultLists_weixin.clear();
        mResultLists_hots.clear();
        mResultLists_dingyue.clear();
        // mOkHttpClient is null after an earlier destory(), so a second call would throw here; the
        // catch absorbs that.
        try {
            mOkHttpClient.dispatcher().cancelAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the client gone, fast(), music(), yujianapi(), app(), sougou() and google() return
        // before building a call.
        mOkHttpClient = null;
        mRcv_movie = null;
    }


    //刷新列表
    private void notifyDate() {
        // The first call creates the adapter over the current mResultLists and installs the paging
        // and click listeners; later calls only refresh the adapter and report the load state to
        // the list.
        if (mAdapter == null) {
            mAdapter = new YjSearchAdapter(mContext, mResultLists, mCb, new YjSearchAdapter.DingyueBack() {
                @Override
                public void forMateDingyueList(String bottom, int artPos) {
                    //bottom 解析关键字，artPos，解析列表的一条数据的位置
                    //放缓存
                    mResultLists.addAll(artPos + 1, dingyueFormate.get(bottom));
                    mAdapter.notifyDataSetChanged();
                    // The cached list is emptied but stays in the map, so a later collapse appends
                    // into the same list and a repeated expand inserts nothing.
                    dingyueFormate.get(bottom).clear();
                }

                @Override
                public void closeDingyueList(String bottom, int fpos) {
                    //bottom 解析关键字，artPos，解析列表的一条数据的位置
                    //放缓存
                    Iterator<YjSearchResultBean> it = mResultLists.iterator();
                    int pos = 0;
                    int removefirst = -1;
                    // 保存这一组可以放入缓存
                    ArrayList<YjSearchResultBean> cache = new ArrayList<>();
                    while (it.hasNext()) {
                        YjSearchResultBean yjSearchResultBean = it.next();
                        if (yjSearchResultBean.getBottom().contains(bottom)) {
                            if (removefirst != -1) {
                                cache.add(yjSearchResultBean);
                                it.remove();
                            } else {
                                removefirst = pos;
                            }
                        }
                        pos++;
                    }
                    // The first collapse stores a new list, and later collapses append to the
                    // existing one.
                    if (dingyueFormate.get(bottom) == null) {
                        dingyueFormate.put(bottom, cache);
                    } else {
                        dingyueFormate.get(bottom).addAll(cache);
                    }
                    mAdapter.notifyDataSetChanged();
                    mList.smoothScrollToPosition(removefirst);
                }
            });
            mList.setAdapter(mAdapter);
            mList.setOnPullUpLoadMoreListener(new PulmListView.OnPullUpLoadMoreListener() {
                @Override
                public void onPullUpLoadMore() {
                    // While any source is still loading, the pull-up is ignored so pages cannot
                    // overlap.
                    if (isRunning()) {

                    } else {
                        page++;
                        searchEngine();
                    }
                }
            });

            //点击事件
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row's id is used to look up the adapter item; any exception from the
                    // lookup or the callback is swallowed, so such a tap does nothing.
                    try {
                        long mix = parent.getItemIdAtPosition(position);
                        mCb.callback(mAdapter.getItem((int) mix).getUrl());
                    } catch (Exception ignored) {

                    }

                }
            });


        } else {
            mAdapter.notifyDataSetChanged();
            // The first argument is true only when both engine buffers are empty.
            if (mResultLists_baidu.size() == 0 && mResultLists_sogou.size() == 0) {
                mList.onFinishLoading2(true, false);
            } else {
                mList.onFinishLoading2(false, false);
            }
        }

    }

    /**
     * Exact URL match against the vellanex results, unlike the scheme-insensitive check in
     * watchersys().
     */
    public boolean checkVellanexHave(String url) {
        Iterator<YjSearchResultBean> it_yj = mResultLists_vellanex.iterator();
        while (it_yj.hasNext()) {
            YjSearchResultBean ybd = it_yj.next();
            if (TextUtils.equals(url, ybd.getUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inner color chosen by the last setBg() call, returned by getBg().
     */
    private int mBg;

    /**
     * Colors come from the app's night mode and theme: night uses a dark inner color with
     * grey-blue text, theme 0 uses white with black text, and any other theme uses light grey with
     * black text.
     */
    public void setBg(int colorto) {
        //用于背景变化
        int color2;
        int fan;

        if (BaseApplication.getAppContext().isNightMode()) {
            color2 = Color.parseColor("#202327");
            fan = Color.parseColor("#728195");
        } else if (BaseApplication.getAppContext().getAppTheme() == 0) {
            color2 = Color.WHITE;
            fan = Color.BLACK;
        } else {
            color2 = Color.parseColor("#f5f5f5");
            fan = Color.BLACK;
        }
        mBg = color2;
        setBackground(null);
        mList.setBackgroundColor(Color.TRANSPARENT);
        int listcount = mList.getChildCount();
        listcount = mList.getChildCount();
        // Only children currently attached to the list are recolored. Each child is handled in its
        // own try, so one row without tv_title does not stop the rest.
        for (int i = 0; i < listcount; i++) {
            try {
                // Classes are compared exactly, so subclasses of these layouts are skipped, and
                // RecyclerView children are left as they are.
                if (mList.getChildAt(i).getClass() == MimicryLayout.class) {
                    MimicryLayout childView = (MimicryLayout) mList.getChildAt(i);
                    childView.setInnerColor(color2);
                    TextView mtv_context = childView.findViewById(R.id.tv_title);
                    mtv_context.setTextColor(fan);
                } else if (mList.getChildAt(i).getClass() == MimicryLinnerLayout.class) {
                    MimicryLinnerLayout childView = (MimicryLinnerLayout) mList.getChildAt(i);
                    childView.setInnerColor(color2);
                    TextView mtv_context = childView.findViewById(R.id.tv_title);
                    mtv_context.setTextColor(fan);
                } else if (mList.getChildAt(i).getClass() == RecyclerView.class) {

                } else if (mList.getChildAt(i).getClass() == CardView.class) {
                    CardView childView = (CardView) mList.getChildAt(i);
                    childView.setCardBackgroundColor(color2);
                    TextView mtv_context = childView.findViewById(R.id.tv_title);
                    mtv_context.setTextColor(fan);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public int getBg() {
        return mBg;
    }

    /**
     * Page starts at 0, and page 0 is what the engine callbacks test to start WeChat, hot news,
     * express tracking and video on the first page only.
     */
    private void initWebView(Context context, YjSearchAdapter.Callback callback) {
        type = SaveYjSearchBean.TYPE.WEB;
        // The base list must exist before the load-more view is attached to it below.
        page = 0;
        initBaseView_List();
        callback.onProgress(10);
        mContext = context;
        mOkHttpClient = new OkHttpClient();
        mList.setLoadMoreView(new LoadMoreView(mContext));
    }

    public void dingYue() {
        IntentUtil.goDingyueSearch(mContext);
    }

    @Override
    public void search() {
        // An empty query is replaced by "nocontent", and no request is started.
        if (TextUtils.isEmpty(mWd1)) {
            mWd1 = "nocontent";
        } else {
            // The three requests run concurrently. Vellanex and the app lookup run only once per
            // search; searchEngine() runs again for every page.
            yujianapi();
            app();
            searchEngine();


        }

    }

    /**
     * Finds the first row with weight 200, which baidu() and google() give to engine rows, and
     * scrolls one row past it when one exists, e.g. a match at 3 in a list of 10 scrolls to 4;
     * with no match, a toast says results may still be loading.
     */
    public void scrollToSearch() {
        for (int i = 0; i < mResultLists.size(); i++) {
            if (mResultLists.get(i).getWeight() == 200) {
                if (i < mResultLists.size() - 1) {
                    mList.smoothScrollToPosition(i + 1);
                } else {
                    mList.smoothScrollToPosition(i);
                }
                ToastUtil.showShortToast(mContext, getContext().getString(R.string.aim_position));
                return;
            }
        }
        ToastUtil.showShortToast(mContext, getContext().getString(R.string.may_in_running));
    }

    /**
     * Same search as scrollToSearch(), but it matches the first row whose bottom text contains
     * aim.
     */
    public void scrollToDingyue(String aim) {
        for (int i = 0; i < mResultLists.size(); i++) {
            if (mResultLists.get(i).getBottom().contains(aim)) {
                if (i < mResultLists.size() - 1) {
                    mList.smoothScrollToPosition(i + 1);
                } else {
                    mList.smoothScrollToPosition(i);
                }
                ToastUtil.showShortToast(mContext, getContext().getString(R.string.aim_position));
                return;
            }
        }
        ToastUtil.showShortToast(mContext, getContext().getString(R.string.may_in_running));
    }

    /**
     * Runs the subscription lookup on a pool thread for the current page.
     */
    private void dingyue() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                mRunning_dingyue = true;
                //过长时间取消等待
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRunning_dingyue = false;
                    }
                }, 3000);

                // Passes the base view's keyword list, the raw query and the current page.
                SearchDingyueApiUtil.getInstance(mContext).getAll(mWd_lists, mWd1, page, new SearchDingyueApiUtil.CallBack() {
                    @Override
                    public void baidu_r(ArrayList<YjSearchResultBean> data_list) {
                        if (mResultLists_dingyue == null)
                            return;
                        if (data_list != null && data_list.size() > 0) {
                            //获取订阅关键字
                            YjSearchResultBean keybean = data_list.get(0);
                            keybean.setWeight(-1);
                            data_list.remove(keybean);

                            ArrayList<YjSearchResultBean> finaList = new ArrayList<>(data_list);
                            //再次检查是否存在,没有就放mResultLists_dingyue
                            if (dingyueFormate.get(keybean.getBottom().replace(mContext.getString(R.string.ya_1), "")) == null) {
                                dingyueFormate.put(keybean.getBottom().replace(mContext.getString(R.string.ya_1), ""), finaList);
                                mResultLists_dingyue.add(keybean);
                            } else {
                                dingyueFormate.put(keybean.getBottom().replace(mContext.getString(R.string.ya_1), ""), finaList);
                            }
                        }
                        // Called even when no data arrived, so the DINGYUE branch still clears the
                        // flag.
                        YjSearchView.this.watcher(TYPE.DINGYUE);

                    }
                });
            }
        });


    }

    /**
     * Counts empty engine results in this view; above 2 searchEngine() uses Sogou, and any
     * non-zero count keeps baidu() from starting WeChat and hot news.
     */
    private int baiduempty = 0;

    /**
     * Queries hot news with the encoded query and keeps at most three items, e.g. 7 results keep
     * the first 3 and 2 results keep both.
     */
    private void hotnews() {
        DataApiUtil.getInstance().hotnews(mContext, mWd1_encode, "0", new DataApiUtil.CallBack() {
            @Override
            public void baidu_r(ArrayList<YjSearchResultBean> data) {
                //destroy了，不要继续操作了
                if (mResultLists_hots == null)
                    return;
                mResultLists_hots.clear();
                if (data.size() > 0) {
                    int len = data.size();
                    // Any length above 2 is capped at 3.
                    if (len > 2) {
                        len = 3;
                    }
                    for (int i = 0; i < len; i++) {
                        data.get(i).setTitle(matcherSearchTitle(data.get(i).getTitle()));
                        data.get(i).setIntroduction(matcherSearchTitle(data.get(i).getIntroduction()));
                        mResultLists_hots.add(data.get(i));
                    }
                }
                YjSearchView.this.watcher(TYPE.HOT);
            }
        });
        // Clears the flag after 5 seconds even when the reply has not arrived; a reply clears it
        // again through the HOT merge.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mRunning_hots = false;
            }
        }, 5000);

    }

    /**
     * Same capping as hotnews(), but it sends the raw, unencoded query with "1".
     */
    private void weixin() {
        DataApiUtil.getInstance().weixin(mContext, mWd1, "1", new DataApiUtil.CallBack() {
            @Override
            public void baidu_r(ArrayList<YjSearchResultBean> data) {
                //destroy了，不要继续操作了
                if (destoryed)
                    return;
                mResultLists_weixin.clear();
                if (data.size() > 0) {
                    //最多放三贴
                    int len = data.size();
                    // e.g. 5 articles keep the first 3.
                    if (len > 2) {
                        len = 3;
                    }
                    for (int i = 0; i < len; i++) {
                        data.get(i).setTitle(matcherSearchTitle(data.get(i).getTitle()));
                        data.get(i).setIntroduction(matcherSearchTitle(data.get(i).getIntroduction()));
                        mResultLists_weixin.add(data.get(i));
                    }

                }
                YjSearchView.this.watcher(TYPE.WEIXIN);
            }
        });
    }

    /**
     * Builds one express tracking row when the endpoint returns a non-empty body; an empty body
     * adds no row and calls no watcher, which is harmless because FAST has no running flag.
     */
    private void fast() {
        String key = "";
        UserMsgBean userMsgBean = UserUtil.getUserInfo();
        if (userMsgBean != null) {
            key = userMsgBean.getKey();
        }
        // The URL carries the encoded query, a sign of MD5(MD5(query + MD5(fixed string))), the
        // user's key (empty when no user is stored) and the current time in milliseconds.
        Request request = new Request.Builder()
                .url(ServiceApi.getFast() + mWd1_encode + "&sign=" +
                        Md5Util.MD5(Md5Util.MD5(mWd1 + Md5Util.MD5("SIGN_SALT_PLACEHOLDER"))) +
                        "&key=" + key + "&t=" + System.currentTimeMillis()
                )
                .build();
        if (mOkHttpClient == null) {
            return;
        }
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                YjSearchView.this.watcher(TYPE.FAST);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (destoryed) {
                    response.close();
                    return;
                }
                String body = response.body().string();
                // The raw body becomes the row's introduction text, and the empty URL means the
                // row opens nothing when passed to the callback.
                if (!TextUtils.isEmpty(body)) {
                    YjSearchResultBean msgBean = new YjSearchResultBean();
                    msgBean.setTitle("<font color=\"#03A9F4\">【快递查询】</font><font color=\"#CD0000\">" + mWd1 + "</font>");
                    msgBean.setUrl("");
                    msgBean.setIntroduction(body);
                    msgBean.setIcon("");
                    msgBean.setImgurl("");
                    msgBean.setBottom(getContext().getString(com.example.modulewebExposed.R.string.yjmfwl));
                    mResultLists_fast.add(msgBean);
                    YjSearchView.this.watcher(TYPE.FAST);
                }
                response.close();
            }
        });

    }

    /**
     * Appends the raw query to the music endpoint and expects one JSON object describing a single
     * song; a parse failure still reports MUSIC so the flag clears.
     */
    private void music() {
        Request request = new Request.Builder()
                .url(ServiceApi.getByMusic() + mWd1)
                .build();
        if (mOkHttpClient == null) {
            return;
        }
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                YjSearchView.this.watcher(TYPE.MUSIC);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (destoryed)
                    return;
                String body = response.body().string();
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject value = new JSONObject(body);
                        YjSearchResultBean msgBean = new YjSearchResultBean();
                        // The title is the localized prefix followed by "song - artist".
                        msgBean.setTitle(getContext().getString(R.string.music_title) + matcherSearchTitle(value.getString("song_name") + "-" + value.getString("artist_name")));
                        msgBean.setUrl(value.getString("listen_file"));
                        msgBean.setIntroduction("");
                        msgBean.setIcon(value.getString("album_logo"));
                        msgBean.setImgurl(value.getString("artist_logo"));
                        msgBean.setBottom(value.getString("bottom"));
                        mResultLists_music.add(msgBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    YjSearchView.this.watcher(TYPE.MUSIC);
                } else {
                    Log.e("msg", "网络异常");
                }
                response.close();
            }
        });
    }

    /**
     * Runs once per search; the buffer is emptied first because Baidu and Sogou merges dedupe
     * against whatever it holds.
     */
    private void yujianapi() {
        // A JSON element that fails to parse stops the loop, but rows added before it stay in the
        // buffer.
        mResultLists_vellanex.clear();
        Request request = new Request.Builder()
                .url(ServiceApi.getByText() + mWd1_encode)
                .build();
        if (mOkHttpClient == null) {
            return;
        }
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                YjSearchView.this.watcher(TYPE.VELLANEX);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (destoryed) {
                    response.close();
                    return;
                }
                String body = response.body().string();
                // The body must contain "success" somewhere before it is parsed. Otherwise the
                // watcher is never called for vellanex.
                if (!TextUtils.isEmpty(body) && body.contains("success")) {
                    try {
                        JSONObject obj = new JSONObject(body);
                        JSONArray contents = obj.getJSONArray("result");
                        for (int i = 0; i < contents.length(); i++) {
                            JSONObject value = contents.getJSONObject(i);
                            YjSearchResultBean msgBean = new YjSearchResultBean();
                            msgBean.setTitle(matcherSearchTitle(value.getString("title")));
                            msgBean.setUrl(value.getString("url"));
                            msgBean.setIntroduction(matcherSearchTitle(value.getString("introduction")));
                            msgBean.setIcon(value.getString("icon"));
                            msgBean.setImgurl(value.getString("imgurl"));
                            msgBean.setBottom(value.getString("bottom"));
                            mResultLists_vellanex.add(msgBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    YjSearchView.this.watcher(TYPE.VELLANEX);
                } else {
                    Log.e("msg", "网络异常");
                }
                response.close();
            }
        });
    }

    /**
     * Chooses the engine for the current page, reports 50 percent progress on the UI thread, and
     * always starts the subscription lookup.
     */
    public void searchEngine() {

        post(new Runnable() {
            @Override
            public void run() {
                mCb.onProgress(50);
            }
        });

        // e.g. after three empty results baiduempty is 3, so this and every later page use Sogou.
        if (baiduempty > 2) {
            //尝试搜狗
            mRunning_baidu = false;
            sougou();

        } else {

            // Google is used only when the device check passes and Google has not been marked
            // unreachable by an earlier failure or empty page.
            if (OsUtil.checkIsGoogle(mContext)) {
                if (!AppAllUseUtil.getInstance().isGoogleUnLine()) {
                    google();
                } else {
                    baidu();
                }
            } else {
                baidu();
            }
        }
        // Runs for every page, including Sogou pages and retries after an empty result.
        dingyue();


    }

    public boolean chargeInBlock(String url) {
        if (mBlockList == null)
            return false;
        for (int j = 0; j < mBlockList.length; j++) {
            if (url.contains(mBlockList[j])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the raw query as form field q with a desktop browser user agent and a referer built
     * from the encoded query, and keeps at most one app: the first item whose name contains the
     * raw query.
     */
    public void app() {
        mRunning_app = true;
        RequestBody body = new FormBody.Builder()
                .add("q", mWd1)
                .build();
        // The referer is built from the encoded query, while the form body carries the raw one.
        String referer = String.format("https://m.pp.cn/search.html?ch=search_bz&ch_src=pp&key=%s&download=1&cfg=", mWd1_encode);
        Request request = new Request.Builder()
                .url("https://server-m.pp.cn/StoreSearchController/search?ch=search_bz&ch_src=pp&uc_param_str=frvecpeimemintnidnut")
                .removeHeader("User-Agent")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3947.100 Safari/537.36")
                .addHeader("referer", referer)
                .post(body)
                .build();
        if (mOkHttpClient == null) {
            return;
        }
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                YjSearchView.this.watcher(TYPE.APP);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (destoryed) {
                    response.close();
                    return;
                }
                String bodyText = response.body().string();
                if (!TextUtils.isEmpty(bodyText)) {
                    try {
                        JSONObject obj = new JSONObject(bodyText);
                        JSONObject data = new JSONObject(obj.getString("data"));
                        JSONArray contents = data.getJSONArray("content");
                        for (int i = 0; i < contents.length(); i++) {
                            JSONObject value = contents.getJSONObject(i);
                            String tempstr = value.getString("name");
                            // The containment check uses the raw query, so a partial name match is
                            // enough, and the break stops after the first hit.
                            if (tempstr.contains(mWd1)) {
                                YjSearchResultBean msgBean = new YjSearchResultBean();
                                msgBean.setTitle(getContext().getString(R.string.app_search) + matcherSearchTitle(value.getString("name")));
                                msgBean.setUrl(value.getString("downloadUrl"));
                                msgBean.setIntroduction(value.getString("appDesc"));
                                msgBean.setIcon(value.getString("iconUrl"));
                                // The extension is picked by checking .jpg first, then .jpeg, and
                                // otherwise .png; the value set here is always overwritten.
                                String splits = ".jpeg";
                                if (value.getString("screenshots").contains(".jpg")) {
                                    splits = ".jpg";
                                } else if (value.getString("screenshots").contains(".jpeg")) {
                                    splits = ".jpeg";
                                } else {
                                    splits = ".png";
                                }
                                // Keeps the text before the first extension, removes "!/" and puts
                                // the extension back, e.g. "a.jpg,b.jpg" gives "a.jpg".
                                String[] splits2 = value.getString("screenshots").split(splits);
                                msgBean.setImgurl(splits2[0].replace("!/", "") + splits);
                                msgBean.setBottom("PP助手");
                                mResultLists_app.add(msgBean);
                                break;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reported on both the success and the empty path so the app flag always
                    // clears once a reply arrives.
                    YjSearchView.this.watcher(TYPE.APP);
                } else {
                    Log.e("msg", "网络异常");
                    YjSearchView.this.watcher(TYPE.APP);
                }

                response.close();
            }
        });
    }


    public void video() {
    }

    /**
     * Switches the engine flags, so isRunning() now tracks Sogou instead of Baidu.
     */
    public void sougou() {
        mRunning_baidu = false;
        mRunning_sogou = true;
        // Sogou's page number is page + 1, e.g. page 0 requests p=1.
        Request request = new Request.Builder()
                .url("https://m.sogou.com/web/search/ajax_query.jsp?keyword=" + mWd1_encode + "&p=" + (page + 1) + "&s_from=pagenext&showextquery=1")
                .removeHeader("User-Agent")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3947.100 Safari/537.36")
                .build();
        if (mOkHttpClient == null) {
            return;
        }
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                YjSearchView.this.watcher(TYPE.SOUGOU);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (destoryed) {
                    response.close();
                    return;
                }
                String body = response.body().string();
                if (!TextUtils.isEmpty(body)) {
                    Document doc = Jsoup.parse(body);
                    // Each .vrResult item is one result; items whose link has no url= parameter
                    // are dropped, as are items that throw while parsing.
                    Elements searchItem = doc.select(".vrResult");


                    mResultLists_sogou.clear();
                    for (int i = 0; i < searchItem.size(); i++) {
                        YjSearchResultBean msgBean = new YjSearchResultBean();
                        try {
                            Elements effects = searchItem.get(i).select(".resultLink");
                            String[] sp = effects.get(0).attr("href").split("&");
                            for (int k = 0; k < sp.length; k++) {
                                if (sp[k].startsWith("url=")) {
                                    msgBean.setUrl(URLDecoder.decode(sp[k].replace("url=", ""), "utf-8"));
                                }
                            }
                            if (TextUtils.isEmpty(msgBean.getUrl())) {

                            } else {
                                msgBean.setTitle(matcherSearchTitle(searchItem.get(i).select(".resultLink").get(0).text()));
                                try {
                                    msgBean.setIntroduction(matcherSearchTitle(searchItem.get(i).select(".clamp3").text()));
                                } catch (Exception e) {
                                }

                                try {
                                    String imgurl = searchItem.get(i).select("img").attr("src");
                                    if (!TextUtils.isEmpty(imgurl)) {
                                        // Protocol-relative image paths such as
                                        // "//img.example/x.png" get an "http:" prefix.
                                        if (!imgurl.startsWith("http")) {
                                            imgurl = "http:" + imgurl;
                                        }
                                        msgBean.setImgurl(imgurl);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    msgBean.setBottom(searchItem.get(i).select(".citeurl").text());
                                } catch (Exception e) {
                                }

                                try {
                                    msgBean.setIcon(UrlUtils.getDomainwithttp(msgBean.getUrl()) + "/favicon.ico");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                mResultLists_sogou.add(msgBean);
                            }

                        } catch (Exception ignored) {
                        }
                    }
                    YjSearchView.this.watcher(TYPE.SOUGOU);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mCb.onProgress(100);
                        }
                    });

                    // Only the first page triggers WeChat and hot news; unlike baidu(), earlier
                    // empty results do not suppress them here.
                    if (page == 0) {
                        //只有第一页才用请求其他搜索
                        weixin();
                        hotnews();
                    }

                } else {
                    Log.e("msg", "网络异常");
                }
                response.close();
            }
        });

    }

    /**
     * True when the text has at least one ASCII digit, e.g. "SF123" is true and "abc" is false.
     */
    public boolean isContainNumber(String text) {
        Pattern p = Pattern.compile("[0-9]");
        Matcher m = p.matcher(text);
        return m.find();
    }

    /**
     * Fetches through DataApiUtil with the encoded query and page; a null body is merged as an
     * empty result, which counts toward baiduempty and triggers a retry.
     */
    public void baidu() {
        mRunning_baidu = true;
        DataApiUtil.getInstance().baiduSearch(mWd1_encode, page, new DataApiUtil.CallBackUrl() {
            @Override
            public void res(String body) {
                // The null path reports before the destoryed check, so it merges even after
                // destory().
                if (body == null) {
                    mResultLists_baidu.clear();
                    YjSearchView.this.watcher(TYPE.BAIDU);
                } else {
                    if (destoryed)
                        return;
                    mResultLists_baidu.clear();
                    // A page containing the verification text is treated like an empty result, so
                    // it also leads to a retry.
                    if (!TextUtils.isEmpty(body) && !body.contains("百度安全验证")) {
                        //不包含“百度安全验证”才放过
                        //包含快递字样且关键字为字母数字组合时查询快递

                        if (body.contains("快递") && page == 0 && !MyUtils.isContainChinese(mWd1) && isContainNumber(mWd1)
                        ) {
                            // Reached only on page 0 when the page mentions 快递 (express delivery)
                            // and the query has no Chinese characters but has a digit, e.g.
                            // "SF123".
                            fast();
                        }

                        //包含观看视频且模糊搜索视频
                        if (body.contains("观看") && page == 0) {
                            // Reached on page 0 when the page contains 观看 (watch).
                            video();
                        }

                        Document doc = Jsoup.parse(body);
                        // Each .result element is one hit; one with no data-log JSON or no title
                        // throws and is dropped by the outer catch.
                        Elements searchItem = doc.select(".result");

                        mResultLists_baidu.clear();
                        for (int i = 0; i < searchItem.size(); i++) {
                            YjSearchResultBean msgBean = new YjSearchResultBean();
                            try {
                                // The target URL is the "mu" field of the element's data-log JSON.
                                msgBean.setUrl(new JSONObject(searchItem.get(i).attr("data-log")).getString("mu"));

                                if (chargeInBlock(msgBean.getUrl())) {
                                    continue;
                                }
                                msgBean.setTitle(matcherSearchTitle(searchItem.get(i).select(".c-title-text").get(0).text()));
                                // Falls back to the section text when the three-line snippet is
                                // empty.
                                if (TextUtils.isEmpty(searchItem.get(i).select(".c-line-clamp3").text())) {
                                    msgBean.setIntroduction(matcherSearchTitle(searchItem.get(i).select("section").text()));
                                } else {
                                    msgBean.setIntroduction(matcherSearchTitle(searchItem.get(i).select(".c-line-clamp3").text()));
                                }
                                // Bottom is "host > site name", only the host when the site name
                                // is missing, or empty when the host cannot be read.
                                String domain = "";
                                try {
                                    domain = UrlUtils.getHost(msgBean.getUrl());
                                    domain += (" > " + searchItem.get(i).select(".c-flexbox .single-text").get(0).text());
                                } catch (Exception ignored) {

                                }
                                msgBean.setBottom(domain);
                                try {
                                    msgBean.setImgurl(searchItem.get(i).select("img").attr("src"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }


                                try {
                                    msgBean.setIcon(UrlUtils.getDomainwithttp(msgBean.getUrl()) + "/favicon.ico");
                                } catch (Exception e) {
                                }
                                // Weight 200 marks engine rows so scrollToSearch() can find where
                                // they start.
                                msgBean.setWeight(200);
                                if (TextUtils.isEmpty(msgBean.getUrl())) {

                                } else {
                                    mResultLists_baidu.add(msgBean);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    YjSearchView.this.watcher(TYPE.BAIDU);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mCb.onProgress(100);
                        }
                    });
                    // WeChat and hot news start only on the first page, and only when no empty
                    // result came before it, so a retry run skips them.
                    if (page == 0 && baiduempty == 0) {
                        weixin();
                        hotnews();
                    }
                }

            }
        });


    }


    public void google() {
        mRunning_baidu = true;
        // The start offset is page followed by the text "0", e.g. page 0 gives "00" and page 2
        // gives "20", ten results per page.
        Request request = new Request.Builder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.110 Safari/537.36")
                .url("https://www.google.com/search?q=" + mWd1_encode + "&start=" + page + "0")
                .build();
        if (mOkHttpClient == null) {
            return;
        }
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure reports BAIDU and marks Google unreachable; when the buffer is empty,
                // the merge then retries through searchEngine(), which now chooses baidu().
                YjSearchView.this.watcher(TYPE.BAIDU);
                AppAllUseUtil.getInstance().setGoogleUnInline(true);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (destoryed) {
                    response.close();
                    return;
                }
                String body = response.body().string();
                if (!TextUtils.isEmpty(body)) {
                    //包含观看视频且模糊搜索视频
                    if (body.contains("video") && page == 0) {
                        video();
                    }

                    Document doc = Jsoup.parse(body);
                    // Takes every anchor whose href contains "http"; anchors without an h3 title
                    // are dropped further down.
                    Elements searchItem = doc.select("a[href*=http]");
                    // A page with no such anchors also marks Google unreachable for later
                    // searchEngine() calls.
                    if (searchItem == null || searchItem.size() == 0) {
                        AppAllUseUtil.getInstance().setGoogleUnInline(true);
                    }

                    mResultLists_baidu.clear();
                    for (int i = 0; i < searchItem.size(); i++) {
                        YjSearchResultBean msgBean = new YjSearchResultBean();
                        try {
                            Element element = searchItem.get(i);
                            String url = element.attr("href");
                            if (!TextUtils.isEmpty(url)) {
                                msgBean.setUrl(url);
                                if (TextUtils.isEmpty(url)) {
                                    continue;
                                }
                                if (chargeInBlock(msgBean.getUrl())) {
                                    continue;
                                }
                            } else {
                                continue;
                            }
                            try {
                                Elements title = element.getElementsByTag("h3");
                                if (title != null) {
                                    String titlestr = title.get(0).text();
                                    msgBean.setTitle(matcherSearchTitle(titlestr));
                                }

                            } catch (Exception e) {


                            } finally {
                                // Runs even when the title lookup throws, so an anchor with no h3
                                // text is always skipped.
                                if (TextUtils.isEmpty(msgBean.getTitle())) {
                                    continue;
                                }
                            }
                            try {
                                // The introduction is the text of the first child of the anchor's
                                // grandparent, when that element exists.
                                Element mfield = element.parent().parent().child(0);
                                if (mfield != null) {
                                    String mfieldstr = mfield.text();
                                    msgBean.setIntroduction(matcherSearchTitle(mfieldstr));
                                }

                            } catch (Exception e) {

                            }


                            try {
                                String domain = UrlUtils.getHost(msgBean.getUrl());
                                msgBean.setBottom(domain);
                            } catch (Exception e) {

                            }


                            try {
                                msgBean.setIcon(UrlUtils.getDomainwithttp(msgBean.getUrl()) + "/favicon.ico");
                            } catch (Exception e) {
                            }
                            msgBean.setWeight(200);
                            if (TextUtils.isEmpty(msgBean.getUrl())) {

                            } else {
                                mResultLists_baidu.add(msgBean);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                }
                YjSearchView.this.watcher(TYPE.BAIDU);
                response.close();
                post(new Runnable() {
                    @Override
                    public void run() {
                        mCb.onProgress(100);
                    }
                });

                // First-page WeChat and hot news start here whatever baiduempty holds, unlike
                // baidu().
                if (page == 0) {
                    weixin();
                    hotnews();
                }
            }
        });


    }

}
