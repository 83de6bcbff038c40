package com.norvanex.modulewebbase.impls;

/**
 * Engine-independent form of WebView.HitTestResult: what is under the last touch. The type
 * numbers are WebView.HitTestResult's.
 */
public class YjHitTestResult {
    private int type;
    private String extra;

    public YjHitTestResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}
