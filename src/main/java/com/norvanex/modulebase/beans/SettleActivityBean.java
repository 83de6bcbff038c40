/*
 * Describes one row for SettleAdapter: its name, Type, intro text, position, icon resource ids,
 * enable flag and an optional small-intro string resource. The constructors set progressively more
 * fields. Every icon id not given stays -1, which SettleAdapter and MenuItemBean treat as none.
 */
package com.norvanex.modulebase.beans;

import android.text.TextUtils;

import com.norvanex.modulebase.adapters.SettleAdapter;

public class SettleActivityBean {
    String name;
    SettleAdapter.Type tp;
    /**
     * SettleAdapter shows this as the status text and checks the switch when it equals "0".
     */
    String intro;
    /**
     * Only returned by getPos. SettleAdapter orders rows by list index, not by pos.
     */
    int pos;
    int icon = -1;
    int icon_gray = -1;
    int icon_night = -1;
    /**
     * Read by MenuItemBean for its active icon.
     */
    int icon_active = -1;
    /**
     * When false, SettleAdapter grays the title and hides the arrow.
     */
    boolean enable = true;

    /**
     * A string resource id passed to setText. A value of -1 keeps the small intro hidden.
     */
    int smallIntro =-1;

    public int getSmallIntro() {
        return smallIntro;
    }

    public void setSmallIntro(int smallIntro) {
        this.smallIntro = smallIntro;
    }

    public SettleActivityBean(int position, String title, SettleAdapter.Type type, String introText) {
        this.pos = position;
        this.name = title;
        this.intro = introText;
        this.tp = type;
    }

    public SettleActivityBean(int position, String title, SettleAdapter.Type type, String introText, int iconRes) {
        this.pos = position;
        this.name = title;
        this.intro = introText;
        this.tp = type;
        this.icon = iconRes;
    }

    public SettleActivityBean(int position, String title, SettleAdapter.Type type, String introText, int iconRes, int nightIconRes) {
        this.pos = position;
        this.name = title;
        this.intro = introText;
        this.tp = type;
        this.icon = iconRes;
        this.icon_night = nightIconRes;
    }

    public SettleActivityBean(int position, String title, SettleAdapter.Type type, String introText, int iconRes, int nightIconRes, String simpleName) {
        this.pos = position;
        this.name = title;
        this.intro = introText;
        this.tp = type;
        this.icon = iconRes;
        this.icon_night = nightIconRes;
        this.mSimpleName = simpleName;
    }


    private String mSimpleName;

    public String getSimpleName() {
        // Falls back to name when the simple name is null or empty, so "" gives name.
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
