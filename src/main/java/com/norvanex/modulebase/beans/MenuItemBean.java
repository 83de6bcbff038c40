/*
 * Holds a menu entry's name, icon resource, id and active flag. It can borrow night and active
 * icons from an attached SettleActivityBean.
 */
package com.norvanex.modulebase.beans;

public class MenuItemBean {

    int icon;
    String name;
    int id;
    boolean active = false;

    SettleActivityBean body;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }


    public MenuItemBean(String mname, int mres, int i) {
        this.icon = mres;
        this.name = mname;
        this.id = i;
    }

    public MenuItemBean(String mname, int mres,SettleActivityBean bd, int i) {
        this.icon = mres;
        this.body = bd;
        this.name = mname;
        this.id = i;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    /**
     * Falls back to icon when no body is attached or when body's icon_night is -1. For example,
     * icon 5 with icon_night -1 gives 5.
     */
    public int getNightIcon() {
        if (body != null) {
            int i = body.getIcon_night();
            return i ==-1?icon:i;
        }
        return icon;
    }

    /**
     * Applies the same fallback for icon_active. The body's own icon is never consulted.
     */
    public int getActiveIcon() {
        if (body != null) {
            int i = body.getIcon_active();
            return i ==-1?icon:i;
        }
        return icon;
    }
}
