package com.norvanex.modulenetrequest.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A search engine: its name, icon and search address. The address holds %s where the words go;
 * an address without %s gets the words appended.
 */
public class SearchEnigneBean {
    private String title;
    private String url;
    private String icon;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The engine's address for the words, URL-encoded as UTF-8 (a space becomes "+"). Every %s in
     * the address is replaced; no other character of the address is read as a format.
     */
    public String getSearchUrl(String words) {
        String encoded;
        try {
            encoded = URLEncoder.encode(words == null ? "" : words, "utf-8");
        } catch (UnsupportedEncodingException e) {
            encoded = words;
        }
        if (url.contains("%s")) {
            return url.replace("%s", encoded);
        }
        return url + encoded;
    }
}
