/*
 * Checks that the buttons of the two home-screen widgets start the main screen with the right
 * action. Robolectric's AppWidgetManager shadow creates each widget and gives its inflated view;
 * clicking a button then sends its pending intent. clickAndGetStarted idles the main looper and
 * takes the next started activity, and assertOpens compares its class and action.
 */
package browser.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.norvanex.modulemain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The home-screen widgets' buttons open the main screen (cn.vellanex.MainActivity) with the
 * action of their shortcut.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetShortcutsTest {

    /**
     * The application's shadow records every activity started from any widget.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent clickAndGetStarted(View widget, int id) {
        // The click sends the button's pending intent.
        widget.findViewById(id).performClick();
        // Idling the main looper runs any work the click posted before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Each call takes one intent from the started-activity queue, so each button is checked
        // against its own launch.
        return shadowOf(app).getNextStartedActivity();
    }

    private void assertOpens(Intent started, String action) {
        // The class is compared by name, as a string.
        assertEquals("cn.vellanex.MainActivity", started.getComponent().getClassName());
        assertEquals(action, started.getAction());
    }

    @Test
    public void searchWidgetButtonsOpenSearchVoiceAndScan() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget inflates the given layout for the provider and returns the new widget's id.
        int id = widgets.createWidget(NewSearchWidget.class, R.layout.new_search_widget);
        View widget = widgets.getViewFor(id);

        assertOpens(clickAndGetStarted(widget, R.id.mll_1), "screen_search");
        assertOpens(clickAndGetStarted(widget, R.id.mll_2), "screen_yuyin");
        assertOpens(clickAndGetStarted(widget, R.id.mll_3), "screen_qrcode");
    }

    @Test
    public void colorfulWidgetButtonsOpenTheirScreens() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(ColorFulWidget.class, R.layout.widget_colorful);
        View widget = widgets.getViewFor(id);

        assertOpens(clickAndGetStarted(widget, R.id.ll_search), "screen_search");
        assertOpens(clickAndGetStarted(widget, R.id.iv_qrcode), "screen_qrcode");
        assertOpens(clickAndGetStarted(widget, R.id.ll_history), "screen_history");
    }
}
