/*
 * Starts the full MainActivity with an asset file as the navigation page and YUJIANSEARCHTYPE
 * false, then navigates to a yjsearch address whose q parameter holds form-encoded words. The
 * tab's current child must become a MutiWebYjSearchView titled with the decoded words, and its
 * first tab must show the studio result. tearDown winds the activity through pause, stop and
 * destroy, restores the proxy selector and sets the search type back to true.
 */
package com.example.modulewebExposed.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.example.moduledatabase.sp.BaseMmkv;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.stubserver.StubServer;

import cn.vellanex.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.ProxySelector;

/**
 * A search-view address (as the history records it) loaded in the main screen's tab opens the
 * search view for its words, with the server stand-in's results.
 */
@RunWith(RobolectricTestRunner.class)
public class MyYjWebViewSearchAddressTest {

    private ProxySelector mOldSelector;
    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        ProxySelector.setDefault(mOldSelector);
        BaseMmkv.save("YUJIANSEARCHTYPE", true);
    }

    @Test
    public void searchAddressOpensTheSearchViewForItsWords() throws Exception {
        mOldSelector = YjSearchViewsTest.localOnly();
        StubServer.startAndUse();
        BaseMmkv.save("YUJIANSEARCHTYPE", false);
        AppAllUseUtil.getInstance().setDaohangUrl("file:///android_asset/pages/homepage.html", true);
        mController = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity activity = mController.get();

        activity.navigateToUrl("yjsearch://go?q=android+studio", false);
        assertTrue(activity.mCurrentWebView.getCurrentChild() instanceof MutiWebYjSearchView);
        MutiWebYjSearchView view = (MutiWebYjSearchView) activity.mCurrentWebView.getCurrentChild();
        // The + in the q parameter decodes to a space.
        assertEquals("android studio", view.getTitle());
        YjSearchView web = (YjSearchView) view.getCurrentView(0);
        YjSearchViewsTest.waitFor(() -> web.mList.getAdapter() != null
                && YjSearchViewsTest.indexOf(web.mResultLists, "https://developer.android.com/studio") >= 0);
    }
}
