/*
 * Builds the appearance settings screen as a list of rows, and applies each change when a row is
 * tapped. initData reads the current preferences on a pool thread into row beans, each tagged with
 * a numeric position code. It then binds them on the UI thread and installs a click listener that
 * switches on that code. Changes are saved through UserPreference, BaseMmkv or AppAllUseUtil, and
 * other screens are told through sticky EventBus events. Nearly every tap ends by calling initData
 * again so the shown values match the stored ones.
 */
package browser.ui.activities.settle;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;
import browser.utils.BottomViewUtil;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPrefConstant;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.geek.thread.GeekThreadPools;
import com.jrummyapps.android.colorpicker.ColorPickerDialog;
import com.jrummyapps.android.colorpicker.ColorPickerDialogListener;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SettleChangeEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.BrowserApp;
import com.norvanex.modulemain.R;

import custom.OsUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class StyleSettleActivity extends SimpleListActivity {
    /**
     * Receives the result of the progress-bar colour picker opened from row 336. The chosen colour
     * is stored under PROGRESSCOLOR and a sticky PROGRESS event is posted, so a HomeActivityEvent
     * subscriber that registers later still receives the latest one. Closing the dialog without a
     * choice does nothing.
     */
    ColorPickerDialogListener pickerDialogListener = new ColorPickerDialogListener() {
        @Override
        public void onColorSelected(int dialogId, int color) {
            BaseMmkv.save("PROGRESSCOLOR", color);
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.PROGRESS));
        }

        @Override
        public void onDialogDismissed(int dialogId) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mSh_top is the title bar supplied by SimpleListActivity; the rows themselves are loaded
        // through initData.
        mSh_top.setTitle(R.string.ui_settle);
    }

    @Override
    protected void initData() {
        // Builds the rows into a local list on a pool thread, then makes it mDetails and binds the
        // adapter on the UI thread, so calling it again refreshes all displayed values.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SettleActivityBean> details = new ArrayList<>();
                // The first constructor argument is the position code that the click switch below
                // matches on; rows with -1 are title or divider rows and fall to the default case.
                // For switch rows the last argument is "0" when the option is on and "1" when it
                // is off, so true maps to "0" throughout.
                details.add(new SettleActivityBean(-1, getString(R.string.ui_settle),
                        SettleAdapter.Type.MAINTITLE, null));
                details.add(new SettleActivityBean(308,
                        getString(R.string.ui_home), SettleAdapter.Type.SELECT, ""));

                details.add(new SettleActivityBean(51,
                        getString(R.string.menu_01), SettleAdapter.Type.SELECT, ""));

                // The drwpic flag defaults to true, which shows new_0; addnew_settle writes this
                // same flag.
                String newTabStr = UserPreference.read("drwpic", true) ? getString(R.string.new_0) : getString(R.string.new_1);
                details.add(new SettleActivityBean(29,
                        getString(R.string.new_title), SettleAdapter.Type.SELECT, newTabStr));

                details.add(new SettleActivityBean(11,
                        StyleSettleActivity.this.mContext.getResources().getString(R.string.HomeActivity_fullscreenmode_settles), SettleAdapter.Type.SWITCH,
                        AppAllUseUtil.getInstance().isFullScreenMode() ? "0" : "1"));


                details.add(new SettleActivityBean(336,
                        getString(R.string.progress_color), SettleAdapter.Type.BUTTOM, ""));
                details.add(new SettleActivityBean(-1,
                        getString(R.string.select_you_like), SettleAdapter.Type.SBLIT, ""));

                details.add(new SettleActivityBean(311,
                        getString(R.string.custom_bottom_view), SettleAdapter.Type.SELECT, ""));
                details.add(new SettleActivityBean(339,
                        getString(R.string.long_click_bong), SettleAdapter.Type.SWITCH,
                        UserPreference.read(UserPrefConstant.LONGCLICKVER, true) ? "0" : "1"));
                // On phones the auto-hide row is added, and the floating-control row appears
                // beneath it only while auto-hide is on. Tapping 55 therefore adds or removes row
                // 403 on the next rebuild.
                if(!BrowserApp.getInstance().isPad()){
                    details.add(new SettleActivityBean(55,
                            getString(R.string.auto_hide_func), SettleAdapter.Type.SWITCH,
                            AppAllUseUtil.getInstance().isTouchHideBottom() ? "0" : "1"));
                    if(AppAllUseUtil.getInstance().isTouchHideBottom()){
                        SettleActivityBean s = new SettleActivityBean(403,
                                getString(R.string.use_float_ctrol), SettleAdapter.Type.SWITCH,
                                UserPreference.read("USERFLOATSHOWBOTTOM", true) ? "0" : "1");
                        s.setSmallIntro(R.string.use_float_ctrol_1);
                        details.add(s);
                    }
                }

                //====PAD布局

                details.add(new SettleActivityBean(-1,
                        getString(R.string.pad_mode), SettleAdapter.Type.SBLIT, ""));


                details.add(new SettleActivityBean(312,
                        getString(R.string.pad_mode), SettleAdapter.Type.SWITCH,
                        UserPreferenceDefault.isPad() ? "0" : "1"));
                // Tablet-only rows. Row 55 appears here again under a different label but still
                // toggles the same isTouchHideBottom flag. Its value expression works out the same
                // as the phone row's: on gives "0", off gives "1".
                if (BrowserApp.getInstance().isPad()) {
                    details.add(new SettleActivityBean(340,
                            getString(R.string.muti_points), SettleAdapter.Type.SELECT,
                            AppAllUseUtil.getInstance().getPadPoint() + ""));
                    details.add(new SettleActivityBean(375,
                            getString(R.string.use_pc_tab), SettleAdapter.Type.SWITCH,
                            BaseMmkv.read("PADUSERPCPAGE", true) ? "0" : "1"));


                    details.add(new SettleActivityBean(55, getString(R.string.scroll_hide_top),
                            SettleAdapter.Type.SWITCH, !AppAllUseUtil.getInstance().isTouchHideBottom() ? "1" : "0"));
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mDetails is replaced only on the UI thread, so the adapter and the click
                        // handler never see a list that is still being filled.
                        mDetails = details;
                        setAdapter();
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Guards against a click index beyond the current list, since
                                // mDetails can be swapped by a rebuild between layout and click.
                                if (mDetails == null || mDetails.size() <= i) return;
                                int posType = mDetails.get(i).getPos();
                                switch (posType) {
                                    case 11:
                                        // Leaving full-screen mode needs no confirmation. When
                                        // Gecko is in use and full screen is currently off, the
                                        // user must confirm a tip first. The list is then
                                        // refreshed once more from the dialog's OK handler, after
                                        // hideTopBar has changed the state.
                                        if(OsUtil.checkIsGecko() && !AppAllUseUtil.getInstance().isFullScreenMode()) {
                                            ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.kt_full_tip, new OnDialogButtonClickListener() {
                                                @Override
                                                public boolean onClick(BaseDialog baseDialog, View v) {
                                                    hideTopBar();
                                                    initData();
                                                    return false;
                                                }
                                            });
                                        }else {
                                            hideTopBar();
                                        }
                                        break;

                                    case 55:
                                        // Flips the shared bottom-bar auto-hide flag and posts a
                                        // sticky SHOWBOTTOM event so the bottom bar is updated.
                                        AppAllUseUtil.getInstance().setTouchHideBottom(!AppAllUseUtil.getInstance().isTouchHideBottom());
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWBOTTOM));
                                        break;
                                    case 308:
                                        startActivity(new Intent(mContext, HomeSettleActivity.class));
                                        break;
                                    case 311:
                                        // Opens the bottom-bar customiser. onDestroy releases the
                                        // instance obtained with these same arguments.
                                        BottomViewUtil.getInstance((Activity) mContext, false).show();
                                        break;
                                    case 51:
                                        startActivity(new Intent(mContext, MenuSettleActivity.class));
                                        break;
                                    case 29:
                                        addnew_settle();
                                        break;
                                    case 312:
                                        // Tapping pad mode shows a loading dialog and posts a
                                        // sticky PADMODE event. After 800 ms the list is rebuilt
                                        // and the dialog dismissed, so the tablet-only rows appear
                                        // or disappear. The initData at the end of the listener
                                        // also runs immediately, before that delayed rebuild.
                                        WaitDialog.show((AppCompatActivity) mContext, "loading...");
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.PADMODE, ""));
                                        StyleSettleActivity.this.mLv_main.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                initData();
                                                TipDialog.dismiss();
                                            }
                                        }, 800L);
                                        break;
                                    case 375:
                                        // Flips the stored flag, which defaults to true, then
                                        // calls restartApp.
                                        BaseMmkv.save("PADUSERPCPAGE", !BaseMmkv.read("PADUSERPCPAGE", true));
                                        restartApp();
                                        break;
                                    case 403:
                                        // Flips the floating-control flag (default true) and posts
                                        // SHOWBOTTOM, like case 55.
                                        UserPreference.save("USERFLOATSHOWBOTTOM",
                                            !UserPreference.read("USERFLOATSHOWBOTTOM", true));
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SHOWBOTTOM));
                                            break;
                                    case 340:
                                        mutipoint_settle();
                                        break;
                                    case 52:
                                        BaseMmkv.save("PADNEEDCOLLECT", !BaseMmkv.read("PADNEEDCOLLECT", true));
                                        restartApp();
                                        break;

                                    case 336:
                                        // Opens the picker preset to the saved colour, or
                                        // colorAccent if none has been saved. The result arrives
                                        // in pickerDialogListener.
                                        int color = BaseMmkv.read("PROGRESSCOLOR", getResources().getColor(R.color.colorAccent));
                                        ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                                                .setColor(color)
                                                .setDialogTitle(R.string.editcolor)
                                                .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                                                .setShowAlphaSlider(true)
                                                .setDialogId(129294)
                                                .setAllowPresets(false)
                                                .create();

                                        dialog.setColorPickerDialogListener(pickerDialogListener);
                                        dialog.show(((Activity) mContext).getFragmentManager(), "color-picker-dialog");
                                        break;

                                    case 339:
                                        // Only the stored flag changes; no event is posted for it.
                                        UserPreference.save(UserPrefConstant.LONGCLICKVER, !UserPreference.read(UserPrefConstant.LONGCLICKVER, true));
                                        break;
                                    default:
                                        break;
                                }
                                // Runs after every case, including the default one for title rows,
                                // so the list is rebuilt from the stored values after each tap.
                                initData();
                            }
                        });
                    }
                });
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bottom-view helper that case 311 may have shown, using the same getInstance
        // arguments.
        BottomViewUtil.getInstance((Activity) mContext, false).destory();
    }

    protected void hideTopBar() {
        // Below Android M a warning toast is shown, but the full-screen toggle below still goes
        // ahead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ToastUtil.showShortToast(mContext, getResources().getString(com.norvanex.moduleuser.R.string.android_low));

        }
        // Inverts the current full-screen mode and posts a sticky SettleChangeEvent with tag 1 so
        // other screens can react to the change.
        AppAllUseUtil.getInstance().setFullScreenMode(!AppAllUseUtil.getInstance().isFullScreenMode(), true);

        SettleChangeEvent settleChangeEvent = new SettleChangeEvent();
        settleChangeEvent.setTag(1);
        EventBus.getDefault().postSticky(settleChangeEvent);
    }

    protected void addnew_settle() {
        String[] newTabModes = {getString(com.norvanex.moduleuser.R.string.new_0),
                getString(com.norvanex.moduleuser.R.string.new_1)};

        // Marks the current choice in the menu: drwpic true gives index 0 (new_0) and false gives
        // index 1 (new_1).
        String[] drwpics = MyUtils.chooseStringFormat(newTabModes, !UserPreference.read("drwpic", true) ? 1 : 0);

        BottomMenu.show((AppCompatActivity) mContext, drwpics, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // Picking index 0 stores true and index 1 stores false, which matches the mapping
                // used to mark the current choice.
                UserPreference.save("drwpic", index == 0);
                initData();
            }
        }).setTitle(getString(com.norvanex.moduleuser.R.string.new_title));
    }

    private void mutipoint_settle() {
        String[] pointCounts = {"3", "4", "5"};
        // The selected index is the stored count minus 3, so a count of 4 marks index 1 ("4") and
        // a count of 5 marks index 2.
        String[] menuItems = MyUtils.chooseStringFormat(pointCounts, AppAllUseUtil.getInstance().getPadPoint() - 3);
        BottomMenu.show((AppCompatActivity) mContext, menuItems, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // The count is read back from pointCounts by index rather than from text, so index
                // 0 stores 3 and index 2 stores 5.
                AppAllUseUtil.getInstance().setPadPoint(Integer.parseInt(pointCounts[index]));
                initData();
            }
        }).setTitle(getString(com.norvanex.moduleuser.R.string.muti_points));
    }


}
