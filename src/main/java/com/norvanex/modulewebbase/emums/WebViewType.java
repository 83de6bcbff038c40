package com.norvanex.modulewebbase.emums;

/**
 * The kinds of page a tab can show. getState() is the number the pages report from getCore().
 */
public enum WebViewType {
    SYSWEBVIEW(0),
    X5WEBVIEW(1),
    UCWEBVIEW(2),
    GECKOVIEW(3),
    HOMEVIEW(4),
    YJSEARCHVIEW(5);

    private final int state;

    WebViewType(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
