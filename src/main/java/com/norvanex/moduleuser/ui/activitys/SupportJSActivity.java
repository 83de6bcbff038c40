/*
 * Shows the user's scripts by merging a network catalogue with rows stored through
 * MySptProviderWrapper, and lets the user install, uninstall, edit, delete, search and update
 * them. getJSSupportMsg rebuilds allData_list, and initListAdapter copies a filtered view of it
 * into inShowdata_list, which the one JSSupportAdapter reads by reference, so shown rows change by
 * refilling or editing that list and then notifying the adapter on the UI thread. The open flag
 * drives the views: "0" marks an installed script shown in the default view, and "1" marks one
 * offered in the store view. Rows whose course link contains "user.js" are fetched by chargeYouHou
 * and flagged "update" when their header name differs, and updateYouhou then writes the fetched
 * copy to storage and into AppAllUseUtil's script list. Filtering and parsing run in
 * GeekThreadPools tasks or request callbacks, with view work posted back through runOnUiThread.
 */
package com.norvanex.moduleuser.ui.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.model.JSForListViewNetBean;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.example.modulewebExposed.utils.DataApiUtil;
import com.geek.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.beans.VellaNexCrxBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.FileManager;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.SettingHeader;
import com.norvanex.modulebase.views.pullListView.FloatMenu;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulefunc.beans.CrxNet;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.NetRequestUtil;
import com.norvanex.modulenetrequest.model.JSAllSimpleFromNetBean;
import com.norvanex.modulenetrequest.utils.TousuUtil;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.ui.view.EditPopupWindow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SupportJSActivity extends BaseBackActivity {
    private ListView mylist;
    /**
     * Rows currently shown. The adapter holds this same list object, so the list is only cleared,
     * refilled or edited in place and is never reassigned.
     */
    private List<JSForListViewNetBean> inShowdata_list = new ArrayList<>();
    /**
     * Every entry from the last successful catalogue load: network entries plus stored rows with a
     * negative uid, in reversed order. The installed, store and search views are each filtered
     * from it, and they share its bean objects rather than copies.
     */
    private List<JSForListViewNetBean> allData_list = new ArrayList<>();
    /**
     * Fetched userscript copies, each carrying the md5 of the entry it came from. The list is
     * synchronized because chargeYouHou adds to it from thread-pool tasks while updateYouhou and
     * initListAdapter read it on other threads.
     */
    private List<JSFromNetBean> youhoulists = Collections.synchronizedList(new ArrayList<>());
    /**
     * Holds this activity; the AppCompatActivity and Activity casts below rely on it.
     */
    private Context mContext;
    private SettingHeader mSh_top;
    private JSSupportAdapter mJsSupportAdapter;
    /**
     * True while the store view (entries with open "1") is shown. Together with isSearching it
     * makes back return to the installed view through goBack instead of closing the activity.
     */
    private boolean isStore = false;
    /**
     * Set by fillSeaechData and cleared only by goBack.
     */
    boolean isSearching = false;

    @Override
    public void onBackPressed() {
        // A search or store view is undone first, so only the default installed view lets back
        // finish the activity.
        if (isSearching || isStore) {
            goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = SupportJSActivity.this;
        super.onCreate(savedInstanceState);
        // Runs before the first UserPreference read or save in this activity.
        UserPreference.ensureIntializePreference(SupportJSActivity.this);
        setContentView(R.layout.activity_supportjsactivity);
        SwitchCompat sb_auto = findViewById(R.id.sb_auto);
        // The switch mirrors the stored flag, which counts as on when it has never been saved.
        sb_auto.setChecked(UserPreference.read("UserPreference_jswordmessagv2", true));
        sb_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out changes made from code, such as the setChecked call in the
                // cancel handler below. Those changes fire this listener too, but without a
                // pressed state, so they don't save or post anything.
                if ((buttonView.isPressed())) {
                    // Turning the switch off asks for confirmation, and the flag is saved and the
                    // hide event posted only on OK. Turning it on saves and posts at once.
                    if (!isChecked) {
                        MessageDialog.show((AppCompatActivity) mContext, R.string.tip, R.string.close_ball_tip)
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        UserPreference.save("UserPreference_jswordmessagv2", isChecked);
                                        // Posted as sticky, so a HomeActivityEvent subscriber that
                                        // registers later still receives the latest show or hide
                                        // state.
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.JSBALL, isChecked ? "show" : "hide"));
                                        return false;
                                    }
                                }).setCancelButton(R.string.cancel)
                                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        // Cancel puts the switch back to the saved value, which is
                                        // still on because nothing was saved.
                                        sb_auto.setChecked(UserPreference.read("UserPreference_jswordmessagv2", true));
                                        return false;
                                    }
                                });

                    } else {
                        UserPreference.save("UserPreference_jswordmessagv2", isChecked);
                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.JSBALL, isChecked ? "show" : "hide"));
                    }
                }
            }
        });
        // The tip is visible only when the stored JSFROZZ flag is false, so the default of true
        // keeps it hidden. Tapping it stores true and hides it again.
        boolean read = UserPreference.read("JSFROZZ", true);
        TextView tv_frotip = findViewById(R.id.tv_frotip);
        tv_frotip.setVisibility(read ? View.GONE : View.VISIBLE);
        tv_frotip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_frotip.setVisibility(View.GONE);
                UserPreference.save("JSFROZZ", true);
                ToastUtil.showEventBus(getString(R.string.plug_run_normal));
            }
        });
        View cl_root = findViewById(R.id.cl_root);
        // The banner starts visible and stays hidden on later visits once its close icon has saved
        // false.
        boolean showyujian = UserPreference.read("SHOWYUJIAN", true);

        ImageView iv_delete = findViewById(R.id.iv_delete);
        if (!showyujian) {
            cl_root.setVisibility(View.GONE);
        }
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cl_root.setVisibility(View.GONE);
                UserPreference.save("SHOWYUJIAN", false);
            }
        });

        // Tapping anywhere on the banner opens a fixed page through IntentUtil.goHome.
        findViewById(R.id.cl_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtil.goHome(mContext, "https://browser.example");
            }
        });


        mSh_top = findViewById(R.id.sh_top);
        // In night mode the header switches to its night style and the switch text is drawn white.
        if (BaseApplication.getAppContext().isNightMode()) {
            mSh_top.changeToNight();
            sb_auto.setTextColor(Color.WHITE);
        }
        // Follows the same rule as onBackPressed, but leaves by calling finish directly.
        mSh_top.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSearching || isStore) {
                    goBack();
                } else {
                    ((Activity) (mContext)).finish();
                }
            }
        });
        mSh_top.setTitle(getString(R.string.user_script));
        View iv_more = mSh_top.findViewById(R.id.iv_more);
        iv_more.setVisibility(View.VISIBLE);
        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Menu indices follow this array order: 0 running scripts, 1 search, 2 tousu22, 3
                // crx_tip5 address input, 4 local file, 5 store. The switch below must be kept in
                // step if entries are added or moved.
                new FloatMenu(v, new String[]{
                        mContext.getString(R.string.runningplug),
                        mContext.getString(R.string.search),
                        mContext.getString(R.string.tousu22),
                        mContext.getString(R.string.crx_tip5),
                        mContext.getString(R.string.form_local),
                        getString(R.string.js_store)
                }, new FloatMenu.CallBack() {
                    @Override
                    public void clickOne(int index) {
                        switch (index) {
                            // The store view collects entries that are not installed (open "1")
                            // off the UI thread. allData_list is already reversed, so reversing
                            // this subset restores catalogue order: network entries in response
                            // order, then stored local rows.
                            case 5:
                                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                    @Override
                                    public void run() {
                                        ArrayList<JSForListViewNetBean> objects2 = new ArrayList<>();
                                        int len = allData_list.size();
                                        for (int i = 0; i < len; i++) {
                                            if (TextUtils.equals(allData_list.get(i).getOpen(), "1")) {
                                                objects2.add(allData_list.get(i));
                                            }
                                        }
                                        Collections.reverse(objects2);
                                        initListAdapter(objects2, -1);
                                    }
                                });
                                // The title and the flag are set right away, while the filtering
                                // task may still be running.
                                mSh_top.setTitle(R.string.js_store);
                                isStore = true;
                                break;
                            case 4:
                                // The chosen file comes back in onActivityResult under
                                // FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS.
                                FileUtil.selectAllFile((Activity) mContext);
                                break;
                            case 3:
                                // The typed address gets "#user.js" appended and is handed on as a
                                // sticky TOURL event, then this activity closes. An empty input is
                                // posted the same way, with nothing in front of the suffix.
                                InputDialog.build((AppCompatActivity) mContext).setTitle(com.norvanex.modulewebbase.R.string.tp_10)
                                        .setMessage(getString(R.string.crx_tip8)).setOkButton(com.norvanex.modulewebbase.R.string.sure, new OnInputDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                        EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, inputStr + "#user.js"));
                                        finish();
                                        return false;
                                    }
                                }).setCancelButton(com.norvanex.modulewebbase.R.string.cancel)
                                        .setHintText(com.norvanex.modulewebbase.R.string.please_input)
                                        .setCancelable(true)
                                        .show();
                                break;
                            case 2:
                                TousuUtil mTousuUtil = new TousuUtil((Activity) mContext, mContext.getResources().getString(R.string.jswindow_list_item_text_0));
                                mTousuUtil.show();
                                mTousuUtil.hide();
                                mTousuUtil.setEtTitle(getString(R.string.crx_tip));
                                break;
                            case 1:
                                // The search box ignores empty input. Otherwise fillSeaechData
                                // filters allData_list and switches the title to the search term.
                                InputDialog.build((AppCompatActivity) mContext).setTitle(R.string.tip)
                                        .setMessage(mContext.getResources().getString(R.string.Translate_et_fy_name))
                                        .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                if (!TextUtils.isEmpty(inputStr)) {
                                                    fillSeaechData(inputStr);
                                                }
                                                return false;
                                            }
                                        })
                                        .setOnShowListener(new OnShowListener() {
                                            @Override
                                            public void onShow(BaseDialog dialog) {
                                                if (dialog instanceof InputDialog) {
                                                    InputDialog dialog1 = (InputDialog) dialog;
                                                    // The keyboard is opened 500 ms after the dialog is
                                                    // shown, through the application's handler.
                                                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            dialog1.showKeyBord((AppCompatActivity) mContext);
                                                        }
                                                    }, 500);
                                                }
                                            }
                                        })
                                        .setCancelButton(R.string.cancel)
                                        .setHintText(R.string.please_input)
                                        .setCancelable(true)
                                        .show();

                                break;
                            case 0:
                                // Posts a sticky JSRUN event for a HomeActivityEvent subscriber
                                // and closes this activity.
                                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.JSRUN));
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });

        mylist = findViewById(R.id.mylist);
        getJSSupportMsg();

        RadioGroup group = findViewById(R.id.select);
        RadioButton tv_all = findViewById(R.id.tv_all);
        tv_all.setChecked(true);

        // A tap on an item with id -1 opens the edit/delete menu. A tap on any other item toggles
        // its install state: open "0" is uninstalled and becomes "1", and anything else is
        // installed and becomes "0".
        mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The adapter reads inShowdata_list, so position indexes the view now shown, not
                // allData_list.
                JSForListViewNetBean item = (JSForListViewNetBean) mylist.getAdapter().getItem(position);
                if (item == null) return;
                int uid = item.getId();
                String md5 = item.getMd5();
                if (uid == -1) {
                    final String[] provices = new String[]{mContext.getResources().getString(R.string.edit),
                            mContext.getResources().getString(R.string.delete)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialog);
                    builder.setItems(provices, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    try {

                                        JSForListViewNetBean item = (JSForListViewNetBean) mylist.getAdapter().getItem(position);
                                        EditPopupWindow editPopupWindow = new EditPopupWindow(mContext);
                                        editPopupWindow.show();
                                        // onSaved copies the edited name, intro and position onto
                                        // the shown bean and forces open to "0". Because that bean
                                        // is the same object held in allData_list, the edit also
                                        // appears when another view is rebuilt.
                                        editPopupWindow.setFromEdit(item, new EditPopupWindow.CallBack() {

                                            @Override
                                            public void onSaved(MySptBean bean) {
                                                ((JSForListViewNetBean) mylist.getAdapter().getItem(position))
                                                        .setJsname(bean.getDetail().getJsname());
                                                ((JSForListViewNetBean) mylist.getAdapter().getItem(position))
                                                        .setJsintroduce(bean.getDetail().getJsintroduce());
                                                ((JSForListViewNetBean) mylist.getAdapter().getItem(position))
                                                        .setOpen("0");
                                                ((JSForListViewNetBean) mylist.getAdapter().getItem(position))
                                                        .setPosition("" + bean.getDetail().getPosition());

                                                mJsSupportAdapter.notifyDataSetChanged();
                                            }
                                        });

                                    } catch (Exception e) {
                                    }
                                    break;
                                case 1:
                                    try {
                                        JSForListViewNetBean item2 = (JSForListViewNetBean) mylist.getAdapter().getItem(position);
                                        // Deletion works by md5. The stored row goes first, then
                                        // every matching entry in AppAllUseUtil's script list.
                                        // After each removal k-- steps back, so the element that
                                        // shifted into slot k is checked too.
                                        MySptProviderWrapper.deleteByMd5(md5);
                                        ArrayList<JSFromNetBean> mJScode_list = AppAllUseUtil.getInstance().getJScode_list();
                                        for (int k = 0; k < mJScode_list.size(); k++) {
                                            String md51 = mJScode_list.get(k).getMd5();
                                            if (!TextUtils.isEmpty(md51) && md51.equals(md5)) {
                                                AppAllUseUtil.getInstance().getJScode_list().remove(k--);
                                            }
                                        }
                                        inShowdata_list.remove(item2);
                                        mJsSupportAdapter.notifyDataSetChanged();
                                        ToastUtil.show(getString(R.string.delete_success));

                                    } catch (Exception e) {
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    builder.show();
                } else {
                    // The test uses contains, not equals, so any open value holding a 0 counts as
                    // installed.
                    if (item.getOpen().contains("0")) {
                        // install(false, …) removes the script. The bean's flag then flips to "1"
                        // and the row is redrawn with the install label, but it stays in this view
                        // until the list is rebuilt.
                        mJsSupportAdapter.install(false, position);
                        mJsSupportAdapter.getItem(position).setOpen("1");
                        mJsSupportAdapter.notifyDataSetChanged();
                    } else {
                        mJsSupportAdapter.install(true, position);
                        mJsSupportAdapter.getItem(position).setOpen("0");
                        ToastUtil.showEventBus(getString(R.string.install_success));
                        mJsSupportAdapter.notifyDataSetChanged();
                    }
                }
            }

        });

        // A long press opens the same edit/delete menu for id -1 items and does nothing for other
        // items. Returning true consumes the press, so no item click follows it.
        mylist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                JSForListViewNetBean item = (JSForListViewNetBean) mylist.getAdapter().getItem(position);
                if (item == null) return false;
                int uid = item.getId();
                String md5 = item.getMd5();
                if (uid == -1) {
                    final String[] provices = new String[]{mContext.getResources().getString(R.string.edit),
                            mContext.getResources().getString(R.string.delete)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.MyDialog);
                    builder.setItems(provices, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    try {

                                        JSForListViewNetBean item = (JSForListViewNetBean) mylist.getAdapter().getItem(position);
                                        EditPopupWindow editPopupWindow = new EditPopupWindow(mContext);
                                        editPopupWindow.show();
                                        editPopupWindow.setFromEdit(item, new EditPopupWindow.CallBack() {

                                            @Override
                                            public void onSaved(MySptBean bean) {
                                                ((JSForListViewNetBean) mylist.getAdapter().getItem(position))
                                                        .setJsname(bean.getDetail().getJsname());
                                                ((JSForListViewNetBean) mylist.getAdapter().getItem(position))
                                                        .setJsintroduce(bean.getDetail().getJsintroduce());
                                                ((JSForListViewNetBean) mylist.getAdapter().getItem(position))
                                                        .setOpen("0");
                                                ((JSForListViewNetBean) mylist.getAdapter().getItem(position))
                                                        .setPosition("" + bean.getDetail().getPosition());

                                                mJsSupportAdapter.notifyDataSetChanged();
                                            }
                                        });

                                    } catch (Exception e) {
                                    }
                                    break;
                                case 1:
                                    try {
                                        JSForListViewNetBean item2 = (JSForListViewNetBean) mylist.getAdapter().getItem(position);
                                        MySptProviderWrapper.deleteByMd5(md5);
                                        ArrayList<JSFromNetBean> mJScode_list = AppAllUseUtil.getInstance().getJScode_list();
                                        for (int k = 0; k < mJScode_list.size(); k++) {
                                            String md51 = mJScode_list.get(k).getMd5();
                                            if (!TextUtils.isEmpty(md51) && md51.equals(md5)) {
                                                AppAllUseUtil.getInstance().getJScode_list().remove(k--);
                                            }
                                        }
                                        inShowdata_list.remove(item2);
                                        mJsSupportAdapter.notifyDataSetChanged();
                                        ToastUtil.show(getString(R.string.delete_success));

                                    } catch (Exception e) {
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    builder.show();
                }
                return true;
            }

        });
    }

    /**
     * Clears both flags and rebuilds the installed view (open "0") from allData_list on a pool
     * thread. The title reset goes through runOnUiThread, and the scroll to the top is posted on
     * the header view 500 ms later, so it also runs on the UI thread.
     */
    private void goBack() {
        isSearching = false;
        isStore = false;
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                ArrayList<JSForListViewNetBean> objects2 = new ArrayList<>();
                int len2 = allData_list.size();
                for (int i = 0; i < len2; i++) {
                    if (TextUtils.equals(allData_list.get(i).getOpen(), "0")) {
                        objects2.add(allData_list.get(i));
                    }
                }
                initListAdapter(objects2, -1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSh_top.setTitle(mContext.getString(R.string.user_script));
                    }
                });
                mSh_top.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mylist.smoothScrollToPosition(0);
                    }
                }, 500);

            }
        });

    }

    /**
     * Matches are case-sensitive substrings of the intro or the name, taken from all entries,
     * installed or not. For "ad", a name "adblock" matches and "AdBlock" does not. The filtering
     * runs on the caller's thread, and the title, such as search“ad”, is posted to the UI thread.
     */
    private void fillSeaechData(String text) {
        isSearching = true;
        ArrayList<JSForListViewNetBean> searchlist = new ArrayList<>();
        for (int i = 0; i < allData_list.size(); i++) {
            if (allData_list.get(i).getJsintroduce().contains(text) || allData_list.get(i).getJsname().contains(text)) {
                searchlist.add(allData_list.get(i));
            }
        }
        initListAdapter(searchlist, -1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSh_top.setTitle(mContext.getString(R.string.search) + "“" + text + "”");
            }
        });
    }


    /**
     * Downloads the text at the entry's course link and reads its userscript header on a pool
     * thread. The parsed name with the version appended serves as a version marker and is compared
     * with the stored name to decide whether the entry is flagged "update".
     */
    private void chargeYouHou(JSForListViewNetBean item) {
        String url = item.getJscourse();
        DataApiUtil.getInstance().getContent(url, new DataApiUtil.CallBackUrl() {
            @Override
            public void res(String res) {
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        // An empty response is dropped and nothing is added to youhoulists, so a
                        // later view rebuild can start this check again.
                        if (TextUtils.isEmpty(res)) return;
                        // Read name, description and version from the userscript header comments
                        String[] split = res.split("\n");
                        String name = "";
                        String des = "";
                        // Each header line loses its tag, every space and every slash. For
                        // example, "// @name  Foo Bar" gives "FooBar", and a later "// @version
                        // 1.2" makes the name "FooBar1.2".
                        for (int i = 0; i < split.length; i++) {
                            // The trailing space in "@name " keeps "@namespace" lines from
                            // matching. Because @name assigns and @version appends, a @version
                            // line placed above @name is lost.
                            if (split[i].contains("@name ")) {
                                name = split[i].replace("@name", "")
                                        .replaceAll(" ", "")
                                        .replaceAll("/", "");
                            } else if (split[i].contains("@description")) {
                                des = split[i].replace("@description", "")
                                        .replaceAll(" ", "")
                                        .replaceAll("/", "");
                            } else if (split[i].contains("@version")) {
                                name += split[i].replace("@version", "")
                                        .replaceAll(" ", "")
                                        .replaceAll("/", "");
                            } else if (!split[i].contains("//")) {
                                break;
                            }
                        }
                        // The copy is stored under the entry's md5 so updateYouhou can find it,
                        // and it is kept whether or not an update is detected.
                        JSFromNetBean jsFromNetBean = new JSFromNetBean();
                        jsFromNetBean.setJsname(name);
                        jsFromNetBean.setJsintroduce(des);
                        jsFromNetBean.setJsconttent(res);
                        jsFromNetBean.setMd5(item.getMd5());
                        youhoulists.add(jsFromNetBean);
                        // A differing name flags the entry "update". For example, a stored
                        // "FooBar1.1" against a fetched "FooBar1.2" makes the adapter show the
                        // update button. allData_list is marked too, so views filtered later keep
                        // the flag.
                        if (!TextUtils.equals(name, item.getJsname())) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A copy is passed because initListAdapter clears
                                    // inShowdata_list before adding from its argument.
                                    ArrayList<JSForListViewNetBean> objects3 = new ArrayList<>(inShowdata_list);
                                    for (int i = 0; i < objects3.size(); i++) {
                                        if (objects3.get(i).getMd5() == item.getMd5()) {
                                            objects3.get(i).setJseffective("update");
                                        }
                                    }
                                    initListAdapter(objects3, -1);
                                }
                            });
                            for (int i = 0; i < allData_list.size(); i++) {
                                if (allData_list.get(i).getMd5() == item.getMd5()) {
                                    allData_list.get(i).setJseffective("update");
                                }
                            }
                        }
                    }
                });

            }
        });
    }


    /**
     * Runs off the UI thread, called from a pool task in the adapter. It applies the first fetched
     * copy with this md5: saves it through MySptProviderWrapper.update, renames the entry, clears
     * its course link in the shown copy and in allData_list, then replaces the code in
     * AppAllUseUtil's script list. With the course link empty, the row no longer counts as a
     * userscript, so it shows no update button and gets no further checks.
     */
    private void updateYouhou(String md5) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The wait dialog is shown and TipDialog.dismiss(2000) is requested at once,
                // independent of when the work below finishes.
                WaitDialog.show((AppCompatActivity) mContext, getString(R.string.downyouhou));
                TipDialog.dismiss(2000);
            }
        });
        for (int i = 0; i < youhoulists.size(); i++) {
            if (TextUtils.equals(youhoulists.get(i).getMd5(), md5)) {
                MySptProviderWrapper.update(youhoulists.get(i));
                // Copied for the same reason as in chargeYouHou: initListAdapter clears
                // inShowdata_list before refilling it.
                ArrayList<JSForListViewNetBean> objects3 = new ArrayList<>(inShowdata_list);

                for (int m = 0; m < objects3.size(); m++) {
                    if (TextUtils.equals(objects3.get(m).getMd5(), md5)) {
                        objects3.get(m).setJsname(youhoulists.get(i).getJsname());
                        objects3.get(m).setJscourse("");
                        objects3.get(m).setJsintroduce(youhoulists.get(i).getJsintroduce());
                        // Posted only for the first matching row, because of the break that
                        // follows.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initListAdapter(objects3, -1);
                            }
                        });
                        break;
                    }
                }
                for (int m = 0; m < allData_list.size(); m++) {
                    if (TextUtils.equals(allData_list.get(m).getMd5(), md5)) {
                        allData_list.get(m).setJsname(youhoulists.get(i).getJsname());
                        allData_list.get(m).setJscourse("");
                        allData_list.get(m).setJsintroduce(youhoulists.get(i).getJsintroduce());
                        break;
                    }
                }

                // The running copy gets the new code, then is removed and added back through
                // addJScodeList rather than only edited in place. return ends the method once that
                // is done.
                try {
                    for (int m = 0; m < AppAllUseUtil.getInstance().getJScode_list().size(); m++) {
                        if (TextUtils.equals(AppAllUseUtil.getInstance().getJScode_list().get(m).getMd5(), md5)) {
                            JSFromNetBean jsFromNetBean = AppAllUseUtil.getInstance().getJScode_list().get(m);
                            jsFromNetBean.setJsconttent(youhoulists.get(i).getJsconttent());
                            AppAllUseUtil.getInstance().getJScode_list().remove(m);
                            AppAllUseUtil.getInstance().addJScodeList(jsFromNetBean);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With no matching running copy, the method still stops after the first md5 match
                // in youhoulists.
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == FileUtil.OPEN_FILE_CHOOSER_ACTIVITYS)
                && data != null) {
            try {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        String pathFromURI = FileUtil.getPathFromURI(this, uri);
                        if (pathFromURI.contains(".js")) {
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, "file://" + pathFromURI));
                            finish();
                        } else {
                            new FileManager(mContext).installCrx(pathFromURI);
                        }
                    } catch (Exception e) {
                        // A failed path lookup or install ends in the same failure toast, and the
                        // activity stays open.
                        ToastUtil.showEventBus("读取文件失败");
                    }
                }
            } catch (Exception e) {
                ToastUtil.showEventBus("读取文件失败");
            }
        }
    }


    /**
     * Merges the remote extension catalogue with the locally known extension list by name. A
     * remote entry with a local match takes the local ID as its crxkey, and local entries with no
     * remote match are appended as new list items. Status is INUSER when the stored status is
     * LOCALNO or INUSER, and NOUSE otherwise. It is called once, when initListAdapter first
     * creates the adapter.
     */
    public void getCrxSupportMsg() {
        NetRequestUtil.getInstance().getCrxSupportMsg(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (obj != null) {
                                CrxNet mCrxNet = (CrxNet) obj;
                                List<CrxNet.ListsBean> lists = mCrxNet.getLists();
                                // Works on a copy so matched local entries can be removed, leaving
                                // only the unmatched ones for the second loop. For example, remote
                                // [X, Y] and local [X, Z] give X the local ID, leave Y as it is
                                // and append Z.
                                ArrayList<VellaNexCrxBean> vellaNexCrxBeans = com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCrxList();
                                if (lists != null && vellaNexCrxBeans != null) {
                                    ArrayList<VellaNexCrxBean> crxList = new ArrayList<>(vellaNexCrxBeans);
                                    for (CrxNet.ListsBean ietm : lists) {
                                        String crxkey = ietm.getName();
                                        for (VellaNexCrxBean sub_item : crxList) {
                                            String name = sub_item.getName();
                                            if (TextUtils.equals(crxkey, name)) {
                                                ietm.setCrxkey(sub_item.getID());
                                                int upCrxstatus = UserPreference.getUpCrxstatus(name);
                                                if (upCrxstatus == CrxNet.StatusType.LOCALNO.getState() ||
                                                        upCrxstatus == CrxNet.StatusType.INUSER.getState()
                                                ) {
                                                    ietm.setStatus(CrxNet.StatusType.INUSER.getState());
                                                } else {

                                                    ietm.setStatus(CrxNet.StatusType.NOUSE.getState());

                                                }
                                                // break follows the removal at once, because
                                                // continuing the for-each over the changed list
                                                // would throw ConcurrentModificationException. It
                                                // also means each local entry is matched by at most
                                                // one remote entry.
                                                crxList.remove(sub_item);
                                                break;
                                            }

                                        }
                                    }
                                    // Only local entries with no remote name left in crxList reach
                                    // this loop, and each becomes a new item carrying its icon URL
                                    // and description.
                                    for (VellaNexCrxBean sub_item : crxList) {
                                        String id = sub_item.getID();
                                        int upCrxstatus = UserPreference.getUpCrxstatus(sub_item.getName());
                                        CrxNet.ListsBean listsBean = new CrxNet.ListsBean();
                                        if (upCrxstatus == CrxNet.StatusType.LOCALNO.getState() ||
                                                upCrxstatus == CrxNet.StatusType.INUSER.getState()
                                        ) {
                                            listsBean.setStatus(CrxNet.StatusType.INUSER.getState());
                                        } else {
                                            listsBean.setStatus(CrxNet.StatusType.NOUSE.getState());
                                        }
                                        listsBean.setCrxkey(id);
                                        listsBean.setName(sub_item.getName());
                                        listsBean.setIcon_image(sub_item.getBaseUrl(sub_item.getIcons()));
                                        listsBean.setIntro(sub_item.getDescription());
                                        lists.add(listsBean);
                                    }
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    }
                                });
                            }
                        } catch (Exception e) {

                        }
                    }
                });
            }

            @Override
            public void onFaiRequestFinish() {
                // A failed request only closes the dialog.
                TipDialog.dismiss();
            }
        });
    }

    /**
     * Loads the script catalogue, rebuilds allData_list from it and the stored rows, and shows the
     * installed view.
     */
    public void getJSSupportMsg() {
        // Both callbacks close this loading dialog, including when the response is skipped.
        WaitDialog.show((AppCompatActivity) mContext, "Loading...");
        NetRequestUtil.getInstance().getJSSupportMsg(new NetRequestUtil.RequestCallBack() {
            @Override
            public void onSucRequestFinish(Object obj) {
                String json = (String) obj;
                // The response is parsed only when it is non-empty and contains "jsname".
                // Otherwise allData_list and the shown rows keep their previous content.
                if (!TextUtils.isEmpty(json) && json.contains("jsname")) {
                    List<JSAllSimpleFromNetBean> mdata_list = new ArrayList<>();
                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    JsonArray jsonArray = parser.parse(json).getAsJsonArray();
                    Gson gson = new Gson();
                    for (JsonElement user : jsonArray) {
                        JSAllSimpleFromNetBean appBean = gson.fromJson(user, JSAllSimpleFromNetBean.class);
                        mdata_list.add(appBean);
                    }
                    if (allData_list == null) {
                        allData_list = new ArrayList<>();
                    } else {
                        allData_list.clear();
                    }
                    // The stored rows decide each network entry's open flag and supply the local
                    // rows appended below.
                    ArrayList<MySptBean> mySptBeanse = MySptProviderWrapper.get();
                    for (int i = 0; i < mdata_list.size(); i++) {
                        JSForListViewNetBean jsForListViewNetBean = new JSForListViewNetBean();
                        JSAllSimpleFromNetBean jsAllSimpleFromNetBean = mdata_list.get(i);
                        // The open flag comes from the stored row with the same uid, and defaults
                        // to "1" when none matches, including when there are no stored rows.
                        jsForListViewNetBean.setOpen("1");
                        for (int k = 0; k < mySptBeanse.size(); k++) {
                            if (mdata_list.get(i).getId() == mySptBeanse.get(k).getUid()) {
                                MySptBean mySptBean = mySptBeanse.get(k);
                                jsForListViewNetBean.setOpen(mySptBean.getExtra());
                                break;
                            } else {
                                jsForListViewNetBean.setOpen("1");
                            }
                        }
                        jsForListViewNetBean.setPosition(jsAllSimpleFromNetBean.getPosition());
                        jsForListViewNetBean.setJsname(jsAllSimpleFromNetBean.getJsname());
                        jsForListViewNetBean.setJsintroduce(jsAllSimpleFromNetBean.getJsintroduce());
                        jsForListViewNetBean.setId(jsAllSimpleFromNetBean.getId());
                        jsForListViewNetBean.setMd5(jsAllSimpleFromNetBean.getMd5());
                        jsForListViewNetBean.setJscourse(jsAllSimpleFromNetBean.getJscourse());
                        jsForListViewNetBean.setJseffective(jsAllSimpleFromNetBean.getJseffective());
                        allData_list.add(jsForListViewNetBean);
                    }
                    // Stored rows with a negative uid have no catalogue entry. They are appended
                    // after the network entries, with fields taken from their stored detail.
                    for (int i = 0; i < mySptBeanse.size(); i++) {
                        if (mySptBeanse.get(i).getUid() < 0) {
                            JSForListViewNetBean jsForListViewNetBean = new JSForListViewNetBean();
                            MySptBean mySptBean = mySptBeanse.get(i);
                            jsForListViewNetBean.setOpen(mySptBean.getExtra());
                            jsForListViewNetBean.setJsname(mySptBean.getDetail().getJsname());
                            jsForListViewNetBean.setJscourse(mySptBean.getDetail().getJscourse());
                            jsForListViewNetBean.setJsintroduce(mySptBean.getDetail().getJsintroduce());
                            jsForListViewNetBean.setId(mySptBean.getUid());
                            jsForListViewNetBean.setJseffective(mySptBean.getDetail().getJseffective());
                            jsForListViewNetBean.setMd5(mySptBean.getMd5());
                            jsForListViewNetBean.setPosition("" + mySptBean.getDetail().getPosition());
                            allData_list.add(jsForListViewNetBean);
                        }
                    }
                    // Reversing puts stored local rows first. For example, network [A, B] plus
                    // local [L1] becomes [L1, B, A].
                    Collections.reverse(allData_list);
                    // The first view lists installed scripts only (open "0"), kept in the reversed
                    // order.
                    ArrayList<JSForListViewNetBean> objects2 = new ArrayList<>();
                    int len2 = allData_list.size();
                    for (int i = 0; i < len2; i++) {
                        if (TextUtils.equals(allData_list.get(i).getOpen(), "0")) {
                            objects2.add(allData_list.get(i));
                        }
                    }
                    initListAdapter(objects2, -1);
                }
                TipDialog.dismiss();
            }

            @Override
            public void onFaiRequestFinish() {
                TipDialog.dismiss();
            }
        });
    }

    /**
     * Replaces the shown rows with mdata_list1 on the UI thread, and starts a check for each row
     * whose course link contains "user.js" while no fetched copy exists yet. The argument must not
     * be inShowdata_list itself, because that list is cleared before addAll and would end up
     * empty, so callers pass fresh lists.
     */
    private void initListAdapter(List<JSForListViewNetBean> mdata_list1, int checkbox) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty-state text follows the size of the new list, even when allData_list is
                // null and nothing else changes.
                findViewById(R.id.tv_empty_s).setVisibility(mdata_list1.size() == 0 ? View.VISIBLE : View.GONE);
                if (allData_list != null) {
                    inShowdata_list.clear();
                    inShowdata_list.addAll(mdata_list1);
                    // The adapter is created once, bound to inShowdata_list, and only notified on
                    // later calls. Creating it also starts the single getCrxSupportMsg request.
                    if (mJsSupportAdapter == null) {
                        mJsSupportAdapter = new JSSupportAdapter((ArrayList<JSForListViewNetBean>) inShowdata_list);
                        mylist.setAdapter(mJsSupportAdapter);
                        getCrxSupportMsg();
                    } else {
                        mJsSupportAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // The gate is an empty youhoulists, which stays true until the first fetch completes.
        // Views rebuilt before then start the checks again for their rows, and once any copy is
        // stored no further checks start.
        if (youhoulists == null || youhoulists.size() == 0) {
            for (int i = 0; i < mdata_list1.size(); i++) {
                if (checkIsYouhou(mdata_list1.get(i).getJscourse())) {
                    chargeYouHou(mdata_list1.get(i));
                }
            }
        }
    }


    /**
     * True only for a non-empty link that contains "user.js" anywhere, such as "a/b.user.js" or
     * "user.js?x".
     */
    private boolean checkIsYouhou(String url) {
        if (TextUtils.isEmpty(url)) return false;
        if (url.contains("user.js")) return true;
        return false;
    }

    /**
     * Installs (check true) or uninstalls a catalogue script by uid. With no stored row, it
     * downloads the script, adds it to AppAllUseUtil's list when installing, and stores it with
     * jsdefault "0" when installing or "1" otherwise. With a stored row, it adds or removes the
     * running copy, sets the stored open flag by md5 when uid is negative and by uid otherwise,
     * and saves 0 or 1 under the script's jskey.
     */
    private void deterHasDown(int uid, String md5, boolean check) {
        MySptBean byUid = MySptProviderWrapper.getByUid(uid);
        if (byUid == null) {
            NetRequestUtil.getInstance().downloadJs(uid, new NetRequestUtil.RequestCallBack() {
                @Override
                public void onSucRequestFinish(Object obj) {
                    JSFromNetBean script = (JSFromNetBean) obj;
                    if (check) {
                        AppAllUseUtil.getInstance().addJScodeList(script);
                        script.setJsdefault("0");
                    } else {
                        script.setJsdefault("1");
                    }
                    MySptProviderWrapper.setByJs(script);
                }

                @Override
                public void onFaiRequestFinish() {

                }
            });
        } else {
            if (check) {
                AppAllUseUtil.getInstance().addJScodeList(byUid.getDetail());
                if (uid < 0) {
                    MySptProviderWrapper.OpenOrdelByMD5(md5, "0");
                } else {
                    MySptProviderWrapper.OpenOrdelByUID(uid, "0");
                }
                UserPreference.save(byUid.getDetail().getJskey(), 0);
            } else {
                // Every running entry with this id is removed. k-- after a removal makes the next
                // pass look at the same slot again: removing at k=2 shifts the next entry into 2,
                // and k-- followed by k++ checks it.
                for (int k = 0; k < AppAllUseUtil.getInstance().getJScode_list().size(); k++) {
                    if (AppAllUseUtil.getInstance().getJScode_list().get(k).getId() == uid) {
                        AppAllUseUtil.getInstance().getJScode_list().remove(k--);
                    }
                }

                if (uid < 0) {
                    MySptProviderWrapper.OpenOrdelByMD5(md5, "1");
                } else {
                    MySptProviderWrapper.OpenOrdelByUID(uid, "1");
                }
                UserPreference.save(byUid.getDetail().getJskey(), 1);
            }
        }
    }

    /**
     * Draws the rows of inShowdata_list and performs install toggles. mlist is the activity's own
     * list object, so refills of inShowdata_list show up on notifyDataSetChanged.
     */
    private class JSSupportAdapter extends BaseAdapter {
        LayoutInflater layoutInflater = LayoutInflater.from(SupportJSActivity.this);
        private List<JSForListViewNetBean> mlist;

        public JSSupportAdapter(ArrayList<JSForListViewNetBean> searchlist) {
            mlist = searchlist;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public JSForListViewNetBean getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, and nothing in this activity relies on them.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call, so every listener below is bound fresh to the
            // current position.
            View view = layoutInflater.inflate(R.layout.list_jssupport_item, null);

            TextView tv_name = view.findViewById(R.id.tv_name);
            tv_name.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
            TextView tv_intro = view.findViewById(R.id.tv_intro);
            TextView tv_chakan = view.findViewById(R.id.tv_chakan);
            TextView tv_enable = view.findViewById(R.id.tv_enable);
            TextView tv_install = view.findViewById(R.id.tv_install);
            TextView tv_uninstall = view.findViewById(R.id.tv_uninstall);
            TextView tv_update = view.findViewById(R.id.tv_update);
            tv_update.setVisibility(View.GONE);
            // The update button starts hidden and is shown only for userscript rows flagged
            // "update". Such rows also reuse the course label as an update caption.
            if (!TextUtils.isEmpty(mlist.get(position).getJscourse())
                    && mlist.get(position).getJscourse().contains("user.js")) {
                if (mlist.get(position).getJseffective().contains("update")) {
                    tv_update.setVisibility(View.VISIBLE);
                    tv_update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // updateYouhou does storage work and loops, so it runs on a pool
                            // thread and posts its own UI changes.
                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        updateYouhou(mlist.get(position).getMd5());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                    tv_chakan.setVisibility(View.VISIBLE);
                    tv_chakan.setText(R.string.youhouupdate);
                }
            } else if (!TextUtils.isEmpty(mlist.get(position).getJscourse())
                    && mlist.get(position).getJscourse().trim().startsWith("http")) {
                // Other links starting with http get the plain course label, and rows without a
                // link hide it.
                tv_chakan.setVisibility(View.VISIBLE);
                tv_chakan.setText(R.string.see_course);
            } else {
                tv_chakan.setVisibility(View.GONE);
            }
            tv_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the name shows the intro in a dialog, or a toast when there is
                    // none.
                    if (!TextUtils.isEmpty(mlist.get(position).getJsintroduce())) {
                        MessageDialog.show((AppCompatActivity) SupportJSActivity.this.mContext, getString(R.string.intro), mlist.get(position).getJsintroduce(),
                                getString(R.string.install));
                    } else {
                        ToastUtil.showEventBus(getString(R.string.js_no_intro));
                    }
                }
            });
            try {
                tv_name.setText(mlist.get(position).getJsname());
                tv_intro.setText(mlist.get(position).getJsintroduce());
                String s = mlist.get(position).getId() + "";
                // tv_enable shows when jseffective contains "1". The install and uninstall labels
                // swap on the open flag, where "0" shows uninstall.
                tv_enable.setVisibility(mlist.get(position).getJseffective().contains("1") ? View.VISIBLE : View.GONE);
                if (mlist.get(position).getOpen().contains("0")) {
                    tv_install.setVisibility(View.GONE);
                    tv_uninstall.setVisibility(View.VISIBLE);
                } else {
                    tv_install.setVisibility(View.VISIBLE);
                    tv_uninstall.setVisibility(View.GONE);
                }
                tv_chakan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link is trimmed before the split, so the part kept can end in a
                        // space: "A updateCheck:B" opens as "A ".
                        String url = mlist.get(position).getJscourse().trim();
                        try {
                            if (url.contains("updateCheck:")) {
                                url = url.split("updateCheck:")[0];
                            }
                        } catch (Exception e) {

                        }
                        com.norvanex.moduleuser.utils.IntentUtil.getInstance().LightApp(mContext,
                                url);
                    }
                });
            } catch (Exception e) {

            }


            return view;
        }


        /**
         * isChecked true installs and false uninstalls. Positive ids go through deterHasDown.
         * Other ids look up the stored row, by md5 when the id is negative and by uid when it is
         * zero, then add or remove the running copy and write the open flag.
         */
        public void install(boolean isChecked, int position) {
            try {
                if (mlist.get(position).getId() > 0) {
                    deterHasDown(mlist.get(position).getId(), mlist.get(position).getMd5(), isChecked);
                } else {
                    MySptBean byUid = MySptProviderWrapper.getByUid(mlist.get(position).getId());
                    if (mlist.get(position).getId() < 0) {
                        byUid = MySptProviderWrapper.getByMD5(mlist.get(position).getMd5());
                    }
                    if (isChecked) {
                        String md5 = mlist.get(position).getMd5();
                        // The row's md5 is copied onto the stored detail before it joins the
                        // running list, so lookups by md5 in that list can find it.
                        byUid.getDetail().setMd5(md5);
                        AppAllUseUtil.getInstance().addJScodeList(byUid.getDetail());
                        if (mlist.get(position).getId() < 0) {
                            MySptProviderWrapper.OpenOrdelByMD5(mlist.get(position).getMd5(), "0");
                        } else {
                            MySptProviderWrapper.OpenOrdelByUID(mlist.get(position).getId(), "0");
                        }
                    } else {
                        // For a stored row with a negative uid, running entries are removed by
                        // matching jskey against its md5; for other rows they are removed by id,
                        // stepping back with k-- after each removal.
                        if (byUid.getUid() < 0) {
                            MySptProviderWrapper.OpenOrdelByMD5(byUid.getMd5(), "1");
                            for (int k = 0; k < AppAllUseUtil.getInstance().getJScode_list().size(); k++) {
                                if (TextUtils.equals(AppAllUseUtil.getInstance().getJScode_list().get(k).getJskey(), byUid.getMd5())) {
                                    AppAllUseUtil.getInstance().getJScode_list().remove(k--);
                                }
                            }
                        } else {
                            MySptProviderWrapper.OpenOrdelByUID(byUid.getId(), "1");
                            for (int k = 0; k < AppAllUseUtil.getInstance().getJScode_list().size(); k++) {
                                if (AppAllUseUtil.getInstance().getJScode_list().get(k).getId() == byUid.getId()) {
                                    AppAllUseUtil.getInstance().getJScode_list().remove(k--);
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // Any failure, including a missing stored row, ends in a long toast carrying the
                // exception message. The caller still flips the row's open flag after this
                // returns.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showLongToast(mContext, "脚本加载异常，请重启app试试" + e.getMessage());
                    }
                });
                e.printStackTrace();

            }
        }
    }
}
