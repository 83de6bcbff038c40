/*
 * Orders CollectTypeBean entries ascending by their data text read as a long.
 */
package com.example.moduledatabase.sql.model;

import android.text.TextUtils;

import java.util.Comparator;

public class MyComparator implements Comparator<Object> {

    @Override
    public int compare(Object object1, Object object2) {
        CollectTypeBean c1 = (CollectTypeBean) object1;
        CollectTypeBean c2 = (CollectTypeBean) object2;
        long first = 0;
        long second = 0;
        // Null or empty data counts as 0, so "" sorts before "5". Non-numeric text throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(c1.getData())) {
            first = Long.parseLong(c1.getData());
        }
        if (!TextUtils.isEmpty(c2.getData())) {
            second = Long.parseLong(c2.getData());
        }
        return Long.compare(first, second);
    }

}
