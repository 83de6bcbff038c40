package com.example.moduledatabase.sql.model;

import com.norvanex.modulebase.beans.PlugMenuBean;

import java.util.ArrayList;

/**
 * A user script: its server id (negative for local scripts), key, md5 and texts. jsdefault
 * is "0" when the script is switched on and "1" when off.
 */
public class JSFromNetBean {
    int id;
    String jskey;
    String md5;
    String jsname;
    String jscourse;
    String jsintroduce;
    String jseffective;
    String jsconttent;
    String jsdefault;
    String jsistesting;
    String jssimpletitie;
    int position;
    /**
     * Menu entries the script adds to the page menu, each running one of its functions.
     */
    ArrayList<PlugMenuBean> plugMenuBeans;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJskey() {
        return jskey;
    }

    public void setJskey(String jskey) {
        this.jskey = jskey;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getJsname() {
        return jsname;
    }

    public void setJsname(String jsname) {
        this.jsname = jsname;
    }

    public String getJscourse() {
        return jscourse;
    }

    public void setJscourse(String jscourse) {
        this.jscourse = jscourse;
    }

    public String getJsintroduce() {
        return jsintroduce;
    }

    public void setJsintroduce(String jsintroduce) {
        this.jsintroduce = jsintroduce;
    }

    public String getJseffective() {
        return jseffective;
    }

    public void setJseffective(String jseffective) {
        this.jseffective = jseffective;
    }

    public String getJsconttent() {
        return jsconttent;
    }

    public void setJsconttent(String jsconttent) {
        this.jsconttent = jsconttent;
    }

    public String getJsdefault() {
        return jsdefault;
    }

    public void setJsdefault(String jsdefault) {
        this.jsdefault = jsdefault;
    }

    public String getJsistesting() {
        return jsistesting;
    }

    public void setJsistesting(String jsistesting) {
        this.jsistesting = jsistesting;
    }

    /**
     * The short title shown in the running-scripts sheet; a user script without one shows its name.
     */
    public String getJssimpletitie() {
        return jssimpletitie != null ? jssimpletitie : jsname;
    }

    public void setJssimpletitie(String jssimpletitie) {
        this.jssimpletitie = jssimpletitie;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public ArrayList<PlugMenuBean> getPlugMenuBeans() {
        return plugMenuBeans;
    }
}
