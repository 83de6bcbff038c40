// Stand-in for the AnyLayer library (per.goweii.anylayer), which no registry serves.
package per.goweii.anylayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.toast.ToastLayer;

/**
 * Entry points for the layers: toasts, dialogs over an activity and popups under a view.
 */
public final class AnyLayer {

    private AnyLayer() {
    }

    /** A toast in the activity in front, or in the application when there is none. */
    public static ToastLayer toast() {
        Activity activity = ActivityHolder.getCurrentActivity();
        Context context = activity != null ? activity : ActivityHolder.currentApplication();
        return new ToastLayer(context);
    }

    /** A dialog layer over the given activity. */
    public static DialogLayer dialog(Context context) {
        return new DialogLayer(context);
    }

    /** A layer shown under the anchor view, in its activity. */
    public static DialogLayer popup(View anchor) {
        return new DialogLayer(anchor.getContext(), anchor);
    }
}
