/*
 * Exposes native operations to page JavaScript through Android's @JavascriptInterface mechanism.
 * Nearly every method passes its arguments unchanged to the single JavaBridgeImpl held in mct and
 * hands that bridge's String, int or boolean result straight back to the script. The two
 * exceptions are checkVip and addon. checkVip compares AppAllUseUtil's getOverdue value with the
 * clock, and addon runs a PlugUtil check before installing through PlugMsgUtil. The object keeps
 * no state of its own beyond the bridge reference set in the constructor, so behaviour changes
 * belong in the bridge, not here.
 */
package custom;

import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.impls.JavaBridgeImpl;
import com.norvanex.modulewebgecko.utils.PlugMsgUtil;
import com.norvanex.modulewebgecko.utils.PlugUtil;

public class InJavaScriptLocalVellaNexObj {

    /**
     * This bridge receives every forwarded call. It is assigned only in the constructor and never
     * checked, so a null bridge makes each delegating method throw NullPointerException as soon as
     * script calls it.
     */
    JavaBridgeImpl mct;

    /**
     * The constructor only stores the bridge; nothing else is initialized, and the bridge can't be
     * replaced later because nothing else writes mct.
     */
    public InJavaScriptLocalVellaNexObj(JavaBridgeImpl context) {
        mct = context;
    }

    /**
     * When this object is registered with a WebView, script calls arrive on a WebView background
     * thread, not the UI thread. Bridge methods that touch views must therefore move that work to
     * the main thread themselves.
     */
    @JavascriptInterface
    public void postMessage(String msg, String name, String iframeUrl, int nid, String pagecrxType) {
        mct.postMessage(msg, name, iframeUrl, nid, pagecrxType);
    }

    @JavascriptInterface
    public void postNativeMsg(String msg, String pagecrxType) {
        mct.postNativeMsg(msg, pagecrxType);
    }

    @JavascriptInterface
    public void portConnect(String name, String iframeUrl, int nid, String pagecrxType) {
        mct.portConnect(name, iframeUrl, nid, pagecrxType);
    }

    @JavascriptInterface
    public void saveCrxStorage(String crxid, String key, String msg) {
        mct.saveCrxStorage(crxid, key, msg);
    }

    @JavascriptInterface
    public String getCrxStorage(String crxid, String key) {
        return mct.getCrxStorage(crxid, key);
    }

    /**
     * Like the other String-returning methods, the bridge's return value reaches the script
     * without any change or check made here.
     */
    @JavascriptInterface
    public String getSomeThing(String crxid, String key) {
        return mct.getSomeThing(crxid, key);
    }

    @JavascriptInterface
    public String contextMenu(String crxid, String key) {
        return mct.contextMenu(crxid, key);
    }

    @JavascriptInterface
    public String tabQuery(String key) {
        return mct.tabQuery(key);
    }

    @JavascriptInterface
    public String tabGet(int key) {
        return mct.tabGet(key);
    }

    @JavascriptInterface
    public String insertCSS(int key, String code) {
        return mct.insertCSS(key, code);
    }

    @JavascriptInterface
    public String insertJs(int key, String code, String crxid) {
        return mct.insertJs(key, code, crxid);
    }

    @JavascriptInterface
    public void addPostMap(String url, String parm) {
        mct.addPostMap(url, parm);
    }

    @JavascriptInterface
    public void tabSendMsg(int tabid, String msg, int nid, String pagecrxType) {
        mct.tabSendMsg(tabid, msg, nid, pagecrxType);
    }

    @JavascriptInterface
    public void saveStorage(String youhoukey, String key, String msg) {
        mct.saveStorage(youhoukey, key, msg);
    }

    @JavascriptInterface
    public String getStorage(String youhoukey, String key) {
        return mct.getStorage(youhoukey, key);
    }

    @JavascriptInterface
    public void sendResponse(String msg, int number, String pagecrxType) {
        mct.sendResponse(msg, number, pagecrxType);
    }

    @JavascriptInterface
    public void doLoginKey() {
        mct.doLoginKey();
    }


    /**
     * This returns the bridge's int, while inNightMode further down returns a boolean. The two are
     * separate bridge calls and are not derived from each other.
     */
    @JavascriptInterface
    public int nightMode() {
        return mct.nightMode();
    }


    @JavascriptInterface
    public void addAdCount(String txt) {
        mct.addAdCount(txt);
    }

    @JavascriptInterface
    public void addBookMark(String txt) {
        mct.addBookMark(txt);
    }

    @JavascriptInterface
    public void GoSearch(String txt) {
        mct.GoSearch(txt);
    }

    @JavascriptInterface
    public void addTab(String txt) {
        mct.addTab(txt);
    }

    @JavascriptInterface
    public void readPic() {
        mct.readPic();
    }

    @JavascriptInterface
    public void gettxTvTitle(String txt, String yujianjsstr) {
        mct.gettxTvTitle(txt, yujianjsstr);
    }

