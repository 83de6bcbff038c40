/*
 * Tests NewBookmarksProviderWrapper, which keeps folders and bookmarks in one table. A row stored
 * with a null URL counts as a folder, and the parent id string links children to it, with "0" as
 * the top level. buildChild turns these rows into a nested BookGeckoBean tree, and UpdateBookmark
 * changes only the fields given as non-null. dimport writes a backup tree under a parent. When its
 * flag is true it skips folders and bookmarks already in the lists passed in, so repeating the
 * import adds nothing.
 */
package com.example.moduledatabase.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.moduledatabase.sql.model.BookGeckoBean;
import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NewBookmarksProviderWrapperTest {

    @Test
    public void foldersHoldBookmarksInOrderAndRenameKeepsUrl() {
        // setAsBookmark returns the new row id. The null URL makes this row a folder, and its id
        // becomes the parent string for the next two calls.
        int folder = NewBookmarksProviderWrapper.setAsBookmark("News", null, "0");
        int first = NewBookmarksProviderWrapper.setAsBookmark("One", "https://one.example/", "" + folder);
        NewBookmarksProviderWrapper.setAsBookmark("Two", "https://two.example/", "" + folder);
        NewBookmarksProviderWrapper.setAsBookmark("Top", "https://top.example/", "0");

        // getAllDocument lists only folders and getAllBookMark only URL rows, giving 1 and 3.
        assertEquals(1, NewBookmarksProviderWrapper.getAllDocument().size());
        assertEquals(3, NewBookmarksProviderWrapper.getAllBookMark().size());
        // The top level for parent "0" holds the folder first, with its two bookmarks in insertion
        // order, then Top, whose children are null rather than an empty list.
        ArrayList<BookGeckoBean> tree = NewBookmarksProviderWrapper.buildChild("0");
        assertEquals(2, tree.size());
        assertEquals("News", tree.get(0).getTitle());
        assertEquals("One", tree.get(0).getChildren().get(0).getTitle());
        assertEquals("Two", tree.get(0).getChildren().get(1).getTitle());
        assertNull(tree.get(1).getChildren());

        // The null URL and parent leave those columns unchanged; only the title becomes Uno.
        NewBookmarksProviderWrapper.UpdateBookmark("" + first, "Uno", null, null);
        NewBookmarkBean renamed = NewBookmarksProviderWrapper.getStockBookmarkById("" + first, BaseApplication.getAppContext());
        assertEquals("Uno", renamed.getTitle());
        assertEquals("https://one.example/", renamed.getUrl());
        assertEquals("" + folder, renamed.getParentId());

        assertTrue(NewBookmarksProviderWrapper.getByHUrl("https://two.example/"));
        NewBookmarksProviderWrapper.deleteStockBookmarkByUrl("https://two.example/");
        assertFalse(NewBookmarksProviderWrapper.getByHUrl("https://two.example/"));
        // An id with no row gives null.
        assertNull(NewBookmarksProviderWrapper.getStockBookmarkById("9999", BaseApplication.getAppContext()));
    }

    @Test
    public void combiningImportAddsOnlyWhatIsMissing() {
        // The backup is one folder, Work, holding one bookmark, Mail.
        ArrayList<BookGeckoBean> backup = new ArrayList<>();
        BookGeckoBean folder = new BookGeckoBean();
        folder.setTitle("Work");
        BookGeckoBean mail = new BookGeckoBean();
        mail.setTitle("Mail");
        mail.setUrl("https://mail.example/");
        folder.setChildren(new ArrayList<>());
        folder.getChildren().add(mail);
        backup.add(folder);

        // Runs twice with the combining flag. The second pass finds the folder and the bookmark in
        // the freshly read lists, so nothing is duplicated, and the bookmark's parent is the one
        // folder.
        for (int i = 0; i < 2; i++) {
            NewBookmarksProviderWrapper.dimport(backup, "0", true,
                    NewBookmarksProviderWrapper.getAllDocument(), NewBookmarksProviderWrapper.getAllBookMark());
        }
        assertEquals(1, NewBookmarksProviderWrapper.getAllDocument().size());
        assertEquals(1, NewBookmarksProviderWrapper.getAllBookMark().size());
        assertEquals(NewBookmarksProviderWrapper.getAllDocument().get(0).getId(),
                NewBookmarksProviderWrapper.getAllBookMark().get(0).getParentId());

        // With the flag false the folder is written again regardless of the existing ones, giving
        // two folders.
        NewBookmarksProviderWrapper.dimport(backup, "0", false,
                NewBookmarksProviderWrapper.getAllDocument(), NewBookmarksProviderWrapper.getAllBookMark());
        assertEquals(2, NewBookmarksProviderWrapper.getAllDocument().size());
    }
}
