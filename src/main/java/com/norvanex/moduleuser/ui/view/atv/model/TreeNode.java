package com.norvanex.moduleuser.ui.view.atv.model;

import android.content.Context;
import android.view.View;

import com.norvanex.moduleuser.ui.view.atv.view.AndroidTreeView;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a tree shown by AndroidTreeView: a value, its children and the holder that makes its
 * row. The root (made by root()) has level 0 and no row of its own.
 */
public class TreeNode {
    private final Object mValue;
    private final ArrayList<TreeNode> mChildren = new ArrayList<>();
    private TreeNode mParent;
    private BaseNodeViewHolder mViewHolder;
    private boolean mExpanded;

    public static TreeNode root() {
        return new TreeNode(null);
    }

    public TreeNode(Object value) {
        mValue = value;
    }

    public TreeNode addChild(TreeNode child) {
        child.mParent = this;
        mChildren.add(child);
        return this;
    }

    public Object getValue() {
        return mValue;
    }

    public TreeNode getParent() {
        return mParent;
    }

    public List<TreeNode> getChildren() {
        return mChildren;
    }

    /**
     * 0 for the root, 1 for its children, and so on.
     */
    public int getLevel() {
        int level = 0;
        TreeNode node = mParent;
        while (node != null) {
            level++;
            node = node.mParent;
        }
        return level;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    public TreeNode setViewHolder(BaseNodeViewHolder holder) {
        mViewHolder = holder;
        if (holder != null) {
            holder.mNode = this;
        }
        return this;
    }

    public BaseNodeViewHolder getViewHolder() {
        return mViewHolder;
    }

    /**
     * Told when a node's row is tapped.
     */
    public interface TreeNodeClickListener {
        void onClick(TreeNode node, Object value);
    }

    /**
     * Makes the row of one node; the tree view sets itself in before the row is made.
     */
    public abstract static class BaseNodeViewHolder<E> {
        protected Context context;
        protected AndroidTreeView tView;
        TreeNode mNode;
        private View mView;

        public BaseNodeViewHolder(Context context) {
            this.context = context;
        }

        public abstract View createNodeView(TreeNode node, E value);

        /**
         * Called when the node opens (true) or closes (false).
         */
        public void toggle(boolean active) {
        }

        public AndroidTreeView getTreeView() {
            return tView;
        }

        public void setTreeViev(AndroidTreeView treeView) {
            tView = treeView;
        }

        @SuppressWarnings("unchecked")
        public View getView() {
            if (mView == null) {
                mView = createNodeView(mNode, (E) mNode.getValue());
            }
            return mView;
        }
    }
}
