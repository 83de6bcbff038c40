/*
 * Reuses the history adapter's groups and selection sets for played videos. Each child is bound as
 * a row with a title, URL text, duration text and a control that opens the item's original URL.
 * Children are cast to HistoryPlayerItem, so every child in the groups must be one. The subclass
 * keeps its own edit flag, which its group binder, child binder and setEdit use. Its
 * deleteViewById counts the children of every group, whether or not the group is expanded.
 */
package com.norvanex.moduleuser.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.beans.HistoryChildBean;
import com.norvanex.moduleuser.beans.HistoryGroupBean;
import com.norvanex.moduleuser.beans.HistoryPlayerItem;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HistoryVideoAdapter extends HistoryAdapter {
        /**
         * Hides the parent's edit field; every method in this class that reads or writes edit uses
         * this one.
         */
        boolean edit=false;

        public HistoryVideoAdapter(List<HistoryGroupBean> list) {
            super(list);
        }

        @Override
        public ChildVH onCreateChildViewHolder(ViewGroup parent, int childViewType) {
            return new MyChildVH(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.history_player_row, parent, false));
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
            holder.acb_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onGroupClicked(sampleGroupBean, true);
                    }
                }
            });
            holder.acb_select.setChecked(mSelectTitle.contains(sampleGroupBean.getName()));
            holder.acb_select.setVisibility(edit ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onBindChildViewHolder(ChildVH baseHolder, HistoryGroupBean groupBean, HistoryChildBean sampleChildBean) {
            final MyChildVH holder = (MyChildVH) baseHolder;
            // Throws ClassCastException if a group holds a plain HistoryChildBean or any other
            // subtype.
            final HistoryPlayerItem playerItem = (HistoryPlayerItem)sampleChildBean;
            holder.titleView.setText(playerItem.getTitle());
            int color;
            if (BaseApplication.getAppContext().isNightMode()) {
                color = Color.WHITE;
            } else {
                color = Color.BLACK;
            }
            holder.titleView.setTextColor(color);
            // A failure while reading or showing the URL or duration is printed, and binding
            // continues.
            try {
                holder.urlView.setText(playerItem.getDescUrl());
                holder.tv_during.setText(playerItem.getDescDuring());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // playerItem is captured as final, so the listener opens the URL of the item bound at
            // this time; rebinding the holder replaces the listener.
            holder.tv_originurl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.goHome(holder.tv_originurl.getContext(), "");
                    // The event is posted sticky, so EventBus keeps it and delivers it to a
                    // subscriber for this type even if that subscriber registers after the post.
                    EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, playerItem.getOriginurl()));
                }
            });

            if (edit){
                holder.acb_select.setVisibility(View.VISIBLE);
                // Selection is keyed by child id in the set shared with the parent.
                holder.acb_select.setChecked(mSelectChild.contains(sampleChildBean.getId()));
            }else {
                holder.acb_select.setVisibility(View.GONE);
            }
        }

        static class MyChildVH extends ChildVH {
            TextView titleView;
            TextView urlView;
            TextView tv_during;
            TextView tv_originurl;
            /**
             * Hides ChildVH's field of the same name; both are looked up by the same id in the
             * same row, so they refer to one view. The parent constructor also looks up its own
             * ids, and any of those missing from this layout leaves its field null.
             */
            AppCompatCheckBox acb_select;

            MyChildVH(View convertView) {
                super(convertView);
                titleView = (TextView) convertView.findViewById(R.id.HistoryRow_Title);
                urlView = (TextView) convertView.findViewById(R.id.HistoryRow_Url);
                tv_during = (TextView) convertView.findViewById(R.id.during);
                tv_originurl = (TextView) convertView.findViewById(R.id.tv_originurl);
                acb_select = (AppCompatCheckBox) convertView.findViewById(R.id.acb_select);
            }
        }

        public boolean isInEdit(){
            return edit;
        }

        public void setEdit(boolean b) {
            edit = b;
            notifyDataSetChanged();
        }

        /**
         * Removes the child with the given id from any group and returns its adapter position, or -1.
         */
        public int deleteViewById(Long id) {
            List<HistoryGroupBean> mList = this.mList;
            int index;
            int result = 0;
            if (mList != null) {
                for (HistoryGroupBean item : mList) {
                    List<HistoryChildBean> list = item.getList();
                    // Uses the same position walk as the parent, but every group's children are
                    // counted whether or not the group is expanded. With A holding 2 children and
                    // B holding 3, B's header is at 3 and its first child at 4, even if A is
                    // collapsed.
                    index = result + 1;
                    if (list != null) {
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            HistoryChildBean subitem = (HistoryChildBean) iterator.next();
                            if (subitem.getId() == id.longValue()) {
                                // Only the first match is removed, and the method returns at once;
                                // no change notification is sent here.
                                list.remove(subitem);
                                return index;
                            }
                            ++index;
                        }
                    }
                    result = index;
                }
            }
            return -1;
        }
}
