package com.norvanex.modulebase.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUil {

    /** The date and time as "yyyy-MM-dd HH:mm" in the device's time zone. */
    public static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
    }
}
