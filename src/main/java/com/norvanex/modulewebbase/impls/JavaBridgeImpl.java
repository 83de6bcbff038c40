/*
 * Lists the calls a page's script can make into the browser. Each takes String, number or boolean
 * arguments and, apart from getMct, returns a String, int, boolean or nothing, which are the kinds
 * a WebView JavaScript interface can carry to script. For a system WebView these calls arrive on a
 * background thread, so an implementation that touches views must post to the UI thread first.
 */
package com.norvanex.modulewebbase.impls;

import android.content.Context;

/**
 * What a page's script can ask of the browser through the JSInterface bridge
 * (custom.InJavaScriptLocalVellaNexObj forwards each call here). The main screen's is browser.ui.activities.HomeJavaBridge.
 */
public interface JavaBridgeImpl {

    /**
     * The activity the bridge works for.
     */
    Context getMct();

    /**
     * postMessage, postNativeMsg, portConnect, tabSendMsg and sendResponse all take pagecrxType
     * last. Script calls bind by method name and argument count, so any change to a parameter list
     * here must be matched in the forwarding object and in the scripts.
     */
    void postMessage(String msg, String name, String iframeUrl, int nid, String pagecrxType);

    void postNativeMsg(String msg, String pagecrxType);

    void portConnect(String name, String iframeUrl, int nid, String pagecrxType);

    void saveCrxStorage(String crxid, String key, String msg);

    /**
     * A String result goes back to the calling script as the call's return value, so a slow lookup
     * here keeps that script waiting until it returns.
     */
    String getCrxStorage(String crxid, String key);

    String getSomeThing(String crxid, String key);

    String contextMenu(String crxid, String key);

    String tabQuery(String key);

    /**
     * tabGet, insertCSS and insertJs take key as an int, while tabQuery takes a String; a script
     * must pass a number to those three.
     */
    String tabGet(int key);

    String insertCSS(int key, String code);

    String insertJs(int key, String code, String crxid);

    void addPostMap(String url, String parm);

    void tabSendMsg(int tabid, String msg, int nid, String pagecrxType);

    void saveStorage(String youhoukey, String key, String msg);

    String getStorage(String youhoukey, String key);

    void sendResponse(String msg, int number, String pagecrxType);

    void doLoginKey();

    int nightMode();

    void addAdCount(String txt);

    void addBookMark(String txt);

    void GoSearch(String txt);

    void addTab(String txt);

    void readPic();

    void gettxTvTitle(String txt, String yujianjsstr);

    void getDom(String txt);

    void copytext(String txt, String wendang);

    void callback(String key);

    void addhtml(String key);

    void copycallback(String key);

    void downcallback();

    void upcallback();

    void sysdowncallback();

    void sysupcallback();

    void x5downcallback();

    void x5upcallback();

    void sysOnlongClick(String addom, int xylong, String simple);

    void x5OnlongClick(String addom, int xylong, String simple);

    void csOnlongClick(String addom, int flag, String simple);

    void syslog(String key);

    void syssendLongPress(int x, int y);

    void sysonSelectTextChange(String simple, String title);

    boolean sysadBlockActived();

    boolean sysinWhiteList(String key);

    void sysaddMenu(String name, String iconName);

    void sysaddTagToResource(String url, String tag);

    void sysnotifyHasVideoTag(String tag);

    void sysonSubmitData(String username, String pass);

    String sysloadFormData(String url);

    void saveLogin(String key);

    void QQLogin();

    String getLoginKey();

    /**
     * Returns nothing, as do HttpRequest and HttpUrlRequest, so the script gets no response from
     * the call itself; any result has to reach the page through a later call into it.
     */
    void xmlhttpRequest(String key, String mothed, String url, String data, String headers, String yujiankey);

    void HttpRequest(String mothed, String url, String data, String headers, String key);

    int getVerCode();

    void download(String url, String mime);

    String chargeKey(String url);

    int addname(String url);

    boolean inNightMode();

    void sysnotifyVideoTimeUpdate(long currentTime, long duration);

    void setUa(String ua);

    void HttpUrlRequest(String mothed, String url, String data, String headers, String key);

    void loadMatewebview(String url);

    void printpdf();

    void keepGo(String url, int outTime, String orgin);

    void rememberAll(String url, String orgin);

    void yuyin(String url);

    void addMusic(String icon, String title, String url);

    void setVideoParm(int x, float y, float w, float h, float z);

    void addNotifyHasVideoTag(String url, String cookie, String wh, String tag);

    int canCopy(String url);

    void sendImgLists(String url);

    void requestCopy();

    void alertCopy(boolean java, boolean header, String title);

    void setClipboard(String url, String cookie, String title);

    void touedDom(String url);

    void checkHaveInput();

    /**
     * File content arrives as base64 text because the bridge carries strings, so the whole file is
     * held in one String.
     */
    void base64DownBack(String mime, String name, String base64);

    void fullscreen(String url);

    void goHome();

    void searchSo(String url);

    void searchAdd(String url);

    String getElementRules(String url);

    void logBlockOneAd(String morigin_url, String mhost, String mrule_data, int type);

    void setSingleUa(String yuyinurl, String yuyin);

    boolean scriptInstalled(String value);

    String getInstalledAddonID();

    void viewPhoto(String url);

    void switchViewPort(boolean i);

    void videoTag(int i);
}
