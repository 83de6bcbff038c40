package com.norvanex.modulebase.utils;

import com.baoyz.bigbang.segment.SimpleParser;

/**
 * The one word splitter shared by the word-picking screen and the search.
 */
public class BigBangParser {
    private static SimpleParser sParser;

    public static synchronized SimpleParser getSegmentParser() {
        if (sParser == null) {
            sParser = new SimpleParser();
        }
        return sParser;
    }
}
