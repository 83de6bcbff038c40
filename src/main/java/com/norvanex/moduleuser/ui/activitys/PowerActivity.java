/*
 * Shows the stored per-site permission records from PowerProviderWrapper as a searchable list,
 * with a switch for the clipboard setting kept under the COPYBOARD preference key. onCreate wires
 * the views and calls initData, which loads data_list and binds a SimpleAdapter. Search narrows
 * data_list in place, and the back icon reloads it from storage. Tapping a row opens a bottom
 * sheet listing the permission keys, where each can be set from a three-entry menu or the whole
 * record deleted. A choice updates the bean in data_list through updateLists, which refreshes the
 * row's count, and then writes the same status to storage on a background pool.
 */
package com.norvanex.moduleuser.ui.activitys;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.geek.thread.GeekThreadPools;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.model.JSForListViewNetBean;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.PowerBean;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.views.NotScrollListview;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulefunc.sqls.PowerProviderWrapper;
import com.norvanex.modulefunc.utils.AppAllUseUtil;
import com.norvanex.moduleuser.R;

import custom.OsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen's state lives in data_list, which both adapters and the search read by index.
 * mContext is this activity and is cast to AppCompatActivity for every dialog shown here.
 */
public class PowerActivity extends BaseBackActivity {

    private ImageView iv_back;
    private ListView mylist;
    private ImageView mIv_search;
    private EditText mEt_search;
    Context mContext;
    /**
     * Rows currently shown, as returned by PowerProviderWrapper.get(). Search and both delete
     * paths change this list in place, so it has to be modifiable. Row positions captured by open
     * dialogs are indices into it.
     */
    List<PowerBean> data_list;
    public static String extra_url = "extra_url";
    /**
     * Empty-state view. initData sets it from the list size, and the row delete shows it when the
     * last row goes; the search path does not touch it.
     */
    private View mTv_empty;
    /**
     * Adapter bound to mylist. initData creates a new one each time, and every in-place change to
     * data_list is followed by notifyDataSetChanged on it.
     */
    SimpleAdapter mPowerAdapter;

    /**
     * Cached child views of one list_power_item row, stored as the row's tag so a recycled
     * convertView skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView tv_name;
        TextView tv_msg;
        ImageView iv_icon;
        TextView tv_intro;
    }

    /**
     * Reads data_list on each call instead of holding its own copy. In-place edits followed by
     * notifyDataSetChanged are enough to redraw, while a new data_list object is paired with a new
     * adapter in initData.
     */
    class SimpleAdapter extends BaseAdapter {
        LayoutInflater _LayoutInflater = LayoutInflater.from(PowerActivity.this);

        public SimpleAdapter() {
        }

        public int getCount() {
            return data_list.size();
        }

        public Object getItem(int position) {
            return data_list.get(position);
        }

        /**
         * The id is just the row index, so it shifts when earlier rows are removed.
         */
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag. Only fresh rows are
            // inflated and tagged.
            if (convertView != null) {
                v = convertView;
                holder = (ViewHolder) v.getTag();
            } else {
                v = View.inflate(mContext, R.layout.list_power_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) v.findViewById(R.id.tv_name);
                holder.tv_intro = (TextView) v.findViewById(R.id.tv_intro);
                holder.tv_msg = (TextView) v.findViewById(R.id.tv_msg);
                holder.iv_icon = (ImageView) v.findViewById(R.id.iv_icon);
                v.setTag(holder);
            }
            PowerBean bl = data_list.get(position);
            holder.tv_name.setText(bl.getTitle());
            // The title color is set on every bind, so a recycled row never keeps the color of its
            // previous use.
            if (BaseApplication.getAppContext().isNightMode()) {
                holder.tv_name.setTextColor(Color.WHITE);
            } else {
                holder.tv_name.setTextColor(Color.BLACK);
            }
            holder.tv_intro.setText(bl.getHost());
            // Count the permissions that are not left on "ask"
            int setCount = 9;
            // Nine fields are checked. Example: with app and copy on ask and the other seven set,
            // two decrements leave setCount at 7.
            if (bl.getApp() == PowerBean.Status.ask) {
                setCount--;
            }
            if (bl.getCopy() == PowerBean.Status.ask) {
                setCount--;
            }
            if (bl.getPace() == PowerBean.Status.ask) {
                setCount--;
            }
            if (bl.getOut() == PowerBean.Status.ask) {
                setCount--;
            }
            if (bl.getAlert() == PowerBean.Status.ask) {
                setCount--;
            }
            if (bl.getDownload() == PowerBean.Status.ask) {
                setCount--;
            }
            if (bl.getFir() == PowerBean.Status.ask) {
                setCount--;
            }
            if (bl.getTwo() == PowerBean.Status.ask) {
                setCount--;
            }
            if (bl.getAudio() == PowerBean.Status.ask) {
                setCount--;
            }

