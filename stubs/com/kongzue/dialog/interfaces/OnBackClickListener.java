// Stand-in for the Kongzue Dialog library v3 (com.kongzue.dialog), which no registry serves.
package com.kongzue.dialog.interfaces;

/**
 * Back key on a showing dialog. Returning true keeps the dialog open; false lets it close as a
 * cancelable dialog does.
 */
public interface OnBackClickListener {
    boolean onBackClick();
}
