// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text;
// the loaded text as paragraphs. Each paragraph keeps its line break, so the paragraphs joined
// give the text back and a paragraph's start index is its place in the whole text.
package com.bifan.txtreaderlib.main;

import java.util.ArrayList;
import java.util.List;

public class ParagraphData {
    private final StringBuilder mText = new StringBuilder();
    private final List<String> mParagraphs = new ArrayList<>();
    private final List<Integer> mStarts = new ArrayList<>();
    private int mCharNum;

    /** Adds the text's paragraphs after the ones there are; the text starts a new paragraph. */
    void addText(String text) {
        int last = mParagraphs.size() - 1;
        if (last >= 0 && !mParagraphs.get(last).endsWith("\n")) {
            mParagraphs.set(last, mParagraphs.get(last) + "\n");
            mText.append('\n');
            mCharNum++;
        }
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            end = end < 0 ? text.length() : end + 1;
            mStarts.add(mCharNum);
            mParagraphs.add(text.substring(start, end));
            mText.append(text, start, end);
            mCharNum += end - start;
            start = end;
        }
    }

    /** The whole text. */
    CharSequence getText() {
        return mText;
    }

    void clear() {
        mText.setLength(0);
        mParagraphs.clear();
        mStarts.clear();
        mCharNum = 0;
    }

    public int getParagraphNum() {
        return mParagraphs.size();
    }

    public String getParagraphStr(int index) {
        return mParagraphs.get(index);
    }

    public int getParaStartCharIndex(int index) {
        return mStarts.get(index);
    }

    public int getCharNum() {
        return mCharNum;
    }

    /** The paragraph that holds the character at the index in the whole text, or -1. */
    public int findParagraphIndexByCharIndex(int charIndex) {
        if (charIndex < 0 || charIndex >= mCharNum) {
            return -1;
        }
        int low = 0;
        int high = mStarts.size() - 1;
        while (low < high) {
            int mid = (low + high + 1) / 2;
            if (mStarts.get(mid) <= charIndex) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }
}
