package com.norvanex.modulebase.activitys.base;

/**
 * What the chat screen offers the views of its messages.
 */
public interface ChatActivityImpl {

    /** Sends the text again as a new question. */
    void restry(String s);

    /** Puts the text into the input box for editing. */
    void setEditText(String content);
}
