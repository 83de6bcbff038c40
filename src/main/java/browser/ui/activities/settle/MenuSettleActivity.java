/*
 * Shows the side-menu settings screen: a header of two icons picks the menu style, and the list
 * below it holds the toggles and numbers that apply to that style. initData builds the rows on a
 * pool thread from stored preferences. Then, on the UI thread, it swaps in the list, attaches the
 * header once and installs the click handler. Toggle clicks write their preference and call
 * initData again so the rows show the new value, while number rows open input dialogs that save
 * only positive integers. Changes other screens must see are announced with a sticky
 * HomeActivityEvent or applied through restartApp.
 */
package browser.ui.activities.settle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.ResideSettleActivity;
import browser.ui.activities.settle.base.SimpleListActivity;
import browser.view.SelectHorzView;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.adapters.SelectHorAdapter;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.IntStringBean;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.utils.DataUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Uses mSh_top, mLv_main, mDetails, mContext, setAdapter and restartApp from SimpleListActivity,
 * and overrides initData, which this class also calls directly after every change.
 */
public class MenuSettleActivity extends SimpleListActivity {


    /**
     * Header row inflated once in onCreate and reused on every rebuild; its getParent() tells
     * initData whether it is already attached to the list.
     */
    private View mHome_select;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.menu_01);
        mHome_select = getLayoutInflater().inflate(R.layout.view_settle_menu, null);
        if (BaseApplication.getAppContext().isNightMode()) {
            TextView tv_main = mHome_select.findViewById(R.id.tv_main);
            tv_main.setTextColor(Color.WHITE);
        }
        // On a pad getIsLeftMode is always true, so the header starts on the first icon there
        // whatever was saved.
        boolean leftMode = getIsLeftMode();
        SelectHorzView rv_icons = mHome_select.findViewById(R.id.rv_icons);
        ArrayList<IntStringBean> mLists = new ArrayList<>();
        mLists.add(new IntStringBean(R.drawable.menu_0, getString(R.string.menu_02)));
        mLists.add(new IntStringBean(R.drawable.menu_1, getString(R.string.menu_03)));
        // The second argument is the preselected index: 0 in left mode, 1 otherwise, in the same
        // order the two icons were added.
        rv_icons.setData(mLists, leftMode ? 0 : 1, new SelectHorAdapter.CallBack() {
            @Override
            public boolean select(int pos) {
                // Saves true only for the first icon, so pos 0 turns left mode on and pos 1 turns
                // it off. The event tells the home screen to rebuild its menu, and initData
                // redraws this list because the rows differ by mode.
                BaseMmkv.save("RESIDEMODE", pos == 0);
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
                ToastUtil.showEventBus(getString(R.string.change_success2));
                initData();
                return true;
            }
        });
    }

    /**
     * True when the saved reside mode is set or the device is a pad; every mode-dependent row,
     * preference key and default in this class is chosen from this value.
     */
    private boolean getIsLeftMode() {
        return UserPreferenceDefault.getResideMode(mContext) || BaseApplication.getAppContext().isPad();
    }

    /**
     * Labels for the stored USERPREFER_RESIDEMENU index: 0 reads reside_left and 1 reads
     * reside_right, the same order reside_pos_settle offers.
     */
    int menustring[] = new int[]{R.string.reside_left
            , R.string.reside_right};

    @Override
    protected void initData() {
        // All preference reads happen on a pool thread; only the list assignment, adapter update
        // and listener setup run on the UI thread through runOnUiThread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                // Each row's first argument is the id the click handler switches on; -1 marks the
                // SBLIT separator rows, which match no case.
                final ArrayList<SettleActivityBean> mDetails = new ArrayList<>();
                boolean isleftmode = getIsLeftMode();
                if (!isleftmode) {
                    // Switch values are the inverse of the stored flag: with MENUDEFAULTSHOWCOLOR
                    // at its default true the row shows "0", and after one click it is false and
                    // the row shows "1".
                    mDetails.add(new SettleActivityBean(398, getString(R.string.color_button_show), SettleAdapter.Type.SWITCH, !BaseMmkv.read("MENUDEFAULTSHOWCOLOR", true) ? "1" : "0"));
                }
                if (isleftmode) {
                    int position = BaseMmkv.read(UserPreferenceDefault.USERPREFER_RESIDEMENU, 0);
                    // Pads get no side-position row, so id 313 is only reachable on phones in left
                    // mode.
                    if (!BaseApplication.getAppContext().isPad()) {
                        mDetails.add(new SettleActivityBean(313, getString(R.string.reside_menu_position), SettleAdapter.Type.SELECT, getString(menustring[position])));
                    }

                    // Same encoding as the other switches: "1" when the stored flag is false.
                    mDetails.add(new SettleActivityBean(341, getString(R.string.about_his), SettleAdapter.Type.SWITCH, new DataUtil(mContext).getRelavantHistory() ? "0" : "1"));

                }

                mDetails.add(new SettleActivityBean(-1, getString(R.string.muti_fun), SettleAdapter.Type.SBLIT, ""));
                if (isleftmode) {
                    // Left mode and the other mode keep separate keys and defaults (3 and 4 versus
                    // 2 and 4); inputHang and inputLie pick the same key and default, so their
                    // dialogs open on the value shown here.
                    mDetails.add(new SettleActivityBean(354, getString(R.string.page_hang), SettleAdapter.Type.SELECT, "" + BaseMmkv.read("PAGEHANG_RIGHTv2", 3)));
                    mDetails.add(new SettleActivityBean(355, getString(R.string.page_lie), SettleAdapter.Type.SELECT, "" + BaseMmkv.read("PAGELIE_RIGHT", 4)));
                } else {
                    mDetails.add(new SettleActivityBean(354, getString(R.string.page_hang), SettleAdapter.Type.SELECT, "" + BaseMmkv.read("PAGEHANGv2", 2)));
                    mDetails.add(new SettleActivityBean(355, getString(R.string.page_lie), SettleAdapter.Type.SELECT, "" + BaseMmkv.read("PAGELIE", 4)));
                }
                // With INDICATORSHOW at its default true this row shows "0", and it shows "1" once
                // the flag is false.
                mDetails.add(new SettleActivityBean(353, getString(R.string.hide_indicator), SettleAdapter.Type.SWITCH, !UserPreference.read("INDICATORSHOW", true) ? "1" : "0"));


                // MENUINDICATORSHOW defaults to false, so this row starts at "1" until it is
                // clicked.
                SettleActivityBean resetMenu = new SettleActivityBean(408, getString(R.string.reset_menu_place), SettleAdapter.Type.SWITCH, !UserPreference.read("MENUINDICATORSHOW", false) ? "1" : "0");
                resetMenu.setSmallIntro(R.string.first_page_show);
                mDetails.add(resetMenu);


                mDetails.add(new SettleActivityBean(352, getString(R.string.sort_edit_button), SettleAdapter.Type.SELECT, ""));

                // The plug section appears only when OsUtil.isGecko() is true and the device is
                // not a pad.
                if (OsUtil.isGecko() && !BaseApplication.getAppContext().isPad()) {
                    mDetails.add(new SettleActivityBean(-1, getString(R.string.plug_show), SettleAdapter.Type.SBLIT, ""));
                    // A stored 2 turns row 394 on and hides the two rows below; any other value,
                    // including the default 0, shows "0" and adds the column and max-line rows.
                    int show = BaseMmkv.read("xiaoqiuposv2", 0);
                    mDetails.add(new SettleActivityBean(394, getString(R.string.show_in_menu), SettleAdapter.Type.SWITCH, show == 2 ? "1" : "0"));
                    if (show != 2) {
                        mDetails.add(new SettleActivityBean(396, getString(R.string.page_lie), SettleAdapter.Type.SELECT, "" + BaseMmkv.read("PAGEHANG_PLUG", 4)));
                        mDetails.add(new SettleActivityBean(397, getString(R.string.max_line), SettleAdapter.Type.SELECT, "" + BaseMmkv.read("PAGEMAXLINE_PLUG", 2)));
                    }
                }


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The finished local list replaces the activity's mDetails only here on
                        // the UI thread, so the adapter never sees a half-built list.
                        MenuSettleActivity.this.mDetails = mDetails;
                        setAdapter();
                        // initData runs again after every change; without this check the same
                        // header view would be added to the ListView a second time.
                        if (mHome_select.getParent() == null) {
                            mLv_main.addHeaderView(mHome_select);
                        }
                        // The listener is replaced on each rebuild. It reads the clicked row
                        // through parent.getAdapter() because, with a header attached, position
                        // also counts the header and would not index mDetails directly.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                SettleActivityBean it;
                                // A header row, or any item that is not a SettleActivityBean, ends
                                // the click here with no change.
                                try {
                                    it = (SettleActivityBean) (parent.getAdapter().getItem(position));
                                } catch (Exception e) {
                                    return;
                                }
                                if (it == null) {
                                    return;
                                }
                                // Switch rows flip their stored flag and break to the initData
                                // call below, which redraws the row from the new value. Separators
                                // with id -1 match no case and only trigger the redraw.
                                switch (it.getPos()) {
                                    case 353:
                                        UserPreference.save("INDICATORSHOW", !UserPreference.read("INDICATORSHOW", true));
                                        break;
                                    case 354:
                                        inputHang();
                                        break;
                                    // Toggles between 0 and 2 only, so any stored value other than
                                    // 2 becomes 2; the app is restarted to apply it.
                                    case 394:
                                        if (BaseMmkv.read("xiaoqiuposv2", 0) == 2) {
                                            BaseMmkv.save("xiaoqiuposv2", 0);
                                        } else {
                                            BaseMmkv.save("xiaoqiuposv2", 2);
                                        }
                                        restartApp();
                                        break;
                                    case 355:
                                        inputLie();
                                        break;
                                    case 396:
                                        inputLie2();
                                        break;
                                    case 397:
                                        inputMaxLine();
                                        break;
                                    // Returns instead of breaking because reside_pos_settle saves
                                    // nothing until its prompt is confirmed, and then restarts the
                                    // app.
                                    case 313:
                                        reside_pos_settle();
                                        return;
                                    case 341: {
                                        DataUtil dataUtil = new DataUtil(mContext);
                                        dataUtil.setRelavantHistory(!dataUtil.getRelavantHistory());
                                        break;
                                    }
                                    case 408:
                                        UserPreference.save("MENUINDICATORSHOW", !UserPreference.read("MENUINDICATORSHOW", false));
                                        break;
                                    case 352:
                                        startActivity(new Intent(mContext, ResideSettleActivity.class));
                                        break;
                                    case 398:
                                        BaseMmkv.save("MENUDEFAULTSHOWCOLOR", !BaseMmkv.read("MENUDEFAULTSHOWCOLOR", true));
                                        break;
                                }
                                initData();
                            }
                        });

                    }
                });
            }
        });

    }

    /**
     * Edits the plug column count under PAGEHANG_PLUG, with the same default 4 as row 396.
     * Non-numeric or overflowing input such as "abc" or "99999999999" throws
     * NumberFormatException, which is caught. That case and any value of 0 or less return true, so
     * nothing is saved and the dialog stays open. An input of "5" is saved, and the list is
     * rebuilt before the app restarts.
     */
    private void inputLie2() {
        InputDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), getString(R.string.page_lie))
                .setOkButton(getString(R.string.sure), new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        try {
                            int i = Integer.parseInt(inputStr);
                            if (i > 0) {

                                BaseMmkv.save("PAGEHANG_PLUG", i);
                                initData();
                                restartApp();
                                return false;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }).setInputText("" + BaseMmkv.read("PAGEHANG_PLUG", 4))
                .setInputInfo(new InputInfo().setInputType(InputType.TYPE_CLASS_NUMBER));
    }

    /**
     * Same flow as inputLie2 for PAGEMAXLINE_PLUG, defaulting to 2 to match row 397.
     */
    private void inputMaxLine() {
        InputDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), getString(R.string.max_line))
                .setOkButton(getString(R.string.sure), new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        try {
                            int i = Integer.parseInt(inputStr);
                            if (i > 0) {

                                BaseMmkv.save("PAGEMAXLINE_PLUG", i);
                                initData();
                                restartApp();
                                return false;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }).setInputText("" + BaseMmkv.read("PAGEMAXLINE_PLUG", 2))
                .setInputInfo(new InputInfo().setInputType(InputType.TYPE_CLASS_NUMBER));
    }


    /**
     * Row count for the menu pages. The key is fixed from the mode when the dialog opens, so a
     * save lands in the key row 354 was read from. After a valid save, the sticky event refreshes
     * the home menu instead of restarting the app.
     */
    private void inputHang() {
        boolean isleftmode = getIsLeftMode();
        String s = isleftmode ? "PAGEHANG_RIGHTv2" : "PAGEHANGv2";
        InputDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), getString(R.string.page_hang))
                .setOkButton(getString(R.string.sure), new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        try {
                            int i = Integer.parseInt(inputStr);
                            if (i > 0) {

                                BaseMmkv.save(s, i);
                                initData();
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
                                return false;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }).setInputText("" + BaseMmkv.read(s, isleftmode ? 3 : 2))
                .setInputInfo(new InputInfo().setInputType(InputType.TYPE_CLASS_NUMBER));
    }

    /**
     * Column count, following the same flow as inputHang with PAGELIE_RIGHT or PAGELIE, both
     * defaulting to 4 like row 355.
     */
    private void inputLie() {
        boolean isleftmode = getIsLeftMode();
        String s = isleftmode ? "PAGELIE_RIGHT" : "PAGELIE";
        InputDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), getString(R.string.page_lie))
                .setOkButton(getString(R.string.sure), new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        try {
                            int i = Integer.parseInt(inputStr);
                            if (i > 0) {
                                BaseMmkv.save(s, i);
                                initData();
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CHANGERESIDEMENU));
                                return false;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                }).setInputText("" + BaseMmkv.read(s, 4))
                .setInputInfo(new InputInfo().setInputType(InputType.TYPE_CLASS_NUMBER));
    }

    /**
     * The chosen index is saved only after the reload prompt is confirmed. It follows the order of
     * positions, matching menustring: 0 is left and 1 is right.
     */
    protected void reside_pos_settle() {
        // The saved index is passed with the two labels so the displayed menu items can reflect
        // the current choice.
        int position = BaseMmkv.read(UserPreferenceDefault.USERPREFER_RESIDEMENU, 0);
        String[] positions = new String[]{getString(com.norvanex.moduleuser.R.string.reside_left)
                , getString(com.norvanex.moduleuser.R.string.reside_right)};
        String[] menuItems = MyUtils.chooseStringFormat(positions, position);

        BottomMenu.show(((AppCompatActivity) mContext), menuItems, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                MessageDialog.show(((AppCompatActivity) mContext), com.norvanex.moduleuser.R.string.tip, com.norvanex.moduleuser.R.string.you_reload_o)
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // index is the tapped item's position, 0 for left and 1 for right,
                                // the scale menustring reads in initData.
                                BaseMmkv.save(UserPreferenceDefault.USERPREFER_RESIDEMENU, index);
                                restartApp();
                                return false;
                            }
                        }).setCancelButton(com.norvanex.moduleuser.R.string.cancel);

            }
        }).setTitle(getString(com.norvanex.moduleuser.R.string.select_pos));
    }

}
