/*
 * Checks that the network receiver switches the no-image mode when the "no images off Wi-Fi"
 * option is chosen. setWifi sets the Wi-Fi state on the shadowed ConnectivityManager, and the same
 * connectivity intent is then passed to the receiver directly. The test goes from Wi-Fi to no
 * Wi-Fi and back, checking AppAllUseUtil's no-image flag after each step and the sticky settings
 * event after the loss of Wi-Fi. tearDown turns the option off and removes the sticky event.
 */
package browser.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.events.SettleChangeEvent;
import com.norvanex.modulefunc.utils.AppAllUseUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * With "no images off Wi-Fi" chosen, losing Wi-Fi turns the no-image mode on (with a sticky
 * settings-change event) and getting Wi-Fi back turns it off.
 */
@RunWith(RobolectricTestRunner.class)
public class NetChangeReceiverTest {

    private void setWifi(ConnectivityManager cm, boolean connected) {
        // Builds a TYPE_WIFI NetworkInfo whose detailed state and state agree with the requested
        // connection.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Registers that info as the Wi-Fi network on the shadowed manager, replacing any earlier
        // one.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    @Test
    public void noImageModeFollowsWifiWhenChosen() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The preference store is opened before the option is saved into it.
        UserPreferenceDefault.ensureIntializePreference(context);
        // Value 1 chooses no images when off Wi-Fi.
        UserPreferenceDefault.save("noimg", 1);
        NetChangeReceiver receiver = new NetChangeReceiver();
        // The same bare intent is reused for every change; only the shadowed network state differs
        // between calls.
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Starts on Wi-Fi, with images
        setWifi(cm, true);
        receiver.onReceive(context, change);
        assertFalse(AppAllUseUtil.getInstance().isNoimg());
        // Removing the sticky event here ensures that the event read below comes from the Wi-Fi
        // loss.
        EventBus.getDefault().removeStickyEvent(SettleChangeEvent.class);

        setWifi(cm, false);
        receiver.onReceive(context, change);
        assertTrue(AppAllUseUtil.getInstance().isNoimg());
        SettleChangeEvent event = EventBus.getDefault().getStickyEvent(SettleChangeEvent.class);
        // The event raised by the mode change carries tag 2.
        assertEquals(2, event.getTag());

        setWifi(cm, true);
        receiver.onReceive(context, change);
        assertFalse(AppAllUseUtil.getInstance().isNoimg());
    }

    @After
    public void tearDown() {
        // Turns the option off so other tests do not inherit it.
        UserPreferenceDefault.save("noimg", 0);
        EventBus.getDefault().removeStickyEvent(SettleChangeEvent.class);
    }
}
