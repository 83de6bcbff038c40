package com.norvanex.modulewebbase;

/**
 * Engine-independent settings of a page. Each engine gives its own implementation over its
 * settings object (the system one: TransFormationUtil.getCustomYjWebSettings).
 */
public abstract class YjWebSettings {
    public abstract void setUserAgentString(String ua);

    public abstract String getUserAgentString();

    public abstract void setLoadsImagesAutomatically(boolean flag);

    public abstract boolean getLoadsImagesAutomatically();

    public abstract void setDomStorageEnabled(boolean flag);

    public abstract void setJavaScriptEnabled(boolean flag);
}
