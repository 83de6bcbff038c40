/*
 * Feeds a list view one row per site string, reusing the saved-login row layout with only the
 * address shown. The adapter holds the caller's list itself, not a copy, so after the caller
 * removes a site it must call notifyDataSetChanged for the rows to follow.
 */
package com.norvanex.geckomainbase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The sites whose logins are never saved, one row each; a tap on a row removes it (see
 * PassWordActivity).
 */
public class PwDeleteAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<String> mSites;

    public PwDeleteAdapter(Context context, ArrayList<String> sites) {
        mContext = context;
        mSites = sites;
    }

    @Override
    public int getCount() {
        return mSites.size();
    }

    @Override
    public Object getItem(int i) {
        return mSites.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when a site is removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = View.inflate(mContext, com.norvanex.modulemain.R.layout.item_pw_settle, null);
        }
        ((TextView) view.findViewById(com.norvanex.modulemain.R.id.tv_url)).setText(mSites.get(position));
        // The nickname, password and delete views are hidden on every bind, leaving just the site.
        view.findViewById(com.norvanex.modulemain.R.id.tv_nickname).setVisibility(View.GONE);
        view.findViewById(com.norvanex.modulemain.R.id.tv_pw).setVisibility(View.GONE);
        view.findViewById(com.norvanex.modulemain.R.id.tv_delete).setVisibility(View.GONE);
        return view;
    }
}
