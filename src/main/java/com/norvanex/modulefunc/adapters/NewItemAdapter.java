/*
 * Shows resources found on a page as ListView rows of title, URL and a small preview. Pictures
 * load a thumbnail, videos show a play icon with a duration or a size, and anything else hides the
 * preview. Row views are recycled through a tag-stored ViewHolder. Data comes from the list given
 * at construction, which setData refills in place.
 */
package com.norvanex.modulefunc.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvanex.modulebase.sniffer.models.DetectedVideoInfo;
import com.norvanex.modulebase.sniffer.models.VideoInfo;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.TimeUtil;
import com.norvanex.modulefunc.R;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;

import java.util.ArrayList;

public class NewItemAdapter extends BaseAdapter {
    private ArrayList<VideoInfo> foundVideoInfos;
    private LayoutInflater mInflater;

    Context mmct;

    /**
     * The list is kept by reference, so setData changes the caller's list too.
     */
    public NewItemAdapter(Context context, ArrayList<VideoInfo> foundUrlList) {
        this.mInflater = LayoutInflater.from(context);
        this.foundVideoInfos = foundUrlList;
        mmct = context;
    }

    @Override
    public int getCount() {
        return this.foundVideoInfos.size();
    }

    @Override
    public VideoInfo getItem(int index) {
        return this.foundVideoInfos.get(index);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewItemAdapter.ViewHolder viewHolder;
        View view;
        // A recycled row already carries its ViewHolder as its tag; only new rows inflate
        // item_new_item and look up their views.
        if (convertView != null) {
            view = convertView;
            viewHolder = (NewItemAdapter.ViewHolder) view.getTag();

        } else {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_new_item, null);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_url = (TextView) view.findViewById(R.id.tv_url);
            viewHolder.tv_videotime = view.findViewById(R.id.tv_videotime);
            viewHolder.cl_viewer = view.findViewById(R.id.cl_viewer);
            viewHolder.iv_viewer = (ImageView) view.findViewById(R.id.iv_viewer);
            view.setTag(viewHolder);

        }

        VideoInfo info = foundVideoInfos.get(position);
        if (info != null) {
            // The source page title wins; the file name is used only when the title is empty.
            viewHolder.tv_name.setText(TextUtils.isEmpty(info.getSourcePageTitle())
                    ? info.getFileName() : info.getSourcePageTitle());
            // The strike-through flag is both set and cleared, so a recycled row never keeps it
            // from a blocked entry.
            if (info.isBlocked()) {
                viewHolder.tv_name.setPaintFlags(
                        viewHolder.tv_name.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                viewHolder.tv_name.setPaintFlags(
                        viewHolder.tv_name.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
            }
            // Pictures load their own URL as the thumbnail, and the duration text is cleared
            // because a recycled row may still hold a video's.
            if (info.getType() == DetectedVideoInfo.ResourceType.PICTURE) {
                GlideLoadUtils.getInstance().glideLoad(viewHolder.iv_viewer.getContext(),
                        info.getUrl(), viewHolder.iv_viewer, 6);
                viewHolder.cl_viewer.setBackgroundResource(R.drawable.ignore_gray_small_line_2dp);
                viewHolder.cl_viewer.setVisibility(View.VISIBLE);
                viewHolder.tv_videotime.setText("");
            } else if (info.getType() == DetectedVideoInfo.ResourceType.VIDEO) {
                // Videos whose file name contains m3u8 show the duration, cast to int for
                // TimeUtil.formatTime; other videos show their size through
                // FileUtil.getFormatedFileSize.
                if (info.getFileName().contains("m3u8")) {
                    viewHolder.tv_videotime.setText(TimeUtil.formatTime((int) info.getDuration()));
                } else {
                    viewHolder.tv_videotime.setText(FileUtil.getFormatedFileSize(info.getSize()));
                }
                viewHolder.iv_viewer.setImageResource(R.mipmap.play_icon);
                viewHolder.cl_viewer.setBackgroundResource(R.drawable.ignore_black_small);
                viewHolder.cl_viewer.setVisibility(View.VISIBLE);
            } else {
                // Other types clear the image and hide the preview box.
                viewHolder.iv_viewer.setImageResource(0);
                viewHolder.cl_viewer.setVisibility(View.GONE);
                viewHolder.tv_videotime.setText("");
            }
            viewHolder.tv_url.setText(info.getUrl());
        } else {
            viewHolder.tv_name.setText("unknow");
        }

        return view;
    }

    /**
     * Clears the held list, copies the new entries into it and then redraws. The argument must be
     * a different list object, because clearing first would otherwise empty it before the copy.
     */
    public void setData(ArrayList<VideoInfo> mfoundVideoForShow) {
        foundVideoInfos.clear();
        foundVideoInfos.addAll(mfoundVideoForShow);
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        ImageView iv_viewer;
        TextView tv_name;
        TextView tv_url, tv_videotime;
        RelativeLayout cl_viewer;
    }
}
