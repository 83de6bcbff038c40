/*
 * Adapter over the caller's list of AboutHistoryItem, kept by reference and not copied. Tapping a
 * row posts a TOURL HomeActivityEvent with that item's URL to the default EventBus, for whichever
 * subscriber opens pages.
 */
package com.norvanex.modulefunc.reside.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.moduledatabase.sql.model.AboutHistoryItem;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulefunc.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * One line of text per visited page of the current site (its title, or its URL when it has
 * none); tapping a line opens that page.
 */
public class SingleTextAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<AboutHistoryItem> mItems;

    public SingleTextAdapter(Context context, ArrayList<AboutHistoryItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public AboutHistoryItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow positions and not items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row as it is. The root of item_single_text must be a TextView, or
        // this cast fails.
        TextView tv = (TextView) (convertView != null ? convertView
                : View.inflate(mContext, R.layout.item_single_text, null));
        AboutHistoryItem item = mItems.get(position);
        tv.setText(TextUtils.isEmpty(item.getTitle()) ? item.getUrl() : item.getTitle());
        // A new listener is set on each bind, so a recycled row opens its current item and not the
        // one it showed before.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is posted even when the row shows the title.
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, item.getUrl()));
            }
        });
        return tv;
    }
}
