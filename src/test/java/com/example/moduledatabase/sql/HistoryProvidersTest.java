/*
 * Checks the browsing, video-playback and search-word history tables through their wrappers, and
 * counts rows directly with DatabaseUtils on BrowserDbHelper.db(). Page visits go in through
 * HistoryUpdater.run(), called synchronously here. They come out through BookmarksProviderWrapper,
 * which keeps one row per URL with a visit count and the latest title. Player history keeps one
 * stored position per video address across repeated addHistory calls. Search words are written by
 * static BrowserDao methods after a BrowserDao has been constructed, and a repeated word moves to
 * a new row id.
 */
package com.example.moduledatabase.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.example.moduledatabase.runnables.HistoryUpdater;
import com.example.moduledatabase.sql.db.BrowserDao;
import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class HistoryProvidersTest {

    /**
     * Counts the rows of one table without going through a wrapper, so the assertions do not
     * depend on the wrapper's own queries.
     */
    private static long count(String table) {
        return DatabaseUtils.queryNumEntries(BrowserDbHelper.db(), table);
    }

    @Test
    public void historyKeepsOneRowPerUrlNewestFirst() throws Exception {
        new HistoryUpdater(BaseApplication.getAppContext(), "A", "https://a.example/1", "https://a.example/1").run();
        // The pauses separate the visits in time; the assertions below expect the newest visit
        // first.
        Thread.sleep(5);
        new HistoryUpdater(BaseApplication.getAppContext(), "B", "https://b.example/", "https://b.example/").run();
        Thread.sleep(5);
        new HistoryUpdater(BaseApplication.getAppContext(), "A2", "https://a.example/1", "https://a.example/1").run();

        // Three visits give two rows. The second visit to the same URL updated its row, so it has
        // title A2 and VISITS 2, and it sorts before the B visit.
        try (Cursor c = BookmarksProviderWrapper.getStockHistory()) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("A2", c.getString(c.getColumnIndex("TITLE")));
            assertEquals(2, c.getInt(c.getColumnIndex("VISITS")));
            c.moveToNext();
            assertEquals("https://b.example/", c.getString(c.getColumnIndex("URL")));
        }
        // getAboutHistory matches on a host fragment and returns the single merged row for that
        // host.
        assertEquals(1, BookmarksProviderWrapper.getAboutHistory("a.example").size());
        assertEquals("A2", BookmarksProviderWrapper.getAboutHistory("a.example").get(0).getTitle());

        // Removes the a.example row and leaves only the B row; clearHistory then empties the
        // table.
        BookmarksProviderWrapper.deleteLike("a.example");
        assertEquals(1, count(BrowserDbHelper.TABLE_HISTORY));
        BookmarksProviderWrapper.clearHistory();
        assertEquals(0, count(BrowserDbHelper.TABLE_HISTORY));
    }

    @Test
    public void playerHistoryKeepsPositionAcrossVisits() {
        String video = "https://v.example/a.mp4";
        // A video with no stored row reports position 0.
        assertEquals(0, PlayerHistoryProviderWrapper.get(video));
        PlayerHistoryProviderWrapper.addHistory("Page", video, "https://v.example/page");
        // Stores duration 60000 and position 12000. The later addHistory for the same video keeps
        // both values, as the assertions below show, while it takes the new title that the search
        // finds.
        PlayerHistoryProviderWrapper.update(video, 60000, 12000);
        PlayerHistoryProviderWrapper.addHistory("Page again", video, "https://v.example/page");
        PlayerHistoryProviderWrapper.addHistory("Other", "https://w.example/b.mp4", "https://w.example/");

        assertEquals(12000, PlayerHistoryProviderWrapper.get(video));
        long id;
        // searchStockHistory matches on title text, so only the re-added row answers; its _id is
        // kept for the delete below.
        try (Cursor c = PlayerHistoryProviderWrapper.searchStockHistory("again")) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(60000, c.getLong(c.getColumnIndex("DURING")));
            id = c.getLong(c.getColumnIndex("_id"));
        }
        PlayerHistoryProviderWrapper.deleteHistoryRecord(id);
        try (Cursor c = PlayerHistoryProviderWrapper.getStockHistory()) {
            assertEquals(1, c.getCount());
        }
        PlayerHistoryProviderWrapper.clearHistory();
        assertEquals(0, count(BrowserDbHelper.TABLE_PLAYERHISTORY));
    }

    @Test
    public void searchHistoryStoresEachWordOnceUnderItsNewestRow() {
        // Constructed before any static BrowserDao call; the test keeps no reference to it.
        new BrowserDao(BaseApplication.getAppContext());
        BrowserDao.insertSearchsInfo("cats");
        long first = BrowserDao.find("cats");
        BrowserDao.insertSearchsInfo("dogs");
        // Inserting "cats" again still leaves one row for it, but under a new id, which is why
        // first no longer matches find("cats").
        BrowserDao.insertSearchsInfo("cats");

        assertEquals(2, count(BrowserDbHelper.TABLE_SEARCH));
        assertNotEquals(first, BrowserDao.find("cats"));
        BrowserDao.deleteById(BrowserDao.find("cats"));
        // find gives -1 for a word that has no row.
        assertEquals(-1, BrowserDao.find("cats"));
        assertTrue(BrowserDao.find("dogs") > 0);
        BrowserDao.clearData();
        // After clearData, no stored word has a positive id.
        assertFalse(BrowserDao.find("dogs") > 0);
    }
}
