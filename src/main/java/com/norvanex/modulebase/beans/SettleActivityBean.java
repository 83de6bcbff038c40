package com.norvanex.modulebase.beans;

import android.text.TextUtils;

import com.norvanex.modulebase.adapters.SettleAdapter;

/**
 * One settings row. tp decides which row layout SettleAdapter uses.
 */
public class SettleActivityBean {
    String name;
    SettleAdapter.Type tp;
    /**
     * Status text for SELECT rows. For switch rows, "0" means on.
     */
    String intro;
    int pos;
    /**
     * -1 means no resource. The icons and smallIntro stay -1 unless a constructor or setter
     * supplies one.
     */
    int icon = -1;
    /**
     * icon_gray has no accessor.
     */
    int icon_gray = -1;
    int icon_night = -1;
    int icon_active = -1;
    /**
     * Rows are enabled unless setEnable(false) is called. Disabled rows render greyed, without the
     * arrow.
     */
    boolean enable = true;

    int smallIntro =-1;

    public int getSmallIntro() {
        return smallIntro;
    }

    public void setSmallIntro(int smallIntro) {
        this.smallIntro = smallIntro;
    }

    /**
     * pos is stored as given. Nothing here ties it to the row's list index.
     */
    public SettleActivityBean(int i, String string, SettleAdapter.Type buttom, String s) {
        this.pos = i;
        this.name = string;
        this.intro = s;
        this.tp = buttom;
    }

    public SettleActivityBean(int i, String string, SettleAdapter.Type buttom, String s, int redId) {
        this.pos = i;
        this.name = string;
        this.intro = s;
        this.tp = buttom;
        this.icon = redId;
    }

    public SettleActivityBean(int i, String string, SettleAdapter.Type buttom, String s, int redId, int redNightId) {
        this.pos = i;
        this.name = string;
        this.intro = s;
        this.tp = buttom;
        this.icon = redId;
        this.icon_night = redNightId;
    }

    public SettleActivityBean(int i, String string, SettleAdapter.Type buttom, String s, int redId, int redNightId, String simpleName) {
        this.pos = i;
        this.name = string;
        this.intro = s;
        this.tp = buttom;
        this.icon = redId;
        this.icon_night = redNightId;
        // Only this constructor sets the simple name.
        this.mSimpleName = simpleName;
    }


    private String mSimpleName;

    public String getSimpleName() {
        // A null or empty simple name falls back to name.
        return TextUtils.isEmpty(mSimpleName) ? name : mSimpleName;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getIcon_night() {
        return icon_night;
    }

    public int getIcon_active() {
        return icon_active;
    }

    public void setIcon_active(int icon_active) {
        this.icon_active = icon_active;
    }

    public String getName() {
        return name;
    }

    public String getIntro() {
        return intro;
    }

    public SettleAdapter.Type getTp() {
        return tp;
    }

    public int getPos() {
        return pos;
    }
}
