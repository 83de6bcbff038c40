/*
 * Builds the row view for one node of a folder tree backed by the bookmark store, where each node
 * carries an IconTreeItem whose id is the bookmark's id as a string. createNodeView inflates the
 * row and wires the icon and arrow to expand or collapse the node through the tree view. It also
 * wires two buttons that open an input dialog, one to add a child folder and one to rename the
 * node. Both dialogs write to NewBookmarksProviderWrapper first and then update the tree or the
 * label. toggle works only after createNodeView has set the arrow view it turns.
 */
package com.norvanex.moduleuser.beans;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnShowListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.norvanex.modulebase.R;
import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.moduleuser.ui.view.atv.model.TreeNode;

public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {
    /**
     * Reassigned by every createNodeView call. The rename dialog reads its prefill from this field
     * and writes the new name to it, so it follows the latest view this holder built.
     */
    private TextView tvValue;
    private ImageView arrowView;
    /**
     * Kept so the delayed keyboard request can cast it to AppCompatActivity. Like context, it must
     * be an AppCompatActivity for the dialogs to open.
     */
    Context mContext;

    public IconTreeItemHolder(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_icon_node, null, false);
        tvValue = (TextView) view.findViewById(R.id.node_value);
        tvValue.setText(value.text);

        final ImageView iconView = (ImageView) view.findViewById(R.id.icon);
        iconView.setImageResource(value.icon);
        // Tapping the icon and tapping the arrow do the same thing: they expand a collapsed node
        // and collapse an expanded one.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!node.isExpanded()) {
                    getTreeView().expandNode(node);
                } else {
                    getTreeView().collapseNode(node);
                }
            }
        });


        arrowView = (ImageView) view.findViewById(R.id.arrow_icon);
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!node.isExpanded()) {
                    getTreeView().expandNode(node);
                } else {
                    getTreeView().collapseNode(node);
                }
            }
        });


        view.findViewById(R.id.btn_addFolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the new-folder dialog on the activity this holder was built with,
                // prefilled with the default folder name.
                InputDialog.show(((AppCompatActivity) context), context.getString(com.norvanex.moduleuser.R.string.input_document_text), null)
                        .setOkButton(R.string.sure)
                        .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                // An empty entry falls back to the default folder name, so a
                                // folder is never created without a title.
                                if (TextUtils.isEmpty(inputStr)) {
                                    inputStr = context.getString(R.string.newfolder);
                                }
                                // Saves the folder under the tapped node's id, passing null as the
                                // second argument. The returned int becomes the new node's id
                                // string, so 42 becomes "42".
                                int bookmarkId = NewBookmarksProviderWrapper.setAsBookmark(inputStr, null, ((IconTreeItem) node.getValue()).getId());
                                TreeNode newFolder = new TreeNode(new IconTreeItem(R.drawable.download_documnet, inputStr, bookmarkId + ""));
                                getTreeView().addNode(node, newFolder);
                                return false;
                            }
                        })
                        .setInputText(context.getString(R.string.newfolder))
                        .setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        })
                        .setCancelButton(R.string.cancel)
                        .setCancelable(false)
                        .setOnShowListener(new OnShowListener() {
                            @Override
                            public void onShow(BaseDialog dialog) {
                                if (dialog instanceof InputDialog) {
                                    final InputDialog inputDialog = (InputDialog) dialog;
                                    // The keyboard request is posted on the application's handler
                                    // to run 500 ms after the dialog shows, rather than running
                                    // inside onShow.
                                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            inputDialog.showKeyBord((AppCompatActivity) mContext);
                                        }
                                    }, 500);
                                }

                            }
                        });
            }
        });


        // Text color is chosen only here, so a later night-mode switch shows only in rows built
        // afterwards.
        if (BaseApplication.getAppContext().isNightMode()) {
            tvValue.setTextColor(Color.WHITE);
        } else {
            tvValue.setTextColor(Color.BLACK);
        }


        // Starts at "0" so that if reading the node's value throws, the id test below cannot match
        // "-2" and only the level decides whether rename is hidden.
        String nodeId = "0";
        try {
            IconTreeItem nodeValue = (IconTreeItem) node.getValue();
            nodeId = nodeValue.getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int btn_edit = R.id.btn_edit;
        view.findViewById(btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputDialog.show(((AppCompatActivity) context), context.getString(com.norvanex.moduleuser.R.string.input_document_text), null)
                        .setOkButton(R.string.sure)
                        .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                // As when adding, an empty name falls back to the default folder
                                // name.
                                if (TextUtils.isEmpty(inputStr)) {
                                    inputStr = context.getString(R.string.newfolder);
                                }
                                IconTreeItem nodeValue  = (IconTreeItem) node.getValue();
                                // Updates the bookmark with this node's id, passing null for the
                                // other two arguments, then sets the label. The node's
                                // IconTreeItem text is left unchanged.
                                NewBookmarksProviderWrapper.UpdateBookmark(nodeValue.getId(),inputStr, null, null);
                                tvValue.setText(inputStr);
                                return false;
                            }
                        })
                        .setInputText(tvValue.getText().toString())
                        .setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        })
                        .setCancelButton(R.string.cancel)
                        .setCancelable(false)
                        .setOnShowListener(new OnShowListener() {
                            @Override
                            public void onShow(BaseDialog dialog) {
                                if (dialog instanceof InputDialog) {
                                    final InputDialog inputDialog = (InputDialog) dialog;
                                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            inputDialog.showKeyBord((AppCompatActivity) mContext);
                                        }
                                    }, 500);
                                }

                            }
                        });
            }
        });
        // top-level nodes and the node with id "-2" cannot be renamed
        if (node.getLevel() == 1 || TextUtils.equals(nodeId,"-2")) {
            view.findViewById(btn_edit).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void toggle(boolean active) {
        // Sets the arrow image each time, then rotates it 90 degrees when active and back to 0
        // otherwise. arrowView must already be set by createNodeView.
        arrowView.setImageResource(R.drawable.arrow_right);
        arrowView.setRotation(active ? 90 : 0);
    }

    /**
     * Value object stored in each node: a drawable resource for the icon, the label text, and the
     * bookmark id as a string, which the add dialog uses as the parent id.
     */
    public static class IconTreeItem {
        public int icon;
        public String text;
        public String id;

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
