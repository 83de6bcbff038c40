/*
 * Builds and runs the video player settings screen, a list of titles, separators, switches and
 * choice rows backed by stored user preferences. initData reads the preferences on a worker thread
 * and builds a fresh list of SettleActivityBean rows. It then hands that list to the UI thread,
 * where the adapter is set and a click listener is installed. Each click is dispatched on the
 * row's numeric id: it toggles a preference directly or opens a bottom menu or input dialog. Every
 * path ends by calling initData again, so the list is rebuilt from the preferences. Some rows
 * appear only when a controlling preference is on.
 */
package browser.ui.activities.settle;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;

import browser.ui.activities.settle.base.SimpleListActivity;
import browser.utils.StringUtil;

import com.example.moduledatabase.sp.UserPreference;
import com.geek.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.InputInfo;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulemain.R;

import java.util.ArrayList;

public class VideoSettleActivity extends SimpleListActivity {

    /**
     * Label resources for the full-screen mode menu; the stored "USERNERSIONv2" value is an index
     * into this array, so the order of entries must match the saved values.
     */
    int[] videochoose = {R.string.video_fullmode_0, R.string.video_fullmode_1,
            R.string.video_fullmode_2};

    /**
     * Label resources for the casting menu; UP_DLNA stores an index into this array. The field is
     * not final because initData and dlna_settle replace it with a three-entry version when
     * OsUtil.checkIsRainsee is true.
     */
    int[] dlna = {R.string.choise_to, R.string.touping1, R.string.touping3, R.string.touping2};

    /**
     * Label resources for the play show mode menu, indexed by the int that
     * AppAllUseUtil.isWebvideoAutoSmll returns.
     */
    int[] playermode = {R.string.playmode_auto_float, R.string.playmode_auto_list, R.string.playmode_auto_hand};


    /**
     * Labels for the long-press speed menu; "ONLONGSPEED" stores an index into this array, not the
     * multiplier itself.
     */
    final String[] videoItems = new String[]{"x1.25", "x1.5", "x1.75", "x2.0", "x3.0", "x4.0"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSh_top.setTitle(R.string.video_player);
    }