            // The tip string is a format with one placeholder, filled with the count as text. A
            // count of 7 is passed as "7".
            String msg = getString(R.string.powser_tip2);
            holder.tv_msg.setText(String.format(msg, setCount + ""));
            // The icon address is derived from the site host. The same unknown-site drawable is
            // used both while loading and when the load fails.
            String icon = MyUtils.getIconByUrl(bl.getHost());
            RequestOptions options = new RequestOptions()
                    .placeholder(com.norvanex.moduleuser.R.drawable.fav_icn_unknown)
                    .error(com.norvanex.moduleuser.R.drawable.fav_icn_unknown);
            if (!TextUtils.isEmpty(icon)) {
                Glide.with(holder.iv_icon.getContext())
                        .load(icon)
                        .apply(options)
                        .into(holder.iv_icon);
            } else {
                Glide.with(holder.iv_icon.getContext())
                        .load(icon)
                        .apply(options)
                        .into(holder.iv_icon);
            }

            // A listener is set on every bind, so it captures this bind's position. The sheet then
            // works on data_list.get(position) for that row.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the per-site settings sheet from the power_manage layout. Its title is
                    // the host followed by the settle_m text.
                    BottomDialog.show((AppCompatActivity) mContext, R.layout.power_manage, new BottomDialog.OnBindView() {
                        @Override
                        public void onBind(BottomDialog dialog, View v) {
                            NotScrollListview nsl_sett = v.findViewById(R.id.nsl_sett);
                            TextView tv_delete = v.findViewById(R.id.tv_delete);
                            TextView tv_title = v.findViewById(R.id.tv_title);
                            tv_title.setText(data_list.get(position).getHost() + getString(R.string.settle_m));
                            // Delete dismisses the sheet first. It then removes the record from
                            // storage by its id, removes the row from data_list, redraws the list,
                            // and shows the empty view once no rows remain.
                            tv_delete.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.doDismiss();
                                    PowerProviderWrapper.delete(data_list.get(position).getId());
                                    data_list.remove(position);
                                    mPowerAdapter.notifyDataSetChanged();
                                    if (data_list.size() == 0) {
                                        mTv_empty.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            // The key list is read and bound 600 ms after the sheet's view is
                            // bound, not at once.
                            nsl_sett.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // key_lists supplies the row labels, and its length sets how
                                    // many settings the sheet shows.
                                    String[] key_lists = PowerProviderWrapper.getKey_lists(mContext);
                                    nsl_sett.setAdapter(new BaseAdapter() {

                                        @Override
                                        public int getCount() {
                                            return key_lists.length;
                                        }

                                        @Override
                                        public Object getItem(int position) {
                                            return key_lists[position];
                                        }

                                        @Override
                                        public long getItemId(int position) {
                                            return position;
                                        }

                                        @Override
                                        public View getView(final int p, View convertView, ViewGroup parent) {
                                            // Each setting row is inflated anew on every call
                                            // instead of being reused from convertView.
                                            View item_v = View.inflate(mContext, R.layout.power_manage_item, null);
                                            TextView tv_name = item_v.findViewById(R.id.tv_name);
                                            TextView tv_status = item_v.findViewById(R.id.tv_status);

                                            tv_name.setText(key_lists[p]);
                                            // Row p selects which bean field is shown: 0 app, 1
                                            // pace, 2 alert, 3 download, 4 fir, 5 two, 6 audio, 7
                                            // copy, 8 out. Rows past 8 show no status. On
                                            // selection the key written is status_lists[p], so
                                            // this order must match status_lists for the shown
                                            // value and the saved field to agree.
                                            switch (p) {
                                                case 0:
                                                    tv_status.setText(PowerProviderWrapper.getStatusLabel(mContext, data_list.get(position).getApp()));
                                                    tv_status.setTextColor(PowerProviderWrapper.getColor(mContext, data_list.get(position).getApp()));
                                                    break;
                                                case 1:
                                                    tv_status.setText(PowerProviderWrapper.getStatusLabel(mContext, data_list.get(position).getPace()));
                                                    tv_status.setTextColor(PowerProviderWrapper.getColor(mContext, data_list.get(position).getPace()));
                                                    break;
                                                case 2:
                                                    tv_status.setText(PowerProviderWrapper.getStatusLabel(mContext, data_list.get(position).getAlert()));
                                                    tv_status.setTextColor(PowerProviderWrapper.getColor(mContext, data_list.get(position).getAlert()));
                                                    break;
                                                case 3:
                                                    tv_status.setText(PowerProviderWrapper.getStatusLabel(mContext, data_list.get(position).getDownload()));
                                                    tv_status.setTextColor(PowerProviderWrapper.getColor(mContext, data_list.get(position).getDownload()));
                                                    break;
                                                case 4:
                                                    tv_status.setText(PowerProviderWrapper.getStatusLabel(mContext, data_list.get(position).getFir()));
                                                    tv_status.setTextColor(PowerProviderWrapper.getColor(mContext, data_list.get(position).getFir()));
                                                    break;
                                                case 5:
                                                    tv_status.setText(PowerProviderWrapper.getStatusLabel(mContext, data_list.get(position).getTwo()));
                                                    tv_status.setTextColor(PowerProviderWrapper.getColor(mContext, data_list.get(position).getTwo()));
                                                    break;
                                                case 6:
                                                    tv_status.setText(PowerProviderWrapper.getStatusLabel(mContext, data_list.get(position).getAudio()));
                                                    tv_status.setTextColor(PowerProviderWrapper.getColor(mContext, data_list.get(position).getAudio()));
                                                    break;
                                                case 7:
                                                    tv_status.setText(PowerProviderWrapper.getStatusLabel(mContext, data_list.get(position).getCopy()));
                                                    tv_status.setTextColor(PowerProviderWrapper.getColor(mContext, data_list.get(position).getCopy()));
                                                    break;
                                                case 8:
                                                    tv_status.setText(PowerProviderWrapper.getStatusLabel(mContext, data_list.get(position).getOut()));
                                                    tv_status.setTextColor(PowerProviderWrapper.getColor(mContext, data_list.get(position).getOut()));
                                                    break;


                                            }
                                            // Menu entries in index order. The picked index i (0,
                                            // 1 or 2) is itself the status value passed to
                                            // updateLists, setStatus and getColor, so picking the
                                            // third entry stores 2.
                                            String[] strings = {mContext.getString(R.string.yunxu), mContext.getString(R.string.deny)
                                                    , mContext.getString(R.string.ask)};
                                            item_v.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The menu's title is the power_settle text.
                                                    BottomMenu.show((AppCompatActivity) mContext, strings, new OnMenuItemClickListener() {
                                                        @Override
                                                        public void onClick(String text, int i) {
                                                            // The in-memory bean is updated first so the outer
                                                            // list's count refreshes. The write to storage then
                                                            // runs off the UI thread, using the bean taken from
                                                            // data_list when it is queued.
                                                            updateLists(position, PowerProviderWrapper.status_lists[p], i);
                                                            // Copied to a final local, so the background task
                                                            // keeps this bean even if data_list later shifts or
                                                            // is cleared.
                                                            final PowerBean bean = data_list.get(position);
                                                            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    // The key written is status_lists[p], the same key
                                                                    // given to updateLists, with the chosen index as the
                                                                    // status. The host is sent along with the id.
                                                                    PowerProviderWrapper.setStatus(bean.getId(), PowerProviderWrapper.status_lists[p], i, bean.getHost());

                                                                }
                                                            });
                                                            // Only this sheet row is updated directly. The outer
                                                            // list row refreshes through notifyDataSetChanged in
                                                            // updateLists.
                                                            tv_status.setText(strings[i]);
                                                            tv_status.setTextColor(PowerProviderWrapper.getColor(mContext, i));
                                                        }
                                                    }).setTitle(getString(R.string.power_settle));

                                                }
                                            });
                                            return item_v;
                                        }
                                    });

                                }
                            }, 600);
                        }
                    });
                }
            });
            return v;
        }


    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // mContext is this activity and is set first, so every listener and adapter created below
        // finds it set.
        mContext = this;
        super.onCreate(savedInstanceState);
        // Preferences are initialised before the COPYBOARD read further down.
        UserPreference.ensureIntializePreference(this);
        setContentView(R.layout.activity_power);
        ImageView iv_goback = (ImageView) findViewById(R.id.iv_goback);
        // In night mode the back arrow uses the white drawable. Otherwise the layout's own image
        // stays.
        if (BaseApplication.getAppContext().isNightMode()) {
            iv_goback.setImageResource(R.drawable.download_back_white);
        }
        iv_goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PowerActivity.this.finish();
            }
        });
        mylist = (ListView) findViewById(R.id.mylist);

        // The help dialog's text gains the powser_tipcp2 part only when OsUtil.checkIsGecko()
        // returns false.
        View iv_wenhao = findViewById(R.id.iv_wenhao);
        iv_wenhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msgs = mContext.getString(R.string.powser_tip);
                if (!OsUtil.checkIsGecko()) {
                    msgs += mContext.getString(R.string.powser_tipcp2);
                }
                MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), msgs, mContext.getString(R.string.sure), mContext.getString(R.string.cancel))
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                return false;
                            }
                        });
            }
        });

        mEt_search = findViewById(R.id.et_search);
        mTv_empty = findViewById(R.id.tv_empty);
        mIv_search = (ImageView) findViewById(R.id.iv_search);
        // Search runs on this icon tap and on Enter in the field. Both paths call fillSeaechData
        // with the raw field text.
        mIv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = mEt_search.getText().toString();
                fillSeaechData(key);
            }
        });
        // initData must run after mylist and mTv_empty are found above, because it uses both.
        // iv_back is found after it and is needed only once a search succeeds.
        initData();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // Leaving search clears the field, reloads the full list from storage through initData,
        // and swaps the icons back.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEt_search.setText("");
                mEt_search.clearFocus();
                initData();
                mIv_search.setVisibility(View.VISIBLE);
                iv_back.setVisibility(View.GONE);
            }
        });
        // The switch starts from the stored COPYBOARD value, which is true when unset. The
        // listener is attached after setChecked, so that first setChecked does not fire it.
        SwitchCompat sb_copy_open = findViewById(R.id.sb_copy_open);
        boolean open = UserPreference.read("COPYBOARD", true);
        sb_copy_open.setChecked(open);
        sb_copy_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only changes made by touch go on. The setChecked(true) calls in the cancel and
                // back handlers fire this listener with b true and isPressed false, so they return
                // here without saving.
                if (!compoundButton.isPressed()) return;
                // Turning the switch off needs confirmation: only OK saves false, while cancel or
                // back turns the switch back on without saving. Turning it on saves at once.
                if (!b) {
                    MessageDialog.show((AppCompatActivity) mContext, R.string.tip
                            , R.string.close_copy_tip, R.string.sure, R.string.cancel)
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    UserPreference.save("COPYBOARD", false);
                                    return false;
                                }
                            })
                            .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    compoundButton.setChecked(true);
                                    return false;
                                }
                            })
                            .setOnBackClickListener(new OnBackClickListener() {
                                @Override
                                public boolean onBackClick() {
                                    compoundButton.setChecked(true);
                                    return false;
                                }
                            });
                } else {
                    UserPreference.save("COPYBOARD", b);
                }
            }
        });

        UserPreferenceDefault.ensureIntializePreference(mContext);
        BaseMmkv.read(UserPreferenceDefault.DIRECTGOOPEN, false);

        mEt_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-down of Enter and consumes it by returning true. The
                // matching key-up and all other keys return false and are handled as normal.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {// 修改回车键功能
                    if (mEt_search == null) {
                        mEt_search = (EditText) findViewById(R.id.et_search);
                    }
                    String key = mEt_search.getText().toString();
                    InputTools.HideKeyboard(mEt_search);
                    fillSeaechData(key);
                    return true;
                }
                return false;
            }
        });
        // A long press leads to deletion only when the adapter item is a JSForListViewNetBean
        // whose id is -1. Every long press is consumed by returning true, and in the other cases
        // nothing else happens.
        mylist.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (!(mylist.getAdapter().getItem(position) instanceof JSForListViewNetBean)) {
                    return true;
                }
                int uid = ((JSForListViewNetBean) mylist.getAdapter().getItem(position)).getId();
                // md5 is final so the dialog's OK handler can use it.
                final String md5 = ((JSForListViewNetBean) mylist.getAdapter().getItem(position)).getMd5();
                if (uid == -1) {
                    MessageDialog.show((AppCompatActivity) mContext, getResources().getString(R.string.hint), getString(R.string.delet_jb)).setCancelButton(R.string.cancel)
                            .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                @Override
                                public boolean onClick(BaseDialog baseDialog, View v) {
                                    // OK removes the script by md5 from storage. It then scans the
                                    // shared JS code list by index and removes entries whose
                                    // non-empty md5 equals it.
                                    MySptProviderWrapper.deleteByMd5(md5);
                                    ArrayList<JSFromNetBean> mJScode_list =
                                            AppAllUseUtil.getInstance().getJScode_list();
                                    for (int k = 0; k < mJScode_list.size(); k++) {
                                        String md51 = mJScode_list.get(k).getMd5();
                                        if (!TextUtils.isEmpty(md51)) {
                                            if (md51.equals(md5)) {
                                                AppAllUseUtil.getInstance().getJScode_list().remove(k);
                                            }
                                        }

                                    }
                                    // The row at the pressed position is removed from data_list,
                                    // the list is redrawn, and a success toast follows.
                                    data_list.remove(position);
                                    mPowerAdapter.notifyDataSetChanged();
                                    ToastUtil.show(getString(R.string.delete_success));
                                    return false;
                                }
                            }).show();
                }
                return true;
            }
        });
    }


    /**
     * Reloads data_list from PowerProviderWrapper.get() and binds a new SimpleAdapter, so any
     * search filter is dropped.
     */
    private void initData() {
        data_list = PowerProviderWrapper.get();
        // The empty view is shown here when the list is empty, and hidden otherwise.
        if (data_list.size() == 0) {
            mTv_empty.setVisibility(View.VISIBLE);
        } else {
            mTv_empty.setVisibility(View.GONE);
        }
        mPowerAdapter = new SimpleAdapter();
        mylist.setAdapter(mPowerAdapter);

    }


    /**
     * Keeps entries whose host or title contains filter, case-sensitively, with the host checked
     * first. An empty filter matches every entry that can be read. Example: hosts a.com and b.org
     * with filter "com" keep only a.com.
     */
    private void fillSeaechData(String filter) {
        ArrayList<PowerBean> searchlist = new ArrayList<>();
        for (int i = 0; i < data_list.size(); i++) {
            try {
                // An entry whose check throws is logged and left out of the matches.
                if (data_list.get(i).getHost().contains(filter)
                        || data_list.get(i).getTitle().contains(filter)) {
                    searchlist.add(data_list.get(i));
                }
            } catch (Exception c) {
                c.printStackTrace();
            }
        }
        // With no match a toast shows, and the current list and icons stay as they are.
        if (searchlist.size() == 0) {
            ToastUtil.show(getString(R.string.no_content));
        } else {
            // The matches replace data_list's contents in place, so a later search narrows only
            // the current results until back reloads the full list through initData.
            data_list.clear();
            data_list.addAll(searchlist);
            mPowerAdapter.notifyDataSetChanged();
            mIv_search.setVisibility(View.GONE);
            iv_back.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The position parameter is the row in data_list, not the record id. The key must equal a
     * status_lists entry exactly, including case. A key matching no case leaves the bean
     * unchanged, but the list is still refreshed.
     */
    final void updateLists(int position, String key, int status) {
        // Each case sets one field of the bean at that row to the chosen status.
        switch (key) {
            case "APP":
                data_list.get(position).setApp(status);
                break;
            case "COPY":
                data_list.get(position).setCopy(status);
                break;
            case "VIDEO":
                data_list.get(position).setVideo(status);
                break;
            case "pace":
                data_list.get(position).setPace(status);
                break;
            case "OUT":
                data_list.get(position).setOut(status);
                break;
            case "ALERT":
                data_list.get(position).setAlert(status);
                break;
            case "DOWNLOAD":
                data_list.get(position).setDownload(status);
                break;
            case "FIR":
                data_list.get(position).setFir(status);
                break;
            case "TWO":
                data_list.get(position).setTwo(status);
                break;
        }
        // Redrawing the outer list recomputes each row's count of settings not left on ask.
        mPowerAdapter.notifyDataSetChanged();
    }


}
