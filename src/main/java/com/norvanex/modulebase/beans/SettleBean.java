/*
 * Holds settings values, mostly host or URL keyword lists, and answers substring match queries
 * over them. originDownload is split on commas at each call. chromeua and originua are split once
 * into cached arrays by synchronized getters, and setOriginua drops the originua cache so the next
 * lookup splits again. The remaining list, message and URL fields are plain get/set values.
 */
package com.norvanex.modulebase.beans;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SettleBean implements Serializable {
    String fc;
    String msg;

    public List<List<String>> getReplacejs() {
        return replacejs;
    }

    public void setReplacejs(List<List<String>> replacejs) {
        this.replacejs = replacejs;
    }

    private List<List<String>> replacejs;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    String fhbcz;
    /**
     * Defaults to empty, so isOriginUa returns false until a value is set.
     */
    String originua = "";
    String originDownload;


    String chromeua;

    String juststartua;

    public String getYouhouurl() {
        return youhouurl;
    }

    public void setYouhouurl(String youhouurl) {
        this.youhouurl = youhouurl;
    }

    String youhouurl;

    public boolean isOriginDownload(String weburl) {
        // originDownload has no default; when it is unset nothing matches.
        if (originDownload == null) {
            return false;
        }
        String[] originDownloads = originDownload.split(",");
        for (String kw : originDownloads) {
            if (weburl.contains(kw)) {
                return true;
            }
        }
        return false;
    }

    public boolean isJuststartua(String host) {
        if (TextUtils.isEmpty(juststartua))
            return false;
        // Tests whether host appears anywhere in the raw string, not item by item. For example,
        // "m.a.com,b.com" with host "a.com" gives true.
        return juststartua.contains(host);
    }

    String chromeuaSets[];

    String hotmsg;
    String hoturl;

    public String getHotmsg() {
        return hotmsg;
    }

    public void setHotmsg(String hotmsg) {
        this.hotmsg = hotmsg;
    }

    public String getHoturl() {
        return hoturl;
    }

    public void setHoturl(String hoturl) {
        this.hoturl = hoturl;
    }

    public String getFc() {
        return fc;
    }

    public void setFc(String fc) {
        this.fc = fc;
    }

    public String getFhbcz() {
        return fhbcz;
    }

    /**
     * Synchronized so the cache is built once. chromeua has no setter in this class, so the array
     * is not rebuilt later. A split failure leaves an empty array.
     */
    public synchronized String[] getChromeuaSets() {
        try {
            if (chromeuaSets == null) {
                if (!TextUtils.isEmpty(chromeua))
                    chromeuaSets = chromeua.split(",");
                else {
                    chromeuaSets = new String[0];
                }
            }
        } catch (Exception e) {
            chromeuaSets = new String[0];
            e.printStackTrace();

        }
        return chromeuaSets;
    }

    public boolean isChromeUa(String mainHost) {
        String[] origin = getChromeuaSets();
        for (String item : origin) {
            if (mainHost.contains(item)) {
                return true;
            }
        }
        return false;
    }

    public String getOriginua() {
        return originua;
    }

    /**
     * Clears originuaSets, so the next lookup splits the new value.
     */
    public void setOriginua(String originua) {
        this.originua = originua;
        this.originuaSets = null;
    }

    String originuaSets[];

    /**
     * Uses the same lazy split as getChromeuaSets, but setOriginua resets this cache to null.
     */
    public synchronized String[] getOriginuaSets() {
        try {
            if (originuaSets == null) {
                if (!TextUtils.isEmpty(originua))
                    originuaSets = originua.split(",");
                else {
                    originuaSets = new String[0];
                }
            }
        } catch (Exception e) {
            originuaSets = new String[0];
            e.printStackTrace();

        }
        return originuaSets;
    }

    /**
     * Applies the same host test as isChromeUa over the originua items.
     */
    public boolean isOriginUa(String mainHost) {
        String[] origin = getOriginuaSets();
        for (String item : origin) {
            if (mainHost.contains(item)) {
                return true;
            }
        }
        return false;
    }

    ArrayList<String> whitevideo;

    public ArrayList<String> getWhitevideo() {
        return whitevideo;
    }

    public void setWhitevideo(ArrayList<String> whitevideo) {
        this.whitevideo = whitevideo;
    }

    ArrayList<String> jswhite;

    public ArrayList<String> getJswhite() {
        return jswhite;
    }

    public void setJswhite(ArrayList<String> jswhite) {
        this.jswhite = jswhite;
    }

    /**
     * The default icon URL template, with one %s slot. getIcon returns it unformatted.
     */
    String icon = "http://icon.browser.example/miniProxy.php?https://t2.gstatic.com/faviconV2?client=SOCIAL&type=FAVICON&fallback_opts=TYPE,SIZE,URL&url=http://%s&size=128";
    ArrayList<String> noplugpage;

    public String getIcon() {
        return icon;
    }

    public ArrayList<String> getNoplugpage() {
        return noplugpage;
    }

    public void setNoplugpage(ArrayList<String> noplugpage) {
        this.noplugpage = noplugpage;
    }


}
