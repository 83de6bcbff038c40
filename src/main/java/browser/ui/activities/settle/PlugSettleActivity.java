/*
 * Builds the extension settings list: a floating-ball position choice, auto-install, smart
 * scheduling, a link to the extension page, error blocking and a menu-injection switch. These rows
 * are produced only when OsUtil.checkIsGecko() is true; otherwise the list holds just the title.
 * initData builds the rows on a GeekThreadPools worker, installs them on the UI thread and binds a
 * click listener keyed on each row's pos code. Each tap ends by calling initData to reread
 * storage. Several actions first ask for confirmation through a yes/no dialog and apply the change
 * in its callback, while plugFromPath handles the position menu and its bottom-theme check.
 */
package browser.ui.activities.settle;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;

import com.example.moduledatabase.enums.theme.BottomTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;

import custom.OsUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

//设置
public class PlugSettleActivity extends SimpleListActivity {
    /**
     * Labels for the stored xiaoqiuposv2 index. initData uses that index directly into this array,
     * so only 0, 1 or 2 are valid.
     */
    int[] ballPositions = {R.string.plugsettle_0,R.string.plugsettle_1,R.string.plugsettle_2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.plug_settle);
    }

    @Override
    protected void initData(){
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // This local list shadows the inherited field, and the listener below reads the
                // captured list.
                final ArrayList<SettleActivityBean> mDetails = new ArrayList<>();

                mDetails.add(new SettleActivityBean(-1, getString(R.string.plug_settle), SettleAdapter.Type.MAINTITLE, null));
                // Without this check the screen shows only its title row, and no tap reaches an
                // action.
                if(OsUtil.checkIsGecko()) {
                    // A stored xiaoqiuposv2 outside 0 to 2 would throw here on the worker thread.
                    mDetails.add(new SettleActivityBean(394, getString(R.string.plug_settle_pos), SettleAdapter.Type.SELECT, getString(ballPositions[BaseMmkv.read("xiaoqiuposv2",0)])));
                    mDetails.add(new SettleActivityBean(356, getString(R.string.download_auto_install), SettleAdapter.Type.SWITCH, UserPreference.read("AUTOCRX",true) ? "0" : "1"));
                    // SBLIT rows use pos -1 and an empty value, so they act as section headers and
                    // match no case in the click switch.
                    mDetails.add(new SettleActivityBean(-1, getString(R.string.scha_settle), SettleAdapter.Type.SBLIT, ""));
                    mDetails.add(new SettleActivityBean(109, getString(R.string.idea_sleep), SettleAdapter.Type.SWITCH, UserPreference.read("ZHINENGDIAODU",true) ? "0" : "1"));
                    mDetails.add(new SettleActivityBean(362, getString(R.string.settle_no_sche), SettleAdapter.Type.BUTTOM, ""));
                    mDetails.add(new SettleActivityBean(-1, getString(R.string.prohibit), SettleAdapter.Type.SBLIT, ""));
                    mDetails.add(new SettleActivityBean(351, getString(R.string.plug_error_block), SettleAdapter.Type.SWITCH, UserPreference.read("WEBEXTENSIONPB",true) ? "0" : "1"));
                    mDetails.add(new SettleActivityBean(-1, getString(R.string.testingroom), SettleAdapter.Type.SBLIT, ""));
                    // The menu-injection row exists only on API level 24 (Android N) and later, so
                    // case 361 cannot be reached on older devices.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Gives "0" when ENABLEPLUGMENNU is true, matching the encoding of the
                        // other switches.
                        mDetails.add(new SettleActivityBean(361, getString(R.string.allow_plug_menu_inject), SettleAdapter.Type.SWITCH, !UserPreference.read("ENABLEPLUGMENNU",false) ? "1" : "0"));
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PlugSettleActivity.this.mDetails = mDetails;
                        setAdapter();
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if(mDetails==null || mDetails.size()<=position)
                                    return;
                                // Dispatches on the pos code stored in the tapped row. Rows with
                                // pos -1 do nothing but still trigger the rebuild at the end.
                                switch (mDetails.get(position).getPos()) {
                                    case 394:
                                        plugFromPath();
                                        break;
                                    case 356:
                                        UserPreference.save("AUTOCRX", !UserPreference.read("AUTOCRX", true));
                                        break;
                                    case 109:
                                        // Turning smart scheduling off needs confirmation, but
                                        // turning it on does not. When the flag reads true, the
                                        // dialog callback flips it and rebuilds; otherwise it is
                                        // flipped at once.
                                        boolean smartScheduling =  UserPreference.read("ZHINENGDIAODU",true);
                                        if(smartScheduling){
                                            ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.shut_yh_tio,
                                                    new OnDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog dialog, View v) {
                                                            // Reads the flag again inside the callback instead
                                                            // of reusing smartScheduling, so it flips whatever
                                                            // value is stored when the user confirms.
                                                            UserPreference.save("ZHINENGDIAODU",!UserPreference.read("ZHINENGDIAODU",true));
                                                            // Needed because the rebuild at the end of
                                                            // onItemClick already ran before the user answered.
                                                            initData();
                                                            return false;
                                                        }
                                                    });
                                        }else{
                                            UserPreference.save("ZHINENGDIAODU",!UserPreference.read("ZHINENGDIAODU",true));
                                        }
                                        break;
                                    case 351:
                                        UserPreference.save("WEBEXTENSIONPB",!UserPreference.read("WEBEXTENSIONPB",true));
                                        break;
                                    case 362:
                                        // Opens the extension page only after the user confirms.
                                        // Nothing is stored.
                                        ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.scha_msg,
                                                new OnDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog dialog, View v) {
                                                        IntentUtil.goPlug(mContext,"any");
                                                        return false;
                                                    }
                                                });

                                        break;
                                    case 363:
                                        boolean enablePlugMenu =   BaseMmkv.read("ENABLEPLUGMENNU",false);
                                        if(enablePlugMenu){
                                            BaseMmkv.save("ENABLEPLUGMENNU",false);
                                            restartApp();
                                        }else{
                                            ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.xianshang_bug,
                                                    new OnDialogButtonClickListener() {
                                                        @Override
                                                        public boolean onClick(BaseDialog dialog, View v) {
                                                            BaseMmkv.save("ENABLEPLUGMENNU",true);
                                                            restartApp();
                                                            return false;
                                                        }
                                                    });

                                        }
                                        break;
                                    case 361:
                                        // Enabling runs OsUtil.openMenu() off the UI thread behind
                                        // a wait dialog and then restarts the app. Disabling only
                                        // clears the flag, with no restart.
                                        boolean enablePlugMenu2 =   UserPreference.read("ENABLEPLUGMENNU",false);
                                        if(!enablePlugMenu2) {
                                            WaitDialog.show((AppCompatActivity) mContext, getString(R.string.please_wait));
                                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        OsUtil.openMenu();
                                                    } catch (Exception e) {
                                                    }
                                                    // Runs after the try block whatever its outcome, so
                                                    // the flag becomes true even if openMenu throws.
                                                    UserPreference.save("ENABLEPLUGMENNU", !enablePlugMenu2);
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Dismisses the wait dialog and restarts from the UI
                                                            // thread, where dialogs are handled.
                                                            TipDialog.dismiss();
                                                            restartApp();
                                                        }
                                                    });
                                                }
                                            });
                                        }else{
                                            UserPreference.save("ENABLEPLUGMENNU",!enablePlugMenu2);
                                        }
                                        break;
                                }
                                // Runs immediately after every case, including those still waiting
                                // on a dialog or on the background work of case 361. The list
                                // therefore shows the state stored at tap time.
                                initData();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Offers the ballPositions choices. The chosen menu index is saved as xiaoqiuposv2, so the menu order
     * must match ballPositions.
     */
    private void plugFromPath(){
        // The current index is passed with the labels to chooseStringFormat to build the menu
        // entries.
        int select = BaseMmkv.read("xiaoqiuposv2",0);
        String[] strings = MyUtils.chooseStringFormat(ballPositions, select);
        BottomMenu.show((AppCompatActivity)mContext, strings, new OnMenuItemClickListener() {
            @Override
            public void onClick(String menuTitle, int index) {
                // Indices 0 and 1 require the bottom theme to be NEWMIMICRY, OLD, LINE or CUSTOM.
                // Any other theme stops here with a dialog, and nothing is saved unless the user
                // accepts.
                if(index==1 || index==0 ){
                    int value = UserPreferenceDefault.getBottomTheme();
                    if(value!=BottomTheme.NEWMIMICRY.getState()&&value!=BottomTheme.OLD.getState()&&value!=BottomTheme.LINE.getState()&&value!=BottomTheme.CUSTOM.getState()){
                        MessageDialog.show((AppCompatActivity) mContext, R.string.tip,R.string.dibu_tip).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // Accepting switches the bottom theme to OLD, then saves the
                                // chosen index and posts the refresh events. initData is not
                                // called on this path, so the row label keeps the old value until
                                // the next rebuild.
                                BaseApplication.getAppContext().setBottomTheme(BottomTheme.OLD.getState(),true);
                                //通知刷新首页
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.RELOAOTTOM));
                                BaseMmkv.save("xiaoqiuposv2",index);
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.setPic));
                                return false;
                            }
                        }).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // Cancel leaves both the theme and xiaoqiuposv2 unchanged.
                                return false;
                            }
                        }).setCancelButton(R.string.cancel);
                        // Returns before the save below, so the index is stored only from the
                        // dialog's OK callback.
                        return;
                    }
                }
                // For example, picking index 2 stores 2 and restarts the app without a rebuild.
                // Picking 0 with the OLD theme stores 0, posts setPic and rebuilds.
                BaseMmkv.save("xiaoqiuposv2",index);
                if(index==0){
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.setPic));
                }else if(index==1){

                }else if(index==2){
                    restartApp();
                    return;
                }
                // Reached for indices 0 and 1 once the theme check has passed, so the row label
                // shows the new position.
                initData();
            }
        }).setTitle(mContext.getString(R.string.plug_settle_pos));
    }

}
