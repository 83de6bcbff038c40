/*
 * Supplies an AdapterView with search suggestion rows built from HomeHistoryBean entries, each
 * with an icon, a name, an optional URL line and an input icon. The name and URL are parsed as
 * HTML, so any markup they carry is rendered as styled text. Tapping the leading icon hands the
 * entry's plain name to the CallBack supplied at construction.
 */
package com.norvanex.moduleuser.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvanex.modulebase.events.HomeHistoryBean;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.moduleuser.R;

import java.util.List;

public class Searchdapter extends BaseAdapter {
    /**
     * Kept by reference and must be non-null, since getCount reads its size.
     */
    private List<HomeHistoryBean> data_list;
    public LayoutInflater mInflater;
    Context mcontext;
    private final CallBack mCallBack;

    public List<HomeHistoryBean> getData_list() {
        return data_list;
    }

    public Searchdapter(Context context, List<HomeHistoryBean> data_list, CallBack callBack) {
        this.data_list = data_list;
        mInflater = LayoutInflater.from(context);
        mcontext = context;
        mCallBack = callBack;
    }

    public int getCount() {
        return data_list.size();
    }

    public HomeHistoryBean getItem(int position) {
        return data_list.get(position);
    }

    /**
     * Uses the position as the id, so ids are not stable across changes to the list.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so all the styling below
        // starts from the layout's defaults each time.
        convertView = mInflater.inflate(R.layout.search_item, null);
        ImageView head = (ImageView) convertView.findViewById(R.id.head);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView url = (TextView) convertView.findViewById(R.id.url);
        ImageView input = (ImageView) convertView.findViewById(R.id.input);
        // When the display name is empty, the name view keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(data_list.get(position).getShowName())) {
            Spanned spanned = Html.fromHtml(data_list.get(position).getShowName());
            name.setText(spanned);
        }
        if (!TextUtils.isEmpty(data_list.get(position).getShowUrl())) {
            Spanned spanned = Html.fromHtml(data_list.get(position).getShowUrl());
            url.setText(spanned);
            url.setVisibility(View.VISIBLE);
        } else {
            url.setVisibility(View.GONE);
        }
        // Only night mode sets colours and icons; in day mode the layout's own values remain,
        // which holds because each row is freshly inflated.
        if (BaseApplication.getAppContext().isNightMode()) {
            name.setTextColor(Color.WHITE);
            input.setImageResource(R.drawable.searchactivity_search_white);
            head.setImageResource(R.drawable.searchactivity_in_white);
        }

        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (mCallBack != null) {
                        // Passes getName, not the HTML display name, to the callback. Any
                        // exception is printed, such as an index error when the list has shrunk
                        // since this row was bound.
                        mCallBack.setEditText(data_list.get(position).getName());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        return convertView;
    }

    /**
     * Receives the plain name of the tapped suggestion.
     */
    public interface CallBack {
        void setEditText(String str);
    }
}
