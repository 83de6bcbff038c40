// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text;
// the pages around the one shown.
package com.bifan.txtreaderlib.main;

import com.bifan.txtreaderlib.bean.TxtPage;

public class PageData {
    private TxtPage mMidPage;

    void setMidPage(TxtPage page) {
        mMidPage = page;
    }

    /** The page shown now, or null when no text is shown. */
    public TxtPage MidPage() {
        return mMidPage;
    }
}
