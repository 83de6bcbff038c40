/*
 * Ignores evaluateJavascript results for scripts run only for their effects.
 */
package browser.utils;

import android.webkit.ValueCallback;

class EmptyValueCallback implements ValueCallback<String> {
    @Override
    public void onReceiveValue(String value) {
    }
}
