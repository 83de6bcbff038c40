/*
 * Drives the settings screen for the service stored under "HULIANSERVICE", which shows either a
 * guide header or the full option list. When the service is off, onCreate adds a guide header
 * view, initData builds an empty list, and any click only copies a fixed string to the clipboard.
 * When it is on, initData lists switches and a frequency row read from preferences on a worker
 * thread. The list is then handed to the UI thread, where clicks are dispatched by row id. Closing
 * the service re-adds the header, releases a token through NetRequestUtil, posts an event, and
 * rebuilds the list.
 */
package browser.ui.activities.settle;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.ClipeBoardUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.utils.HlUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class YunSettleActivity extends SimpleListActivity {
    /**
     * The guide header view. It is created in onCreate or when the service is closed, and kept so
     * the close handler can tell whether it is already attached.
     */
    private View mHulianyindao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.hulian_service);
        // The header is added only when the service starts off; while it is on, the screen starts
        // without the guide.
        boolean huanlianOpen = UserPreference.read("HULIANSERVICE", false);
        if (!huanlianOpen) {
            mHulianyindao = getLayoutInflater().inflate(R.layout.view_hulianyindao, null);
            mLv_main.addHeaderView(mHulianyindao);
        }
    }

    /**
     * Rebuilds the option list from preferences off the main thread, then swaps it in on the UI
     * thread along with a fresh click listener; every handled click calls it again.
     */
    @Override
    protected void initData() {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SettleActivityBean> mDetails = new ArrayList<>();

                boolean huanlianOpen = UserPreference.read("HULIANSERVICE", false);
                // With the service off the list stays empty, so the screen shows only the header
                // view.
                if (huanlianOpen) {
                    mDetails.add(new SettleActivityBean(-1, getString(R.string.hulian_service), SettleAdapter.Type.MAINTITLE, null));
                    // This row is built only when HULIANSERVICE reads true, so this read also
                    // returns true and the switch is always passed "0".
                    mDetails.add(new SettleActivityBean(342, getString(R.string.open_service), SettleAdapter.Type.SWITCH, UserPreference.read("HULIANSERVICE", true) ? "0" : "1"));
                    mDetails.add(new SettleActivityBean(344, getString(R.string.open_show_ball), SettleAdapter.Type.SWITCH, UserPreference.read("HULIANSERVICE_XUANFU", true) ? "0" : "1"));
                    // Shows the stored frequency in minutes with a fixed unit suffix; the default
                    // is 5.
                    mDetails.add(new SettleActivityBean(345, getString(R.string.upload_fenquency), SettleAdapter.Type.SELECT, UserPreference.read("HULIANSERVICE_FREQ", 5) + "分钟一次"));
                    mDetails.add(new SettleActivityBean(-1, getString(R.string.syc_content), SettleAdapter.Type.SBLIT, ""));
                    mDetails.add(new SettleActivityBean(346, getString(R.string.lightappsettle), SettleAdapter.Type.SWITCH, UserPreference.read("HULIANSERVICE_HOMEICON", true) ? "0" : "1"));
                    mDetails.add(new SettleActivityBean(347, getString(R.string.yjcollect), SettleAdapter.Type.SWITCH, UserPreference.read("HULIANSERVICE_BOOKMARK", true) ? "0" : "1"));
                    mDetails.add(new SettleActivityBean(348, getString(R.string.newpage_settle), SettleAdapter.Type.SWITCH, UserPreference.read("HULIANSERVICE_TABS", true) ? "0" : "1"));
                    mDetails.add(new SettleActivityBean(349, getString(R.string.cl3), SettleAdapter.Type.SWITCH, UserPreference.read("HULIANSERVICE_HISTORY", true) ? "0" : "1"));
                }
                // The shared field, the adapter and the listener are replaced only on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        YunSettleActivity.this.mDetails = mDetails;
                        setAdapter();
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The state is read again at click time rather than taken from the
                                // list. While the service is off, any row, including the header,
                                // copies the fixed string and shows a toast, then returns without
                                // rebuilding.
                                boolean huanlianOpen = UserPreference.read("HULIANSERVICE", false);
                                if (!huanlianOpen) {
                                    ClipeBoardUtil.setClipeBoardContent(mContext, "f.browser.example");
                                    ToastUtil.showEventBus(getString(R.string.hulian_copy));
                                    return;
                                }

                                SettleActivityBean settleActivityBean;
                                // The item is taken from the list's own adapter; for a ListView
                                // with header views, that adapter accounts for the header rows. A
                                // lookup or cast failure just ignores the click.
                                try {
                                    settleActivityBean = (SettleActivityBean) parent.getAdapter().getItem(position);
                                } catch (Exception e) {
                                    return;
                                }
                                switch (settleActivityBean.getPos()) {
                                    case 342:
                                        // Closing the service needs confirmation; all the
                                        // following steps run only from the OK callback.
                                        ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.cloe_hulian_tip, new OnDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v) {

                                                UserPreference.save("HULIANSERVICE", false);
                                                // The header may not exist yet if the screen was
                                                // opened with the service on. The getParent check
                                                // keeps it from being added to the list twice.
                                                if (mHulianyindao == null) {
                                                    mHulianyindao = getLayoutInflater().inflate(R.layout.view_hulianyindao, null);
                                                }
                                                if (mHulianyindao.getParent() == null) {
                                                    mLv_main.addHeaderView(mHulianyindao);
                                                }
                                                // Releases the token held in HlUtil.token through
                                                // the network helper as part of closing.
                                                NetRequestUtil.getInstance().unUsePcToken(HlUtil.token);
                                                initData();
                                                // The rebuild above has just emptied the list. The
                                                // event then informs listeners of HomeActivityEvent,
                                                // carrying the fixed code "27".
                                                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "27"));


                                                return false;
                                            }
                                        });
                                        break;
                                    case 344:
                                        UserPreference.save("HULIANSERVICE_XUANFU", !UserPreference.read("HULIANSERVICE_XUANFU", true));
                                        // After the toggle, an event with code "28" is posted so
                                        // listeners can react to the changed switch.
                                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "28"));
                                        break;
                                    case 345:
                                        // Opens a numeric input prefilled with the current
                                        // frequency.
                                        InputDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip),
                                                getString(R.string.input_time_hulian))
                                                .setOkButton(getString(R.string.start_use), (baseDialog, v, inputStr) -> {
                                                    int minutes = -1;
                                                    try {
                                                        minutes = Integer.parseInt(inputStr);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    // Only positive minutes are saved, so 0, negatives,
                                                    // empty or unparsable text keep the old value and
                                                    // return true. For example, "10" saves 10 and shows
                                                    // "10" with the unit suffix after the rebuild.
                                                    if (minutes > 0) {
                                                        UserPreference.save("HULIANSERVICE_FREQ", minutes);
                                                        initData();
                                                        return false;
                                                    }
                                                    return true;
                                                }).setInputText("" + UserPreference.read("HULIANSERVICE_FREQ", 5)).setInputInfo(new InputInfo().setInputType(InputType.TYPE_CLASS_NUMBER));
                                        break;
                                    case 346:
                                        UserPreference.save("HULIANSERVICE_HOMEICON", !UserPreference.read("HULIANSERVICE_HOMEICON", true));
                                        break;
                                    case 347:
                                        UserPreference.save("HULIANSERVICE_BOOKMARK", !UserPreference.read("HULIANSERVICE_BOOKMARK", true));
                                        break;
                                    case 348:
                                        UserPreference.save("HULIANSERVICE_TABS", !UserPreference.read("HULIANSERVICE_TABS", true));
                                        break;
                                    case 349:
                                        UserPreference.save("HULIANSERVICE_HISTORY", !UserPreference.read("HULIANSERVICE_HISTORY", true));
                                        break;
                                }
                                // Rebuilds after every handled click so switch states reflect the
                                // values just saved.
                                initData();
                            }
                        });
                    }
                });
            }
        });
    }
}
