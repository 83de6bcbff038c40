package com.norvanex.moduleuser.utils;

import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.sql.model.NewBookmarkBean;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Sorting of a bookmark folder's rows and the import of a bookmark tree.
 */
public class BookMarkTool {

    private static final Comparator<NewBookmarkBean> BY_TIME = new Comparator<NewBookmarkBean>() {
        @Override
        public int compare(NewBookmarkBean a, NewBookmarkBean b) {
            return Long.compare(a.getDateAdded(), b.getDateAdded());
        }
    };

    private static final Comparator<NewBookmarkBean> BY_TITLE = new Comparator<NewBookmarkBean>() {
        private final Collator collator = Collator.getInstance(Locale.getDefault());

        @Override
        public int compare(NewBookmarkBean a, NewBookmarkBean b) {
            return collator.compare(a.getTitle() == null ? "" : a.getTitle(), b.getTitle() == null ? "" : b.getTitle());
        }
    };

    /**
     * Newest first.
     */
    public static List<NewBookmarkBean> sortByTime(ArrayList<NewBookmarkBean> list) {
        Collections.sort(list, Collections.reverseOrder(BY_TIME));
        return list;
    }

    /**
     * Oldest first.
     */
    public static List<NewBookmarkBean> sortByTimeDx(ArrayList<NewBookmarkBean> list) {
        Collections.sort(list, BY_TIME);
        return list;
    }

    public static List<NewBookmarkBean> sortByAz(ArrayList<NewBookmarkBean> list) {
        Collections.sort(list, BY_TITLE);
        return list;
    }

    public static List<NewBookmarkBean> sortByZa(ArrayList<NewBookmarkBean> list) {
        Collections.sort(list, Collections.reverseOrder(BY_TITLE));
        return list;
    }

    /**
     * Adds the tree into folder parentId. Given the rows as they are now (allDocument,
     * allBookMark), folders of the same name are merged and known addresses skipped; with null
     * everything is added.
     */
    public static void downloadBookMark(ArrayList<BookGeckoBean> list, String parentId,
                                        ArrayList<NewBookmarkBean> allDocument, ArrayList<NewBookmarkBean> allBookMark) {
        NewBookmarksProviderWrapper.dimport(list, parentId, allDocument != null && allBookMark != null, allDocument, allBookMark);
    }
}
