/*
 * Builds a MutiYjSearchView in a bare AppCompatActivity with YUJIANSEARCHTYPE set to false and
 * runs a search. It waits until the first tab's YjSearchView has an adapter and a known result,
 * then clicks that row and checks that the callback received exactly that address.
 * YjSearchViewsTest.localOnly swaps the default ProxySelector and returns the previous one, which
 * tearDown puts back.
 */
package com.example.modulewebExposed.views;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.ProxySelector;
import java.util.Collections;

/**
 * The tabbed search page (search type "classic") searches its web tab and opens a result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class MutiYjSearchViewTest {

    /**
     * The selector in place before the test, restored after each run.
     */
    private ProxySelector mOldSelector;

    @After
    public void tearDown() {
        ProxySelector.setDefault(mOldSelector);
    }

    @Test
    public void tabbedSearchPageSearchesItsWebTab() throws Exception {
        mOldSelector = YjSearchViewsTest.localOnly();
        StubServer.startAndUse();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseMmkv.save("YUJIANSEARCHTYPE", false);
        YjSearchViewsTest.Opened cb = new YjSearchViewsTest.Opened();
        MutiYjSearchView view = new MutiYjSearchView(activity, cb, "android");
        activity.setContentView(view, new FrameLayout.LayoutParams(-1, -1));
        view.search("android");
        YjSearchView web = (YjSearchView) view.getCurrentView(0);
        YjSearchViewsTest.waitFor(() -> web.mList.getAdapter() != null
                && YjSearchViewsTest.indexOf(web.mResultLists, "https://developer.android.com/") >= 0);

        int row = YjSearchViewsTest.indexOf(web.mResultLists, "https://developer.android.com/");
        // The list position adds the header count to the result index, because performItemClick
        // counts header views as rows.
        web.mList.performItemClick(null, row + web.mList.getHeaderViewsCount(), row);
        assertEquals(Collections.singletonList("https://developer.android.com/"), cb.urls);
    }
}
