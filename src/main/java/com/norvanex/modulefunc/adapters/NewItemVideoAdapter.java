/*
 * Shows a list of UpdateInputEvent video choices as ListView rows of one text each, highlighting
 * the selected entry. notifyDataSetChanged always posts its refresh to the application's handler.
 * updateList, when called off the main thread, reposts itself with a snapshot, so the held list is
 * cleared and refilled only on the main thread.
 */
package com.norvanex.modulefunc.adapters;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvanex.modulebase.events.UpdateInputEvent;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.TimeUtil;
import com.norvanex.modulefunc.R;
import com.norvanex.modulefunc.activitys.BaseApplication;

import java.util.ArrayList;

public class NewItemVideoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<UpdateInputEvent> list;
    Context mContext;

    public NewItemVideoAdapter(Context context, ArrayList<UpdateInputEvent> mlist) {
        this.mInflater = LayoutInflater.from(context);
        list = mlist;
        mContext = context;
    }

    /**
     * Every refresh is posted, even from the main thread, so the list redraws on a later handler
     * turn rather than immediately.
     */
    @Override
    public void notifyDataSetChanged() {
        BaseApplication.getAppContext().getHandler().post(new Runnable() {
            @Override
            public void run() {
                NewItemVideoAdapter.super.notifyDataSetChanged();
            }
        });
    }

    public ArrayList<UpdateInputEvent> getList() {
        return list;
    }

    /**
     * Records type in the field, then schedules the same posted refresh.
     */
    public void notifyDataSetChanged(int type) {
        this.type = type;
        notifyDataSetChanged();

    }

    int type = 0;


    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int index) {
        return this.list.get(index);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup listView) {
        NewItemVideoAdapter.ViewHolder viewHolder;
        View view;
        if (convertView != null) {
            view = convertView;
            viewHolder = (NewItemVideoAdapter.ViewHolder) view.getTag();

        } else {
            view = View.inflate(mContext, R.layout.item_video_item, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_Title = (TextView) view.findViewById(R.id.tv_Title);
            view.setTag(viewHolder);

        }
        // Any other exception, such as from a null name or URL, is printed, and the row is
        // returned showing whatever it held before.
        try {
            if (list != null) {
                UpdateInputEvent videoInfo = list.get(position);
                if (videoInfo != null) {
                    // The highlight is also cleared when the entry is not selected, because rows
                    // are recycled.
                    if (videoInfo.isSelect()) {
                        view.setBackgroundResource(R.drawable.ignore_item_video);
                    } else {
                        view.setBackgroundResource(0);
                    }
                    // The cleaned name, with the 正在播放 marker and full-width or ASCII colons
                    // stripped, is shown only when the message is empty.
                    String name = videoInfo.getName().replace("正在播放", "").replace("：", "").replace(":", "");
                    if (!TextUtils.isEmpty(videoInfo.getMsg()))
                        if (videoInfo.getUrl().contains("m3u8")) {
                            try {
                                int num = Double.valueOf(videoInfo.getMsg()).intValue();
                                viewHolder.tv_Title.setText(TimeUtil.formatTime(num));
                            } catch (Exception e) {
                                viewHolder.tv_Title.setText(videoInfo.getMsg());
                                e.printStackTrace();
                            }
                        } else {
                            // For other URLs the message 正片 is shown as is. Anything else is
                            // parsed as a long size for FileUtil.getFormatedFileSize, falling back
                            // to the unknow string when it is not a whole number.
                            if (TextUtils.equals(videoInfo.getMsg(), "正片")) {
                                viewHolder.tv_Title.setText(videoInfo.getMsg());
                            } else
                                try {
                                    viewHolder.tv_Title.setText(FileUtil.getFormatedFileSize(Long.parseLong(videoInfo.getMsg())));
                                } catch (Exception e) {
                                    viewHolder.tv_Title.setText(R.string.unknow);
                                    e.printStackTrace();
                                }
                        }
                    else
                        viewHolder.tv_Title.setText(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Off the main thread, the incoming list is copied so the caller's later changes do not reach
     * the posted update, and the call re-enters through the application handler. On the main
     * thread it calls the superclass refresh directly, skipping the extra post of the overridden
     * notifyDataSetChanged.
     */
    public void updateList(ArrayList<UpdateInputEvent> mNotifyHasVideos) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final ArrayList<UpdateInputEvent> copy = new ArrayList<UpdateInputEvent>(mNotifyHasVideos);
            BaseApplication.getAppContext().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateList(copy);
                }
            });
            return;
        }
        list.clear();
        list.addAll(mNotifyHasVideos);
        super.notifyDataSetChanged();

    }

    private static class ViewHolder {
        TextView tv_Title;
    }
}
