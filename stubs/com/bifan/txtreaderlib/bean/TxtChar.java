// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text; one character of the shown text.
package com.bifan.txtreaderlib.bean;

/**
 * One character of the loaded text and where it stands.
 */
public class TxtChar {
    public char CharData;
    /** The paragraph that holds the character. */
    public int ParagraphIndex;
    /** The index of the character inside its paragraph. */
    public int CharIndex;

    public TxtChar(char charData, int paragraphIndex, int charIndex) {
        CharData = charData;
        ParagraphIndex = paragraphIndex;
        CharIndex = charIndex;
    }

    @Override
    public String toString() {
        return String.valueOf(CharData);
    }
}
