/*
 * Shows picture search results in a pull-to-load grid by merging two sources: the own endpoint
 * from ServiceApi.getByPic and a paged external image search service. search() builds the grid on
 * first use, resets progress and fires both requests through one shared OkHttp client. Each
 * response handler parses JSON off the UI thread into a batch, posts the batch into its holding
 * list and then calls watcher(). On the UI thread, watcher() drops duplicate URLs and merges into
 * mResultLists. notifyDate() binds the adapter on its first call and afterwards refreshes it,
 * while pull-up paging fetches only further engine pages.
 */
package com.example.modulewebExposed.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.modulewebExposed.adapters.YjSearchAdapter;
import com.example.modulewebExposed.adapters.YjSearchAdapterVideo;
import com.norvanex.modulebase.views.pullListView.PulmGridView;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.views.photosort.PhotoSortrActivity;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;
import com.norvanex.modulesearch.beans.SaveYjSearchBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片搜索
 */
public class YjSearchPicView extends YjSearchBaseView {
    Context mContext;
    private int mBg;

    /**
     * Created on the first notifyDate() call; its null state is how notifyDate() tells first
     * binding apart from a refresh.
     */
    private YjSearchAdapterVideo mAdapter;
    /**
     * Set once in initWebView and nulled by destory(); both request methods check it and send
     * nothing once it is null.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Latest page from the external engine, cleared before each request and refilled on the UI
     * thread; notifyDate() reads its size to decide how the grid finishes loading.
     */
    ArrayList<YjSearchResultBean> mResultLists_Pic = new ArrayList<>();
    /**
     * Results from the own endpoint, kept across pull-up pages, so each later engine page is also
     * filtered against them in watcher().
     */
    ArrayList<YjSearchResultBean> mResultLists_vellanex = new ArrayList<>();
    /**
     * Set when a request is issued and cleared in watcher() or recovery(); only mRunning_pic gates
     * paging through isRunning().
     */
    private boolean mRunning_pic = false, mRunning_vellanex = false;

    public YjSearchPicView(Context context, YjSearchAdapter.Callback callback) {
        super(context);
        mCb = callback;
        initWebView(context, callback);
    }

    @Override
    public void reload() {
        // Only signals the callback and scrolls back to the first item; no request is repeated.
        mCb.onpageFinish();
        mGrid.smoothScrollToPosition(0);
    }

    @Override
    public void destory() {
        mResultLists_Pic.clear();
        mResultLists_vellanex.clear();
        mOkHttpClient = null;
    }

    @Override
    public void pause() {
        if (mGrid != null) {
            // The position is saved before the grid is removed from this layout; resume()
            // reattaches the same grid instance.
            mSelectedItemPosition = mGrid.getSelectedItemPosition();
            removeView(mGrid);
        }

    }


    @Override
    public void resume() {
        // addView throws if the child already has a parent, so the grid is added back only when
        // pause() actually detached it.
        if (mGrid != null && mGrid.getParent() == null) {
            addView(mGrid);
        }
    }


