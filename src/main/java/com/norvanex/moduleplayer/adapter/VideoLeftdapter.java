/*
 * Fills list rows from a list of UpdateInputEvent that the adapter holds by reference, so changes
 * the caller makes to that list show after notifyDataSetChanged. Each row shows a name, or the
 * address when the name is empty, with the address below it. The row whose address equals the
 * playing address is marked as selected.
 */
package com.norvanex.moduleplayer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.moduleplayer.R;

import java.util.ArrayList;

/**
 * The videos found on the page, listed beside the player's error screen; the one playing now is
 * marked.
 */
public class VideoLeftdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<UpdateInputEvent> mList;
    private final String mPlayUrl;

    public VideoLeftdapter(Context context, ArrayList<UpdateInputEvent> list, String playUrl) {
        mContext = context;
        mList = list;
        mPlayUrl = playUrl;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public UpdateInputEvent getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is, so every field below is set again on each call.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_video_left, parent, false);
        }
        UpdateInputEvent item = mList.get(position);
        TextView tv_name = convertView.findViewById(R.id.tv_name);
        TextView tv_url = convertView.findViewById(R.id.tv_url);
        // For example, an item with an empty name and the address "a.m3u8" shows "a.m3u8" on both
        // lines.
        tv_name.setText(TextUtils.isEmpty(item.getName()) ? item.getUrl() : item.getName());
        tv_url.setText(item.getUrl());
        // This is set for every row, including false, so a recycled row does not keep an old mark;
        // TextUtils.equals counts two null addresses as equal.
        convertView.setSelected(TextUtils.equals(item.getUrl(), mPlayUrl));
        return convertView;
    }
}