    /**
     * Rebuilds the whole settings list from the current preferences. The click handlers and menu
     * callbacks call it after every change so the displayed values and the conditional rows stay
     * in step with what was saved.
     */
    @Override
    protected void initData() {

        // Preference reads and row building run off the main thread; only the final hand-off
        // touches views.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                final ArrayList<SettleActivityBean> mDetails = new ArrayList<>();

                // Swaps in the shorter menu before the stored index is used below, so the label
                // lookup and the later menu share the same array.
                if (OsUtil.checkIsRainsee(mContext)) {
                    dlna = new int[]{R.string.choise_to, R.string.touping1, R.string.touping3};
                }

                // A stored -1 (nothing chosen, or the first entry picked in dlna_settle) is shown
                // as entry 0, so -1 and 0 both display the first label.
                int dlna_id = UserPreference.read(UserPreference.UP_DLNA, -1);
                if (dlna_id == -1) {
                    dlna_id = 0;
                }

                {
                    mDetails.add(new SettleActivityBean(-1, getString(R.string.video_player), SettleAdapter.Type.MAINTITLE, null));
                    // The stored index selects the label; for example, a stored 2 shows
                    // video_fullmode_2, and with nothing stored the default 0 shows
                    // video_fullmode_0.
                    mDetails.add(new SettleActivityBean(125, getString(R.string.page_normal), SettleAdapter.Type.SELECT, getString(videochoose[UserPreference.read("USERNERSIONv2", 0)])));
                }

                {
                    boolean playback = UserPreference.read("VIDEOPLATBACKGROUD", true);
                    // Switch rows pass their state as a string: true becomes "0" and false becomes
                    // "1". Every switch row in this list uses that same mapping.
                    mDetails.add(new SettleActivityBean(384, mContext.getString(com.norvanex.modulefunc.R.string.play_background), SettleAdapter.Type.SWITCH, playback ? "0" : "1"));
                }

                boolean open = UserPreference.read("MEDIAHELP", true);
                mDetails.add(new SettleActivityBean(-1, getString(R.string.media_01), SettleAdapter.Type.SBLIT, null));

                SettleActivityBean nayiniu = new SettleActivityBean(410, getString(R.string.media_help_open),
                        SettleAdapter.Type.SWITCH, open ? "0" : "1");
                nayiniu.setSmallIntro(R.string.media_help_top2);
                mDetails.add(nayiniu);

                // The show option exists only while MEDIAHELP is on; toggling row 410 followed by
                // the rebuild adds or removes this row.
                if (open) {
                    mDetails.add(new SettleActivityBean(411, getString(R.string.custom_show), SettleAdapter.Type.SWITCH, UserPreference.read("MEDIAHELPSHOW", true) ? "0" : "1"));
                }

                mDetails.add(new SettleActivityBean(-1, getString(R.string.media_02), SettleAdapter.Type.SBLIT, null));
                // Every row from here to the float window switches depends on this flag. When it
                // is off, only the switch for the flag itself is listed in this section.
                boolean nativepipe = AppAllUseUtil.getInstance().isInsteadwebplayer();
                mDetails.add(new SettleActivityBean(309, getString(R.string.no_pw_player),
                        SettleAdapter.Type.SWITCH,
                        AppAllUseUtil.getInstance().isInsteadwebplayer() ? "0" : "1"));
                // The default 3 maps to videoItems[3], so the row shows "x2.0" until the user
                // picks another speed.
                int onlongspeed = UserPreference.read("ONLONGSPEED", 3);
                if (nativepipe) {
                    mDetails.add(new SettleActivityBean(129, getString(R.string.play_show_mode), SettleAdapter.Type.SELECT, getString(playermode[AppAllUseUtil.getInstance().isWebvideoAutoSmll()])));
                    mDetails.add(new SettleActivityBean(305, getString(R.string.longclick_settle), SettleAdapter.Type.SELECT, videoItems[onlongspeed]));
                    // If the stored index falls outside the current dlna array, the catch shows
                    // the first label instead. For example, 3 is out of range while the
                    // three-entry array is in use.
                    try {
                        mDetails.add(new SettleActivityBean(41, mContext.getResources().getString(R.string.dlna_select), SettleAdapter.Type.SELECT, getString(dlna[dlna_id])));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mDetails.add(new SettleActivityBean(41, mContext.getResources().getString(R.string.dlna_select), SettleAdapter.Type.SELECT, getString(dlna[0])));
                    }
                    mDetails.add(new SettleActivityBean(359, getString(R.string.video_check), SettleAdapter.Type.SWITCH, UserPreference.read("VIDEOCHECK", true) ? "0" : "1"));
                    // Shows the stored number of seconds, for example the default 10 as "10s".
                    mDetails.add(new SettleActivityBean(395, getString(R.string.quick_speed), SettleAdapter.Type.SELECT, UserPreference.read("QUICKSPEED", 10) + "s"));

                    mDetails.add(new SettleActivityBean(-1, mContext.getResources().getString(R.string.float_window), SettleAdapter.Type.SBLIT, ""));
                    mDetails.add(new SettleActivityBean(99, getString(R.string.scroll_light), SettleAdapter.Type.SWITCH, UserPreference.read("UP_CTROL_LIGHT_GETURE", false) ? "0" : "1"));
                    mDetails.add(new SettleActivityBean(407, getString(R.string.hide_float_control), SettleAdapter.Type.SWITCH, UserPreference.read("USESCROLLCTROLLAUTOHIDE", true) ? "0" : "1"));
                }

                // Views and the shared mDetails field are updated only on the UI thread, after the
                // list is fully built.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The field is replaced before setAdapter so the adapter and the click
                        // handler below both read the newly built list.
                        VideoSettleActivity.this.mDetails = mDetails;
                        setAdapter();
                        // A new listener is installed on every rebuild; it reads the field at
                        // click time, so it always sees the latest list.
                        mLv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Guards against a position beyond the list, which can occur if a
                                // click arrives while the list is being replaced.
                                if (VideoSettleActivity.this.mDetails != null && VideoSettleActivity.this.mDetails.size() > position) {
                                    SettleActivityBean s = VideoSettleActivity.this.mDetails.get(position);
                                    // Rows are identified by the id given when they were built,
                                    // not by their position. Titles and separators use -1, which
                                    // matches no case, so clicking them only rebuilds the list.
                                    switch (s.getPos()) {
                                        case 359:
                                            // Turning the check off needs confirmation: the value
                                            // flips and the list rebuilds only inside the OK
                                            // callback. Turning it back on happens immediately.
                                            if (UserPreference.read("VIDEOCHECK", true)) {
                                                ApplicationUtils.showYesNoDialog(VideoSettleActivity.this.mContext, -1, R.string.tip, R.string.close_video_check, new OnDialogButtonClickListener() {
                                                    @Override
                                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                                        UserPreference.save("VIDEOCHECK", !UserPreference.read("VIDEOCHECK", true));
                                                        initData();
                                                        return false;
                                                    }
                                                });
                                                break;
                                            } else {
                                                UserPreference.save("VIDEOCHECK", !UserPreference.read("VIDEOCHECK", true));
                                            }
                                            break;
                                        case 384:
                                            boolean playback = UserPreference.read("VIDEOPLATBACKGROUD", true);
                                            UserPreference.save("VIDEOPLATBACKGROUD", !playback);
                                            break;
                                        case 395:
                                            // Opens a numeric input prefilled with the current
                                            // quick speed, which defaults to 10.
                                            InputDialog.show((AppCompatActivity) VideoSettleActivity.this.mContext, VideoSettleActivity.this.mContext.getString(R.string.tip),
                                                    VideoSettleActivity.this.getString(R.string.quick_speed))
                                                    .setOkButton(getString(R.string.sure), (baseDialog, v, inputStr) -> {
                                                        // Empty, non-numeric or out-of-int-range input
                                                        // leaves speed at -1, and that value is rejected
                                                        // below.
                                                        int speed = -1;
                                                        try {
                                                            speed = Integer.parseInt(inputStr);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        // Zero is accepted here; for example "0" saves 0,
                                                        // while "-5" or "abc" saves nothing and the callback
                                                        // returns true instead of false.
                                                        if (speed >= 0) {
                                                            UserPreference.save("QUICKSPEED", speed);
                                                            initData();
                                                            return false;
                                                        } else {
                                                            return true;
                                                        }
                                                    }).setInputText("" + UserPreference.read("QUICKSPEED", 10)).setInputInfo(new InputInfo().setInputType(InputType.TYPE_CLASS_NUMBER));
                                            break;
                                        case 125:
                                            videofull_settle();
                                            break;
                                        case 129:
                                            playmode_settle();
                                            break;
                                        case 305:
                                            chooseSpeed();
                                            break;
                                        case 309:
                                            // Flips the flag that decides whether the whole player
                                            // section is listed, then calls restartApp rather than
                                            // only rebuilding the list.
                                            AppAllUseUtil.getInstance().setInsteadwebplayer(!AppAllUseUtil.getInstance().isInsteadwebplayer());
                                            restartApp();
                                            break;
                                        case 41:
                                            dlna_settle();
                                            break;
                                        case 99:
                                            UserPreference.save("UP_CTROL_LIGHT_GETURE", !UserPreference.read("UP_CTROL_LIGHT_GETURE", false));
                                            break;
                                        case 407:
                                            UserPreference.save("USESCROLLCTROLLAUTOHIDE", !UserPreference.read("USESCROLLCTROLLAUTOHIDE", true));
                                            break;
                                        case 410:
                                            // Also decides whether row 411 is listed; the rebuild
                                            // below shows or hides it.
                                            UserPreference.save("MEDIAHELP", !UserPreference.read("MEDIAHELP", true));
                                            break;
                                        case 411:
                                            UserPreference.save("MEDIAHELPSHOW", !UserPreference.read("MEDIAHELPSHOW", true));
                                            break;
                                    }
                                    // Runs for every handled click. Dialog-based cases still
                                    // rebuild again from their own callbacks once a value is
                                    // chosen.
                                    initData();
                                }
                            }
                        });

                    }
                });

            }
        });
    }

    /**
     * Shows the play show mode menu with the current mode passed to MyUtils.chooseStringFormat. It
     * stores the picked index through AppAllUseUtil rather than UserPreference, then rebuilds the
     * list.
     */
    private void playmode_settle() {
        String[] chooseStringFormat = MyUtils.chooseStringFormat(playermode, AppAllUseUtil.getInstance().isWebvideoAutoSmll());
        BottomMenu.show((AppCompatActivity) mContext, chooseStringFormat, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                AppAllUseUtil.getInstance().setWebvideoAutoSmll(index);
                initData();
            }
        }).setTitle(getString(R.string.play_show_mode));
    }

    /**
     * Shows the casting menu. It repeats the array swap and the -1-to-0 mapping from initData, so
     * the menu and the row label agree on which entry is current.
     */
    private void dlna_settle() {
        if (OsUtil.checkIsRainsee(mContext)) {
            dlna = new int[]{R.string.choise_to, R.string.touping1, R.string.touping3};
        }
        int dlna_id = UserPreference.read(UserPreference.UP_DLNA, -1);
        if (dlna_id == -1) {
            dlna_id = 0;
        }
        String[] buildStringArr = StringUtil.buildStringArr(dlna);
        String[] chooseStringFormat = MyUtils.chooseStringFormat(buildStringArr, dlna_id);
        BottomMenu.show((AppCompatActivity) mContext, chooseStringFormat, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // Picking the first entry stores -1 rather than 0; both read back as entry 0.
                if (index == 0) {
                    UserPreference.save(UserPreference.UP_DLNA, -1);
                    initData();
                } else {
                    UserPreference.save(UserPreference.UP_DLNA, index);
                    initData();
                }
            }
        }).setTitle(getString(R.string.dlna_select));
    }

    /**
     * Shows the full-screen mode menu with the stored choice passed to chooseStringFormat, then
     * saves the picked index under the same key initData reads.
     */
    private void videofull_settle() {

        int selectpos = UserPreference.read("USERNERSIONv2", 0);
        String[] chooseStringFormat = MyUtils.chooseStringFormat(this.videochoose, selectpos);

        BottomMenu.show((AppCompatActivity) this.mContext, chooseStringFormat, new OnMenuItemClickListener() {

            @Override
            public void onClick(String text, int i) {
                UserPreference.save("USERNERSIONv2", i);
                initData();
            }
        }).setTitle(getString(R.string.page_normal));
    }

    /**
     * Shows the long-press speed menu. A pick is written both to "ONLONGSPEED" and to
     * AppAllUseUtil.setOnLongSpeed, so the list label and the player setting use the same index.
     */
    private void chooseSpeed() {
        int onlongspeed = UserPreference.read("ONLONGSPEED", 3);
        String[] chooseStringFormat = MyUtils.chooseStringFormat(videoItems, onlongspeed);
        BottomMenu.show((AppCompatActivity) mContext, chooseStringFormat, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                // An exception in either save or in the rebuild is printed and skipped, so a
                // failed pick leaves the menu callback without crashing.
                try {
                    UserPreference.save("ONLONGSPEED", index);
                    AppAllUseUtil.getInstance().setOnLongSpeed(index);
                    initData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).setTitle(getString(R.string.longclick_settle));
    }


}
