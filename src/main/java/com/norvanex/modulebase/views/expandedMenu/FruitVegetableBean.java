package com.norvanex.modulebase.views.expandedMenu;

import java.util.ArrayList;

/**
 * An entry of an extension's context menu: a menu item with its children (sub-menus).
 */
public class FruitVegetableBean {
    /** The extension the entry belongs to. */
    private String extId;
    private String menuId;
    private String title;
    /** Path of the entry's icon file. */
    private String icon;
    /** The pages the entry is shown on (match patterns); empty for every page. */
    private ArrayList<String> targetUrlPatterns = new ArrayList<>();
    private final ArrayList<FruitVegetableBean> childs = new ArrayList<>();

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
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

    public ArrayList<String> getTargetUrlPatterns() {
        return targetUrlPatterns;
    }

    public void setTargetUrlPatterns(ArrayList<String> targetUrlPatterns) {
        this.targetUrlPatterns = targetUrlPatterns;
    }

    public ArrayList<FruitVegetableBean> getChilds() {
        return childs;
    }
}
