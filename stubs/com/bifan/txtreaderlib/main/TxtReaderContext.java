// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text;
// what a reader view holds: settings, paragraphs, pages.
package com.bifan.txtreaderlib.main;

import com.bifan.txtreaderlib.bean.FileMsg;

public class TxtReaderContext {
    private final TxtConfig mTxtConfig;
    private final ParagraphData mParagraphData = new ParagraphData();
    private final PageData mPageData = new PageData();
    private FileMsg mFileMsg;
    private Runnable mOnClear;

    TxtReaderContext(TxtConfig txtConfig) {
        mTxtConfig = txtConfig;
    }

    void setOnClear(Runnable onClear) {
        mOnClear = onClear;
    }

    public TxtConfig getTxtConfig() {
        return mTxtConfig;
    }

    public ParagraphData getParagraphData() {
        return mParagraphData;
    }

    public PageData getPageData() {
        return mPageData;
    }

    /** The file the text was loaded from; null for text given as a string. */
    public FileMsg getFileMsg() {
        return mFileMsg;
    }

    /** Drops the loaded text and its pages. */
    public void Clear() {
        mParagraphData.clear();
        mPageData.setMidPage(null);
        mFileMsg = null;
        if (mOnClear != null) {
            mOnClear.run();
        }
    }
}
