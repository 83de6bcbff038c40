/*
 * Handles connectivity broadcasts by recomputing whether no-image mode should be on. Only when the
 * result differs from the flag held by the AppAllUseUtil singleton does it store the new value,
 * post a sticky settings-change event tagged 2 and post a toast event whose message depends on the
 * new mode. Other actions are ignored.
 */
package browser.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.events.SettleChangeEvent;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;

public class NetChangeReceiver extends BroadcastReceiver {
    /**
     * synchronized makes the read, compare and write of the no-image flag happen one call at a
     * time on this receiver instance.
     */
    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Preferences are loaded before the choice is read.
            UserPreferenceDefault.ensureIntializePreference(context);
            boolean noimg = AppAllUseUtil.isNoimgNow(context);
            // The comparison means repeated broadcasts with no change in mode produce no events.
            if (AppAllUseUtil.getInstance().isNoimg() != noimg) {
                AppAllUseUtil.getInstance().setNoimg(noimg);
                SettleChangeEvent settleChangeEvent = new SettleChangeEvent();
                settleChangeEvent.setTag(2);
                // Sticky, so subscribers that register later still receive the latest change.
                EventBus.getDefault().postSticky
                        (settleChangeEvent);
                if (noimg) {
                    EventBus.getDefault().post(new ShowToastMessageEvent(context.getString(R.string.foryou_wifiimg)));
                } else {
                    EventBus.getDefault().post(new ShowToastMessageEvent(context.getString(R.string.foryou_wifiimg2)));
                }
            }
        }
    }


}
