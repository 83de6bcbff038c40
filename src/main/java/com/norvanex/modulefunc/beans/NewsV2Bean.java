package com.norvanex.modulefunc.beans;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulefunc.utils.AppAllUseUtil;

import java.util.ArrayList;

/**
 * One entry of a server list of sites (search sources, news and short-video channels): the
 * server's id, title, icon and address. localHave marks a server entry that the user's own list
 * already holds.
 */
public class NewsV2Bean {
    private int netId;
    private String title;
    private String icon;
    private String url;
    private boolean localHave;

    public int getNetId() {
        return netId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLocalHave(boolean localHave) {
        this.localHave = localHave;
    }

    /** A copy of the list with copies of its entries, so edits to one list leave the other alone. */
    public static ArrayList<NewsV2Bean> copyOf(ArrayList<NewsV2Bean> list) {
        Gson gson = AppAllUseUtil.getInstance().getGson();
        return gson.fromJson(gson.toJson(list), new TypeToken<ArrayList<NewsV2Bean>>() {
        }.getType());
    }
}
