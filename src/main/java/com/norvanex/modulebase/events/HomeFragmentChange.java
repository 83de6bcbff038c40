/*
 * Event with a Type from the nested enum, a string message and an int number. The two-argument
 * constructor leaves number at 0, so a 0 passed in looks the same as one left out.
 */
package com.norvanex.modulebase.events;

public class HomeFragmentChange {
    Type tp;
    String msg;
    int number;

    public String getMsg() {
        return msg;
    }


    public Type getTp() {
        return tp;
    }
    public int getNumber() {
        return number;
    }
    public HomeFragmentChange(Type t, String s) {
        tp = t;
        msg = s;
    }
    public HomeFragmentChange(Type t, String s,int number) {
        tp = t;
        msg = s;
        this.number = number;
    }

    public enum Type {
        THINKCOLOR,
        USERINPUTCOLOR,
        USERINPUTCOLORSIMPLE,
        LOGOSHOW,
        LIGHTFONTCOLOR,
        KUANCOLOR,
        BGTRANS, UpdateLightAppEvent, onItemClick


    }
}
