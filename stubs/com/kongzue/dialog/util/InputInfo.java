// Stand-in for the Kongzue Dialog library v3 (com.kongzue.dialog), which no registry serves.
package com.kongzue.dialog.util;

import android.text.InputType;

/**
 * Settings of an input dialog's text field.
 */
public class InputInfo {
    private int inputType = InputType.TYPE_CLASS_TEXT;

    /** One of the {@link InputType} values, e.g. TYPE_CLASS_NUMBER. */
    public InputInfo setInputType(int inputType) {
        this.inputType = inputType;
        return this;
    }

    public int getInputType() {
        return inputType;
    }
}
