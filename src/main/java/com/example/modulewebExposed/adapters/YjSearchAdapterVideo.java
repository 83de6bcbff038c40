/*
 * Binds search result beans to video cards in a pull-to-refresh list. Each card shows the bean's
 * title and bottom text as HTML in the title and author views, and loads the bean's image and icon
 * URLs through GlideLoadUtils. A view is inflated only when none is recycled, and its four child
 * views are cached in a ViewHolder tag.
 */
package com.example.modulewebExposed.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvanex.modulebase.views.pullListView.PulmBaseAdapter;
import com.norvanex.modulenetrequest.model.YjSearchResultBean;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulesearch.R;

import java.util.List;

public class YjSearchAdapterVideo extends PulmBaseAdapter {

    @Override
    public int getCount() {
        return data_list.size();
    }
    private List<YjSearchResultBean> data_list;
    public LayoutInflater mInflater;
    Context mContext;
    private final YjSearchAdapter.Callback mCb1;
    public YjSearchAdapterVideo(Context context, List<YjSearchResultBean> data_list, YjSearchAdapter.Callback callback) {
        this.data_list = data_list;
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mCb1 = callback;
    }

    @Override
    public Object getItem(int position) {
        return data_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when rows are inserted or removed.
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // This is a single fixed layout, unlike the themed layout used by the hot-news
            // adapter.
            convertView = View.inflate(mContext, R.layout.yj_search_card_item_video, null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_auther = (TextView) convertView.findViewById(R.id.tv_auther);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(holder);
        }
        try {
            // A null title or bottom becomes "" before HTML parsing, so those rows show blank
            // text.
            holder.tv_title.setText( Html.fromHtml(data_list.get(position).getTitle() == null ? "" : data_list.get(position).getTitle()));
            holder.tv_auther.setText( Html.fromHtml(data_list.get(position).getBottom() == null ? "" : data_list.get(position).getBottom()));
            // Both images use GlideLoadUtils with a final argument of 10. Their URLs are passed as
            // stored, without the trimming the hot-news adapter applies.
            GlideLoadUtils.getInstance().glideLoad(holder.iv_img.getContext(), data_list.get(position).getImgurl(), holder.iv_img,10);
            GlideLoadUtils.getInstance().glideLoad(holder.iv_head.getContext(), data_list.get(position).getIcon(), holder.iv_head,10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }





    static class ViewHolder {
        ImageView iv_img;
        ImageView iv_head;
        TextView tv_title;
        TextView tv_auther;

    }

}
