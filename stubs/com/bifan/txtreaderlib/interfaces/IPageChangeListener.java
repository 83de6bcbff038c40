// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text; the shown page changed.
package com.bifan.txtreaderlib.interfaces;

public interface IPageChangeListener {
    /** Progress is the page's first character index over the character count, 0 to 1. */
    void onCurrentPage(float Progress);
}
