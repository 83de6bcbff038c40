package com.norvanex.moduletheme.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import com.example.moduledatabase.sql.model.LauncherIconBean;

import java.util.ArrayList;

/**
 * Base of the home grid adapters: the grid's entries and the grid's tag (0 for the home page's
 * own grid, any other value for the other grids), which decides what a tap posts.
 */
public abstract class HomeGridBaseAdapter extends BaseAdapter {

    protected Context mContext;
    protected ArrayList<LauncherIconBean> list;
    protected int mTag;

    public HomeGridBaseAdapter(Context context, ArrayList<LauncherIconBean> list, int tag) {
        this.mContext = context;
        this.list = list;
        this.mTag = tag;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
