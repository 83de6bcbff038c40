package browser.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.events.SettleChangeEvent;
import com.norvanex.modulebase.events.ShowToastMessageEvent;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;

import org.greenrobot.eventbus.EventBus;

public class NetChangeReceiver extends BroadcastReceiver {
    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);


        manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);


        // This is null when the device has no Wi-Fi, which is treated the same as disconnected
        // below.
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        String action = intent.getAction();

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Preferences are loaded before getNoImg is read.
            UserPreferenceDefault.ensureIntializePreference(context);
            int nimg = UserPreferenceDefault.getNoImg();
            boolean noimg = false;
            // 非wifi环境下且开启了无图模式时不加载图片
            // and with "no images" (2) on any network
            if ((wifi == null || !wifi.isConnected()) && nimg==1 || nimg == 2) {
                noimg = true;
            }
            // Only a change of state updates the flag and posts events, so repeated broadcasts
            // with no change show no toast.
            if (AppAllUseUtil.getInstance().isNoimg() != noimg) {
                AppAllUseUtil.getInstance().setNoimg(noimg);
                SettleChangeEvent settleChangeEvent = new SettleChangeEvent();
                settleChangeEvent.setTag(2);
                // The event is posted sticky, so subscribers that register later still receive the
                // latest change.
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
