/*
 * A RecyclerView that shows a grid of icon-and-label buttons and can be filled with one of several
 * fixed button sets. Each init method builds a list of (drawable id, label) pairs, mostly picking
 * white or dark icons by night mode. It then, on the UI thread, sometimes sets a new grid column
 * count and installs a fresh adapter tagged with a string. The adapter uses that tag to pick the
 * item layout and the text colour or background. A tap goes first to the position callback and
 * then, if set, to the CallBack by position 0–3; every init method casts mContext to Activity, so
 * this view must be created with an Activity context.
 */
package com.norvanex.modulefunc.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.UserUtil;
import com.norvanex.modulebase.beans.IntStringBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.TimeUil;
import com.norvanex.modulebase.views.WrapContentGridLayoutManager;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

import custom.OsUtil;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class MutiCtrolRecycleView extends RecyclerView {

    /**
     * Receives clear, ignore, newwindow and close for taps at positions 0–3; while null the
     * adapter skips this dispatch.
     */
    private CallBack mMCb;
    /**
     * Replaced by a new adapter on every init call; nothing reuses the previous one.
     */
    private MutiCtrolAdapter mAdapter;
    /**
     * Set in initView and cast to Activity by each init method to reach runOnUiThread.
     */
    private Context mContext;
    /**
     * Called before mMCb on every tap with the tapped position. Only initResideBottom and
     * initQuickButton assign it; the other init methods leave any earlier callback in place.
     */
    CallBackPos mPosCb;

    public MutiCtrolRecycleView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MutiCtrolRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Four columns is the starting grid. initData, initQuickButton and initCollectData never set a
     * layout manager, so they keep whatever column count was set last.
     */
    private void initView(Context context) {
        setLayoutManager(new WrapContentGridLayoutManager(context, 4));
        mContext = context;
    }


    public void setCallBack(CallBack mCb) {
        mMCb = mCb;
    }

    /**
     * Delegates to the two-argument constructor, so setup is the same four-column grid.
     */
    public MutiCtrolRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs);
    }


    public void setPosCallBack(CallBackPos mCb) {
        mPosCb = mCb;
    }

    /**
     * Receives the position that was bound to the tapped item.
     */
    public interface CallBackPos {
        void clickOn(int pos);
    }


    /**
     * Dark icons are used only when night mode is off and isOpenIncognitog() is 0 or less;
     * otherwise the white set is used. The order clear, ignore, new window, back lines up with
     * CallBack positions 0–3. The "initData" tag makes the adapter highlight item 1 while
     * incognito is open.
     */
    public void initData() {
        ArrayList<IntStringBean> mLists = new ArrayList<>();
        if (!BaseApplication.getAppContext().isNightMode() && BaseApplication.getAppContext().isOpenIncognitog() <= 0) {
            mLists.add(new IntStringBean(R.mipmap.bar_trash, getContext().getString(R.string.clear_window)));
            mLists.add(new IntStringBean(R.mipmap.bar_wuhen, getContext().getString(R.string.ignore_mode)));
            mLists.add(new IntStringBean(R.mipmap.bar_add, getContext().getString(R.string.new_window)));
            mLists.add(new IntStringBean(R.drawable.returnc, getContext().getString(R.string.back)));
        } else {
            mLists.add(new IntStringBean(R.mipmap.bar_trash_white, getContext().getString(R.string.clear_window)));
            mLists.add(new IntStringBean(R.mipmap.bar_wuhen_white, getContext().getString(R.string.ignore_mode)));
            mLists.add(new IntStringBean(R.mipmap.bar_add_white, getContext().getString(R.string.new_window)));
            mLists.add(new IntStringBean(R.drawable.returnc_white, getContext().getString(R.string.back)));
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initData");
                setAdapter(mAdapter);
            }
        });


    }

    /**
     * Three items in three columns. The tag "initCollectEditData" matches no adapter branch, so
     * items get the default layout and night-mode text colour. If a CallBack is set, taps at
     * positions 0–2 still reach clear, ignore and newwindow, because the adapter dispatches by
     * position only.
     */
    public void initHistoryEditData() {
        ArrayList<IntStringBean> mLists = new ArrayList<>();

        if (BaseApplication.getAppContext().isNightMode()) {
            mLists.add(new IntStringBean(R.drawable.collect_trash_white, getContext().getString(R.string.delete)));
            mLists.add(new IntStringBean(R.drawable.collect_selectall_white, getContext().getString(R.string.label_select_all)));
            mLists.add(new IntStringBean(R.drawable.collect_yes_white, getContext().getString(R.string.mfinish)));
        } else {
            mLists.add(new IntStringBean(R.drawable.collect_trash, getContext().getString(R.string.delete)));
            mLists.add(new IntStringBean(R.drawable.collect_selectall, getContext().getString(R.string.label_select_all)));
            mLists.add(new IntStringBean(R.drawable.collect_yes, getContext().getString(R.string.mfinish)));
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLayoutManager(new WrapContentGridLayoutManager(MutiCtrolRecycleView.this.getContext(), 3));
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initCollectEditData");
                setAdapter(mAdapter);
            }
        });


    }

    /**
     * Five items need five columns so they fit on one row. Position 4 ("more") matches no CallBack
     * case and reaches only the position callback.
     */
    public void initCollectEditData() {
        ArrayList<IntStringBean> mLists = new ArrayList<>();

        if (BaseApplication.getAppContext().isNightMode()) {
            mLists.add(new IntStringBean(R.drawable.collect_trash_white, getContext().getString(R.string.delete)));
            mLists.add(new IntStringBean(R.drawable.collect_top_white, getContext().getString(R.string.settop)));
            mLists.add(new IntStringBean(R.drawable.collect_selectall_white, getContext().getString(R.string.label_select_all)));
            mLists.add(new IntStringBean(R.drawable.collect_yes_white, getContext().getString(R.string.mfinish)));
            mLists.add(new IntStringBean(R.drawable.dianmore_white, getContext().getString(R.string.more)));
        } else {
            mLists.add(new IntStringBean(R.drawable.collect_trash, getContext().getString(R.string.delete)));
            mLists.add(new IntStringBean(R.drawable.collect_top, getContext().getString(R.string.settop)));
            mLists.add(new IntStringBean(R.drawable.collect_selectall, getContext().getString(R.string.label_select_all)));
            mLists.add(new IntStringBean(R.drawable.collect_yes, getContext().getString(R.string.mfinish)));
            mLists.add(new IntStringBean(R.drawable.dianmore_black, getContext().getString(R.string.more)));
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLayoutManager(new WrapContentGridLayoutManager(MutiCtrolRecycleView.this.getContext(), 5));
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initCollectEditData");
                setAdapter(mAdapter);
            }
        });


    }


    /**
     * In night mode the moon entry uses a yellow icon and the closeYeJian label instead of
     * night_mode. The "initResideBottom" tag selects the small item layout.
     */
    public void initResideBottom() {
        ArrayList<IntStringBean> mLists = new ArrayList<>();
        if (BaseApplication.getAppContext().isNightMode()) {
            mLists.add(new IntStringBean(R.mipmap.bar_settle_white, getContext().getString(R.string.settle)));
            mLists.add(new IntStringBean(R.mipmap.bar_moon_yellow, getContext().getString(R.string.closeYeJian)));
            mLists.add(new IntStringBean(R.mipmap.bar_share_white, getContext().getString(R.string.share)));
            mLists.add(new IntStringBean(R.mipmap.bar_quit_white, getContext().getString(R.string.btn_exit)));
        } else {
            mLists.add(new IntStringBean(R.mipmap.bar_settle, getContext().getString(R.string.settle)));
            mLists.add(new IntStringBean(R.mipmap.bar_moon, getContext().getString(R.string.night_mode)));
            mLists.add(new IntStringBean(R.mipmap.bar_share, getContext().getString(R.string.share)));
            mLists.add(new IntStringBean(R.mipmap.bar_quit, getContext().getString(R.string.btn_exit)));
        }


        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLayoutManager(new WrapContentGridLayoutManager(MutiCtrolRecycleView.this.getContext(), 4));
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initResideBottom");
                setAdapter(mAdapter);

                // Installed in the same Runnable as the adapter, so no tap can arrive before it
                // exists. Each position maps to a fixed code string posted as a DIFINEDFUC
                // HomeActivityEvent. For example, a tap at position 1 posts "7".
                setPosCallBack(new CallBackPos() {
                    @Override
                    public void clickOn(int pos) {
                        // With no default case, a position outside 0–3 posts nothing; the
                        // four-item list produces only 0–3.
                        switch (pos) {
                            case 0:
                                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "12"));
                                break;
                            case 1:
                                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "7"));
                                break;
                            case 2:
                                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "10"));
                                break;
                            case 3:
                                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "39"));
                                break;
                        }
                    }
                });
            }
        });

    }

    /**
     * This set has no night-mode branch. Only the first label varies, choosing plug or script by
     * OsUtil.checkIsGecko(). The "initQuickButton" tag selects the coloured item layout and the
     * default text colour.
     */
    public void initQuickButton() {
        ArrayList<IntStringBean> mLists = new ArrayList<>();
        mLists.add(new IntStringBean(R.drawable.reside_plug, OsUtil.checkIsGecko() ? getContext().getString(R.string.plug) : getContext().getString(R.string.script)));
        mLists.add(new IntStringBean(R.drawable.reside_bookmark, getContext().getString(R.string.bookmark_s)));
        mLists.add(new IntStringBean(R.drawable.reside_download, getContext().getString(R.string.download_s)));
        mLists.add(new IntStringBean(R.drawable.reside_history, getContext().getString(R.string.hisotry)));


        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initQuickButton");
                setAdapter(mAdapter);

                setPosCallBack(new CallBackPos() {
                    @Override
                    public void clickOn(int pos) {
                        // This stays -1 only for a position outside 0–3. The event is still posted
                        // in that case, carrying "-1".
                        int settle = -1;

                        switch (pos) {
                            case 0:
                                settle = 37;
                                break;
                            case 1:
                                settle = 2;
                                break;
                            case 2:
                                settle = 8;
                                break;
                            case 3:
                                settle = 3;
                                break;
                        }

                        // The int code is sent as a string. For example, position 2 sets 8 and
                        // posts "8".
                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, settle + ""));

                    }
                });
            }
        });
    }

    /**
     * Uses white icons whatever the night mode, and the "initCustomFullPlayer" tag makes the
     * adapter force white text, so this set always renders light-on-dark.
     */
    public void initCustomFullPlayer() {
        ArrayList<IntStringBean> mLists = new ArrayList<>();
        mLists.add(new IntStringBean(R.mipmap.bar_quit_white, getContext().getString(R.string.quit_play)));
        mLists.add(new IntStringBean(R.drawable.flush_white, getContext().getString(R.string.rotato_screen)));
        mLists.add(new IntStringBean(R.drawable.reside_close_white, getContext().getString(R.string.close)));
        mLists.add(new IntStringBean(R.mipmap.bar_settle_white, getContext().getString(R.string.settings)));


        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLayoutManager(new WrapContentGridLayoutManager(MutiCtrolRecycleView.this.getContext(), 4));
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initCustomFullPlayer");
                setAdapter(mAdapter);
            }
        });

    }

    /**
     * Two items in two columns. The tag "initHistoryData" matches no adapter branch, so it gets
     * the default layout and night-mode text colour.
     */
    public void initHistoryVideoData() {
        ArrayList<IntStringBean> mLists = new ArrayList<>();

        if (BaseApplication.getAppContext().isNightMode()) {
            mLists.add(new IntStringBean(R.drawable.collect_trash_white, getContext().getString(R.string.deleteall)));
            mLists.add(new IntStringBean(R.drawable.editpan_white, getContext().getString(R.string.edit_s)));

        } else {
            mLists.add(new IntStringBean(R.drawable.collect_trash, getContext().getString(R.string.deleteall)));
            mLists.add(new IntStringBean(R.drawable.editpan, getContext().getString(R.string.edit_s)));
        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLayoutManager(new WrapContentGridLayoutManager(MutiCtrolRecycleView.this.getContext(), 2));
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initHistoryData");
                setAdapter(mAdapter);

            }
        });


    }

    /**
     * Delete-all and clear-same share the trash icon and are told apart only by label. Three
     * columns keep all three items on one row.
     */
    public void initHistoryData() {
        ArrayList<IntStringBean> mLists = new ArrayList<>();
        if (BaseApplication.getAppContext().isNightMode()) {
            mLists.add(new IntStringBean(R.drawable.collect_trash_white, getContext().getString(R.string.deleteall)));
            mLists.add(new IntStringBean(R.drawable.collect_trash_white, getContext().getString(R.string.clear_same)));
            mLists.add(new IntStringBean(R.drawable.editpan_white, getContext().getString(R.string.edit_s)));
        } else {
            mLists.add(new IntStringBean(R.drawable.collect_trash, getContext().getString(R.string.deleteall)));
            mLists.add(new IntStringBean(R.drawable.collect_trash, getContext().getString(R.string.clear_same)));
            mLists.add(new IntStringBean(R.drawable.editpan, getContext().getString(R.string.edit_s)));

        }

        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setLayoutManager(new WrapContentGridLayoutManager(MutiCtrolRecycleView.this.getContext(), 3));
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initHistoryData");
                setAdapter(mAdapter);
            }
        });
    }

    /**
     * The first button's label shows sync state. With no user info it shows nologin. With the
     * UserPreference_cbtonet flag false (default true) it shows isclose. With LASTUPLOADBOOKTIME
     * at its default "-1" it shows yun_syc. Otherwise the stored string is parsed as epoch
     * milliseconds and formatted by TimeUil.
     */
    public void initCollectData() {
        UserMsgBean mUserInfo = UserUtil.getUserInfo();
        String YunText = getContext().getString(R.string.yun_syc);
        if (mUserInfo == null) {
            YunText = getContext().getString(R.string.nologin);
        } else {
            boolean netopen = UserPreference.read("UserPreference_cbtonet", true);
            if (!netopen) {
                YunText = getContext().getString(R.string.isclose);
            } else {
                String mStr = UserPreference.read("LASTUPLOADBOOKTIME", "-1");
                if (TextUtils.equals(mStr, "-1")) {
                    YunText = getContext().getString(R.string.yun_syc);
                } else {
                    // Long.parseLong throws NumberFormatException if the stored value is neither
                    // "-1" nor a number.
                    long time = Long.parseLong(mStr);
                    YunText = TimeUil.format(new Date(time));
                }
            }
        }

        ArrayList<IntStringBean> mLists = new ArrayList<>();

        if (BaseApplication.getAppContext().isNightMode()) {
            mLists.add(new IntStringBean(R.drawable.flush_white, YunText));
            mLists.add(new IntStringBean(R.drawable.docadd_white, getContext().getString(R.string.doc_manage)));
            mLists.add(new IntStringBean(R.mipmap.bar_more_white, getContext().getString(R.string.reside_simple_0)));
            mLists.add(new IntStringBean(R.drawable.editpan_white, getContext().getString(R.string.edit_s)));
        } else {
            mLists.add(new IntStringBean(R.drawable.flush, YunText));
            mLists.add(new IntStringBean(R.drawable.docadd, getContext().getString(R.string.doc_manage)));
            mLists.add(new IntStringBean(R.mipmap.bar_more, getContext().getString(R.string.reside_simple_0)));
            mLists.add(new IntStringBean(R.drawable.editpan, getContext().getString(R.string.edit_s)));
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new MutiCtrolAdapter(mLists, mContext, "initCollectEditData");
                setAdapter(mAdapter);
            }
        });


    }

    /**
     * The method order matches adapter positions 0–3: clear, ignore, newwindow, close.
     */
    public interface CallBack {
        void clear();

        void ignore();

        void newwindow();

        void close();
    }

    /**
     * An inner, non-static class, so a click reads the outer mPosCb and mMCb as they are at click
     * time, not as they were when the adapter was built.
     */
    public class MutiCtrolAdapter extends RecyclerView.Adapter<MutiCtrolAdapter.ViewHoler> {
        private final ArrayList<IntStringBean> mItems;
        private final Context mContext;
        /**
         * The tag given by the init method. It is compared with fixed strings in
         * onCreateViewHolder and onBindViewHolder; unmatched tags fall through to the default
         * branches.
         */
        private final String mFrom1;

        public MutiCtrolAdapter(ArrayList<IntStringBean> data_list, Context mct, String from) {
            mItems = data_list;
            mContext = mct;
            mFrom1 = from;
        }

        /**
         * The tag alone decides the layout; every item in one adapter uses the same layout. Any
         * chosen layout must contain ll_root, tv_icon and tv_txt, because binding calls into all
         * three.
         */
        @Override
        public ViewHoler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View inflate;

            if (TextUtils.equals(mFrom1, "initResideBottom")) {
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_icon_txt_small, parent, false);
            } else if (TextUtils.equals(mFrom1, "initResideCenter")) {
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_icon_txt_small_margin, parent, false);
            } else if (TextUtils.equals(mFrom1, "initQuickButton")) {
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_icon_txt_color, parent, false);
            } else
                inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_icon_txt, parent, false);

            return new ViewHoler(inflate);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHoler holder, int position) {

            // The key is a drawable resource id and the value is the visible label.
            IntStringBean item = mItems.get(position);

            holder.tv_icon.setImageResource(item.getKey());
            holder.tv_txt.setText(item.getValue());

            // Item 1 (ignore) gets a highlight background while incognito is open. Other positions
            // reset the background to 0 so that a recycled holder does not keep another position's
            // highlight. Text turns white in night mode or in incognito.
            if (TextUtils.equals(mFrom1, "initData")) {
                if (position == 1 && BaseApplication.getAppContext().isOpenIncognitog() > 0) {

                    holder.ll_root.setBackgroundResource(R.drawable.ignore_allblue_small_readow);
                } else {
                    holder.ll_root.setBackgroundResource(0);
                }
                holder.tv_txt.setTextColor(BaseApplication.getAppContext().isNightMode() ||
                        BaseApplication.getAppContext().isOpenIncognitog() > 0 ? Color.WHITE : Color.BLACK);
            } else if (TextUtils.equals(mFrom1, "initCustomFullPlayer")) {
                holder.tv_txt.setTextColor(Color.WHITE);
            } else if (TextUtils.equals(mFrom1, "initResideCenter")) {
                if (BaseApplication.getAppContext().isNightMode()) {
                    holder.ll_root.setBackgroundResource(0);
                } else {
                    holder.ll_root.setBackgroundResource(R.drawable.ignore_gray_small_trans);
                }
                holder.tv_txt.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
            } else {
                holder.tv_txt.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
            }


            // A new listener is set on each bind, replacing the holder's previous one. It captures
            // the position from this bind, which stays correct while the list is fixed after the
            // adapter is built.
            holder.ll_root.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mPosCb != null) {
                        mPosCb.clickOn(position);
                    }

                    // Returning here skips only the CallBack; the position callback has already
                    // run.
                    if (mMCb == null) {
                        return;
                    }
                    // Positions past 3, such as the fifth item in the five-column set, reach no
                    // CallBack method.
                    switch (position) {
                        case 0:
                            mMCb.clear();
                            break;
                        case 1:
                            mMCb.ignore();
                            break;
                        case 2:
                            mMCb.newwindow();
                            break;
                        case 3:
                            mMCb.close();
                            break;
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count is fixed once built, because each init method creates a new adapter rather
            // than changing mItems.
            return mItems.size();
        }

        /**
         * Looks up the item's root, icon and label views once per holder, so binding does no
         * lookups.
         */
        public class ViewHoler extends RecyclerView.ViewHolder {

            View ll_root;
            ImageView tv_icon;
            TextView tv_txt;

            public ViewHoler(View itemView) {
                super(itemView);
                // ll_root carries the background and the click listener, so the whole item is
                // tappable, not only the icon or text.
                ll_root = itemView.findViewById(R.id.ll_root);
                tv_icon = (ImageView) itemView.findViewById(R.id.tv_icon);
                tv_txt = (TextView) itemView.findViewById(R.id.tv_txt);
            }
        }
    }
}
