/*
 * A bare activity that implements HomeActivityImpl and UIController for tests that put a single
 * YjWebView tab into its frame. Tests assign the tab field and add the tab to frame themselves.
 * Through the TabsManagerImpls object, that tab is then reported as the only one, at index 0, or
 * as none while the field is null. The callbacks the tests check are recorded: page starts,
 * finishes and UI updates are appended to events as text. The latest title, URL and current URL
 * are kept in volatile fields that a test thread can poll. Every other callback does nothing or
 * returns an empty or null value.
 */
package custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulewebbase.custom.CustWebViewChromeClient;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.VideoCtrollerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen's side for the tab tests: one tab, and a record of what the tab reports.
 */
public class GeckoTabTestScreen extends AppCompatActivity implements HomeActivityImpl, UIController {
    /**
     * A synchronized list, so appends and reads from different threads stay consistent. Entries
     * look like "started <url>", "finished <url>" and "ui <title> <url>".
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    volatile String currentUrl;
    volatile String shownTitle;
    volatile String shownUrl;
    /**
     * Assigned by the test; while it is null, size() reports zero tabs.
     */
    YjWebViewImpls tab;
    /**
     * Created in onCreate as the content view and returned by getBrowserFrame.
     */
    FrameLayout frame;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        // An AppCompat theme is set before super.onCreate, because AppCompatActivity refuses to
        // start without one.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        frame = new FrameLayout(this);
        setContentView(frame);
    }

    /**
     * A one-slot tab list over the tab field: indexOfTab gives 0 only for that same object and -1
     * for any other, and indexOfCurrentTab is 0 even when there is no tab.
     */
    private final TabsManagerImpls tabs = new TabsManagerImpls() {
        @Override public YjWebViewImpls getCurrentTab() { return tab; }
        @Override public int size() { return tab == null ? 0 : 1; }
        @Override public int indexOfCurrentTab() { return 0; }
        @Override public int indexOfTab(YjWebViewImpls t) { return t == tab ? 0 : -1; }
    };

    @Override public TabsManagerImpls getTabsManager() { return tabs; }
    @Override public Map<String, ArrayList<UpdateInputEvent>> getVideoLists() { return new HashMap<>(); }
    @Override public VideoCtrollerImpls getWebVideoCtrol() { return null; }
    /**
     * Each call returns a new Handler on the main looper.
     */
    @Override public Handler getNight_Handler() { return new Handler(Looper.getMainLooper()); }
    @Override public void updateProgress(int progress) { }
    /**
     * Keeps the last title and URL and also logs the pair, so a test can poll the latest values as
     * well as check earlier updates.
     */
    @Override public void updateUI(String title, String url) { shownTitle = title; shownUrl = url; events.add("ui " + title + " " + url); }
    @Override public boolean isVideoState() { return false; }
    @Override public void startScroll(int step) { }
    @Override public void setWebviewY(int y) { }
    @Override public int getWebviewY() { return 0; }
    @Override public YjWebViewImpls getCurrentWebView() { return tab; }
    @Override public String getCurrenturl() { return currentUrl; }
    @Override public ViewGroup getBrowserFrame() { return frame; }
    @Override public void showCustomView(View view, CustWebViewChromeClient.CustomViewCallback callback, String url, boolean fromPage) { }
    @Override public ActionMode getActionMode() { return null; }
    @Override public void buildPlugMenu(View rootView) { }
    @Override public void loadGeckoJS(String js) { }
    @Override public void initYuLan() { }
    @Override public void showPopupWindow(String url) { }
    @Override public void goPoster(Context context, String title, String introduction, String url) { }
    @Override public void goPlayer(String url, int position) { }
    @Override public void SniffVideoView(boolean show, boolean fromUser) { }
    @Override public void setInWaitting() { }
    @Override public ArrayList<UpdateInputEvent> getMNotifyHasVideos() { return new ArrayList<>(); }

    @Override public void onPageStarted(String url) { events.add("started " + url); }
    @Override public void onPageFinished(String url) { events.add("finished " + url); }
    @Override public void setSmallBottomText(String text) { }
    @Override public void initHomepage(String url) { }
    @Override public void setCurrenturl(String url) { currentUrl = url; }
    @Override public void tabChanged(YjWebViewImpls t) { }
    @Override public TabsManagerImpls getTabModel() { return tabs; }
    @Override public void share() { }
    @Override public void addTab(boolean foreground) { }
    @Override public void navigateToUrl(String url) { }
    @Override public void startHistoryUpdaterRunnable(String title, String url, String originalUrl) { }
}
