/*
 * Runs the main activity under Robolectric with native graphics to check three things: the home
 * page grid, the pictures chosen while the home page is in edit mode, and a swipe on the home
 * view. Each test builds MainActivity through start, which keeps the controller so tearDown can
 * pause, stop and destroy it. tearDown also clears DataListUtil's cache, which the grid uses.
 */
package browser.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleFor;
import static testsupport.MainLooper.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.utils.DataListUtil;

import cn.vellanex.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import testsupport.Views;

/**
 * The home page of the main screen: its icons, the pictures edit mode picks and its swipes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomePageTest {

    /**
     * Set by start. tearDown dereferences it, so each test must call start, as all three here do.
     */
    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        DataListUtil.getInstance(null).clearcache();
    }

    private MainActivity start() {
        // An ACTION_MAIN intent opens the main screen. The 100 ms idle lets work posted during
        // setup run before the test reads views.
        mController = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idleFor(100);
        return mController.get();
    }

    /**
     * Views.find gives a view holding the title somewhere inside the grid. The loop climbs parents
     * up to the grid's direct child, which is the whole cell that takes clicks and long presses.
     */
    private static View cell(GridView grid, String title) {
        View cell = Views.find(grid, title);
        while (cell.getParent() != grid) cell = (View) cell.getParent();
        return cell;
    }

    @Test
    public void iconsAreListedATapOpensThemAndALongPressTheIconScreen() {
        // An icon with its own page address is added to the launcher store, and the light-app flag
        // is set, before the cache is cleared and the activity starts.
        LauncherProviderWrapper.setToLuncher("Icon page", "http://127.0.0.1:9/icon.html");
        BaseMmkv.save("LIGHTAPP_READ", true);
        DataListUtil.getInstance(null).clearcache();
        MainActivity activity = start();
        GridView grid = activity.findViewById(R.id.gv_home);
        // Reader opens as the LightApp activity with an address ending in read.html.
        cell(grid, "Reader").performClick();
        Intent light = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvanex.modulecommon.activitys.LightApp", light.getComponent().getClassName());
        assertTrue(light.getStringExtra("url").endsWith("read.html"));

        View cell = cell(grid, "Icon page");
        cell.performClick();
        // The tap loads the icon's page in the current web view. 300 ms of idling lets the load
        // begin.
        idleFor(300);
        assertEquals("http://127.0.0.1:9/icon.html", activity.mCurrentWebView.getUrl());

        cell.performLongClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.norvanex.moduleuser.ui.activitys.DragActivity", started.getComponent().getClassName());
        // The long press passes the first stock icon's id to DragActivity as selectid.
        assertEquals(LauncherProviderWrapper.getStockLuncher().get(0).getId(), started.getIntExtra("selectid", 0));
    }

    @Test
    public void picturesPickedInEditModeBecomeTheLogoAndTheBackground() throws Exception {
        // A 32 by 32 RGB PNG in a temp file is the picture returned by both activity results.
        File png = File.createTempFile("pic", ".png");
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", png);
        MainActivity activity = start();
        // The sticky EDITUIDIALOG event puts the home page into edit mode. 600 ms of idling lets
        // it be handled before the results arrive.
        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.EDITUIDIALOG));
        idleFor(600);

        // The result for request 58 is checked against the logo path, and the result for 34
        // against the background path. Each must leave a real file there.
        shadowOf(activity).callOnActivityResult(58, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(new File(UserPreferenceDefault.getLogo()).isFile());
        shadowOf(activity).callOnActivityResult(34, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The background is applied after the call returns, so the test polls for up to 5000 ms
        // until the pager's background is a BitmapDrawable.
        waitFor(5000, () -> activity.findViewById(R.id.vp_homepage).getBackground() instanceof BitmapDrawable);
        assertTrue(new File(UserPreferenceDefault.getBg()).isFile());
    }

    @Test
    public void swipeUpOnTheHomePageRunsItsFunction() {
        // CUTOMBOTTOM_6_4 is saved as 2 before start so the activity reads it. The expected result
        // of the swipe is the bookmarks and history screen.
        UserPreference.save("CUTOMBOTTOM_6_4", 2);
        MainActivity activity = start();
        View home = activity.findViewById(R.id.hrv_home);
        // Down at y 600, a move to 300 and up at 100 form one upward swipe of 500 pixels.
        Views.touch(home, MotionEvent.ACTION_DOWN, 100, 600);
        Views.touch(home, MotionEvent.ACTION_MOVE, 100, 300);
        Views.touch(home, MotionEvent.ACTION_UP, 100, 100);
        assertEquals("com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
