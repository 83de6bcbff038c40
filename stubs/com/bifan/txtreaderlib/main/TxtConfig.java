// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text;
// the reader's settings, kept in SharedPreferences.
package com.bifan.txtreaderlib.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class TxtConfig {
    /** Text sizes in pixels. */
    public static final int MIN_TEXT_SIZE = 30;
    public static final int MAX_TEXT_SIZE = 90;
    public static final int DEFAULT_TEXT_SIZE = 50;

    /** Page_Switch_Mode values. */
    public static final int PAGE_SWITCH_MODE_COVER = 1;
    public static final int PAGE_SWITCH_MODE_TRANSLATE = 2;
    public static final int PAGE_SWITCH_MODE_SHEAR = 3;

    private static final String PREFS = "txtreader_config";

    public int TextSize = DEFAULT_TEXT_SIZE;
    public Boolean Bold = false;
    public int Page_Switch_Mode = PAGE_SWITCH_MODE_COVER;
    public int BackgroundColor = Color.parseColor("#f3e9c6");
    public int TextColor = Color.parseColor("#4a453a");

    public static TxtConfig load(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        TxtConfig config = new TxtConfig();
        config.TextSize = sp.getInt("TextSize", config.TextSize);
        config.Bold = sp.getBoolean("Bold", config.Bold);
        config.Page_Switch_Mode = sp.getInt("Page_Switch_Mode", config.Page_Switch_Mode);
        config.BackgroundColor = sp.getInt("BackgroundColor", config.BackgroundColor);
        config.TextColor = sp.getInt("TextColor", config.TextColor);
        return config;
    }

    public void save(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("TextSize", TextSize)
                .putBoolean("Bold", Bold)
                .putInt("Page_Switch_Mode", Page_Switch_Mode)
                .putInt("BackgroundColor", BackgroundColor)
                .putInt("TextColor", TextColor)
                .apply();
    }
}