    @JavascriptInterface
    public void getDom(String txt) {
        mct.getDom(txt);
    }

    @JavascriptInterface
    public void copytext(String txt, String wendang) {
        mct.copytext(txt, wendang);
    }

    @JavascriptInterface
    public void callback(String key) {
        mct.callback(key);
    }

    @JavascriptInterface
    public void addhtml(String key) {
        mct.addhtml(key);
    }

    @JavascriptInterface
    public void copycallback(String key) {
        mct.copycallback(key);
    }

    @JavascriptInterface
    public void downcallback() {
        mct.downcallback();
    }


    @JavascriptInterface
    public void upcallback() {
        mct.upcallback();
    }

    @JavascriptInterface
    public void sysdowncallback() {
        mct.sysdowncallback();
    }


    @JavascriptInterface
    public void sysupcallback() {
        mct.sysupcallback();
    }


    @JavascriptInterface
    public void x5downcallback() {
        mct.x5downcallback();
    }


    @JavascriptInterface
    public void x5upcallback() {
        mct.x5upcallback();
    }


    @JavascriptInterface
    public void sysOnlongClick(String addom, int xylong, String simple) {
        mct.sysOnlongClick(addom, xylong, simple);
    }


    @JavascriptInterface
    public void x5OnlongClick(String addom, int xylong, String simple) {
        mct.x5OnlongClick(addom, xylong, simple);

    }

    @JavascriptInterface
    public void csOnlongClick(String addom, int flag, String simple) {
        mct.csOnlongClick(addom, flag, simple);

    }


    @JavascriptInterface
    public void syslog(String key) {
        mct.syslog(key);
    }


    @JavascriptInterface
    public void syssendLongPress(int x, int y) {
        mct.syssendLongPress(x, y);
    }


    @JavascriptInterface
    public void sysonSelectTextChange(String simple, String title) {
        mct.sysonSelectTextChange(simple, title);
    }


    /**
     * The boolean result is handed back to script as a JavaScript boolean.
     */
    @JavascriptInterface
    public boolean sysadBlockActived() {
        return mct.sysadBlockActived();
    }

    @JavascriptInterface
    public boolean sysinWhiteList(String key) {
        return mct.sysinWhiteList(key);
    }


    @JavascriptInterface
    public void sysaddMenu(String name, String iconName) {
        mct.sysaddMenu(name, iconName);
    }


    @JavascriptInterface
    public void sysaddTagToResource(String url, String tag) {
        mct.sysaddTagToResource(url, tag);
    }


    @JavascriptInterface
    public void sysnotifyHasVideoTag(String tag) {
        mct.sysnotifyHasVideoTag(tag);
    }


    /**
     * The username and pass strings arrive from the page and go to the bridge unchanged; no
     * validation is done at this layer.
     */
    @JavascriptInterface
    public void sysonSubmitData(String username, String pass) {
        mct.sysonSubmitData(username, pass);
    }


    @JavascriptInterface
    public String sysloadFormData(String url) {
        return mct.sysloadFormData(url);
    }


    @JavascriptInterface
    public void saveLogin(String key) {
        mct.saveLogin(key);
    }


    @JavascriptInterface
    public void QQLogin() {
        mct.QQLogin();
    }


    @JavascriptInterface
    public String getLoginKey() {
        return mct.getLoginKey();
    }


    /**
     * Being void, this method cannot hand a response back to the caller directly. The key and
     * yujiankey arguments are passed along unchanged with the request data.
     */
    @JavascriptInterface
    public void xmlhttpRequest(String key, String mothed, String url, String data, String headers, String yujiankey) {
        mct.xmlhttpRequest(key, mothed, url, data, headers, yujiankey);
    }


    @JavascriptInterface
    public void HttpRequest(String mothed, String url, String data, String headers, String key) {
        mct.HttpRequest(mothed, url, data, headers, key);
    }


    @JavascriptInterface
    public int getVerCode() {
        return mct.getVerCode();
    }


    @JavascriptInterface
    public void download(String url, String mime) {
        mct.download(url, mime);
    }

    @JavascriptInterface
    public String chargeKey(String url) {
        return mct.chargeKey(url);
    }


    @JavascriptInterface
    public int addname(String url) {
        return mct.addname(url);
    }

    @JavascriptInterface
    public boolean inNightMode() {
        return mct.inNightMode();
    }

    /**
     * Both values are Java longs, so the script's numeric arguments are converted to long before
     * reaching the bridge.
     */
    @JavascriptInterface
    public void sysnotifyVideoTimeUpdate(long currentTime, long duration) {
        mct.sysnotifyVideoTimeUpdate(currentTime, duration);
    }

    @JavascriptInterface
    public void setUa(String ua) {
        mct.setUa(ua);
    }

    @JavascriptInterface
    public void HttpUrlRequest(String mothed, String url, String data, String headers, String key) {
        mct.HttpUrlRequest(mothed, url, data, headers, key);
    }

