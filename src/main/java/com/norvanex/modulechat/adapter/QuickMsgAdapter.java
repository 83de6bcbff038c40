/*
 * Shows quick-command strings in a RecyclerView; tapping one puts its text into the input through
 * ChatActivityImpl.setEditText. The adapter keeps the list it is given, not a copy, so notifying
 * it after a change shows the new contents.
 */
package com.norvanex.modulechat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvanex.modulebase.activitys.base.ChatActivityImpl;
import com.norvanex.modulechat.R;

import java.util.List;

/**
 * The row of saved quick commands over the input; a tap puts the command into the input.
 */
public class QuickMsgAdapter extends RecyclerView.Adapter<QuickMsgAdapter.Holder> {

    /**
     * The tap handler casts this to ChatActivityImpl, so any other kind of context throws
     * ClassCastException on the first tap.
     */
    private final Context mContext;
    private final List<String> mLists;

    public QuickMsgAdapter(Context context, List<String> lists) {
        mContext = context;
        mLists = lists;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mLists == null ? 0 : mLists.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's.
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_quick_msg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Each bind sets a fresh listener holding this row's text, so a recycled holder never
        // inserts an older command.
        final String text = mLists.get(position);
        holder.tv_quick.setText(text);
        holder.tv_quick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ChatActivityImpl) mContext).setEditText(text);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView tv_quick;

        Holder(View itemView) {
            super(itemView);
            tv_quick = itemView.findViewById(R.id.tv_quick);
        }
    }
}
