/*
 * ListView adapter for saved GeckoView login entries. Each row shows the origin, the username and
 * a password that is masked unless its position is in showMap. A delete tap passes the row
 * position to CallBack, which handles the removal. Callers reach the backing list and showMap
 * through the getters, and getView reads both each time it binds a row.
 */
package com.norvanex.geckomainbase;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvanex.modulefunc.activitys.BaseApplication;

import java.util.ArrayList;
import java.util.HashSet;

import org.mozilla.geckoview.Autocomplete;

public class PwAdapter extends BaseAdapter {
    Activity mContext;
    ArrayList<Autocomplete.LoginEntry> loginEntries;
    private final CallBack mMcb;

    // positions whose password is shown unmasked
    HashSet<Integer> showMap = new HashSet<>();

    /**
     * entries is kept by reference as the backing list, and showMap starts empty. The callback may
     * be null, in which case delete taps do nothing.
     */
    public PwAdapter(Activity context, ArrayList<Autocomplete.LoginEntry> entries, CallBack callBack) {
        mContext = context;
        loginEntries = entries;
        mMcb = callBack;
    }

    @Override
    public int getCount() {
        return loginEntries.size();
    }

    /**
     * Returns the position, not the entry. Entries are read through getList.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row reuses the holder stored in its tag. A new row inflates the layout and
        // stores its holder.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(mContext, com.norvanex.modulemain.R.layout.item_pw_settle, null);
            holder = new ViewHolder();
            holder.tv_url = (TextView) view.findViewById(com.norvanex.modulemain.R.id.tv_url);
            holder.tv_delete = (TextView) view.findViewById(com.norvanex.modulemain.R.id.tv_delete);
            holder.tv_nickname = (TextView) view.findViewById(com.norvanex.modulemain.R.id.tv_nickname);
            holder.tv_pw = (TextView) view.findViewById(com.norvanex.modulemain.R.id.tv_pw);
            view.setTag(holder);
        }
        try {
            // The listener is set again on every bind, so a recycled row deletes its current
            // position, not an old one.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mMcb != null) {
                        mMcb.delete(position);

                    }
                }
            });
            final Autocomplete.LoginEntry loginEntry = loginEntries.get(position);
            String url = loginEntry.formActionOrigin;
            // Falls back to the entry's origin when formActionOrigin is null or empty.
            if (TextUtils.isEmpty(url)) {
                url = loginEntry.origin;
            }
            holder.tv_url.setText(url);
            holder.tv_nickname.setText(loginEntry.username);
            String pw = loginEntry.password;
            // showMap is keyed by position, so after an earlier entry is removed its keys point at
            // whichever entries now sit at those positions.
            if (!showMap.contains(position)) {
                if (pw.length() > 2) {
                    StringBuilder sb = new StringBuilder(pw);
                    // Keeps the first and last characters and puts exactly five asterisks in
                    // between, whatever the length. "secret1" becomes "s*****1" and "abc" becomes
                    // "a*****c". Passwords of two characters or fewer are shown unmasked.
                    sb.replace(1, pw.length() - 1, "*****");
                    pw = sb.toString();
                }
            }

            holder.tv_pw.setText(pw);

            // Only night mode sets a text color here. Otherwise the row keeps whatever color its
            // view already has.
            if (BaseApplication.getAppContext().isNightMode()) {
                holder.tv_nickname.setTextColor(Color.WHITE);
                holder.tv_delete.setTextColor(Color.WHITE);
                holder.tv_url.setTextColor(Color.WHITE);
            }
        } catch (Exception e) {

        }
        return view;
    }


    private static class ViewHolder {
        TextView tv_url;
        TextView tv_nickname;
        TextView tv_pw;
        TextView tv_delete;
    }

    /**
     * Returns the backing list itself, so changes made through it show after the adapter is
     * notified.
     */
    public ArrayList<Autocomplete.LoginEntry> getList() {
        return loginEntries;
    }

    public interface CallBack {
        void delete(int pos);
    }

    /**
     * The live set getView reads. Adding or removing a position here changes masking for that row
     * on the next bind.
     */
    public HashSet<Integer> getShowMap() {
        return showMap;
    }
}