    @JavascriptInterface
    public void loadMatewebview(String url) {
        mct.loadMatewebview(url);
    }

    @JavascriptInterface
    public void printpdf() {
        mct.printpdf();
    }

    @JavascriptInterface
    public void keepGo(String url, int outTime, String orgin) {
        mct.keepGo(url, outTime, orgin);
    }

    @JavascriptInterface
    public void rememberAll(String url, String orgin) {
        mct.rememberAll(url, orgin);
    }

    @JavascriptInterface
    public void yuyin(String url) {
        mct.yuyin(url);
    }

    @JavascriptInterface
    public void addMusic(String icon, String title, String url) {
        mct.addMusic(icon, title, url);
    }

    /**
     * The one int and four floats are forwarded positionally as x, y, w, h, z, so scripts must
     * supply them in exactly that order.
     */
    @JavascriptInterface
    public void setVideoParm(int x, float y, float w, float h, float z) {
        mct.setVideoParm(x, y, w, h, z);
    }

    @JavascriptInterface
    public void addNotifyHasVideoTag(String url, String cookie, String wh, String tag) {
        mct.addNotifyHasVideoTag(url, cookie, wh, tag);
    }

    @JavascriptInterface
    public int canCopy(String url) {
        return mct.canCopy(url);
    }

    @JavascriptInterface
    public void sendImgLists(String url) {
        mct.sendImgLists(url);
    }

    @JavascriptInterface
    public void requestCopy() {
        mct.requestCopy();
    }


    @JavascriptInterface
    public void alertCopy(boolean java, boolean header, String title) {
        mct.alertCopy(java, header, title);
    }

    @JavascriptInterface
    public void setClipboard(String url, String cookie, String title) {
        mct.setClipboard(url, cookie, title);
    }

    @JavascriptInterface
    public void touedDom(String url) {
        mct.touedDom(url);
    }

    @JavascriptInterface
    public void checkHaveInput() {
        mct.checkHaveInput();
    }

    /**
     * The whole payload travels as one base64 String, so the entire content is held in memory as a
     * single string during the call.
     */
    @JavascriptInterface
    public void base64DownBack(String mime, String name, String base64) {
        mct.base64DownBack(mime, name, base64);
    }

    @JavascriptInterface
    public void fullscreen(String url) {
        mct.fullscreen(url);
    }

    @JavascriptInterface
    public void goHome() {
        mct.goHome();
    }

    @JavascriptInterface
    public void searchSo(String url) {
        mct.searchSo(url);
    }


    @JavascriptInterface
    public void searchAdd(String url) {
        mct.searchAdd(url);
    }

    @JavascriptInterface
    public String getElementRules(String url) {
        return mct.getElementRules(url);
    }

    @JavascriptInterface
    public void logBlockOneAd(String morigin_url, String mhost, String mrule_data, int type) {
        mct.logBlockOneAd(morigin_url, mhost, mrule_data, type);
    }


    @JavascriptInterface
    public void setSingleUa(String yuyinurl, String yuyin) {
        mct.setSingleUa(yuyinurl, yuyin);
    }

    /**
     * The result is computed here rather than on the bridge, and getOverdue is compared in seconds
     * because the millisecond clock is divided by 1000L. For example, an overdue value of
     * 1700000100 against a clock of 1700000000500 ms (1700000000 s) gives true. The second test
     * also returns true for the exact value 8023, even though it is far below the current seconds.
     */
    @JavascriptInterface
    public boolean checkVip() {
        return AppAllUseUtil.getInstance().getOverdue() >= System.currentTimeMillis() / 1000L || AppAllUseUtil.getInstance().getOverdue() == 8023;
    }

    @JavascriptInterface
    public String addon(String value) {
        // The install through PlugMsgUtil runs only when checkYhGlqHave reports true. The activity
        // argument is mct.getMct() cast to AppCompatActivity, which throws ClassCastException if
        // the bridge returns some other type.
        new PlugUtil().checkYhGlqHave(res -> {
            if (res) {
                PlugMsgUtil.install(value);
            }
        }, (AppCompatActivity) mct.getMct());

        // The fixed "22" is returned whatever the check decides, so it tells the script nothing
        // about whether the install happened.
        return "22";
    }

    @JavascriptInterface
    public boolean scriptInstalled(String value) {
        return mct.scriptInstalled(value);
    }

    @JavascriptInterface
    public String getInstalledAddonID() {
        return mct.getInstalledAddonID();
    }

    @JavascriptInterface
    public void viewPhoto(String url) {
        mct.viewPhoto(url);
    }

    @JavascriptInterface
    public void switchViewPort(boolean i) {
        mct.switchViewPort(i);
    }

    /**
     * Like the other void methods, this only forwards; the script gets no return value confirming
     * the bridge acted.
     */
    @JavascriptInterface
    public void videoTag(int i) {
        mct.videoTag(i);
    }


}
