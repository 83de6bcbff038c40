// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text; one page of lines.
package com.bifan.txtreaderlib.bean;

/**
 * A page: the lines from {@code firstLine} (inclusive) to {@code endLine} (exclusive) of the
 * view's line list, and the character it starts with.
 */
public class TxtPage {
    public final int firstLine;
    public final int endLine;
    private final TxtChar mFirstChar;

    public TxtPage(int firstLine, int endLine, TxtChar firstChar) {
        this.firstLine = firstLine;
        this.endLine = endLine;
        mFirstChar = firstChar;
    }

    public TxtChar getFirstChar() {
        return mFirstChar;
    }
}
