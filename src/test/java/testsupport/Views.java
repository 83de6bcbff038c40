package testsupport;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Finding and touching views of the screens under test.
 */
public final class Views {

    private Views() {
    }

    /**
     * The first view under root, depth first, whose text or content description is text; null if none.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, String text) {
        if (text.equals(String.valueOf(root.getContentDescription()))
                || root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return (T) found;
                }
            }
        }
        return null;
    }

    /**
     * Dispatches one touch event of the given action at x, y (view coordinates) to view.
     */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
