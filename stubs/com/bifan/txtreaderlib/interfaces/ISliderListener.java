// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text; a long press started or ended a selection.
package com.bifan.txtreaderlib.interfaces;

import com.bifan.txtreaderlib.bean.TxtChar;

public interface ISliderListener {
    void onShowSlider(TxtChar firstSelectedChar);

    void onShowSlider(String CurrentSelectedText);

    void onReleaseSlider();
}
