// Stand-in for the TxtReader library (com.bifan.txtreaderlib), which pages and shows plain text; taps on the page.
package com.bifan.txtreaderlib.interfaces;

public interface ICenterAreaClickListener {
    /** A tap in the middle third of the view; true when handled. */
    boolean onCenterClick(float WidthPercentInView);

    /** A tap outside the middle third; true when handled, else the page turns. */
    boolean onOutSideCenterClick(float WidthPercentInView);
}
