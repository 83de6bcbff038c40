/*
 * Holds a menu title with an optional icon resource and id. It uses -1 for an unset itemResId, Id
 * or cusId.
 */
package com.norvanex.modulebase.beans;

public class MenuItem {

    private int itemResId = -1;
    private String iconUrl;
    private String item;
    private int Id = -1;
    private int cusId = -1;


    public MenuItem() {

    }

    public MenuItem(String title) {
        this.item = title;
    }

    public MenuItem(int id, String title) {
        this.item = title;
        this.Id = id;
    }

    /**
     * There is no setter here, so it stays null unless assigned from inside the class.
     */
    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return Id;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String title) {
        this.item = title;
    }


    public int getItemResId() {
        return itemResId;
    }

    public void setItemResId(int resId) {
        this.itemResId = resId;
    }


}
