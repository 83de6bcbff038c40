/*
 * Event that pairs one Type constant from the nested enum with up to two strings: getTp gives the
 * case, and getMsg and getMsg2 give the text. The fields are package-private with no setters, so
 * code outside the package sees an event as fixed once it is built.
 */
package com.norvanex.modulebase.events;

public class HomeActivityEvent {
    Type tp;
    String msg;
    String msg2;

    public String getMsg() {
        return msg;
    }


    public Type getTp() {
        return tp;
    }
    public String getMsg2() {
        return msg2;
    }
    public HomeActivityEvent(Type t, String s,String m) {
        tp = t;
        msg = s;
        msg2=m;
    }
    /**
     * Leaves msg2 null.
     */
    public HomeActivityEvent(Type t, String s) {
        tp = t;
        msg = s;

    }
    /**
     * Leaves both msg and msg2 null.
     */
    public HomeActivityEvent(Type t) {
        tp = t;

    }

    /**
     * Plain constants that carry no data. Switches, name() and valueOf rely on these exact
     * spellings, including the mixed-case ResideUtil and setPic, and valueOf is case-sensitive.
     */
    public enum Type {
        ADDTAB,
        DELETETAB,
        CLEARTAB,
        TOURL,
        TOURLADDTAB,
        CHECKVALIDITY,
        SAFEICON,
        CHANGEUA,
        QRCODE,
        QRCODE_LONG,
        QRCODERESULT,
        LOGIN,
        EDITUIDIALOG,
        MUSICBOX,
        SHOWSNIFFVIDEO,
        ADINIT,
        TOURLDECTIP,
        POSTER,
        WEBVIEW,
        YULAN,
        YULANSEARCHMENU,
        UPDATEAD,
        SELECTPAGE,
        DIRECTLOGIN,
        OPENINBACK,
        CLEARCACHE,
        CLEARCACHE2,
        PADMODE,
        UPDATECOLLECT,
        GETADBLOCKMSG,
        SNICKER,
        CHECKINPUTOK,
        DOFULLSCREEN,
        NEWINTENT,
        DOINCOGIN,
        ALWAYLIGHT,
        RELOADHOME,
        RELOAOTTOM,
        CHANGECORE,
        ResideUtil,
        ADDON,
        POSTMESSAGE,
        POSTNATIVEMSG,
        PORTCONNECT,
        TABSENMSG,
        SENDRESPONSE,
        ADDCRXON,
        BACKDOJS,
        CONTEXTMENU,
        CHANGERESIDEMENU,
        REMOVECRX,
        OPENCRX,
        JSBALL,
        JSRUN,
        SETTLENEWPAGE,
        YOUHOUHTTP,
        PLAYERHEADER,
        SHOWBOTTOM,
        FRESHFOX,
        SWITCHBOTTOMLEFT,
        YINSISETTLE,
        TOURLWITHHEAD,
        TONEWURLWITHHEAD,
        SHOWPLUG,
        RESETSCALE,
        PROGRESS,
        DIFINEDFUC,
        REMOVEPLUG,
        FROZZEN,
        FLOATVIEW,
        POWERRASKURL,
        SHOWGPTHELPER,
        setPic


    }
}
