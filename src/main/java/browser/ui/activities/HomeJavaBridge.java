/*
 * Connects a page's script calls to the main browser screen by forwarding each call to the
 * HomeActivity it was built with. Calls that change views, tabs, search, downloads, the clipboard
 * or login are posted to the screen's thread. The screen's current WebView may be null, so those
 * calls check it first. Saved page inputs, script storage, extension storage and per-host user
 * agents go into preferences under keys built from a prefix and the call's own arguments. The
 * other methods either return fixed values (an empty string, 0 or false) or have empty bodies.
 */
package browser.ui.activities;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import browser.utils.ResideUtil;

import com.bifan.txtreaderlib.read.ReadAloudService;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceUa;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulebase.events.InJiexiInputEvent;
import com.norvanex.modulebase.utils.DesUtils;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.utils.AItxtWindowUtil;
import com.norvanex.modulefunc.utils.DonwloadSaveImg;
import com.norvanex.moduleadblock.AdBlocker;
import com.norvanex.modulewebbase.impls.JavaBridgeImpl;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * The main screen's side of the pages' JSInterface bridge. Calls come on the bridge's thread;
 * whatever touches views runs on the screen's thread. Calls that neither the browser's own
 * scripts nor its features make are taken without effect.
 */
public class HomeJavaBridge implements JavaBridgeImpl {

    /**
     * The screen that every forwarded call reaches; it is set once in the constructor and never
     * replaced.
     */
    private final HomeActivity mActivity;

    public HomeJavaBridge(HomeActivity activity) {
        mActivity = activity;
    }

    @Override
    public Context getMct() {
        return mActivity;
    }

    /**
     * The page has inputs: the side menu fills in what was remembered for it.
     */
    @Override
    public void checkHaveInput() {
        mActivity.runOnUiThread(() -> ResideUtil.getInstance(mActivity).checkHaveInputs());
    }

