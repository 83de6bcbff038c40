/*
 * Opens one reusable Dialog per activity: build inflates it once, and show or showPcTab pass
 * through selectPage to pick the page before showing it. Rows are read live from the activity's
 * TabsManagerImpls, reached through tabs(). Every tab change is posted as a sticky
 * HomeActivityEvent for the home screen to apply, so nothing here edits the tabs directly. Closing
 * a row keeps the panel open and redraws the list through CallBack2, while selecting, adding or
 * clearing dismisses it.
 */
package com.norvanex.modulefunc.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulefunc.R;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import org.greenrobot.eventbus.EventBus;

/**
 * The tab panel of the main screen: one page lists this device's tabs (tap to switch, x to
 * close, buttons for a new tab and closing all), the other the computer linked through device
 * sync. The tabs are changed through HomeActivityEvent, as the rest of the screen does.
 */
public class MutiUtil {

    /**
     * Told that the item at pos changed, so the list holding it can refresh.
     */
    public interface CallBack2 {
        void fresh(int pos);
    }

    /**
     * Holds the panel of the last activity passed to getInstance, with the Dialog and views built
     * for that activity.
     */
    private static MutiUtil instance;

    private final Activity mActivity;
    private Dialog mDialog;
    private TextView mTv_local;
    private TextView mTv_pc;
    private RecyclerView mRv_tabs;
    private View mLl_local;
    private View mLl_pc;
    private TabAdapter mAdapter;

    private MutiUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * One panel per activity: a call with another activity replaces it.
     */
    public static synchronized MutiUtil getInstance(Activity activity) {
        // Compared by identity, so a recreated activity, being a new object, gets a new panel
        // whose views are inflated against it instead of the old one.
        if (instance == null || instance.mActivity != activity) {
            instance = new MutiUtil(activity);
        }
        return instance;
    }

    /**
     * Shows the panel on this device's tabs.
     */
    public void show() {
        // build has to come first, because selectPage reads the views and the adapter that build
        // assigns.
        build();
        selectPage(false);
        mDialog.show();
    }

    /**
     * Shows the panel on the linked computer's page.
     */
    public void showPcTab() {
        build();
        selectPage(true);
        mDialog.show();
    }

