// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text; a chapter of the text.
package com.bifan.txtreaderlib.interfaces;

public interface IChapter {
    int getIndex();

    String getTitle();

    /** The paragraph the chapter's title stands in. */
    int getStartParagraphIndex();

    /** The index of the chapter's first character in the whole text. */
    int getStartIndex();
}
