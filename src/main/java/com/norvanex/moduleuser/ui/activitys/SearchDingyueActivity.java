/*
 * Shows a list of search sources, filters it by a typed query, adds sources built from live web
 * search results to the matches, and lets the user add custom sources and switch each one on or
 * off. Reloading and searching both clear the shared mMdata_list, fetch data asynchronously, and
 * append results on the UI thread, after which the adapter redraws. A counter, mSearchSeq, is
 * bumped by each reload or search and captured by the search callbacks, so late results from an
 * older search are dropped instead of mixing into the current list. Entries built from the
 * embedded JSON template carry id -1 and are saved through DingyueWrapper. Other entries are
 * switched on by storing a hash token in preferences.
 */
package com.norvanex.moduleuser.ui.activitys;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.DingyueWrapper;
import com.example.moduledatabase.sql.model.DingyueBean;
import com.example.modulewebExposed.utils.DataApiUtil;
import com.example.modulewebExposed.utils.SearchDingyueApiUtil;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.FullScreenDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.activitys.BaseActivity;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.utils.IntentUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

public class SearchDingyueActivity extends BaseActivity {
    /**
     * Backing list for the adapter. It is changed only on the UI thread, each time followed by
     * notifyDataSetChanged, so the positions that the row click handlers index with stay valid.
     */
    private List<DingyueBean> mMdata_list = new ArrayList<>();
    private DingyueAdapter mDingyueAdapter;
    private Context mContext;
    private ListView mylist;
    private ImageView iv_back;
    private EditText mTv_name;
    private EditText mTv_url;
    private EditText mTv_daima;
    private EditText mEt_search;
    private ImageView mIv_search;
    private OkHttpClient mOkHttpClient;
    /**
     * Generation number of the current list request. For example, a search that took seq 3 and
     * returns after the user pressed back, which bumps it to 4, finds 3 != 4 and discards its
     * results.
     */
    private int mSearchSeq = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is set before anything else because the dialogs and the adapter below use it,
        // cast to the activity.
        mContext = this;
        super.onCreate(savedInstanceState);
        UserPreference.ensureIntializePreference(this);
        setContentView(R.layout.activity_dingyue);
        TextView tv_comment = findViewById(R.id.tv_comment);
        tv_comment.setText(R.string.add);
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showUploadSearch();

            }
        });
        mylist = (ListView) findViewById(R.id.mylist);
        mDingyueAdapter = new DingyueAdapter();
        mylist.setAdapter(mDingyueAdapter);
        loadSearchSources();
        mEt_search = findViewById(R.id.et_search);
        mIv_search = findViewById(R.id.iv_search);
        mIv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String searchContent = mEt_search.getText().toString();

                fillSeaechData(searchContent);
            }
        });
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves search mode by clearing the query, reloading the full source list
                // and swapping the back icon for the search icon, reversing what fillSeaechData
                // set up.
                mEt_search.setText("");
                mEt_search.clearFocus();
                loadSearchSources();
                mIv_search.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.GONE);
            }
        });

        mEt_search.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
