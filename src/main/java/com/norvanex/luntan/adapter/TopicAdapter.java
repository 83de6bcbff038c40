/*
 * Binds each topic to a tab row and keeps one topic marked as chosen through the topics' own
 * select flags, which live in the caller's list. A tap moves the mark, redraws the tabs, then asks
 * the callback to load that topic by its id.
 */
package com.norvanex.luntan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.luntan.R;
import com.norvanex.luntan.beans.Login;

import java.util.List;

/**
 * The forum's topic tabs; tapping one marks it chosen and has its posts loaded.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.Holder> {

    public interface CallBack {
        void loadTopic(int id);
    }

    private final List<Login.DataDTO.TopicDTO> mTopics;
    private final Context mContext;
    private final CallBack mCb;

    public TopicAdapter(List<Login.DataDTO.TopicDTO> topics, Context context, CallBack cb) {
        mTopics = topics;
        mContext = context;
        mCb = cb;
    }

    @Override
    public int getItemCount() {
        // A null list shows no tabs.
        return mTopics == null ? 0 : mTopics.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_topic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Login.DataDTO.TopicDTO topic = mTopics.get(position);
        holder.tv_topic.setText(topic.getName());
        // The selected state and the text colour both follow the flag, with one colour for the
        // chosen tab and another for the rest.
        holder.tv_topic.setSelected(topic.isSelect());
        holder.tv_topic.setTextColor(topic.isSelect() ? 0xFF1DE7CF : 0xFF888888);
        // Holders are recycled, so the listener is set on every bind to capture this row's topic.
        holder.tv_topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison is by identity, so only the tapped object ends up selected, even
                // if another topic shares its name or id.
                for (Login.DataDTO.TopicDTO t : mTopics) {
                    t.setSelect(t == topic);
                }
                // The whole list is rebound because both the old and the new chosen tab change.
                notifyDataSetChanged();
                mCb.loadTopic(topic.getId());
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tv_topic;

        Holder(View itemView) {
            super(itemView);
            tv_topic = itemView.findViewById(R.id.tv_topic);
        }
    }
}
