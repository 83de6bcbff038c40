// Stand-in for the Kongzue Dialog library v3 (com.kongzue.dialog), which no registry serves.
package com.kongzue.dialog.interfaces;

/**
 * Click on a bottom menu item: its text and its index in the list that was given.
 */
public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
