/*
 * Lists the saved quick commands in a ListView, one string per row, reusing recycled rows. Tapping
 * delete removes the command from the shared list, refreshes the rows and hands the activity a
 * copy of the remaining commands to save.
 */
package com.norvanex.modulechat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvanex.modulechat.R;
import com.norvanex.modulechat.ui.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The quick commands in the quick-command dialog; each row's delete removes the command and saves
 * the list.
 */
public class QuickCommandAdapter extends BaseAdapter {

    private final ChatActivity mActivity;
    private final List<String> mLists;

    public QuickCommandAdapter(ChatActivity activity, List<String> lists) {
        mActivity = activity;
        mLists = lists;
    }

    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_quick_command, parent, false);
        }
        TextView tv_command = convertView.findViewById(R.id.tv_command);
        tv_command.setText(mLists.get(position));
        // The listener is set again on every call because convertView may have been bound to
        // another position before.
        convertView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by index, using the position this row was last bound to.
                mLists.remove(position);
                notifyDataSetChanged();
                // The activity gets a new list holding the remaining commands, separate from the
                // adapter's own list.
                mActivity.saveQuickData(new ArrayList<>(mLists));
            }
        });
        return convertView;
    }
}
