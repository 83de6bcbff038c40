/*
 * Checks the sign-in sheet in two ways. First, a sticky DIRECTLOGIN HomeActivityEvent on
 * MainActivity must open a dialog that has the agreement checkbox. Second, LoginScreenUtil is
 * built on an ObsessionSettleActivity with StubServer running and is driven through the account
 * and password steps. The test thread polls the main looper while the server's answers arrive.
 * tearDown destroys whichever activity a test built and sets the Gecko flag back to false.
 */
package browser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Views.find;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import browser.ui.activities.settle.ObsessionSettleActivity;

import com.norvanex.modulemain.R;
import com.norvanex.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sign-in sheet against the server stand-in, which signs nobody in: the account is not
 * found, the password step follows and the sign-in is refused with the forgot-password link.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenUtilTest {

    private ActivityController<ObsessionSettleActivity> controller;
    /**
     * Each test sets only one of these two controllers, which is why tearDown checks each for
     * null.
     */
    private ActivityController<cn.vellanex.MainActivity> home;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
        if (home != null) home.pause().stop().destroy();
        com.norvanex.modulebase.utils.OsUtil.setGecko(false);
    }

    private static void waitGone(Dialog d, String text) throws InterruptedException {
        // Up to 200 rounds of 20 ms (about 4 seconds plus idle time) while a view with the text is
        // still found; on timeout it returns quietly, and the next steps fail instead.
        for (int i = 0; i < 200 && find(d.getWindow().getDecorView(), text) != null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void mainScreenSignInOpensTheSheet() {
        home = Robolectric.buildActivity(cn.vellanex.MainActivity.class).setup();
        // Posted sticky, so a subscriber that registers later still receives it; the idle call
        // then runs the handling on the main thread.
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new com.norvanex.modulebase.events.HomeActivityEvent(
                com.norvanex.modulebase.events.HomeActivityEvent.Type.DIRECTLOGIN));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The agreement checkbox shows that the dialog is the sign-in sheet.
        assertNotNull(d.findViewById(R.id.cb_agree));
        // Calls destory on the shared LoginScreenUtil instance before tearDown destroys the
        // activity.
        LoginScreenUtil.getInstance(null).destory();
    }

    @Test
    public void signInIsRefused() throws Exception {
        // Started before the activity is built, so the sheet's requests go to StubServer.
        StubServer.startAndUse();
        controller = Robolectric.buildActivity(ObsessionSettleActivity.class).setup();
        ObsessionSettleActivity a = controller.get();
        final String[] saved = {null};
        // A new LoginScreenUtil rather than the shared instance, given a fresh RelativeLayout and
        // a callback that only records saveLogin.
        new LoginScreenUtil(a).init(new RelativeLayout(a), new LoginScreenUtil.CallBack() {
            @Override
            public void saveLogin(String url) {
                // Stays null unless a sign-in is saved, which the last assertion relies on.
                saved[0] = url;
            }

            @Override
            public void checkValidity() {
            }

            @Override
            public void navigateToUrl(String aurl) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(R.id.cb_agree)).setChecked(true);
        ((EditText) d.findViewById(R.id.edit_userName)).setText("ann");
        // Buttons are found by their string-resource text, so the lookup follows the app's own
        // wording.
        find(d.getWindow().getDecorView(), a.getString(R.string.next_step)).performClick();

        // The layout has its own "Sign in" text, so the step is over when "Next step" is gone.
        waitGone(d, a.getString(R.string.next_step));
        ((EditText) d.findViewById(R.id.edit_password)).setText("secret");
        find(d.getWindow().getDecorView(), a.getString(R.string.login)).performClick();
        TextView error = d.findViewById(R.id.tv_error);
        // Polls the error view for up to 200 rounds of 20 ms until it becomes visible, which means
        // the server's refusal has been handled.
        for (int i = 0; i < 200 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The refusal shows the forget_find text, the sheet stays open and nothing was saved.
        assertEquals(a.getString(R.string.forget_find), error.getText().toString());
        assertTrue(d.isShowing());
        assertNull(saved[0]);
    }
}
