package com.norvanex.modulebase.globalvariable;

/**
 * App-wide constants: preference keys, Intent extra names and the small scripts the web views
 * inject.
 */
public class Constants {

    /** Turns on GeckoView's remote debugging and about:config. Off in a release build. */
    public static final boolean isDebug = false;

    /** Preference key: the TV list address the user entered (empty means the built-in list). */
    public static final String CUSTOMER_TV = "CUSTOMER_TV";
    /** Preference key: the last TV channel address played. */
    public static final String LastTV = "LastTV";
    /** Preference key: index of the default downloader. */
    public static final String DOWNLOADDEFAULT = "DOWNLOADDEFAULT";
    /** Preference key: whether the home widget fetches a new quote on each update. */
    public static final String yiyancheck = "yiyancheck";
    /** Preference key: the text the home widget shows. */
    public static final String yiyancheckstring = "yiyancheckstring";
    /** Preference key: the VIP option for the long-press word menu. */
    public static final String VIPZHONGYINHUYI = "VIPZHONGYINHUYI";
    /** Preference key: whether the selected-text menu is on. */
    public static final String HUACIMENU = "HUACIMENU";
    /** Preference key prefix: the danmu id saved per room (the room id is appended). */
    public static final String DANMUID = "DANMUID";
    /** Preference key: the selected translation engine. */
    public static final String FANYIID = "FANYIID";
    /** Intent extra: text handed from the search page to the translate screen. */
    public static final String URLFROMSEARCH = "URLFROMSEARCH";

    /** The page that explains watching videos together. */
    public static final String VIPTOGETHERDETAIL = "https://www.browserhost.example/together.html";

    /** Bottom bar colours in night mode; index 0 is the bar background. */
    public static final int[] USERPREFERENCE_UI_night_colors = {0xff202124, 0xff2c2c2e, 0xffbbbbbb};

    /** Pauses every video of the page (loaded as a javascript: URL). */
    public static final String pauseVideo = "javascript:(function(){var v=document.getElementsByTagName('video');"
            + "for(var i=0;i<v.length;i++){try{v[i].pause();}catch(e){}}})();";

    /**
     * After a pinch zoom, wraps the page's text blocks to the width of the window so that the
     * enlarged text needs no sideways scrolling.
     */
    public static final String AUTOSCALEJS = "(function(){var w=window.innerWidth;"
            + "var n=document.querySelectorAll('p,div,span,li,td,article,section,h1,h2,h3,h4,h5,h6');"
            + "for(var i=0;i<n.length;i++){var s=n[i].style;s.maxWidth=w+'px';s.wordWrap='break-word';"
            + "s.overflowWrap='break-word';s.boxSizing='border-box';}})();";
}