    /**
     * Remembers the values of a page's inputs (a JSON array), per host and path, DES-encrypted
     * as checkHaveInputs reads them.
     */
    @Override
    public void rememberAll(String url, String orgin) {
        // The host-and-path string is used twice: it is the start of the preference key, and it
        // seeds the DES passphrase. A saved value can only be read back with a key rebuilt from
        // the same string. If encryption or saving throws, the error is only printed and nothing
        // new is stored.
        String path = UrlUtils.getHostAndPath(url);
        try {
            UserPreference.save(path + "inputs", new DesUtils(path + "moujiji").encrypt(orgin));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A blob download read by the page: mime is the blob's URL, name the target path and base64
     * the data: URI.
     */
    @Override
    public void base64DownBack(String mime, String name, String base64) {
        // The target path comes straight from the page, so it is resolved and checked before
        // anything is written.
        File target = new File(name);
        // A refused target only closes the waiting tip: no file is written and no event is posted.
        if (isInAppDataDir(target)) {
            mActivity.runOnUiThread(TipDialog::dismiss);
            return;
        }
        // The data is written into the target's parent folder under its file name. A sticky event
        // keyed by the blob URL with progress 100 follows, so a subscriber that registers later
        // still receives the finished state.
        DonwloadSaveImg.GenerateImage(base64, mime, target.getParent(), target.getName(), true);
        InJiexiInputEvent event = new InJiexiInputEvent();
        event.setUrl(mime);
        event.setProgress(100);
        EventBus.getDefault().postSticky(event);
        mActivity.runOnUiThread(TipDialog::dismiss);
    }

    /**
     * Returns true for a canonical path inside the app's data directory but outside the download
     * folder. For example, with a data dir of /data/user/0/app/ and a download folder of
     * /data/user/0/app/files/Download/, the target .../files/Download/a.png gives false and
     * .../shared_prefs/x.xml gives true.
     */
    private boolean isInAppDataDir(File target) {
        try {
            // The trailing separator keeps a sibling such as /data/user/0/app2 from matching the
            // /data/user/0/app prefix.
            String dataDir = new File(mActivity.getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            // The download folder falls back to the app's own files when there is no external storage.
            String download = new File(com.norvanex.modulefunc.utils.FileUtil.getDownload()).getCanonicalPath() + File.separator;
            String path = target.getCanonicalPath();
            return path.startsWith(dataDir) && !path.startsWith(download);
        } catch (IOException e) {
            // If a path cannot be resolved, it counts as inside, so the download is refused.
            return true;
        }
    }

    /**
     * The page's text for the window that AI reading opened.
     */
    @Override
    public void addhtml(String key) {
        mActivity.runOnUiThread(() -> AItxtWindowUtil.getInstance(mActivity).setText(key));
    }

    /**
     * The page's texts (a JSON array) read aloud.
     */
    @Override
    public void yuyin(String url) {
        // The literal "iscircle" returns before any JSON is parsed.
        if (TextUtils.equals(url, "iscircle")) {
            return;
        }
        try {
            // Each array entry is followed by a newline, so ["a","b"] becomes "a\nb\n". Malformed
            // JSON is caught and printed, and nothing is played.
            JSONArray texts = new JSONArray(url);
            StringBuilder content = new StringBuilder();
            for (int i = 0; i < texts.length(); i++) {
                content.append(texts.getString(i)).append('\n');
            }
            // Without a current WebView the title is empty. The same title fills both title
            // arguments of the player.
            String title = mActivity.mCurrentWebView == null ? "" : mActivity.mCurrentWebView.getTitle();
            ReadAloudService.play(mActivity, false, content.toString(), title, title, false, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The element under a long press (addom) and its nearest link (simple): a link or picture
     * that the press's hit type did not show gets the menu of links and pictures.
     */
    @Override
    public void x5OnlongClick(String addom, int xylong, String simple) {
        // For these three hit types the method returns at once. Every other type, for example
        // UNKNOWN_TYPE (0), goes on to the JSON check.
        if (xylong == WebView.HitTestResult.IMAGE_TYPE || xylong == WebView.HitTestResult.SRC_ANCHOR_TYPE
                || xylong == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return;
        }
        try {
            // The two strings are parsed separately. optString gives "" for a missing key, so the
            // menu opens only when src or href is non-empty. Its coordinates are passed as 0, 0.
            String src = new JSONObject(addom).optString("src");
            String href = new JSONObject(simple).optString("href");
            if (!TextUtils.isEmpty(src) || !TextUtils.isEmpty(href)) {
                mActivity.onImgSelected(0, 0, xylong, src, href);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sysOnlongClick(String addom, int xylong, String simple) {
        // Long presses from this engine use the same filter, so the flag is compared against
        // WebView's hit-type constants.
        x5OnlongClick(addom, xylong, simple);
    }

    @Override
    public void csOnlongClick(String addom, int flag, String simple) {
        // The flag is treated as a WebView hit type here as well.
        x5OnlongClick(addom, flag, simple);
    }

    /**
     * The page's host gets its own user agent, as the menu's per-site UA does.
     */
    @Override
    public void setSingleUa(String yuyinurl, String yuyin) {
        // The key is "ua" plus the MD5 of the host. It is saved before the view update, so the
        // value is kept even when no WebView is open.
        String host = UrlUtils.getHost(yuyinurl);
        UserPreferenceUa.ensureIntializePreference(mActivity);
        UserPreferenceUa.save("ua" + Md5Util.MD5(host), yuyin);
        mActivity.runOnUiThread(() -> {
            if (mActivity.mCurrentWebView != null) {
                ResideUtil.applySingleUa(mActivity, host, yuyin);
            }
        });
    }

    @Override
    public void setUa(String ua) {
        mActivity.runOnUiThread(() -> {
            if (mActivity.mCurrentWebView != null) {
                // This user agent is not saved, unlike in setSingleUa. With no current WebView the
                // call changes nothing.
                mActivity.mCurrentWebView.getSettings().setUserAgentString(ua);
            }
        });
    }

    @Override
    public int nightMode() {
        return BaseApplication.getAppContext().getNightMode();
    }

    @Override
    public boolean inNightMode() {
        return BaseApplication.getAppContext().isNightMode();
    }

    @Override
    public void addTab(String txt) {
        mActivity.runOnUiThread(() -> mActivity.newTab(txt, true));
    }

    @Override
    public void GoSearch(String txt) {
        mActivity.runOnUiThread(() -> mActivity.search(txt));
    }

    @Override
    public void searchSo(String url) {
        // Same path as GoSearch: the text is passed unchanged to the screen's search.
        GoSearch(url);
    }

    @Override
    public void goHome() {
        mActivity.runOnUiThread(mActivity::navigateToHome);
    }

    @Override
    public void download(String url, String mime) {
        // The user agent comes from the current WebView, or is "" without one. The cookies for the
        // URL are read inside the posted task, and the screen's current URL is passed last.
        mActivity.runOnUiThread(() -> mActivity.startDownload(url,
                mActivity.mCurrentWebView == null ? "" : mActivity.mCurrentWebView.getSettings().getUserAgentString(),
                "", mime, 0, CookieManager.getInstance().getCookie(url), mActivity.mCurrenturl));
    }

    @Override
    public void loadMatewebview(String url) {
        mActivity.runOnUiThread(() -> mActivity.sniffByMateWeb(url));
    }

    @Override
    public void copytext(String txt, String wendang) {
        // Only txt reaches onCopy. wendang becomes the title argument, which setClipboard ignores
        // along with the cookie.
        setClipboard(txt, null, wendang);
    }

    @Override
    public void setClipboard(String url, String cookie, String title) {
        mActivity.runOnUiThread(() -> mActivity.onCopy(url));
    }

    @Override
    public void saveStorage(String youhoukey, String key, String msg) {
        // The key parts are joined with no separator, so ("ab","c") and ("a","bc") both map to
        // "youhouabc" and share one value.
        UserPreference.save("youhou" + youhoukey + key, msg);
    }

    @Override
    public String getStorage(String youhoukey, String key) {
        // A key that was never saved reads as "".
        return UserPreference.read("youhou" + youhoukey + key, "");
    }

    @Override
    public void saveCrxStorage(String crxid, String key, String msg) {
        // Uses the same joining scheme with the "crx" prefix, so it has the same overlap between
        // ids and keys.
        UserPreference.save("crx" + crxid + key, msg);
    }

    @Override
    public String getCrxStorage(String crxid, String key) {
        return UserPreference.read("crx" + crxid + key, "");
    }

    @Override
    public boolean sysadBlockActived() {
        // Ad-block state is read directly on the bridge's thread, without posting to the screen.
        return AdBlocker.getInstance().isOpne();
    }

    @Override
    public boolean sysinWhiteList(String key) {
        return AdBlocker.getInstance().isWhite(key);
    }

    @Override
    public void syslog(String key) {
        Log.d("JSInterface", key);
    }

    @Override
    public void saveLogin(String key) {
        mActivity.runOnUiThread(() -> mActivity.saveLogin(key));
    }

    @Override
    public void doLoginKey() {
        mActivity.runOnUiThread(mActivity::DoLogin);
    }

    @Override
    public void QQLogin() {
        doLoginKey();
    }

    @Override
    public int getVerCode() {
        try {
            // Any failure, including a missing package, gives 0 instead of an exception.
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void postMessage(String msg, String name, String iframeUrl, int nid, String pagecrxType) {
    }

    @Override
    public void postNativeMsg(String msg, String pagecrxType) {
    }

    @Override
    public void portConnect(String name, String iframeUrl, int nid, String pagecrxType) {
    }

    @Override
    public String getSomeThing(String crxid, String key) {
        // Page scripts receive "" rather than null from these string-returning calls.
        return "";
    }

    @Override
    public String contextMenu(String crxid, String key) {
        return "";
    }

    @Override
    public String tabQuery(String key) {
        return "";
    }

    @Override
    public String tabGet(int key) {
        return "";
    }

    @Override
    public String insertCSS(int key, String code) {
        return "";
    }

    @Override
    public String insertJs(int key, String code, String crxid) {
        return "";
    }

    @Override
    public void addPostMap(String url, String parm) {
    }

    @Override
    public void tabSendMsg(int tabid, String msg, int nid, String pagecrxType) {
    }

    @Override
    public void sendResponse(String msg, int number, String pagecrxType) {
    }

    @Override
    public void addAdCount(String txt) {
    }

    @Override
    public void addBookMark(String txt) {
    }

    @Override
    public void readPic() {
    }

    @Override
    public void gettxTvTitle(String txt, String yujianjsstr) {
    }

    @Override
    public void getDom(String txt) {
    }

    @Override
    public void callback(String key) {
    }

    @Override
    public void copycallback(String key) {
    }

    @Override
    public void downcallback() {
    }

    @Override
    public void upcallback() {
    }

    @Override
    public void sysdowncallback() {
    }

    @Override
    public void sysupcallback() {
    }

    @Override
    public void x5downcallback() {
    }

    @Override
    public void x5upcallback() {
    }

    @Override
    public void syssendLongPress(int x, int y) {
    }

    @Override
    public void sysonSelectTextChange(String simple, String title) {
    }

    @Override
    public void sysaddMenu(String name, String iconName) {
    }

    @Override
    public void sysaddTagToResource(String url, String tag) {
    }

    @Override
    public void sysnotifyHasVideoTag(String tag) {
    }

    @Override
    public void sysonSubmitData(String username, String pass) {
    }

    @Override
    public String sysloadFormData(String url) {
        return "";
    }

    @Override
    public String getLoginKey() {
        return "";
    }

    @Override
    public void xmlhttpRequest(String key, String mothed, String url, String data, String headers, String yujiankey) {
    }

    @Override
    public void HttpRequest(String mothed, String url, String data, String headers, String key) {
    }

    @Override
    public String chargeKey(String url) {
        return "";
    }

    @Override
    public int addname(String url) {
        // Always returns 0, whatever URL is passed.
        return 0;
    }

    @Override
    public void sysnotifyVideoTimeUpdate(long currentTime, long duration) {
    }

    @Override
    public void HttpUrlRequest(String mothed, String url, String data, String headers, String key) {
    }

    @Override
    public void printpdf() {
        // The global callback's pdf action runs on the screen's thread.
        mActivity.runOnUiThread(() -> ResideUtil.getInstance(mActivity).getGlobeCb().pdf());
    }

    @Override
    public void keepGo(String url, int outTime, String orgin) {
    }

    @Override
    public void addMusic(String icon, String title, String url) {
    }

    @Override
    public void setVideoParm(int x, float y, float w, float h, float z) {
    }

    @Override
    public void addNotifyHasVideoTag(String url, String cookie, String wh, String tag) {
    }

    @Override
    public int canCopy(String url) {
        // Always 0, whatever the URL.
        return 0;
    }

    @Override
    public void sendImgLists(String url) {
    }

    @Override
    public void requestCopy() {
    }

    @Override
    public void alertCopy(boolean java, boolean header, String title) {
    }

    @Override
    public void touedDom(String url) {
    }

    @Override
    public void fullscreen(String url) {
    }

    @Override
    public void searchAdd(String url) {
    }

    @Override
    public String getElementRules(String url) {
        return "";
    }

    @Override
    public void logBlockOneAd(String morigin_url, String mhost, String mrule_data, int type) {
    }

    @Override
    public boolean scriptInstalled(String value) {
        // Every script is reported as not installed, and the next method gives an empty add-on ID.
        return false;
    }

    @Override
    public String getInstalledAddonID() {
        return "";
    }

    @Override
    public void viewPhoto(String url) {
    }

    @Override
    public void switchViewPort(boolean i) {
    }

    @Override
    public void videoTag(int i) {
    }
}
