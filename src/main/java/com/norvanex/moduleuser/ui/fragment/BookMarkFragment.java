/*
 * Shows one folder of the stored bookmark tree at a time. resume rebuilds the shared row list and
 * link-check map whenever the data or the open folder changes. The adapter holds those two
 * collections and calls back into onItemClick and onItemLongClick; a tap either changes mFolderId
 * through openFolder or posts a sticky HomeActivityEvent and closes the activity. Long-press
 * actions edit the store and then call resume. Link checks and export walk the same folder and
 * bookmark lists: checks save results to a preference, and export writes an HTML bookmark file.
 */
package com.norvanex.moduleuser.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.github.ikidou.fragmentBackHandler.FragmentBackHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.BottomMenu;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.beans.AddLocalEvent;
import com.norvanex.modulebase.beans.BookNetItem;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulefunc.adapters.BookMarkAdapter;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.ui.activitys.BookmarksHistoryActivity;
import com.norvanex.moduleuser.ui.view.CollectDialog;
import com.norvanex.moduleuser.utils.UrlChecker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The bookmark tree, one folder at a time (the top folder is "0"). A tap opens a folder or sends
 * the bookmark's address to the browser; a long press offers new tab, rename, move, delete, home
 * screen and preview. Back leaves a sub folder. Folders come first when CLASSTOP is set; the last
 * link check of the bookmarks (LIANTONGLVXINXI) is shown on their rows.
 */
public class BookMarkFragment extends BookMarkBaseFragment implements FragmentBackHandler, BookMarkAdapter.CallBack {
    private static final Gson GSON = new Gson();

    /**
     * Supplies the preview action. It is null when the fragment is built with the no-argument
     * constructor, and preview then does nothing.
     */
    private final BookmarksHistoryActivity.CallBack mCallBack;
    /**
     * The file of the last export, which the screen moves to the folder the user picks.
     */
    public String mLastOutFile;
    /**
     * Id of the open folder. "0" is the top level, and it is also the fallback whenever a parent
     * cannot be found.
     */
    private String mFolderId = "0";
    private boolean mFromHomeIcon;
    private RecyclerView mRvBookmark;
    private TextView mTvPath;
    private View mTvEmpty;
    private BookMarkAdapter mAdapter;
    /**
     * mList and mNetArr are handed to the adapter once and afterwards only refilled in place, so
     * the adapter always sees the current contents through the same references.
     */
    private final ArrayList<NewBookmarkBean> mList = new ArrayList<>();
    /**
     * Link-check results keyed by bookmark id, rebuilt from LIANTONGLVXINXI on every resume.
     */
    private final HashMap<String, BookNetItem> mNetArr = new HashMap<>();

    public BookMarkFragment() {
        mCallBack = null;
    }

