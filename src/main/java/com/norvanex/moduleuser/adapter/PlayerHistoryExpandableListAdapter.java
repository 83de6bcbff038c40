/*
 * Builds a two-level list of played videos from a database cursor. The constructor reads every row
 * once, turns it into a HistoryPlayerItem with a shown address and a played/length text, and files
 * it under a day heading; the cursor is closed even if a read fails. Headings keep the order in
 * which their first row appears, so a cursor sorted newest first gives newest days first. The list
 * methods serve headings and items by position from two parallel lists, and the two view methods
 * fill recycled rows with text colored for night mode.
 */
package com.norvanex.moduleuser.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.beans.HistoryPlayerItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The played videos grouped by the day they were played (Today, Yesterday, then the date), in the
 * cursor's order. The cursor is read once and closed.
 */
public class PlayerHistoryExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    private final CompoundButton.OnCheckedChangeListener mCheckedChangeListener;
    private final int mFaviconSize;
    /**
     * mGroups and mChildren are parallel: mChildren at index i holds the items under the heading
     * at mGroups index i. Both are filled once, in the constructor.
     */
    private final ArrayList<String> mGroups = new ArrayList<>();
    private final ArrayList<ArrayList<HistoryPlayerItem>> mChildren = new ArrayList<>();

    public PlayerHistoryExpandableListAdapter(Context context, CompoundButton.OnCheckedChangeListener listener,
                                              Cursor cursor, int dateColumnIndex, int faviconSize) {
        mContext = context;
        mCheckedChangeListener = listener;
        mFaviconSize = faviconSize;
        LinkedHashMap<String, ArrayList<HistoryPlayerItem>> groups = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                // The date column is given by the caller rather than looked up by name. The same
                // millisecond value picks the heading and is stored on the item.
                long date = cursor.getLong(dateColumnIndex);
                HistoryPlayerItem item = new HistoryPlayerItem(
                        cursor.getLong(cursor.getColumnIndex("_id")),
                        cursor.getString(cursor.getColumnIndex("TITLE")),
                        cursor.getString(cursor.getColumnIndex("URL")),
                        date,
                        cursor.getString(cursor.getColumnIndex("FAVICON")),
                        cursor.getString(cursor.getColumnIndex("ORIGINURL")),
                        cursor.getString(cursor.getColumnIndex("POS")),
                        cursor.getString(cursor.getColumnIndex("DURING")));
                item.setDescUrl(item.getUrl());
                // POS and DURING are read again, as numbers, for the progress text. With DURING at
                // zero or below the text is empty.
                item.setDescDuring(progress(cursor.getLong(cursor.getColumnIndex("POS")), cursor.getLong(cursor.getColumnIndex("DURING"))));
                String day = dayName(date);
                // A heading seen before gets the row appended, and a new heading starts its own
                // list. The LinkedHashMap keeps headings in first-seen order.
                ArrayList<HistoryPlayerItem> list = groups.get(day);
                if (list == null) {
                    list = new ArrayList<>();
                    groups.put(day, list);
                }
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        // keySet and values of a LinkedHashMap iterate in the same order, which keeps the two
        // lists aligned.
        mGroups.addAll(groups.keySet());
        mChildren.addAll(groups.values());
    }

    private String dayName(long date) {
        if (DateUtils.isToday(date)) {
            return mContext.getString(R.string.today);
        }
        // A moment from yesterday falls within today once a day is added: 21:00 yesterday plus 24
        // hours is 21:00 today. Anything older falls through to a yyyy-MM-dd date in the default
        // locale.
        if (DateUtils.isToday(date + DateUtils.DAY_IN_MILLIS)) {
            return mContext.getString(R.string.yesterday);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(date));
    }

    /**
     * "played / length" as m:ss, or empty when the length is not known.
     */
    private static String progress(long pos, long during) {
        if (during <= 0) {
            return "";
        }
        // pos and during are treated as milliseconds and cut to whole seconds before formatting:
        // 65500 and 125000 become 65 and 125 seconds.
        return DateUtils.formatElapsedTime(pos / 1000) + " / " + DateUtils.formatElapsedTime(during / 1000);
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildren.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildren.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Children report their database row id, while groups report only their position.
        // hasStableIds returns false.
        return mChildren.get(groupPosition).get(childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_history_title, parent, false);
        }
        TextView title = convertView.findViewById(R.id.tv_head_title);
        title.setText(mGroups.get(groupPosition));
        // The color is chosen on each bind, so a recycled heading follows the current night mode
        // setting.
        title.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
        // The heading layout's selection box is hidden on every bind.
        convertView.findViewById(R.id.acb_select).setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_player_row, parent, false);
        }
        HistoryPlayerItem item = mChildren.get(groupPosition).get(childPosition);
        TextView title = convertView.findViewById(R.id.HistoryRow_Title);
        // An empty title falls back to the address.
        title.setText(TextUtils.isEmpty(item.getTitle()) ? item.getUrl() : item.getTitle());
        title.setTextColor(BaseApplication.getAppContext().isNightMode() ? Color.WHITE : Color.BLACK);
        ((TextView) convertView.findViewById(R.id.HistoryRow_Url)).setText(item.getDescUrl());
        ((TextView) convertView.findViewById(R.id.during)).setText(item.getDescDuring());
        // The row layout's origin address and selection box are hidden on every bind.
        convertView.findViewById(R.id.tv_originurl).setVisibility(View.GONE);
        convertView.findViewById(R.id.acb_select).setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
