package com.example.moduledatabase.sql;

import android.database.Cursor;

import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.example.moduledatabase.sql.model.MiniProgramLists;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Stored mini programs. DETAIL holds the MiniProgramEvent as JSON; its id is the row id.
 */
public class MiniProgProviderWrapper {

    /**
     * All rows in the order they were added. A row whose JSON cannot be read has a null event.
     */
    public static ArrayList<MiniProgramLists> get() {
        ArrayList<MiniProgramLists> list = new ArrayList<>();
        Gson gson = new Gson();
        try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_MINIPROG, new String[]{"_id", "PLACE", "DETAIL"},
                null, null, null, null, "_id ASC")) {
            while (c.moveToNext()) {
                MiniProgramEvent event = null;
                try {
                    event = gson.fromJson(c.getString(2), MiniProgramEvent.class);
                    if (event != null) {
                        event.setId(c.getInt(0));
                    }
                } catch (Exception ignored) {
                }
                list.add(new MiniProgramLists(c.getInt(1), event));
            }
        }
        return list;
    }

    public static void delete(int id) {
        BrowserDbHelper.db().delete(BrowserDbHelper.TABLE_MINIPROG, "_id = ?", new String[]{String.valueOf(id)});
    }
}
