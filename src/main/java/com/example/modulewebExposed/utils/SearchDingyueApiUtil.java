package com.example.modulewebExposed.utils;

import android.content.Context;
import android.text.TextUtils;

import com.example.moduledatabase.sql.DingyueWrapper;
import com.example.moduledatabase.sql.model.DingyueBean;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;
import com.norvanex.modulesearch.R;
import com.norvanex.modulewebbase.utils.MyUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Runs the search subscriptions the user switched on. A subscription's url names the site search
 * (ct with %txt for the keyword and %page for the page), its content how to read the answer:
 * "JSOUP$" and a JSON of rules, item a CSS query for one result and title, url, intro, img rules
 * of the form "class.NAME.INDEX.WHAT", "id.NAME.0.WHAT" or "tag.NAME.INDEX.WHAT" (INDEX counting
 * the matching elements inside the result), WHAT being text,
 * html or an attribute, optionally followed by "#before|after" to keep only the text between the
 * two marks; head is put before relative addresses.
 */
public class SearchDingyueApiUtil {

    private static volatile SearchDingyueApiUtil instance;

    private final Context mContext;
    private final OkHttpClient mClient;
    /**
     * The switched-on subscriptions as last read; null until read or after a refresh is asked.
     */
    private ArrayList<DingyueBean> mSelected;

