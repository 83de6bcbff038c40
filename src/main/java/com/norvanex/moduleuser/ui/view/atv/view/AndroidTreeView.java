/*
 * Shows a tree by rebuilding all its rows from the root each time getView, expandNode,
 * collapseNode or addNode runs. Until getView has made the container, render returns at once, so
 * expand and collapse only set the flags. Each row comes from the node's holder, is indented by
 * the node's depth and forwards taps to the single listener.
 */
package com.norvanex.moduleuser.ui.view.atv.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.norvanex.moduleuser.ui.view.atv.model.TreeNode;

/**
 * Shows a TreeNode tree as indented rows in a scrolling list. A node's children are shown while it
 * is expanded; a tap on a row is passed to the default click listener.
 */
public class AndroidTreeView {
    /**
     * Indent per level in dp, scaled by screen density. Example: a node at level 3 on density 2
     * gets (3-1)*20*2 = 80 px of left padding.
     */
    private static final int INDENT_DP = 20;

    private final Context mContext;
    private final TreeNode mRoot;
    private TreeNode.TreeNodeClickListener mClickListener;
    private LinearLayout mContainer;

    public AndroidTreeView(Context context, TreeNode root) {
        mContext = context;
        mRoot = root;
    }

    public void setDefaultNodeClickListener(TreeNode.TreeNodeClickListener listener) {
        mClickListener = listener;
    }

    public View getView() {
        ScrollView scrollView = new ScrollView(mContext);
        mContainer = new LinearLayout(mContext);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        render();
        return scrollView;
    }

    public void expandNode(TreeNode node) {
        node.setExpanded(true);
        render();
    }

    public void collapseNode(TreeNode node) {
        node.setExpanded(false);
        render();
    }

    /**
     * Adds the node under parent and opens parent so it shows.
     */
    public void addNode(TreeNode parent, TreeNode node) {
        parent.addChild(node);
        // A new node with no holder gets a fresh instance of its parent's holder class. That class
        // needs a public constructor taking only a Context; otherwise the reflection fails and is
        // rethrown as IllegalStateException.
        if (node.getViewHolder() == null && parent.getViewHolder() != null) {
            try {
                node.setViewHolder(parent.getViewHolder().getClass()
                        .getConstructor(Context.class).newInstance(mContext));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        expandNode(parent);
    }

    private void render() {
        if (mContainer == null) {
            return;
        }
        // A full rebuild: every row is removed and re-added. The root's own row is never drawn.
        mContainer.removeAllViews();
        for (TreeNode child : mRoot.getChildren()) {
            add(child);
        }
    }

    private void add(TreeNode node) {
        TreeNode.BaseNodeViewHolder holder = node.getViewHolder();
        // Set before getView, so createNodeView can reach the tree view on the first build.
        holder.setTreeViev(this);
        View row = holder.getView();
        // Holders cache their row, and it may still sit in the container from an earlier getView
        // call. A View can have only one parent, so addView would throw without this step.
        if (row.getParent() != null) {
            ((ViewGroup) row.getParent()).removeView(row);
        }
        float density = mContext.getResources().getDisplayMetrics().density;
        // Level minus one, so the root's children start flush left.
        row.setPadding((int) ((node.getLevel() - 1) * INDENT_DP * density), row.getPaddingTop(), row.getPaddingRight(), row.getPaddingBottom());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(node, node.getValue());
                }
            }
        });
        mContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The holder is told the current state on every rebuild, not only when the state changes.
        holder.toggle(node.isExpanded());
        if (node.isExpanded()) {
            for (TreeNode child : node.getChildren()) {
                add(child);
            }
        }
    }
}
