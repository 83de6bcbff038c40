/*
 * Builds the row view for one node of a menu tree, where each node's IconTreeItem supplies a label
 * and either a drawable resource or an image URL. createNodeView picks how to show the icon, wires
 * the icon to expand or collapse the node, and shows the arrow only when the node has children.
 * toggle then rotates that arrow.
 */
package com.norvanex.moduleuser.beans;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvanex.modulebase.R;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.moduleuser.ui.view.atv.model.TreeNode;

public class IconTreeItemMenuHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemMenuHolder.IconTreeItem> {
    private TextView tvValue;
    /**
     * Reassigned on each createNodeView call, so toggle turns whichever arrow was set last.
     */
    private ImageView arrowView;
    Context mContext;

    public IconTreeItemMenuHolder(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_icon_menu_node, null, false);
        tvValue = (TextView) view.findViewById(R.id.node_value);
        tvValue.setText(value.text);

        final ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        // An icon of -1, the default left by the URL constructor, means the image comes from
        // iconurl instead of a resource.
        if (value.icon == -1) {
            if (TextUtils.isEmpty(value.getIconurl())) {
                iconView.setVisibility(View.GONE);
            } else {
                // hide the icon when it repeats the parent's icon
                boolean sameIcon = false;
                // The parent's value is cast to this class's IconTreeItem, so any parent node must
                // carry one or the cast throws. A null parent or null value skips the check and
                // the icon is shown.
                TreeNode treeNode = node.getParent();
                if (treeNode != null) {
                    IconTreeItemMenuHolder.IconTreeItem item = (IconTreeItemMenuHolder.IconTreeItem) treeNode.getValue();
                    if (item != null) {
                        String itemIcon = item.iconurl;
                        if (TextUtils.equals(itemIcon, value.getIconurl())) {
                            sameIcon = true;
                        }
                    }
                }
                // For example, a child whose URL equals its parent's shows no icon, while a child
                // under a parent with a different URL or none loads its own.
                if (sameIcon) {
                    iconView.setVisibility(View.GONE);
                } else {
                    GlideLoadUtils.getInstance().glideLoad(mContext, value.getIconurl(), iconView, 0);
                    iconView.setVisibility(View.VISIBLE);
                }

            }

        } else {
            iconView.setImageResource(value.icon);
            iconView.setVisibility(View.VISIBLE);
        }

        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Only the icon toggles expansion here; this method sets no listener on the arrow.
              if (!node.isExpanded()){
                getTreeView().expandNode(node);
              }else {
                  getTreeView().collapseNode(node);
              }
            }
        });


        arrowView = (ImageView) view.findViewById(R.id.arrow_icon);
        // Rows for leaf nodes, whose child list is null or empty, show no arrow.
        if (node.getChildren() == null || node.getChildren().size() <= 0) {
            arrowView.setVisibility(View.GONE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
        }


        if (BaseApplication.getAppContext().isNightMode()) {
            tvValue.setTextColor(Color.WHITE);
        } else {
            tvValue.setTextColor(Color.BLACK);
        }


        try {
            IconTreeItem nodeValue = (IconTreeItem) node.getValue();
            nodeValue.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void toggle(boolean active) {
        // Rotates the arrow 90 degrees when active and to 0 otherwise. arrowView must already be
        // set by createNodeView.
        arrowView.setImageResource(R.drawable.arrow_right);
        arrowView.setRotation(active ? 90 : 0);
    }

    /**
     * The URL constructor leaves icon at -1 and stores a menu id. The resource constructor sets
     * the icon and leaves iconurl and menuId null.
     */
    public static class IconTreeItem {
        public int icon = -1;
        public String text;
        public String iconurl;
        public String id;
        public String menuId;

        public IconTreeItem(String text,  String id, String iconurl,String menuId) {
            this.text = text;
            this.id = id;
            this.iconurl = iconurl;
            this.menuId = menuId;
        }

        public String getMenuId() {
            return menuId;
        }

        public String getIconurl() {
            return iconurl;
        }

        public String getId() {
            return id;
        }
        public IconTreeItem(int icon, String text, String id) {
            this.icon = icon;
            this.text = text;
            this.id = id;
        }


    }
}
