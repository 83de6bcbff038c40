/*
 * Builds the list rows for a group of behaviour switches and a screen-orientation choice. Each
 * current value is read from UserPreference, BaseMmkv or AppAllUseUtil. initData assembles the
 * rows on a GeekThreadPools worker, then on the UI thread installs them with setAdapter and
 * attaches a click listener that dispatches on each row's pos code. Every tap writes the new value
 * and then calls initData again, so the list is rebuilt from storage rather than patched in place.
 * Some toggles also post a sticky RELOADHOME event or restart the app so other screens pick up the
 * change.
 */
package browser.ui.activities.settle;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.v3.BottomMenu;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

//设置
public class ObsessionSettleActivity extends SimpleListActivity {
    /**
     * Labels for the DEVICEDIRECT values. The stored number is used directly as an index here, so
     * it must stay within 0 to 2, and showDevideRotate maps 1 and 2 to landscape and portrait.
     */
    int[] directs = {R.string.play_sniff_v_0, R.string.hozizon,R.string.vertical};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.obsession_settle);
    }

    @Override
    protected void initData(){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // A fresh list is built on each pass. This local name shadows the inherited field,
                // so the click listener below checks the list captured from this pass.
                final ArrayList<SettleActivityBean> mDetails = new ArrayList<>();

                mDetails.add(new SettleActivityBean(-1, getString(R.string.obsession_settle), SettleAdapter.Type.MAINTITLE, null));
                // Switch values are strings: "0" means the stored flag is true and "1" means
                // false, so READMODE true gives "0".
                mDetails.add(new SettleActivityBean(97, getString(R.string.recommended_enter_reading_mode),
                        SettleAdapter.Type.SWITCH, UserPreference.read("READMODE",true) ? "0" : "1"));
                mDetails.add(new SettleActivityBean(350, getString(R.string.all_toast_use_sys), SettleAdapter.Type.SWITCH, UserPreference.read("ALLTOASTUSESYS",false) ? "0" : "1"));
                mDetails.add(new SettleActivityBean(360, getString(R.string.hide_plus), SettleAdapter.Type.SWITCH, UserPreference.read("HOMEHIDEVIEW",false) ? "0" : "1"));
                // Throws an index error if DEVICEDIRECT ever holds a value outside 0 to 2.
                mDetails.add(new SettleActivityBean(379, getString(R.string.device_rotate), SettleAdapter.Type.SELECT, getString(directs[BaseMmkv.read("DEVICEDIRECT", 0)])));
                // Here "0" means the probe mode reports the number 0, not a boolean true.
                mDetails.add(new SettleActivityBean(8, mContext.getResources().getString(R.string.coupon_detection), SettleAdapter.Type.SWITCH, AppAllUseUtil.getInstance().isYouHuiProbeMode() == 0 ? "0" : "1"));
                mDetails.add(new SettleActivityBean(406, getString(R.string.clear_all_tab), SettleAdapter.Type.SWITCH, UserPreference.read("CLEATTABKEEPCURRENT",false) ? "0" : "1"));
                // Same encoding as the other switches, written the other way round: HIDETIEHI
                // false gives "1".
                mDetails.add(new SettleActivityBean(412, getString(R.string.hide_tieshi), SettleAdapter.Type.SWITCH, !UserPreference.read("HIDETIEHI",false) ? "1" : "0"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Assigned only on the UI thread, so the adapter never sees a half-built
                        // list.
                        ObsessionSettleActivity.this.mDetails = mDetails;
                        setAdapter();
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Guards against a position beyond the list, such as a tap
                                // delivered after a rebuild shrank it.
                                if(mDetails==null || mDetails.size()<=position)
                                    return;
                                // The pos codes chosen when the rows were built select the action.
                                // The title row uses -1, matches no case and only triggers the
                                // rebuild.
                                switch (mDetails.get(position).getPos()) {
                                    case 379:
                                        showDevideRotate();
                                        break;
                                    case 8:
                                        // Passes whether the current mode is nonzero; the row
                                        // label reads the resulting state on the rebuild below.
                                        AppAllUseUtil.getInstance().setYouHuiProbeMode(AppAllUseUtil.getInstance().isYouHuiProbeMode() != 0);
                                        break;
                                    case 350:
                                        UserPreference.save("ALLTOASTUSESYS",!UserPreference.read("ALLTOASTUSESYS",false));
                                        break;
                                    case 97:
                                        UserPreference.save("READMODE",! UserPreference.read("READMODE",true));
                                        // The event is sticky, so a home screen that registers
                                        // later still receives the reload request.
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                                        break;
                                    case 360:
                                        UserPreference.save("HOMEHIDEVIEW",!UserPreference.read("HOMEHIDEVIEW",false));
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOADHOME));
                                        break;
                                    case 406:
                                        UserPreference.save("CLEATTABKEEPCURRENT",!UserPreference.read("CLEATTABKEEPCURRENT",false));
                                        break;
                                    case 412:
                                        UserPreference.save("HIDETIEHI",!UserPreference.read("HIDETIEHI",false));
                                        restartApp();
                                        break;
                                }
                                // Runs after every tap, including 379 while its menu is still
                                // open, so the list shows what storage holds at this moment.
                                initData();
                            }
                        });
                    }
                });
            }
        });
    }

    private void showDevideRotate(){
        int select = BaseMmkv.read("DEVICEDIRECT", 0);
        String[] strings = MyUtils.chooseStringFormat(directs, select);
        BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
            @Override
            public void onClick(String menuTitle, int index) {
                // Saves the menu index as is, so it must line up with the directs order used for
                // the label lookup in initData.
                BaseMmkv.save("DEVICEDIRECT", index);
                // For example, choosing index 1 stores 1, requests landscape and restarts; index 0
                // requests an unspecified orientation before restarting.
                if (index == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (index == 2) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                restartApp();
            }
        }).setTitle(getString(R.string.device_rotate));
    }
}