    public BookMarkFragment(BookmarksHistoryActivity.CallBack callBack) {
        mCallBack = callBack;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmark, container, false);
        mRvBookmark = view.findViewById(R.id.rv_bookmark);
        mRvBookmark.setLayoutManager(new LinearLayoutManager(getContext()));
        // Makes the swipe handled in the base class shift the bookmark list.
        mMoveView = mRvBookmark;
        mTvPath = view.findViewById(R.id.tv_path);
        mTvEmpty = view.findViewById(R.id.tv_empty);
        mAdapter = new BookMarkAdapter(this, getActivity(), mList, mNetArr);
        mRvBookmark.setAdapter(mAdapter);
        view.findViewById(R.id.tv_add_folder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean constructor form opens the dialog for a new folder inside the open
                // one. The tv_add_bookmark form passes an empty title and address for a new
                // bookmark. Both reload the folder when their dialog finishes.
                CollectDialog dialog = new CollectDialog(getActivity(), true, mFolderId);
                dialog.setMcb(new CollectDialog.CallBack() {
                    @Override
                    public void finish() {
                        resume();
                    }
                });
                dialog.show();
            }
        });
        view.findViewById(R.id.tv_add_bookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectDialog dialog = new CollectDialog(getActivity(), "", "", mFolderId);
                dialog.setMcb(new CollectDialog.CallBack() {
                    @Override
                    public void finish() {
                        resume();
                    }
                });
                dialog.show();
            }
        });
        view.findViewById(R.id.tv_link_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLinks();
            }
        });
        view.findViewById(R.id.tv_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                export();
            }
        });
        // resume returns early while mAdapter is null, so this first load must come after the
        // adapter is set up.
        resume();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment is registered only between onStart and onStop. A sticky AddLocalEvent
        // posted while it is stopped is still delivered on the next start.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * The stored link checks were cleared: the rows drop their status.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onAddLocalEvent(AddLocalEvent event) {
        // Removing the sticky event means it is handled once instead of being redelivered at every
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
        resume();
    }

    public void setFromHomeIcon(boolean fromHomeIcon) {
        mFromHomeIcon = fromHomeIcon;
    }

    public boolean isRoot() {
        return TextUtils.equals(mFolderId, "0");
    }

    /**
     * Reads the open folder again.
     */
    public void resume() {
        // Calls from dialogs or events that arrive before the view exists are ignored.
        if (mAdapter == null) {
            return;
        }
        ArrayList<NewBookmarkBean> folders = new ArrayList<>();
        ArrayList<NewBookmarkBean> bookmarks = new ArrayList<>();
        // All folders and bookmarks are read once and filtered here, so countChildren can work
        // from memory instead of querying for each folder.
        ArrayList<NewBookmarkBean> allFolders = NewBookmarksProviderWrapper.getAllDocument();
        ArrayList<NewBookmarkBean> allBookmarks = NewBookmarksProviderWrapper.getAllBookMark();
        ArrayList<NewBookmarkBean> inOrder = new ArrayList<>();
        for (NewBookmarkBean item : allFolders) {
            if (TextUtils.equals(item.getParentId(), mFolderId)) {
                // The count covers direct children only, folders and bookmarks alike, not the
                // whole subtree.
                item.setChildNum(countChildren(item.getId(), allFolders, allBookmarks));
                folders.add(item);
            }
        }
        for (NewBookmarkBean item : allBookmarks) {
            if (TextUtils.equals(item.getParentId(), mFolderId)) {
                bookmarks.add(item);
            }
        }
        // With CLASSTOP set, the order is every folder, then every bookmark, each in store order.
        // Otherwise the two are merged and sorted by index, with ties broken by the id read as a
        // number. Index 2 with id 9 comes before index 2 with id 12, where a text compare would
        // put "12" first.
        if (UserPreference.read("CLASSTOP", false)) {
            inOrder.addAll(folders);
            inOrder.addAll(bookmarks);
        } else {
            inOrder.addAll(folders);
            inOrder.addAll(bookmarks);
            inOrder.sort((a, b) -> a.getIndex() != b.getIndex() ? Integer.compare(a.getIndex(), b.getIndex())
                    : Long.compare(Long.parseLong(a.getId()), Long.parseLong(b.getId())));
        }
        mList.clear();
        mList.addAll(inOrder);
        mNetArr.clear();
        String checks = UserPreference.read("LIANTONGLVXINXI", "");
        if (!TextUtils.isEmpty(checks)) {
            // A later entry with the same id overwrites an earlier one in the map.
            ArrayList<BookNetItem> items = GSON.fromJson(checks, new TypeToken<ArrayList<BookNetItem>>() {
            }.getType());
            for (BookNetItem item : items) {
                mNetArr.put(item.getId(), item);
            }
        }
        mAdapter.notifyDataSetChanged();
        // The header shows the open folder's own title, or the bookmark label at the top level.
        mTvPath.setText(isRoot() ? getString(R.string.bookmark) : NewBookmarksProviderWrapper.getStockBookmarkById(mFolderId, getContext()).getTitle());
        mTvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static int countChildren(String id, ArrayList<NewBookmarkBean> folders, ArrayList<NewBookmarkBean> bookmarks) {
        int n = 0;
        for (NewBookmarkBean item : folders) {
            if (TextUtils.equals(item.getParentId(), id)) {
                n++;
            }
        }
        for (NewBookmarkBean item : bookmarks) {
            if (TextUtils.equals(item.getParentId(), id)) {
                n++;
            }
        }
        return n;
    }

    private void openFolder(String id) {
        mFolderId = id;
        // Jumps to the top so a newly opened folder does not keep the old scroll offset.
        mRvBookmark.scrollToPosition(0);
        resume();
    }

    /**
     * Leaves a sub folder for its parent; at the top folder the back press is not taken.
     */
    @Override
    public boolean onBackPressed() {
        if (isRoot()) {
            return false;
        }
        NewBookmarkBean folder = NewBookmarksProviderWrapper.getStockBookmarkById(mFolderId, getContext());
        // A folder that no longer exists, or has no parent, sends the user to the top level
        // instead.
        openFolder(folder == null || TextUtils.isEmpty(folder.getParentId()) ? "0" : folder.getParentId());
        return true;
    }

    @Override
    public void onItemClick(int pos) {
        // Taps are dropped while mDontClick is set through the base class.
        if (mDontClick) {
            return;
        }
        NewBookmarkBean item = mAdapter.getItem(pos);
        // A row without an address is a folder.
        if (TextUtils.isEmpty(item.getUrl())) {
            openFolder(item.getId());
            return;
        }
        // BOOKOPENTYPE picks between opening the address in a new tab and opening it in the
        // current one.
        HomeActivityEvent.Type type = UserPreference.read("BOOKOPENTYPE", false)
                ? HomeActivityEvent.Type.TOURLADDTAB : HomeActivityEvent.Type.TOURL;
        // The event is posted sticky so the home screen still receives it after it is brought up;
        // this screen then closes.
        EventBus.getDefault().postSticky(new HomeActivityEvent(type, item.getUrl()));
        Activity activity = getActivity();
        IntentUtil.goHome(activity, "");
        activity.finish();
    }

    @Override
    public void onItemLongClick(int pos) {
        if (mDontClick) {
            return;
        }
        NewBookmarkBean item = mAdapter.getItem(pos);
        boolean folder = TextUtils.isEmpty(item.getUrl());
        // menu and actions are filled in step, so the chosen index selects an action code. For a
        // folder, whose menu starts with rename, index 0 maps to code 1.
        ArrayList<String> menu = new ArrayList<>();
        ArrayList<Integer> actions = new ArrayList<>();
        if (!folder) {
            menu.add(getString(R.string.Main_MenuOpenNewTab));
            actions.add(0);
        }
        menu.add(getString(R.string.rename));
        actions.add(1);
        menu.add(getString(R.string.move_to_folder));
        actions.add(2);
        menu.add(getString(R.string.delete));
        actions.add(3);
        if (!folder) {
            menu.add(getString(R.string.bookemark_input_adddesk));
            actions.add(4);
            menu.add(getString(R.string.yulan));
            actions.add(5);
        }
        BottomMenu.show((AppCompatActivity) getActivity(), menu, new OnMenuItemClickListener() {
            @Override
            public void onClick(String text, int index) {
                onAction(actions.get(index), item);
            }
        });
    }

    private void onAction(int action, NewBookmarkBean item) {
        switch (action) {
            case 0:
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURLADDTAB, item.getUrl()));
                IntentUtil.goHome(getActivity(), "");
                getActivity().finish();
                break;
            case 1:
                // The stored title may contain HTML, so it is turned into plain text before it is
                // offered for editing.
                InputDialog.show((AppCompatActivity) getActivity(), getString(R.string.rename), null)
                        .setInputText(Html.fromHtml(item.getTitle()).toString())
                        .setOkButton(R.string.sure)
                        .setOnOkButtonClickListener(new OnInputDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                // Blank input is ignored. Otherwise the trimmed name replaces the
                                // title, and null is passed for the other fields.
                                if (!TextUtils.isEmpty(inputStr.trim())) {
                                    NewBookmarksProviderWrapper.UpdateBookmark(item.getId(), inputStr.trim(), null, null);
                                    resume();
                                }
                                return false;
                            }
                        })
                        .setCancelButton(R.string.cancel);
                break;
            case 2:
                CollectDialog.pickFolder(getActivity(), new CollectDialog.FolderPicked() {
                    @Override
                    public void picked(String id) {
                        // A folder cannot be moved into itself or into any folder below it.
                        if (isInside(id, item.getId())) {
                            ToastUtil.showShortToast(getContext(), R.string.move_into_itself);
                            return;
                        }
                        // Only the parent id is changed; null is passed for the title and address.
                        NewBookmarksProviderWrapper.UpdateBookmark(item.getId(), null, null, id);
                        resume();
                    }
                });
                break;
            case 3:
                MessageDialog.show((AppCompatActivity) getActivity(), R.string.tip, R.string.delete_bookmark_tip)
                        .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                // Deletes the row with everything under it, then reloads.
                                delete(item.getId());
                                resume();
                                return false;
                            }
                        }).setCancelButton(R.string.cancel);
                break;
            case 4:
                // Adds the bookmark to the home grid and posts a sticky event that tells the grid
                // to refresh.
                LauncherProviderWrapper.setToLuncher(item.getTitle(), item.getUrl());
                EventBus.getDefault().postSticky(new UpdateGridFirstEvent());
                ToastUtil.showShortToast(getContext(), R.string.addsuccess);
                break;
            case 5:
                if (mCallBack != null)
                    mCallBack.yulan(item.getUrl());
                break;
            default:
                break;
        }
    }

    /**
     * Whether folder id is folder ancestor itself or lies somewhere below it.
     */
    private boolean isInside(String id, String ancestor) {
        // Walks up the parent chain from id until it reaches the top "0" or an empty or missing
        // parent. Example: A sits in "0" and B sits in A. Picking B as the target for A checks B,
        // then B's parent A, which matches, so the move is refused.
        String at = id;
        while (!TextUtils.isEmpty(at) && !TextUtils.equals(at, "0")) {
            if (TextUtils.equals(at, ancestor)) {
                return true;
            }
            NewBookmarkBean bean = NewBookmarksProviderWrapper.getStockBookmarkById(at, getContext());
            at = bean == null ? null : bean.getParentId();
        }
        return false;
    }

    /**
     * Deletes the row and, for a folder, everything in it.
     */
    private void delete(String id) {
        // The full lists are read again at each level, and children are deleted before the row
        // itself, depth first, so a folder's contents go before the folder.
        ArrayList<NewBookmarkBean> children = new ArrayList<>(NewBookmarksProviderWrapper.getAllDocument());
        children.addAll(NewBookmarksProviderWrapper.getAllBookMark());
        for (NewBookmarkBean child : children) {
            if (TextUtils.equals(child.getParentId(), id)) {
                delete(child.getId());
            }
        }
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_NEWBOOKMARKS, "_id = ?", new String[]{id});
    }

    /**
     * Checks the addresses of the open folder's bookmarks and keeps the results (with the ones
     * kept before for other bookmarks) in LIANTONGLVXINXI.
     */
    private void checkLinks() {
        ArrayList<NewBookmarkBean> bookmarks = new ArrayList<>();
        // Only rows of the open folder that have an address are checked; folders and bookmarks in
        // other folders are skipped.
        for (NewBookmarkBean item : mList) {
            if (!TextUtils.isEmpty(item.getUrl())) {
                bookmarks.add(item);
            }
        }
        if (bookmarks.isEmpty()) {
            return;
        }
        new UrlChecker().checkUrls(bookmarks, new UrlChecker.CallBack() {
            @Override
            public void res(BookNetItem item) {
                // Each result is saved as it arrives, and the reload is posted to the main thread.
                // If the fragment no longer has its activity, the result is still saved but not
                // shown.
                saveCheck(item);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resume();
                        }
                    });
                }
            }
        });
    }

    /**
     * synchronized on the class so overlapping results cannot interleave the read, change and
     * write of the one preference string.
     */
    private static synchronized void saveCheck(BookNetItem item) {
        String checks = UserPreference.read("LIANTONGLVXINXI", "");
        ArrayList<BookNetItem> items = TextUtils.isEmpty(checks) ? new ArrayList<>()
                : GSON.fromJson(checks, new TypeToken<ArrayList<BookNetItem>>() {
        }.getType());
        // Drops earlier results for the same bookmark, walking backwards so a removal does not
        // shift indices not yet visited, then appends the new result.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(items.get(i).getId(), item.getId())) {
                items.remove(i);
            }
        }
        items.add(item);
        UserPreference.save("LIANTONGLVXINXI", GSON.toJson(items));
    }

    /**
     * Writes every bookmark as a bookmark file (the HTML form browsers import) and lets the user
     * pick the folder it goes to.
     */
    private void export() {
        StringBuilder sb = new StringBuilder();
        // Header of the Netscape bookmark file format.
        sb.append("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n")
                .append("<TITLE>Bookmarks</TITLE>\n<H1>Bookmarks</H1>\n");
        ArrayList<NewBookmarkBean> folders = NewBookmarksProviderWrapper.getAllDocument();
        ArrayList<NewBookmarkBean> bookmarks = NewBookmarksProviderWrapper.getAllBookMark();
        // Starts from the top folder "0", so only rows reachable from it through parent ids are
        // written.
        writeFolder(sb, "0", folders, bookmarks);
        // A timestamp in the name gives each export its own file in the cache folder. The path is
        // kept in mLastOutFile for the move to the picked folder.
        mLastOutFile = FileUtil.getClearCache() + "/bookmarks_" + System.currentTimeMillis() + ".html";
        try {
            FileUtil.saveText(new File(mLastOutFile), sb.toString());
        } catch (Exception e) {
            // If writing fails, the user sees a failure toast and no folder picker opens.
            ToastUtil.showShortToast(getContext(), R.string.fail);
            return;
        }
        FileUtil.chooseDoc(848461, getActivity());
    }

    /**
     * Writes one level as a DL list: each child folder as an H3 followed by its own nested list,
     * then the folder's bookmarks as links. Titles and addresses are HTML-escaped.
     */
    private static void writeFolder(StringBuilder sb, String id, ArrayList<NewBookmarkBean> folders, ArrayList<NewBookmarkBean> bookmarks) {
        sb.append("<DL><p>\n");
        for (NewBookmarkBean folder : folders) {
            if (TextUtils.equals(folder.getParentId(), id)) {
                sb.append("<DT><H3>").append(TextUtils.htmlEncode(String.valueOf(folder.getTitle()))).append("</H3>\n");
                writeFolder(sb, folder.getId(), folders, bookmarks);
            }
        }
        for (NewBookmarkBean bookmark : bookmarks) {
            if (TextUtils.equals(bookmark.getParentId(), id)) {
                // ADD_DATE is the stored date divided by 1000, using integer division.
                sb.append("<DT><A HREF=\"").append(TextUtils.htmlEncode(bookmark.getUrl())).append("\" ADD_DATE=\"")
                        .append(bookmark.getDateAdded() / 1000).append("\">")
                        .append(TextUtils.htmlEncode(String.valueOf(bookmark.getTitle()))).append("</A>\n");
            }
        }
        sb.append("</DL><p>\n");
    }

    @Override
    public void finishView() {
        // Called by the adapter to close the whole screen.
        getActivity().finish();
    }

    @Override
    public void onMove(BookMarkAdapter.ViewHolder viewHolder) {
    }

    @Override
    public void onMoveFinish(BookMarkAdapter.ViewHolder viewHolder) {
    }
}
