/*
 * Shows browsing history as day groups in an expandable recycler list, rebuilt from the database
 * by load on start, on each search, after clearing and after deleting. load reads rows newest
 * first into a day-keyed map, builds a new HistoryAdapter with all groups expanded, and keeps edit
 * mode on if it was on. In edit mode the adapter's two selection sets track chosen page ids and
 * chosen day names. setEdit empties both sets, and deleteSelected removes the chosen ids from the
 * history table before reloading.
 */
package com.norvanex.moduleuser.ui.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sql.BookmarksProviderWrapper;
import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.views.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.adapter.HistoryAdapter;
import com.norvanex.moduleuser.beans.HistoryChildBean;
import com.norvanex.moduleuser.beans.HistoryGroupBean;
import com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The browsing history by day (Today, Yesterday, then the date), newest first, with a search over
 * titles and addresses. A tap opens the page in the browser; in edit mode taps select pages (a
 * day's box selects the whole day) and the selected ones can be deleted; the whole history can be
 * cleared.
 */
public class HistoryTwoFragment extends Fragment {
    private final BookmarksHistoryActivity.CallBack mCallBack;
    private RecyclerView mRvHistory;
    private EditText mEtSearch;
    private TextView mTvEdit;
    private View mTvEmpty;
    private View mTvDelete;
    /**
     * Replaced by a new adapter on every load. The click listeners read this field at click time,
     * so they always use the current adapter.
     */
    private HistoryAdapter mAdapter;

    public HistoryTwoFragment() {
        mCallBack = null;
    }

    public HistoryTwoFragment(BookmarksHistoryActivity.CallBack callBack) {
        mCallBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_two, container, false);
        mRvHistory = view.findViewById(R.id.rv_history);
        mRvHistory.setLayoutManager(new LinearLayoutManager(getContext()));
        mEtSearch = view.findViewById(R.id.et_search);
        mTvEmpty = view.findViewById(R.id.tv_empty);
        mTvEdit = view.findViewById(R.id.tv_edit);
        mTvDelete = view.findViewById(R.id.tv_delete);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, not only search, reloads the list; returning true consumes
                // the action.
                load();
                return true;
            }
        });
        view.findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        mTvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEdit(!mAdapter.isInEdit());
            }
        });
        mTvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        view.findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog.show((AppCompatActivity) getActivity(), R.string.tip, R.string.clear_history_tip)
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // Clears the history table, then reloads so the empty state shows.
                                BookmarksProviderWrapper.clearHistory();
                                load();
                                return false;
                            }
                        }).setCancelButton(R.string.cancel);
            }
        });
        load();
        return view;
    }

    private void setEdit(boolean edit) {
        // Both selection sets are emptied on every switch, so entering or leaving edit mode starts
        // with nothing chosen.
        mAdapter.getSelectChild().clear();
        mAdapter.getSelectTitle().clear();
        mAdapter.setEdit(edit);
        mTvEdit.setText(edit ? R.string.cancel : R.string.edit);
        mTvDelete.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the history (matching the search text, if any) and shows it with every day open.
     */
    void load() {
        // An empty trimmed query reads the stock history. Otherwise the text is wrapped in % so it
        // matches anywhere in the title or address, with results newest first. A % or _ in the
        // typed text acts as a LIKE wildcard.
        String query = mEtSearch.getText().toString().trim();
        ArrayList<HistoryGroupBean> groups = new ArrayList<>();
        LinkedHashMap<String, List<HistoryChildBean>> days = new LinkedHashMap<>();
        SimpleDateFormat time = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // try-with-resources closes the cursor even if reading a row fails.
        try (Cursor c = TextUtils.isEmpty(query) ? BookmarksProviderWrapper.getStockHistory()
                : BrowserDbHelper.db().query(BrowserDbHelper.TABLE_HISTORY, new String[]{"_id", "TITLE", "URL", "DATE", "VISITS"},
                "TITLE LIKE ? OR URL LIKE ?", new String[]{"%" + query + "%", "%" + query + "%"}, null, null, "DATE DESC")) {
            while (c.moveToNext()) {
                // Columns are read by position: 0 _id, 1 TITLE, 2 URL, 3 DATE, as in the search
                // projection. The stock cursor is read with the same positions.
                long date = c.getLong(3);
                String title = c.getString(1);
                // An empty title shows the address instead. The row's description lines are the
                // HH:mm time and the address.
                HistoryChildBean child = new HistoryChildBean(c.getLong(0), TextUtils.isEmpty(title) ? c.getString(2) : title,
                        c.getString(2), null, date);
                child.setDescData(time.format(new Date(date)));
                child.setDescUrl(c.getString(2));
                // Rows arrive newest first and the map keeps first-seen order, so days appear
                // newest first and the pages within a day stay newest first.
                String day = dayName(date);
                List<HistoryChildBean> list = days.get(day);
                if (list == null) {
                    list = new ArrayList<>();
                    days.put(day, list);
                }
                list.add(child);
            }
        }
        for (String day : days.keySet()) {
            groups.add(new HistoryGroupBean(day, days.get(day)));
        }
        // Edit mode is read from the old adapter before it is replaced and is switched back on
        // once the new adapter is attached.
        boolean edit = mAdapter != null && mAdapter.isInEdit();
        mAdapter = new HistoryAdapter(groups);
        // Every group starts expanded.
        mAdapter.getExpandGroupSet().addAll(groups);
        mAdapter.setListener(new BaseExpandableRecyclerViewAdapter.ExpandableRecyclerViewOnClickListener<HistoryGroupBean, HistoryChildBean>() {
            @Override
            public void onGroupClicked(HistoryGroupBean groupItem, boolean isExpand) {
                if (mAdapter.isInEdit()) {
                    // remove returns true when the day was already selected, so select holds the
                    // new state. A selected day becomes unselected together with all its pages,
                    // and an unselected day selects all of its pages.
                    boolean select = !mAdapter.getSelectTitle().remove(groupItem.getName());
                    if (select) {
                        mAdapter.getSelectTitle().add(groupItem.getName());
                    }
                    for (HistoryChildBean child : groupItem.getList()) {
                        if (select) {
                            mAdapter.getSelectChild().add(child.getId());
                        } else {
                            mAdapter.getSelectChild().remove(child.getId());
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onChildClicked(HistoryGroupBean groupItem, HistoryChildBean childItem) {
                if (mAdapter.isInEdit()) {
                    // A page not in the set is added, and a page already in it is removed.
                    if (!mAdapter.getSelectChild().remove(childItem.getId())) {
                        mAdapter.getSelectChild().add(childItem.getId());
                    }
                    mAdapter.notifyDataSetChanged();
                    return;
                }
                // Outside edit mode the page opens in the current tab on the home screen, and this
                // screen closes.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, childItem.getUrl()));
                Activity activity = getActivity();
                IntentUtil.goHome(activity, "");
                activity.finish();
            }
        });
        mRvHistory.setAdapter(mAdapter);
        if (edit) {
            mAdapter.setEdit(true);
        }
        mTvEmpty.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String dayName(long date) {
        if (DateUtils.isToday(date)) {
            return getString(R.string.today);
        }
        // 21:00 yesterday plus one day falls today, so it is labelled yesterday. Older days get a
        // yyyy-MM-dd date.
        if (DateUtils.isToday(date + DateUtils.DAY_IN_MILLIS)) {
            return getString(R.string.yesterday);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(date));
    }

    /**
     * Deletes the selected pages from the history and takes their rows out of the list.
     */
    private void deleteSelected() {
        // Works on a copy of the selected ids and deletes each one from the history table.
        for (Long id : new ArrayList<>(mAdapter.getSelectChild())) {
            BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_HISTORY, "_id = ?", new String[]{String.valueOf(id)});
            // Only a position of zero or more from deleteViewById is passed on as a row removal.
            int position = mAdapter.deleteViewById(id);
            if (position >= 0) {
                mAdapter.notifyItemRemoved(position);
            }
        }
        // Leaves edit mode, which clears both selections, and reloads so that emptied days
        // disappear.
        setEdit(false);
        load();
    }
}
