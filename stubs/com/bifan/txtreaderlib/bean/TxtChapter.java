// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text; one chapter found in the text.
package com.bifan.txtreaderlib.bean;

import com.bifan.txtreaderlib.interfaces.IChapter;

public class TxtChapter implements IChapter {
    private final int mIndex;
    private final String mTitle;
    private final int mStartParagraphIndex;
    private final int mStartIndex;

    public TxtChapter(int index, String title, int startParagraphIndex, int startIndex) {
        mIndex = index;
        mTitle = title;
        mStartParagraphIndex = startParagraphIndex;
        mStartIndex = startIndex;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public int getStartParagraphIndex() {
        return mStartParagraphIndex;
    }

    @Override
    public int getStartIndex() {
        return mStartIndex;
    }
}
