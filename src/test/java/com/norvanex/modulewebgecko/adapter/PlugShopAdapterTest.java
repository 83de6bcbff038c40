/*
 * Drives PlugActivity's extension store through to an install. Opening search fills the list from
 * StubServer, and the first row's install button opens a dialog. Accepting the dialog installs the
 * package into the GeckoRuntime that was handed to the application. waitFor runs the main looper
 * in 100 ms steps until a condition holds, failing after ten seconds. installed() reads the
 * runtime's extension list to see whether an id is present.
 */
package com.norvanex.modulewebgecko.adapter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.views.pullListView.PulmListView;
import com.norvanex.modulewebgecko.R;
import com.norvanex.stubserver.StubServer;

import custom.PlugActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.geckoview.GeckoRuntime;
import org.mozilla.geckoview.WebExtension;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import testsupport.Views;

/**
 * Installing from the store: the row's install button, once agreed to, downloads the shop's package
 * from the server stand-in and puts it into the runtime's extension list, and the loading tip closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugShopAdapterTest {
    private ActivityController<PlugActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * The deadline uses the wall clock because the download runs off the main thread. The short
     * sleep gives that work time between looper runs, and the assertion fails with "timed out"
     * once the deadline passes.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * list() answers through a GeckoResult whose callback runs on the main looper. The looper is
     * idled before the copied list is read; without it the list would still be empty.
     */
    private static boolean installed(GeckoRuntime runtime, String id) {
        List<WebExtension> list = new ArrayList<>();
        runtime.getWebExtensionController().list().accept(list::addAll);
        shadowOf(Looper.getMainLooper()).idle();
        for (WebExtension extension : list) {
            if (extension.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void installsAnExtensionFromTheStore() throws Exception {
        StubServer.startAndUse();
        // Saved as false before the screen opens. After the install click the test then expects a
        // dialog with a positive button.
        UserPreference.save("PLUGXIEYIv2", false);
        GeckoRuntime runtime = GeckoRuntime.create(BaseApplication.getAppContext());
        // The screen's install must use this same runtime, because installed() queries it.
        BaseApplication.getAppContext().setsGeckoRuntime(runtime);
        // the shared handler runs on the looper of its first caller: the main screen's, as in the app
        BaseApplication.getAppContext().getHandler();
        controller = Robolectric.buildActivity(PlugActivity.class).setup();
        PlugActivity activity = controller.get();

        activity.findViewById(R.id.iv_search).performClick();
        PulmListView shop = activity.findViewById(R.id.pl_plug);
        waitFor(() -> shop.getAdapter() != null && shop.getAdapter().getCount() > 0);
        ListAdapter adapter = shop.getAdapter();
        // The list may be wrapped with its header views. Unwrapping means position 0 is the first
        // store row, not a header.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        // The row is built straight from the adapter, so clicking its button runs the adapter's
        // own listener.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        row.findViewById(R.id.tv_install).performClick();
        AlertDialog agree = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        agree.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The id must match the one inside the package that StubServer serves.
        waitFor(() -> installed(runtime, "dark-reader@stub.local"));
        // the loading tip closes when the install ends
        String loading = activity.getString(R.string.loding_wait);
        // Passes once no dialog that is still showing contains the loading text anywhere in its
        // window.
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && Views.find(dialog.getWindow().getDecorView(), loading) != null) {
                    return false;
                }
            }
            return true;
        });
    }
}
