/*
 * Opens the picture viewer on the second of two picture URLs served by the local stub server, then
 * presses save. The test object subscribes to EventBus so each AddNewDownloadTaskEvent lands in
 * tasks. Registration happens before the save click and is undone in tearDown after the activity
 * is destroyed. The event is awaited for up to 8 seconds and then checked for the shown picture's
 * URL and a ".png" file name.
 */
package com.norvanex.modulefunc.views.photosort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.MainLooper.waitFor;

import android.content.Intent;

import com.norvanex.modulebase.events.AddNewDownloadTaskEvent;
import com.norvanex.modulefunc.R;
import com.norvanex.stubserver.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture viewer shows the pictures of a URL list served on 127.0.0.1, one a page, and saves
 * the one shown as a download task.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoSortrActivityTest {
    private ActivityController<PhotoSortrActivity> controller;
    /**
     * Filled by onTask and only read after waitFor sees it non-empty.
     */
    private final List<AddNewDownloadTaskEvent> tasks = new ArrayList<>();

    @Subscribe
    public void onTask(AddNewDownloadTaskEvent event) {
        tasks.add(event);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void showsTheListAndSavesTheShownPicture() throws Exception {
        // StubServer.start returns the server's base address, and both picture URLs sit under
        // /img/.
        String img = StubServer.start() + "/img/";
        String[] urls = {img + "1.png", img + "2.png"};
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoSortrActivity.class)
                .putExtra("imgurl", urls).putExtra("position", 1);
        controller = Robolectric.buildActivity(PhotoSortrActivity.class, intent).setup();
        PhotoSortrActivity activity = controller.get();

        // opened on the second picture of the list, the one the user tapped
        HackyViewPager pager = activity.findViewById(R.id.vp_guide);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.tv_save).performClick();
        // Saving may finish after performClick returns, so the test polls until the first task
        // event arrives.
        waitFor(8000, () -> !tasks.isEmpty());
        assertEquals(urls[1], tasks.get(0).getUrl());
        assertTrue(tasks.get(0).getFileName().endsWith(".png"));
    }
}
