/*
 * Robolectric tests that build the main screen with the bundled home page, act as a user or page
 * would, and read which activity Robolectric recorded as started next. Each test names the
 * expected screen by its class name and, for the store, checks the extension id handed to it.
 * tearDown destroys the screen and clears every sticky EventBus event, since sticky events stay on
 * the process-wide bus and would reach the next test's screen.
 */
package browser.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.MainLooper.idleFor;

import android.content.Intent;
import android.util.Base64;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;

import cn.vellanex.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Ways into screens that only the main screen opens: the search results' AI assistant, the
 * forum's own address in a page, an extension's share code in the search box.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityWaysInTest {

    private ActivityController<MainActivity> mController;

    @After
    public void tearDown() {
        mController.pause().stop().destroy();
        EventBus.getDefault().removeAllStickyEvents();
    }

    private MainActivity start() {
        // The home page is set before each build, so the screen starts on the bundled asset.
        AppAllUseUtil.getInstance().setDaohangUrl("file:///android_asset/pages/homepage.html", true);
        mController = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idleFor(200);
        return mController.get();
    }

    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void searchResultsAiAssistantOpensTheChat() {
        MainActivity activity = start();
        // A yjsearch address opens the search results view, where the AI assistant button
        // tv_newv2_gpt is.
        activity.navigateToUrl("yjsearch://go?q=android", false);
        idleFor(200);
        activity.findViewById(R.id.tv_newv2_gpt).performClick();
        assertEquals("com.norvanex.modulechat.ui.ChatActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void forumAddressTappedInAPageOpensTheForum() {
        MainActivity activity = start();
        // This custom-scheme address is caught by the tab and starts the forum screen instead of
        // loading as a page.
        activity.mCurrentWebView.loadUrl("yujianopen://duolaxiaoquan");
        idleFor(200);
        assertEquals("com.norvanex.luntan.DuoLaActivity", nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareCodeInTheSearchBoxOpensTheStoreOnThatExtension() {
        MainActivity activity = start();
        EditText box = activity.findViewById(R.id.et_home_search);
        // The code is "plug:" and the Base64 of the extension id; the store receives the decoded
        // id "2" as its plugid extra even though Base64.DEFAULT ends the encoding with a newline.
        box.setText("plug:" + Base64.encodeToString("2".getBytes(), Base64.DEFAULT));
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent shop = nextStarted();
        assertEquals("custom.PlugActivity", shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("plugid"));
    }
}