    private SearchDingyueApiUtil(Context context) {
        mContext = context.getApplicationContext();
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static SearchDingyueApiUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SearchDingyueApiUtil.class) {
                if (instance == null) {
                    instance = new SearchDingyueApiUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * The results of one subscription: empty, or its heading row (bottom is the title with the
     * ya_1 mark) followed by the results, whose bottom is the title.
     */
    public interface CallBack {
        void baidu_r(ArrayList<YjSearchResultBean> data_list);
    }

    public void getSlectDingyue(DataApiUtil.CallBackSearch cb) {
        getSlectDingyue(cb, false);
    }

    /**
     * The switched-on subscriptions: the server's that are open, then the user's own. They are
     * read once and kept; refresh reads them again (after the user changed them).
     */
    public void getSlectDingyue(final DataApiUtil.CallBackSearch cb, boolean refresh) {
        ArrayList<DingyueBean> selected = mSelected;
        if (selected != null && !refresh) {
            cb.res(new ArrayList<>(selected));
            return;
        }
        DataApiUtil.getInstance().getSearchSo(new DataApiUtil.CallBackSearch() {
            @Override
            public void res(ArrayList<DingyueBean> res) {
                ArrayList<DingyueBean> list = new ArrayList<>();
                for (DingyueBean bean : res) {
                    if (bean.isOpen()) {
                        list.add(bean);
                    }
                }
                try {
                    list.addAll(DingyueWrapper.get());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mSelected = list;
                cb.res(new ArrayList<>(list));
            }
        });
    }

    /**
     * Searches wd (page from 0) with every switched-on subscription; each answers cb once. With
     * none switched on cb gets one empty list. Words of wd_lists in titles are marked.
     */
    public void getAll(final String[] wd_lists, final String wd, final int page, final CallBack cb) {
        getSlectDingyue(new DataApiUtil.CallBackSearch() {
            @Override
            public void res(ArrayList<DingyueBean> res) {
                if (res.isEmpty()) {
                    cb.baidu_r(new ArrayList<YjSearchResultBean>());
                    return;
                }
                for (DingyueBean bean : res) {
                    searchOne(bean, wd_lists, wd, page, cb);
                }
            }
        });
    }

    private void searchOne(final DingyueBean bean, final String[] wd_lists, final String wd, int page,
                           final CallBack cb) {
        final Request request;
        try {
            request = buildRequest(bean.getUrl(), wd, page);
        } catch (Exception e) {
            cb.baidu_r(new ArrayList<YjSearchResultBean>());
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.baidu_r(new ArrayList<YjSearchResultBean>());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ArrayList<YjSearchResultBean> list = new ArrayList<>();
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        list = toResults(bean, body.string(), response.request().url().toString(), wd_lists, wd);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cb.baidu_r(list);
            }
        });
    }

    /**
     * The site search for wd: %txt becomes the URL-encoded word and %page start + page, in the
     * address and, for "POST", in the form body data.
     */
    static Request buildRequest(DingyueBean.UrlBean url, String wd, int page) throws Exception {
        String txt = URLEncoder.encode(wd, "utf-8");
        String pg = String.valueOf(url.getStart() + page);
        String address = url.getCt().replace("%txt", txt).replace("%page", pg);
        Request.Builder builder = new Request.Builder().url(address);
        if (!TextUtils.isEmpty(url.getUa())) {
            builder.header("User-Agent", url.getUa());
        }
        if ("POST".equalsIgnoreCase(url.getMo())) {
            String data = url.getData() == null ? "" : url.getData().replace("%txt", txt).replace("%page", pg);
            builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), data));
        }
        return builder.build();
    }

    /**
     * Reads the answer page with the subscription's rules. Results without a title or an address
     * are left out; no results gives an empty list, without the heading row.
     */
    ArrayList<YjSearchResultBean> toResults(DingyueBean bean, String html, String pageUrl,
                                            String[] wd_lists, String wd) throws Exception {
        ArrayList<YjSearchResultBean> list = new ArrayList<>();
        String content = bean.getContent();
        JSONObject rules = new JSONObject(content.substring(content.indexOf("JSOUP$") + 6));
        Document doc = Jsoup.parse(html, pageUrl);
        Elements items = doc.select(rules.getString("item"));
        String head = rules.optString("head", "");
        String icon = bean.getUrl().getIcon() == null ? "" : bean.getUrl().getIcon();
        for (Element item : items) {
            String title = pick(item, rules.optString("title", ""));
            String url = pick(item, rules.optString("url", ""));
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                continue;
            }
            YjSearchResultBean result = new YjSearchResultBean();
            result.setTitle(wd_lists == null ? title : MyUtils.matcherSearchTitle(wd_lists, title, wd));
            result.setUrl(absolute(head, pageUrl, url));
            result.setIntroduction(pick(item, rules.optString("intro", "")));
            String img = pick(item, rules.optString("img", ""));
            result.setImgurl(TextUtils.isEmpty(img) ? "" : absolute(head, pageUrl, img));
            result.setIcon(icon);
            result.setBottom(bean.getTitle());
            list.add(result);
        }
        if (list.isEmpty()) {
            return list;
        }
        YjSearchResultBean heading = new YjSearchResultBean();
        heading.setTitle(bean.getTitle());
        heading.setUrl(bean.getUrl().getOrigin());
        heading.setIntroduction(bean.getIntroduction() == null ? "" : bean.getIntroduction());
        heading.setImgurl("");
        heading.setIcon(icon);
        heading.setBottom(bean.getTitle() + mContext.getString(R.string.ya_1));
        list.add(0, heading);
        return list;
    }

    private static String absolute(String head, String pageUrl, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        if (!TextUtils.isEmpty(head)) {
            return head + url;
        }
        try {
            return new URL(new URL(pageUrl), url).toString();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Applies one rule to a result element; "" when the rule is empty or finds nothing.
     */
    static String pick(Element item, String rule) {
        if (TextUtils.isEmpty(rule)) {
            return "";
        }
        String between = null;
        int hash = rule.indexOf('#');
        if (hash >= 0) {
            between = rule.substring(hash + 1);
            rule = rule.substring(0, hash);
        }
        String[] parts = rule.split("\\.");
        if (parts.length < 4) {
            return "";
        }
        Elements found;
        switch (parts[0]) {
            case "class":
                found = item.getElementsByClass(parts[1]);
                break;
            case "id":
                found = new Elements();
                Element byId = item.getElementById(parts[1]);
                if (byId != null) {
                    found.add(byId);
                }
                break;
            case "tag":
                found = item.getElementsByTag(parts[1]);
                break;
            default:
                return "";
        }
        // The rules count the result's inner elements, not the result element itself.
        found.remove(item);
        int index;
        try {
            index = Integer.parseInt(parts[2]);
        } catch (NumberFormatException e) {
            return "";
        }
        if (index >= found.size()) {
            return "";
        }
        Element el = found.get(index);
        String what = parts[3];
        String value;
        if ("text".equals(what)) {
            value = el.text();
        } else if ("html".equals(what)) {
            value = el.html();
        } else {
            value = el.attr(what);
        }
        if (between != null) {
            int bar = between.indexOf('|');
            String before = bar >= 0 ? between.substring(0, bar) : between;
            String after = bar >= 0 ? between.substring(bar + 1) : "";
            int from = value.indexOf(before);
            if (from < 0) {
                return "";
            }
            from += before.length();
            int to = after.isEmpty() ? value.length() : value.indexOf(after, from);
            value = to < 0 ? value.substring(from) : value.substring(from, to);
        }
        return value.trim();
    }
}
