/*
 * Collects a title and, for a bookmark, an address, then stores them through
 * NewBookmarksProviderWrapper under the folder id held in mParentId. The folder label shows the
 * title looked up for that id. Tapping the label opens a second dialog from pickFolder, whose tree
 * is built from the stored entries by matching parent ids, starting at "0". The picked id replaces
 * mParentId and the label is redrawn, so the save uses the last folder picked.
 */
package com.norvanex.moduleuser.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.beans.IconTreeItemHolder;
import com.norvanex.moduleuser.ui.view.atv.model.TreeNode;
import com.norvanex.moduleuser.ui.view.atv.view.AndroidTreeView;

import java.util.ArrayList;

/**
 * Adds a bookmark (title and address) or a folder (title only) to a folder that the user can
 * change through the folder tree. CallBack.finish() follows a save.
 */
public class CollectDialog extends Dialog {
    private final Context mContext;
    private final boolean mFolder;
    private String mParentId;
    private CallBack mcb;
    private TextView mTvFolder;

    public interface CallBack {
        void finish();
    }

    /**
     * A bookmark of url with title, offered for folder parentId.
     */
    public CollectDialog(Context context, String url, String title, String parentId) {
        // The delegated constructor inflates the layout, so the text fields exist by the time the
        // next two lines fill them.
        this(context, false, parentId);
        ((EditText) findViewById(R.id.et_title)).setText(title);
        ((EditText) findViewById(R.id.et_url)).setText(url);
    }

    /**
     * folder: a new folder instead of a bookmark; parentId null means the top folder.
     */
    public CollectDialog(Context context, boolean folder, String parentId) {
        super(context);
        mContext = context;
        mFolder = folder;
        // A null parent becomes "0", the id that folderName and pickFolder treat as the top
        // folder.
        mParentId = parentId == null ? "0" : parentId;
        setContentView(R.layout.dialog_collect);
        ((TextView) findViewById(R.id.tv_title)).setText(folder ? R.string.newfolder : R.string.add_bookmark);
        // The address field is hidden for folders; save never reads it then.
        findViewById(R.id.et_url).setVisibility(folder ? View.GONE : View.VISIBLE);
        if (folder) {
            ((EditText) findViewById(R.id.et_title)).setText(R.string.newfolder);
        }
        mTvFolder = findViewById(R.id.tv_folder);
        // Needs mTvFolder assigned just above, or showFolder would hit a null view.
        showFolder();
        mTvFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFolder(mContext, new FolderPicked() {
                    @Override
                    public void picked(String id) {
                        // Only the stored id changes here; nothing is written until save runs.
                        mParentId = id;
                        showFolder();
                    }
                });
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    public void setMcb(CallBack mcb) {
        this.mcb = mcb;
    }

    private void showFolder() {
        mTvFolder.setText(folderName(mContext, mParentId));
    }

    private void save() {
        String title = ((EditText) findViewById(R.id.et_title)).getText().toString().trim();
        // A folder is stored with a null address.
        String url = mFolder ? null : ((EditText) findViewById(R.id.et_url)).getText().toString().trim();
        // A bookmark with a blank address is refused with a toast, and the dialog stays open for
        // the user to correct it.
        if (!mFolder && TextUtils.isEmpty(url)) {
            ToastUtil.showShortToast(mContext, R.string.please_input);
            return;
        }
        if (TextUtils.isEmpty(title)) {
            // A blank title falls back to the default folder name for a folder, or to the trimmed
            // address itself for a bookmark.
            title = mFolder ? mContext.getString(R.string.newfolder) : url;
        }
        // The same call stores folders and bookmarks; the only difference in what it gets is the
        // null address.
        NewBookmarksProviderWrapper.setAsBookmark(title, url, mParentId);
        ToastUtil.showShortToast(mContext, R.string.addsuccess);
        dismiss();
        // The callback is optional; without setMcb the dialog just closes.
        if (mcb != null) {
            mcb.finish();
        }
    }

    static String folderName(Context context, String id) {
        // "0" is given the generic bookmark label with no database lookup. An id whose entry is
        // not found gets the same label.
        if (TextUtils.equals(id, "0")) {
            return context.getString(R.string.bookmark);
        }
        NewBookmarkBean bean = NewBookmarksProviderWrapper.getStockBookmarkById(id, context);
        return bean == null ? context.getString(R.string.bookmark) : bean.getTitle();
    }

    public interface FolderPicked {
        void picked(String id);
    }

    /**
     * Shows the folder tree (the top folder "0" and every folder under it); a tap on a folder
     * picks it and closes the tree. Folders can be added and renamed in the tree.
     */
    public static void pickFolder(Context context, FolderPicked picked) {
        // An invisible root: AndroidTreeView draws only its children, so "0" is the first visible
        // row.
        TreeNode root = TreeNode.root();
        TreeNode top = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.download_documnet,
                context.getString(R.string.bookmark), "0")).setViewHolder(new IconTreeItemHolder(context));
        // Opened so that the first level of folders shows at once. Deeper nodes keep TreeNode's
        // default collapsed flag.
        top.setExpanded(true);
        root.addChild(top);
        addFolders(context, top, "0", NewBookmarksProviderWrapper.getAllDocument());
        AndroidTreeView treeView = new AndroidTreeView(context, root);
        Dialog dialog = new Dialog(context);
        // Any tapped row, including the top "0", is a pick.
        treeView.setDefaultNodeClickListener(new TreeNode.TreeNodeClickListener() {
            @Override
            public void onClick(TreeNode node, Object value) {
                // The tree dialog closes before the caller hears the id, so the caller can open
                // another dialog.
                dialog.dismiss();
                picked.picked(((IconTreeItemHolder.IconTreeItem) value).getId());
            }
        });
        dialog.setTitle(R.string.choose_folder);
        dialog.setContentView(treeView.getView());
        dialog.show();
    }

    /**
     * Depth first: every entry whose parent id equals parentId gets a node, then the method
     * recurses with that entry's id. The whole list is scanned at each level. Example: A under "0"
     * and B under A give top → A → B.
     */
    private static void addFolders(Context context, TreeNode node, String parentId, ArrayList<NewBookmarkBean> folders) {
        for (NewBookmarkBean folder : folders) {
            if (TextUtils.equals(folder.getParentId(), parentId)) {
                TreeNode child = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.download_documnet,
                        folder.getTitle(), folder.getId())).setViewHolder(new IconTreeItemHolder(context));
                node.addChild(child);
                addFolders(context, child, folder.getId(), folders);
            }
        }
    }
}
