// Stand-in for the SelectableTextView library (com.jaeger.library), which lets the user select
// text in a TextView; told what was done with the selected text.
package com.jaeger.library;

public interface OnSelectListener {
    /**
     * The tag says what happened: {@link SelectableTextHelper#TAG_COPY},
     * {@link SelectableTextHelper#TAG_SEARCH} and {@link SelectableTextHelper#TAG_SHARE} for the
     * menu's items, {@link SelectableTextHelper#TAG_DISMISS} when the selection is dropped, and
     * {@link SelectableTextHelper#TAG_SHORT_CLICK} for a tap on the text with nothing selected.
     */
    void onTextSelected(CharSequence content, int tag);
}
