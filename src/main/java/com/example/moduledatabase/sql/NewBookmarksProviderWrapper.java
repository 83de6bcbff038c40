package com.example.moduledatabase.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.sql.model.NewBookmarkBean;

import java.util.ArrayList;

/**
 * The bookmark tree. A row with an empty URL is a folder; PARENTID is the id of the folder a row
 * is in, "0" for the root. POSITION orders the rows of one folder.
 */
public class NewBookmarksProviderWrapper {

    private static final String[] COLUMNS = {"_id", "TITLE", "URL", "PARENTID", "POSITION", "DATEADDED", "DATEGROUPMODIFIED", "FAVICON", "YUNID"};
    private static final String IS_FOLDER = "(URL IS NULL OR URL = '')";
    private static final String IS_BOOKMARK = "(URL IS NOT NULL AND URL != '')";

    private static ArrayList<NewBookmarkBean> query(String selection, String[] args) {
        ArrayList<NewBookmarkBean> list = new ArrayList<>();
        try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_NEWBOOKMARKS, COLUMNS,
                selection, args, null, null, "POSITION ASC, _id ASC")) {
            while (c.moveToNext()) {
                NewBookmarkBean bean = new NewBookmarkBean(c.getString(2), c.getLong(6), c.getString(0), c.getInt(4), c.getString(3), c.getString(1));
                bean.setDateAdded(c.getLong(5));
                bean.setFavIconUrl(c.getString(7));
                bean.setYunid(c.getString(8));
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * Every folder.
     */
    public static ArrayList<NewBookmarkBean> getAllDocument() {
        return query(IS_FOLDER, null);
    }

    /**
     * Every bookmark that is not a folder.
     */
    public static ArrayList<NewBookmarkBean> getAllBookMark() {
        return query(IS_BOOKMARK, null);
    }

    /**
     * The row with that id, or null.
     */
    public static NewBookmarkBean getStockBookmarkById(String id, Context context) {
        ArrayList<NewBookmarkBean> list = query("_id = ?", new String[]{id});
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Whether a bookmark with exactly that URL exists.
     */
    public static boolean getByHUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return !query("URL = ?", new String[]{url}).isEmpty();
    }

    public static void deleteStockBookmarkByUrl(String url) {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_NEWBOOKMARKS, "URL = ?", new String[]{url});
    }

    /**
     * Adds a bookmark, or a folder when url is null or empty, at the end of folder parentId, and
     * returns its id.
     */
    public static int setAsBookmark(String title, String url, String parentId) {
        SQLiteDatabase db = BrowserDbHelper.db();
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("TITLE", title);
        values.put("URL", url);
        values.put("PARENTID", parentId);
        values.put("POSITION", query("PARENTID = ?", new String[]{parentId}).size());
        values.put("DATEADDED", now);
        values.put("DATEGROUPMODIFIED", now);
        return (int) db.insert(BrowserDbHelper.TABLE_NEWBOOKMARKS, null, values);
    }

    /**
     * Changes title, URL and folder of a row. A null argument leaves that field as it is.
     */
    public static void UpdateBookmark(String id, String title, String url, String parentId) {
        ContentValues values = new ContentValues();
        if (title != null) {
            values.put("TITLE", title);
        }
        if (url != null) {
            values.put("URL", url);
        }
        if (parentId != null) {
            values.put("PARENTID", parentId);
        }
        values.put("DATEGROUPMODIFIED", System.currentTimeMillis());
        BrowserDbHelper.db().update(BrowserDbHelper.TABLE_NEWBOOKMARKS, values, "_id = ?", new String[]{id});
    }

    /**
     * The tree below folder parentId, in folder order, as BookGeckoBean with children.
     */
    public static ArrayList<BookGeckoBean> buildChild(String parentId) {
        ArrayList<BookGeckoBean> list = new ArrayList<>();
        for (NewBookmarkBean item : query("PARENTID = ?", new String[]{parentId})) {
            BookGeckoBean bean = new BookGeckoBean();
            bean.setId(item.getId());
            bean.setParentId(item.getParentId());
            bean.setTitle(item.getTitle());
            bean.setUrl(item.getUrl());
            if (TextUtils.isEmpty(item.getUrl())) {
                bean.setChildren(buildChild(item.getId()));
            }
            list.add(bean);
        }
        return list;
    }

    /**
     * Adds the tree list into folder parentId. With combine, a folder of the same title already in
     * that folder is reused, and a bookmark whose URL is already in that folder is skipped;
     * allDocument and allBookMark are the rows as they were before the import and are checked
     * for this. Without combine, everything is added.
     */
    public static void dimport(ArrayList<BookGeckoBean> list, String parentId, boolean combine,
                               ArrayList<NewBookmarkBean> allDocument, ArrayList<NewBookmarkBean> allBookMark) {
        if (list == null) {
            return;
        }
        for (BookGeckoBean item : list) {
            if (TextUtils.isEmpty(item.getUrl())) {
                String folderId = null;
                if (combine) {
                    for (NewBookmarkBean doc : allDocument) {
                        if (TextUtils.equals(doc.getParentId(), parentId) && TextUtils.equals(doc.getTitle(), item.getTitle())) {
                            folderId = doc.getId();
                            break;
                        }
                    }
                }
                if (folderId == null) {
                    folderId = String.valueOf(setAsBookmark(item.getTitle(), null, parentId));
                }
                dimport(item.getChildren(), folderId, combine, allDocument, allBookMark);
            } else {
                boolean exists = false;
                if (combine) {
                    for (NewBookmarkBean bok : allBookMark) {
                        if (TextUtils.equals(bok.getParentId(), parentId) && TextUtils.equals(bok.getUrl(), item.getUrl())) {
                            exists = true;
                            break;
                        }
                    }
                }
                if (!exists) {
                    setAsBookmark(item.getTitle(), item.getUrl(), parentId);
                }
            }
        }
    }
}
