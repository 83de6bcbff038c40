/*
 * Covers several small tables behind BrowserDbHelper.db(): launcher icons and their home-screen
 * order, translation history, subscription entries, the host white list, saved accounts and mini
 * program entries. Account and mini program rows are written straight with ContentValues and then
 * read and deleted through their wrappers, so those checks pin the column names the wrappers read.
 * Most checks end by deleting what they made and confirming the count.
 */
package com.example.moduledatabase.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.example.moduledatabase.sql.model.DingyueBean;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.MiniProgramLists;
import com.norvanex.modulebase.globalvariable.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SmallProvidersTest {

    @Test
    public void launcherIconsAndHomeOrder() {
        // setToLuncher stores a page icon and setLightAppToLuncher a light-app icon, and
        // getStockLuncher returns them in that order. The title is a nested object, hence
        // getTitle().getTitle().
        LauncherProviderWrapper.setToLuncher("Page", "https://page.example/");
        LauncherProviderWrapper.setLightAppToLuncher("App", "light://app");
        ArrayList<LauncherIconBean> icons = LauncherProviderWrapper.getStockLuncher();
        assertEquals(2, icons.size());
        assertEquals("Page", icons.get(0).getTitle().getTitle());

        // getNotNomalIcon returns only the light-app entry, the one of the two not added by
        // setToLuncher.
        ArrayList<LauncherIconBean> special = LauncherProviderWrapper.getNotNomalIcon();
        assertEquals(1, special.size());
        // The colour is set on the returned bean and saveEdit writes it back; reading again shows
        // it on the second icon.
        special.get(0).getTitle().setColortitle(0xff112233);
        LauncherProviderWrapper.saveEdit(special.get(0));
        assertEquals(0xff112233, LauncherProviderWrapper.getStockLuncher().get(1).getTitle().getColortitle());

        // setAll followed by clear empties the home-position table, so the reversed list written
        // next is its only content. POSITION follows list order, so the light-app address sorts
        // first.
        HomePosBlockWrapper.setAll(icons);
        HomePosBlockWrapper.clear();
        ArrayList<LauncherIconBean> reversed = new ArrayList<>();
        reversed.add(icons.get(1));
        reversed.add(icons.get(0));
        HomePosBlockWrapper.setAll(reversed);
        try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_HOMEPOS, new String[]{"URL", "POSITION"},
                null, null, null, null, "POSITION ASC")) {
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("light://app", c.getString(0));
        }

        // Deleting by the page icon's id leaves only the light app.
        LauncherProviderWrapper.deleteStockLauncher(icons.get(0).getId());
        assertEquals(1, LauncherProviderWrapper.getStockLuncher().size());
    }

    @Test
    public void translationHistoryInOrderWithLastId() {
        // setHistory takes source text, translation and a flag. lastHistory returns the newest
        // row's id as a string, and updataHistory rewrites that row's flag from "0" to "1".
        TranselateProviderWrapper.setHistory("hello", "hallo", "0");
        TranselateProviderWrapper.setHistory("cat", "Katze", "0");
        String last = TranselateProviderWrapper.lastHistory();
        TranselateProviderWrapper.updataHistory(last, "cat", "Katze", "1");
        // Cursor columns are 0 id, 1 source text and 3 flag. Rows come oldest first, so the last
        // row is the updated one.
        try (Cursor c = TranselateProviderWrapper.getHistory()) {
            c.moveToLast();
            assertEquals(last, c.getString(0));
            assertEquals("1", c.getString(3));
            c.moveToFirst();
            assertEquals("hello", c.getString(1));
        }
        TranselateProviderWrapper.deleteHistory(last);
        assertEquals(1, DatabaseUtils.queryNumEntries(BrowserDbHelper.db(), BrowserDbHelper.TABLE_TRANSLATE));
        TranselateProviderWrapper.clearall();
        // With the table empty, lastHistory gives null.
        assertNull(TranselateProviderWrapper.lastHistory());
    }

    @Test
    public void subscriptionsWhiteListAccountsAndMiniPrograms() {
        DingyueBean bean = new DingyueBean();
        bean.setId(-1);
        bean.setTitle("Site");
        DingyueBean.UrlBean url = new DingyueBean.UrlBean();
        url.setCt("https://s.example/?q=%txt");
        bean.setUrl(url);
        // The first set with id -1 adds a row. The second set on the same bean updates that row
        // instead of adding one: the count stays 1, the title is renamed, and the entry reads as
        // open.
        DingyueWrapper.set(bean);
        bean.setTitle("Site renamed");
        DingyueWrapper.set(bean);
        assertEquals(1, DingyueWrapper.get().size());
        assertEquals("Site renamed", DingyueWrapper.get().get(0).getTitle());
        assertTrue(DingyueWrapper.get().get(0).isOpen());
        DingyueWrapper.delete(bean);
        assertEquals(0, DingyueWrapper.get().size());

        WhiteProviderWrapper white = new WhiteProviderWrapper(BaseApplication.getAppContext());
        // The same host is set twice, yet only one row results.
        white.set("ads.example");
        white.set("ads.example");
        assertEquals(1, DatabaseUtils.queryNumEntries(BrowserDbHelper.db(), BrowserDbHelper.TABLE_WHITE));
        WhiteProviderWrapper.deleteByHost("ads.example");
        assertEquals(0, DatabaseUtils.queryNumEntries(BrowserDbHelper.db(), BrowserDbHelper.TABLE_WHITE));

        ContentValues account = new ContentValues();
        account.put("HOST", "login.example");
        account.put("DETAIL", "user");
        // Written directly with the HOST and DETAIL columns that getByHost reads; delete takes the
        // id as a string.
        BrowserDbHelper.db().insert(BrowserDbHelper.TABLE_ACCOUNT, null, account);
        assertEquals("user", AccountProviderWrapper.getByHost("login.example").getDetail());
        AccountProviderWrapper.delete("" + AccountProviderWrapper.getByHost("login.example").getId());
        assertNull(AccountProviderWrapper.getByHost("login.example"));

        ContentValues mini = new ContentValues();
        // DETAIL holds a JSON object with name and url. get parses it into a MiniProgramEvent, and
        // delete takes that event's id.
        mini.put("PLACE", 0);
        mini.put("DETAIL", "{\"name\":\"Mini\",\"url\":\"https://mini.example/\"}");
        BrowserDbHelper.db().insert(BrowserDbHelper.TABLE_MINIPROG, null, mini);
        ArrayList<MiniProgramLists> lists = MiniProgProviderWrapper.get();
        assertEquals("https://mini.example/", lists.get(0).getMiniProgramEvent().getUrl());
        MiniProgProviderWrapper.delete(lists.get(0).getMiniProgramEvent().getId());
        assertEquals(0, MiniProgProviderWrapper.get().size());
    }
}