    private void build() {
        // Makes build run once per instance, so later calls to show reuse the same dialog, adapter
        // and listeners rather than adding more.
        if (mDialog != null) {
            return;
        }
        View view = LayoutInflater.from(mActivity).inflate(R.layout.muti_layout, null);
        mTv_local = view.findViewById(R.id.tv_local);
        mTv_pc = view.findViewById(R.id.tv_pc);
        mLl_local = view.findViewById(R.id.ll_local);
        mLl_pc = view.findViewById(R.id.ll_pc);
        mRv_tabs = view.findViewById(R.id.rv_tabs);
        mRv_tabs.setLayoutManager(new LinearLayoutManager(mActivity));
        mAdapter = new TabAdapter(new CallBack2() {
            @Override
            public void fresh(int pos) {
                // pos is not used: the whole list is redrawn, since closing one tab moves every
                // later row up and changes its number. Closing row 1 of 3 leaves two rows,
                // labelled with positions 1 and 2.
                mAdapter.notifyDataSetChanged();
            }
        });
        mRv_tabs.setAdapter(mAdapter);
        mTv_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(false);
            }
        });
        mTv_pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPage(true);
            }
        });
        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A sticky post keeps the last event of its type in EventBus, so a subscriber that
                // registers after the post still receives it.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.ADDTAB));
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.CLEARTAB));
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_pc_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // The link state is read again at the click, not taken from the label selectPage
                // set, so the target follows the preferences as they are now.
                if (isPcLinked()) {
                    IntentUtil.goPcBookMark(mActivity);
                } else {
                    IntentUtil.goHulianSettle(mActivity);
                }
            }
        });
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
    }

    /**
     * Switches between the two pages; the tab list and the link state are read again each time.
     */
    private void selectPage(boolean pc) {
        mTv_local.setSelected(!pc);
        mTv_pc.setSelected(pc);
        mLl_local.setVisibility(pc ? View.GONE : View.VISIBLE);
        mLl_pc.setVisibility(pc ? View.VISIBLE : View.GONE);
        // Only the page being shown is refreshed: the computer page reads the link state once and
        // sets both its labels from it, and the local page redraws its rows.
        if (pc) {
            boolean linked = isPcLinked();
            ((TextView) mLl_pc.findViewById(R.id.tv_pc_state)).setText(linked ? R.string.muti_pc_linked : R.string.muti_pc_unlinked);
            ((TextView) mLl_pc.findViewById(R.id.tv_pc_action)).setText(linked ? R.string.pc_bookmark : R.string.hulian_service);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linked when device sync is on and has a token.
     */
    static boolean isPcLinked() {
        // Both preferences must agree: a missing key reads as false or "", so with the switch on
        // but HULIANTOKEN "" the result is false.
        return UserPreference.read("HULIANSERVICE", false) && !TextUtils.isEmpty(UserPreference.read("HULIANTOKEN", ""));
    }

    private TabsManagerImpls tabs() {
        // Null when the activity is not a HomeActivityImpl; the list then has no rows and no row
        // is current.
        return mActivity instanceof HomeActivityImpl ? ((HomeActivityImpl) mActivity).getTabsManager() : null;
    }

    /**
     * The rows of the open tabs. The current tab shows its title (or address); the others their
     * number.
     */
    class TabAdapter extends RecyclerView.Adapter<TabAdapter.ViewHolder> {
        private final CallBack2 mCallBack;

        TabAdapter(CallBack2 callBack) {
            mCallBack = callBack;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.muti_tab_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            TabsManagerImpls tabs = tabs();
            // The null check short-circuits, so the tabs.getCurrentTab() call below runs only when
            // tabs is non-null.
            boolean current = tabs != null && position == tabs.indexOfCurrentTab();
            // Every row starts with its 1-based number: position 2 is labelled with 3 through the
            // muti_tab_n format.
            String title = mActivity.getString(R.string.muti_tab_n, position + 1);
            if (current) {
                YjWebViewImpls tab = tabs.getCurrentTab();
                if (tab != null) {
                    // The current tab falls back from its title to its URL, and then to the number
                    // label when both are empty.
                    title = !TextUtils.isEmpty(tab.getTitle()) ? tab.getTitle()
                            : !TextUtils.isEmpty(tab.getUrl()) ? tab.getUrl() : title;
                }
            }
            holder.tv_title.setText(title);
            holder.itemView.setSelected(current);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position at click time is used instead of the bound position,
                    // because rows may have moved since binding. It is negative (NO_POSITION)
                    // while the row is being removed, and the click is then dropped.
                    int pos = holder.getAdapterPosition();
                    if (pos < 0) {
                        return;
                    }
                    // The index travels as text in the event, so the receiver has to parse it
                    // back.
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.SELECTPAGE, "" + pos));
                    mDialog.dismiss();
                }
            });
            holder.iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos < 0) {
                        return;
                    }
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DELETETAB, "" + pos));
                    // Unlike selecting a row, closing one leaves the panel open and only refreshes
                    // the list.
                    mCallBack.fresh(pos);
                }
            });
        }

        @Override
        public int getItemCount() {
            TabsManagerImpls tabs = tabs();
            // The count is read live on each call, so it always matches the tabs manager at redraw
            // time.
            return tabs == null ? 0 : tabs.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_title;
            View iv_close;

            ViewHolder(View itemView) {
                super(itemView);
                tv_title = itemView.findViewById(R.id.tv_title);
                iv_close = itemView.findViewById(R.id.iv_close);
            }
        }
    }
}
