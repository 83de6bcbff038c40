package com.norvanex.modulebase.views.expandablerecycleradapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

/**
 * A RecyclerView adapter of groups that fold open to show their children. Each group is one
 * row; an expanded group is followed by a row per child. Tapping a group row folds it open or
 * shut. Subclasses give the groups and bind the rows.
 *
 * @param <G>   the group, which knows its children
 * @param <C>   a child
 * @param <GVH> the group row's holder
 * @param <CVH> the child row's holder
 */
public abstract class BaseExpandableRecyclerViewAdapter<G extends BaseExpandableRecyclerViewAdapter.BaseGroupBean<C>, C,
        GVH extends BaseExpandableRecyclerViewAdapter.BaseGroupViewHolder, CVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;

    private final Set<G> mExpandGroupSet = new HashSet<>();
    protected ExpandableRecyclerViewOnClickListener<G, C> mListener;

    public abstract int getGroupCount();

    public abstract G getGroupItem(int groupIndex);

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int groupViewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int childViewType);

    public abstract void onBindGroupViewHolder(GVH holder, G groupBean, boolean isExpanding);

    public abstract void onBindChildViewHolder(CVH holder, G groupBean, C childBean);

    /** The groups that are open now (the set itself). */
    public Set<G> getExpandGroupSet() {
        return mExpandGroupSet;
    }

    public void setListener(ExpandableRecyclerViewOnClickListener<G, C> listener) {
        mListener = listener;
    }

    private boolean isExpanded(G group) {
        return mExpandGroupSet.contains(group);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < getGroupCount(); i++) {
            G group = getGroupItem(i);
            count += 1 + (isExpanded(group) ? group.getChildCount() : 0);
        }
        return count;
    }

    /**
     * Where an adapter position lies: {group index, child index} with child index -1 for the
     * group's own row.
     */
    private int[] locate(int position) {
        int pos = position;
        for (int i = 0; i < getGroupCount(); i++) {
            if (pos == 0) {
                return new int[]{i, -1};
            }
            pos--;
            G group = getGroupItem(i);
            if (isExpanded(group)) {
                if (pos < group.getChildCount()) {
                    return new int[]{i, pos};
                }
                pos -= group.getChildCount();
            }
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    private int groupPosition(int groupIndex) {
        int pos = 0;
        for (int i = 0; i < groupIndex; i++) {
            G group = getGroupItem(i);
            pos += 1 + (isExpanded(group) ? group.getChildCount() : 0);
        }
        return pos;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        final G group = getGroupItem(at[0]);
        if (at[1] < 0) {
            final GVH groupHolder = (GVH) holder;
            onBindGroupViewHolder(groupHolder, group, isExpanded(group));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(group, groupHolder);
                }
            });
        } else {
            final C child = group.getChildAt(at[1]);
            onBindChildViewHolder((CVH) holder, group, child);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onChildClicked(group, child);
                    }
                }
            });
        }
    }

    private void toggle(G group, GVH holder) {
        int index = -1;
        for (int i = 0; i < getGroupCount(); i++) {
            if (getGroupItem(i) == group) {
                index = i;
                break;
            }
        }
        if (index < 0 || !group.isExpandable()) {
            if (mListener != null) {
                mListener.onGroupClicked(group, isExpanded(group));
            }
            return;
        }
        int start = groupPosition(index) + 1;
        boolean expanding = !isExpanded(group);
        if (expanding) {
            mExpandGroupSet.add(group);
            notifyItemRangeInserted(start, group.getChildCount());
        } else {
            mExpandGroupSet.remove(group);
            notifyItemRangeRemoved(start, group.getChildCount());
        }
        notifyItemChanged(start - 1);
        holder.onExpandStatusChanged(this, expanding);
        if (mListener != null) {
            mListener.onGroupClicked(group, expanding);
        }
    }

    /** A group: its children, and whether it can be opened at all. */
    public interface BaseGroupBean<C> {
        int getChildCount();

        C getChildAt(int childIndex);

        boolean isExpandable();
    }

    /** The holder of a group row, told when its group opens or shuts. */
    public abstract static class BaseGroupViewHolder extends RecyclerView.ViewHolder {
        public BaseGroupViewHolder(View itemView) {
            super(itemView);
        }

        protected abstract void onExpandStatusChanged(RecyclerView.Adapter relatedAdapter, boolean isExpanding);
    }

    /** Told about taps on the rows. */
    public interface ExpandableRecyclerViewOnClickListener<G, C> {
        /** A group row was tapped (or its select box); isExpand is the group's state after it. */
        void onGroupClicked(G groupItem, boolean isExpand);

        void onChildClicked(G groupItem, C childItem);
    }
}
