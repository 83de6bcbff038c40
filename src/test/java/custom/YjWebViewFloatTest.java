/*
 * Moves a system-WebView YjWebView from GeckoTabTestScreen into a floating WebFloat window and
 * back. Overlay permission is granted through ShadowSettings first. startTinyScreen must then
 * place the tab under a WebFloat that is added to the application's WindowManager. Pressing the
 * window's hide button must detach the tab from every WebFloat and remove the window. It must also
 * post a sticky SELECTPAGE event for tab "0" and start GeckoTabTestScreen again. tearDown destroys
 * the screen and clears sticky events.
 */
package custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulewebbase.R;
import com.norvanex.modulewebbase.WebBaseClient;
import com.norvanex.modulewebbase.WebChromeBaseClient;
import com.norvanex.modulewebbase.WebFloat;
import com.norvanex.modulewebbase.emums.WebViewType;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The floating window: a tab's page moves out of the screen into a WebFloat over other apps, and
 * its close button gives it back to the screen (the tab is selected again, the screen comes to
 * the front).
 */
@RunWith(RobolectricTestRunner.class)
public class YjWebViewFloatTest {
    /**
     * Set by the test; tearDown uses it without a null check.
     */
    private ActivityController<GeckoTabTestScreen> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Walks up the view's ancestors and returns the first WebFloat, or null when there is none;
     * null after the hide click shows the tab has left the window.
     */
    private static WebFloat floatOf(View view) {
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p instanceof WebFloat) {
                return (WebFloat) p;
            }
        }
        return null;
    }

    @Test
    public void pageGoesIntoTheFloatingWindowAndBack() {
        ShadowSettings.setCanDrawOverlays(true);
        controller = Robolectric.buildActivity(GeckoTabTestScreen.class).setup();
        GeckoTabTestScreen screen = controller.get();
        YjWebView tab = new YjWebView(screen, new WebChromeBaseClient(screen), new WebBaseClient(screen), null, null,
                WebViewType.SYSWEBVIEW.getState());
        screen.tab = tab;
        screen.frame.addView(tab);
        tab.addWeb("http://127.0.0.1:9/a.html", null);

        tab.startTinyScreen();
        WebFloat window = floatOf(tab);
        // The window is looked up in the application context's WindowManager, whose Robolectric
        // shadow lists the views added to it.
        WindowManager manager = (WindowManager) screen.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews().contains(window));
        assertEquals("http://127.0.0.1:9/a.html", tab.getUrl());

        window.findViewById(R.id.btn_hide).performClick();
        // Idled so that work posted by the hide click runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(floatOf(tab));
        assertTrue(!((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews().contains(window));
        HomeActivityEvent selected = EventBus.getDefault().getStickyEvent(HomeActivityEvent.class);
        assertEquals(HomeActivityEvent.Type.SELECTPAGE, selected.getTp());
        assertEquals("0", selected.getMsg());
        assertSame(GeckoTabTestScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