//                    判断如果是回车键按下
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mEt_search == null) {
                        mEt_search = findViewById(R.id.et_search);
                    }
                    String searchContent = mEt_search.getText().toString();
                    InputTools.HideKeyboard(mEt_search);
                    fillSeaechData(searchContent);
                    // Only the ACTION_DOWN of Enter starts a search, so one key press, which sends
                    // both down and up, triggers exactly one search. Returning true consumes the
                    // event so it is not handled further.
                    return true;
                }

                return false;
            }
        });
        UserPreference.ensureIntializePreference(mContext);
        // The "dytp" flag defaults to true, so the notice appears on first launch. OK stores false
        // so it is not shown again, while Cancel closes the screen and leaves the flag set, so the
        // notice returns next time; setCancelable(false) forces one of the two buttons.
        boolean flag = UserPreference.read("dytp", true);
        if (flag) {
            MessageDialog.show((AppCompatActivity) mContext, R.string.mz, R.string.dytp)
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            UserPreference.save("dytp", false);
                            return false;
                        }
                    }).setCancelButton(R.string.cancel).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                @Override
                public boolean onClick(BaseDialog baseDialog, View v) {
                    finish();
                    return false;
                }
            }).setCancelable(false);
        }

    }

    /**
     * Opens a full-screen form for adding a source. The bound EditTexts are kept in fields because
     * the OK handler runs outside onBind and reads them there. Dismissing the form by any route
     * reloads the list, so a newly saved source appears.
     */
    public void showUploadSearch() {
        FullScreenDialog.show((AppCompatActivity) mContext, R.layout.dialog_searchso, new FullScreenDialog.OnBindView() {
            @Override
            public void onBind(FullScreenDialog dialog, View v) {
                mTv_name = v.findViewById(R.id.tv_name);
                mTv_url = v.findViewById(R.id.tv_url);
                mTv_daima = v.findViewById(R.id.tv_daima);
                TextView tv_see = v.findViewById(R.id.tv_see);
                tv_see.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The help link opens a page under the club API base URL.
                        IntentUtil.getInstance().LightApp(mContext, ServiceApi.clubApi() + "search.html");

                    }
                });
            }

        }).setOnDismissListener(new OnDismissListener() {
               @Override
               public void onDismiss() {
                   loadSearchSources();
               }
           }
        ).setOkButton(R.string.sure, new OnDialogButtonClickListener() {
            // Returning true keeps the form open so the user can correct the input, and returning
            // false lets it close. An empty code field means the source is built from the name and
            // URL fields through the template; otherwise the code field is parsed as the full JSON
            // definition.
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                //如果是独立模板
                if (TextUtils.isEmpty(mTv_daima.getText().toString())) {
                    try {
                        if (TextUtils.isEmpty(mTv_name.getText().toString())) {
                            ToastUtil.showLongToast(mContext, getString(R.string.search__tp4));
                            return true;
                        }
                        if (TextUtils.isEmpty(mTv_url.getText().toString())) {
                            ToastUtil.showLongToast(mContext, getString(R.string.search__tp3));
                            return true;
                        }
                        // The template has placeholders for title, origin, host, icon and intro.
                        // Its url value is itself a JSON object written as an escaped string after
                        // the URL$ prefix, and content likewise after JSOUP$. The id -1 is what
                        // install later uses to route the entry to DingyueWrapper.
                        String temp = "{\"id\": -1,\"title\": \"$title\",\"url\": \"URL${\\\"origin\\\":\\\"$origin\\\",\\\"ct\\\":\\\"http://zhannei.baidu.com/cse/site?q=%txt&click=1&cc=$host&p=%page&s=&nsid=\\\",\\\"start\\\":0,\\\"mo\\\":\\\"GET\\\",\\\"data\\\":\\\"\\\",\\\"ua\\\":\\\"Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3947.100 Mobile Safari/537.36\\\",\\\"icon\\\":\\\"$icon\\\"}\",\"introduction\": \"$intro\",\"content\": \"JSOUP${\\\"item\\\":\\\".result\\\",\\\"title\\\":\\\"class.c-title.0.text\\\",\\\"url\\\":\\\"tag.div.1.onclick#window.location='|'\\\",\\\"intro\\\":\\\"class.c-abstract.0.text\\\",\\\"head\\\":\\\"\\\",\\\"img\\\":\\\"tag.img.0.src\\\"}\",\"after\": \"11\",\"time\": 0}";
                        String singleD_host = UrlUtils.getSingledianHost(mTv_url.getText().toString());
                        temp = temp.replace("$title", mTv_name.getText().toString()).
                                replace("$icon", "").replace("$intro", "").
                                replace("$origin", mTv_url.getText().toString()).
                                replace("$url", mTv_url.getText().toString()).
                                replace("$host", singleD_host);
                        // Field text is inserted as typed. If it makes the JSON invalid,
                        // JSONObject throws and the catch shows search__tp2, and execution then
                        // reaches return false, so the form closes.
                        JSONObject jsonObject = new JSONObject(temp);
                        DingyueBean dingyueBean = DataApiUtil.getInstance().anilyzeJsonToBean(jsonObject, "search");
                        DingyueWrapper.set(dingyueBean);
                    } catch (Exception e) {
                        ToastUtil.showLongToast(mContext, getString(R.string.search__tp2));
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // A pasted definition that fails to parse shows search__tp1 and returns
                        // true, so the form stays open with the text intact.
                        JSONObject jsonObject = new JSONObject(mTv_daima.getText().toString());
                        DingyueBean dingyueBean = DataApiUtil.getInstance().anilyzeJsonToBean(jsonObject, "search");
                        DingyueWrapper.set(dingyueBean);
                    } catch (Exception e) {
                        ToastUtil.showLongToast(mContext, getString(R.string.search__tp1));
                        e.printStackTrace();
                        return true;
                    }
                }
                return false;
            }
        }).setCancelButton(R.string.cancel);
    }


    private void fillSeaechData(String searchContent) {
        // Takes a new generation number before clearing the list, so results still in flight from
        // an earlier search are ignored when they arrive.
        final int seq = ++mSearchSeq;
        mMdata_list.clear();
        mDingyueAdapter.notifyDataSetChanged();
        WaitDialog.show((AppCompatActivity) mContext, "Loading...");
        // startFromBaidu closes the loading dialog only when it found web results, so this
        // dismissal after 5000 ms closes it when the web search fails or finds nothing.
        TipDialog.dismiss(5000);
        DataApiUtil.getInstance().getSearchSo(new DataApiUtil.CallBackSearch() {
            @Override
            public void res(ArrayList<DingyueBean> res) {
                // Keeps sources whose introduction or title contains the query as a case-sensitive
                // substring. An empty query keeps every source, because contains("") is always
                // true.
                ArrayList<DingyueBean> resuts = new ArrayList<>();
                for (int i = 0; i < res.size(); i++) {
                    if (res.get(i).getIntroduction().contains(searchContent) ||
                            res.get(i).getTitle().contains(searchContent)) {
                        resuts.add(res.get(i));
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The web search starts only after the local matches are shown and only
                        // for the still-current search, and it reuses this same generation number.
                        if (seq != mSearchSeq) return;
                        mMdata_list.addAll(resuts);
                        mDingyueAdapter.notifyDataSetChanged();
                        startFromBaidu(searchContent);
                    }
                });

            }
        });
        // Swaps the search icon for the back icon, which later restores the full list.
        mIv_search.setVisibility(View.GONE);
        iv_back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        // On pause the selected-source data is requested again with an empty callback, so the
        // result is ignored here.
        SearchDingyueApiUtil.getInstance(mContext).getSlectDingyue(new DataApiUtil.CallBackSearch() {
            @Override
            public void res(ArrayList<DingyueBean> res) {
            }
        },true);
        super.onPause();
    }

    /**
     * Result page index for the web search. The URL appends a literal "0" to it, so 0 gives pn=00
     * and 2 gives pn=20, which makes the offset text page_v times ten.
     */
    int page_v = 0;

    /**
     * Escapes s for use inside a JSON string literal: JSONObject.quote adds quotes and escapes,
     * and the substring drops the outer quotes. For a"b the result is a\"b, and applying it twice
     * gives a\\\"b. The double form is used for values inside the inner JSON, which is itself
     * stored as a string.
     */
    private static String jsonText(String s) {
        String q = JSONObject.quote(s);
        return q.substring(1, q.length() - 1);
    }

    private void startFromBaidu(String searchContent) {
        // Reads the generation without bumping it. This request belongs to the search that called
        // it and is discarded if a newer search or reload has started by the time it returns.
        final int seq = mSearchSeq;
        ArrayList<DingyueBean> mResultLists_baidu = new ArrayList<>();
        try {
            mOkHttpClient = new OkHttpClient();
            String mWd1_encode = URLEncoder.encode(searchContent, "utf-8");
            // The user agent is the app's own string when one is available, otherwise a fixed
            // mobile string; the same search-app suffix is added in both cases.
            Request request = new Request.Builder().removeHeader("User-Agent")
                    .addHeader("User-Agent", TextUtils.isEmpty(AppAllUseUtil.getInstance().getUserAgentString()) ? "Mozilla/5.0 (Linux; Android 8.0; MI 6 Build/OPR1.170623.027; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/48.0.2564.116 Mobile Safari/537.36 T7/10.3 SearchCraft/2.6.3 (Baidu; P1 8.0.0)" :
                            AppAllUseUtil.getInstance().getUserAgentString() + " T7/10.3 SearchCraft/2.6.3 (Baidu; P1 8.0.0)")
                    .url("https://m.baidu.com/s?&wd=" + mWd1_encode + "&pn=" + page_v + "0")
                    .build();
            Call call = mOkHttpClient.newCall(request);
            // The callback runs on an OkHttp background thread, so parsing happens here and only
            // the list update is posted to the UI thread. A failed request does nothing, which
            // leaves the timed dismissal from fillSeaechData to close the dialog.
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String returnStr = response.body().string();
                    // Empty bodies and pages containing the verification marker yield no items,
                    // but the UI post below still runs, with an empty list.
                    if (!TextUtils.isEmpty(returnStr) && !returnStr.contains("百度验证")) {
                        Elements searchItem = Jsoup.parse(returnStr).select(".result");
                        for (int j = 0; j < searchItem.size(); j++) {
                            // A fresh copy of the template is taken for each result because temp
                            // is reassigned to the filled string below.
                            String temp = "{\"id\": -1,\"title\": \"$title\",\"url\": \"URL${\\\"origin\\\":\\\"$origin\\\",\\\"ct\\\":\\\"http://zhannei.baidu.com/cse/site?q=%txt&click=1&cc=$host&p=%page&s=&nsid=\\\",\\\"start\\\":0,\\\"mo\\\":\\\"GET\\\",\\\"data\\\":\\\"\\\",\\\"ua\\\":\\\"Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3947.100 Mobile Safari/537.36\\\",\\\"icon\\\":\\\"$icon\\\"}\",\"introduction\": \"$intro\",\"content\": \"JSOUP${\\\"item\\\":\\\".result\\\",\\\"title\\\":\\\"class.c-title.0.text\\\",\\\"url\\\":\\\"tag.div.1.onclick#window.location='|'\\\",\\\"intro\\\":\\\"class.c-abstract.0.text\\\",\\\"head\\\":\\\"\\\",\\\"img\\\":\\\"tag.img.0.src\\\"}\",\"after\": \"11\",\"time\": 0}";
                            YjSearchResultBean msgBean = new YjSearchResultBean();
                            try {// 解析标题和地址
                                // Each result's target URL comes from the "mu" key of the JSON in
                                // its data-log attribute. A missing attribute, key or title
                                // element throws, and the outer catch skips only that result.
                                msgBean.setUrl(new JSONObject(searchItem.get(j).attr("data-log")).getString("mu"));
                                msgBean.setTitle(searchItem.get(j).select(".c-title-text").get(0).text());
                                //解析内容
                                if (TextUtils.isEmpty(searchItem.get(j).select(".c-line-clamp3").text())) {
                                    // When the clamp element has no text, the combined text of the
                                    // section elements is used as the introduction instead.
                                    msgBean.setIntroduction(searchItem.get(j).select("section").text());
                                } else {
                                    msgBean.setIntroduction(searchItem.get(j).select(".c-line-clamp3").text());
                                }
                                //解析底部域名
                                String bottom = "";
                                // If the host parses but the site-name element is missing, bottom
                                // keeps just the host because the += never runs. If getHost
                                // throws, bottom stays empty.
                                try {
                                    bottom = UrlUtils.getHost(msgBean.getUrl());
                                    bottom += (" > " + searchItem.get(j).select(".c-flexbox .single-text").get(0).text());
                                } catch (Exception yi) {
                                }
                                msgBean.setBottom(bottom);
                                //放置图片
                                try {
                                    msgBean.setImgurl(searchItem.get(j).select("img").attr("src"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The icon is taken to be the site root plus /favicon.ico. If
                                    // the domain cannot be derived, the icon is left unset.
                                    msgBean.setIcon(UrlUtils.getDomainwithttp(msgBean.getUrl()) + "/favicon.ico");

                                } catch (Exception e) {
                                }
                                // Results without a URL are dropped. Title and intro sit directly
                                // in the outer JSON and need one escaping pass. Icon, origin, url
                                // and host sit inside the inner string-encoded JSON and need two
                                // passes, so they are still valid there after the outer parse
                                // unescapes them once.
                                if (!TextUtils.isEmpty(msgBean.getUrl())) {
                                    String singleD_host = UrlUtils.getSingledianHost(msgBean.getUrl());
                                    temp = temp.replace("$title", jsonText(msgBean.getTitle())).replace("$icon", jsonText(jsonText(msgBean.getIcon()))).replace("$intro", jsonText(msgBean.getIntroduction())).
                                            replace("$origin", jsonText(jsonText(msgBean.getUrl()))).
                                            replace("$url", jsonText(jsonText(msgBean.getUrl()))).replace("$host", jsonText(jsonText(singleD_host)));
                                    JSONObject jsonObject = new JSONObject(temp);
                                    DingyueBean dingyueBean = DataApiUtil.getInstance().anilyzeJsonToBean(jsonObject, "search");
                                    mResultLists_baidu.add(dingyueBean);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a still-current search with at least one web result appends its
                            // results and closes the loading dialog.
                            if (seq == mSearchSeq && mResultLists_baidu.size() > 0) {
                                mMdata_list.addAll(mResultLists_baidu);
                                mDingyueAdapter.notifyDataSetChanged();
                                TipDialog.dismiss();
                            }

                        }
                    });
                    // The body was fully read by string() above, so the response is closed once
                    // the update has been posted.
                    response.close();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadSearchSources() {
        // Bumping the generation makes any search still in flight discard its results, since this
        // reload replaces the list.
        mSearchSeq++;
        mMdata_list.clear();
        mDingyueAdapter.notifyDataSetChanged();
        WaitDialog.show((AppCompatActivity) mContext, "Loading...");
        DataApiUtil.getInstance().getSearchSo(new DataApiUtil.CallBackSearch() {
            @Override
            public void res(ArrayList<DingyueBean> res) {
                // Locally saved sources are appended after the remote ones into the callback's own
                // list, which is then added to mMdata_list on the UI thread.
                ArrayList<DingyueBean> dingyueBeans = DingyueWrapper.get();
                res.addAll(dingyueBeans);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMdata_list.addAll(res);
                        mDingyueAdapter.notifyDataSetChanged();
                        TipDialog.dismiss();
                    }
                });

            }
        });

    }

    /**
     * Caches a row's views on the row itself through setTag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tv_name;
        TextView tv_intro;
        TextView tv_install;
        TextView tv_uninstall;
        TextView tv_tag;
        TextView tv_url;
    }

    /**
     * Switches the source at position on or off. Entries with id -1 are stored in or deleted from
     * DingyueWrapper, and switching one off also removes it from the list. Other entries are
     * tracked as a "{md5}" token of their url's ct in the UP_DINGYUE preference string: on appends
     * a token and off removes it with replace. Because replace deletes every copy, switching on
     * twice and off once leaves no token.
     */
    private void install(boolean open, int position) {
        if (open) {
            if (mMdata_list.get(position).getId() == -1) {
                DingyueWrapper.set(mMdata_list.get(position));
            } else {
                String temp = UserPreference.read(UserPreference.UP_DINGYUE, "");
                String tempnew = temp +
                        "{" + Md5Util.MD5(mMdata_list.get(position).getUrl().getCt()) + "}";
                UserPreference.save(UserPreference.UP_DINGYUE, tempnew);
            }

        } else {
            if (mMdata_list.get(position).getId() == -1) {
                DingyueWrapper.delete(mMdata_list.get(position));
                mMdata_list.remove(position);
                mDingyueAdapter.notifyDataSetChanged();
            } else {
                String temp = UserPreference.read(UserPreference.UP_DINGYUE, "");
                String tempnew = temp.replace("{" + Md5Util.MD5(mMdata_list.get(position).getUrl().getCt()) + "}", "");
                UserPreference.save(UserPreference.UP_DINGYUE, tempnew);
            }

        }
    }

    /**
     * Renders mMdata_list rows with install and uninstall buttons; an item's id is simply its
     * position.
     */
    private class DingyueAdapter extends BaseAdapter {
        LayoutInflater layoutInflater = LayoutInflater.from(SearchDingyueActivity.this);

        public DingyueAdapter() {
        }

        @Override
        public int getCount() {
            return mMdata_list.size();
        }

        @Override
        public Object getItem(int i) {
            return mMdata_list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder as its tag, so the view lookups run
            // only for newly inflated rows.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(mContext, R.layout.list_dingyue_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.tv_intro = (TextView) view.findViewById(R.id.tv_intro);
                holder.tv_install = (TextView) view.findViewById(R.id.tv_install);
                holder.tv_uninstall = (TextView) view.findViewById(R.id.tv_uninstall);
                holder.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
                holder.tv_url = (TextView) view.findViewById(R.id.tv_url);
                view.setTag(holder);
            }

            // Any exception while binding, such as from an entry without url data, is swallowed
            // and the row is returned partly filled.
            try {
                ViewHolder finalHolder = holder;
                holder.tv_url.setText(mMdata_list.get(position).getUrl().getOrigin());
                holder.tv_name.setText(mMdata_list.get(position).getTitle());
                holder.tv_intro.setText(mMdata_list.get(position).getIntroduction());
                String tag_by_user = mMdata_list.get(position).getId() + "";
                // The entry's isOpen flag decides which of the two buttons is visible.
                if (mMdata_list.get(position).isOpen()) {
                    holder.tv_install.setVisibility(View.GONE);
                    holder.tv_uninstall.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_install.setVisibility(View.VISIBLE);
                    holder.tv_uninstall.setVisibility(View.GONE);
                }
                // Sources whose ct points at zhannei.baidu.com, as every template-built entry
                // does, get the baidu_origin label; all others get jk_1.
                if (mMdata_list.get(position).getUrl().getCt().contains("zhannei.baidu.com")) {
                    holder.tv_tag.setText(R.string.baidu_origin);
                } else {
                    holder.tv_tag.setText(R.string.jk_1);
                }

                // Listeners are set on every bind so the captured position and holder match the
                // row currently shown. A click flips the buttons and the entry's open flag at
                // once, then install saves the change.
                holder.tv_install.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finalHolder.tv_install.setVisibility(View.GONE);
                        finalHolder.tv_uninstall.setVisibility(View.VISIBLE);
                        mMdata_list.get(position).setOpen(true);
                        install(true, position);
                    }
                });
                holder.tv_uninstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finalHolder.tv_install.setVisibility(View.VISIBLE);
                        finalHolder.tv_uninstall.setVisibility(View.GONE);
                        mMdata_list.get(position).setOpen(false);
                        install(false, position);
                    }
                });
            } catch (Exception e) {
            }
            return view;
        }
    }

}
