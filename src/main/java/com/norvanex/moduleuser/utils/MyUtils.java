package com.norvanex.moduleuser.utils;

import android.content.Context;
import android.database.Cursor;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sql.db.BrowserDbHelper;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.norvanex.moduleuser.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MyUtils {

    /**
     * The label of the voice assistant setting: 0 keeps it listening on the home screen, 1 (the
     * default) only listens when asked.
     */
    public static String getYuYinString(Context context) {
        int mode = BaseMmkv.read("YUYINZHUSHOUv3", 1);
        return context.getString(mode == 0 ? R.string.yuyin_always : R.string.yuyin_close);
    }

    /**
     * Puts the home icons in the order saved for the grid (the HOMEPOS table, by URL). Icons with
     * no saved place follow, in the order given.
     */
    public static ArrayList<LauncherIconBean> sortData(ArrayList<LauncherIconBean> list) {
        HashMap<String, Integer> places = new HashMap<>();
        try (Cursor c = BrowserDbHelper.db().query(BrowserDbHelper.TABLE_HOMEPOS, new String[]{"URL", "POSITION"},
                null, null, null, null, "POSITION ASC")) {
            while (c.moveToNext()) {
                if (!places.containsKey(c.getString(0))) {
                    places.put(c.getString(0), c.getInt(1));
                }
            }
        }
        ArrayList<LauncherIconBean> placed = new ArrayList<>();
        ArrayList<LauncherIconBean> rest = new ArrayList<>();
        for (LauncherIconBean item : list) {
            if (places.containsKey(item.getUrl())) {
                placed.add(item);
            } else {
                rest.add(item);
            }
        }
        placed.sort((a, b) -> Integer.compare(places.get(a.getUrl()), places.get(b.getUrl())));
        placed.addAll(rest);
        return placed;
    }
}
