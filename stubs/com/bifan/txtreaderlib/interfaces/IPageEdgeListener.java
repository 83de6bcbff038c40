// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text; the first or last page is shown.
package com.bifan.txtreaderlib.interfaces;

public interface IPageEdgeListener {
    void onCurrentFirstPage();

    void onCurrentLastPage();
}
