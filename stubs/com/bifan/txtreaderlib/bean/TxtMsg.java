// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text; why a load failed.
package com.bifan.txtreaderlib.bean;

public enum TxtMsg {
    TextEmpty("the text is empty");

    private final String mMessage;

    TxtMsg(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
