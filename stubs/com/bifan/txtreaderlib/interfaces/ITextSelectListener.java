// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text; the selection is dragged or ends.
package com.bifan.txtreaderlib.interfaces;

import com.bifan.txtreaderlib.bean.TxtChar;

public interface ITextSelectListener {
    void onTextChanging(TxtChar firstSelectedChar, TxtChar lastSelectedChar);

    void onTextChanging(String SelectedText);

    void onTextSelected(String SelectedText);
}
