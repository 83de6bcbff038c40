package com.norvanex.moduleuser.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps an input to at most max characters (code points): extra text is cut off as it is typed
 * or pasted.
 */
public class FormTextChange implements TextWatcher {
    private final int max;

    public FormTextChange(int max) {
        this.max = max;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        if (text.codePointCount(0, text.length()) > max) {
            s.delete(text.offsetByCodePoints(0, max), s.length());
        }
    }
}
