/*
 * Shows browsing history as an expandable list in which each group row carries a name and each
 * child row shows an icon, title, time text and URL text. Binding reads two selection sets, group
 * names in mSelectTitle and child ids in mSelectChild, and the edit flag decides whether the check
 * boxes are shown. setEdit rebinds every row, so a change to the flag takes effect at once.
 * Ticking a group check box is reported to the base class listener. deleteViewById removes a child
 * from the shared group list and returns the position it occupied; it sends no change notification
 * itself.
 */
package com.norvanex.moduleuser.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvanex.modulebase.utils.GlideRoundTransform;
import com.norvanex.modulebase.views.expandablerecycleradapter.BaseExpandableRecyclerViewAdapter;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.beans.HistoryChildBean;
import com.norvanex.moduleuser.beans.HistoryGroupBean;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class HistoryAdapter extends BaseExpandableRecyclerViewAdapter<HistoryGroupBean, HistoryChildBean,
        HistoryAdapter.GroupVH, HistoryAdapter.ChildVH> {
    /**
     * Holds the list passed to the constructor, not a copy, so the group count and lookups follow
     * any changes the caller makes to it.
     */
    protected List<HistoryGroupBean> mList;
    /**
     * Read on every bind to show or hide the check boxes; change it through setEdit so that the
     * rows are rebound.
     */
    boolean edit = false;
    /**
     * Selected groups are keyed by name, so two groups with equal names share one checked state.
     */
    protected final HashSet<String> mSelectTitle;
    /**
     * Ids of selected children; a child row shows as checked only while edit is true and its id is
     * in this set.
     */
    protected final HashSet<Long> mSelectChild;

    /**
     * Returns the live set rather than a copy, so changes made through it appear on the next bind.
     */
    public HashSet<String> getSelectTitle() {
        return mSelectTitle;
    }

    public HashSet<Long> getSelectChild() {
        return mSelectChild;
    }

    public List<HistoryGroupBean> getList() {
        return mList;
    }

    /**
     * The list must be non-null, since getGroupCount and getGroupItem read it directly.
     */
    public HistoryAdapter(List<HistoryGroupBean> list) {
        mList = list;
        mSelectTitle = new HashSet<>();
        mSelectChild = new HashSet<>();
    }

    @Override
    public int getGroupCount() {
        return mList.size();
    }

    @Override
    public HistoryGroupBean getGroupItem(int position) {
        return mList.get(position);
    }

    @Override
    public GroupVH onCreateGroupViewHolder(ViewGroup parent, int groupViewType) {
        return new GroupVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_title, parent, false));
    }

    @Override
    public ChildVH onCreateChildViewHolder(ViewGroup parent, int childViewType) {
        return new ChildVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_group, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupVH holder, HistoryGroupBean sampleGroupBean, boolean isExpanding) {
        holder.nameTv.setText(sampleGroupBean.getName());

        if (BaseApplication.getAppContext().isNightMode()) {
            holder.nameTv.setTextColor(Color.GRAY);
            holder.nameTv.setBackgroundResource(0);

        } else {
            holder.nameTv.setTextColor(Color.BLACK);
            holder.nameTv.setBackgroundResource(R.drawable.ignore_gray_small);
        }
        // The listener is replaced on every bind, so a recycled holder reports the group it
        // currently shows; the true argument is passed unchanged to onGroupClicked.
        holder.acb_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onGroupClicked(sampleGroupBean, true);
                }
            }
        });
        // The checked state comes from mSelectTitle by group name, not from the check box itself,
        // so it survives view recycling.
        holder.acb_select.setChecked(mSelectTitle.contains(sampleGroupBean.getName()));
        holder.acb_select.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBindChildViewHolder(ChildVH holder, HistoryGroupBean groupBean, HistoryChildBean sampleChildBean) {
        // The same night-mode dependent drawable serves as placeholder, error image and the image
        // loaded when there is no favicon.
        int deifaultIcon = BaseApplication.getAppContext().isNightMode() ? com.norvanex.modulefunc.R.drawable.net_white : com.norvanex.modulefunc.R.drawable.net;

        RequestOptions options = new RequestOptions()
                .placeholder(deifaultIcon)
                .error(deifaultIcon)
                .transform(new GlideRoundTransform(holder.iv_icon.getContext(), 100));
        String logo = sampleChildBean.getFavicon();
        // TextUtils.isEmpty treats null and an empty string alike, so both fall back to the
        // default drawable, which still passes through the rounding options.
        if (!TextUtils.isEmpty(logo)) {
            Glide.with(holder.iv_icon.getContext()).load(logo).apply(options).into(holder.iv_icon);
        } else {
            Glide.with(holder.iv_icon.getContext())
                    .load(deifaultIcon)
                    .apply(options)
                    .into(holder.iv_icon);
        }
        holder.tv_title.setText(sampleChildBean.getTitle());
        // Any exception while reading or setting the time and URL texts is printed, and binding
        // goes on with the check box and colours.
        try {
            holder.tv_time.setText(sampleChildBean.getDescData());
            holder.tv_url.setText(sampleChildBean.getDescUrl());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When edit is off the check box is only hidden; its checked state is refreshed on the
        // next bind with edit on.
        if (edit) {
            holder.acb_select.setVisibility(View.VISIBLE);
            holder.acb_select.setChecked(mSelectChild.contains(sampleChildBean.getId()));
        } else {
            holder.acb_select.setVisibility(View.GONE);
        }

        if (BaseApplication.getAppContext().isNightMode()) {
            holder.tv_title.setTextColor(Color.WHITE);
            holder.tv_time.setTextColor(Color.GRAY);
            holder.tv_url.setTextColor(Color.GRAY);

        } else {
            holder.tv_title.setTextColor(Color.BLACK);
            holder.tv_time.setTextColor(Color.GRAY);
            holder.tv_url.setTextColor(Color.GRAY);
        }
    }

    static class GroupVH extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder {
        TextView nameTv;
        AppCompatCheckBox acb_select;

        GroupVH(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.tv_head_title);
            acb_select = (AppCompatCheckBox) itemView.findViewById(R.id.acb_select);
        }

        @Override
        protected void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding) {
        }
    }

    static class ChildVH extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_time;
        TextView tv_url;
        AppCompatCheckBox acb_select;

        ChildVH(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_url = (TextView) itemView.findViewById(R.id.tv_url);
            acb_select = (AppCompatCheckBox) itemView.findViewById(R.id.acb_select);
        }

    }

    public boolean isInEdit() {
        return edit;
    }

    /**
     * notifyDataSetChanged rebinds every group and child, so all the check boxes appear or
     * disappear together.
     */
    public void setEdit(boolean b) {
        edit = b;
        notifyDataSetChanged();
    }

    /**
     * Removes the child with the given id from an expanded group and returns its adapter position, or -1.
     */
    public int deleteViewById(Long id) {
        List<HistoryGroupBean> mList = this.mList;
        int index;
        // result is the position of the current group's header, starting at 0, and index starts
        // one past it, where the group's first child sits. A collapsed group adds only its header;
        // an expanded group adds its header plus every child. With groups A (expanded, 2 children)
        // and B (expanded, 3 children), B's header is at 3 and its second child is found with
        // index 5.
        int result = 0;
        if (mList != null) {
            for (HistoryGroupBean item : mList) {
                List<HistoryChildBean> list = item.getList();
                index = result + 1;
                // Children of collapsed groups are never matched, since they occupy no positions.
                if (this.getExpandGroupSet().contains(item)) {
                    if (list != null) {
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            HistoryChildBean subitem = (HistoryChildBean) iterator.next();
                            // The id must not be null, because unboxing it throws
                            // NullPointerException.
                            if (subitem.getId() == id.longValue()) {
                                // The removal through the list is followed at once by return, so
                                // the iterator is not advanced again. Only the first match is
                                // removed, and no change notification is sent.
                                list.remove(subitem);
                                return index;
                            }
                            ++index;
                        }
                    }
                }
                result = index;
            }
        }
        // Returned when mList is null or when no expanded group holds a child with this id.
        return -1;
    }
}