    @Override
    public void recovery(String ss, SaveYjSearchBean.SaveYjSearchBeanItem baseBeanItem) {
        mWd1 = ss;
        try {
            mWd1_encode = URLEncoder.encode(ss, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        // A restored view may never have run search(), so the grid and background are built here
        // the same way search() does.
        if (mGrid == null) {
            initBaseView_Grid();
            setBg(0);
        }
        page = baseBeanItem.getPage();
        mResultLists = baseBeanItem.getResultLists();
        // Flags are cleared so the pull-up listener is not blocked by requests from before the
        // save.
        mRunning_pic = false;
        notifyDate();
        mRunning_pic = false;
        mRunning_vellanex = false;
        mGrid.setSelection(baseBeanItem.getPos());
    }

    @Override
    public void scrollPage() {
        // Moves the grid 1000 pixels down over 300 ms; scrollPageTop uses -1000 to move up by the
        // same amount.
        mGrid.smoothScrollBy(1000, 300);
    }

    @Override
    public void scrollPageTop() {
        mGrid.smoothScrollBy(-1000, 300);
    }


    public boolean isRunning() {
        // Only the engine request counts, so a pending own-endpoint request does not block pull-up
        // paging.
        return mRunning_pic;
    }

    /**
     * Progress counter: each watcher() call adds one and reports count × 50. After search() resets
     * it to 0, the two responses report 50 then 100; a pull-up sets it to 1, so the single engine
     * response reports 100.
     */
    int date_count = 0;

    /**
     * Only the post itself is synchronized; the merge body runs later on the UI thread, the same
     * thread where the posted batches were added.
     */
    private synchronized void watcher(TYPE source) {
        YjSearchPicView.this.post(new Runnable() {
            @Override
            public void run() {
                // Own results (VELLANEX) drop any already-shown item whose URL matches, ignoring the
                // http/https prefix, and are then put at the head of the list. Engine results do
                // the reverse. Either response may arrive first, and the two branches keep the
                // list free of such duplicates in either order.
                if (source == TYPE.VELLANEX) {
                    mCb.onProgress(++date_count * 50);
                    Iterator<YjSearchResultBean> iterator = mResultLists.iterator();
                    while (iterator.hasNext()) {
                        YjSearchResultBean item = iterator.next();
                        for (YjSearchResultBean vellanex : mResultLists_vellanex) {
                            //URL 比较
                            String url1 = item.getUrl().replace("http://", "").replace("https://", "");
                            String url2 = vellanex.getUrl().replace("http://", "").replace("https://", "");
                            if (TextUtils.equals(url1, url2)) {
                                iterator.remove();
                                notifyDate();
                                break;
                            }
                        }
                    }

                    mResultLists.addAll(0, mResultLists_vellanex);
                    notifyDate();

                    mRunning_vellanex = false;
                    return;
                }

                // Engine branch: clears the paging flag first, then removes from the new page any
                // URL already returned by the own endpoint before appending the page to the tail.
                mRunning_pic = false;
                mCb.onProgress(++date_count * 50);
                int preCount = mResultLists.size();
                for (YjSearchResultBean vellanex : mResultLists_vellanex) {
                    Iterator<YjSearchResultBean> iterator = mResultLists_Pic.iterator();
                    while (iterator.hasNext()) {
                        YjSearchResultBean item = iterator.next();
                        //URL 比较
                        String url1 = item.getUrl().replace("http://", "").replace("https://", "");
                        String url2 = vellanex.getUrl().replace("http://", "").replace("https://", "");
                        if (TextUtils.equals(url1, url2)) {
                            iterator.remove();
                        }
                    }
                }
                mResultLists.addAll(mResultLists_Pic);
                notifyDate();
            }
        });
    }

    enum TYPE {
        VELLANEX, SANPIC
    }


    private void notifyDate() {
        mCb.onpageFinish();
        if (mAdapter == null) {
            // The adapter and both listeners are set only on the first call; later calls just
            // refresh the adapter, which was built over mResultLists.
            mAdapter = new YjSearchAdapterVideo(mContext, mResultLists, mCb);
            mGrid.setAdapter(mAdapter);
            mGrid.setOnPullUpLoadMoreListener(new PulmGridView.OnPullUpLoadMoreListener() {
                @Override
                public void onPullUpLoadMore() {
                    // Paging is ignored while an engine request is outstanding; otherwise the page
                    // number advances and only the engine is queried again.
                    if (isRunning())
                        return;
                    page++;
                    date_count = 1;
                    searchEngine();
                }
            });
            mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Every result's image URL is collected in list order so the viewer
                        // receives the whole set plus the clicked position; the position matches
                        // this array because both follow mResultLists.
                        String[] temp = new String[mResultLists.size()];
                        for (int i = 0; i < mResultLists.size(); i++) {
                            temp[i] = mResultLists.get(i).getImgurl();
                        }

                        Intent intent = new Intent(mContext, PhotoSortrActivity.class);
                        intent.putExtra("imgurl", temp);
                        intent.putExtra("position", position);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
            // An empty latest engine batch, for example after a failed request or a page whose
            // first item has an empty title, passes true as the first argument to
            // onFinishLoading2; a non-empty batch passes false.
            if (mResultLists_Pic.size() == 0) {
                mGrid.onFinishLoading2(true, false);
            } else {
                mGrid.onFinishLoading2(false, false);
            }
        }

    }

    /**
     * The argument is not used: night mode picks a dark color, otherwise theme 0 gives white and
     * any other theme a light grey. mGrid must already exist, which is why callers build it first.
     */
    public void setBg(int colorto) {
        int color;

        if (BaseApplication.getAppContext().isNightMode()) {
            color = Color.parseColor("#202327");
        } else {
            if (BaseApplication.getAppContext().getAppTheme() == 0) {
                color = Color.WHITE;
            } else {
                color = Color.parseColor("#f5f5f5");
            }
        }
        mBg = color;
        setBackgroundColor(color);
        mGrid.setBackgroundColor(mBg);
    }

    public int getBg() {
        return mBg;
    }

    private void initWebView(Context context, YjSearchAdapter.Callback callback) {
        // Marks this view as the PIC kind for saved search state and creates the one HTTP client
        // used by both requests.
        this.type = SaveYjSearchBean.TYPE.PIC;
        mContext = context;
        mOkHttpClient = new OkHttpClient();
    }

    @Override
    public void search() {
        if (mGrid == null) {
            initBaseView_Grid();
            setBg(0);
        }
        // Both requests are started together and their responses may arrive in either order;
        // watcher() handles either order.
        date_count = 0;
        //先调用遇见接口
        yujianapi();
        //再调用其他图像接口
        searchEngine();
    }

    public void yujianapi() {
        mRunning_vellanex = true;
        // Cleared before sending, so a failed or unsuccessful response leaves no own results, and
        // watcher() then only advances progress and prepends nothing.
        mResultLists_vellanex.clear();
        Request request = new Request.Builder().url(ServiceApi.getByPic() + "?q=" + mWd1_encode).build();
        if (mOkHttpClient == null) {
            return;
        }
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                watcher(TYPE.VELLANEX);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                // A body counts only if it is non-empty and contains the word success anywhere;
                // anything else is logged and still passed to watcher() so progress advances.
                if (!TextUtils.isEmpty(data) && data.contains("success")) {
                    // Parsed into a batch here and handed to the list on the UI thread, where
                    // watcher() reads it.
                    ArrayList<YjSearchResultBean> batch = new ArrayList<>();
                    // A parse error stops the loop, but items already added to batch are kept and
                    // still shown.
                    try {
                        JSONObject obj = new JSONObject(data);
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
                            batch.add(msgBean);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mResultLists_vellanex.addAll(batch);
                        }
                    });
                    // This call's post is queued after the batch post above on the same UI queue,
                    // so the batch is in mResultLists_vellanex before watcher() reads it.
                    watcher(TYPE.VELLANEX);

                } else {
                    Log.e("msg", "网络异常");
                    watcher(TYPE.VELLANEX);
                }
                response.close();
            }
        });
    }


    public void searchEngine() {
        BaseMmkv.read("hcookietime", 0L);
        pic();
    }

    public void pic() {
        mCb.onProgress(30);
        mRunning_pic = true;
        mResultLists_Pic.clear();
        // The page number is concatenated with a literal zero rather than multiplied: page 3
        // becomes pn=30, and page 0 becomes pn=00.
        String api = "https://image.so.com/j?q=" + mWd1_encode + "&pn=" + (page + "0");
        Request.Builder builder = new Request.Builder();
        builder.removeHeader("User-Agent");

        // When the app has no user agent string, a fixed mobile browser string is sent; otherwise
        // the app's string gets the same trailing suffix.
        builder.addHeader("User-Agent", TextUtils.isEmpty(AppAllUseUtil.getInstance().getUserAgentString()) ? "Mozilla/5.0 (Linux; Android 8.0; MI 6 Build/OPR1.170623.027; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/48.0.2564.116 Mobile Safari/537.36 T7/10.3 SearchCraft/2.6.3 (Baidu; P1 8.0.0)" : AppAllUseUtil.getInstance().getUserAgentString() + " T7/10.3 SearchCraft/2.6.3 (Baidu; P1 8.0.0)");

        Request request = builder.url(api).build();
        if (mOkHttpClient == null) {
            return;
        }
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure mResultLists_Pic stays empty from the clear above, so watcher()
                // appends nothing and notifyDate() reports the empty page.
                watcher(TYPE.SANPIC);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string().trim();
                // Parsed into a batch here and handed to the list on the UI thread, where
                // watcher() and notifyDate() read it.
                ArrayList<YjSearchResultBean> batch = new ArrayList<>();
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject obj = new JSONObject(data);
                        JSONArray lists = obj.getJSONArray("list");
                        for (int i = 0; i < lists.length(); i++) {
                            // Inner try: an item missing a field is skipped alone, while an item
                            // with an empty title ends the loop and drops every item after it.
                            try {
                                YjSearchResultBean yjSearchResultBean = new YjSearchResultBean();
                                JSONObject jsonObject = lists.getJSONObject(i);
                                String title = jsonObject.getString("title");
                                if (!TextUtils.isEmpty(title)) {
                                    title = matcherSearchTitle(title);
                                    yjSearchResultBean.setTitle(title);

                                } else {
                                    break;
                                }
                                yjSearchResultBean.setBottom(jsonObject.getString("dspurl"));
                                yjSearchResultBean.setImgurl(jsonObject.getString("img"));
                                yjSearchResultBean.setUrl(jsonObject.getString("link"));
                                yjSearchResultBean.setIntroduction("");
                                batch.add(yjSearchResultBean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("msg", "网络异常");
                }
                // The list holds only the latest batch, which watcher() and notifyDate() inspect.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mResultLists_Pic.clear();
                        mResultLists_Pic.addAll(batch);
                    }
                });
                // Queued after the batch post, so watcher() sees this page in mResultLists_Pic.
                watcher(TYPE.SANPIC);
                response.close();
            }
        });
    }
}
