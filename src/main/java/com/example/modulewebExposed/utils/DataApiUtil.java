package com.example.modulewebExposed.utils;

import android.content.Context;
import android.text.TextUtils;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.model.DingyueBean;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Fetches for the search page and the subscription list: the web engine's result page, hot news
 * and WeChat articles for a keyword, the server's search subscriptions, any page's text and the
 * server's text check. Every answer arrives on OkHttp's thread.
 */
public class DataApiUtil {

    /**
     * Mobile user agent sent to the search sites when the app has none.
     */
    public static final String MOBILE_UA = "Mozilla/5.0 (Linux; Android 8.0; MI 6 Build/OPR1.170623.027; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/48.0.2564.116 Mobile Safari/537.36";

    private static volatile DataApiUtil instance;

    private final OkHttpClient mClient;

    private DataApiUtil() {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static DataApiUtil getInstance() {
        if (instance == null) {
            synchronized (DataApiUtil.class) {
                if (instance == null) {
                    instance = new DataApiUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Results of one source, never null (empty when the request failed).
     */
    public interface CallBack {
        void baidu_r(ArrayList<YjSearchResultBean> data);
    }

    /**
     * A page's text, or what the method says it gives on failure.
     */
    public interface CallBackUrl {
        void res(String res);
    }

    /**
     * Subscriptions, never null.
     */
    public interface CallBackSearch {
        void res(ArrayList<DingyueBean> res);
    }

    private static String userAgent() {
        String ua = AppAllUseUtil.getInstance().getUserAgentString();
        return TextUtils.isEmpty(ua) ? MOBILE_UA : ua;
    }

    /**
     * Body of a GET, or null when the request fails or the status is not 2xx.
     */
    private void getBody(Request request, final CallBackUrl cb) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.res(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body = null;
                try (ResponseBody b = response.body()) {
                    if (response.isSuccessful() && b != null) {
                        body = b.string();
                    }
                } catch (Exception e) {
                    body = null;
                }
                cb.res(body);
            }
        });
    }

    /**
     * The engine's mobile result page for the URL-encoded keyword; page counts from 0, ten results
     * a page. null when the page could not be fetched.
     */
    public void baiduSearch(String wdEncode, int page, CallBackUrl cb) {
        Request request;
        try {
            request = new Request.Builder()
                    .url("https://m.baidu.com/s?word=" + wdEncode + "&pn=" + page * 10)
                    .header("User-Agent", userAgent())
                    .build();
        } catch (Exception e) {
            cb.res(null);
            return;
        }
        getBody(request, cb);
    }

    /**
     * News about the URL-encoded keyword from the engine's news search, page as text from "0".
     */
    public void hotnews(Context context, String wdEncode, String page, final CallBack cb) {
        int pn = 0;
        try {
            pn = Integer.parseInt(page) * 10;
        } catch (NumberFormatException ignored) {
        }
        Request request;
        try {
            request = new Request.Builder()
                    .url("https://m.baidu.com/sf/vsearch?pd=realtime&word=" + wdEncode + "&pn=" + pn)
                    .header("User-Agent", userAgent())
                    .build();
        } catch (Exception e) {
            cb.baidu_r(new ArrayList<YjSearchResultBean>());
            return;
        }
        getBody(request, new CallBackUrl() {
            @Override
            public void res(String res) {
                cb.baidu_r(parseResults(res, ".c-result", "a", ".c-abstract,.c-line-clamp3", ".c-color-gray"));
            }
        });
    }

    /**
     * WeChat articles for the plain keyword, page as text from "1".
     */
    public void weixin(Context context, String wd, String page, final CallBack cb) {
        Request request;
        try {
            request = new Request.Builder()
                    .url("https://weixin.sogou.com/weixinwap?type=2&query=" + URLEncoder.encode(wd, "utf-8") + "&page=" + page)
                    .header("User-Agent", userAgent())
                    .build();
        } catch (Exception e) {
            cb.baidu_r(new ArrayList<YjSearchResultBean>());
            return;
        }
        getBody(request, new CallBackUrl() {
            @Override
            public void res(String res) {
                ArrayList<YjSearchResultBean> list = parseResults(res, ".news-list li", "h3 a,h4 a,a", ".txt-info,p", ".s-p,.account");
                // The site's links are relative to its own host.
                for (YjSearchResultBean bean : list) {
                    if (bean.getUrl().startsWith("/")) {
                        bean.setUrl("https://weixin.sogou.com" + bean.getUrl());
                    }
                }
                cb.baidu_r(list);
            }
        });
    }

    /**
     * One result per item element that has a link with text: title and address from the link,
     * introduction and bottom from the other selectors, the first image as picture.
     */
    static ArrayList<YjSearchResultBean> parseResults(String html, String itemQuery, String linkQuery,
                                                     String introQuery, String bottomQuery) {
        ArrayList<YjSearchResultBean> list = new ArrayList<>();
        if (TextUtils.isEmpty(html)) {
            return list;
        }
        Elements items = Jsoup.parse(html).select(itemQuery);
        for (Element item : items) {
            Element link = item.selectFirst(linkQuery);
            if (link == null || TextUtils.isEmpty(link.attr("href")) || TextUtils.isEmpty(link.text())) {
                continue;
            }
            YjSearchResultBean bean = new YjSearchResultBean();
            bean.setTitle(link.text());
            bean.setUrl(link.attr("href"));
            bean.setIntroduction(item.select(introQuery).text());
            String bottom = item.select(bottomQuery).text();
            bean.setBottom(TextUtils.isEmpty(bottom) ? UrlUtils.getHost(bean.getUrl()) : bottom);
            Element img = item.selectFirst("img");
            bean.setImgurl(img == null ? "" : img.attr("src"));
            bean.setIcon("");
            list.add(bean);
        }
        return list;
    }

    /**
     * The server's search subscriptions, each marked open when the user switched it on (its
     * braced MD5 of ct is in UP_DINGYUE). An empty list when the list could not be had.
     */
    public void getSearchSo(final CallBackSearch cb) {
        Request request;
        try {
            request = new Request.Builder().url(ServiceApi.getSearchYuan()).build();
        } catch (Exception e) {
            cb.res(new ArrayList<DingyueBean>());
            return;
        }
        getBody(request, new CallBackUrl() {
            @Override
            public void res(String res) {
                ArrayList<DingyueBean> list = new ArrayList<>();
                if (!TextUtils.isEmpty(res)) {
                    String opened = UserPreference.read(UserPreference.UP_DINGYUE, "");
                    try {
                        JSONArray data = new JSONObject(res).getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            try {
                                DingyueBean bean = anilyzeJsonToBean(data.getJSONObject(i), "search");
                                bean.setOpen(opened.contains("{" + Md5Util.MD5(bean.getUrl().getCt()) + "}"));
                                list.add(bean);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                cb.res(list);
            }
        });
    }

    /**
     * Reads one subscription. For a "search" subscription the url field is "URL$" followed by the
     * JSON of the query (origin, ct, start, mo, data, ua, icon); otherwise it is the site address,
     * kept as origin and ct. A missing field throws.
     */
    public DingyueBean anilyzeJsonToBean(JSONObject jsonObject, String type) throws Exception {
        DingyueBean bean = new DingyueBean();
        bean.setId(jsonObject.getInt("id"));
        bean.setTitle(jsonObject.getString("title"));
        bean.setIntroduction(jsonObject.optString("introduction", ""));
        bean.setContent(jsonObject.getString("content"));
        bean.setAfter(jsonObject.optString("after", ""));
        bean.setTime(jsonObject.optLong("time", 0));
        String url = jsonObject.getString("url");
        DingyueBean.UrlBean urlBean = new DingyueBean.UrlBean();
        if (TextUtils.equals(type, "search")) {
            JSONObject u = new JSONObject(url.substring(url.indexOf("URL$") + 4));
            urlBean.setOrigin(u.getString("origin"));
            urlBean.setCt(u.getString("ct"));
            urlBean.setStart(u.optInt("start", 0));
            urlBean.setMo(u.optString("mo", "GET"));
            urlBean.setData(u.optString("data", ""));
            urlBean.setUa(u.optString("ua", ""));
            urlBean.setIcon(u.optString("icon", ""));
        } else {
            urlBean.setOrigin(url);
            urlBean.setCt(url);
            urlBean.setMo("GET");
            urlBean.setData("");
            urlBean.setUa("");
            urlBean.setIcon("");
        }
        bean.setUrl(urlBean);
        return bean;
    }

    /**
     * The text at url, or "" when it could not be fetched.
     */
    public void getContent(String url, final CallBackUrl cb) {
        Request request;
        try {
            request = new Request.Builder().url(url).header("User-Agent", userAgent()).build();
        } catch (Exception e) {
            cb.res("");
            return;
        }
        getBody(request, new CallBackUrl() {
            @Override
            public void res(String res) {
                cb.res(res == null ? "" : res);
            }
        });
    }

    /**
     * The server's check of a text: "1" when it may be used, "" when the check could not be had.
     */
    public void baidu_distin(String kw, final CallBackUrl cb) {
        Request request;
        try {
            request = new Request.Builder().url(ServiceApi.getDistin2())
                    .post(new FormBody.Builder().add("key", kw).build())
                    .build();
        } catch (Exception e) {
            cb.res("");
            return;
        }
        getBody(request, new CallBackUrl() {
            @Override
            public void res(String res) {
                cb.res(res == null ? "" : res.trim());
            }
        });
    }
}
